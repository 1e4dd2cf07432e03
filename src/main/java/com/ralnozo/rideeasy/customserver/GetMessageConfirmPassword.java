/*
 * Dialog that checks the logged-in user's password with the server. The left button sends the
 * typed text and the user id to Admin/VerificationUserPwd on a new thread, then reads a boolean
 * "flag" from the JSON reply. A true flag calls success and closes the dialog; a false flag calls
 * failed and leaves the dialog open for another try. Work started from the worker thread reaches
 * the UI through the handler h; the right button only closes the dialog.
 */
package com.ralnozo.rideeasy.customserver;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetMessageConfirmPassword extends Dialog {

	private EditText editText;
	private ImageView imageView;
	private Context context;
	private GetMessageConfirmPassWordInterface getMessageConfirmPassWordInterface;

	public GetMessageConfirmPassword(Context context,
			GetMessageConfirmPassWordInterface getMessageConfirmPassWordInterface) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.getMessageConfirmPassWordInterface = getMessageConfirmPassWordInterface;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_message_confirm_password_dialog);
		Button leftbutton = (Button) findViewById(R.id.dialog_left_btn);
		leftbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read here on the UI thread and held in a final local so the worker
				// thread can use it without touching the view.
				final String content = editText.getText().toString();
				if (TextUtils.isEmpty(content)) {
					showToastOnActivity("密码不能为空");
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// a form POST, so the password stays out of the URL
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new NameValuePair("pwd", content));
								params.add(new NameValuePair("userid", AccountManager.getLoginUser().getID()));
								String result = BllHttpPost.sendIMUrl("Admin/VerificationUserPwd", params);
								if (!TextUtils.isEmpty(result)) {
									JSONObject jResult;
									// A reply that is not valid JSON, or has no boolean "flag",
									// throws here and ends in the catch below, so it shows the
									// same network-error toast as an empty reply.
									jResult = new JSONObject(result);
									boolean flag = jResult
											.getBoolean("flag");
									if (flag) {
										if (getMessageConfirmPassWordInterface != null) {
											// Both callbacks run on the worker thread, not the UI
											// thread, so implementations must post any view
											// changes themselves.
											getMessageConfirmPassWordInterface
													.success();
										}
										dissmiss();
									} else {
										if (getMessageConfirmPassWordInterface != null) {
											getMessageConfirmPassWordInterface
													.failed();
										}
										showToastOnActivity("密码错误");
									}
								} else {
									// An empty reply calls neither callback, so listeners hear
									// nothing on network errors.
									showToastOnActivity("网络错误");
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToastOnActivity("网络错误");
							}
						}
					}).start();
				}
			}
		});
		Button rightbutton = (Button) findViewById(R.id.dialog_right_btn);
		rightbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		editText = (EditText) findViewById(R.id.dialog_content);
		imageView = (ImageView) findViewById(R.id.dialog_clear);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					editText.setText("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Created with the field initializers, so it posts to the looper of the thread that builds the
	 * dialog; this lets the worker thread close the dialog and show toasts there.
	 */
	public Handler h = new Handler();

	/**
	 * Posts dismiss through h because the verify thread calls this on success and cannot touch the
	 * dialog directly.
	 */
	private void dissmiss() {
		try {
			h.post(new Runnable() {

				@Override
				public void run() {
					dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showToastOnActivity(final String text) {
		try {
			h.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * success follows only a true server flag and failed only a false one; network or parse errors
	 * call neither.
	 */
	public interface GetMessageConfirmPassWordInterface {
		public void success();

		public void failed();
	}
}
