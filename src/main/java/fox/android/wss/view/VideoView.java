/*
 * Three children found after inflation, the surface, a spinner and a play button, switch
 * visibility as a video goes from idle to preparing to playing and back. play reads the feature
 * from the controller, turns video prefetch on until the player is prepared, and sets the message
 * rate to 0 when it pauses the film; endpause later undoes that through the controller. The view
 * takes broadcast actions only while attached, and detaching runs cleanup, so a started video is
 * stopped when the view leaves its window.
 */
package fox.android.wss.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import fox.android.wss.Feature;
import fox.android.wss.Messy;
import fox.android.wss.R;
import fox.android.wss.WSS;
import fox.android.wss.WSSController;
import fox.android.wss.models.ContentReference;
import fox.android.wss.models.StorageManager;

import jargon.android.x.Actions;
import jargon.android.x.DBG;

import java.io.File;

/**
 * Plays the video of the current feature (the full-screen one in full-screen mode), from its
 * stored copy if there is one, else from its url. It starts on a tap of its play button or on
 * 3029, shows a spinner while the video prepares, and pauses the film on the player while it
 * plays when the feature is marked to be paused.
 */
public class VideoView extends RelativeLayout implements Messy, Actions.Receiver, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private android.widget.VideoView surface;
	private View progress;
	private View play;
	/** true from the start of playing to its end, error or cleanup */
	private boolean started;
	/** true when this video paused the film and must set it going again when done */
	private boolean pausing;
	/** true when this video plays full screen */
	private boolean fullscreen;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		surface = (android.widget.VideoView) findViewById(R.id.videosurface);
		progress = findViewById(R.id.videoprogress);
		play = findViewById(R.id.videoplay);
		surface.setOnPreparedListener(this);
		surface.setOnCompletionListener(this);
		surface.setOnErrorListener(this);
		// Anchored to the videocontrol child, so the controller's bar is placed against that view.
		MediaController controller = new MediaController(getContext());
		controller.setAnchorView(findViewById(R.id.videocontrol));
		surface.setMediaController(controller);
		play.setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on each attach lets WSS.ACTION_VIDEO_PLAY broadcasts start the video the
		// same way a tap does.
		Actions.register(getContext(), this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Actions.unregister(getContext(), this);
		cleanup();
	}

	@Override
	public void action(int action) {
		if (action == WSS.ACTION_VIDEO_PLAY)
			play();
	}

	@Override
	public void onClick(View view) {
		play();
	}

	/**
	 * True while the video prepares.
	 */
	public boolean isProgressShowing() {
		// The spinner shows from play until onPrepared, an error or cleanup hides it.
		return progress.getVisibility() == View.VISIBLE;
	}

	/**
	 * Goes on with a started video that was paused.
	 */
	public void unpause() {
		// Does nothing after completion, because started is false by then.
		if (started && !surface.isPlaying())
			surface.start();
	}

	@Override
	public void cleanup() {
		if (started) {
			started = false;
			surface.stopPlayback();
			// Prefetch is also cleared here, for a video stopped before it was prepared.
			WSSController.instance.setVideoPrefetch(false);
			// a video left for the full screen hands its pause on to the full-screen one
			if (fullscreen || !WSSController.instance.queryFullScreenMode())
				endpause();
		}
		// The controls are reset whether or not a video was running.
		progress.setVisibility(View.GONE);
		play.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		progress.setVisibility(View.GONE);
		// Prefetch stays on only while the video prepares.
		WSSController.instance.setVideoPrefetch(false);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		started = false;
		play.setVisibility(View.VISIBLE);
		endpause();
	}

	/**
	 * The film goes on once the video that paused it has ended or been left.
	 */
	private void endpause() {
		if (pausing) {
			pausing = false;
			WSSController.instance.setFeaturePaused(false);
			WSSController.instance.requestMessageRate(1.0F);
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		DBG.msg("VideoView error " + what + " " + extra);
		cleanup();
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not also
		// called.
		WSSController.instance.requestAlert(2);
		return true;
	}

	/**
	 * Once per start: a second request while the video plays or prepares does nothing.
	 */
	private void play() {
		if (started)
			return;
		// The mode is saved at start so that cleanup later knows which screen this video belonged
		// to.
		fullscreen = WSSController.instance.queryFullScreenMode();
		Feature feature = fullscreen ? WSSController.instance.queryFullScreenFeature() : WSSController.instance.queryFeature();
		// Without a feature or its url nothing changes and the play button stays.
		if (feature == null || feature.url == null)
			return;
		started = true;
		play.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		WSSController.instance.setVideoPrefetch(true);
		// Read once at start: if the feature is paused, the message rate stays at 0 until endpause
		// sets it back to 1 and clears the paused flag.
		pausing = WSSController.instance.queryFeaturePaused();
		if (pausing)
			WSSController.instance.requestMessageRate(0.0F);
		// When StorageManager has a stored copy of the url, the file is played instead of the
		// network address.
		File file = StorageManager.instance.find(new ContentReference(feature.url));
		surface.setVisibility(View.VISIBLE);
		surface.setVideoURI(file != null ? Uri.fromFile(file) : Uri.parse(feature.url));
		surface.start();
	}
}
