package com.ralnozo.zxsc;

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

/** The mall home's banner pictures, endlessly round (one stands still); one not yet loaded shows the cache's background_non_load picture until it comes. */
class ImageAdapter extends BaseAdapter {
	private final List urls;
	private final FragmentZXSC activity;
	private final HashMap imageCache;

	ImageAdapter(List urls, FragmentZXSC activity, HashMap imageCache) {
		this.urls = urls;
		this.activity = activity;
		this.imageCache = imageCache;
	}

	@Override
	public int getCount() {
		return urls.size() <= 1 ? urls.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position % urls.size());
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
		String url = (String) getItem(position);
		Bitmap image = (Bitmap) imageCache.get(url);
		if (image == null) {
			image = (Bitmap) imageCache.get("background_non_load");
			new LoadTask().execute(url);
		}
		imageView.setImageBitmap(image);
		return imageView;
	}

	private class LoadTask extends AsyncTask<String, Void, Bitmap> {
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
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap image) {
			if (image != null && !imageCache.containsKey(url)) {
				imageCache.put(url, image);
				notifyDataSetChanged();
			}
		}
	}
}
