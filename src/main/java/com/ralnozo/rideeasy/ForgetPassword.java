/*
 * First step of password recovery. It fills the phone field from the SIM when it can, sends
 * verification codes through SendCodeClickListener with a 60-second CodeCountDownTimer, and on
 * submit runs ForgetPasswordSubmitTask on a background thread. startChangePassword opens
 * ForgetChangePassword for the given phone. A RESULT_OK from that screen closes this one too,
 * which ends the flow.
 */
package com.ralnozo.rideeasy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AlertHelper;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;

public class ForgetPassword extends BaseActivity {

	Button backButton;
	EditText phoneInput;
	EditText codeInput;
	TextView sendCodeView;
	RelativeLayout loadingLayout;

	CodeCountDownTimer countDownTimer;
	boolean codeSent = false;
	String smsType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		backButton = (Button) this.findViewById(R.id.buttonBack);
		backButton.setOnClickListener(clickListener);

		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setOnClickListener(new ForgetPasswordLoadingClickListener(this));

		initCodeViews();

		// getLine1Number can return null, and then startsWith throws and the catch leaves phone
		// null. The isEmpty check below turns null or empty into an empty string, so setText and
		// setSelection get a valid value.
		String phone = "";
		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			phone = tm.getLine1Number();
			// A number in international form loses the plus sign and the two characters after it.
			if (phone.startsWith("+")) {
				phone = phone.substring(3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (TextUtils.isEmpty(phone)) {
			phone = "";
		}

		phoneInput = (EditText) findViewById(R.id.phone);
		phoneInput.setText(phone);
		// Places the cursor at the end of the prefilled number.
		phoneInput.setSelection(phone.length());
	}

	private void initCodeViews() {
		// 60000 ms in total with a tick every 1000 ms, which is 60 one-second ticks.
		countDownTimer = new CodeCountDownTimer(this, 60 * 1000L, 1000L);
		codeInput = (EditText) this.findViewById(R.id.code);
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		sendCodeView = (TextView) this.findViewById(R.id.sendCode);
		sendCodeView.setOnClickListener(new SendCodeClickListener(this));
	}

	Handler resultHandler = new ForgetPasswordHandler(this);

	@Override
	protected void onStart() {
		super.onStart();
		AppSession.setCurrentActivity(this);
	}

	/**
	 * Blocks double submission. It is set once the phone check passes, and in this class it is
	 * cleared only when the code is empty or the thread fails to start.
	 */
	boolean submitting = false;

	public void onbntZCxx(View v) {

		if (phoneInput.getText().toString().equals("")) {
			showMessage("手机号不能为空");
			return;
		}

		// The phone check runs before the flag is set, so an empty phone never blocks a later tap.
		// A second tap while a submit is running returns without a message.
		if (!submitting) {
			submitting = true;
		} else {
			return;
		}

		if (codeInput.getText().toString().equals("")) {
			showMessage("");
			submitting = false;
			return;
		}

		loadingLayout.setVisibility(View.VISIBLE);
		try {
			new Thread(new ForgetPasswordSubmitTask(this)).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			submitting = false;
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	View.OnClickListener clickListener = new ForgetPasswordBackClickListener(this);

	public void startChangePassword(String phone) {
		try {
			Intent ViewIntent = new Intent();
			ViewIntent.setClass(this, ForgetChangePassword.class);
			ViewIntent.putExtra("phone", phone);
			startActivityForResult(ViewIntent, 1);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted, and only the result code decides whether this screen
		// finishes.
		if (resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	final void showMessage(String info) {
		AlertHelper.showAlert(this, info);
	}

}
