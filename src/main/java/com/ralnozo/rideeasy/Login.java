/*
 * Sign-in screen offering account-and-password, WeChat and QQ login. Account login checks the two
 * fields, shows a cancelable progress dialog and runs LoginTask on a worker thread; dismissLoading
 * later closes the dialog on the UI thread. QQ login goes through Tencent with qqListener, whose
 * result reaches this activity via onActivityResult. fetchQqUserInfo and loginByThirdParty fill
 * the shared AppSession user from QQ's profile API and from the server. onResume closes the screen
 * once AppSession reports a logged-in user.
 */
package com.ralnozo.rideeasy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ralnozo.bll.AlertHelper;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bll.DebugLog;
import com.ralnozo.model.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Login extends BaseActivity {
	String statusMessage = "";
	EditText accountInput, passwordInput;
	ProgressDialog loginDialog;
	Button loginButton;
	Tencent qqApi;
	String accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		loginButton = (Button) findViewById(R.id.button1);
		loginButton.setOnClickListener(loginClickListener);
		accountInput = (EditText) findViewById(R.id.editText6);
		passwordInput = (EditText) findViewById(R.id.passwordText);

		// Touching the background hides the soft keyboard for the focused field; returning false
		// lets the touch go on to other handlers.
		findViewById(R.id.loginLayout).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						View focus = Login.this.getCurrentFocus();
						if (focus != null)
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(focus.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						return false;
					}

				});
	}

	@Override
	protected void onResume() {
		try {
			// Checked on every resume so the screen closes once a login by any route has
			// completed.
			if (AppSession.isLoggedIn()) {
				finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result of the QQ login activity to Tencent, which delivers it to
		// qqListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
	}

	public void wxLogin(View view) {
		final IWXAPI WXapi = WXAPIFactory
				.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		WXapi.registerApp("YOUR_WECHAT_APP_ID");
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "app_login_state";
		WXapi.sendReq(req);

		// Once the WeChat request is sent this screen closes at once instead of waiting for a
		// reply here.
		finish();
	}

	public void qqLogin(View view) {
		qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// Logging out first clears any earlier QQ session, so isSessionValid is false and a fresh
		// login starts.
		qqApi.logout(getApplicationContext());
		if (!qqApi.isSessionValid())
			qqApi.login(this, "all", qqListener);
	}

	final void dismissLoading() {
		runOnUiThread(new LoginDismissTask(this));
	}

	final void loginByThirdParty() {
		UserInfo user = AppSession.getUser();
		String nickname = "QQ";

		try {
			// The nickname stays "QQ" if encoding throws, for example when the stored nickname is
			// null.
			nickname = URLEncoder.encode(user.getNickName(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String requestUrl = "LoginByThirdParty?OpenID=" + user.getOpenId()
				+ "&Sex=" + user.getSex() + "&NickName=" + nickname
				+ "&Platform=QQ";
		String response = DebugLog.request(requestUrl);

		// The user is updated only when options.Result is "Success"; member id, nickname, token
		// and phone are then copied from the MenberInfo object. A parse error is printed and stops
		// the remaining updates.
		if (!TextUtils.isEmpty(response))
			try {
				JSONObject json = new JSONObject(response)
						.getJSONObject("options");
				if ("Success".equals(json.getString("Result"))) {
					json = json.getJSONObject("MenberInfo");
					user.setMemId(json.getInt("Mem_ID"));
					user.setNickName(json.getString("Mem_NickName"));
					user.setToken(json.getString("Mem_Token"));
					user.setPhone(json.getString("Men_Phone"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	final void fetchQqUserInfo() {
		try {
			UserInfo user = AppSession.getUser();
			String requestUrl = "https://graph.qq.com/user/get_user_info?access_token="
					+ user.getAccessToken()
					+ "&openid="
					+ user.getOpenId()
					+ "&oauth_consumer_key=YOUR_QQ_APP_ID";
			String response = DebugLog.requestFullUrl(requestUrl);
			if (!TextUtils.isEmpty(response))
				try {
					JSONObject json = new JSONObject(response);
					user.setNickName(json.getString("nickname"));
					// Only these two gender strings change sex, to 1 and 2; any other value leaves
					// it as it was.
					if ("男".equals(json.getString("gender")))
						user.setSex(1);
					else if ("女".equals(json.getString("gender")))
						user.setSex(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created at construction, so it is ready when qqLogin or onActivityResult use it.
	 */
	private QQLoginListener qqListener = new QQLoginListener(this);

	View.OnClickListener loginClickListener = new LoginClickListener(this);
	Handler loginHandler = new LoginHandler(this);
	Handler thirdPartyHandler = new ThirdPartyLoginHandler(this);

	public void onbntDL(View v) {
		// Both fields must be non-empty; otherwise an alert is shown and no request starts.
		if (accountInput.getText().toString().equals("")
				|| passwordInput.getText().toString().equals("")) {
			AlertHelper.show(this, "帐号密码不能为空");
			return;
		}

		try {
			loginDialog = ProgressDialog.show(this, "登录", "数据加载中……");
			loginDialog.setCancelable(true);
			new Thread(new LoginTask(this)).start();
		} catch (Exception ex) {
			loginDialog.hide();
		}
	}

	public void onbntZC(View view) {
		startActivity(new Intent(this, Registration.class));
	}

	public void onwjmm(View view) {
		try {
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, ForgetPassword.class);
			this.startActivity(mainIntent);
		} catch (Exception e) {
			e.getMessage();
		}
	}

}
