package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/** A tap on the delivery address's loading cover takes it away. */
class MemberAddsListRootClickListener extends HideLayerListener {

	MemberAddsListRootClickListener(SXSC_MemberAddsList activity) {
		super(activity.rootLayout, View.GONE);
	}
}
