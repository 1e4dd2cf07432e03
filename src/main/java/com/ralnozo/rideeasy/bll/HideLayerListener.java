package com.ralnozo.rideeasy.bll;

import android.view.View;

/**
 * A tap on a layer over a screen (its loading layer, an open menu) puts it away (to the
 * visibility given).
 */
public class HideLayerListener implements View.OnClickListener {
	private final View layer;
	private final int visibility;

	public HideLayerListener(View layer, int visibility) {
		this.layer = layer;
		this.visibility = visibility;
	}

	@Override
	public void onClick(View v) {
		layer.setVisibility(visibility);
	}
}
