/*
 * Checks the two ways the app shows server messages. NotifyService, once started, fetches the news
 * and toasts it, and stops itself on its own broadcast only when RQS is RQS_STOP_SERVICE;
 * BroadcstReceiver fetches the latest message and posts it as a notification. Both fetch on a
 * worker thread, so each test first sees nothing and then waits.
 */
package com.pelsarel.autopls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class ServerNewsTest extends AppTest {

	@Test
	public void serviceToastsTheNewsAndStopsOnItsBroadcast() throws Exception {
		ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		// Checked right after startCommand and before any idle: a toast here would mean the fetch
		// ran on the main thread.
		assertEquals("the fetch runs off the main thread", 0, ShadowToast.shownToastCount());
		until(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Autos near the market all night"));

		// An RQS value other than RQS_STOP_SERVICE leaves the service running.
		app.sendBroadcast(new Intent(NotifyService.ACTION).putExtra("RQS", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(controller.get()).isStoppedBySelf());
		app.sendBroadcast(new Intent(NotifyService.ACTION).putExtra("RQS", NotifyService.RQS_STOP_SERVICE));
		shadowOf(Looper.getMainLooper()).idle();
		// RQS_STOP_SERVICE makes the service stop itself.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
	}

	@Test
	public void broadcastPostsTheLatestMessage() throws Exception {
		// An explicit intent for the receiver class, so it runs without any action being set.
		app.sendBroadcast(new Intent(app, BroadcstReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		assertEquals("the fetch runs off the main thread", 0, notifications.size());
		until(() -> notifications.size() > 0);
		// The notification is looked up by NOTIF_ID, the id the receiver posts it under.
		Notification notification = notifications.getNotification(BroadcstReceiver.NOTIF_ID);
		assertEquals("Festival offer", shadowOf(notification).getContentTitle().toString());
		assertEquals("Autos near the market all night", shadowOf(notification).getContentText().toString());
		// The small icon must be the app's logo drawable.
		assertEquals(R.drawable.logo, notification.getSmallIcon().getResId());
	}
}
