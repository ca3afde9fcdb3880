package fox.android.wss;

/**
 * The console's screen configuration: the size class of the screen (1 large, 2 medium, 3 small).
 */
public class Configuration
{
	private static int screensize = 1;

	public static int getScreenSize() { return screensize; }

	public static boolean isLargeScreen() { return screensize == 1; }

	public static boolean isMediumScreen() { return screensize == 2; }

	public static boolean isSmallScreen() { return screensize == 3; }

	private Configuration() { }
}
