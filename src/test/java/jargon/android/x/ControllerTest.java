/*
 * Robolectric tests of Controller.broadcast. They check that action codes reach the receivers
 * registered through Actions under two contexts, in order, while receivers come and go. They also
 * check that a broadcast sent from a worker thread is delivered on the main thread.
 */
package jargon.android.x;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerTest {

	private final Context application = RuntimeEnvironment.getApplication();
	/**
	 * A wrapper around the application is a second, distinct context, so registrations under each
	 * can be told apart.
	 */
	private final Context activity = new ContextWrapper(application);
	private final Controller controller = new Controller();
	private final List<String> heard = new ArrayList<String>();

	@After
	public void unregister() {
		// Removes what each test registered, so no receiver hears another test's broadcasts.
		Actions.unregisterAll(application);
		Actions.unregisterAll(activity);
	}

	private Actions.Receiver receiver(final String name) {
		return new Actions.Receiver() {
			public void action(int action) {
				heard.add(name + action);
			}
		};
	}

	@Test
	public void broadcastReachesEveryContextInOrderWhileReceiversLeave() {
		final Actions.Receiver second = receiver("second");
		Actions.register(application, receiver("first"));
		Actions.register(activity, new Actions.Receiver() {
			public void action(int action) {
				heard.add("leaving" + action);
				Actions.unregister(activity, this);
				Actions.unregister(activity, second);
				Actions.register(application, receiver("late"));
			}
		});
		Actions.register(activity, second);

		controller.broadcast(3001);
		controller.broadcast(3002);

		// 3001 reaches first, then leaving, which removes itself and second before second is
		// called and adds late; 3002 reaches first then late, as the activity has no receivers
		// left.
		assertEquals(List.of("first3001", "leaving3001", "first3002", "late3002"), heard);
	}

	@Test
	public void broadcastFromAWorkerIsDeliveredOnTheUIThread() throws Exception {
		final List<Thread> threads = new ArrayList<Thread>();
		Actions.register(activity, new Actions.Receiver() {
			public void action(int action) {
				threads.add(Thread.currentThread());
			}
		});
		Thread worker = new Thread(new Runnable() {
			public void run() {
				controller.broadcast(3022);
			}
		});
		worker.start();
		worker.join();
		// After join the worker has finished, yet nothing has been delivered: the broadcast waits
		// in the main looper's queue.
		assertEquals(0, threads.size());

		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of(Looper.getMainLooper().getThread()), threads);
	}
}
