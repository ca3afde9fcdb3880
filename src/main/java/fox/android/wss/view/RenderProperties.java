/*
 * Package-private holder of rendering flags plus a scale factor that starts at 1.
 */
package fox.android.wss.view;

class RenderProperties
{
	boolean connections;
	boolean debug;
	boolean useanchors;
	float scalefactor = 1;
}
