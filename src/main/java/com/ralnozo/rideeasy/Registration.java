/*
 * Registration screen. onCreate binds the back button, the agreement text with a clickable span
 * and its checkbox, the code input with its countdown timer, and fills the phone field from the
 * device number when one can be read. onbntZCxx checks, in order, the agreement, the phone number,
 * the password and the code, then starts RegisterRequestRunnable on a new thread.
 * requestVerifyCode starts RegisterRunnable in the same way.
 */
package com.ralnozo.rideeasy;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AlertHelper;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.util.ConfirmDialog;

public class Registration extends BaseActivity {
	
	Button backButton;
	EditText phoneEdit, passwordEdit;
	private TextView agreementText;
	CheckBox agreementCheck;
	CodeCountdownTimer countDownTimer;
	TextView getCodeText;
	EditText codeEdit;
	private RelativeLayout codeLayout;
	
	private final int layoutId = 1;
	
	String registerType ="1";
	
	boolean isSendingCode = false;
	
	/**
	 * Built as a field initializer with this activity and attached to the b1 button in onCreate.
	 */
	View.OnClickListener submitClickListener = new RegisterBackClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		backButton = (Button) findViewById(R.id.b1);
		backButton.setOnClickListener(submitClickListener);
		bindAgreement();
		initCountDown();
		String phoneNo = "";
		// A null number from getLine1Number makes startsWith throw and leaves phoneNo null. A
		// missing permission throws before the assignment. The isEmpty check below turns both
		// cases into an empty field.
		try
		{
		    TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		    phoneNo = phoneMgr.getLine1Number();
		      
		    // A number starting with + loses its first three characters, so a 14-character number
		    // becomes 11. Such a value shorter than 3 throws, and the catch keeps the unsliced value.
		    if (phoneNo.startsWith("+"))
		        phoneNo = phoneNo.substring(3);
		    
		}catch(Exception e){
			e.printStackTrace();
		}
			
		if(TextUtils.isEmpty(phoneNo))
			phoneNo = "";
		
		phoneEdit = (EditText) findViewById(R.id.activity_register_layer2_accounttext);
		phoneEdit.setText(phoneNo);
		
		// Puts the cursor after the prefilled number; when the field is empty the position is 0.
		phoneEdit.setSelection(phoneNo.length());
		
		 passwordEdit = (EditText) findViewById(R.id.activity_register_layer2_password);
				
	}
	
	private void initCountDown()
	{
		// Creates the countdown object with 60000 and 1000. The send-code text gets its own
		// listener.
		countDownTimer = new CodeCountdownTimer(this, 60000, 1000);
		
		codeLayout = (RelativeLayout) findViewById(R.id.rl_activity_register_layer2_code);
		codeEdit = (EditText) findViewById(R.id.activity_register_layer2_code);
		// Limits the code field to numeric input.
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		getCodeText = (TextView) findViewById(R.id.activity_register_layer2_getcode_text);
		getCodeText.setOnClickListener(new SendCodeClickListener(this));
	}
	
	
	private void bindAgreement()
	{
		agreementText = (TextView) findViewById(R.id.activity_register_agreement_text);
		
		String agreementWhole = "我已阅读并同意我的沈阳·乘车易注册协议";
		
		SpannableString spString = new SpannableString(agreementWhole);
		
		try
		{
			// Only the text from index 7 to the end becomes clickable. A start past the string's
			// length would throw, and that exception is only logged.
			spString.setSpan(new AgreementSpanListener(this), 7, agreementWhole.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// LinkMovementMethod is what lets the clickable span receive taps, and the transparent
		// highlight hides the tap highlight.
		agreementText.setHighlightColor(Color.TRANSPARENT);
		agreementText.setText(spString);
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		
		agreementCheck = (CheckBox) findViewById(R.id.activity_register_agreement_checkbox);
		agreementCheck.setOnCheckedChangeListener(new AgreeCheckedListener(this));
	}
	
	/**
	 * The first failed check shows its toast and ends the method. isSubmitting is set before the
	 * code check and reset only when the code is empty, so after a request thread starts this
	 * method does not clear it.
	 */
	public void onbntZCxx(View view)
	{
	//判断用户同意手机号码及密码
		if (!agreementCheck.isChecked())
			//如果没有勾选 提示信息
			showToast("请阅读并同意乘车易注册协议");
		else if (phoneEdit.getText().toString().equals(""))//用户名  判断输入为空   ""
			showToast("帐号不能为空");
		else if (passwordEdit.getText().toString().equals("")) //密码 判断输入为空  ""
			showToast("密码不能为空");
		else if(!isSubmitting)
		{
			isSubmitting = true;
			
			if(codeEdit.getText().toString().equals(""))
			{
				showToast("验证码为空");	
				isSubmitting = false;
			}
			else 
			{
				try
				{
					new Thread(new RegisterRequestRunnable(this)).start();
				}
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Keeps a second tap from starting another request while this flag is true.
	 */
	boolean isSubmitting = false;
	
	final void requestVerifyCode()
	{
		new Thread(new RegisterRunnable(this)).start();
	}
	
	/**
	 * Both dialog listeners receive the dialog instance, and any exception while building or
	 * showing it is only logged.
	 */
	public void showAgreementDialog(Context context, String message) 
	{
		try
		{
			ConfirmDialog dialog = new ConfirmDialog(this, message, "关闭","办理VIP");
			dialog.setConfirmListener(new ErrorDialogConfirmListener(this, dialog));
			dialog.setOnCancelListener(new ErrorDialogCancelListener(this, dialog));
			dialog.show();
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}
	
	/**
	 * Every validation message goes through AlertHelper.show.
	 */
	final void showToast(String text)
	{
		AlertHelper.show(this, text);
	}
}
