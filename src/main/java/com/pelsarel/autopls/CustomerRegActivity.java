/*
 * Collects a customer's details from a form and posts them, with the device id, as a multipart
 * request to a registration endpoint. onCreate wires the gender radio group into strGen and the
 * submit button into validation. When the form passes and a network is up, a background thread
 * runs doFileUpload, which reads the str fields the click handler set, shows the server's reply
 * and moves to SearchActivity. The progress dialog is shown before the thread starts and is
 * dismissed from the UI thread after the upload returns.
 */
package com.pelsarel.autopls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CustomerRegActivity extends ActionBarActivity {
	Button submit;
	EditText etName, etoccupation, etMobile, etage, etemailid;
	private RadioButton male, female, tg;
	/**
	 * strGen starts empty, so a submit with no gender chosen sends an empty sex field.
	 */
	String strGen="",strname,strage,stremailid;
	RadioGroup myRadioGroupl;
	TelephonyManager tel;
	 HttpEntity resEntity;
	 String strmobile,strDid;
	 String stroccupation;
	 ProgressDialog progressDialog;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_reg);

		etName = (EditText) findViewById(R.id.etname);
		etoccupation= (EditText) findViewById(R.id.etoccupation);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etemailid= (EditText) findViewById(R.id.emailid);
		etage =(EditText) findViewById(R.id.etage);
		myRadioGroupl = (RadioGroup) findViewById(R.id.myRadioGroup);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		tg = (RadioButton) findViewById(R.id.tg);
		submit = (Button) findViewById(R.id.btnsubmit);

		myRadioGroupl
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.male) {
							Toast.makeText(getApplicationContext(), "male",
									Toast.LENGTH_SHORT).show();
							strGen = "m";
						} else if (checkedId == R.id.female) {
							Toast.makeText(getApplicationContext(), "female",
									Toast.LENGTH_SHORT).show();
							strGen = "f";

						} else {
							Toast.makeText(getApplicationContext(), "tg",
									Toast.LENGTH_SHORT).show();
							strGen = "t";

						}
					}
				});

		tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Read once at creation and sent as mobileid with every upload.
		strDid = tel.getDeviceId();

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				strname = etName.getText().toString();
				strmobile = etMobile.getText().toString();
				stroccupation = etoccupation.getText().toString();
				strage = etage.getText().toString();
				
				stremailid = etemailid.getText().toString();
				
				// A form is rejected only when name and mobile are both blank, or when occupation
				// and age are both blank. One blank field in a pair still passes, and email is
				// never checked.
				if (strname.equals("") && strmobile.equals("")) {
					Toast.makeText(getApplicationContext(),"Check Name and Mobile Field",Toast.LENGTH_LONG).show();

				} else if (stroccupation.equals("") && strage.equals("")) {
					Toast.makeText(getApplicationContext(),"Check Name and Mobile Field",Toast.LENGTH_LONG).show();

				}else {
					if(isConnected()){
						progressDialog = ProgressDialog.show(CustomerRegActivity.this, "","Please Wait.....", false);
						// The upload blocks on network I/O, so it runs on this thread rather than
						// on the UI thread, which owns the dialog and toasts.
						Thread thread = new Thread(new Runnable(){
				    	    @Override
				    	    public void run() {
				    		    doFileUpload();
				    		    // This is queued after the runnable that doFileUpload posts on
				    		    // success, so navigation and finish() are requested before the
				    		    // dismiss. The dismiss also runs when the upload failed.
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
						Toast.makeText(getApplicationContext() , "Not connected to internet..", Toast.LENGTH_LONG).show();
					}
					
				}
				
			}
		});
	}
	/**
	 * True only when there is an active network that reports itself connected. Null network info
	 * counts as offline.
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
	 * Runs on the worker thread and reads the fields captured by the click handler, so they must
	 * be set before the thread starts.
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
			// Any exception from building or sending the request lands in the outer catch and is
			// only logged. No navigation happens, so the user stays on the form.
			HttpResponse response = client.execute(post);
			resEntity = response.getEntity();
			final String response_str = EntityUtils.toString(resEntity);
			if (resEntity != null) {
				Log.i("RESPONSE", response_str);
				// Toasts and startActivity must run on the UI thread, so the reply is handed over
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Toast.makeText(getApplicationContext(),
									response_str, Toast.LENGTH_LONG).show();

							Intent in = new Intent(CustomerRegActivity.this,
									SearchActivity.class);
							startActivity(in);
							finish();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}

	}


	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity when finish() closes it
		// before the posted dismiss runs.
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.customer_reg, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed without any action; other items go to the superclass.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
