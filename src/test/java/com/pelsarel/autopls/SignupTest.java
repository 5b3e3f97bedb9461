/*
 * Tests CustomerSignupActivity's two choices and its menu: skip registers the phone as a customer
 * with blank details and opens SearchActivity, sign up opens the registration form, skip without a
 * network only toasts, and the menu logs out.
 */
package com.pelsarel.autopls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppTest {

	Activity signup() {
		return Robolectric.buildActivity(CustomerSignupActivity.class).setup().get();
	}

	@Test
	public void skipRegistersBlankCustomerAndOpensSearch() throws Exception {
		Activity signup = signup();
		signup.findViewById(R.id.btnSkip).performClick();
		assertEquals(SearchActivity.class, next(signup).getClass());
		assertEquals(1, server.customers.size());
		// The blank customer is stored under the device id from AppTest, so the server can find
		// this phone later.
		assertEquals("NEW-PHONE", server.customers.get(0).get("mobileid"));
		// The name is sent as an empty string, not left out, so the stored value is "" rather than
		// null.
		assertEquals("", server.customers.get(0).get("name"));
	}

	@Test
	public void signUpOpensTheForm() throws Exception {
		Activity signup = signup();
		signup.findViewById(R.id.btnSignUp).performClick();
		assertEquals(CustomerRegActivity.class, next(signup).getClass());
	}

	@Test
	public void skipWithoutNetworkOnlyToasts() {
		// The network is taken away before the activity is built, so the screen never sees one.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity signup = signup();
		signup.findViewById(R.id.btnSkip).performClick();
		assertEquals("Please check Internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(signup).peekNextStartedActivity());
	}

	@Test
	public void menuClearsUserAndGoesBackToStart() throws Exception {
		// custreg is the value StartTest shows being saved for a new device; the menu item must
		// clear it.
		app.getSharedPreferences("user", 0).edit().putString("tata", "custreg").commit();
		Activity signup = signup();
		shadowOf(signup).clickMenuItem(R.id.action_settings);
		// Every entry in the user preferences is removed, not just tata.
		assertTrue(app.getSharedPreferences("user", 0).getAll().isEmpty());
		assertEquals(SplashActivity.class, next(signup).getClass());
	}
}
