/*
 * Holds one list row's texts and image name, read directly by MyAdpt.
 */
package com.pelsarel.autopls;

public class Rest {
	String title, number;
	String image;
	String licence;
	String autonumber;
	String distance,autodriverid;

	/**
	 * Takes autonumber before licence, unlike the field order.
	 */
	public Rest(String title, String number, String image, String autonumber,
			String licence, String distance,String autodriverid) {
		this.title = title;
		this.number = number;
		this.image = image;
		this.licence = licence;
		this.autonumber = autonumber;
		this.distance = distance;
		this.autodriverid=autodriverid;
	}
}
