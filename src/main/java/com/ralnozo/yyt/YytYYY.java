/*
 * Shows one business hall page in a web view for the logged-in member. onCreate reads the item
 * name from the launching Intent's "yytStr" extra, adds the member's id and token, and loads that
 * Yyt/Detail address with JavaScript on; the bar button only closes the screen.
 */
package com.ralnozo.yyt;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * A page of the business hall for the member (Yyt/Detail), the one the extra "yytStr" names:
 * charge, balance, minutes, orders...
 */
public class YytYYY extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyt_yyy);
		findViewById(R.id.actionbar_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		LoginUser member = AccountManager.getLoginUser();
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The token goes through Uri.encode so reserved characters in it stay part of its value.
		// The screen expects the Intent to carry extras and a member to be logged in, as both are
		// read here without a null check.
		webView.loadUrl(Conn.CCY_URL + "Yyt/Detail?Item=" + getIntent().getExtras().getString("yytStr") + "&MemID="
				+ member.getMem_ID() + "&MemToken=" + Uri.encode(member.getMem_token()));
	}
}
