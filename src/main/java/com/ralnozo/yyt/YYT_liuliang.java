/*
 * A screen whose only behavior is to attach FlowsBuyClickListener to the action-bar button.
 */
package com.ralnozo.yyt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

public class YYT_liuliang extends BaseActivity {

	Button buyButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyt_liuliang);

		
		buyButton = (Button) findViewById(R.id.actionbar_button);
		buyButton.setOnClickListener(buyClickListener);
		
	}

	
	/**
	 * This is set when the object is created, so onCreate finds it non-null.
	 */
	View.OnClickListener buyClickListener = new FlowsBuyClickListener(this);
	
}
