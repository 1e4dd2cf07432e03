/*
 * Shows the recharge screen with a single SMS code step, after checkStatus() passes. onCreate
 * reads the "StrKT_Vip" extra and shows only one of the normal or VIP buttons. It then wires the
 * title listeners, sets up the code input, resend link and countdown timer, and shows a tip.
 * submitCode() and requestSmsCode() each start a background thread (SubmitCodeTask,
 * RequestSmsCodeTask) that gets this activity. The requesting flag keeps submitCode from starting
 * a second verification while one is in flight. The back key returns to Main rather than closing
 * normally.
 */
package com.ralnozo.yyt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.Main;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;

public class Yytbanli extends BaseActivity {
	
	//区分普通充值和vip充值的标志,  "0"为普通充值, "1"为VIP充值
	private String vipFlag = "0"; 
	String statusFlag = "1";
	private TextView tipView;
	private TextView titleView = null;
	/**
	 * Read from AccountManager once, when the instance is built and before onCreate runs, so a
	 * later login change is not picked up by this screen.
	 */
	String userPhone = AccountManager.getLoginUser().getMen_Phone();
	boolean verified = false;	
	
	//页面标题的返回按钮
	Button backButton;
	//普通充值按钮
	Button normalButton;
	//VIP充值按钮
	Button vipButton;
	
	//重新获取验证码
	TextView sendCodeView;
	
	SmsCountdownTimer smsTimer; //获取短信验证码倒计时器
	  // 短信验证码输入框
	EditText codeInput; 

	String phoneNumber; 
	
	// 标记是否已经发起请求
	boolean requesting = false;

	/**
	 * The handler and the click listeners below get this activity at field initialisation, so they
	 * can reach its fields and methods.
	 */
	Handler handler = new YytbanliHandler(this);
	
	View.OnClickListener backClickListener = new BackClickListener(this);

	/**
	 * 普通充值按钮的点击事件
	 */
	View.OnClickListener normalClickListener = new NormalClickListener(this);
	
	/**
	 * VIP充值按钮的点击事件
	 */
	View.OnClickListener vipClickListener = new VipClickListener(this);
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Passes 60 * 1000 = 60000 and 1000, which read as milliseconds is a 60-second span
		// ticking once per second.
		smsTimer = new SmsCountdownTimer(Yytbanli.this, 60 * 1000, 1000);
		codeInput = (EditText)findViewById(R.id.txCode);
		sendCodeView = (TextView)findViewById(R.id.lbResendCode);
		sendCodeView.setOnClickListener(new SendCodeClickListener(this));
	}
	
	/**
	 * 验证短信验证码
	 */
	void submitCode(boolean verify) {
		//防止短时间内多次发起验证
		if(requesting){
			return;
		}else{
			// The flag is set before the empty check. A second tap while a check runs returns at
			// once, and each early exit below clears the flag again so a later submit is not
			// locked out.
			requesting = true;
		}
		//检查验证码是否为空
		if(codeInput.getText().toString().equals(""))
		{
			// An empty input shows the toast and starts no thread.
			Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
			requesting = false;
			return;
		}
		try{
			//异步验证
			Thread thread = new Thread(new SubmitCodeTask(this, verify));
			thread.start();
		}catch(Exception e){
			requesting = false;
			e.printStackTrace();
		}	
	}	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	
    	setContentView(R.layout.yyt_banli);
    	// finish() only asks for the activity to close, so the else branch is what keeps the views
    	// from being wired when the status check fails.
    	if(!checkStatus())
		{
			finish();
		}
    	else{
    	// 流量充值页面区分普通缺省值为0用户充值
    	Bundle extras = getIntent().getExtras();
         // With no extras vipFlag stays "0". With extras that lack the key, getString gives null,
         // and "1".equals(null) is false, so the normal button is shown.
         if(extras != null)
         {
        	 vipFlag = extras.getString("StrKT_Vip");
         }
         
         //标题, 包括返回按钮, 普通充值按钮和VIP充值按钮
		backButton = (Button)findViewById(R.id.btBack);
		backButton.setOnClickListener(backClickListener);
			
		normalButton = (Button)findViewById(R.id.btNormal);
		normalButton.setOnClickListener(normalClickListener);			
		vipButton = (Button)findViewById(R.id.btVip);
		vipButton.setOnClickListener(vipClickListener);
				
			if ( "1".equals(vipFlag) )
			{
				vipButton.setVisibility(View.VISIBLE);
				normalButton.setVisibility(View.INVISIBLE);
			}else{
				vipButton.setVisibility(View.INVISIBLE);
				normalButton.setVisibility(View.VISIBLE);
			}
			
		    //短信验证码初始化		    
			initViews();
			
			//显示提示信息
			tipView = (TextView)findViewById(R.id.lbSmsTip);
	        showTip();
	        
    	}
	}
	
	 /**
     * 显示提示信息
     */
    private void showTip(){
    	try {
    		// The tip is made focusable and given focus so it, and not the code input, holds focus
    		// when the screen opens.
    		tipView.setFocusable(true);
    		tipView.requestFocus();
    		tipView.setText(getResources().getString(R.string.txRequestCodeTip));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 获取短信验证码
	 */
	public void requestSmsCode() {
		try {
			Thread thread = new Thread(new RequestSmsCodeTask(this));
			thread.start();	
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the ACTION_DOWN of the back key is handled. Returning true stops the base class
		// from also handling it, and every other key goes to super.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){			
			Intent intent1 = new Intent(Yytbanli.this,Main.class);
    		// 如果Activity已存在，则重新启动Activity时，会调用这个Activity的onNewIntent方法
    		intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
            // Activity已存在时，不创建新的Activity，而直接启用先前的Activity，并将其移到task的栈顶
    		intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent1);
            return true;				
		}
		return super.onKeyDown(keyCode, event);		
	}	
}
