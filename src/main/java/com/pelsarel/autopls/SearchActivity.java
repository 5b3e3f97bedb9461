/*
 * A customer screen that finds nearby autos and then calls and reports one of them. The activity
 * itself receives location updates from both the GPS and network providers and keeps the newest
 * fix in lat and lon. The search button copies that fix into latt and lonn and starts Retrive,
 * which posts the coordinates and the chosen radius and fills li, the list behind autoAdapt.
 * Tapping a result dials the number held in that row and posts the customer id, driver id and
 * coordinates on a worker thread. The search and "search again" handlers switch visibility between
 * the search controls and the result list.
 */
package com.pelsarel.autopls;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LocationListener so that the activity itself can be passed to requestLocationUpdates
 * in onCreate.
 */
public class SearchActivity extends ActionBarActivity implements LocationListener{
	HttpEntity resEntity;
	/**
	 * latt and lonn are string copies of lat and lon taken at each tap, so a search and an upload
	 * use one fix. strSelectedKm holds the spinner text, and the name and number fields are
	 * scratch space for parsing rows.
	 */
	String strLicence,strName,strNumber,strautoNumber,strSelectedKm,strDistance,strautoid,provider,latt,lonn,autodriverid,strIMEI;
	ProgressDialog PD,progressDialog;
	TelephonyManager tel;
	/**
	 * Index 0 holds the "Distance" placeholder, which the search click rejects, and indexes 1 to
	 * 10 hold the selectable radius values.
	 */
	List<String> kmList = new ArrayList<String>();
	ListView Autolist;
	TextView autoButton,Selectkm;
	Spinner SelectkmAuto;
	private AdView adView;
	protected LocationListener locationListener;
	protected String latitude,longitude;
	String strdid,numberid,strdriverpic;
	Intent in;Timer timer1;
	 String strspid;
	 protected Context context;
	   
	    protected boolean gps_enabled,network_enabled;
	    MyAdpt autoAdapt;
	    ArrayAdapter<String> adpt=null;
	    
