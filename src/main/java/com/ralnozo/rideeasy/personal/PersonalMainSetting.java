/*
 * Settings screen built around three flags for speaker output, new-message notices and
 * verification. onCreate reads them from shared preferences, then init finds the views and wires
 * every row, and showState paints the switch images from the flags. The speaker and notice rows
 * flip their flag, repaint and store it at once. The verification row flips its flag first, then a
 * worker thread sends the new state to the IM server; success repaints and saves it, while refusal
 * or error goes through rollbackVerification. requestIsVerification also refreshes that flag from
 * the server on start, and other rows change password, clear the image cache, or log out.
 */
package com.ralnozo.rideeasy.personal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.ChangePassword;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.util.AudioManagerUtil;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.NoticeUtil;
import com.ralnozo.rideeasy.util.SharedPreferenceUtil;
import com.ralnozo.rideeasy.util.VerificationUtil;

import java.io.File;

import org.json.JSONObject;

public class PersonalMainSetting extends BaseActivity {
	
	private RelativeLayout personal_main_setting_voice;
	private ImageView personal_main_setting_voice_image;
	private ImageView left_bnt;
	private TextView personal_main_setting_exit;
	private ImageView personal_main_setting_notice_image;
	private RelativeLayout personal_main_setting_notice;
	private RelativeLayout personal_main_setting_verification;
	private ImageView personal_main_setting_verification_image;
	private TextView personal_main_clear_cache;
	private TextView personal_main_change_password;
	private View personal_main_setting_voice_line;  //扬声器
	private View personal_main_setting_notice_line; //新消息通知
	private View personal_main_setting_verification_line; //接受验证消息
	/**
	 * These defaults apply only until onCreate overwrites all three with the stored values.
	 */
	private boolean isSpeakOutSide = true;
	private boolean isNotice = true;
	private boolean isVerification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_main_setting);
		
		isSpeakOutSide = AudioManagerUtil.getSpeakerphoneFromSharedPreferences(PersonalMainSetting.this);
		isNotice = NoticeUtil.getNoticeFlagFromSharedPreferences(PersonalMainSetting.this);
		isVerification = VerificationUtil.getVerificationFlagFromSharedPreferences(PersonalMainSetting.this);
		
		// init must run first: showState, hideChat and the later server callback all dereference
		// views that init assigns.
		init();
		showState();
		requestIsVerification();
		hideChat();
	}
	
	/**
	 * 隐藏IM设置
	 */
	private void hideChat() {
		// With chat off, all three toggle rows and their divider lines are hidden; the flags are
		// still loaded and the server request still runs.
		if (!ChatSwitchUtil.isChatSwitch()) {
			personal_main_setting_voice.setVisibility(View.GONE);
			personal_main_setting_voice_line.setVisibility(View.GONE);
			personal_main_setting_notice.setVisibility(View.GONE);
			personal_main_setting_notice_line.setVisibility(View.GONE);
			personal_main_setting_verification.setVisibility(View.GONE);
			personal_main_setting_verification_line.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示状态
	 */
	private void showState() {
		try {
			if (isSpeakOutSide) {
				personal_main_setting_voice_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_off);
			} else {
				personal_main_setting_voice_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_on);
			}

			if (isNotice) {
				personal_main_setting_notice_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_on);
			} else {
				personal_main_setting_notice_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_off);
			}

			if (isVerification) {
				personal_main_setting_verification_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_on);
			} else {
				personal_main_setting_verification_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_off);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求验证状态
	 */
	private void requestIsVerification() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result = BllHttpGet.sendIMUrl("Admin/GetUserIsPass?userid=" + AccountManager.getLoginUser().getID());
					if (!TextUtils.isEmpty(result)) {
						// Reply "1" sets the flag and "0" clears it; any other non-empty text
						// leaves the flag as it was, but it is still repainted and saved below.
						if ("1".equals(result)) {
							isVerification = true;
						} else if ("0".equals(result)) {
							isVerification = false;
						}
						// Repainting touches views, so it is posted to the UI thread, and the
						// saved value is whatever the flag holds when this runs.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								showState();
								VerificationUtil.saveVerificationFlagToSharedPreferences(isVerification, PersonalMainSetting.this);// 保存验证数据到配置文件
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		personal_main_setting_voice_line = findViewById(R.id.personal_main_setting_voice_line);
		personal_main_setting_notice_line = findViewById(R.id.personal_main_setting_notice_line);
		personal_main_setting_verification_line = findViewById(R.id.personal_main_setting_verification_line);
		
		// 修改密码
		personal_main_change_password = (TextView) findViewById(R.id.personal_main_change_password);
		personal_main_change_password.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AccountManager.isLogin()) {
					Intent intent = new Intent(PersonalMainSetting.this, ChangePassword.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(PersonalMainSetting.this, Login.class);
					startActivity(intent);
				}
			}
		});

		// 清除缓存
		personal_main_clear_cache = (TextView) findViewById(R.id.personal_main_clear_cache);
		personal_main_clear_cache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isGuide preference file is emptied before the image cache is cleared.
				new SharedPreferenceUtil(getApplicationContext(), "isGuide").clear();// 清除本地数据
				clearCache();
			}
		});

		// 认证设置
		personal_main_setting_verification = (RelativeLayout) findViewById(R.id.personal_main_setting_verification);
		personal_main_setting_verification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The flag is flipped before the request so the next tap toggles from the new
					// value; target freezes the value this request sends and later confirms or
					// rolls back.
					isVerification = !isVerification; // 设置认证状态
					final boolean target = isVerification;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// Example: flag false, tap makes target true, so stu=1 is sent; a
								// second tap before the reply sends stu=0 on its own thread.
								String stu = target ? "1" : "0";
								String result = BllHttpGet.sendIMUrl("Admin/SetUserOnlineState?userid=" + AccountManager.getLoginUser().getID() + "&stu=" + stu);
								if (!TextUtils.isEmpty(result)) {
									JSONObject jsonObject = new JSONObject(result);
									// getString throws when msg is missing, and getBoolean
									// likewise for flag; either way the catch below rolls the flag
									// back.
									String msg = jsonObject.getString("msg");
									if (!TextUtils.isEmpty(msg)) {
										showToastOnActivity(msg);
									}
									boolean flag = jsonObject.getBoolean("flag");
									if (flag) {
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// Sets the confirmed value again, repaints, and only
												// then persists it, so storage is written only after
												// the server reported success.
												isVerification = target;
												showState();
												VerificationUtil.saveVerificationFlagToSharedPreferences(target, PersonalMainSetting.this);// 保存验证数据到配置文件
											}
										});
									} else {
										// A reply with flag false undoes this tap's flip.
										rollbackVerification(target);
									}
								}
							} catch (Exception e) {
								rollbackVerification(target);// 设置认证状态
								e.printStackTrace();
							}
						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		personal_main_setting_verification_image = (ImageView) findViewById(R.id.personal_main_setting_verification_image);

		// 新消息通知
		personal_main_setting_notice = (RelativeLayout) findViewById(R.id.personal_main_setting_notice);
		personal_main_setting_notice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Notice changes are local only: flip, repaint, store; no server call is made.
					isNotice = !isNotice;// 设置新消息通知
					showState();
					NoticeUtil.saveNoticeFlagToSharedPreferences(isNotice, PersonalMainSetting.this);// 保存配置数据到配置文件
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		personal_main_setting_notice_image = (ImageView) findViewById(R.id.personal_main_setting_notice_image);

		// 扬声器
		personal_main_setting_voice = (RelativeLayout) findViewById(R.id.personal_main_setting_voice);
		personal_main_setting_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The new speaker value is handed to AudioManagerUtil.setSpeakerphoneOn;
					// unlike the notice row, no separate save call is made here.
					isSpeakOutSide = !isSpeakOutSide;// 设置扬声器
					showState();
					AudioManagerUtil.setSpeakerphoneOn(isSpeakOutSide, PersonalMainSetting.this);// 切换扬声器
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		personal_main_setting_voice_image = (ImageView) findViewById(R.id.personal_main_setting_voice_image);
		
		left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 退出
		personal_main_setting_exit = (TextView) findViewById(R.id.personal_main_setting_exit);
		personal_main_setting_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The user id is read now and passed to exitToken, so its thread keeps the id
					// even though clearAllData runs right after; if reading the id throws, the
					// catch skips clearing and finishing.
					exitToken(AccountManager.getLoginUser().getID()); // 退出 清空Token
					BaseActivity.clearAllData(PersonalMainSetting.this);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Restores the verification flag on the UI thread if no later tap has changed it.
	 */
	private void rollbackVerification(final boolean target) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Example: a tap sets the flag to true and its request fails; if no later tap
				// changed it, the flag is still true and goes back to false, but if a second tap
				// already made it false, it is left alone.
				if (isVerification == target) {
					isVerification = !target;
				}
			}
		});
	}

	/**
	 * 退出
	 */
	private void exitToken(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Both tokens are cleared in order on one thread; if the push-token call
					// throws, the IM-token call is skipped.
					BllHttpGet.sendPushToken("", Build.MANUFACTURER); // 退出后 清空推送Token
					BllHttpGet.sendIMUrl("Home/DoEditToken?userid=" + id); // 退出后 清空IM Token
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		try {
			String path = FileHelper.BASE_SDCARD_IMAGES;
			File fileName = new File(path);
			// The size is measured before deleting so the toast can report how much was freed; a
			// size of 0 skips deletion and shows the no-cache message.
			long size = FileHelper.getFolderSize(fileName); // 获取文件大小

			if (size == 0) {
				showToastOnActivity("暂无缓存!");
			} else {
				FileHelper.deleteFolderFile(path, true); // 清理缓存文件
				showToastOnActivity("成功清理" + FileHelper.getFormatSize(size) + "缓存!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
