/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, and
 * submits that code for checking before the new-password screen opens. Tapping the code button
 * starts a 60-second countdown that disables the button and sends a signed request in the
 * background. When the signature is rejected, the request is retried with a key supplied by the
 * server. The SendID from a successful reply is kept for the later code check. If the check reply
 * has empty options, ForgetChangePassword opens for a result, and this screen finishes when that
 * result is RESULT_OK.
 */
package com.ralnozo.rideeasy.accounts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.util.EncryptUtil;
import com.ralnozo.rideeasy.util.InputSofterUtil;
import com.ralnozo.rideeasy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ForgetPassword extends BaseActivity {
	/**
	 * Set when a code request starts, so repeated taps do not launch a second request.
	 */
	private boolean isGetCode = false;
	private TimeCount time;

	private TextView identifying_code_text; // 验证码
	private EditText identifying_code_edittext; // 验证码

	private RelativeLayout RelativeLayoutJiazai;
	private EditText phone;
	/**
	 * Identifies the SMS send and is passed with the code check. It stays "1" until a successful
	 * code reply replaces it.
	 */
	private String sendID = "1";
	private int errorCount = 0;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 顶部导航
	 */
	ImageView btn_left;
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			ForgetPassword.this.finish();
		}
	};

	@SuppressLint("MissingPermission")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);

		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		initIdentifyingCode();

		String phoneId = "";
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phoneId = tm.getLine1Number();

			// Keeps the last 11 characters of the line number. If the number is null or shorter
			// than that, the call throws and the catch leaves phoneId as it was.
			phoneId = phoneId.substring(phoneId.length() - 11, phoneId.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(phoneId)) {

		}
		phone = (EditText) findViewById(R.id.phone);

	}

	/**
	 * Hides the soft keyboard from the phone field before closing, both for the title-bar back
	 * button and for the finish after a password change.
	 */
	public void finish() {

		InputSofterUtil.hideInputSofte(this, phone);
		super.finish();

	}

	private void startcode() {
		try {
			identifying_code_text.setEnabled(false);
			time.start();
			identifying_code_text
					.setBackgroundResource(R.drawable.register_identifying_code_gray_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void endcode() {
		// Posted to the UI thread because requestSmsCode also calls it from its worker thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					time.cancel();
					identifying_code_text.setEnabled(true);
					identifying_code_text
							.setBackgroundResource(R.drawable.register_identifying_code_bg);
					identifying_code_text.setText("获取验证码");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 初始化验证码
	private void initIdentifyingCode() {
		// A 60000 ms total with 1000 ms ticks updates the on-screen count once per second.
		time = new TimeCount(60000, 1000);
		identifying_code_edittext = (EditText) findViewById(R.id.identifying_code_edittext);
		identifying_code_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);

		identifying_code_text = (TextView) findViewById(R.id.identifying_code_text);
		identifying_code_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phoneString = phone.getText().toString();
				if (TextUtils.isEmpty(phoneString)) {
					showToastOnActivity("请输入手机号码");
				} else {
					boolean flag = Util.isMobileNO(phoneString);
					// The number must pass both the app's own mobile-number check and the
					// platform's global number check.
					if (flag && PhoneNumberUtils.isGlobalPhoneNumber(phoneString)) {
						if (!isGetCode) {
							isGetCode = true;
							startcode();
							requestSmsCode(phoneString);
						}

					} else {
						showToastOnActivity("号码不正确");
					}
				}
			}
		});
	}

	/* 发送密保 */
	private void requestSmsCode(final String phoneString) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The body carries a timestamp, and its token is the MD5 of the body plus the
				// current shared key. The whole body is then encrypted into sign, and its source
				// length is sent as signType.
				String body = "Phone=" + phoneString + "&s="
						+ System.currentTimeMillis();
				body += "&token=" + EncryptUtil.md5(body + EncryptUtil.key);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePair("sign", EncryptUtil.encryptData(
						ForgetPassword.this, body)));
				params.add(new NameValuePair("signType", ""
						+ EncryptUtil.getSourceLength(body)));
				final String result = BllHttpPost.sendUrlChe("PhoneApi/SendChatCodeForSMS",
						params);
				if (!TextUtils.isEmpty(result)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(result);

								boolean flag = jsonObject.getBoolean("Flag");
								// A false Flag means the server rejected the signature, so its
								// Token replaces the shared key and the request is sent again. For
								// example, the first and second failures raise errorCount to 1 and
								// 2 and retry, and the third raises it to 3, resets it to 0 and
								// restores the button, so one tap makes at most three requests.
								if (!flag) {
									String token = jsonObject
											.getString("Token");
									EncryptUtil.key = token;
									errorCount++;
									if (errorCount < 3) {
										requestSmsCode(phoneString);
									} else {
										errorCount = 0;
										endcode();
									}
								} else {
									// A successful reply resets the failure count. Non-empty
									// options is a server message, which is shown while the button
									// is re-enabled; otherwise the SendID is kept for the code
									// check.
									errorCount = 0;
									if (!jsonObject.getString("options")
											.equals("")) {
										showToastOnActivity(jsonObject
												.getString("options"));
										endcode();
									} else {
										sendID = jsonObject.getString("SendID");
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								endcode();

							}
						}
					});
				} else {
					showToastOnActivity("网络超时，请重试");
					endcode();
				}
				// Cleared once this thread has handled the reply; the countdown still keeps the
				// button disabled until it ends or endcode runs.
				isGetCode = false;
			}
		}).start();

	}

	/**
	 * Blocks a second submit while a code check is running. It is cleared again when the code
	 * field is empty or once the check reply has been handled.
	 */
	private boolean isRegisterClick = false;

	/**
	 * 下一步
	 * 
	 * @param view
	 */
	public void onbntZCxx(View view) {
		if (phone.getText().toString().equals("")) {
			showToastOnActivity("手机号不能为空");
			return;
		} else {
			if (!isRegisterClick) {
				isRegisterClick = true;
				if (identifying_code_edittext.getText().toString().equals("")) {
					isRegisterClick = false;
					showToastOnActivity("验证码为空");
					return;
				} else {
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					try {

						new Thread(new Runnable() {
							public void run() {
								final String result = BllHttpGet
										.sendccy("SubCheckMemberSMSCode?SendID="
												+ sendID
												+ "&Phone="
												+ phone.getText().toString()
												+ "&Code="
												+ identifying_code_edittext
														.getText().toString());
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											if (!TextUtils.isEmpty(result)) {

												JSONObject person = new JSONObject(
														result); // 解析发过来的数据

												// Non-empty options is the server's error message;
												// an empty string means the code matched.
												if (!person.getString("options")
														.equals("")) {
													showToastOnActivity(person
															.getString("options"));
												} else {
													ChangePwd(phone.getText()
															.toString());
												}
											}
											RelativeLayoutJiazai
													.setVisibility(View.INVISIBLE);
										} catch (Exception e) {
											e.printStackTrace();
											RelativeLayoutJiazai
													.setVisibility(View.INVISIBLE);
										}
										isRegisterClick = false;
									}
								});
							}
						}).start();

					} catch (Exception ex) {
						ex.printStackTrace();
						isRegisterClick = false;
						RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					}
				}

			}

		}
	}

	public void ChangePwd(String MPhone) {
		try {

			Intent intent = new Intent();
			intent.setClass(this, ForgetChangePassword.class);
			intent.putExtra("phone", MPhone);

			startActivityForResult(intent, 1);

		} catch (Exception ex) {
			ex.getMessage();

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. RESULT_OK comes from ForgetChangePassword after a
		// successful change, so this screen closes as well, and other results leave the user here
		// to try again.
		if (resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			endcode();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, for example 59800 ms left displays as 59秒.
			identifying_code_text.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
