/*
 * Shows a contact screen with three rows: the complaint and phone rows open the dialer prefilled
 * with the same number, and the customer row starts a chat whose kind depends on
 * ChatSwitchUtil.isChatSwitch(). With the switch on, a logged-out user is sent to Login. A
 * logged-in user triggers a worker thread that asks the IM server for a customer-service account
 * and builds a LoginUser from the reply's model object. It adds that user to FriendStatic if not
 * yet a friend, then opens CustomServiceListDetail on the UI thread. With the switch off, an
 * external chat app is opened by URL instead.
 */
package com.ralnozo.rideeasy.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;
import com.ralnozo.rideeasy.util.PinYinUtil;

import org.json.JSONObject;

public class PersonalMainPhone extends BaseActivity {
	
	private RelativeLayout personal_main_phone_relativeLayout;
	private RelativeLayout personal_main_customer_relativeLayout;
	private RelativeLayout personal_main_complaint_relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_main_phone);

		initView();
	}

	private void initView() {
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 打开拨号界面
		personal_main_complaint_relativeLayout = (RelativeLayout) findViewById(R.id.personal_main_complaint_relativeLayout);
		personal_main_complaint_relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the number into the dialer; the user still places the
				// call, so no call permission is needed here.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:96222"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		// 客服咨询
		personal_main_customer_relativeLayout = (RelativeLayout) findViewById(R.id.personal_main_customer_relativeLayout);
		personal_main_customer_relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// true 打开IM false 打开QQ
				if (ChatSwitchUtil.isChatSwitch()) {
					// Logged-out users only get the Login screen and no request is made, so they
					// must tap this row again after logging in.
					if (!AccountManager.isLogin()) {
						Intent intent = new Intent(PersonalMainPhone.this, Login.class);
						startActivity(intent);
					} else {
						// The server request runs on a worker thread; everything that touches
						// views or starts activities is posted back with runOnUiThread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									String result = BllHttpGet.sendIMUrl("Home/RandomCustomerService?userid=" + AccountManager.getLoginUser().getID());
									// A null or empty reply ends the attempt silently, with no
									// chat opened and no message shown.
									if (!TextUtils.isEmpty(result)) {
										JSONObject jsonObject = new JSONObject(result);
										// getJSONObject throws if model is absent, which lands in
										// the outer catch and also ends the attempt.
										JSONObject stemp = jsonObject.getJSONObject("model");
										final LoginUser loginUser = new LoginUser();
										loginUser.setID(getStringFromJson(stemp, "FriendID"));
										loginUser.setHeadImg(getStringFromJson(stemp, "FHeadImg"));
										loginUser.setNickName(getStringFromJson(stemp, "FNickName"));
										loginUser.setRemark(getStringFromJson(stemp, "Remark"));
										loginUser.setLoginName(getStringFromJson(stemp, "Account"));
										loginUser.setSortKey(PinYinUtil.getAlpha(getStringFromJson(stemp, "FNickName")));
										loginUser.setSignature(getStringFromJson(stemp, "Signature"));
										// optInt yields 0 for a missing key, whereas the getInt
										// and getString calls below for con, gender, picalbum and
										// RemarkNick throw and abort the whole attempt.
										loginUser.setDisplay(stemp.optInt("Display"));
										loginUser.setSchoolID(getStringFromJson(stemp, "schoolID"));
										loginUser.setSchoolName(getStringFromJson(stemp, "schoolName"));
										
										loginUser.setAdmissiondate(getStringFromJson(stemp, "enrollmentyear"));// 入学年份
										loginUser.setBirthdayDate(getStringFromJson(stemp, "birthDay"));// 生日
										loginUser.setConstellations(getStringFromJson(stemp, "constellation"));// 星座
										loginUser.setDepartment(getStringFromJson(stemp, "schoolDepart"));// 学院系所
										loginUser.setHometown(getStringFromJson(stemp, "birthplace"));// 籍贯
										loginUser.setLovestate(getStringFromJson(stemp, "lovestatus"));// 情感状态
										loginUser.setQualifications(getStringFromJson(stemp, "edu"));// 学位
										loginUser.setCon(stemp.getInt("con"));
										loginUser.setGender(stemp.getInt("gender")); //性别  
										loginUser.setPhotos(stemp.getString("picalbum")); //相册照片
										loginUser.setRemarkNick(stemp.getString("RemarkNick"));//别名
										loginUser.setVIP(stemp.optInt("IsVIP"));
										// Adding only unknown ids keeps repeated taps from
										// duplicating the friend entry, and isNeedRefresh is
										// raised only when an entry was actually added.
										if (!FriendStatic.isFriend(loginUser.getID())) {
											// 加入好友列表并标记需要刷新
											FriendStatic.addFriendUser(loginUser);
											FriendStatic.isNeedRefresh = true;
										}
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												try {
													Intent intent = new Intent(PersonalMainPhone.this, CustomServiceListDetail.class);
													intent.putExtra("isGroupChat", false);
													// Integer.valueOf throws NumberFormatException when
													// the id is not numeric, for example the empty
													// string getStringFromJson returns for a missing
													// FriendID; the catch then logs it and nothing
													// opens.
													intent.putExtra("userid", Integer.valueOf(loginUser.getID()));
													intent.putExtra("toNickName", loginUser.getNickName());
													startActivity(intent);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				} else {
					try {
						String qqKey = getResources().getString(R.string.custom_server_qq);
						// The account number comes from the custom_server_qq string resource and
						// is appended as the uin query value.
						String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqKey;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						showToastOnActivity("您的手机没有安装手机QQ");
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// 拨打电话
		personal_main_phone_relativeLayout = (RelativeLayout) findViewById(R.id.personal_main_phone_relativeLayout);
		personal_main_phone_relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:96222"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	// 解析Json异常处理
	private String getStringFromJson(JSONObject jsonObject, String key) {
		// Returns the empty string, never null, when the key is missing, holds JSON null, or
		// reading it fails; for {"Remark":null} the isNull check gives "" instead of the text
		// "null".
		String result = "";
		try {
			if (jsonObject.has(key) && !jsonObject.isNull(key)) {
				result = jsonObject.getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
