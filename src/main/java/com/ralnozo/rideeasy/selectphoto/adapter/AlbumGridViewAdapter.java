/*
 * Draws a grid of album tiles from dataList and marks a tile chosen when selectedDataList contains
 * it. Both lists belong to the caller, which changes them and refreshes the grid. Pictures load
 * through a BitmapCache. Taps go only to the listener set by setOnItemClickListener, so with none
 * set every tap is ignored.
 */
package com.ralnozo.rideeasy.selectphoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;

import java.util.ArrayList;

/**
 * The album's grid of pictures. A tile whose imageId is "camera" is the take-a-photo tile. A tap on
 * the picture reports onItemClickImg; a tap on its choose button reports onItemClick with whether
 * the picture was chosen before the tap.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);

		void onItemClickImg(ImageView view, int position, ToggleButton chooseBt);
	}

	private final Context context;
	private final ArrayList<ImageItem> dataList;
	private final ArrayList<ImageItem> selectedDataList;
	private final boolean isJB;
	private final BitmapCache cache;
	private OnItemClickListener listener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList,
			boolean isJB) {
		this.context = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.isJB = isJB;
		cache = new BitmapCache(context);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.plugin_camera_select_imageview, parent, false);
		}
		final ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final Button choose = (Button) convertView.findViewById(R.id.choosedbt);
		ImageItem item = dataList.get(position);
		// The chosen state and button art are reset on every bind, because a recycled tile still
		// carries the state of the last position it showed.
		boolean chosen = selectedDataList.contains(item);
		toggle.setChecked(chosen);
		choose.setBackgroundResource(chosen ? R.drawable.group_select : R.drawable.group_unselect);
		if ("camera".equals(item.imageId)) {
			// The camera tile clears the image tag, so a late picture load meant for this recycled
			// tile no longer matches it.
			image.setTag(null);
			image.setImageResource(R.drawable.plugin_camera_take_photo);
			choose.setVisibility(View.GONE);
		} else {
			choose.setVisibility(View.VISIBLE);
			// The tag records which picture the tile expects, and the placeholder shows until the
			// cache calls back. The callback draws only if params[0] still equals that tag, so a
			// tile reused for another picture keeps its own.
			image.setTag(item.imagePath);
			image.setImageResource(R.drawable.plugin_camera_no_pictures);
			cache.displayBmp(image, "", item.imagePath, new BitmapCache.ImageCallback() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
					if (bitmap != null && params[0].equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClickImg(image, position, toggle);
				}
			}
		});
		View.OnClickListener chooseListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The chosen state is read again at tap time rather than taken from binding,
					// because the selection may have changed since. The button and the toggle
					// share this listener.
					boolean wasChosen = selectedDataList.contains(dataList.get(position));
					listener.onItemClick(toggle, position, wasChosen, choose);
				}
			}
		};
		choose.setOnClickListener(chooseListener);
		toggle.setOnClickListener(chooseListener);
		return convertView;
	}
}
