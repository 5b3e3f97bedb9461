/*
 * A startup router that picks the next screen from a role cached in the "user" preferences, and
 * otherwise looks the device up on the server. The values "auto", "cust" and "custreg" under
 * "tata" lead straight to StatusActivity, SearchActivity or CustomerSignupActivity. With no cached
 * role, Retrive posts the device id to the auto registration check, and check() either opens
 * StatusActivity or starts RetriveCustomer for the customer check. After each lookup savedData
 * writes the parsed fields and the role back, so the next launch can skip the network.
 */
package com.pelsarel.autopls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends ActionBarActivity {

	/**
	 * strIMEI stays null until a lookup returns a row, and its being non-null is the "found" test.
	 * strstatus is the role that savedData writes under "tata".
	 */
	String strIMEI=null,strName,strLicence,strNumber,strautoid,strstatus,strCIMEI=null,strCName,strCdid,strCautoid,strCNumber;
TextView txtLat; 
ProgressDialog PD;
Intent in;

/**
 * Counter for the runnable below. Each run decrements it and queues the runnable again while it
 * stays positive; at 0 the runnable relaunches this activity and finishes.
 */
protected int seconds = 3; // time to display the splash screen in seconds

protected LocationManager locationManager;
protected LocationListener locationListener;
protected Context context;
TelephonyManager tel;
String strdid;
String strspid,strauto,strn,strli,strnu;
double	lat,lon;
boolean failed;
Handler handler = new Handler(); 
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_splash); 

//*****************************Extract the device id*******************************

 tel = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
 
 // The device id is the only key sent as mobileid to both lookups.
 strdid =tel.getDeviceId();
 Log.d("did", "" + strdid);
   
Settings.Secure.getString(getContentResolver(),
	      Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	   
    SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
    
     // Each default equals its key name, so a missing "tata" reads as "tata", which matches none
     // of the three roles and falls through to the network lookup.
     strspid=sp.getString("id", "id");
     strauto=sp.getString("tata", "tata");
     strn=sp.getString("name", "name");
     strli=sp.getString("Licence", "Licence");
     strnu=sp.getString("Number", "Number");
     
     Log.d("csdfs", strauto);
    if(strauto.equals("auto")) {

    	 in = new Intent(getApplicationContext(),StatusActivity.class);
		 in.putExtra("id", strspid);
		 // Both extras carry the stored id.
		 in.putExtra("autoid", strspid);
		 in.putExtra("Name",strn );
		 in.putExtra("Licence", strli);
		  in.putExtra("Number", strnu);
		  startActivity(in);
		  finish();
    }
    else if(strauto.equals("cust")) {

	 in = new Intent( getApplicationContext(), SearchActivity.class);
	 in.putExtra("id", strspid);
		  startActivity(in);
		  finish();
    }
    else if(strauto.equals("custreg")) {

   	 in = new Intent( getApplicationContext(), CustomerSignupActivity.class);
		  startActivity(in);
		  finish();
    	
    	
    	
    }
    else{
    
	// With no network, an alert is shown and OK finishes the splash.
	if(isConnected()){
		
		
	new Retrive().execute();
	}
	else {
				
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(SplashActivity.this);
		        alertDialog.setTitle("Auto Pls");
		        alertDialog.setMessage("Not conneted to Internet!"); 
		        
		        alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {

		            public void onClick(DialogInterface dialog, int which) {

		                SplashActivity.this.finish();

		            }

		        });

		        alertDialog.show();
		
				
				
	}
    }
}

 
//************************** Runnable to show for 3 sec****************

private Runnable runnable = new Runnable() {
	public void run() {
		long currentMilliseconds = System.currentTimeMillis();
		seconds--;
		if (seconds> 0) {
			
			handler.postAtTime(this, currentMilliseconds);
			
			handler.postDelayed(runnable,1000);
		}
		else{

			Intent it = new Intent(SplashActivity.this, SplashActivity.class);
            startActivity(it);
            handler.removeCallbacks(runnable);
			
		    SplashActivity.this.finish();
		}
	}
};

//***********************Check the status of autodriver**************************

public void check() {
	// A non-null strIMEI means the auto lookup returned a row, so the device belongs to a driver.
	// The role is set here so that the savedData call that follows stores "auto".
	if(strIMEI!=null) {
					 in = new Intent( getApplicationContext(), StatusActivity.class);
				
					 in.putExtra("autoid", strautoid);
					 in.putExtra("Name",strName);
					 in.putExtra("Licence", strLicence);
					  in.putExtra("Number", strNumber);
					strstatus="auto" ;
				   
					  finish();
					  startActivity(in);
			
		}
		else {
			
		// No driver row was found, so the customer lookup starts. Its onPostExecute saves the
		// preferences again with the customer role.
		new RetriveCustomer().execute();
			
			
		}
}

//***********************Asynchronus class for checking auto registration****************************

