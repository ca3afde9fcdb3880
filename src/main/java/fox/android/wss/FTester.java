/*
 * bare fragment activity that inflates the ftester layout and logs its creation and destruction to
 * the debug log.
 */
package fox.android.wss;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jargon.android.x.DBG;

public class FTester extends FragmentActivity
{

	@Override
	protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        DBG.msg( "FTester.onCreate" );
        setContentView( R.layout.ftester );
    }


	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        DBG.msg( "FTester.onDestroy" );
    }

}
