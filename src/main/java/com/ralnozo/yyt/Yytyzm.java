/*
 * Shows the code confirmation step for a payment. onCreate reads the "payID" extra into payId and
 * shows the logged-in user's phone number. It also wires the title button to confirmClickListener
 * and the btR view to ReturnClickListener. onbntyytyzm swaps the confirm and resend buttons,
 * starts the 60-second countdown and sends a new code on a background thread. onbntYYTTJ starts
 * SubmitPaymentTask on its own thread. showMessageDialog shows a one-button CustomDialog whose
 * button is handled by MessageDialogListener.
 */
package com.ralnozo.yyt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;

public class Yytyzm  extends BaseActivity{

	//手机号标签
	private TextView phoneLabel = null;

	//下一步按钮
	Button confirmButton;
	//重发验证码按钮
	Button resendButton;	
	//页面标题栏的按钮
	Button nextButton;	

	
	EditText codeInput = null;  // 验证码输入框	 
	private CodeCountdownTimer countdownTimer; // 倒计时器
	/**
	 * Filled in onCreate from the "payID" extra.
	 */
	String payId; //支付流水号
	String message = "";
	
	  
	// 下一步(充值)按钮的事件处理
	View.OnClickListener confirmClickListener = new ConfirmClickListener(this);
	
    Handler resendHandler = new ResendHandler(this);

	Handler checkHandler = new CheckHandler(this);
	
    String smsCode;
    Handler resultHandler = new ResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yyt_yzm);
		
		if(!checkStatus())
		{
			finish();
		}
		else
		{
			confirmButton = (Button)findViewById(R.id.btConfirm);
	        resendButton = (Button)findViewById(R.id.btResend);
	        countdownTimer = new CodeCountdownTimer(Yytyzm.this, 60 * 1000, 1000);
			   
	        // 获取支付流水号
			Bundle extras = getIntent().getExtras();	
		    // getExtras() is dereferenced without a null check, so the caller must start this
		    // activity with extras.
		    payId = extras.getString("payID");

			nextButton = (Button)findViewById(R.id.btBack);
			// The title bar's btBack button gets the confirm listener, not a back action. Going
			// back is handled by the btR view at the end of onCreate.
			nextButton.setOnClickListener(confirmClickListener);
			phoneLabel = (TextView)findViewById(R.id.txPhone);			
			// The input is looked up by a literal resource id, not an R.id constant.
			codeInput = (EditText)findViewById(2131427680);
			// The phone number is read from the logged-in user once, when the screen is created.
			phoneLabel.setText("手机号为:" + AccountManager.getLoginUser().getMen_Phone());
			
			findViewById(R.id.btR).setOnClickListener(new ReturnClickListener(this));
		}		
	}
	
	/**
     * 重发按钮点击事件处理
     * @param v
     */
    public void onbntyytyzm(View v) {
    	try {
    		// Confirm is set to GONE so it frees its space for the resend button. The countdown
    		// starts before the send thread, so it runs however long the request takes.
    		confirmButton.setVisibility(View.GONE);
   	        resendButton.setVisibility(View.VISIBLE);
   	        countdownTimer.start();
   	        Thread thread = new Thread(new SendCodeTask(this));
		    thread.start();
		} catch (Exception e) {	
		}
    }
    
    /**
     * 确认按钮点击事件处理
     */
    public void onbntYYTTJ()
	{
    	try {
    		Thread thread;
    		// Each call starts a fresh SubmitPaymentTask thread, which gets this activity.
    		thread = new Thread(new SubmitPaymentTask(this));
    		thread.start();
		} catch (Exception e) {
		
		}
	}
	  
    
    /**
     * 提示窗口
     * @param context 给提示窗口一个上下文件
     * @param msg 提示窗口显示的信息
     */
    public void showMessageDialog(Context context, String msg) {				    	
    	 try {
    		// The dialog gets "关闭" as its left button label and an empty right label. It is always
    		// built on Yytyzm.this, whatever context is passed in.
    		final CustomDialog dialog = new CustomDialog(Yytyzm.this,msg,"关闭","");				
				// The listener gets the dialog itself so it can act on that dialog when the left
				// button is clicked.
				dialog.setLeftOnClickListener(new MessageDialogListener(this,dialog));
				dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }
    
}
