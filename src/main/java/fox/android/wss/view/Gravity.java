package fox.android.wss.view;

    /**
        Gravity.
     */
    class Gravity
    {
        // Index for north.
        static final int north = 0;
        
        // Index for east.
        static final int east = 1;

        // Index for south.
        static final int south = 2;

        // Index for west.
        static final int west = 3;
        
        /**
            This will project the calculation of a gravity index.
            Projected values are north, east, south, west.
            Default is south.
         */
        static int gravity(String g){
            // An unmatched or null string falls back to south, and the literal goes first so null
            // does not throw. For example, "EAST" gives 1 and "up" gives 2.
            int n = south;
            if("north".equalsIgnoreCase(g)){
                n = north;
            }
            else if("east".equalsIgnoreCase(g)){
                n = east;
            }
            else if("south".equalsIgnoreCase(g)){
                n = south;
            }
            else if("west".equalsIgnoreCase(g)){
                n = west;
            }
            return(n);
        }
        /**
         * Not instantiable; only the static members are used.
         */
        private Gravity(){}
    }
