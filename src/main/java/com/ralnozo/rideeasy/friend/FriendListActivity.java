/*
 * Shows the friend list panel of the main screen as a View that inflates its own layout. The
 * constructor wires the list header shortcuts and fills the list from the FriendStatic cache. The
 * host calls onResume each time the panel comes back; it re-sorts, checks the server's new-friend
 * flag and, when FriendStatic.isNeedRefresh or GroupStatic.isNeedRefresh is set, refetches friends
 * or syncs groups. Network calls run on worker threads and their results are applied through the
 * host's runOnUiThread. The host context is cast to Activity, BaseActivity and MainActivity in
 * callbacks, so it must be the MainActivity.
 */
package com.ralnozo.rideeasy.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.friend.adapter.FriendListAdapter;
import com.ralnozo.rideeasy.friend.view.FriendQuickAlphabeticBar;
import com.ralnozo.rideeasy.group.GroupMainActivity;
import com.ralnozo.rideeasy.group.GroupSelectListActivity;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.notice.NoticeActicity;
import com.ralnozo.rideeasy.util.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListActivity extends View {

	/**
	 * Root of the inflated friend_list_view layout; widgets are looked up from it or from the list
	 * header view, never from this View object itself.
	 */
	public View view;

	private Context context;

	/**
	 * Backing list of the current adapter; the click handler indexes it, and initData and
	 * requestData replace the reference rather than only its contents.
	 */
	private List<LoginUser> loginUsers = new ArrayList<LoginUser>();

	private FriendQuickAlphabeticBar alphabeticBar;

	private ListView contactList;

	private FriendListAdapter adapter;

	private TextView notice_text;

	private RelativeLayout relativelayout_yjxx;

	private ImageView new_friend_notice_text;

	private ImageView img_tishi;

	private RelativeLayout search_friend_relativeLayout;

	private RelativeLayout friend_new_relativeLayout;

	private RelativeLayout group_chat_relativeLayout;

	private RelativeLayout notice_relativeLayout;

	/**
	 * Last value of the server's new-friend flag; it survives an empty response so the combined
	 * badge below can still be recomputed.
	 */
	private boolean isShowNewFriend = false;

	private boolean isShowNotice = false;

	/**
	 * init must run before initData, because setAdapter uses contactList, alphabeticBar and
	 * img_tishi, which init assigns.
	 */
	public FriendListActivity(Context context) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.friend_list_view,
				null);
		init();
		initData();
	}

	/**
	 * Shows the cached visible friends right away, without waiting for a network request.
	 */
	public void initData() {
		loginUsers = FriendStatic.getVisiableFriendUsers();
		setAdapter(loginUsers);
	}

	/**
	 * The cached list is re-sorted first so the user sees something at once; the two network
	 * refreshes then update it asynchronously.
	 */
	public void onResume() {
		refreshAdapter();
		requestNewFriend();
		if (FriendStatic.isNeedRefresh)
			// 如果标志不为true,则忽略请求
			requestData();
		if (GroupStatic.isNeedRefresh) {
			// The sync callback is not assumed to arrive on the UI thread, so the refresh is
			// posted there; it runs whether or not issuccess is true.
			GroupStatic.syncGroupInfo(new GroupMainActivity.SyncGroupInterface() {

				@Override
				public void syncFinish(boolean issuccess) {
					try {
						((BaseActivity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								CustomServiceStatic.syncInfoFromGroup(context);
								((MainActivity) context).refreshCustomList(true);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Asks the server whether there are unread new-friend entries and shows the result both on the
	 * header row and, ORed with isShowNotice, on the main screen badge.
	 */
	private void requestNewFriend() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String resultNewFriend = BllHttpGet
							.sendIMUrl("Admin/IsReadFlag?uid="
									+ AccountManager.getLoginUser().getID());
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								if (!TextUtils.isEmpty(resultNewFriend)) {
									JSONObject jsonObject = new JSONObject(
											resultNewFriend);
									// getBoolean throws if "flag" is missing; the catch then skips
									// both badge updates.
									isShowNewFriend = jsonObject
											.getBoolean("flag");

									setNewFriendNoticeState(isShowNewFriend);
								}

								((MainActivity) context)
										.setNewFriendNoticeState(isShowNewFriend
												|| isShowNotice);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 请求数据
	private void requestData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String result = BllHttpGet
							.sendIMUrl("Admin/GetFrindsList?userid="
									+ AccountManager.getLoginUser().getID());
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								if (!TextUtils.isEmpty(result)) {
									JSONObject jsonObject = new JSONObject(
											result);
									JSONArray jsonArray = jsonObject
											.getJSONArray("options");
									// The existing list is cleared in place, so the old adapter
									// sees the change until setAdapter below replaces it.
									loginUsers.clear();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject stemp = jsonArray
												.getJSONObject(i);
										LoginUser loginUser = new LoginUser();
										loginUser.setID(getStringFromJson(stemp,
												"FriendID"));
										loginUser.setHeadImg(getStringFromJson(
												stemp, "FHeadImg"));
										loginUser.setNickName(getStringFromJson(
												stemp, "FNickName"));
										loginUser.setRemark(getStringFromJson(
												stemp, "Remark"));
										loginUser.setLoginName(getStringFromJson(
												stemp, "Account"));
										// The sort key is derived from the nickname through
										// PinYinUtil.getAlpha; the comparator and the alphabetic
										// bar both rely on it.
										loginUser.setSortKey(PinYinUtil
												.getAlpha(getStringFromJson(
														stemp, "FNickName")));
										loginUser.setSignature(getStringFromJson(
												stemp, "Signature"));
										loginUser.setDisplay(stemp
												.optInt("Display"));
										loginUser.setSchoolID(getStringFromJson(
												stemp, "schoolID"));
										loginUser.setSchoolName(getStringFromJson(
												stemp, "schoolName"));
										loginUser.setAdmissiondate(getStringFromJson(
												stemp, "enrollmentyear"));
										loginUser.setBirthdayDate(getStringFromJson(
												stemp, "birthDay"));
										loginUser
												.setConstellations(getStringFromJson(
														stemp, "constellation"));
										loginUser
												.setDepartment(getStringFromJson(
														stemp, "schoolDepart"));
										loginUser
												.setHometown(getStringFromJson(
														stemp, "birthplace"));
										loginUser.setLovestate(getStringFromJson(
												stemp, "lovestatus"));
										loginUser
												.setQualifications(getStringFromJson(
														stemp, "edu"));
										// Unlike the getStringFromJson fields, con, gender,
										// picalbum and RemarkNick are required: a missing key
										// throws, the catch below skips the rest, and
										// isNeedRefresh stays true so the next onResume tries
										// again.
										loginUser.setCon(stemp.getInt("con"));
										loginUser.setGender(stemp
												.getInt("gender"));
										loginUser.setPhotos(stemp
												.getString("picalbum"));
										loginUser.setRemarkNick(stemp
												.getString("RemarkNick"));
										loginUser
												.setVIP(stemp.optInt("IsVIP"));
										loginUsers.add(loginUser);
									}

									if (!loginUsers.isEmpty()) {
										img_tishi.setVisibility(View.GONE);
									} else {
										img_tishi.setVisibility(View.VISIBLE);

									}
									// The order matters: sort, store in FriendStatic, persist,
									// clear the refresh flag, then read back the visible subset so
									// the list shows exactly what the cache exposes.
									Collections.sort(loginUsers, comparator);
									FriendStatic.setFriendUsers(loginUsers);
									FriendStatic
											.saveFriendToSharedPreferences(context);
									FriendStatic.isNeedRefresh = false;
									loginUsers = FriendStatic
											.getVisiableFriendUsers();
									setAdapter(loginUsers);
									// Friend data is pushed into the custom service list after the
									// cache is updated, so that sync reads the new friends.
									CustomServiceStatic
											.syncInfoFromFriend(context);
									((MainActivity) context)
											.refreshCustomList();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns "" when the key is absent or JSON null, e.g. {"Remark":null} gives "" rather than
	 * "null"; other errors are logged and also give "".
	 */
	private String getStringFromJson(JSONObject jsonObject, String key) {
		String result = "";
		try {
			if (jsonObject.has(key)) {
				if (!jsonObject.isNull(key)) {
					result = jsonObject.getString(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setNoticeState(boolean isShow) {
		try {
			if (isShow)
				notice_text.setVisibility(View.VISIBLE);
			else
				notice_text.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNewFriendNoticeState(boolean isShow) {
		try {
			if (isShow)
				new_friend_notice_text.setVisibility(View.VISIBLE);
			else
				new_friend_notice_text.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both badges sit in the list header, so they exist only after init has inflated that header.
	 */
	private void initHeadView(View headview) {
		notice_text = (TextView) headview.findViewById(R.id.notice_text);
		new_friend_notice_text = (ImageView) headview
				.findViewById(R.id.new_friend_notice_text);
	}

	private void init() {
		img_tishi = (ImageView) view.findViewById(R.id.friend_list_view_tishi);
		img_tishi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, FriendSearchList.class);
				context.startActivity(intent);
			}
		});
		contactList = (ListView) view.findViewById(R.id.contact_list);
		alphabeticBar = (FriendQuickAlphabeticBar) view
				.findViewById(R.id.fast_scroller);
		View headview = LayoutInflater.from(context).inflate(
				R.layout.friend_list_head, null);
		initHeadView(headview);
		// The header is added before any adapter is set, which ListView requires on older Android
		// versions; it takes list position 0.
		contactList.addHeaderView(headview);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// 列表首项是头部视图
					LoginUser user = loginUsers.get(position - 1);
					String Id = user.getID();
					// The whole user object is handed to the detail screen through a static field;
					// only the ID travels in the intent extras.
					FriendPersinalInformation.loginUser = user;
					Intent intent = new Intent(context,
							FriendPersinalInformation.class);
					Bundle bundle = new Bundle();
					bundle.putString("ID_Other", Id);
					intent.putExtras(bundle);

					((BaseActivity) context).startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		search_friend_relativeLayout = (RelativeLayout) headview
				.findViewById(R.id.search_friend_relativeLayout);
		search_friend_relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, FriendSearchList.class);
				context.startActivity(intent);
			}
		});
		friend_new_relativeLayout = (RelativeLayout) headview
				.findViewById(R.id.friend_new_relativeLayout);
		friend_new_relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(context, FriendNewActivity.class);
					context.startActivity(intent);
					((MainActivity) context).setNewFriendNoticeState(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		group_chat_relativeLayout = (RelativeLayout) headview
				.findViewById(R.id.group_chat_relativeLayout);
		group_chat_relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(context, GroupMainActivity.class);
					((MainActivity) context).startActivityForResult(intent, 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		notice_relativeLayout = (RelativeLayout) headview
				.findViewById(R.id.notice_relativeLayout);
		notice_relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, NoticeActicity.class);
				context.startActivity(intent);

			}
		});

		relativelayout_yjxx = (RelativeLayout) headview
				.findViewById(R.id.relativelayout_yjxx);
		relativelayout_yjxx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GroupSelectListActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Sorts the list the adapter holds in place and redraws it; before the first setAdapter this
	 * does nothing.
	 */
	public void refreshAdapter() {
		try {
			if (adapter != null) {
				Collections.sort(loginUsers, comparator);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter on every load instead of updating the old one, so the list and
	 * alphabetic bar always match the given list.
	 */
	private void setAdapter(List<LoginUser> list) {
		try {
			alphabeticBar.init((TextView) view
					.findViewById(R.id.fast_position));
			alphabeticBar.setListView(contactList);
			// getHeight() is 0 until the bar has been laid out, as in the call from the
			// constructor.
			alphabeticBar.setHight(alphabeticBar.getHeight());
			alphabeticBar.setVisibility(View.VISIBLE);
			adapter = new FriendListAdapter(context, list, alphabeticBar);
			// The hint image shows only for an empty list, and tapping it opens friend search.
			if (!list.isEmpty()) {
				img_tishi.setVisibility(View.GONE);
			} else {
				img_tishi.setVisibility(View.VISIBLE);

			}
			contactList.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Orders users by sort key, e.g. "B" before "Z"; a null key throws inside compare, which is
	 * caught and treated as equal (0).
	 */
	private Comparator<LoginUser> comparator = new Comparator<LoginUser>() {

		@Override
		public int compare(LoginUser lhs, LoginUser rhs) {
			int result = 0;
			try {
				result = lhs.getSortKey().compareTo(rhs.getSortKey());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	};
}