	    /**
	     * Backing list of autoAdapt. It is cleared before each search and filled only in
	     * Retrive.onPostExecute, on the UI thread.
	     */
	    LinkedList<Rest> li = new LinkedList<Rest>();
		TextView searchagain;
		/**
		 * Both stay 0.0 until the first onLocationChanged, and the search click treats 0.0 as "no
		 * fix yet".
		 */
		double lat,lon;
	            
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		autoButton = (TextView)findViewById(R.id.SearchAuto);
		SelectkmAuto = (Spinner)findViewById(R.id.SelectkmAuto);
		Selectkm = (TextView)findViewById(R.id.Selectkm);
		searchagain=(TextView)findViewById(R.id.searchagain);
		adView = (AdView)findViewById(R.id.newAdmob);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// One adapter instance is reused, and it is set on the list again after every search.
		autoAdapt=new  MyAdpt( this,R.layout.list,li);
		
	
		    tel = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		    Autolist=(ListView)findViewById(R.id.Autolist);
		    strdid =tel.getDeviceId();
			kmList.add("Distance");
		kmList.add("1");
		kmList.add("2");
		kmList.add("3");
		kmList.add("4");
		kmList.add("5");
		kmList.add("6");
		kmList.add("7");
		kmList.add("8");
		kmList.add("9");
		kmList.add("10");
		
		
		adpt= new ArrayAdapter<String>(getApplicationContext(),R.layout.visa,kmList);
		SelectkmAuto.setAdapter(adpt);
		 // Each provider reports only after at least 3 s have passed and the device has moved 10
		 // m.
		 final long MIN_UPDATE_TIME_INTERVAL = 3000L;//milliseconds
		    final long MIN_UPDATE_DISTANCE_CHANGE = 10;//meters
		    // finding my current location
		in=getIntent();
	        // Customer id passed by SplashActivity, which doFileUpload sends as cutomerid.
	        strspid=in.getStringExtra("id");
		
		 
	        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	        
	        // Both providers feed the same listener, so whichever reports last overwrites lat and
	        // lon.
	        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
	        		MIN_UPDATE_TIME_INTERVAL, MIN_UPDATE_DISTANCE_CHANGE, this);
	        locationManager.requestLocationUpdates (LocationManager.NETWORK_PROVIDER,
	        		MIN_UPDATE_TIME_INTERVAL, MIN_UPDATE_DISTANCE_CHANGE, this);
	        boolean gpsStatus= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

	        // When GPS is off the user can open location settings. Choosing No finishes the
	        // activity even though network updates are still registered.
	        if(gpsStatus==false)
	        {
	            AlertDialog.Builder b1 = new AlertDialog.Builder(this);
	            String msg = "Turn on the GPS?";

	            b1.setMessage(msg);

	            b1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	                public void onClick(DialogInterface dialog, int id) {
	                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                    startActivity(myIntent);
	                    dialog.cancel();

	                }
	            });

	            b1.setNegativeButton("No", new DialogInterface.OnClickListener() {

	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                    finish();

	                }
	            });

	            b1.show();

	        }
	        
	       
	        Autolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					// Copies the fix at tap time so that the upload thread reads fixed strings
					// instead of fields that keep changing.
					latt=Double.toString(lat);
					lonn=Double.toString(lon);
				        String fullObject = a.getItemAtPosition(position).toString();
				        Log.d("ds", fullObject);
				         // The dialled number and the driver id are read from the tapped row's
				         // views, not from li.
				         numberid = ((TextView)v.findViewById(R.id.licence)).getText().toString();
				         autodriverid = ((TextView)v.findViewById(R.id.autodriverid)).getText().toString();
				        progressDialog = ProgressDialog.show(SearchActivity.this, "", "Uploading files to server.....", false);
				        // The HTTP post must stay off the main thread, because Android rejects
				        // network I/O there.
				        Thread thread = new Thread(new Runnable() {
				            @Override
				            public void run() {
				            //creating new thread to handle Http Operations
				            	doFileUpload();
				            	 // The dialog can only be dismissed on the UI thread. The
				            	 // isShowing check skips a dialog that is already closed.
				            	 runOnUiThread(new Runnable() {
				                     public void run() {
				                         if (progressDialog.isShowing())
				                             progressDialog.dismiss();
				                     }
				                 });
				            }
				        });
				        thread.start();
				        
				    
				}
			});
			 SelectkmAuto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					        // Stores the raw item text, so position 0 gives "Distance" and
					        // position 3 gives "3".
					        strSelectedKm = (String) arg0.getItemAtPosition(arg2);
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
			 
			 
			 autoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 latt=Double.toString(lat);
							lonn=Double.toString(lon);
							Log.d("lon", "" + lonn);
						// The checks run in order: connectivity, then location, then radius.
						// Double.toString(0.0) is "0.0", so the first check catches a latitude
						// that was never set.
						if(isConnected()) {
						if("0.0".equals(latt)) {
							
							  Toast.makeText(getApplicationContext(), "Please wait while tracing your Location...",Toast.LENGTH_LONG).show();
						}
						  else  if(strSelectedKm.equals("Distance")) {
							  Toast.makeText(getApplicationContext(), "Please Select Distance",Toast.LENGTH_LONG).show();
						  }
						  else {
							  // Clearing first keeps results from an earlier search from piling up
							  // in the list.
							  li.clear(); 
							  setTitle("Select Auto");
						new Retrive().execute();
						  }
						}
						else {
							
							  Toast.makeText(SearchActivity.this, "Not connected to internet..",Toast.LENGTH_LONG).show();
								
						}
					}
				});
			 searchagain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					
					// Shows the search controls again. li keeps the old rows until the next search
					// clears it.
					Autolist.setVisibility(ListView.GONE);
					autoButton.setVisibility(TextView.VISIBLE);
					Selectkm.setVisibility(TextView.VISIBLE);
					SelectkmAuto.setVisibility(Spinner.VISIBLE);
					searchagain.setVisibility(TextView.GONE);
					setTitle("Search Auto");
					
					}
				});
			
	}
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isConnected() {
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected())
	        return true;
	    else
	        return false;
}

	 /**
	  * Called from the row-tap worker thread. It starts a phone call to numberid, then posts four
	  * multipart text fields. When a response entity comes back it logs the body and shows a toast
	  * through the UI thread.
	  */
	 private void doFileUpload(){

	       
	        String urlString = "http://rides.example/Call_record.php";

	        // Builds a tel: URI from the number in the tapped row, for example "tel:9876543210".
	        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+numberid));
			startActivity(call);
		
	         
           

	        try
	        {
	            HttpClient client = new DefaultHttpClient();
	            HttpPost post = new HttpPost(urlString);
	        
	          


	            MultipartEntity reqEntity = new MultipartEntity();
	            // The part names are the keys the server reads, so their spelling must stay
	            // exactly as written.
	            reqEntity.addPart("cutomerid", new StringBody(strspid));
	            reqEntity.addPart("autoid", new StringBody(autodriverid));
	            reqEntity.addPart("cutomerlatti", new StringBody(latt));
	            reqEntity.addPart("cutomerlongi", new StringBody(lonn));
	           
	            post.setEntity(reqEntity);
	            HttpResponse response = client.execute(post);
	             resEntity = response.getEntity();
	            final String response_str = EntityUtils.toString(resEntity);
	            if (resEntity != null) {
	                Log.i("RESPONSE",response_str);
	                runOnUiThread(new Runnable(){
	                    public void run() {
	                        try {
	                            Toast.makeText(getApplicationContext(), "Search Completed..", Toast.LENGTH_LONG).show();
	                           
	                           
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
	                    }
	                  });
	                    

	            }
	        }
	        catch (Exception ex){
	            // All failures, network or parse, are only logged. The caller still dismisses the
	            // progress dialog.
	            Log.e("Debug", "error: " + ex.getMessage(), ex);
	        }
	    }
	/**
	 * Shows a modal dialog, posts lonn, latt and strSelectedKm in the background, and parses the
	 * "autolist" array into found. On the UI thread it then appends found to li and switches to
	 * the result list.
	 */
	public class Retrive extends AsyncTask<Void, Void, Void> {
		/**
		 * Private to one task run, so the background thread never touches li, which the adapter
		 * reads.
		 */
		LinkedList<Rest> found = new LinkedList<Rest>();
		
		
		@Override
		protected void onPreExecute() {
			PD = new ProgressDialog(SearchActivity.this);
			PD.setTitle("Please Wait...");
			PD.setMessage("Loading...");
			PD.setCancelable(false);
			PD.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			 JSONParser sh = new JSONParser();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("current_longi",lonn));
			nameValuePairs.add(new BasicNameValuePair("current_latti",latt));
			nameValuePairs.add(new BasicNameValuePair("distance",strSelectedKm));
			// Making a request to url and getting response
			String jsonStr1 = sh.makeServiceCall("http://rides.example/getautolist.php", 2,nameValuePairs);

			Log.d("Response: ", "> " + jsonStr1);

			// Rows are added as they are parsed. If a parse fails partway, the rows parsed before
			// it are kept, and an unreadable response leaves found empty.
			try {
				JSONObject jsonObj1 = new JSONObject(jsonStr1);
				JSONArray details = jsonObj1.getJSONArray("autolist");

				for (int i = 0; i < details.length(); i++) {
					JSONObject c = details.getJSONObject(i);
					strName = c.getString("name");
					strLicence = c.getString("licence");
					strNumber = c.getString("mobileno");
					strautoNumber=c.getString("autonumber");
					 strautoid=c.getString("id");
					 strDistance=c.getString("distance");
					 strdriverpic=c.getString("driverPhoto");
					 
					 
					// The distance is shown with a unit suffix, so "2.5" becomes "2.5 KM".
					found.add(new Rest(strName, strNumber,strdriverpic,strautoNumber,strLicence,strDistance+" KM",strautoid));
					
					 Log.d("pic", strdriverpic);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
	
			// The result list is shown even when found is empty.
			li.addAll(found);
			Autolist.setAdapter(autoAdapt);
		
			PD.dismiss();
			Autolist.setVisibility(ListView.VISIBLE);
			autoButton.setVisibility(TextView.GONE);
			Selectkm.setVisibility(TextView.GONE);
			SelectkmAuto.setVisibility(Spinner.GONE);
			searchagain.setVisibility(TextView.VISIBLE);
				super.onPostExecute(result);
		}
}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
	 int id = item.getItemId();
	  
	  //noinspection SimplifiableIfStatement
	  if (id == R.id.action_setting) {
		  // Wipes every key in "user", including "tata", so SplashActivity repeats its server
		  // lookup on the next launch.
		  SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
      	SharedPreferences.Editor ed=sp.edit();
      	ed.clear();
      	ed.commit();
	    Intent in = new Intent(getApplicationContext(), SplashActivity.class);
		  startActivity(in);
		  finish();
	   
	    return true;
	   
	  }
	  // Falls through to super.onOptionsItemSelected, because this branch does not return true.
	  if (id == R.id.update) {
		  Intent in = new Intent(getApplicationContext(), CustomerRegActivity.class);
		  startActivity(in);
		 
	  }
	  if (id == R.id.aboutus) {
		  AlertDialog.Builder alertDialog=new AlertDialog.Builder(SearchActivity.this);
	        alertDialog.setTitle("Developed By");
	        alertDialog.setMessage("Sample Software Co.");

	        alertDialog.show();
	  }

	  return super.onOptionsItemSelected(item);
	 }
	 
	    protected LocationManager locationManager;
	   
	
	
	/**
	 * Stops location updates and closes any open dialog so that none outlives the window.
	 */
	@Override
	protected void onDestroy() {
		locationManager.removeUpdates(this);
		if (PD != null) PD.dismiss();
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Keeps only the newest coordinates from either provider and never compares their accuracy.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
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
