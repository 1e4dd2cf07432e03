/*
 * Backs one page of the face grid: it takes the values of IMApplication's face map in that map's
 * value order, keeps the slice for the given page, and adds the delete image last.
 */
package com.ralnozo.rideeasy.customserver.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.IMApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the face panel: IMApplication.NUM faces of the page, then the delete key (cell NUM).
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> faces = new ArrayList<Integer>();

	public FaceAdapter(Context context, int page) {
		this.context = context;
		List<Integer> all = new ArrayList<Integer>(IMApplication.getInstance().getFaceMap().values());
		// Example, if NUM were 20: page 1 takes indexes 20 to 39, a short last page takes what is
		// left, and a page past the end holds only the delete cell.
		int start = page * IMApplication.NUM;
		for (int i = start; i < start + IMApplication.NUM && i < all.size(); i++) {
			faces.add(all.get(i));
		}
		faces.add(R.drawable.face_delete);
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are reused as they come; each call sets the image again, so a reused cell never
		// keeps an old face.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.face_grid_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.face_grid_item_image);
		image.setImageResource(faces.get(position));
		return convertView;
	}
}
