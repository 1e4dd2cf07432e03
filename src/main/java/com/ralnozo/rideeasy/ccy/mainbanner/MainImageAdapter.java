/*
 * getView maps the large gallery position back onto the address list and rebuilds the row of
 * points for that picture. It then takes the bitmap from the shared cache, or falls back to the
 * placeholder and starts a LoadImageTask. The task, when done, stores the bitmap under its address
 * and calls notifyDataSetChanged, so the next getView call finds it. The loading set is shared by
 * both sides and keeps each address to one pending download at a time.
 */
package com.ralnozo.rideeasy.ccy.mainbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnozo.rideeasy.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home page's banner pictures, endlessly round in the gallery (one picture stands still), with
 * a row of points that marks the current one. A picture not loaded yet shows the cache's
 * "background_non_load" picture until it has come from its address.
 */
public class MainImageAdapter extends BaseAdapter {
	private List<String> imageUrls;
	private Context context;
	/**
	 * The caller's map reference is kept, so downloaded bitmaps land in it, and a missing
	 * "background_non_load" entry leaves unloaded pictures blank.
	 */
	private HashMap<String, Bitmap> imagesCache;
	/** Addresses being fetched, so a picture is asked for once. */
	private Set<String> loading = new HashSet<String>();

	public MainImageAdapter(List<String> imageUrls, Context context, HashMap<String, Bitmap> imagesCache) {
		this.imageUrls = imageUrls;
		this.context = context;
		this.imagesCache = imagesCache;
	}

	@Override
	public int getCount() {
		// With two or more addresses the count is made huge so the gallery can scroll a long way
		// in either direction, and position % size picks the picture: with 3 addresses, position 7
		// maps to index 1.
		return imageUrls.size() <= 1 ? imageUrls.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position % imageUrls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated once and then reused through convertView.
			convertView = LayoutInflater.from(context).inflate(R.layout.ccy_more_top_item, null);
			convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
		LinearLayout points = (LinearLayout) convertView.findViewById(R.id.gallery_point_linear);
		int current = position % imageUrls.size();
		// A reused row still holds the points of the picture it showed last, so they are cleared
		// before the new row of points is built.
		points.removeAllViews();
		// A single picture gets no points at all.
		if (imageUrls.size() > 1) {
			for (int i = 0; i < imageUrls.size(); i++) {
				ImageView point = new ImageView(context);
				point.setBackgroundResource(i == current ? R.drawable.feature_point_cur_yyt : R.drawable.feature_point);
				points.addView(point);
			}
		}
		String url = imageUrls.get(current);
		Bitmap image = imagesCache.get(url);
		if (image == null) {
			image = imagesCache.get("background_non_load");
			// add returns false when the address is already pending, so repeated getView calls
			// during a download start no further task.
			if (loading.add(url)) {
				new LoadImageTask().execute(url);
			}
		}
		imageView.setImageBitmap(image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return convertView;
	}

	private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private String url;

		@Override
		protected Bitmap doInBackground(String... params) {
			// The address is kept in the task so onPostExecute knows which cache key and which
			// loading entry belong to it.
			url = params[0];
			try {
				InputStream in = new URL(url).openStream();
				Bitmap image = BitmapFactory.decodeStream(in);
				in.close();
				return image;
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the cache is left unchanged and the address is released below, so a
				// later getView starts a new try.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the main thread, the same thread that adds to loading in
			// getView.
			loading.remove(url);
			if (result != null) {
				imagesCache.put(url, result);
				// This makes the gallery ask for its views again, and getView now finds the
				// downloaded bitmap in the cache.
				notifyDataSetChanged();
			}
		}
	}
}
