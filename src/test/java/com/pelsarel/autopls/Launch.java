/*
 * Follows the splash screen to the first activity it starts, using the server and device setup of
 * AppTest, then walks that activity's window depth first and prints each visible non-empty text in
 * layout order.
 */
package com.pelsarel.autopls;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command: mvn -q test -Dtest=Launch [-Ddevice=DRIVER-1]; prints the screen the app lands on. */
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		// Without -Ddevice the id is DRIVER-1, which StartTest shows landing on StatusActivity.
		phone(System.getProperty("device", "DRIVER-1"));
		Activity screen = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		System.out.println("The app landed on " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + "), which shows:");
		print(screen.getWindow().getDecorView());
	}

	void print(View view) {
		// A view that is not visible is skipped with all its children, so text inside a hidden
		// container is not printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
