/*
 * Personal centre screen that wires order shortcut icons, login and register buttons, cache
 * clearing, update checks and customer-service actions. GrzxLoadCountsTask loads pending order
 * counts once, on a background thread, in onCreate. refreshUserInfo redraws the name, buttons and
 * badges from AccountManager and AppSession.orderCounts on every resume. Order screens opened with
 * requestCode start GrzxReloadTask when they return RESULT_OK.
 */
package com.ralnozo.rideeasy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BaseUpdate;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.accounts.Login;

import java.io.File;

public class Left_grzx extends BaseActivity {

	private Button loginButton;
	private Button registerButton;
	private Button backButton;
	private ImageView loginPromptImage;
	private TextView nameText;

	private TextView pendingPayCount;
	private TextView pendingReceiveCount;

	private ImageView payIcon;
	private ImageView receiveIcon;
	private ImageView shipIcon;
	private ImageView refundIcon;
	private ImageView serviceImage;

	ProgressDialog progressDialog;

	View.OnClickListener loginButtonListener = new GrzxLoginClickListener(this);

	View.OnClickListener registerButtonListener = new GrzxRegisterClickListener(this);

	View.OnClickListener backListener = new GrzxBackClickListener(this);

	View.OnClickListener shipIconListener = new GrzxShipClickListener(this);

	View.OnClickListener receiveIconListener = new GrzxReceiveClickListener(this);

	View.OnClickListener payIconListener = new GrzxPayClickListener(this);

	String avatarPath = "";

