/*
 * Stand-in for the roll-banner library: the pages of a RollPagerView, one picture per address,
 * endlessly round (one picture stands still). Pictures are fetched from their address once and
 * kept as files in the given folder.
 */
package com.example.banner.roll_banner.rollBanner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.banner.roll_banner.rollBanner.RollPagerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LoopPagerAdapter extends PagerAdapter {
	private final RollPagerView rollPagerView;
	private final Context context;
	private final String folder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private List<String> urls = new ArrayList<String>();

	public LoopPagerAdapter(RollPagerView rollPagerView, Context context, List<String> urls, String folder) {
		this.rollPagerView = rollPagerView;
		this.context = context;
		this.folder = folder;
		this.urls = new ArrayList<String>(urls);
	}

	public void setData(List<String> urls) {
		this.urls = new ArrayList<String>(urls);
		notifyDataSetChanged();
	}

	public int getRealCount() {
		return urls.size();
	}

	@Override
	public int getCount() {
		return urls.size() <= 1 ? urls.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final int real = position % urls.size();
		final ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rollPagerView.onItemClick(real);
			}
		});
		load(urls.get(real), image);
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void load(final String url, final ImageView image) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(folder, Integer.toHexString(url.hashCode()));
					if (!file.isFile()) {
						file.getParentFile().mkdirs();
						InputStream in = new URL(url).openStream();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
						out.close();
						in.close();
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					handler.post(new Runnable() {
						@Override
						public void run() {
							image.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
