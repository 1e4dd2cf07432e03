package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

/** Picks the member's default delivery address on the page, or asks for one. */
class MemberAddsListEditHandler extends Handler {
	private final SXSC_MemberAddsList activity;

	MemberAddsListEditHandler(SXSC_MemberAddsList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		int place = defaultPlace(activity.resultText);
		if (place == 0) {
			activity.Alert_QX_QR_A("请先新增收货地址");
		} else {
			activity.webView.loadUrl("javascript:getEditId(" + place + ")");
		}
	}

	/** The place (1, 2...) of the default address in the server's list (GetMemberAdds), else the first's; 0 when there is none. */
	static int defaultPlace(String result) {
		try {
			JSONArray options = new JSONObject(result).getJSONArray("options");
			for (int i = 0; i < options.length(); i++) {
				if (options.getJSONObject(i).optInt("IsDefault") == 1) {
					return i + 1;
				}
			}
			return options.length() > 0 ? 1 : 0;
		} catch (Exception e) {
			return 0;
		}
	}
}
