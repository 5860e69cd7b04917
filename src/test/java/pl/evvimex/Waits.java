package pl.evvimex;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the app's main looper and background work under Robolectric's paused looper. */
final class Waits {
	private Waits() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds; fails after 30 s. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** Waits until the AsyncTasks queued so far, and those their results start, have run. */
	static void settle() throws Exception {
		for (int round = 0; round < 3; round++) {
			idle();
			CountDownLatch ran = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(ran::countDown);
			assertTrue(ran.await(60, TimeUnit.SECONDS));
			idle();
		}
	}
}
