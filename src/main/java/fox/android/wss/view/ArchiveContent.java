package fox.android.wss.view;

    /**
        Render properties of an archive element.
     */
    class ArchiveContent extends RenderProperties
    {
        /**
         * Starts false; package-private, so only this package reads or sets it.
         */
        boolean adjust;
    }