	View.OnClickListener refundIconListener = new GrzxRefundClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);

		payIcon = (ImageView) this.findViewById(R.id.payIcon);
		payIcon.setOnClickListener(payIconListener);
		receiveIcon = (ImageView) this.findViewById(R.id.receiveIcon);
		receiveIcon.setOnClickListener(receiveIconListener);
		shipIcon = (ImageView) this.findViewById(R.id.shipIcon);
		shipIcon.setOnClickListener(shipIconListener);

		pendingPayCount = (TextView) this.findViewById(R.id.pendingPayCount);
		pendingReceiveCount = (TextView) this
				.findViewById(R.id.pendingReceiveCount);

		loginButton = (Button) findViewById(R.id.login);
		registerButton = (Button) findViewById(R.id.registor);
		loginButton.setOnClickListener(loginButtonListener);
		registerButton.setOnClickListener(registerButtonListener);

		backButton = (Button) this.findViewById(R.id.buttonBack);
		backButton.setOnClickListener(backListener);

		loginPromptImage = (ImageView) findViewById(R.id.loginPromptImage);
		nameText = (TextView) findViewById(R.id.name);

		refundIcon = (ImageView) this.findViewById(R.id.rufundIcon);
		refundIcon.setOnClickListener(refundIconListener);

		// 客服电话
		serviceImage = (ImageView) findViewById(R.id.service);

		// Runs once per creation. The badges shown on resume use whatever AppSession.orderCounts
		// holds at that moment.
		loadPendingCounts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a login or logout done elsewhere shows up when the user
		// returns.
		refreshUserInfo();
	}

	Handler refreshHandler = new GrzxRefreshHandler(this);

	final void refreshUserInfo() {
		if (AccountManager.isLogin()) {
			// && binds tighter than ||. The nickname is shown with no click action when the user
			// has neither a phone nor a WxOpenId, or already has a nickname. Otherwise the name is
			// blank and tapping it runs GrzxNameClickListener.
			if (TextUtils.isEmpty(AccountManager.getLoginUser().getMen_Phone())
					&& TextUtils.isEmpty(AccountManager.getLoginUser().getWxOpenId())
					|| !TextUtils.isEmpty(AccountManager.getLoginUser().getNickName())) {
				nameText.setText(AccountManager.getLoginUser().getNickName());
				nameText.setOnClickListener(null);
			} else {
				nameText.setText("");
				nameText.setOnClickListener(new GrzxNameClickListener(this));
			}

			loginPromptImage.setVisibility(View.INVISIBLE);

			loginButton.setVisibility(View.INVISIBLE);
			registerButton.setVisibility(View.INVISIBLE);

			// Index 0 feeds the pending-payment badge and index 1 the pending-receipt badge. An
			// empty or "0" count hides the badge.
			if (AppSession.orderCounts[0].equals("")
					|| AppSession.orderCounts[0].equals("0")) {
				pendingPayCount.setVisibility(View.INVISIBLE);
			} else {
				pendingPayCount.setVisibility(View.VISIBLE);
				int payCount = Integer.valueOf(AppSession.orderCounts[0]);
				// Counts above 99 are capped, so "150" shows 99 and "7" shows 7. Text that is not
				// a whole number makes Integer.valueOf throw.
				if (payCount > 99) {
					pendingPayCount.setText("99");
				} else {
					pendingPayCount.setText(AppSession.orderCounts[0]);
				}
			}
			if (AppSession.orderCounts[1].equals("")
					|| AppSession.orderCounts[1].equals("0")) {
				pendingReceiveCount.setVisibility(View.INVISIBLE);
			} else {
				pendingReceiveCount.setVisibility(View.VISIBLE);
				int receiveCount = Integer.valueOf(AppSession.orderCounts[1]);
				if (receiveCount > 99) {
					pendingReceiveCount.setText("99");
				} else {
					pendingReceiveCount.setText(AppSession.orderCounts[1]);
				}
			}

		} else {
			// When logged out, the login prompt and buttons show, the name is cleared and made
			// inert, and both badges are hidden.
			loginPromptImage.setVisibility(View.VISIBLE);
			nameText.setText("");
			nameText.setOnClickListener(null);
			loginButton.setVisibility(View.VISIBLE);
			registerButton.setVisibility(View.VISIBLE);
			pendingPayCount.setVisibility(View.INVISIBLE);
			pendingReceiveCount.setVisibility(View.INVISIBLE);
		}
	}

	private void loadPendingCounts() {
		try {
			new Thread(new GrzxLoadCountsTask(this)).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 清除缓存
	public void onqlhc(View v) {
		String path = FileHelper.BASE_SDCARD_IMAGES;
		// The size is measured before deleting so the alert can report how much space was freed.
		long size = FileHelper.getFolderSize(new File(path));
		FileHelper.deleteFolderFile(path, true);
		Alert.Alert_QR(this, ""
				+ FileHelper.getFormatSize(size) + "");
	}

	// 版本更新
	public void onUpdate(View v) {
		BaseUpdate checker = new BaseUpdate(this);
		checker.Get_Update();
	}

	// 客服
	private void showServiceDialog() {
		runOnUiThread(new GrzxServiceDialogTask(this));
	}

	/**
	 * Opens the dialer through the DIAL action, as a new task.
	 */
	public void onbntservicephone(View v) {
		Intent intent = new Intent("android.intent.action.DIAL",
				Uri.parse(""));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	public void onbntzxkf(View v) {
		showServiceDialog();
	}

	/**
	 * The screen is opened for a result with requestCode, so returning RESULT_OK reloads data in
	 * onActivityResult. A logged-out user is sent to Login instead.
	 */
	public void onczf(View v) {
		if (AccountManager.isLogin()) {
			try {
				Intent intent = new Intent();
				intent.setClass(this, Left_grzx_dfk.class);
				startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				e.getMessage();
			}
		} else {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
		}
	}

	/**
	 * Started without a result, so coming back from the full order list triggers no reload.
	 */
	public void onqbdd(View v) {
		if (AccountManager.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, Left_grzx_qbdd.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
		}
	}

	public void ondsh(View v) {
		if (AccountManager.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, Left_grzx_dsh.class);
			startActivityForResult(intent, requestCode);
		} else {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
		}
	}

	/**
	 * Shared by onczf and ondsh, and matched in onActivityResult.
	 */
	public int requestCode = 1;

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {

		super.onActivityResult(arg0, arg1, arg2);
		// Only a return that carries requestCode and RESULT_OK starts GrzxReloadTask on a
		// background thread.
		if (arg0 == requestCode) {
			if (arg1 == RESULT_OK) {

				try {
					new Thread(new GrzxReloadTask(this)).start();
				} catch (Exception ex) {
					progressDialog.hide();
				}
			}
		}
	}

	String phoneNumber = "";
	String userName = "";

	Handler updateHandler = new GrzxUpdateHandler(this);

}
