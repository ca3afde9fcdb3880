/*
 * Launches the app on a chosen screen size, waits for the first fresh status from the player, then
 * lays the window out at the display's full pixel size. It prints every visible non-empty text
 * depth-first and draws the window into a bitmap that it writes as a PNG.
 */
package fox.android.wss;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app in its host, Robolectric, with the stand-ins running, prints the texts
 * that the screen shows and writes a screenshot to target/launch-SCREEN.png.
 * mvn -B test -Dtest=Launch [-Dscreen=large|medium|small]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * Maps the -Dscreen names to resource qualifiers; a name not in the map yields null.
	 */
	static final Map<String, String> SCREENS = Map.of("large", "w1280dp-h800dp-land", "medium", "w960dp-h600dp-land", "small", "w640dp-h360dp-land");

	@Rule
	public final Host host = new Host();

	@Test
	public void launch() throws Exception {
		String screen = System.getProperty("screen", "large");
		// Qualifiers are set before launch so the activity is created with that screen's
		// resources.
		RuntimeEnvironment.setQualifiers(SCREENS.get(screen));
		Activity activity = host.launch().get();
		Host.await(() -> WSSController.instance.queryPlaybackStatus().fresh());

		View decor = activity.getWindow().getDecorView();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Measured and laid out at exactly the display size, so the printed views and the bitmap
		// match a full screen.
		decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		System.out.println("The screen (" + screen + ", " + metrics.widthPixels + "x" + metrics.heightPixels + ") shows:");
		print(decor);
		// The class's native graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		String file = "target/launch-" + screen + ".png";
		// try-with-resources closes the file; the target directory must already exist or the
		// stream cannot open.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	private static void print(View view) {
		// Hidden or fully clipped views are skipped along with all their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		// Empty texts are left out; every printed line has the same two-space indent whatever its
		// depth.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
