/*
 * Runs off the UI thread. It fetches the member's addresses over HTTP and works out the default's
 * place with MemberAddsListEditHandler.defaultPlace. It then moves to the UI thread to act on the
 * reply.
 */
package com.ralnozo.sxsc;

import android.view.View;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;

/** Asks the server for the member's delivery addresses and hands the default one's place to the settlement's page. */
class EditAddressRunnable implements Runnable {
	private final SCSC_MallComByIDlist activity;

	EditAddressRunnable(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final String result = BllHttpGet.sendccy("GetMemberAdds?MemToken=" + AccountManager.getLoginUser().getMem_token());
		final int place = MemberAddsListEditHandler.defaultPlace(result);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The token check comes first, so a lost login goes to TokenError rather than to
				// the missing-address alert that place 0 would bring.
				if (result.contains("\"TokenError\"")) {
					activity.TokenError();
				} else if (place == 0) {
					new EditAddressErrorRunnable(activity).run();
				} else {
					activity.backLayout.setVisibility(View.GONE);
					activity.webView.loadUrl("javascript:getEditId(" + AccountManager.getLoginUser().getMem_ID() + "," + place + ")");
				}
			}
		});
	}
}
