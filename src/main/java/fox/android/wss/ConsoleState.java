/*
 * snapshots the controller's mode, console mode and four content classes into final fields in one
 * construction. any failed query is logged and turned into a bare IllegalArgumentException, so no
 * half-filled state object is ever returned. dump writes each field to the debug log.
 */
package fox.android.wss;

import jargon.android.x.DBG;

/**
 * holds the current mode and content state of the console,
 * as queried from the controller on construction.
 */
class ConsoleState
{

    final int mode;
    final int consolemode;
    final Class<Content> contentstier1content;
    final Class<Content> contentstier2content;
    final Class<Content> options;
    final Class<Content> panel;

    /**
     *
     * query the controller for current config and state.
     */
    ConsoleState( WSSController wss )
    throws IllegalArgumentException
    {
        try
        {
            mode = wss.queryMode();
            consolemode = wss.queryConsoleMode();
            contentstier1content = wss.queryContent( "contentstier1" );
            contentstier2content = wss.queryContent( "contentstier2" );
            options = wss.queryContent( "options" );
            panel = wss.queryContent( "panel" );
        }
        catch ( Exception x )
        {
            DBG.msg( x );
            // the cause is only logged, not chained, so callers get no message or cause.
            throw new IllegalArgumentException();
        }
    }

    void dump()
    {
        DBG.msg( "mode: " + mode );
        DBG.msg( "consolemode: " + consolemode );
        DBG.msg( "contentstier1content: " + contentstier1content );
        DBG.msg( "contentstier2content: " + contentstier2content );
        DBG.msg( "options: " + options );
        DBG.msg( "panel: " + panel );
    }

}
