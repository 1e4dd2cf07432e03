/*
 * Runs the sign-in screen: an account and password login done on a worker thread, plus QQ and
 * WeChat third-party login through the Tencent SDKs, with the agreement checkbox checked only on
 * the password path. The password path first fetches the socket host and port and stores them,
 * then posts the credentials; the worker writes the reply into the shared result field and signals
 * handler, which parses it on the main thread. The QQ path needs qqLogin to create mTencent before
 * onActivityResult hands the SDK result to BaseUiListener, whose worker thread fetches the QQ
 * profile and then calls the server's third-party login. A successful login on either path saves
 * the user through AccountManager and closes the screen.
 */
package com.ralnozo.rideeasy.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.push.SocketState;
import com.ralnozo.rideeasy.util.InputSofterUtil;
import com.ralnozo.rideeasy.webView.WebViewActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Login extends BaseActivity {
	private CheckBox cb_agree;
	private TextView tv_agreement;
	private EditText name;
	private EditText password;
	/**
	 * Loading overlay, shown while the password login runs and hidden by the handler on every
	 * outcome.
	 */
	private RelativeLayout RelativeLayoutJiazai;
	Button btn_left;
	private Tencent mTencent; 
	/**
	 * Written by the login worker thread just before it signals handler, then read in
	 * handleMessage; null or empty means the login produced no reply.
	 */
	private  String result;
	/**
	 * Kept as one instance because qqLogin passes it to the SDK and onActivityResult must hand
	 * results to the same listener.
	 */
	private BaseUiListener baseUiListener = new BaseUiListener();
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it again, so it can be dismissed without waiting for the
		// reply.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.GONE);
			}
		});
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		name = (EditText) findViewById(R.id.name);
		password = (EditText) findViewById(R.id.password);
		
		findViewById(R.id.login_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputSofterUtil.hideInputSofte(Login.this, name);
				// Returning false leaves the touch unconsumed, so child views still receive it
				// after the keyboard is hidden.
				return false;
			}
		});
		
		//用户协议
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		String yhxyStr = "乘车易《用户协议》和《隐私政策》 ";
		SpannableStringBuilder builder = new SpannableStringBuilder(yhxyStr);
		TextViewSpan1 span1 = new TextViewSpan1();
		// Spans use exclusive end indices into yhxyStr: 3 to 9 covers the six characters of the
		// first bracketed title (indices 3 through 8), and 10 to 16 covers the second (indices 10
		// through 15), skipping the joining character at 9.
		builder.setSpan(span1, 3, 9,
		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		TextViewSpan2 span2 = new TextViewSpan2();
		builder.setSpan(span2,10, 16,
		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_agreement.setText(builder);
		// ClickableSpan only receives taps when the TextView has LinkMovementMethod; the
		// transparent highlight removes the tap highlight colour.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		tv_agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
	}

	
	@Override
	protected void onResume() {
		try {
			// Any return to this screen while a user is already logged in closes it at once.
			if(AccountManager.isLogin()){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The QQ SDK delivers the login outcome to baseUiListener through this call; without it
		// onComplete is never invoked.
		Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
	}


	/**
	 * 第三方登录（微信）
	 * @param view
	 */
	public void wxLogin(View view){
		IWXAPI api = WXAPIFactory.createWXAPI(Login.this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID"); 
		final SendAuth.Req req = new SendAuth.Req();

		//授权相关设置
		req.scope = "snsapi_userinfo";
		req.state = "ralnozo_login_state";
		api.sendReq(req);
		// The activity closes right after sending the request, so the WeChat authorization reply
		// is not handled here.
		finish();
	}
	/**
	 * 第三方登录（QQ）
	 * @param view
	 */
	public void qqLogin(View view){
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		//先退出
		mTencent.logout(getApplicationContext());
		//判断是否登录
		if(!mTencent.isSessionValid()){
			mTencent.login(this, "all", baseUiListener);
		}
	}


	/**
	 * Used from the background thread of the QQ flow, so finish is posted to the UI thread.
	 */
	private void finishActivity(){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try {
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}
	/**
	 * 注册或直接登录
	 */
	private void registerAndLogin(){
		LoginUser loginUser = AccountManager.getLoginUser();
		// Sent as the nickname when encoding throws, for example when getUserInfo left the
		// nickname null.
		String nickname = "QQ";
		try {
			nickname = URLEncoder.encode(loginUser.getMem_NickName(),"utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String sokcetResult = BllHttpGet.sendIMUrl("Home/GetSocketSetModel");
		// Without a socket reply the third-party login is not attempted at all.
		if(TextUtils.isEmpty(sokcetResult)){
			showToastOnActivity("网络错误");
		}else{
			try {
				// Unlike onbntDL, a malformed socket reply is only logged here and the login
				// request is still sent.
				JSONObject socketJsonObject = new JSONObject(sokcetResult).getJSONObject("options");
				SocketConn.HOST = socketJsonObject.getString("IP");
				SocketConn.PORT = socketJsonObject.getInt("Point");
				SocketState.saveSocketStatePreferences(getApplicationContext());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The query is built by concatenation, and only the nickname is URL-encoded; openID
			// and sex go in as they are.
			String result = BllHttpGet.sendccy("DoLoginByThirdParty?openID="+loginUser.getQqOpenId()+"&sex="+loginUser.getSex()+"&nickName="+nickname+"&platform=QQ&type=android");
			if(!TextUtils.isEmpty(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Success fills the existing shared LoginUser, so the QQ token and openid set
					// in onComplete stay on it when it is saved.
					if("Success".equals(jsonObject.optString("Result"))){	
						JSONObject userjj = jsonObject.optJSONObject("MemInfoModel");
						loginUser.setMem_ID(userjj.getInt("ID"));
						loginUser.setID(userjj.getString("ID"));
						loginUser.setMen_Phone(userjj.getString("Account"));
						loginUser.setLoginName(userjj.getString("Account"));
						loginUser.setMem_token(userjj.getString("Token"));
						loginUser.setMem_NickName(userjj.getString("NickName"));
						loginUser.setGender(userjj.getInt("Gender"));
						loginUser.setNickName(userjj.getString("NickName"));
						loginUser.setRemark(userjj.getString("Remark"));
						loginUser.setSignature(userjj.getString("Signature"));
						loginUser.setLoginToken(userjj.getString("Token"));
						loginUser.setHeadImg(userjj.getString("HeadImg"));
						loginUser.setBirthdayDate(userjj.getString("BirthDay"));
						loginUser.setConstellations(userjj.getString("Constellation"));
						loginUser.setHometown(userjj.getString("BirthPlace"));
						loginUser.setLovestate(userjj.getString("LoveStatus"));
						loginUser.setCon(userjj.getInt("Con"));
						loginUser.setPhotos(userjj.getString("Picalbum"));
						loginUser.setVIP(userjj.optInt("IsVIP"));
						AccountManager.saveLoginUserToSharedPreferences(this);
						finishActivity();
					}else if("ThirdParty".equals(jsonObject.optString("Result"))){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(Login.this,WXBindPhone.class);
								startActivity(intent);
							}
						});
						finishActivity();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		try {
			LoginUser loginUser = AccountManager.getLoginUser();
			// Uses the access token and openid that onComplete stored on the shared LoginUser
			// before starting this thread.
			String result = BllHttpGet.sendOtherUrl("https://graph.qq.com/user/get_user_info?" +
					"access_token=" + loginUser.getQqAccessToken() + 
					"&openid=" + loginUser.getQqOpenId() +
					"&oauth_consumer_key=" + "YOUR_QQ_APP_ID");
			if(!TextUtils.isEmpty(result)){
				try{
					JSONObject jsonObject = new JSONObject(result);
					loginUser.setMem_NickName(jsonObject.getString("nickname"));
					// Gender text maps 男 to 1 and 女 to 2; any other value leaves sex unchanged.
					if("男".equals(jsonObject.getString("gender"))){
						loginUser.setSex(1);
					}else if("女".equals(jsonObject.getString("gender"))){
						loginUser.setSex(2);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 提示
	 * @param text
	 */
	private void showAlert(String text){
		Alert.Alert_QR(Login.this, text);
	}
	/**
	 * 登录
	 * @param view
	 */
	public void onbntDL(View view) {
		// Checks run in order: agreement first, then empty account or password, and only then is
		// the network started.
		if (!cb_agree.isChecked()){
			showAlert("请阅读并同意乘车易注册协议");	
		} else {
			if (name.getText().toString().equals("")
					|| password.getText().toString().equals("")) {
				Alert.Alert_QR(this, "帐号密码不能为空");
			} else {
				try {
					// The overlay is shown before the thread starts; handleMessage hides it
					// whether the login succeeds, fails or errors.
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								//获取通信服务地址
								String sokcetResult = BllHttpGet.sendIMUrl("Home/GetSocketSetModel");
								if(TextUtils.isEmpty(sokcetResult)){
									showToastOnActivity("网络错误");
								}else{
									// A malformed socket reply throws here, skipping the login and
									// reaching the catch, which clears result and still signals
									// the handler so the overlay is hidden.
									JSONObject jsonObject = new JSONObject(sokcetResult).getJSONObject("options");
									SocketConn.HOST = jsonObject.getString("IP");
									SocketConn.PORT = jsonObject.getInt("Point");
									SocketState.saveSocketStatePreferences(getApplicationContext()); 
									//登录
									// a form POST, so the password stays out of the URL
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new NameValuePair("phone", name.getText().toString()));
									params.add(new NameValuePair("pwd", password.getText().toString()));
									params.add(new NameValuePair("type", "android"));
									// result must be assigned before the message is sent, since
									// handleMessage reads only the field and ignores the message
									// contents.
									result = BllHttpPost.sendccy("DoLogin", params);
									Message m = handler.obtainMessage();
									handler.sendMessage(m);
								}
							} catch (Exception e) {
								e.printStackTrace();
								result = null;
								showToastOnActivity("网络错误");
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				} catch (Throwable ex) {
					ex.printStackTrace();
					RelativeLayoutJiazai.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		// 处理登录接口返回结果
		public void handleMessage(Message msg) {
			try {

				// An empty result, such as the null set by the worker's catch, only hides the
				// overlay.
				if (!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Every Result other than Error counts as success; if MemInfoModel is
						// missing, userjj is null, the exception is caught and the overlay is
						// still hidden below.
						if (jsonObject.optString("Result").equals("Error")) {
							Alert.Alert_QR(Login.this, jsonObject.optString("Tip"));
							RelativeLayoutJiazai.setVisibility(View.GONE);
							
						} else {
							//登陆成功处理
							JSONObject userjj = jsonObject.optJSONObject("MemInfoModel");
							LoginUser loginUser = new LoginUser();
							loginUser.setMem_ID(userjj.getInt("ID"));
							loginUser.setID(userjj.getString("ID"));
							loginUser.setMen_Phone(userjj.getString("Account"));
							loginUser.setLoginName(userjj.getString("Account"));
							loginUser.setMem_token(userjj.getString("Token"));
							loginUser.setMem_NickName(userjj.getString("NickName"));							
							loginUser.setGender(userjj.getInt("Gender"));
							loginUser.setNickName(userjj.getString("NickName"));
							loginUser.setRemark(userjj.getString("Remark"));
							loginUser.setSignature(userjj.getString("Signature"));
							loginUser.setLoginToken(userjj.getString("Token"));
							loginUser.setHeadImg(userjj.getString("HeadImg"));
							loginUser.setBirthdayDate(userjj.getString("BirthDay"));
							loginUser.setConstellations(userjj.getString("Constellation"));
							loginUser.setHometown(userjj.getString("BirthPlace"));
							loginUser.setLovestate(userjj.getString("LoveStatus"));
							loginUser.setCon(userjj.getInt("Con"));
							loginUser.setPhotos(userjj.getString("Picalbum"));
							
							
							loginUser.setVIP(userjj.optInt("IsVIP"));
							// Setting the user before saving is needed because
							// saveLoginUserToSharedPreferences is passed only the activity, not
							// the user.
							AccountManager.setLoginUser(loginUser);
							AccountManager.saveLoginUserToSharedPreferences(Login.this);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					RelativeLayoutJiazai.setVisibility(View.GONE);
				} else {
					RelativeLayoutJiazai.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 注册
	 * @param view
	 */
	public void onbntZC(View view) {
		startActivity(new Intent(Login.this, Registration.class));
	}
	/**
	 * 忘记密码
	 * @param view
	 */
	public void onwjmm(View view) {
		try {
			Intent intent = new Intent();
			intent.setClass(Login.this, ForgetPassword.class);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	/**
	 * 用户授权监听
	 *
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object arg0) {
			try {
				// The QQ SDK result is expected to be a JSONObject; a wrong type or a missing key
				// is caught and the flow stops without a message.
				JSONObject jsonObject = (JSONObject) arg0;
				final String accessToken = jsonObject.getString("access_token");
				String expiresIn = jsonObject.getString("expires_in");
				String openid = jsonObject.getString("openid");
				LoginUser loginUser = AccountManager.getLoginUser();
				loginUser.setQqAccessToken(accessToken);
				// expires_in is in seconds and is stored as an absolute time in milliseconds:
				// "7200" at currentTimeMillis 1,000,000 gives 1,000,000 + 7,200,000 = 8,200,000.
				loginUser.setQqExpiresIn(String.valueOf(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000));
				loginUser.setQqOpenId(openid);
				mTencent.setAccessToken(accessToken,  expiresIn);
				mTencent.setOpenId(openid);
				// Network calls run off the main thread, and getUserInfo must come first because
				// registerAndLogin reads the nickname and sex it sets.
				new Thread(new Runnable() {
					@Override
					public void run() {
						getUserInfo();
						registerAndLogin();
					}
				}).start();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError arg0) {

		}

		@Override
		public void onCancel() {

		}

	}
	/**
	 * Styles the privacy-policy span in the bottom_red colour without underline and opens it in
	 * WebViewActivity with its url and title extras.
	 */
	private class TextViewSpan2 extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().
			getColor(R.color.bottom_red));
			ds.setUnderlineText(false);
		}
			@Override
		public void onClick(View widget) {
			Intent intent = new Intent(Login.this, WebViewActivity.class);
			intent.putExtra("url", "http://wap.appsite.example/ys/p.html");
			intent.putExtra("title", "隐私政策");
			startActivity(intent);
		}
	}

/**
 * Same styling as TextViewSpan2, but opens the user-agreement page.
 */
private class TextViewSpan1 extends ClickableSpan {
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(getResources().
		getColor(R.color.bottom_red));
		ds.setUnderlineText(false);
	}
		@Override
	public void onClick(View widget) {
		Intent intent = new Intent(Login.this,
		WebViewActivity.class);
		intent.putExtra("url",
		"http://wap.appsite.example/ys/policy/");
		intent.putExtra("title", "用户协议");
		startActivity(intent);
	}
}
}
