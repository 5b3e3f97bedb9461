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

		TextView t1 = (TextView) row.findViewById(R.id.one);
		ImageView im = (ImageView) row.findViewById(R.id.three);
		TextView t3 = (TextView) row.findViewById(R.id.four);
		TextView t4 = (TextView) row.findViewById(R.id.number);
		TextView t5 = (TextView) row.findViewById(R.id.licence);
		TextView t6 = (TextView) row.findViewById(R.id.Km);
		TextView t7=(TextView)row.findViewById(R.id.autodriverid);


		Rest r1 = list1.get(position);
		Log.d("image",r1.image);

		t1.setText(Html.fromHtml(r1.title));
		t3.setText(r1.licence);
		t4.setText(r1.autonumber);
		t5.setText(r1.cat);
		t6.setText(r1.distance);
		t7.setText(r1.autodriverid);

		int loader = R.drawable.logo;

		String image_url = "http://autopls.example/pics/"+r1.image+".jpg";

		ImageLoader imgLoader = new ImageLoader(ctx);

		imgLoader.DisplayImage(image_url, loader, im);

		return row;
	}

}
