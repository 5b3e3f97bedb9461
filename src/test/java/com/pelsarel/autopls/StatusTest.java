/*
 * Tests StatusActivity for driver 3. status builds the screen from a driver's extras, nearbyAutos
 * asks the server directly which autos are free within 1 km of a fixed point, and tap presses a
 * status button and waits until the choice is saved. Together they check that Bkhali puts the
 * driver on the server's free list at the current fix, bBhra takes it off, and the saved choice
 * comes back on a new screen.
 */
package com.pelsarel.autopls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StatusTest extends AppTest {

	Activity status() {
		// autoid, Name, Licence and Number are shown in the name, licence and number fields.
		Intent intent = new Intent().putExtra("autoid", "3").putExtra("Name", "Mahesh Yadav")
				.putExtra("Licence", "DL-0420110033").putExtra("Number", "9876500003");
		return Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
	}

	String nearbyAutos() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("current_latti", "28.6139"));
		params.add(new BasicNameValuePair("current_longi", "77.2090"));
		params.add(new BasicNameValuePair("distance", "1"));
		// Method 2 is a form POST; the raw response text is searched for the driver's name.
		return new JSONParser().makeServiceCall("http://rides.example/getautolist.php", 2, params);
	}

	void tap(Activity status, int id, String saved) throws Exception {
		status.findViewById(id).performClick();
		// The status is saved only when the update succeeds, as statusChecks shows, so this wait
		// also waits for the server's answer.
		until(() -> saved.equals(app.getSharedPreferences("status", 0).getString("status", null)));
	}

	@Test
	public void khaliListsTheAutoAndBharaTakesItOff() throws Exception {
		Activity status = status();
		assertEquals("Mahesh Yadav", ((TextView) status.findViewById(R.id.tvname)).getText().toString());
		assertEquals("DL-0420110033", ((TextView) status.findViewById(R.id.tvlicence)).getText().toString());
		assertEquals("9876500003", ((TextView) status.findViewById(R.id.tvautonumber)).getText().toString());
		// Driver 3 starts off the free list.
		assertFalse(nearbyAutos().contains("Mahesh"));

		// This fix is about 0.16 km from the query point: 0.0011 degrees of latitude is about 0.12
		// km and 0.001 degrees of longitude about 0.10 km at this latitude, well inside 1 km.
		fix(28.6150, 77.2100);
		// Bkhali saves 0, the status the server lists as free.
		tap(status, R.id.Bkhali, "0");
		assertEquals("खाली", ((TextView) status.findViewById(R.id.tvstatus)).getText().toString());
		// The third row of drivers takes the sent latitude as text, here 28.615.
		assertEquals("28.615", server.drivers.get(2).get("latitude"));
		assertTrue(nearbyAutos().contains("Mahesh Yadav"));

		// bBhra saves 1, and the driver drops off the free list.
		tap(status, R.id.bBhra, "1");
		assertFalse(nearbyAutos().contains("Mahesh"));

		// A new screen restores the saved status: it shows the label for 1, hides bBhra and shows
		// Bkhali.
		Activity again = status();
		assertEquals("भरा", ((TextView) again.findViewById(R.id.tvstatus)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.bBhra).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.Bkhali).getVisibility());
	}

	@Test
	public void statusChecks() throws Exception {
		Activity status = status();
		// No fix yet, so the tap only asks the user to wait.
		status.findViewById(R.id.Bkhali).performClick();
		assertEquals("Please wait while tracing your location", ShadowToast.getTextOfLatestToast());

		fix(28.6150, 77.2100);
		// With a fix but the server stopped, the update fails with a toast and nothing is saved.
		server.stop();
		status.findViewById(R.id.Bkhali).performClick();
		until(() -> "Status not Update..".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, app.getSharedPreferences("status", 0).getString("status", null));

		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Without a network bBhra is refused at once with a toast.
		status.findViewById(R.id.bBhra).performClick();
		assertEquals("Please Connect internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheScreenStopsLocationUpdates() {
		// Once the activity is destroyed no location listener may stay registered.
		Robolectric.buildActivity(StatusActivity.class, new Intent().putExtra("autoid", "3")).setup().destroy();
		assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void menuShowsAboutAndLogsOut() throws Exception {
		app.getSharedPreferences("user", 0).edit().putString("tata", "auto").commit();
		Activity status = status();
		shadowOf(status).clickMenuItem(R.id.aboutus);
		assertEquals("Sample Software Company", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		// action_settings clears the whole user preferences file and goes back to the splash.
		shadowOf(status).clickMenuItem(R.id.action_settings);
		assertTrue(app.getSharedPreferences("user", 0).getAll().isEmpty());
		assertEquals(SplashActivity.class, next(status).getClass());
	}
}
