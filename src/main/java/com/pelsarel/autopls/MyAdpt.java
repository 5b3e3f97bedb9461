/*
 * Adapts a list of Rest items into list rows, filling text views from each item and loading its
 * photo by URL through ImageLoader.
 */
package com.pelsarel.autopls;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MyAdpt extends ArrayAdapter<Rest> {
	List<Rest> list1;
	Context ctx;

	public MyAdpt(Context context, int resource, List<Rest> objects) {
		super(context, resource, objects);
		this.ctx = context;
		this.list1 = objects;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = li.inflate(R.layout.list, null, false);

		TextView tvName = (TextView) row.findViewById(R.id.one);
		ImageView ivPhoto = (ImageView) row.findViewById(R.id.three);
		TextView tvLicence = (TextView) row.findViewById(R.id.four);
		TextView tvAutoNumber = (TextView) row.findViewById(R.id.number);
		// View ids don't follow field names: licence goes into view four, and number goes into the
		// view with id licence.
		TextView tvNumber = (TextView) row.findViewById(R.id.licence);
		TextView tvDistance = (TextView) row.findViewById(R.id.Km);
		TextView tvAutoDriverId=(TextView)row.findViewById(R.id.autodriverid);


		Rest r1 = list1.get(position);
		Log.d("image",r1.image);

		// The title is parsed as HTML, so markup in it is rendered rather than shown as text.
		tvName.setText(Html.fromHtml(r1.title));
		tvLicence.setText(r1.licence);
		tvAutoNumber.setText(r1.autonumber);
		tvNumber.setText(r1.number);
		tvDistance.setText(r1.distance);
		tvAutoDriverId.setText(r1.autodriverid);

		int loader = R.drawable.logo;

		// The photo URL is the server's pics folder plus the item's image name and ".jpg". The
		// logo shows as the placeholder while loading.
		String image_url = "http://autopls.example/pics/"+r1.image+".jpg";

		ImageLoader imgLoader = new ImageLoader(ctx);

		imgLoader.DisplayImage(image_url, loader, ivPhoto);

		return row;
	}

}
