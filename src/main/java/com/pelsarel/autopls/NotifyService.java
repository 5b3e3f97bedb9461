/*
 * Fetches notification entries from the server each time the service is started and reports the
 * result in toasts. A receiver registered for the whole service lifetime lets a broadcast stop the
 * service. onStartCommand fetches on a background thread and hands the JSON to a main-thread
 * Handler for parsing.
 */
package com.pelsarel.autopls;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyService extends Service {
	String Status,id;
	 private final String myBlog = "http://blog.example/";
	   
	  private NotificationManager notificationManager;
	  private Notification myNotification;
	   
	  private static final int MY_NOTIFICATION_ID=1;
	  
	 static final int RQS_STOP_SERVICE = 1;
	 static final String ACTION = "NotifyServiceAction";
	 
	 static final String STOP_SERVICE = "";
	 
	 NotifyServiceReceiver notifyServiceReceiver;
	 
	 @Override
	 public void onCreate() {
	  notifyServiceReceiver = new NotifyServiceReceiver();
	  registerReceiver(notifyServiceReceiver, new IntentFilter(ACTION));
	  super.onCreate();
	 }

	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
		 // Created here on the main thread that runs service callbacks, so posted work runs where
		 // toasts can be shown.
		 final Handler handler = new Handler();
		 new Thread(new Runnable() { public void run() {
		 String jsonStr1 = new JSONParser()
			.makeServiceCall(
					new helper().url()+ "animated/notification.php",
					1);
		 handler.post(new Runnable() { public void run() {
		 Log.d("Response: ", "> "+jsonStr1);
		 Toast.makeText(getApplicationContext(), jsonStr1, Toast.LENGTH_LONG).show();
		 try{
			JSONObject jsonObj = new JSONObject(jsonStr1);
			JSONArray details = jsonObj.getJSONArray("news");
				 // Each entry overwrites Status and id, so only the last entry's values remain. An
				 // empty array, or a parse failure before the first entry, leaves Status as it
				 // was, which the check below reports.
				 for(int i = 0; i < details.length(); i++){
	  		    JSONObject c = details.getJSONObject(i);
	  		  Status = c.getString("notiification");
	  		  id = c.getString("id");
	  		Log.d("notification", id);
	  		}
	  			 } 
			catch(Exception e){
	  		e.printStackTrace();
	  	}
	  if(Status==null){
		 Toast.makeText(getApplicationContext(), "null", Toast.LENGTH_LONG).show(); 
	  }
		 }});
		 }}).start();
	  return super.onStartCommand(intent, flags, startId);
	 }

	 @Override
	 public IBinder onBind(Intent intent) {
	  return null;
	 }
	 
	 @Override
	 public void onDestroy() {
	  // Pairs with the registration in onCreate; without it the receiver would leak.
	  unregisterReceiver(notifyServiceReceiver);
	  super.onDestroy();
	 }
	
	 public class NotifyServiceReceiver extends BroadcastReceiver{

	  @Override
	  public void onReceive(Context context, Intent intent) {
	 
	   int rqs = intent.getIntExtra("RQS", 0);
	   // Only an RQS extra of 1 stops the service. A missing extra reads as 0 and is ignored.
	   if (rqs == RQS_STOP_SERVICE){
	    stopSelf();
	   }
	  }
	  
	 }
	
}
