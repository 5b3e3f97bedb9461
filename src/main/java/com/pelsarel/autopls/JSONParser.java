/*
 * Sends one blocking HTTP request with Apache HttpClient and returns the response body as UTF-8
 * text, which callers parse as JSON themselves.
 */
package com.pelsarel.autopls;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JSONParser {

	public String makeServiceCall(String url, int method) {
		// Passes null params, so a POST made this way carries no form body.
		return makeServiceCall(url, method, null);
	}

	// method 1 is a GET, 2 a POST of params as a form; null when the server is not reached
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			// A new client is made per call, so no cookies or connections carry over between
			// calls.
			HttpClient client = new DefaultHttpClient();
			HttpUriRequest request;
			if (method == 2) {
				HttpPost post = new HttpPost(url);
				if (params != null) {
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				request = post;
			} else {
				// Any method other than 2, not only 1, becomes a GET and params are dropped, so a
				// GET's values must already be in the url.
				request = new HttpGet(url);
			}
			HttpResponse response = client.execute(request);
			// The body is returned whatever the status code, so a 404 page reaches the caller as
			// text, not as null.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e("JSONParser", "error: " + e.getMessage(), e);
			return null;
		}
	}
}
