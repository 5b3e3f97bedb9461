// Stand-in for the Google ad view, which no served package holds: it shows a plain "Ad"
// placeholder and fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
	}
}
