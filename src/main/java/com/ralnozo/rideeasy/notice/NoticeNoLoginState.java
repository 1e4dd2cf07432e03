/*
 * Stores the ids of notices read while logged out as one comma-joined string under the key
 * "noticeNoLogin", in a private preferences file of the same name, and reads them back as a list.
 */
package com.ralnozo.rideeasy.notice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class NoticeNoLoginState {

	private final static String NOTICE_NO_LOGIN = "noticeNoLogin";

	/**
	 * 保存消息
	 */
	public static void saveNoticeFlagToSharedPreferences(List<String> notices, Context context) {
		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(NOTICE_NO_LOGIN,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();

			// The ids are joined with a leading comma that is then removed once. For example,
			// ["12","34"] builds ",12,34" and becomes "12,34", while an empty list saves "".
			String noticeIds = "";
			for (int i = 0; i < notices.size(); i++) {
				noticeIds += ("," + notices.get(i));
			}
			noticeIds = noticeIds.replaceFirst(",", "");

			editor.putString(NOTICE_NO_LOGIN,noticeIds);
			// commit writes synchronously, which is acceptable here since callers save from worker
			// threads.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从sharepreference读取消息
	 */
	public static List<String> getNoticeFlagFromSharedPreferences(Context context) {
		// An empty list, never null, is returned when nothing is stored or reading fails.
		List<String> notices = new ArrayList<String>();
		try {
			SharedPreferences sharedata = context.getSharedPreferences(NOTICE_NO_LOGIN,
					Context.MODE_PRIVATE);
			String noticeIds = sharedata.getString(NOTICE_NO_LOGIN, "");

			// Reverses the save: "12,34" splits back into ["12","34"].
			String[] noticeString = noticeIds.split(",");
			for (int i = 0; i < noticeString.length; i++) {
				// 跳过空串，未保存过时split会得到一个空元素
				if (noticeString[i].length() > 0) {
					notices.add(noticeString[i]);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return notices;
	}

}
