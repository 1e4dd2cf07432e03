/*
 * Screen that sets a new password for the account named by the loginName intent extra, sending a
 * fixed old-password value along with it. Input is checked on the UI thread and the request runs
 * on a new background thread. The JSON reply is then handled back on the UI thread, where success
 * returns RESULT_OK to the calling activity.
 */
package com.ralnozo.rideeasy.accounts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChangeInitPassword extends BaseActivity {

	private String loginName;
	private EditText confirmPassword;// 确认密码
	private EditText newPassword; // 新密码


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_init_password_activity);

		loginName = getIntent().getStringExtra("loginName");

		// Without a login name there is nothing to change, so the screen closes before initView
		// runs and the input fields stay null.
		if (TextUtils.isEmpty(loginName)) {
			ChangeInitPassword.this.finish();
		} else {
			initView();
		}
	}

	private void initView() {
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeInitPassword.this.finish();
			}
		});

		newPassword = (EditText) findViewById(R.id.new_password);
		confirmPassword = (EditText) findViewById(R.id.confirm_password);
	}

	/**
	 * Takes a View, the signature Android uses for click handlers named in layout XML. Checks run
	 * in order (empty new password, empty confirmation, then a mismatch), and only the first
	 * failing one shows a toast.
	 */
	public void onbntZCxx(View view) {
		final String newPasswordString = newPassword.getText().toString().trim();
		final String confirmPasswordString = confirmPassword.getText().toString().trim();

		if (TextUtils.isEmpty(newPasswordString)) {
			showToastOnActivity("新密码不能为空");
		} else if (TextUtils.isEmpty(confirmPasswordString)) {
			showToastOnActivity("确认密码不能为空");
		} else if (!newPasswordString.equals(confirmPasswordString)) {
			showToastOnActivity("新密码和确认密码不一致");
		} else {
			try {
				// The request runs off the main thread because Android rejects network access
				// there; the result returns through runOnUiThread because only that thread may
				// touch views.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// a form POST, so the passwords stay out of the URL
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new NameValuePair("login", loginName));
						params.add(new NameValuePair("oldPwd", "123456"));
						params.add(new NameValuePair("newPwd", newPasswordString));
						final String result = BllHttpPost.sendIMUrl("home/UpUserInfoPwd", params);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// An empty reply shows nothing; a reply lacking flag or msg
									// throws a JSONException, which is only printed.
									if (!TextUtils.isEmpty(result)) {
										JSONObject person = new JSONObject(result);
										boolean success = person.getBoolean("flag");
										if (success) {
											setResult(RESULT_OK);
											finish();
										}
										// The msg toast is shown whether or not flag was true; on
										// success it follows the finish request.
										showToastOnActivity(person.getString("msg"));
									}

								} catch (Exception e) {
									e.printStackTrace();

								}
							}
						});
					}
				}).start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
}
