/*
 * Returns the web service's base address as a fixed string.
 */
package com.pelsarel.autopls;

public class helper {

	public String url() {
		return "http://api.example/";				
	}
}
