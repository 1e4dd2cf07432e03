/*
 * Customer-service menu that reads isBoss, bossPhone and nickName from the starting intent and
 * passes them to the checkout icon's listener. The order icon and back button get listeners that
 * need only this activity.
 */
package com.ralnozo.rideeasy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralnozo.rideeasy.bll.BaseActivity;

public class Left_grzx_custom_server extends BaseActivity {

	View.OnClickListener backListener = new CustomServerBackClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_grzx_customer);

		// isBoss defaults to false when absent, and the two string extras are null when absent.
		boolean isBoss = this.getIntent().getBooleanExtra("isBoss", false);
		String bossPhone = this.getIntent().getStringExtra("bossPhone");
		String nickName = this.getIntent().getStringExtra("nickName");

		Button backButton = (Button) this.findViewById(R.id.buttonBack);
		backButton.setOnClickListener(backListener);

		ImageView checkIcon = (ImageView) this.findViewById(R.id.checkout);
		checkIcon.setOnClickListener(new CustomServerCheckoutClickListener(this, isBoss, bossPhone,
				nickName));

		ImageView orderIcon = (ImageView) this.findViewById(R.id.order);
		orderIcon.setOnClickListener(new CustomServerOrderClickListener(this));

	}

}
