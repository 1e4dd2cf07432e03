/*
 * A menu screen that sets its title, records itself with AppSession.setCurrentActivity and wires
 * the back button. Three of the four click handlers open another activity. The second handler only
 * shows the slowtip string as a short toast.
 */
package com.ralnozo.rideeasy.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.fjcs.FragmentFJCS;
import com.ralnozo.wff.FragmentWFF;
import com.ralnozo.yiy.FragmentYYY;

// 生活助手界面
public class LifeAssistant extends BaseActivity {

	// 返回按钮
	Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_assistant);
		AppSession.setCurrentActivity(LifeAssistant.this);

		// 初始化页面控件
		backButton = (Button) this.findViewById(R.id.carddetail_btn_back);
		backButton.setOnClickListener(backListener);
		TextView titleLabel = (TextView) this
				.findViewById(R.id.cardtitle_tv_title);
		titleLabel.setText("生活助手");
	}

	// 返回监听
	View.OnClickListener backListener = new LifeAssistantBackListener(this);

	/**
	 * The handlers take the clicked View but do not use it. Each one starts a new activity on top
	 * of this one.
	 */
	public void clickListener1(View v) {
		Intent intent = new Intent(LifeAssistant.this, FragmentFJCS.class);
		startActivity(intent);
	}

	/**
	 * This handler does no navigation; its toast text comes from the resources.
	 */
	public void clickListener2(View v) {
		Toast.makeText(this, getResources().getString(R.string.slowtip),
            Toast.LENGTH_SHORT).show();
	}

	public void clickListener3(View v) {
		Intent intent = new Intent(LifeAssistant.this, FragmentWFF.class);
		startActivity(intent);
	}

	public void clickListener4(View v) {
		Intent intent = new Intent(LifeAssistant.this, FragmentYYY.class);
		startActivity(intent);
	}
}
