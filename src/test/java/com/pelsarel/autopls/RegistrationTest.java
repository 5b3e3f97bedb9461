/*
 * Drives CustomerRegActivity as a user would: form fills name, mobile, occupation, age and a fixed
 * email, may tap a gender button and taps submit. The tests then read what reached the server's
 * customers list and which screen or toast followed.
 */
package com.pelsarel.autopls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTest {

	Activity form(String name, String mobile, String occupation, String age) {
		// Female is picked unless a caller asks otherwise; passing 0 as gender skips the tap.
		return form(name, mobile, occupation, age, R.id.female);
	}

	Activity form(String name, String mobile, String occupation, String age, int gender) {
		Activity form = Robolectric.buildActivity(CustomerRegActivity.class).setup().get();
		((EditText) form.findViewById(R.id.etname)).setText(name);
		((EditText) form.findViewById(R.id.etMobile)).setText(mobile);
		((EditText) form.findViewById(R.id.etoccupation)).setText(occupation);
		((EditText) form.findViewById(R.id.etage)).setText(age);
		((EditText) form.findViewById(R.id.emailid)).setText("asha@mail.example");
		if (gender != 0) form.findViewById(gender).performClick();
		form.findViewById(R.id.btnsubmit).performClick();
		return form;
	}

	@Test
	public void submitStoresCustomerAndSecondSubmitUpdatesIt() throws Exception {
		// A good submit opens SearchActivity and stores one customer whose sex is f for the female
		// button.
		assertEquals(SearchActivity.class, next(form("Asha", "9811100000", "Teacher", "30")).getClass());
		assertEquals("Asha", server.customers.get(0).get("name"));
		assertEquals("f", server.customers.get(0).get("sex"));
		assertEquals("asha@mail.example", server.customers.get(0).get("emailId"));

		// Same phone, since the device id is still NEW-PHONE, so the second submit changes the
		// stored customer instead of adding one: size stays 1 and name and age take the new
		// values.
		next(form("Asha Rani", "9811100000", "Teacher", "31"));
		assertEquals(1, server.customers.size());
		assertEquals("Asha Rani", server.customers.get(0).get("name"));
		assertEquals("31", server.customers.get(0).get("age"));
	}

	@Test
	public void submitWithNoGenderPickedStillStoresCustomer() throws Exception {
		assertEquals(SearchActivity.class, next(form("Asha", "9811100000", "Teacher", "30", 0)).getClass());
		// With no button picked the sex field is sent as an empty string; a field not sent would
		// read as null.
		assertEquals("", server.customers.get(0).get("sex"));
	}

	@Test
	public void checksStopTheSubmit() {
		// An empty name or an empty mobile each stops the submit with the same toast, whatever the
		// other fields hold.
		Activity form = form("", "", "Teacher", "30");
		assertEquals("Check Name and Mobile Field", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).peekNextStartedActivity());

		// Reset so the next assertion reads the toast of the second form, not the one left by the
		// first.
		ShadowToast.reset();
		form = form("Asha", "", "", "");
		assertEquals("Check Name and Mobile Field", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).peekNextStartedActivity());

		// With no active network the form only toasts, and the server gets no customer.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		form = form("Asha", "9811100000", "Teacher", "30");
		assertEquals("Not connected to internet..", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.customers.size());
	}
}
