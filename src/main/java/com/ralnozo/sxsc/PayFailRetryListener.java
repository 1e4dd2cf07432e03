/*
 * Closes the failure dialog and starts the payment again by the activity's current payType,
 * reusing the pending order id or address from the last try.
 */
package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** The failed payment's retry button: the same way of paying again. */
class PayFailRetryListener implements View.OnClickListener {
	private final SCSC_MallComByIDlist activity;
	private final Dialog dialog;

	PayFailRetryListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		// Values 1 and 2 each pick their own alert. Any other value, 0 included, falls to the AP
		// alert with the order id.
		if (activity.payType == 1) {
			activity.Alert_QX_QR_WP(activity.pendingOrderId);
		} else if (activity.payType == 2) {
			activity.Alert_QX_QR_UP(activity.pendingAddress);
		} else {
			activity.Alert_QX_QR_AP(activity.pendingOrderId);
		}
	}
}
