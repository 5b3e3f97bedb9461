/*
 * Follows SplashActivity's routing. With a network and no saved role it asks the server about the
 * device id and opens StatusActivity for a known driver, SearchActivity for a known customer or
 * CustomerSignupActivity otherwise, saving the role under tata in the user preferences. A role
 * already saved picks the screen with the server stopped, and a missing network or server closes
 * the splash.
 */
package com.pelsarel.autopls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	/**
	 * Returns the first screen the splash opens.
	 */
	Activity start() throws Exception {
		return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	SharedPreferences user() {
		return app.getSharedPreferences("user", 0);
	}

	@Test
	public void driverDeviceLandsOnStatusScreen() throws Exception {
		// DRIVER-1 matches a driver's mobileid, so the splash opens the status screen with that
		// driver's name.
		phone("DRIVER-1");
		Activity status = start();
		assertEquals(StatusActivity.class, status.getClass());
		assertEquals("Ramesh Kumar", ((TextView) status.findViewById(R.id.tvname)).getText().toString());
		// auto is the role saved for a driver.
		assertEquals("auto", user().getString("tata", null));
	}

	@Test
	public void customerDeviceLandsOnSearchWithItsId() throws Exception {
		// This customer's mobileid is the default device id, so the phone counts as customer 7.
		Map<String, String> customer = new HashMap<>(Map.of("id", "7", "name", "Asha", "mobileno", "9811100000", "mobileid", "NEW-PHONE"));
		server.customers.add(customer);
		Activity search = start();
		assertEquals(SearchActivity.class, search.getClass());
		assertEquals("7", search.getIntent().getStringExtra("id"));
		assertEquals("cust", user().getString("tata", null));
		// The customer id is saved with the role, for routing on later starts.
		assertEquals("7", user().getString("id", null));
	}

	@Test
	public void newDeviceLandsOnSignupChoice() throws Exception {
		assertEquals(CustomerSignupActivity.class, start().getClass());
		// custreg is saved for a phone that is neither a known driver nor a known customer.
		assertEquals("custreg", user().getString("tata", null));
	}

	@Test
	public void savedRoleRoutesWithoutTheServer() throws Exception {
		// The server is stopped first, so only the saved role can choose the screen.
		server.stop();
		user().edit().putString("tata", "auto").putString("id", "3").putString("name", "Mahesh Yadav").commit();
		Activity status = start();
		assertEquals(StatusActivity.class, status.getClass());
		// For auto the saved id goes to StatusActivity as autoid.
		assertEquals("3", status.getIntent().getStringExtra("autoid"));
		user().edit().putString("tata", "cust").commit();
		// For cust the same saved id goes to SearchActivity as id.
		assertEquals("3", start().getIntent().getStringExtra("id"));
		user().edit().putString("tata", "custreg").commit();
		assertEquals(CustomerSignupActivity.class, start().getClass());
	}

	@Test
	public void serverNotReachedClosesWithoutSavingARole() throws Exception {
		phone("DRIVER-1");
		// The network is present but the server is stopped: the request fails and the splash
		// toasts and finishes.
		server.stop();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		until(splash::isFinishing);
		assertEquals("Not conneted to Internet!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// No role is saved, so the next start asks the server again.
		assertNull(user().getString("tata", null));
	}

	@Test
	public void noNetworkShowsDialogWhoseOkCloses() {
		// Without an active network the splash shows a dialog instead of calling the server, and
		// its OK button finishes the activity.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Not conneted to Internet!", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(splash).peekNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the finish that the button click leads to.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
