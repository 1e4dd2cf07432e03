package com.ralnozo.sxsc;

import android.view.View;

/** The settlement found no delivery address to take. */
class EditAddressErrorRunnable implements Runnable {
	private final SCSC_MallComByIDlist activity;

	EditAddressErrorRunnable(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.backLayout.setVisibility(View.GONE);
		activity.Alert_QX_QR_A("没有可用的收货地址，请先新增收货地址");
	}
}