public class Retrive extends AsyncTask<Void, Void, Void> {

@Override
protected void onPostExecute(Void result) {
	PD.dismiss();
	// failed is set when the response cannot be parsed, including a null response. The splash then
	// closes without saving anything.
	if(failed) {
		Toast.makeText(getApplicationContext(), "Not conneted to Internet!",Toast.LENGTH_LONG).show();
		finish();
		return;
	}
	// When check() starts the customer lookup, this savedData still runs while strstatus is null.
	// SharedPreferences removes a key that is put with null, and RetriveCustomer's later save
	// writes the role.
	check();
	
	savedData();
	super.onPostExecute(result);

}

@Override
protected Void doInBackground(Void... params) {
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	nameValuePairs.add(new BasicNameValuePair("mobileid",strdid));
	
	JSONParser sh = new JSONParser();

	// Making a request to url and getting response
	String jsonStr1 = sh.makeServiceCall(new helper().url()+ "Check_autoRegistration.php", 2,nameValuePairs);
  Log.d("Response: ", "> " + jsonStr1);
	
					try {
						JSONObject jsonObj1 = new JSONObject(jsonStr1);
						
						JSONArray details = jsonObj1.getJSONArray("autouserdetail");
						
						// When several rows arrive, the last one's values are kept.
						for (int i = 0; i < details.length(); i++) {
							JSONObject c = details.getJSONObject(i);
							 strName = c.getString("name");
							 strLicence = c.getString("licence");
							 strNumber = c.getString("mobileNo");
							 strIMEI = c.getString("mobileid");
							 strautoid=c.getString("id");
						}

					} catch (Exception e) {
						failed = true;
						e.printStackTrace();
					}

	return null;
}

@Override
protected void onPreExecute() {
	
	PD = new ProgressDialog(SplashActivity.this);
	PD.setTitle("Please Wait...");
	PD.setMessage("Loading...");
	PD.setCancelable(false);
	PD.show();
	super.onPreExecute();
}
}
public boolean isConnected() {
    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    if (networkInfo != null && networkInfo.isConnected())
        return true;
    else
        return false;
}
//*****************************method to save data**********************************
public void savedData() {
	  SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
	  	SharedPreferences.Editor ed=sp.edit();
	  	ed.putString("name",strName);
	  	ed.putString("Licence",strLicence);
	  	ed.putString("Number",strNumber);
	  	ed.putString("imei",strIMEI);
	  	ed.putString("id", strautoid);
	  	ed.putString("number", strNumber);
	  ed.putString("tata", strstatus);
	  ed.commit();

	 
}
public class RetriveCustomer extends AsyncTask<Void, Void, Void> {

	@Override
	protected void onPostExecute(Void result) {
		PD.dismiss();
		if(failed) {
			Toast.makeText(getApplicationContext(), "Not conneted to Internet!",Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// This task only runs after the auto lookup found nothing, so a non-null strIMEI here
		// means a customer row came back.
		if(strIMEI!=null) {
			  Toast.makeText(getApplicationContext(), "Search",Toast.LENGTH_LONG).show();
				
			in = new Intent(getApplicationContext(), SearchActivity.class);
			// The customer's server id becomes SearchActivity's strspid, which doFileUpload later
			// sends.
			in.putExtra("id", strautoid);
			startActivity(in);
			finish();
			// Set after finish() because savedData, called below in the same method, still stores
			// it.
			strstatus="cust";
		}
		else { Toast.makeText(getApplicationContext(), "CustomerRegActivity",Toast.LENGTH_LONG).show();
			in = new Intent(getApplicationContext(), CustomerSignupActivity.class);
			startActivity(in);
			finish();
			strstatus="custreg";
		}
		
		savedData();
		super.onPostExecute(result);

	}

	@Override
	protected Void doInBackground(Void... params) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// Only mobileid carries a value, and the other two fields are sent empty.
		nameValuePairs.add(new BasicNameValuePair("emailId",""));
		nameValuePairs.add(new BasicNameValuePair("mobileNo",""));
		nameValuePairs.add(new BasicNameValuePair("mobileid",strdid));
		JSONParser sh = new JSONParser();

		// Making a request to url and getting response
		String jsonStr1 = sh.makeServiceCall(new helper().url()+ "getAndChackcustomerdetail.php", 2,nameValuePairs);
      Log.d("Response: ", "> " + jsonStr1);
		
						try {
							JSONObject jsonObj1 = new JSONObject(jsonStr1);
							
							JSONArray details = jsonObj1.getJSONArray("customerDetail");
							
							for (int i = 0; i < details.length(); i++) {
								JSONObject c = details.getJSONObject(i);
								 strName = c.getString("name");
								 strNumber = c.getString("mobileNo");
								 strIMEI = c.getString("mobileid");
								 strautoid=c.getString("id");
							}

						} catch (Exception e) {
							failed = true;
							e.printStackTrace();
						}

		return null;
	}

	@Override
	protected void onPreExecute() {
		
		PD = new ProgressDialog(SplashActivity.this);
		PD.setTitle("Please Wait...");
		PD.setMessage("Loading...");
		PD.setCancelable(false);
		PD.show();
		super.onPreExecute();
	}
}
@Override
protected void onDestroy() {
	// Closes a dialog that is still showing if the activity is destroyed during a lookup.
	if (PD != null) PD.dismiss();
	super.onDestroy();
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.splash, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Handle action bar item clicks here. The action bar will
	// automatically handle clicks on the Home/Up button, so long
	// as you specify a parent activity in AndroidManifest.xml.
	int id = item.getItemId();

	//noinspection SimplifiableIfStatement
	if (id == R.id.action_settings) {
		// The settings item is consumed with no action.
		return true;
	}

	return super.onOptionsItemSelected(item);
}

}
