package fox.android.wss;

/**
 * manifest permission names.
 */
public final class Manifest
{

	// for c2dm pushes
	public static final class permission
	{
		/**
		 * The package prefix makes this permission name specific to this app.
		 */
		public static final String	C2D_MESSAGE	= "fox.android.wss.permission.C2D_MESSAGE";
	}

}
