/*
 * Builds the settings tab from the shared left-page layout and fills its title and two rows in
 * code. The first row opens PersonalMainSetting. The second clears the stored data through
 * BaseActivity.clearAllData and then finishes the host activity.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.personal.PersonalMainSetting;

/**
 * The member's settings tab: the settings screen, and logging out, which closes the member's pages.
 */
public class LeftThirdFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View page = inflater.inflate(R.layout.left_fragment_page, container, false);
		((TextView) page.findViewById(R.id.left_page_text)).setText("账号与设置");
		TextView settings = (TextView) page.findViewById(R.id.left_page_first);
		settings.setText("设置");
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PersonalMainSetting.class));
			}
		});
		TextView logout = (TextView) page.findViewById(R.id.left_page_second);
		logout.setText("退出登录");
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The data is cleared before the host activity finishes, so that screen closes
				// with the member already logged out.
				BaseActivity.clearAllData(getActivity());
				getActivity().finish();
			}
		});
		return page;
	}
}
