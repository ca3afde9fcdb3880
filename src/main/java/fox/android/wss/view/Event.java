package fox.android.wss.view;

import android.graphics.Rect;

    /**
        An event with an id, a label and a box.
     */
    class Event
    {
        String id;
        String label;
        final Rect box = new Rect();
        
        /**
         * For example, id "7" and label "Start" print as E<7,Start>.
         */
        public String toString(){
            return("E<" + id + "," + label + ">");
        }
    }
