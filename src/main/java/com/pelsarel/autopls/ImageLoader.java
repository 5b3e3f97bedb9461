/*
 * Loads pictures from URLs into ImageViews off the UI thread. One pool of three threads, shared by
 * every ImageLoader, downloads and decodes each image, and the Handler built on the main looper
 * posts the bitmap back so that the view is only changed on the UI thread.
 */
package com.pelsarel.autopls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	Handler handler;

	public ImageLoader(Context context) {
		// The main looper makes the posted runnables run on the UI thread, where views may be
		// changed.
		handler = new Handler(context.getMainLooper());
	}

	// Shows the loader drawable at once and the picture when it arrives; the loader stays if it can't be had
	public void DisplayImage(final String url, int loader, final ImageView imageView) {
		imageView.setImageResource(loader);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A null bitmap, as when the answer is not an image, leaves the loader
					// drawable in place.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// URL, network and decode failures end here with a log line, and the caller is
					// not told.
					Log.e("ImageLoader", "error: " + e.getMessage());
				}
			}
		});
	}
}
