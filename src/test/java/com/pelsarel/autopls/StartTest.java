package com.pelsarel.autopls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void driverDeviceLandsOnStatusScreen() throws Exception {
		phone("DRIVER-1");
		Activity status = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(StatusActivity.class, status.getClass());
		assertEquals("Ramesh Kumar", ((TextView) status.findViewById(R.id.tvname)).getText().toString());
		assertEquals("auto", app.getSharedPreferences("user", 0).getString("tata", null));
	}
}
