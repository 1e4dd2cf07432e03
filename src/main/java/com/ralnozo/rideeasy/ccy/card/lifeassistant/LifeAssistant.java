/*
 * Menu screen whose left button closes it. clickListener1 opens FragmentFJCS and clickListener3
 * opens FragmentWFF. clickListener2 and clickListener4 only show the nothing_notice string as a
 * short toast. Each handler takes a View, the signature Android needs for a layout onClick
 * attribute.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

// 生活助手
public class LifeAssistant extends BaseActivity {
	Button btn_left;

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.life_assistant_layout);
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("生活助手");
	}
	
	public void clickListener1(View v) {
		Intent intent = new Intent(LifeAssistant.this,FragmentFJCS.class);
		startActivity(intent);
	}
	
	public void clickListener2(View v) {
		String notice = LifeAssistant.this.getResources().getString(R.string.nothing_notice);
		Toast.makeText(LifeAssistant.this, notice, Toast.LENGTH_SHORT).show();
	}
	
	public void clickListener3(View v) {
		Intent intent = new Intent(LifeAssistant.this,FragmentWFF.class);
		startActivity(intent);
	}
	
	public void clickListener4(View v) {
		String notice = LifeAssistant.this.getResources().getString(R.string.nothing_notice);
		Toast.makeText(LifeAssistant.this, notice, Toast.LENGTH_SHORT).show();
	}
}
