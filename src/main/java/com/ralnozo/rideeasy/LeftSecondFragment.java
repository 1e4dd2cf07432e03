/*
 * Builds a fixed collections page from the same layout the profile tab uses: a set text, the first
 * button relabelled to open CollectionActivity, and the second button hidden. It loads and
 * refreshes nothing, so it needs no result handling.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnozo.rideeasy.personal.collection.CollectionActivity;

/**
 * The member's collections tab: what the member kept from chats, opened in the collections screen.
 */
public class LeftSecondFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.left_fragment_page, container, false);
		((TextView) page.findViewById(R.id.left_page_text)).setText("我的收藏：聊天中收藏的文字、图片、语音与文件");
		View open = page.findViewById(R.id.left_page_first);
		((TextView) open).setText("查看收藏");
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain start from the fragment with getActivity() as context, with no result
				// expected.
				startActivity(new Intent(getActivity(), CollectionActivity.class));
			}
		});
		page.findViewById(R.id.left_page_second).setVisibility(View.GONE);
		return page;
	}
}
