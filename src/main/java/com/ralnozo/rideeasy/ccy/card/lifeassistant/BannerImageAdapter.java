/*
 * Feeds banner pictures to a gallery from a URL list and a bitmap cache shared with its caller. On
 * a cache miss getView shows the placeholder and starts a LoadImageTask, whose bitmap is cached
 * under its URL before notifyDataSetChanged makes the gallery ask for views again.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralnozo.rideeasy.bll.Conn;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * The banner pictures of a life-assistant screen or of the mall home, endlessly round in a gallery
 * (one picture stands still). Pictures not yet loaded show the cache's "background_non_load"
 * picture until they come.
 */
public class BannerImageAdapter extends BaseAdapter {
	private final List<String> imageUrls;
	private final Activity activity;
	private final HashMap<String, Bitmap> imagesCache;

	protected BannerImageAdapter(List<String> imageUrls, Activity activity, HashMap<String, Bitmap> imagesCache) {
		this.imageUrls = imageUrls;
		this.activity = activity;
		this.imagesCache = imagesCache;
	}

	@Override
	public int getCount() {
		// With two or more URLs the count is Integer.MAX_VALUE so the gallery can scroll on
		// without an end; with 0 or 1 it is the real size, so an empty list shows nothing.
		return imageUrls.size() <= 1 ? imageUrls.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Positions wrap by modulo, e.g. with 3 URLs position 7 gives index 1.
		return imageUrls.get(position % imageUrls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Conn.dip2px(activity, 150)));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		String url = imageUrls.get(position % imageUrls.size());
		Bitmap image = imagesCache.get(url);
		if (image == null) {
			image = imagesCache.get("background_non_load");
			// Each getView for an uncached URL starts its own download, so one picture can be
			// fetched more than once before the first copy lands.
			new LoadImageTask().execute(url);
		}
		imageView.setImageBitmap(image);
		return imageView;
	}

	private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private String url;

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			try {
				InputStream in = new URL(url).openStream();
				Bitmap image = BitmapFactory.decodeStream(in);
				in.close();
				return image;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap image) {
			// Only the first successful copy is kept and triggers a redraw; a failed download
			// leaves the URL uncached, so a later getView tries again.
			if (image != null && !imagesCache.containsKey(url)) {
				imagesCache.put(url, image);
				notifyDataSetChanged();
			}
		}
	}
}
