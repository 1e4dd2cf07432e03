/*
 * Shows an incoming multi-person voice chat invitation, even over the lock screen, and rings,
 * vibrates and holds a wake lock until the user accepts, refuses or presses back, the 30-second
 * timer runs out, or a matching "1453" push message arrives. Accept, refuse, back and timeout all
 * go through claimTimerEnd, which lets only the first caller proceed, so this activity sends at
 * most one "0452" message. Results are passed back through static fields of MultAudioChatActivity
 * and, for the push case, RESULT_OK. onCreate starts the ring, wake lock and timer, and onDestroy
 * stops all three and removes the push listener.
 */
package com.ralnozo.rideeasy.customserver.audio;

import android.app.KeyguardManager;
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

public class MultDealAudioRequestActivity extends BaseActivity
{
	private ImageView deal_video_agree_linearLayout;
	private ImageView deal_video_refuse_linearLayout;
	private ImageView deal_video_agree_voice_type;
	private ImageView deal_video_headphoto;
	private TextView deal_video_nickname;
	private String groupid = "";
	/**
	 * Static and read by initData and pushData; when it is null at creation, initData leaves the
	 * photo and nickname untouched.
	 */
	public static LoginUser loginUser;
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Registered with PushService in onCreate and removed in onDestroy, so it only reacts while
	 * this screen exists.
	 */
	private PushDataListener pushDataListener = new PushDataListener() {
		
		public void pushData(String content) {
			try
			{
				// Messages are joined by a two-character separator and start with one, so removing
				// the first separator keeps split from returning an empty first element.
				String[] cmd = content.replaceFirst("ぼ∨", "").split("ぼ∨");
				for(int i=0;i<cmd.length;i++){
					String stempString = cmd[i];
					if(stempString.startsWith("1450")){
					}else if (stempString.startsWith("1451")){
					}
					else if (stempString.startsWith("1452"))  //不同意通话
					{
						// Only the extracted ID is stored; this screen stays open for this case.
						String tempId=SocketConn.TimeStartsubstring(stempString, 4, 20);
						MultAudioChatActivity.refuseID=tempId;
						}else if (stempString.startsWith("1453")) {//同意 
							
							String stempID=SocketConn.TimeStartsubstring(stempString, 4, 20);
							
						// Only an acceptance that carries the logged-in user's own ID closes this
						// screen; acceptances for other members are ignored.
						if (TextUtils.equals(stempID,loginUser.getID())) {
							// Finishing is posted to the UI thread rather than run inside the push
							// callback.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									MultAudioChatActivity.isNeedFinished = true;									
									setResult(RESULT_OK);
									MultDealAudioRequestActivity.this.finish();
								}
							});
						}
						
					}
					else if (stempString.startsWith("1470"))
					{
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	private BitmapCache bitmapCache;
	/**
	 * Only show does any work here; the other callbacks are intentionally empty.
	 */
	private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		
		@Override
		public void play(String localURL) {
			
		}
		
		@Override
		public void downloadVideoFinished(String videoUrl, ImageView uiImgView) {
			
		}
		
		@Override
		public void downloadHeadPhotoFinished(ImageView uiImgView, String localURL) {
			
		}
		
		@Override
		public void downloadFileFinished(String stringMessage) {
			
		}
		
		@Override
		public void show(ImageView bitmap, String imageLocalUrl) {
			try{
				// The tag records which file this view now expects, so the callback can drop a
				// bitmap that arrives after the view was given another image.
				bitmap.setTag(imageLocalUrl);
				bitmapCache.displayBmp(bitmap, "", imageLocalUrl, callback);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	};
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if(imageView!=null && bitmap!=null){
				String url = (String) params[0];
				// A load is applied only if the view's tag still equals params[0].
				if(url!=null && url.equals((String)imageView.getTag())){
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
	/**
	 * Counts elapsed seconds for startTimer; starting at 1 and looping while at most 30 gives 30
	 * one-second sleeps, and setting it to 50 ends the loop within a second. Volatile because the
	 * UI thread and the timer thread both use it.
	 */
	private volatile int waitSencond = 1;
	private volatile boolean timerEnd = false;//这个值设为true，证明已经取消了，或者已经超时了
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		/*FLAG_DISMISS_KEYGUARD 解除锁屏
		//FLAG_SHOW_WHEN_LOCKED是锁屏时显示出来
		//FLAG_TURN_SCREEN_ON锁屏时，点亮屏幕
		// FLAG_KEEP_SCREEN_ON 将一直保持点亮状态*/
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
	               WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);  
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
	               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout must be set before initView looks up its views, and initView must run before
		// initData fills them.
		setContentView(R.layout.mult_deal_video_request_layout);
		groupid=getIntent().getStringExtra("groupid");
		PushService.addPushDataListener(pushDataListener);
		bitmapCache = new BitmapCache(this);
		mediaPlayer = new MediaPlayer();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		initView();
		initData();
		ring();
		startWakeLock();
		startTimer();
	}
	
	private void startWakeLock() 
	{
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on, so the invitation is
		// visible on a sleeping device.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, MultDealAudioRequestActivity.class.getName());  
		wakeLock.acquire();
	}
	/**
	 * Nulling the field makes a second call a no-op, since onPause and onDestroy can both release
	 * it.
	 */
	private void cancleWakeLock(){
		if(wakeLock!=null){
			wakeLock.release();
			wakeLock= null;
		}
	}
	@Override
	protected void onPause() {
		try{

			KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
			// Ringing only stops when the screen is on and the keyguard is not restricting input,
			// so pausing under the lock screen keeps the alert going.
			if(MainActivity.isScreenOn && !flag){
				stopRing();
				cancleWakeLock();
				if(mediaPlayer!=null){
					mediaPlayer.release();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		try
		{
			PushService.removePushDataListener(pushDataListener);
			stopRing();
			stopTimer();
			cancleWakeLock();
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
	private void ring(){
		try{
			// Clears any earlier vibration or playback before starting a new one.
			stopRing();
			long[] pattern = {1000, 2000, 1000, 2000};
			// Repeat index 0 loops the whole pattern: 1 s off, 2 s on, 1 s off, 2 s on, then again
			// until cancel.
			vibrator.vibrate(pattern, 0);
			Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this,RingtoneManager.TYPE_RINGTONE);
			int streamVolume = ((AudioManager)getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
			// With the ring volume at zero only the vibration runs, and no sound is prepared.
			if(streamVolume!=0){
				// Reset returns the player to its idle state so a new data source can be set.
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.setLooping(true);
				mediaPlayer.setDataSource(this, alert);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void stopRing(){
		try{
			if(vibrator!=null){
				vibrator.cancel();
			}
			if(mediaPlayer!=null && mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void initData()
	{	
		if (loginUser != null)
		{
			// Downloads when there is no local copy or it does not match the server image, showing
			// the default drawable meanwhile; otherwise it shows the cached local file.
			if (TextUtils.isEmpty(loginUser.getLocalHeadImg()) || !ImageUtils.isMatchingImage(loginUser.getServiceHeadImg() , loginUser.getLocalHeadImg()))
			{
				deal_video_headphoto.setImageResource(R.drawable.touxiang);
				ImageUtils.downloadAsyncTask(deal_video_headphoto,loginUser.getServiceHeadImg(),downLoadImageFilePlay);
			}
			else
			{
				deal_video_headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(deal_video_headphoto, "", loginUser.getLocalHeadImg(), callback);
			}
			deal_video_nickname.setText(loginUser.getNickName());
		}
		
	}
	
	private void initView()
	{
		TextView deal_video_text = ((TextView)findViewById(R.id.deal_video_text));
		deal_video_text.setText("邀请你进行多人语音聊天");
		deal_video_headphoto = ((ImageView)findViewById(R.id.deal_video_headphoto));
		deal_video_nickname = ((TextView)findViewById(R.id.deal_video_nickname));
		deal_video_agree_linearLayout = (ImageView) findViewById(R.id.deal_video_agree_linearLayout);
		deal_video_agree_linearLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// If the timeout or another action already claimed the result, a late tap does
				// nothing.
				if (!claimTimerEnd()) {
					return;
				}
				MultAudioChatActivity.isAgreeVoice = true;
				finish();
			}
		});
		deal_video_refuse_linearLayout = (ImageView) findViewById(R.id.deal_video_refuse_linearLayout);
		deal_video_refuse_linearLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The if covers only the send thread, so a lost claim still marks the chat to
				// finish and closes the screen without sending a second refusal. The send runs off
				// the UI thread.
				if (claimTimerEnd())
				new Thread(new Runnable()
				{
					
					@Override
					public void run()
					{
						PushService.sendAudioMultChatMessage("0452", AccountManager.getLoginUser().getID(), "", groupid, "", MultAudioChatActivity.memberIDs, MultAudioChatActivity.Guid);
					}
				}).start();
				MultAudioChatActivity.isNeedFinished = true;
				finish();
			}
		});
		deal_video_agree_voice_type = (ImageView) findViewById(R.id.deal_video_agree_voice_type);
		deal_video_agree_voice_type.setVisibility(View.GONE);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Same single-send rule as the refuse button; super then handles back as usual.
			if (claimTimerEnd())
			new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					PushService.sendAudioMultChatMessage("0452", AccountManager.getLoginUser().getID(), "", groupid, "", MultAudioChatActivity.memberIDs, MultAudioChatActivity.Guid);
				}
			}).start();
			MultAudioChatActivity.isNeedFinished = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void startTimer()
	{
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try
				{
					// Also ends early when claimTimerEnd or stopTimer sets the counter to 50.
					while (waitSencond <= 30)
					{
						SystemClock.sleep(1000);
						waitSencond++;
					}
					// Losing the claim means the user already answered, so nothing is sent. The
					// send runs here on the timer thread, and finishing is posted to the UI
					// thread.
					if (claimTimerEnd())
					{
						PushService.sendAudioMultChatMessage("0452", AccountManager.getLoginUser().getID(), "", groupid, "", MultAudioChatActivity.memberIDs, MultAudioChatActivity.Guid);
						runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								MultAudioChatActivity.isNeedFinished = true;
								finish();
								timerEnd = true;
							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void stopTimer()
	{
		// Sets the same fields as claimTimerEnd but without the lock, so any later claim fails.
		waitSencond = 50;
		timerEnd = true;
	}
	/**
	 * Synchronized so that when the UI thread and the timer thread race, exactly one call returns
	 * true. Even a losing call sets the counter to 50, which ends the timer loop.
	 */
	private synchronized boolean claimTimerEnd()
	{
		waitSencond = 50;
		if (timerEnd)
		{
			return false;
		}
		timerEnd = true;
		return true;
	}

}
