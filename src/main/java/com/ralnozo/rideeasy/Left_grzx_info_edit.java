/*
 * Lets the logged-in user edit their profile. The nickname field is prefilled from the current
 * login user, and the gender radio group reports its changes to a listener. The cancel, save,
 * nickname and back buttons each get their own listener object holding this activity. initViews
 * starts a background InfoEditLoader thread before the nickname views are filled, so the loader
 * runs alongside the rest of onCreate. selectedIndex and changed are package-visible, so the
 * listener classes in this package can reach them.
 */
package com.ralnozo.rideeasy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;

/**
 * 编辑个人信息
 *
 */
public class Left_grzx_info_edit extends BaseActivity {
	int selectedIndex;
	boolean changed = false;
	private RadioGroup genderGroup = null;
	RadioButton maleButton = null;
	RadioButton femaleButton = null;
	/**
	 * Read once when the activity is constructed; every view below is filled from this reference.
	 */
	LoginUser userInfo = AccountManager.getLoginUser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_edit);

		/** 标题栏按钮（返回） Start */
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backListener);
		/** 标题栏按钮 End */

		this.initViews();

		EditText nicknameContent = (EditText) findViewById(R.id.nickname_content);
		TextView nicknameHint = (TextView) findViewById(R.id.nickname_hint);
		TextView orginalNickname = (TextView) findViewById(R.id.orginal_nickname);

		// The hint shows the member's phone, while the text box and the label both start from the
		// current nickname.
		nicknameHint.setText(userInfo.getMen_Phone());
		orginalNickname.setText("您的原昵称为:" + userInfo.getNickName());
		nicknameContent.setText(userInfo.getNickName());

		Button nicknameBtn = (Button) findViewById(R.id.nickname_btn);
		// The listener gets the EditText itself, so it reads whatever the user has typed at the
		// moment of the click, not the prefilled value.
		nicknameBtn.setOnClickListener(new InfoEditNicknameListener(this, nicknameContent));
	}

	private void initViews() {
		genderGroup = (RadioGroup) super.findViewById(R.id.gender_group);
		maleButton = (RadioButton) super.findViewById(R.id.radio_male);
		femaleButton = (RadioButton) super.findViewById(R.id.radio_female);

		genderGroup.setOnCheckedChangeListener(new InfoEditGenderListener(this));
		
		findViewById(R.id.cancel_btn).setOnClickListener(cancelListener);
		findViewById(R.id.save_btn).setOnClickListener(saveListener);

		// The loader runs off the UI thread, so any view updates it makes have to be posted back
		// to that thread.
		new Thread(new InfoEditLoader(this)).start();
	}

	/* 标题栏按钮（返回）监听器 */
	View.OnClickListener backListener = new InfoEditBackListener(this);

	/**
	 * These listener fields are initialized at construction, so they already exist when onCreate
	 * and initViews hand them to the buttons.
	 */
	View.OnClickListener cancelListener = new InfoEditCancelListener(this);

	View.OnClickListener saveListener = new InfoEditSaveListener(this);
}
