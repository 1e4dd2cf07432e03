/*
 * A small screen with a join button in the action bar and an exit image; each gets a listener
 * built with this activity.
 */
package com.ralnozo.yyt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

public class YYT_ApplyToJoin extends BaseActivity {

	Button joinButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyt_apply_member);

		
		//初始加入控件
		joinButton = (Button) findViewById(R.id.actionbar_button);
		// joinClickListener is a field set when the object is created, before onCreate, so it is
		// ready here even though it is declared below.
		joinButton.setOnClickListener(joinClickListener);
		
		//初始化退出控件
		((ImageView)findViewById(R.id.ImageExitYYT)).setOnClickListener(new ExitJoinClickListener(this));
	}

	
	//加入按钮事件
	View.OnClickListener joinClickListener = new JoinClickListener(this);
	
}
