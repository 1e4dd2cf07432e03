/*
 * Final step of password recovery: takes the phone number passed in by ForgetPassword, checks the
 * new and confirmed passwords on submit, and hands the new password to a ChangePasswordTask on a
 * background thread. The loading overlay covers the screen while the task runs. resultHandler is
 * built with this activity.
 */
package com.ralnozo.rideeasy;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralnozo.bll.AlertHelper;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;

public class ForgetChangePassword extends BaseActivity {

	Button backButton;
	RelativeLayout loadingLayout;
	String phone;

	private EditText newPasswordInput;
	private EditText confirmPasswordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_change_password);

		backButton = (Button) this.findViewById(R.id.buttonBack);
		backButton.setOnClickListener(clickListener);

		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setOnClickListener(new ForgetChangePasswordLoadingClickListener(this));

		newPasswordInput = (EditText) this.findViewById(R.id.newPassword);
		confirmPasswordInput = (EditText) this
				.findViewById(R.id.confirmPassword);

		// Set by ForgetPassword.startChangePassword under the "phone" key, and null if the
		// activity is started without that extra.
		phone = this.getIntent().getStringExtra("phone");

	}

	Handler resultHandler = new ForgetChangePasswordHandler(this);

	@Override
	protected void onStart() {
		super.onStart();
		AppSession.setCurrentActivity(this);
	}

	/**
	 * The checks run in order (empty new, empty confirm, mismatch) and stop at the first failure.
	 * Trimming makes input of only spaces count as empty and drops surrounding spaces before the
	 * comparison, so "abc " and "abc" match.
	 */
	public void onbntZCxx(View v) {
		String newPassword = newPasswordInput.getText().toString().trim();
		String confirmPassword = confirmPasswordInput.getText().toString()
				.trim();

		if (TextUtils.isEmpty(newPassword)) {
			showMessage("新密码不能为空");
			return;
		}

		if (TextUtils.isEmpty(confirmPassword)) {
			showMessage("确认密码不能为空");
			return;
		}

		if (!newPassword.equals(confirmPassword)) {
			showMessage("新密码和确认密码不一致");
			return;
		}

		// The overlay is shown before the thread starts. If starting the thread throws, the catch
		// hides it again so the screen is not left covered.
		loadingLayout.setVisibility(View.VISIBLE);
		try {
			new Thread(new ChangePasswordTask(this, newPassword)).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			loadingLayout.setVisibility(View.INVISIBLE);
		}

	}

	View.OnClickListener clickListener = new ForgetChangePasswordBackClickListener(this);

	final void showMessage(String info) {
		AlertHelper.showAlert(this, info);
	}

}
