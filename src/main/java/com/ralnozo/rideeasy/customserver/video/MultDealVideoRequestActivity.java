package com.ralnozo.rideeasy.customserver.video;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

/**
 * Incoming group video call screen. It rings and vibrates until the user accepts or refuses, a
 * push record for this user closes it, or about 30 seconds pass, when it refuses on the user's
 * behalf.
 */
public class MultDealVideoRequestActivity extends BaseActivity {

	public static LoginUser loginUser;
	private String groupid = "";
	
	ImageView deal_video_headphoto;
	TextView deal_video_nickname;
	ImageView deal_video_agree_linearLayout;
	ImageView deal_video_refuse_linearLayout;
	ImageView deal_video_agree_voice_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.mult_deal_video_request_layout);
		
		groupid = getIntent().getStringExtra("groupid");
		
		PushService.addPushDataListener(pushDataListener);
		bitmapCache = new BitmapCache(this);
		mediaPlayer = new MediaPlayer();
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
	
		initView();
		initData();
	
		ring();
		startWakeLock();
		startTimer();
	}

	
	private void startWakeLock(){
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock=pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, MultDealVideoRequestActivity.class.getName());  
		  wakeLock.acquire();
	}
	private void cancleWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onPause() {
			try {
				KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
				// Ringing and the wake lock stop only when the pause happens with the screen on
				// and unlocked. A pause caused by the lock screen or screen-off leaves the alert
				// running.
				if(MainActivity.isScreenOn&&!flag){
					stopRing();
				 	cancleWakeLock();
				 	if(mediaPlayer!=null){
				 		mediaPlayer.release();
				 	}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			stopTimer();
			PushService.removePushDataListener(pushDataListener);
			stopRing();
			cancleWakeLock();
			if(mediaPlayer!=null){
		 		mediaPlayer.release();
		 	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void ring(){
		try {
			stopRing();
			// Pattern: wait 1 s, vibrate 2 s, wait 1 s, vibrate 2 s. Repeat index 0 loops this 6 s
			// cycle until cancel().
			long[] pattern = { 1000, 2000, 1000, 2000 };
			vibrator.vibrate(pattern, 0);			
			Uri alert = RingtoneManager.getActualDefaultRingtoneUri(
					MultDealVideoRequestActivity.this, RingtoneManager.TYPE_RINGTONE);
			AudioManager audioManager = (AudioManager) 
					MultDealVideoRequestActivity.this.getSystemService(Context.AUDIO_SERVICE);			
			// At ring volume 0 only the vibration runs.
			if(audioManager.getStreamVolume(AudioManager.STREAM_RING)!=0){
				// reset() lets the single player be prepared again on every ring() call.
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.setLooping(true);
				mediaPlayer.setDataSource(MultDealVideoRequestActivity.this, alert);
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
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
		
	private PushDataListener pushDataListener = new PushDataListener() {
		public void pushData(String message) {
			try {
				String pushsplit = "\u307c\u2228";
				// The leading separator is stripped first so split() does not yield an empty first
				// record. For example, "<sep>A<sep>B" splits into A and B.
				message = message.replaceFirst(pushsplit, "");
				String[] messageArg = message.split(pushsplit);
				String ta;
				for (int i = 0; i < messageArg.length; i++) {
					String stempString = messageArg[i];
					if (stempString.startsWith("1410")) {
					} else if (stempString.startsWith("1411")) {

					} else if (stempString.startsWith("1412")) {
						// 消息推送(接收到呼叫视频聊天 拒绝);
						ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
						MultVidoeChatActivity.refuseID = ta;
						
					} else if (stempString.startsWith("1413")) {
						//成员ID	20	必填	发送消息的当前ID
						ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
						// Only a record carrying the logged-in user's ID closes this screen.
						// Records about other members are ignored.
						if(TextUtils.equals(ta, loginUser.getID())){
							// Finishing is posted to the UI thread because pushData may run on
							// another thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MultVidoeChatActivity.isNeedFinished=true;
									MultDealVideoRequestActivity.this.setResult(RESULT_OK);  
									MultDealVideoRequestActivity.this.finish();
								}
							});
						}
												
					}  else if (stempString.startsWith("1420")) {
					}
				}

			} catch (Exception e) {
				e.printStackTrace();	 
			}
		}
	};
		
	private void initData() {
		String headImgURL = "";
		if (loginUser != null) {
			if (!TextUtils.isEmpty(loginUser.getLocalHeadImg())&&
					ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),loginUser.getLocalHeadImg())) {
				// The tag holds the path being loaded, so the callback can drop a bitmap the view
				// no longer expects.
				deal_video_headphoto.setTag(loginUser.getLocalHeadImg());	
				bitmapCache.displayBmp(deal_video_headphoto, headImgURL,loginUser.getLocalHeadImg(), callback);
			} else {
				// The placeholder stays until the download calls show() with the local file.
				deal_video_headphoto.setImageResource(R.drawable.touxiang);
				ImageUtils.downloadAsyncTask(deal_video_headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
			}
			deal_video_nickname.setText(loginUser.getNickName());
		}
	}

	private void initView() {
		deal_video_headphoto = (ImageView)findViewById(R.id.deal_video_headphoto);
		deal_video_nickname = (TextView)findViewById(R.id.deal_video_nickname);
		deal_video_agree_linearLayout = (ImageView)findViewById(R.id.deal_video_agree_linearLayout);
		deal_video_agree_linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Accepting only sets the flag and closes; unlike refusing, it sends no message.
				if(!claimTimerEnd()){
					return;
				}
				MultVidoeChatActivity.isAgreeVoice=true;
				MultDealVideoRequestActivity.this.finish();
			}
		});
		deal_video_refuse_linearLayout = (ImageView)findViewById(R.id.deal_video_refuse_linearLayout);
		deal_video_refuse_linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The send runs off the UI thread, and the screen finishes without waiting for it.
				if (claimTimerEnd())
				new Thread(new Runnable() {
					@Override
					public void run() {
						PushService.sendVideoMultChatMessage("0412", AccountManager.getLoginUser().getID(), "", groupid, "", MultVidoeChatActivity.memberIDs, MultVidoeChatActivity.Guid);
					}
				}).start();
				MultVidoeChatActivity.isNeedFinished=true;
				MultDealVideoRequestActivity.this.finish();
			}
		});
		deal_video_agree_voice_type = (ImageView)findViewById(R.id.deal_video_agree_voice_type);
		
		deal_video_agree_voice_type.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as a refusal: the same "0412" message is sent, then default handling closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			if (claimTimerEnd())
			new Thread(new Runnable() {
				@Override
				public void run() {
					PushService.sendVideoMultChatMessage("0412", AccountManager.getLoginUser().getID(), "", groupid, "", MultVidoeChatActivity.memberIDs,MultVidoeChatActivity.Guid);
				}
			}).start();
			MultVidoeChatActivity.isNeedFinished=true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Counts from 1 past 30 at one step per second, giving a timeout of about 30 s.
	 */
	private volatile int waitSencond = 1;
	private void startTimer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while(waitSencond<=30){
						SystemClock.sleep(1000);
						waitSencond++;
					}
					// timerEnd is claimed by an answer or a refusal, or set by stopTimer() in onDestroy, so a screen
					// already closed does not send a second refusal.
					if(claimTimerEnd()){
						PushService.sendVideoMultChatMessage("0412",AccountManager.getLoginUser().getID(),"",groupid, "",MultVidoeChatActivity.memberIDs,MultVidoeChatActivity.Guid);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MultVidoeChatActivity.isNeedFinished=true;
								MultDealVideoRequestActivity.this.finish();
								timerEnd=true;
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		})
	    .start();
	}

	private void stopTimer() {
		// 50 is above the loop bound of 30, so the timer loop exits at its next check.
		waitSencond=50;
		timerEnd=true;
	}

	private synchronized boolean claimTimerEnd() {
		waitSencond=50;
		if(timerEnd){
			return false;
		}
		timerEnd=true;
		return true;
	}
	
	private volatile boolean timerEnd = false;
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	private android.os.PowerManager.WakeLock wakeLock;
	
	private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		
		@Override
		public void downloadFileFinished(String fileLocalUrl) {
			
		}

		@Override
		public void downloadVideoFinished(String fileLocalUrl, ImageView iv_paly) {
			
		}

		public void play(String fileLocalUrl) {
		}
		
		@Override
		public void downloadHeadPhotoFinished(ImageView ivTitle,
				String bitmapLocalPath) {
			
		}
		
		@Override
		public void show(ImageView ivImage, String bitmapLocalPath) {
			try {
				ivImage.setTag(bitmapLocalPath);
				bitmapCache.displayBmp(ivImage, "", bitmapLocalPath, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	};
	
	private BitmapCache bitmapCache;
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// The bitmap is applied only if the view's tag still matches this load, so a late
				// result cannot overwrite a newer image.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

}
