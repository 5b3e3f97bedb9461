/*
 * Fetches server data when a broadcast arrives and posts it as a notification. onReceive moves the
 * work to a background thread, reads key1 and key2 from the entries of the JSON "response" array,
 * and passes them to showNotification.
 */
package com.pelsarel.autopls;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class BroadcstReceiver extends BroadcastReceiver {
	String response;
	String s1, s2;

	public static int NOTIF_ID = 1;
    private NotificationManager mNotificationManager;

    private static int numMessages = 0;

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast pending after onReceive returns, so the network call can run
        // off the main thread. finish() comes after the try/catch, so a failure still ends the
        // broadcast.
        final PendingResult result = goAsync();
        new Thread(new Runnable() { public void run() {
        String jsonStr = new JSONParser()
		.makeServiceCall(
				new helper().url()+ "notTest/index.php",
				1);
        Log.d("Response: ", "> "+jsonStr);
        try{
		JSONObject jsonObj = new JSONObject(jsonStr);
		JSONArray detail = jsonObj.getJSONArray("response");
 		 
  		// looping through All detail
  		for(int ii = 0; ii < detail.length(); ii++){
  		    JSONObject ci = detail.getJSONObject(ii);
  		    s1 = ci.getString("key1");
  		    s2 = ci.getString("key2");
        }
            showNotification(context, s1, s2);
        }catch(Exception e){
        	e.printStackTrace();
        }
        result.finish();
        }}).start();
    }

    protected void displayNotification(Context context) {
    }

    @SuppressLint("NewApi")
	private void showNotification(Context context,String name,String title) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(name)
                .setSmallIcon(R.drawable.logo)
                .setNumber(++numMessages);
        mNotificationManager.notify(NOTIF_ID, builder.build());
    }
}
