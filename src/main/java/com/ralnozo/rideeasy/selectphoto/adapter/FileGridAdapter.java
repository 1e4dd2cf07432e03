/*
 * Backs the album's folder grid from the shared static AlbumActivity.contentList, which must be
 * filled before the grid is drawn. Each cell shows a bucket's name, its count and a thumbnail of
 * its first picture. A tap copies that bucket's pictures into the static ShowAllPhoto.dataList and
 * opens ShowAllPhoto for a result, passing on the caller's isHideOriginal and maxCount extras.
 */
package com.ralnozo.rideeasy.selectphoto.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.selectphoto.activity.AlbumActivity;
import com.ralnozo.rideeasy.selectphoto.activity.ShowAllPhoto;
import com.ralnozo.rideeasy.selectphoto.util.ImageBucket;

/**
 * The album's folders: name, count and first picture; a tap shows the folder's pictures.
 */
public class FileGridAdapter extends BaseAdapter {
	private final Activity activity;

	public FileGridAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid draws no cells instead of failing.
		return AlbumActivity.contentList == null ? 0 : AlbumActivity.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return AlbumActivity.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled cell is offered; attachToRoot is false because the
			// grid adds the view itself.
			convertView = LayoutInflater.from(activity).inflate(R.layout.plugin_camera_select_folder, parent, false);
		}
		final ImageBucket bucket = AlbumActivity.contentList.get(position);
		((TextView) convertView.findViewById(R.id.filename)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.filenum)).setText(bucket.count + "");
		ImageView image = (ImageView) convertView.findViewById(R.id.file_image);
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			image.setImageBitmap(bucket.imageList.get(0).getBitmap());
		} else {
			image.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is shared and static, so clearing it first keeps pictures of the
				// previously opened folder out.
				ShowAllPhoto.dataList.clear();
				if (bucket.imageList != null) {
					ShowAllPhoto.dataList.addAll(bucket.imageList);
				}
				Intent intent = new Intent(activity, ShowAllPhoto.class);
				intent.putExtra("folderName", bucket.bucketName);
				intent.putExtra("contentPosition", position);
				intent.putExtra("isHideOriginal", activity.getIntent().getBooleanExtra("isHideOriginal", false));
				// Defaults to 9 when the opening intent carried no maxCount.
				intent.putExtra("maxCount", activity.getIntent().getIntExtra("maxCount", 9));
				activity.startActivityForResult(intent, 10);
			}
		});
		return convertView;
	}
}
