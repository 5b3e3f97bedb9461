/*
 * Offers a choice between full registration and skipping it. Sign up opens CustomerRegActivity.
 * Skip blanks every profile field and, when online, posts a registration that carries only the
 * device id to the same endpoint CustomerRegActivity uses, then moves to SearchActivity. The
 * settings menu item clears the stored "user" preferences and restarts at SplashActivity.
 */
package com.pelsarel.autopls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CustomerSignupActivity extends ActionBarActivity {
	Button btnSignUp,btnSKip;
	ProgressDialog progressDialog;
	 HttpEntity resEntity;
	 String strmobile,strname,strage,stremailid,strDid;
	 String stroccupation,strGen;
	Intent in;
	 TelephonyManager tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_signup);
		
		btnSignUp = (Button)findViewById(R.id.btnSignUp);
		btnSKip= (Button)findViewById(R.id.btnSkip);
		btnSignUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				in  = new Intent(getApplicationContext(),CustomerRegActivity.class); 
				startActivity(in);
				// finish() removes this screen, so pressing back from the form does not return
				// here.
				finish();
			}
		});
		tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		strDid = tel.getDeviceId();
		btnSKip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each field is set to an empty string before the upload reads it, so the request
				// carries blank values for every part except mobileid.
				strname=""; strmobile=""; stroccupation=""; strage="";strGen=""; stremailid="";
				if(isConnected()){
					progressDialog = ProgressDialog.show(CustomerSignupActivity.this, "","Uploading files to server.....", false);
					Thread thread = new Thread(new Runnable(){
			    	    @Override
			    	    public void run() {
			    		    doFileUpload();
			    		    // Runs after doFileUpload returns, whether it succeeded or not, so the
			    		    // dialog is closed even on failure.
			    		    runOnUiThread(new Runnable() {
								  @Override
								  public void run() {

									  if(progressDialog.isShowing()){
											progressDialog.dismiss();

			    		    }
			    		}
			    		});
			    	    }
			    	  });
					thread.start();
				}
				else{
					Toast.makeText(getApplicationContext() , "Please check Internet connection", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Same connectivity test as in CustomerRegActivity: a missing active network counts as
	 * offline.
	 */
	public boolean isConnected(){
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected())
	        return true;
	    else
	        return false;	
	}
	/**
	 * Mirrors CustomerRegActivity's upload. Only the success toast differs: it shows fixed text,
	 * and the server's reply is only logged.
	 */
	private void doFileUpload() {
		String urlString = "http://autopls.example/getCustomerDetail.php";

		try {

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(urlString);
			MultipartEntity reqEntity = new MultipartEntity();

			reqEntity.addPart("name", new StringBody(strname));
			reqEntity.addPart("mobileno", new StringBody(strmobile));
			reqEntity.addPart("occupation", new StringBody(stroccupation));
			reqEntity.addPart("sex", new StringBody(strGen));
			reqEntity.addPart("age", new StringBody(strage));
			reqEntity.addPart("emailId", new StringBody(stremailid));
			reqEntity.addPart("mobileid", new StringBody(strDid));

			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			resEntity = response.getEntity();
			final String response_str = EntityUtils.toString(resEntity);
			if (resEntity != null) {
				Log.i("RESPONSE", response_str);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Toast.makeText(getApplicationContext(),
											"Registration Completed",Toast.LENGTH_LONG).show();

							in = new Intent(
									getApplicationContext(),
									SearchActivity.class);
							// in is the same field the sign-up handler sets. Both paths end by
							// finishing this activity.
							startActivity(in);
							finish();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception ex) {
			// Failures are only logged. The user stays on this screen, and the worker thread still
			// dismisses the dialog.
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
	}

	@Override
	protected void onDestroy() {
		// Covers a dialog that is still showing when the activity is destroyed before the worker
		// posts its dismiss.
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.customer_signup, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// commit() writes synchronously, so the preferences are empty before SplashActivity
			// starts.
			SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		    SharedPreferences.Editor editor = sp.edit();
		    editor.clear();
		    editor.commit();
		    Intent in = new Intent(getApplicationContext(),SplashActivity.class);
			startActivity(in);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
