/*
 * Full-screen prompt for an incoming multi-party call that shows over the lock screen, vibrates,
 * plays the ringtone and holds a wake lock. It shows the photo and nickname of the static
 * loginUser and reports the outcome to MultAllAudioChatActivity through its static fields. Accept,
 * refuse, the back key, a 30-second countdown and onDestroy all go through claimTimerEnd, so only
 * the first of them wins the claim. A push listener, added in onCreate and removed in onDestroy,
 * records or acts on 1552 and 1553 messages.
 */
package com.ralnozo.rideeasy.customserver.allchat;

import android.app.KeyguardManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

public class MultAllDealAudioRequestActivity extends BaseActivity {
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	private PowerManager.WakeLock wakeLock;
	private ImageView deal_video_agree_voice_type;
	private ImageView deal_video_agree_linearLayout;
	private ImageView deal_video_refuse_linearLayout;
	private ImageView deal_video_headphoto;
	private BitmapCache bitmapCache;
	/**
	 * Only show does work: it tags the view with the local path, then loads it through bitmapCache
	 * so callback can check the tag.
	 */
	private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

		@Override
		public void play(String localURL) {
			return;
		}

		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				imageView.setTag(imageLocalUrl);
				bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void downloadFileFinished(String fileUrl) {
		}

		public void downloadVideoFinished(String videoUrl, ImageView imageView) {
		}

