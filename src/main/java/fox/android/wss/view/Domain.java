package fox.android.wss.view;

    /**
        Width and height of a domain.
     */
    class Domain
    {
        /**
         * Plain package-private holder; both sizes start at zero.
         */
        int w;
        int h;
    }
