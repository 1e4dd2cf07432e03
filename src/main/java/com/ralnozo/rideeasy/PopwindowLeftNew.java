/*
 * Screen that shows the popup layout as its own activity. onCreate inflates the layout, binds four
 * buttons to listener fields, and binds b1 to a PopupBackClickListener. Every listener field is
 * built at construction time with this activity, so all of them exist before onCreate runs.
 */
package com.ralnozo.rideeasy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralnozo.rideeasy.bll.BaseActivity;

public class PopwindowLeftNew extends BaseActivity {

	PopupWindow popup;// 定义弹出式窗口对象
	
	Button appAssistantButton,loginButton,appAssistantIconButton,settingIconButton;

	View.OnClickListener appAssistantClickListener = new PopwindowAppAssistantClickListener(this);
	View.OnClickListener userSpaceClickListener = new PopwindowUserSpaceClickListener(this);
	View.OnClickListener scanQrClickListener = new PopwindowScanQrClickListener(this);
	View.OnClickListener loginRowClickListener = new PopwindowLoginRowClickListener(this);
	View.OnClickListener appAssistantIconClickListener = new PopwindowAppAssistantIconClickListener(this);
	View.OnClickListener loginClickListener = new PopwindowLoginClickListener(this);
	View.OnClickListener logoutClickListener = new PopwindowLogoutClickListener(this);
	View.OnClickListener settingsClickListener = new PopwindowSettingsClickListener(this);
	View.OnClickListener closeClickListener = new PopwindowCloseClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_left_easy);
		
		appAssistantButton = (Button) findViewById(R.id.activity_main_popup_appassistant);
		loginButton = (Button) findViewById(R.id.activity_main_popup_login);
		appAssistantIconButton = (Button) findViewById(R.id.activity_main_appassistant_icon);
		settingIconButton = (Button) findViewById(R.id.activity_main_setting_icon);
		
		// The pairing of each button with its listener field is set here.
		appAssistantButton.setOnClickListener(appAssistantClickListener);
		loginButton.setOnClickListener(loginClickListener);
		appAssistantIconButton.setOnClickListener(settingsClickListener);
		settingIconButton.setOnClickListener(closeClickListener);
		// b1 gets a new listener instance rather than one of the fields.
		findViewById(R.id.b1).setOnClickListener(new PopupBackClickListener(this));
		
		
	}
}
