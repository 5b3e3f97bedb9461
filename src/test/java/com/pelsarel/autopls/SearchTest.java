/*
 * Tests SearchActivity for customer 7. search opens the screen; searchWithin picks a spinner
 * position, taps search, waits until the list is shown and builds its rows; text reads one
 * TextView of a row. The tests cover the list for a GPS fix, the checks made before a search,
 * location listeners on destroy, dialing a driver, and the menu.
 */
package com.pelsarel.autopls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	Activity search() {
		// The id extra names the customer; in the call test below that id reaches the server as
		// cutomerid.
		return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("id", "7")).setup().get();
	}

	ListView searchWithin(Activity search, int km) throws Exception {
		((Spinner) search.findViewById(R.id.SelectkmAuto)).setSelection(km);
		search.findViewById(R.id.SearchAuto).performClick();
		ListView list = search.findViewById(R.id.Autolist);
		// The list is shown once results arrive, so waiting on visibility also waits out the
		// network call.
		until(() -> list.getVisibility() == View.VISIBLE);
		// populateItems creates the row views so that getChildAt can return them without a real
		// layout pass.
		shadowOf(list).populateItems();
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEmptyAutosWithinDistanceNearestFirst() throws Exception {
		Activity search = search();
		fix(28.6139, 77.2090);
		ListView list = searchWithin(search, 2);
		// Only two drivers come back: the server lists drivers with status 0 within the distance,
		// nearest first.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals("Ramesh Kumar", text(first, R.id.one));
		// This driver is under 0.005 km from the fix, so the server's two-place rounding gives
		// 0.00.
		assertEquals("0.00 KM", text(first, R.id.Km));
		assertEquals("Suresh Singh", text(second, R.id.one));
		// The server gives the great-circle distance from the fix to the driver's stored position,
		// rounded to two places.
		assertEquals("1.37 KM", text(second, R.id.Km));
		assertEquals("DL-0420110022", text(second, R.id.four));
		assertEquals("DL 1R 2222", text(second, R.id.number));
		assertEquals("9876500002", text(second, R.id.licence));
		assertEquals("2", text(second, R.id.autodriverid));
		ImageView photo = second.findViewById(R.id.three);
		// The row first shows the loader drawable; the wait ends when the downloaded bitmap
		// replaces it, and the test expects that picture to be 16 pixels wide.
		Drawable logo = photo.getDrawable();
		assertNotNull(logo);
		until(() -> photo.getDrawable() != logo);
		assertEquals(16, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// Search again hides the list and brings back the spinner and the search button for a new
		// search.
		search.findViewById(R.id.searchagain).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.SearchAuto).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.SelectkmAuto).getVisibility());
	}

	@Test
	public void searchChecks() {
		Activity search = search();
		((Spinner) search.findViewById(R.id.SelectkmAuto)).setSelection(3);
		// Before any fix the search only asks the user to wait for the location.
		search.findViewById(R.id.SearchAuto).performClick();
		assertEquals("Please wait while tracing your Location...", ShadowToast.getTextOfLatestToast());

		fix(28.6139, 77.2090);
		((Spinner) search.findViewById(R.id.SelectkmAuto)).setSelection(0);
		// With a fix but the spinner at 0 the distance check stops the search.
		search.findViewById(R.id.SearchAuto).performClick();
		assertEquals("Please Select Distance", ShadowToast.getTextOfLatestToast());

		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The spinner is still at 0 here, yet the network toast appears, so the network check
		// comes ahead of the distance check.
		search.findViewById(R.id.SearchAuto).performClick();
		assertEquals("Not connected to internet..", ShadowToast.getTextOfLatestToast());
		// No search was made, so the list stays hidden.
		assertEquals(View.GONE, search.findViewById(R.id.Autolist).getVisibility());
	}

	@Test
	public void leavingTheScreenStopsLocationUpdates() {
		// Once the activity is destroyed no location listener may stay registered.
		Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("id", "7")).setup().destroy();
		assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void tappingAnAutoDialsItsDriverAndRecordsTheCall() throws Exception {
		// This customer's mobileid is the default device id, so the splash opens SearchActivity
		// for customer 7, as StartTest shows.
		server.customers.add(new HashMap<>(Map.of("id", "7", "name", "Asha", "mobileno", "9811100000", "mobileid", "NEW-PHONE")));
		Activity search = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		fix(28.6139, 77.2090);
		ListView list = searchWithin(search, 2);
		// Position 1 is the second row, Suresh Singh, whose mobile is 9876500002.
		shadowOf(list).performItemClick(1);
		// The call is recorded in the background; the wait ends when the server has it.
		until(() -> server.calls.size() == 1);
		// The dial intent carries the driver's mobile number as a tel uri.
		assertEquals("tel:9876500002", shadowOf(search).getNextStartedActivity().getData().toString());
		// The server keeps each call form as sent, so the fields are read under the app's own
		// names.
		assertEquals("7", server.calls.get(0).get("cutomerid"));
		assertEquals("2", server.calls.get(0).get("autoid"));
		// The customer's latitude sent with the call is the fix's.
		assertEquals("28.6139", server.calls.get(0).get("cutomerlatti"));
	}

	@Test
	public void menuLogsOutUpdatesProfileAndShowsAbout() throws Exception {
		// A saved tata value gives logout something to clear.
		app.getSharedPreferences("user", 0).edit().putString("tata", "cust").commit();
		Activity search = search();
		shadowOf(search).clickMenuItem(R.id.update);
		assertEquals(CustomerRegActivity.class, next(search).getClass());
		shadowOf(search).clickMenuItem(R.id.aboutus);
		assertEquals("Sample Software Co.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		shadowOf(search).clickMenuItem(R.id.action_setting);
		// action_setting clears the whole user preferences file, and the app goes back to the
		// splash.
		assertTrue(app.getSharedPreferences("user", 0).getAll().isEmpty());
		assertEquals(SplashActivity.class, next(search).getClass());
	}
}
