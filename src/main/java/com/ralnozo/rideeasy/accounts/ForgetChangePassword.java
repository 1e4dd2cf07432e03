/*
 * Second step of password recovery: takes the phone number passed in by the previous screen,
 * checks that the new and confirmed passwords are filled in and equal, and then posts them to the
 * server on a background thread. The reply is parsed on the UI thread. A true flag sets RESULT_OK
 * and closes the screen, and the calling screen takes that result as its cue to close as well.
 */
package com.ralnozo.rideeasy.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ForgetChangePassword extends BaseActivity {

	private RelativeLayout RelativeLayoutJiazai;
	private EditText newPassword;
	private EditText confirmPassword;
	private String phone;

	/**
	 * Message 0 shows the loading overlay and message 1 hides it; other codes are ignored.
	 */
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
			ForgetChangePassword.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_change_password_layout);

		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		// Tapping the overlay hides it, so the user can dismiss it while a request is still
		// pending, but the request keeps running.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		newPassword = (EditText) findViewById(R.id.new_password);
		confirmPassword = (EditText) findViewById(R.id.confirm_password);
		// The phone number comes from the extras that ForgetPassword sets after its SMS code
		// check, and it is sent unchanged with the new password.
		phone = getIntent().getStringExtra("phone");

	}

	/**
	 * 保存信息
	 * 
	 * @param view
	 */
	public void onbntZCxx(View view) {
		// Both values are trimmed, so leading and trailing spaces are neither checked nor sent.
		// The value is final because the worker thread reads it.
		final String newPasswordString = newPassword.getText().toString()
				.trim();
		String confirmPasswordString = confirmPassword.getText().toString()
				.trim();
		if (TextUtils.isEmpty(newPasswordString)) {
			showToastOnActivity("新密码不能为空");
		} else if (TextUtils.isEmpty(confirmPasswordString)) {
			showToastOnActivity("确认密码不能为空");

		} else if (!newPasswordString
				.equals(confirmPasswordString)) {
			showToastOnActivity("新密码和确认密码不一致");
		} else {
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				public void run() {
					// a form POST, so the password stays out of the URL
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new NameValuePair("phone", phone));
					params.add(new NameValuePair("pwd", newPasswordString));
					final String result = BllHttpPost.sendccy("EditPwd", params);

					runOnUiThread(new Runnable() {
						public void run() {
							try {
								// An empty result skips parsing and only hides the overlay,
								// without any message to the user.
								if (!TextUtils.isEmpty(result)) {

									JSONObject person = new JSONObject(result);

									// getBoolean and getString throw if flag or msg is missing,
									// which lands in the catch below and shows the generic failure
									// toast.
									boolean success = person.getBoolean("flag");
									String msg = person.getString("msg");
									if (!TextUtils.isEmpty(msg)) {
										showToastOnActivity(msg);
									}
									if (success) {
										// RESULT_OK makes ForgetPassword's onActivityResult finish
										// that screen too, so both recovery screens close
										// together.
										setResult(Activity.RESULT_OK);
										finish();
									}
								}
								RelativeLayoutJiazai
										.setVisibility(View.INVISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
								RelativeLayoutJiazai
										.setVisibility(View.INVISIBLE);
								showToastOnActivity("修改密码失败，请重试");
							}
						}
					});
				}
			}).start();

		}
	}

}
