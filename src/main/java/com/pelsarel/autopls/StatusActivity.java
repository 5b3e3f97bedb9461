/*
 * Shows the driver details passed in the launching intent and lets the driver switch between
 * status "1" and "0" with two buttons, sending the latest GPS position, auto id and status to a
 * web service. GPS fixes arrive through onLocationChanged and are kept in lat and lon. The buttons
 * refuse to send while lat is still 0.0 or no network is active. The upDate task posts in the
 * background, and only on a non-null reply does savedData store the status in the "status"
 * preferences, which onCreate reads to pick the starting buttons and background.
 */
package com.pelsarel.autopls;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StatusActivity extends ActionBarActivity implements LocationListener {
	TextView tvName,tvAutoNumber,tvLicence,bbhara,bkhali,tvstatus;
	TextView txtLat;
	 ScrollView scrollView;
	String strName,strLicence,strMnumber,strcheck;
	String strstatus;
	Intent in;
	/**
	 * Shared by upDate's onPreExecute and onPostExecute and by onDestroy, which dismisses it if a
	 * request is still running when the screen closes.
	 */
	ProgressDialog PD;	
	String strdid;
	/**
	 * Written on the background thread and read in onPostExecute; null means the service call
	 * produced no reply.
	 */
	String jsonStr1;
	/**
	 * Both stay 0.0 until the first GPS fix, so the buttons treat lat == 0.0 as "no location yet".
	 */
	double lon, lat; 
	protected LocationManager locationManager;
	protected LocationListener locationListener;
	protected Context context;
	String provider;
	protected boolean gps_enabled,network_enabled;
	protected String latitude;
	protected String longitude;
	TelephonyManager tel;
	private AdView adView;
	
	/**
	 * strautoid comes from the "autoid" extra and is sent unchanged as the autoid parameter of
	 * every update.
	 */
	String strAutoNumber,strautoid,strkhali;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status);
		setTitle("खाली या भरा");
		tvName=(TextView) findViewById(R.id.tvname);
		scrollView = (ScrollView) findViewById(R.id.view);	
		tvAutoNumber=(TextView) findViewById(R.id.tvautonumber);
		tvLicence=(TextView) findViewById(R.id.tvlicence);
		bbhara=(TextView) findViewById(R.id.bBhra);
		bkhali=(TextView) findViewById(R.id.Bkhali);
		tvstatus=(TextView) findViewById(R.id.tvstatus);
		// Any missing extra gives null, which the TextViews then show as empty.
		in=getIntent();
		strName=in.getStringExtra("Name");
		strLicence=in.getStringExtra("Licence");
		strMnumber=in.getStringExtra("Number");
		strautoid=in.getStringExtra("autoid");
		tvName.setText(strName);
		tvLicence.setText(strLicence);
		tvAutoNumber.setText(strMnumber);
		tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		strdid =tel.getDeviceId();
	    adView = (AdView) findViewById(R.id.newAdmob);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	  Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	 		SharedPreferences sp =getSharedPreferences("status", MODE_PRIVATE);
	 		// The default "status" matches neither "0" nor "1", so a first launch falls to the
	 		// else branch and shows both buttons on the neutral background.
	 		strcheck=sp.getString("status", "status");
			Log.d("sdasd", strcheck);
	 		 if(strcheck.equals("0")){
				 bkhali.setVisibility(View.GONE);
				 bbhara.setVisibility(View.VISIBLE);
				 tvstatus.setText("खाली");
				 tvstatus.setTextSize(65);
				 scrollView.setBackgroundResource(R.drawable.khaliback);
			 }else if(strcheck.equals("1")){
				 bkhali.setVisibility(View.VISIBLE);
				 bbhara.setVisibility(View.GONE);
				 scrollView.setBackgroundResource(R.drawable.bharaback);
				 tvstatus.setText("भरा");
				 tvstatus.setTextSize(65);
			 }
			 else{
				 bkhali.setVisibility(View.VISIBLE);
				 bbhara.setVisibility(View.VISIBLE); 
				 scrollView.setBackgroundResource(R.drawable.back);
			 }
		 
		         strdid =tel.getDeviceId();
		         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		        // GPS updates come at most every 3000 ms and only after moving 10 metres.
		        long  minTime=3000,minDistance=10;
 				locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
				// Updates are requested before the GPS check, so fixes start arriving as soon as
				// the user enables GPS in settings; onDestroy removes this listener.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
				boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				    // Choosing "No" finishes the activity, because the buttons cannot send without
				    // a location.
				    if (!statusOfGPS ) {
						AlertDialog.Builder b1 = new AlertDialog.Builder(StatusActivity.this);
		            String msg = "Turn on the GPS?";
		            b1.setMessage(msg);
		           
		            b1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                public void onClick(final DialogInterface dialog, final int id) {
							Intent myIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		            		StatusActivity.this.startActivity(myIntent);
		            		dialog.cancel();
		                }
		            });
		            
		            b1.setNegativeButton("No",  new DialogInterface.OnClickListener() {
		                public void onClick(final DialogInterface dialog, final int id) {
		                	 dialog.cancel();
		                	 finish();
		           	  
		                }
		            });
		            b1.show();
		     	}      
				    
				    // Sends status "1". The screen switches right away, before the server answers,
				    // while the saved preference changes only after a non-null reply, so a failed
				    // call leaves the two out of step until the next launch.
				    bbhara.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 if(isConnected()){
								 // Only an exact 0.0 latitude counts as "no fix yet"; the
								 // longitude is not checked.
								 if( lat==0.0){
									 Toast.makeText(getApplicationContext(), "Please wait while tracing your location", Toast.LENGTH_LONG).show();
								 }else{
								strName = tvName.getText().toString();
								strAutoNumber = tvAutoNumber.getText().toString();
								strLicence = tvLicence.getText().toString();
								strstatus = "1";
								new upDate().execute();
								 bkhali.setVisibility(View.VISIBLE);
								 bbhara.setVisibility(View.GONE);
								 scrollView.setBackgroundResource(R.drawable.bharaback);
								 tvstatus.setText("भरा");
								 tvstatus.setTextSize(65);
								 }
								 }else{
										Toast.makeText(getApplicationContext(), "Please Connect internet", Toast.LENGTH_LONG).show();
									}
						}
					});
					
		// Mirror of the other button: sends status "0" and shows the opposite button and
		// background.
		bkhali.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 if(isConnected()){
							 if( lat==0.0){
								 Toast.makeText(getApplicationContext(), "Please wait while tracing your location", Toast.LENGTH_LONG).show();
							 }else{
								strName = tvName.getText().toString();
								strAutoNumber = tvAutoNumber.getText().toString();
								strLicence = tvLicence.getText().toString();
								strstatus = "0";
								new upDate().execute();
								bkhali.setVisibility(View.GONE);
								bbhara.setVisibility(View.VISIBLE);
								 tvstatus.setText("खाली");
								 tvstatus.setTextSize(65);
								 scrollView.setBackgroundResource(R.drawable.khaliback);
								
								}
							 }else{
									Toast.makeText(getApplicationContext(), "Please Connect internet", Toast.LENGTH_LONG).show();
								}
						}
						
					});
				}
				
	
   	   /**
   	    * getActiveNetworkInfo gives null when no network is active, so the null check is needed
   	    * before isConnected.
   	    */
   	   public   boolean isConnected() {
  	   		 ConnectivityManager connMgr =
  	   		     (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  	   		 NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
  	   		 return (networkInfo != null && networkInfo.isConnected());
  	   	}
		
		/**
		 * Stores whatever strstatus the last button press set; commit writes synchronously, which
		 * is acceptable here because it runs from onPostExecute after the network work is done.
		 */
		public void  savedData(){
		SharedPreferences sp =getSharedPreferences("status", MODE_PRIVATE);
			SharedPreferences.Editor sde = sp.edit();
		sde.putString("status", strstatus);
		sde.commit();
		}

	


	/**
	 * One instance is created per button press. The three callbacks pass data through the activity
	 * fields lat, lon, strautoid, strstatus and jsonStr1 instead of through AsyncTask parameters.
	 */
	public class upDate  extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, which blocks further taps until onPostExecute
			// dismisses it.
			PD = new ProgressDialog(StatusActivity.this);
			PD.setTitle("Please Wait...");
			PD.setMessage("Loading...");
			PD.setCancelable(false);
			PD.show();		
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			JSONParser sh = new JSONParser();
			
				// Coordinates go out as Double.toString text; for example, 28.6139 becomes
				// "28.6139", and an unfixed position would be "0.0".
				String latt = Double.toString(lat);
				String lonn = Double.toString(lon);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("current_longi",lonn));  
		        nameValuePairs.add(new BasicNameValuePair("current_latti",latt));
		        nameValuePairs.add(new BasicNameValuePair("autoid",strautoid));
		      	nameValuePairs.add(new BasicNameValuePair("status",strstatus));
		      	// Posts the longitude, latitude, autoid and status pairs to the status endpoint
		      	// and keeps the raw reply text; nothing is parsed here.
		      	jsonStr1 = sh.makeServiceCall("http://api.example/auto_status.php",2,nameValuePairs);
		      	Log.d("Response: ", "> " + jsonStr1);	
		      		  

			return null;
		}
		@Override
		protected void onPostExecute(Void result) 

		{
			PD.dismiss();	
			
			// Any non-null reply counts as success, since the reply body is never inspected.
			if (jsonStr1 != null) {
			//Checking response
			
				savedData();    
			}
			else{
				Toast.makeText(StatusActivity.this, "Status not Update..", Toast.LENGTH_LONG).show();	                        
				
			}				
			super.onPostExecute(result);
		}
	}

	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.status, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			// Clears only the "user" preferences; the saved "status" value survives logout.
			SharedPreferences sp =getSharedPreferences("user", MODE_PRIVATE);
   			SharedPreferences.Editor sde = sp.edit();
   			sde.clear();
   			sde.commit();
   			
   			
   			// Finishing after starting the splash screen keeps Back from returning to this screen.
   			Intent in= new Intent(getApplicationContext(),SplashActivity.class);
   			startActivity(in);
   			
   			finish();
			return true;
			
		case R.id.aboutus:
			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
					StatusActivity.this);

			// Setting Dialog Title
			alertDialog2.setTitle("Developed By");

			// Setting Dialog Message
			alertDialog2.setMessage("Sample Software Company");
			
			// Showing Alert Message 
			alertDialog2.show();
			break;
		}
		// The about item breaks out of the switch, so it also reaches this superclass call after
		// showing its dialog.
		return super.onOptionsItemSelected(item);

	}
	
	@Override
	protected void onDestroy() {
		// Stops GPS delivery to this activity, because the listener registered in onCreate would
		// otherwise keep it alive.
		locationManager.removeUpdates(this);
		if (PD != null) PD.dismiss();
		super.onDestroy();
	}
	@Override
	public void onLocationChanged(Location location) {		 
		   // Each fix overwrites both fields; doInBackground reads them from another thread when
		   // it builds the request.
		   lat = location.getLatitude();
           lon = location.getLongitude();
           
      }	
	@Override
	public void onProviderDisabled(String provider) {
	Log.d("Latitude","disable");
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		Log.d("Latitude","disable");
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {


}

}
