/*
 * Builds a footer view for lists by inflating a layout without a parent and starting an animated
 * image in it; callers read the public view field after construction.
 */
package com.ralnozo.rideeasy.bll.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnozo.rideeasy.R;

/**
 * 列表加载更多
 * 
 */
public class ListLoadMore {
	public View view;
	private Context context;

	public ListLoadMore(Context context) {
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Errors are printed and not rethrown, so view can stay null or only partly set up.
		try {
			view = LayoutInflater.from(context).inflate(R.layout.list_load_more, null);
			SimpleDraweeView list_load_image = (SimpleDraweeView) view.findViewById(R.id.list_load_image);
			DraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
					.setUri(Uri.parse("res://" + context.getPackageName() + "/2130838316")).build();
			list_load_image.setController(mDraweeController);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
