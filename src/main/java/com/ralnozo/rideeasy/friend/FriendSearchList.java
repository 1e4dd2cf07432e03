/*
 * Lists other users for making friends around a location, paged and filterable by gender. onCreate
 * leaves at once if chat is switched off or the user is not logged in. Otherwise it takes lat/lng
 * from the intent, or the base activity's latitude/longitude when either is zero, loads page 1,
 * and reports the user's own position. requestData fetches on a worker thread, then parses on the
 * UI thread into loginUsers and updates the page counters and title count. setNewAdapter then
 * rebuilds or refreshes the list and its load-more footer. onScrolledToBottom asks for the next
 * page while isLoadMore blocks overlapping requests, and the clear button sends zero coordinates
 * before closing.
 */
package com.ralnozo.rideeasy.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.ListLoadMore;
import com.ralnozo.rideeasy.friend.adapter.FriendSearchListAdapter;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;
import com.ralnozo.rideeasy.util.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 功能描述：查找朋友
 */
public class FriendSearchList extends BaseActivity {
	private RelativeLayout RelativeLayoutJiazai;
	private ListView contactList;
	private FriendSearchListAdapter adapter;
	private ListLoadMore listLoadMore;
	/**
	 * The adapter is given this same list, so appending a page and calling notifyDataSetChanged is
	 * enough to show it.
	 */
	private List<LoginUser> loginUsers = new ArrayList<LoginUser>();
	/**
	 * Search centre sent with every page request. Zero on either axis from the intent triggers the
	 * fallback in onCreate.
	 */
	private double lat, lng;
	private String stationName;// 站点名称
	private TextView title_textview;// 顶部标题
	private RelativeLayout friend_search_condition_relative;
	private TextView friend_search_condition_female;
	private TextView friend_search_condition_male;
	private TextView friend_search_condition_all;
	private TextView friend_search_condition_clear;
	private ImageView friend_search_show_condition;
	/**
	 * -1 means no filter and is sent as an empty gender parameter. The female button sets 0 and
	 * the male button sets 1.
	 */
	private int gender = -1;
	final String arrayGender[] = { "不限", "男", "女" };
	/**
	 * Both counters are overwritten from the server's "pageindex" and "pagecount"; 0 means nothing
	 * has been loaded yet.
	 */
	private int totalPagerCount = 0;// 总页数
	private int currentPagerCount = 0;// 当前页数
	/**
	 * Set before a next-page request and cleared when that request's thread finishes, so repeated
	 * scroll-to-bottom events don't stack requests.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_search_list_activity);
		// With chat switched off, the screen only shows a maintenance toast and finishes without
		// building views.
		if (!ChatSwitchUtil.isChatSwitch()) {
			showToastOnActivity(R.string.system_maintenance);
			finish();
		} else {
			if (!AccountManager.isLogin()) {
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				this.finish();
			} else {
				lat = getIntent().getDoubleExtra("lat", 0.0);
				lng = getIntent().getDoubleExtra("lng", 0.0);
				stationName = getIntent().getStringExtra("stationName");
				// An empty station name falls back to "你", which the adapter receives for display.
				if (TextUtils.isEmpty(stationName)) {
					stationName = "你";
				}
				initView();
				showRelativeLayoutJiazai();
				// Both coordinates must be non-zero to be used. For example lat=0.0, lng=116.3
				// falls back to the base activity's latitude/longitude, and either way page 1 is
				// requested.
				if (lat != 0.0 && lng != 0.0) {
					requestData(1);
				} else {
					lat = latitude;
					lng = longitude;
					requestData(1);
				}
				// The position reported to the server is always the base activity's
				// longitude/latitude, even when the intent supplied other coordinates.
				updateUserLocation(longitude, latitude);
			}
		}
	}

	private void showRelativeLayoutJiazai() {
	}

	/**
	 * Called from the worker thread, so the visibility change is posted to the UI thread. The
	 * catch covers a failure while changing the overlay's visibility.
	 */
	private void dissmissRelativeLayoutJiazai() {
		FriendSearchList.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					RelativeLayoutJiazai.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void initView() {

		friend_search_condition_relative = (RelativeLayout) findViewById(R.id.friend_search_condition_relative);
		// Tapping the filter panel's own area closes it without changing the filter.
		friend_search_condition_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				friend_search_condition_relative.setVisibility(View.GONE);
			}
		});
		friend_search_condition_female = (TextView) findViewById(R.id.friend_search_condition_female);
		friend_search_condition_female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing a gender reloads from page 1. A non-empty first page replaces the
				// current list, and an empty one clears it.
				gender = 0;
				requestData(1);
				friend_search_condition_relative.setVisibility(View.GONE);
			}
		});
		friend_search_condition_male = (TextView) findViewById(R.id.friend_search_condition_male);
		friend_search_condition_male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gender = 1;
				requestData(1);
				friend_search_condition_relative.setVisibility(View.GONE);
			}
		});
		friend_search_condition_all = (TextView) findViewById(R.id.friend_search_condition_all);
		friend_search_condition_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gender = -1;
				requestData(1);
				friend_search_condition_relative.setVisibility(View.GONE);
			}
		});
		friend_search_condition_clear = (TextView) findViewById(R.id.friend_search_condition_clear);
		friend_search_condition_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Zeroes this user's stored position on the server before leaving the screen.
				clearUserLocation();
				FriendSearchList.this.finish();
			}
		});
		friend_search_show_condition = (ImageView) findViewById(R.id.friend_search_show_condition);
		friend_search_show_condition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				friend_search_condition_relative.setVisibility(View.VISIBLE);
			}
		});

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(RelativeLayout.GONE);
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendSearchList.this.finish();
			}
		});
		contactList = (ListView) findViewById(R.id.contact_list);
		// A tap on the load-more footer gives position == loginUsers.size(), which throws and is
		// swallowed here. The chosen user is handed over through a static field as well as by ID.
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					LoginUser loginUser = loginUsers.get(position);
					FriendPersinalInformation.loginUser = loginUser;
					Intent intent = new Intent(FriendSearchList.this, FriendPersinalInformation.class);
					intent.putExtra("ID_Other", loginUser.getID());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The footer is removed before any re-add so it never appears twice. For example, page 1 of 3
	 * shows the footer, while page 3 of 3 or an unknown count (0) drops it.
	 */
	private void setNewAdapter() {
		try {
			if (listLoadMore == null) {
				listLoadMore = new ListLoadMore(this);
			}
			if ((currentPagerCount < totalPagerCount) && (totalPagerCount != 0) && (currentPagerCount != 0)) {
				contactList.removeFooterView(listLoadMore.view);
				contactList.addFooterView(listLoadMore.view);
			} else {
				contactList.removeFooterView(listLoadMore.view);
			}

			// Page 1 always gets a fresh adapter, which resets the list to the top; later pages
			// only notify the existing one.
			if (currentPagerCount == 1) {
				adapter = new FriendSearchListAdapter(this, loginUsers, stationName, contactList);
				contactList.setAdapter(adapter);
			} else {
				if (adapter == null) {
					adapter = new FriendSearchListAdapter(this, loginUsers, stationName, contactList);
					contactList.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setRefreshAdapter() {
		try {
			// Before the first response arrives there is no adapter yet, so nothing is refreshed.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showTitleCount(final int count) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// count is the server's total match count, not the number of rows loaded so
					// far.
					title_textview.setText("结交朋友(" + count + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The parameter shadows the field: it only chooses the page to ask for, while the field is
	 * later set from the server's "pageindex".
	 */
	private void requestData(final int currentPagerCount) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String genderString = "";
					if (gender != -1) {
						genderString = gender + "";
					}
					// Example with no filter:
					// "...?gender=&userid=<id>&page=2&lat=<lat>&lng=<lng>". A null login user
					// throws here, and the outer catch skips the whole request.
					final String result = BllHttpGet.sendIMUrl("Admin/GetFriendUserModelList?gender=" + genderString + "&userid=" + AccountManager.getLoginUser().getID() + "&page="
							+ currentPagerCount + "&lat=" + lat + "&lng=" + lng);
					FriendSearchList.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// An empty response leaves the list, counters and title unchanged.
								if (!TextUtils.isEmpty(result)) {
									JSONObject jsonObject = new JSONObject(result);
									JSONArray jsonArray = jsonObject.getJSONArray("list");
									// Old rows are dropped only when page 1 brings results, so a
									// failed reload keeps the previous list on screen.
									if (jsonArray.length() > 0 && currentPagerCount == 1) {
										loginUsers.clear();
									}
									if (jsonArray.length() == 0) {
										FriendSearchList.this.showToastOnActivity("没有搜索结果");
										loginUsers.clear();
									}
									FriendSearchList.this.currentPagerCount = jsonObject.getInt("pageindex");
									FriendSearchList.this.totalPagerCount = jsonObject.getInt("pagecount");
									FriendSearchList.this.showTitleCount(jsonObject.getInt("count"));
									// A missing required key makes getString/getInt throw, which
									// stops at that row and skips setNewAdapter. Rows already
									// added and the updated counters remain. The opt* fields fall
									// back to 0, NaN or "" instead.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject stemp = jsonArray.getJSONObject(i);
										LoginUser loginUser = new LoginUser();
										loginUser.setID(stemp.getString("FriendID"));
										loginUser.setHeadImg(stemp.getString("FHeadImg"));
										loginUser.setNickName(stemp.getString("FNickName"));
										loginUser.setRemark(stemp.getString("Remark"));
										loginUser.setLoginName(stemp.getString("Account"));
										loginUser.setSortKey(PinYinUtil.getAlpha(stemp.getString("FNickName")));
										loginUser.setSignature(stemp.getString("Signature"));
										loginUser.setDisplay(stemp.optInt("Display"));
										loginUser.setSchoolID(stemp.getString("schoolID"));
										loginUser.setSchoolName(stemp.getString("schoolName"));
										loginUser.setAdmissiondate(stemp.getString("enrollmentyear"));
										loginUser.setBirthdayDate(stemp.getString("birthDay"));
										loginUser.setConstellations(stemp.getString("constellation"));
										loginUser.setDepartment(stemp.getString("schoolDepart"));
										loginUser.setHometown(stemp.getString("birthplace"));
										loginUser.setLovestate(stemp.getString("lovestatus"));
										loginUser.setQualifications(stemp.getString("edu"));
										loginUser.setCon(stemp.getInt("con"));
										loginUser.setGender(stemp.getInt("gender"));
										loginUser.setPhotos(stemp.getString("picalbum"));
										loginUser.setRemarkNick(stemp.getString("RemarkNick"));
										loginUser.setDiatance(stemp.optDouble("Rang"));
										loginUser.setFriendType(stemp.optInt("release"));
										loginUser.setAroundDistance(stemp.optString("overRang"));
										loginUser.setVIP(stemp.optInt("IsVIP"));
										loginUsers.add(loginUser);
									}
									setNewAdapter();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs on the worker thread once the request returns or fails, possibly
				// before the posted parsing has run.
				FriendSearchList.this.isLoadMore = false;
				FriendSearchList.this.dissmissRelativeLayoutJiazai();
			}
		}).start();

	}

	public void onScrolledToBottom() {
		// Example: page 2 of 3 with no request in flight loads page 3, while page 3 of 3 does
		// nothing.
		if (currentPagerCount < totalPagerCount && totalPagerCount != 0 && currentPagerCount != 0 && (isLoadMore == false)) {
			isLoadMore = true;
			requestData(currentPagerCount + 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a profile screen redraws rows from the current data without refetching.
		setRefreshAdapter();
	}

	/**
	 * 更新当前用户的用户当前位置
	 */
	private void updateUserLocation(final double longitude, final double latitude) {
		// Fire-and-forget: the server reply is ignored and failures go unnoticed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BllHttpGet.sendIMUrl("Admin/DoSetMemberLngAndLat?userid=" + AccountManager.getLoginUser().getID() + "&lat=" + latitude + "&lng=" + longitude);
			}
		}).start();
	}

	/**
	 * 退出搜索朋友列表清空当前用户的位置
	 */
	private void clearUserLocation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BllHttpGet.sendIMUrl("Admin/DoSetMemberLngAndLat?userid=" + AccountManager.getLoginUser().getID() + "&lat=0&lng=0");
			}
		}).start();
	}

}
