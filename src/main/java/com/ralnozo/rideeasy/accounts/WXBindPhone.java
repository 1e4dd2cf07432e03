/*
 * Binds a phone number to an account that signed in through WeChat or QQ. On creation it fills the
 * phone field from the SIM line number, and it takes the platform and open id from the stored
 * login user. Tapping the code label asks the server on a background thread whether the phone is
 * bound. The reply's Status decides whether the password field is shown and whether a one-minute
 * countdown disables the label. Submitting posts the phone, code, send id, open id and password,
 * copies the returned member data into the login user, saves it, and shows a dialog that closes
 * the screen.
 */
package com.ralnozo.rideeasy.accounts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.util.Util;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WXBindPhone extends BaseActivity {

	Button btn_left;
	// 验证码
	private EditText identifying_code_edittext;
	private TextView identifying_code_text;
	private EditText phone;
	private EditText password;
	private TimeCount time;
	/**
	 * Default send id, replaced by the server's SendID when the check returns Status 0 or 1, and
	 * sent with the bind request.
	 */
	private String sendID = "1";
	/**
	 * Stays -1 until the first check reply; onbntZCxx requires a password only when it is 0.
	 */
	private int status = -1;
	private String openid = "";
	private String Platform = "" ;//平台标识
	
	/**
	 * Blocks a second check while one is running; it is set on the UI thread and cleared on the
	 * worker thread once the request returns.
	 */
	private boolean isGetCode = false;

	@SuppressLint("MissingPermission") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_bind_phone);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		initIdentifyingCode();// 设置验证码
		
		String phoneId = "";
		try {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			phoneId = tm.getLine1Number();
			// Keeps the last 11 characters, so "+8613812345678" (length 14) becomes "13812345678"
			// from index 3. A null or shorter number throws, and the catch leaves phoneId as it
			// was.
			phoneId = phoneId.substring(phoneId.length() - 11, phoneId.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Turns a null from getLine1Number into an empty string, so setText and setSelection get a
		// real value.
		if (TextUtils.isEmpty(phoneId)) {
			phoneId = "";
		}
		phone = (EditText) findViewById(R.id.phone);
		Log.e("----tm phone---", phoneId);
		phone.setText(phoneId);
		phone.setSelection(phoneId.length());
		

		password = (EditText) findViewById(R.id.password);
		password.setVisibility(View.GONE);
		
		LoginUser loginUser = AccountManager.getLoginUser();
		// A WeChat open id wins over a QQ one; with neither, Platform and openid stay empty and
		// are sent that way.
		if (!TextUtils.isEmpty(loginUser.getWxOpenId())) {
			Platform = "WeChat";
			openid = loginUser.getWxOpenId();
		}else if (!TextUtils.isEmpty(loginUser.getQqOpenId())) {
			Platform = "QQ";
			openid = loginUser.getQqOpenId();
		}
	}

	// 设置验证码
	private void initIdentifyingCode() {
		// 60000 ms in total, ticking every 1000 ms, so the label counts down in whole seconds for
		// one minute.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		identifying_code_edittext = (EditText) findViewById(R.id.identifying_code_edittext);
		identifying_code_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		identifying_code_text = (TextView) findViewById(R.id.identifying_code_text);
		identifying_code_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isGetCode) {
					return;
				}
				// 获取验证码
				final String phoneString = phone.getText().toString();
				if (TextUtils.isEmpty(phoneString)) {
					showAlert("请输入手机号码");
				} else {
					// Both checks must pass: Util's mobile-number test and the platform's global
					// phone-number format test.
					if (Util.isMobileNO(phoneString) && PhoneNumberUtils.isGlobalPhoneNumber(phoneString)) {
						isGetCode = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The phone, open id and platform go into a GET query; the reply
								// is JSON whose Status picks the branch below.
								final String result = BllHttpGet.sendccy("IsBindPhone?phone=" + phoneString+"&openID="+openid+"&platform="+Platform);
								if (!TextUtils.isEmpty(result)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												JSONObject jsonObject = new JSONObject(result);
												// Stored so the submit handler knows whether a
												// password is required.
												status = jsonObject.getInt("Status");
												switch (status) {
												// Status 0 starts the countdown and shows the
												// password field so one can be entered. Status 1
												// shows the server's Options message and starts the
												// countdown with the password hidden. Status 2 only
												// shows the message, so the label stays usable. Any
												// other value changes nothing.
												case 0:
													sendID = jsonObject.getString("SendID");
													identifying_code_text.setEnabled(false);// 将按钮设置为不可点击
													time.start();// 调用倒计时
													identifying_code_text.setBackgroundResource(R.drawable.register_identifying_code_gray_bg);// 将按钮设置为不可点击状态的框
													password.setVisibility(View.VISIBLE);
													break;
												case 1:
													// 显示系统弹框
													showAlert(jsonObject.getString("Options"));
													sendID = jsonObject.getString("SendID");
													identifying_code_text.setEnabled(false);// 将按钮设置为不可点击
													time.start();// 调用倒计时
													identifying_code_text.setBackgroundResource(R.drawable.register_identifying_code_gray_bg);// 将按钮设置为不可点击状态的框
													password.setVisibility(View.GONE);
													break;
												case 2:
													showAlert(jsonObject.getString("Options"));
													password.setVisibility(View.GONE);
													break;
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}
								// Runs whether or not a reply arrived; an empty result leaves the
								// screen unchanged, so the user can tap again.
								isGetCode = false;
							}
						}).start();
					} else {
						showAlert("号码不正确");
					}
				}
			}
		});
	}

	public void onbntZCxx(View view) {
		if (TextUtils.isEmpty(phone.getText().toString())) {
			showAlert("手机号不能为空");
			return;
		}
		// The flag is set before the checks below, and each early return clears it so the next tap
		// can try again; after a successful bind it stays set while the closing dialog is up.
		if (isRegisterClick) {
			return;
		} else {
			isRegisterClick = true;
		}

		if (TextUtils.isEmpty(identifying_code_edittext.getText().toString())) {
			showAlert("验证码为空");
			isRegisterClick = false;
			return;
		}
		// Only Status 0 needs a password; for any other status the field is hidden, and its
		// trimmed text, often empty, is still sent.
		if (status == 0) {
			String passwordString = password.getText().toString().trim();
			if (TextUtils.isEmpty(passwordString)) {
				showAlert("密码不能为空");
				isRegisterClick = false;
				return;
			}
		}
		
		try {
			new Thread(new Runnable() { // 开一个线程，实现绑定功能
						@Override
						public void run() {
							// A form POST: each value is encoded, and the password stays out of the URL.
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new NameValuePair("sendID", sendID));
							params.add(new NameValuePair("phone", phone.getText().toString()));
							params.add(new NameValuePair("code", identifying_code_edittext.getText().toString()));
							params.add(new NameValuePair("openID", openid));
							params.add(new NameValuePair("pwd", password.getText().toString().trim()));
							params.add(new NameValuePair("platform", Platform));
							params.add(new NameValuePair("type", "android"));
							final String result = BllHttpPost.sendccy("CCYChatBindPhone", params);
							if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject jsonObject = new JSONObject(result); // 返回数据是否成功
									// Only a "Success" Result returns without the failure alert. A
									// parse error or any other Result falls through to "绑定失败". A
									// success with a null MemInfoModel returns without any dialog.
									if ("Success".equals(jsonObject.optString("Result"))) {
										if (!jsonObject.isNull("MemInfoModel")) {
											JSONObject userjj = jsonObject.optJSONObject("MemInfoModel");
											LoginUser loginUser = AccountManager.getLoginUser();
											// The ID is stored both as an int and as a string.
											// getInt and getString throw when a key is missing,
											// which lands in the catch and shows the failure
											// alert; IsVIP uses optInt, so a missing value becomes
											// 0.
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
											//成功
											showToastOnActivity("绑定成功");
											// Runs on the worker thread after the dialog has been
											// posted, so the saved user includes all the fields
											// set above.
											AccountManager.saveLoginUserToSharedPreferences(WXBindPhone.this);
										}
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showAlert("绑定失败");
									isRegisterClick = false;
								}
							});
						}
					}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void showToastOnActivity(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					CustomDialog customDialog = new CustomDialog(WXBindPhone.this, text, "关闭", "");
					customDialog.setLeftOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							try {
								dialog.dismiss();
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					customDialog.show();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the label clickable again with its normal background and text once the minute
			// is up.
			identifying_code_text.setEnabled(true);
			identifying_code_text.setBackgroundResource(R.drawable.register_identifying_code_bg);
			identifying_code_text.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// For example, 42000 ms left shows "42秒".
			identifying_code_text.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 点击左上角返回上一级
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private void showAlert(String Text) {
		Alert.Alert_QR(this, Text);
	}

	/**
	 * 防止重复点击注册按钮
	 */
	private boolean isRegisterClick = false;
}
