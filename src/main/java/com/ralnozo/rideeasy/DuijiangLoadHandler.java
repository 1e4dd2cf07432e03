package com.ralnozo.rideeasy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralnozo.rideeasy.bll.Alert;

/**
 * The addresses are loaded: the member picks the one the prize goes to.
 */
class DuijiangLoadHandler extends Handler {
	private final Left_grzx_zjxx_dj activity;

	DuijiangLoadHandler(Left_grzx_zjxx_dj activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		if (msg.what == 1) {
			activity.startActivityForResult(new Intent(activity, Left_grzx_dzgl.class).putExtra("Post_id", 1),
					activity.request_Code);
		} else {
			Alert.Alert_QR(activity, "收货地址加载失败");
		}
	}
}
