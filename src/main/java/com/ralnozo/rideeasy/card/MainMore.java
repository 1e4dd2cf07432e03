/*
 * Shows a grid of image tiles and routes each tap through one onClick switch on the view id.
 * bindViews looks up the five tiles and makes this activity their listener, so it must run after
 * setContentView. A tile can open a web page in an outside viewer, show the menu, show a toast, or
 * launch another app or offer to download it. The menu layout starts invisible. showMenu reveals
 * it and, on first use, starts MainMoreLoadTask on a background thread. refreshUi posts
 * MainMoreRefreshTask onto the UI thread for callers on other threads.
 */
package com.ralnozo.rideeasy.card;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

import java.util.List;

public class MainMore extends BaseActivity implements View.OnClickListener {

	// 返回按钮
	Button backButton;

	RelativeLayout menuLayout;

	// 菜单
	private ImageView ticketImage;
	

	private ImageView moreImage;
	private ImageView queryImage;
	private ImageView toastImage;
	private ImageView downloadImage;

	/**
	 * The flag is set on the UI thread before the thread starts. Repeat taps on the menu tile then
	 * show the layout without starting a second load.
	 */
	boolean downloadStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more);
		// 初始化页面控件
		backButton = (Button) this.findViewById(R.id.carddetail_btn_back);
		backButton.setOnClickListener(backListener);
		TextView titleLabel = (TextView) this
				.findViewById(R.id.cardtitle_tv_title);
		titleLabel.setText("更多");
		this.bindViews();
		menuLayout = (RelativeLayout) this
				.findViewById(R.id.carddetail_layout_menu);
		// The menu stays hidden until the menu tile calls showMenu.
		menuLayout.setVisibility(View.INVISIBLE);
		menuLayout.setOnClickListener(new MainMoreMenuListener(this));
	}

	private void bindViews() {
		ticketImage = (ImageView) findViewById(R.id.imgNumber12306);
		moreImage = (ImageView) findViewById(R.id.more_img_more);
		queryImage = (ImageView) findViewById(R.id.more_img_query);
		toastImage = (ImageView) findViewById(R.id.more_img_toast);
		downloadImage = (ImageView) findViewById(R.id.more_img_download);
		ticketImage.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		queryImage.setOnClickListener(this);
		toastImage.setOnClickListener(this);
		downloadImage.setOnClickListener(this);
	}


	/**
	 * The package id that the download tile checks for and launches.
	 */
	private final String newsPackage = "com.aheading.news.shenyangrb2";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgNumber12306:
			Intent ticketIntent = new Intent("android.intent.action.VIEW");
			Uri ticketUri = Uri.parse("http://www.12306.cn");
			ticketIntent.setData(ticketUri);
			startActivity(ticketIntent);
			break;
		case R.id.more_img_more:
			showMenu();
			break;
		case R.id.more_img_query:
			Intent queryIntent = new Intent("android.intent.action.VIEW");
			// The address goes through Conn.toServer before parsing, and the viewer opens whatever
			// that returns.
			Uri queryUri = Uri.parse(Conn.toServer("http://203.0.113.10/searchsys/"));
			queryIntent.setData(queryUri);
			startActivity(queryIntent);
			break;
		case R.id.more_img_toast:
			// 敬请期待
			Toast.makeText(this, getResources().getString(R.string.slowtip),
                Toast.LENGTH_SHORT).show();
			break;
		case R.id.more_img_download:
			// If the app is installed it is launched directly. Otherwise the download page opens
			// in the viewer.
			if (isAppInstalled(this, newsPackage)) {
				launchNewsApp();
			} else {
				Intent newsIntent = new Intent("android.intent.action.VIEW");
				Uri newsUri = Uri.parse("http://www.aheading.com/qiancheng/down/syrb/downLoad/syrb.html");
				newsIntent.setData(newsUri);
				startActivity(newsIntent);
			}
			break;

		}
	}




	// 返回监听
	View.OnClickListener backListener = new MainMoreBackListener(this);

	final void refreshUi() {
		runOnUiThread(new MainMoreRefreshTask(this));
	}

	private void showMenu() {
		menuLayout.setVisibility(View.VISIBLE);
		if (!downloadStarted) {
			downloadStarted = true;
			new Thread(new MainMoreLoadTask(this)).start();
		}
	}

	// 检查APP是否安装
	private boolean isAppInstalled(Context context, String appName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		// Flag 0 asks for no extra package details. Only the names are compared, ignoring case,
		// and the loop stops at the first match.
		List<PackageInfo> appList = pm.getInstalledPackages(0);
		for (int i = 0; i < appList.size(); i++) {
			String pn = appList.get(i).packageName;
			if (pn.equalsIgnoreCase(appName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	// 启动新闻客户端APP
	private void launchNewsApp() {
		PackageManager manager = this.getPackageManager();
		// This is null when the package has no launchable activity, and the tap then does nothing.
		Intent openNewsIntent = manager.getLaunchIntentForPackage(newsPackage);
		if (null != openNewsIntent) {
			startActivity(openNewsIntent);
		}
	}

}
