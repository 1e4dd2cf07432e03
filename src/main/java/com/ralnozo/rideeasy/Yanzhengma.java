/*
 * Runs a screen where the user enters a code sent to a phone number. onCreate reads two code
 * strings and the phone number from the launching intent, shows the number, swaps the send button
 * for the countdown button and starts a 60-second timer. onbnthqyzm repeats that swap and timer
 * start, then sends on a worker thread. onbntZCTJ submits the typed code on a worker thread. The
 * timer, handlers, tasks and listeners are all built with this activity and work on its fields.
 */
package com.ralnozo.rideeasy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

public class Yanzhengma extends BaseActivity {

	String extraL;
	String extraK;

	// 返回按钮
	Button backButton;

	// 短信验证码
	String verifyCode;

	String verifyCodeSent;

	String phone;

	// 页面文本
	private TextView phoneText = null;
	EditText codeInput = null;
	Boolean codeValid = true;
	Button sendCodeButton;
	Button countdownButton;
	private YanzhengmaCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_yanzhengma);
		// The timer runs 60 000 ms in total with a 1000 ms tick, so it fires about 60 ticks. It
		// must exist before start() is called below.
		countDownTimer = new YanzhengmaCountDownTimer(this, 1000 * 60, 1000);
		// Extras are read with no null check, so the screen must be launched with them.
		Bundle extras = getIntent().getExtras();
		this.verifyCode = extras.getString("velyzm");
		this.verifyCodeSent = extras.getString("velzc");
		phone = extras.getString("phone");

		backButton = (Button) this.findViewById(R.id.carddetail_btn_back);
		backButton.setOnClickListener(backListener);
		sendCodeButton = (Button) this.findViewById(R.id.btn_yanzhengma_get);
		countdownButton = (Button) this.findViewById(R.id.btn_yanzhengma_countdown);
		sendCodeButton.setVisibility(View.GONE);
		countdownButton.setVisibility(View.VISIBLE);
		countDownTimer.start();
		phoneText = (TextView) this.findViewById(R.id.tv_yanzhengma_phone);
		codeInput = (EditText) findViewById(R.id.et_yanzhengma_code);
		phoneText.setText("手机号为:" + phone);
	}

	// 返回监听
	View.OnClickListener backListener = new YanzhengmaBackListener(this);


	// 验证码倒计时
	Handler countHandler = new YanzhengmaCountHandler(this);


	public void onbnthqyzm(View view) {
		sendCodeButton.setVisibility(View.GONE);
		countdownButton.setVisibility(View.VISIBLE);
		// The buttons are swapped and the timer restarted before the thread is created. A failure
		// to start the thread is swallowed by the empty catch and leaves the countdown running.
		countDownTimer.start();
		try {
			Thread senthread = new Thread(new YanzhengmaSendCodeTask(this));
			senthread.start();
		} catch (Exception e) {
		}
	}

	public void onbntZCTJ(View view) {
		String code = codeInput.getText().toString();
		// Only an exactly empty string is refused. A code made of spaces goes on to the submit
		// task.
		if (code.equals("")) {
			Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
		} else {
			try {
				new Thread(new YanzhengmaSubmitTask(this)).start();
			} catch (Exception e) {
			}
		}
	}

	Handler resultHandler = new YanzhengmaResultHandler(this);

	Handler payHandler = new YanzhengmaPayHandler(this);

	/**
	 * The dialog is built on this activity, not on the context argument. Any exception while
	 * building or showing it is printed and dropped.
	 */
	public void showDialog(Context context, String info) {
		try {
			CustomDialog dialog = new CustomDialog(this, info, "关闭", "支付成功");
			dialog.setLeftOnClickListener(new YanzhengmaDialogListener(this, dialog));
			dialog.setOnCancelListener(new YanzhengmaDialogCancelListener(this,
					dialog));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
