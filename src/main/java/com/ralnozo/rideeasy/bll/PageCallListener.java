package com.ralnozo.rideeasy.bll;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

/**
 * A dialog's button that answers the screen's page: the dialog is dismissed, then the page runs the
 * call given (a "javascript:" address), or loads again where none is given.
 */
public class PageCallListener implements View.OnClickListener {
	private final Dialog dialog;
	private final WebView webView;
	private final String call;

	public PageCallListener(Dialog dialog, WebView webView, String call) {
		this.dialog = dialog;
		this.webView = webView;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (call == null) {
			webView.reload();
		} else {
			webView.loadUrl(call);
		}
	}
}