		public void downloadHeadPhotoFinished(ImageView imageView, String path) {
		}
	};
	/**
	 * The bitmap is set only if the view's tag still equals the path in params[0], so a load that
	 * ends after the view was re-tagged is dropped.
	 */
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if ((url != null) && (url.equals((String) imageView.getTag())))
					imageView.setImageBitmap(bitmap);
			}
		}
	};

	private TextView deal_video_nickname;
	private PushDataListener pushDataListener = new PushDataListener() {
		public void pushData(String content) {
			try {
				// Drops the first separator and splits on the rest, so "<sep>A<sep>B" gives ["A",
				// "B"].
				String[] msgs = content.replaceFirst("ぼ∨", "").split("ぼ∨");
				for (int i = 0; i < msgs.length; i++) {
					String stempString = msgs[i];
					if (stempString.startsWith("1552")) {
						String ta = SocketConn.TimeStartsubstring(stempString,
								4, 20);
						MultAllAudioChatActivity.refuseID = ta;

					} else if (stempString.startsWith("1553")) {
						String ta = SocketConn.TimeStartsubstring(stempString,
								4, 20);
						// Closes only when the id matches loginUser; a null loginUser throws, and
						// the catch swallows it.
						if (TextUtils.equals(ta, loginUser.getID())) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									MultAllAudioChatActivity.isNeedFinished = true;
									setResult(RESULT_OK);
									finish();

								}
							});
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * initView must run before initData, which fills its views, and the MediaPlayer must exist
	 * before ring uses it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.mult_deal_video_request_layout);
		PushService.addPushDataListener(pushDataListener);
		bitmapCache = new BitmapCache(this);
		mediaPlayer = new MediaPlayer();
		vibrator = (Vibrator) getSystemService("vibrator");
		initView();
		initData();
		ring();
		startWakeLock();
		startTimer();

	}

	private void startWakeLock() {
		PowerManager pm = (PowerManager) getSystemService("power");
		// The lock is acquired without a timeout, so it stays held until cancleWakeLock releases
		// it.
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP,
				MultAllDealAudioRequestActivity.class.getName());
		wakeLock.acquire();
	}

	/**
	 * Clearing the field makes a second call from onDestroy after onPause do nothing.
	 */
	private void cancleWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onPause() {
		try {
			KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService("keyguard");
			boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
			// While the screen is off or the keyguard blocks input, pausing keeps the ring and
			// wake lock so the prompt keeps alerting; otherwise both stop.
			if (!(MainActivity.isScreenOn) || flag) {
			} else {
				stopRing();
				cancleWakeLock();
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	protected void onDestroy() {
		try {
			// stopTimer runs here, so a countdown still running cannot later send 0552 for a
			// screen that is gone.
			PushService.removePushDataListener(pushDataListener);
			stopRing();
			stopTimer();
			cancleWakeLock();
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void ring() {
		try {
			stopRing();
			// Repeat index 0 loops the whole pattern: wait 1 s, vibrate 2 s, wait 1 s, vibrate 2
			// s, until stopRing cancels it.
			long[] pattern = { 1000L, 2000L, 1000L, 2000L };
			vibrator.vibrate(pattern, 0);
			Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE);
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			int VolumeLevel = audioManager
					.getStreamVolume(AudioManager.STREAM_RING);
			// With ring volume at zero the phone only vibrates; reset is needed because an earlier
			// stopRing may have left the player stopped.
			if (VolumeLevel != 0) {
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.setLooping(true);
				mediaPlayer.setDataSource(this, alert);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopRing() {
		try {
			if (vibrator != null) {
				vibrator.cancel();
			}
			if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set from outside before launch. Its photo and nickname are shown and the 0352 result goes to
	 * its id; the refuse and back paths read it without a null check.
	 */
	public static LoginUser loginUser;

	private void initData() {

		if (loginUser != null) {
			// The local copy is used only when it exists and ImageUtils.isMatchingImage accepts it
			// against the server image; otherwise a placeholder shows while the image downloads
			// and show loads it.
			if (!(TextUtils.isEmpty(loginUser.getLocalHeadImg()))
					&& (ImageUtils.isMatchingImage(
							loginUser.getServiceHeadImg(),
							loginUser.getLocalHeadImg()))) {
				deal_video_headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(deal_video_headphoto, "",
						loginUser.getLocalHeadImg(), callback);
			} else {
				deal_video_headphoto.setImageResource(R.drawable.touxiang);
				ImageUtils.downloadAsyncTask(deal_video_headphoto,
						loginUser.getServiceHeadImg(), downLoadImageFilePlay);
			}
			deal_video_nickname.setText(loginUser.getNickName());
		}

	}

	private void initView() {
		((TextView) findViewById(R.id.deal_video_text)).setText("邀请你进行视频聊天");
		deal_video_headphoto = (ImageView) findViewById(R.id.deal_video_headphoto);
		deal_video_nickname = (TextView) findViewById(R.id.deal_video_nickname);
		deal_video_agree_linearLayout = (ImageView) findViewById(R.id.deal_video_agree_linearLayout);
		deal_video_agree_linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the countdown or a refusal has already claimed, the tap is ignored.
				if (!claimTimerEnd()) {
					return;
				}
				MultAllAudioChatActivity.isAgreeVoice = true;
				finish();
			}
		});
		deal_video_refuse_linearLayout = (ImageView) findViewById(R.id.deal_video_refuse_linearLayout);
		deal_video_refuse_linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The claim guards only the background 0552 send; the 0352 result and
				// isNeedFinished follow on every tap.
				if (claimTimerEnd())
				new Thread(new Runnable() {

					@Override
					public void run() {
						PushService.sendAudioMultChatMessage(
								"0552",
								AccountManager.getLoginUser().getID(),
								"",
								"",
								"",
								MultAllAudioChatActivity.memberIDs,
								MultAllAudioChatActivity.Guid);
					}
				}).start();
				CustomServiceStatic.sendMessageResult(11, "0352",
						AccountManager.getLoginUser().getID(),
						loginUser.getID(), MultAllDealAudioRequestActivity.this,
						true, MultAllAudioChatActivity.Guid);
				MultAllAudioChatActivity.isNeedFinished = true;
			}
		});
		deal_video_agree_voice_type = (ImageView) findViewById(R.id.deal_video_agree_voice_type);
		deal_video_agree_voice_type.setVisibility(View.GONE);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Handles back the same way as refuse, and returning true consumes the key so the
			// default back handling does not run.
			if (claimTimerEnd())
			new Thread(new Runnable() {

				@Override
				public void run() {
					PushService.sendAudioMultChatMessage("0552", AccountManager.getLoginUser().getID(), "", "", "",MultAllAudioChatActivity.memberIDs,MultAllAudioChatActivity.Guid);
				}
			}).start();
			CustomServiceStatic.sendMessageResult(11, "0352",
					AccountManager.getLoginUser().getID(), loginUser.getID(),
					this, true, MultAllAudioChatActivity.Guid);
			MultAllAudioChatActivity.isNeedFinished = true;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Counts up from 1, so the loop runs about 30 one-second sleeps; setting it to 50 ends the
	 * loop at its next check, within a second.
	 */
	private volatile int waitSencond = 1;
	private volatile boolean timerEnd = false;

	private void startTimer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (waitSencond <= 30) {
						SystemClock.sleep(1000);
						waitSencond++;
					}
					// Loses the claim if a tap, the back key or onDestroy came first, and then
					// sends nothing.
					if (claimTimerEnd()) {
						PushService.sendAudioMultChatMessage(
								"0552",
								AccountManager.getLoginUser().getID(),
								"",
								"",
								"",
								MultAllAudioChatActivity.memberIDs,
								MultAllAudioChatActivity.Guid);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								MultAllAudioChatActivity.isNeedFinished = true;
								finish();
								timerEnd = true;
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void stopTimer() {
		waitSencond = 50;
		timerEnd = true;
	}

	/**
	 * Synchronized so the UI thread and the timer thread cannot both get true. The first caller
	 * wins, and every call also stops the countdown. Example: accept at second 12 sets 50 and
	 * claims, the timer thread wakes to 51, leaves the loop, gets false and sends nothing.
	 */
	private synchronized boolean claimTimerEnd() {
		waitSencond = 50;
		if (timerEnd) {
			return false;
		}
		timerEnd = true;
		return true;
	}
}
