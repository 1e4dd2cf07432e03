/*
 * Shows the logged-in member's nickname and login name in the shared page layout. The first button
 * opens PersonalInformationSetting for a result, and the second is hidden. The text is filled when
 * the view is made and again on any result, whatever its request or result code, so edits show on
 * return.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.personal.PersonalInformationSetting;

/**
 * The member's profile tab: nickname and account, and the profile editor, after which (the screen
 * hands its results on) the profile shows again.
 */
public class LeftFirstFragment extends Fragment {
	private TextView text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.left_fragment_page, container, false);
		text = (TextView) page.findViewById(R.id.left_page_text);
		View edit = page.findViewById(R.id.left_page_first);
		((TextView) edit).setText("修改资料");
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started through the fragment so the result comes back to this fragment's
				// onActivityResult; request code 1 is not checked there.
				startActivityForResult(new Intent(getActivity(), PersonalInformationSetting.class), 1);
			}
		});
		page.findViewById(R.id.left_page_second).setVisibility(View.GONE);
		show();
		return page;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		show();
	}

	private void show() {
		LoginUser member = AccountManager.getLoginUser();
		// Stays null until onCreateView runs; a call before then only skips setting the text.
		if (text != null) {
			text.setText("昵称：" + member.getNickName() + "\n账号：" + member.getLoginName());
		}
	}
}
