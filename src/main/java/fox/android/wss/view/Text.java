/*
 * Uninstantiable holder of two shared bold default typefaces, created once when the class loads.
 */
package fox.android.wss.view;

import android.graphics.Typeface;

class Text
{
    static final Typeface typeface1 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    static final Typeface typeface2 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    
    private Text()
    {

    }
}
