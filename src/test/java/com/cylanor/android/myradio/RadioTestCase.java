/*
 * Base for every Robolectric test here. JUnit runs startServer before each test and stopServer
 * after it. waitFor is how the tests let background loads finish while the main looper delivers
 * their results.
 */
package com.cylanor.android.myradio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radioapi.RadioApiServer;

/**
 * Starts the radio API stand-in for each test and lets the app's background threads finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTestCase {
	/**
	 * A test that stops and restarts the server must store the new instance here, since stopServer
	 * stops whatever this field holds.
	 */
	protected RadioApiServer server;

	@Before
	public void startServer() throws Exception {
		server = RadioApiServer.start(RadioApiServer.DATA_FILE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling runs the main-thread callbacks that background tasks posted, such as
			// onPostExecute, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			// An exception thrown by the condition is not caught, so it ends the wait and fails
			// the test at once.
			if (condition.call()) {
				return;
			}
			// Polls about every 10 ms, giving background threads time to progress, until 10000 ms
			// pass and the test fails.
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
