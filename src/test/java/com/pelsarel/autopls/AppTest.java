/*
 * Base for the app's Robolectric tests. Before each test it starts an AutoServer over stubs/data,
 * grants four phone and location permissions and sets the device id to NEW-PHONE; after each test
 * it stops the server. Subclasses change the device id with phone, feed a GPS fix with fix and
 * wait for background work with until, while next and open turn an intent an activity fired into
 * the started activity, so a test can follow the app from screen to screen.
 */
package com.pelsarel.autopls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AutoServer;

/** The host's part: the server replacement, the phone's device id, location fix and network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AutoServer server;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		// A fresh server for each test keeps customers and calls from one test out of the next;
		// stopHost frees port 80 for the next test's server.
		server = AutoServer.start(Path.of("stubs/data"));
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
		// The tests treat this id as an unregistered phone unless they add a customer whose
		// mobileid is NEW-PHONE.
		phone("NEW-PHONE");
	}

	@After
	public void stopHost() {
		server.stop();
	}

	protected void phone(String deviceId) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
	}

	protected void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		// Idling the main looper delivers the fix to any listener an activity has registered
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's background work and its posts to the UI thread run until the condition holds. */
	protected void until(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds; each round idles the main looper so that
		// runnables posted from worker threads, such as ImageLoader's, get to run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more so that a timeout fails the test with a message
		// instead of letting it go on.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The screen that the activity started, once it has started one. */
	protected Activity next(Activity from) throws InterruptedException {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the intent off the queue, so a later next on the same
		// activity waits for the following start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	protected Activity open(Intent intent) {
		try {
			// The class named by the intent's component is built and taken through setup with the
			// intent as its starting intent.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
