/*
 * Launch screen that sets up shared SDKs and session state, checks connectivity and then starts
 * background work. onCreate initialises resources, the map SDK, analytics and cookies, registers a
 * connectivity receiver that onDestroy removes again, and classifies the network as NETWORK_NONE,
 * NETWORK_WAP or NETWORK_NET. With no network it only shows an alert and hides the splash;
 * otherwise it animates the splash, tries an automatic sign-in from the stored session and starts
 * PreloadTask on a new thread. syncAccounts chooses between a login thread and an account sync
 * thread from the network type and the stored account list.
 */
package com.ralnozo.rideeasy;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.SDKInitializer;
import com.ralnozo.bll.AlertHelper;
import com.ralnozo.bll.AppPaths;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.model.UserInfo;
import com.ralnozo.rideeasy.wxapi.WXLogin;
import com.ralnozo.selectphoto.util.ResourceUtil;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

public class Load extends BaseActivity {
	RelativeLayout splashLayout;
	String statusText = "";
	private ImageView splashImage;
	/**
	 * Field initialisers run at construction, so the receiver exists before onCreate registers it.
	 */
	private LoadNetworkReceiver networkReceiver = new LoadNetworkReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These initialisers run before the layout is inflated and before the session helpers
		// below are used.
		ResourceUtil.init(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.load);
		AppSession.appContext = getApplicationContext();
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		CookieSyncManager.createInstance(Load.this);
		CookieSyncManager.getInstance().startSync();
		// Session cookies left from a previous run are dropped at each launch.
		CookieManager.getInstance().removeSessionCookie();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
		splashLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		splashImage = (ImageView) findViewById(R.id.imageView1);
		checkNetworkType();
		// With no active network checkNetworkType leaves networkType at its initial 0, which
		// equals NETWORK_NONE.
		if (networkType == NETWORK_NONE) {
			AlertHelper.show(this, "当前网络不可用！");
			splashLayout.setVisibility(View.GONE);
		} else {
			splashLayout.setVisibility(View.VISIBLE);
			startSplashAnimation();
			autoLogin();
			preloadData();
		}
	}

	Handler updateHandler = new LoadUpdateHandler(this);
	Handler jumpHandler = new LoadJumpHandler(this);
	/**
	 * Starts at NETWORK_NONE (0) and is only changed by checkNetworkType.
	 */
	int networkType = 0;
	final static int NETWORK_NONE = 0;
	final static int NETWORK_WAP = 1;
	final static int NETWORK_NET = 2;

	private void autoLogin() {
		try {
			AppSession.loadSession();
			UserInfo user = AppSession.getUser();
			// Another route is tried only when no token is stored: a stored WeChat union id opens
			// WXLogin, else a stored QQ open id restores the Tencent session with its access token
			// and expiry. Any exception, such as a null user, is printed and launch continues.
			if (TextUtils.isEmpty(user.getToken())) {
				if (!TextUtils.isEmpty(user.getWxUnionId()))
					startActivity(new Intent(this, WXLogin.class));
				else if (!TextUtils.isEmpty(user.getOpenId())) {
					Tencent tx = Tencent.createInstance(
							"YOUR_WECHAT_APP_ID", getApplicationContext());
					tx.setOpenId(user.getOpenId());
					tx.setAccessToken(user.getAccessToken(), user.getExpireTime());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void preloadData() {
		try {
			new Thread(new PreloadTask(this)).start();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			this.unregisterReceiver(networkReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * True only if the list is non-null, non-empty and every entry is non-empty and passes
	 * AppPaths.isValid; for ["a", ""] the loop stops at index 1 and returns false, and an empty
	 * list returns false.
	 */
	private boolean areAccountsValid() {
		boolean valid = false;
		if (AppSession.accountList != null
				&& AppSession.accountList.size() != 0) {
			for (int i = 0; i < AppSession.accountList.size(); ++i) {
				if (!TextUtils.isEmpty(AppSession.accountList.get(i))
						&& AppPaths.isValid(AppSession.accountList.get(i))) {
					valid = true;
					continue;
				}
				valid = false;
				break;
			}
		}
		return valid;
	}

	final void syncAccounts() {
		// A slow WAP connection or any invalid account sends the user through the login thread;
		// otherwise each account is saved with its list index before the sync task starts.
		if (networkType == NETWORK_WAP || !areAccountsValid())
			startLoginThread();
		else {
			for (int i = 0; i < AppSession.accountList.size(); ++i)
				AppPaths.save(AppSession.accountList.get(i), i);
			try {
				new Thread(new SyncAccountsTask(this)).start();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	final void startWorkThread() {
		new Thread(new WorkTask(this)).start();
	}

	private void startLoginThread() {
		new Thread(new StartLoginTask(this)).start();
	}

	public void checkNetworkType() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// Any active network counts as NETWORK_NET unless it is mobile with a GPRS, EDGE or CDMA
		// subtype; a mobile LTE connection, for example, stays NETWORK_NET.
		if (networkInfo != null) {
			networkType = NETWORK_NET;
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// slow mobile networks count as WAP
				switch (networkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					networkType = NETWORK_WAP;
					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Back exits the whole process: after finish the analytics agent is told the process
			// is ending, then System.exit(0) stops it.
			finish();
			MobclickAgent.onKillProcess(this);
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void startSplashAnimation() {
		Animation scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.splash);
		splashImage.setAnimation(scaleAnimation);
	}
}
