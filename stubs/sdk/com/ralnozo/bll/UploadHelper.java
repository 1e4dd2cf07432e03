/*
 * Stand-in for UnionPay (a billing service, not rebuilt): the UnionPay plug-in is not here.
 * upload, start and pay hand the trade to the plug-in's pay screen (PayActivity below), which
 * answers the asking screen's onActivityResult with pay_result "cancel", as the plug-in does when
 * its user leaves: the order stays unpaid.
 */
package com.ralnozo.bll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UploadHelper {
	/** The request code the plug-in's answer comes back with. */
	public static final int REQUEST_CODE = 10;

	private final Activity activity;

	public UploadHelper(Activity activity) {
		this.activity = activity;
	}

	public void upload(String trade) {
		pay(trade);
	}

	public void start(String trade) {
		pay(trade);
	}

	/** Pays the trade (its number or the server's pay information). */
	public void pay(String trade) {
		activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("tn", trade), REQUEST_CODE);
	}

	/** The plug-in's pay screen: it answers at once. */
	public static class PayActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
			finish();
		}
	}
}
