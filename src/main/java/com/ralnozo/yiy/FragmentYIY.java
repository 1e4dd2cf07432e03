/*
 * Shows a spinning-wheel screen. onCreate checks access and finishes the activity if access is
 * denied. Otherwise it adds a LotteryWheelView that is as wide as the display and 300dp high,
 * restarts the start button's frame animation, and plays a start sound. startSpin clears canSpin,
 * vibrates, plays a sound and runs SpinRunnable on a new thread. showWinDialog and showLoseDialog
 * end a round: each plays a sound and opens a LotteryResultDialog whose last flag is true for a
 * win and false for a loss.
 */
package com.ralnozo.yiy;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;

import java.util.Random;

public class FragmentYIY extends BaseActivity {

	Button startButton;
	String winText = "";
	String loseText = "";
	int spinCount = 0;
	boolean canSpin = true;
	LotteryWheelView spinView;
	Vibrator vibrator;
	private MediaPlayer player;
	/**
	 * These listener and handler fields are created with the object, before onCreate runs, so they
	 * are already set when initControls attaches buttonClickListener.
	 */
	View.OnClickListener buttonClickListener = new LotteryActionBarClickListener(this);
	int spinSteps;
	Handler resultHandler = new LotteryHandler(this);
	int spinTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_yiy);
		// Any Throwable during setup, including a failed cast below, is printed and the activity
		// finishes instead of crashing.
		try {
			boolean result = checkAccess();
			if (!result) {
				finish();
				return;
			}
			
			//初始化抽奖界面
			FrameLayout contentLayout = (FrameLayout) findViewById(R.id.container);
			// The width in pixels of the default display is passed to the wheel view; its height
			// is fixed separately at 300dp.
			int contentViewWidth = this.getWindowManager().getDefaultDisplay().getWidth();

			Random rand = new Random();
			spinView = new LotteryWheelView(this, contentViewWidth);
			int contentViewHeight = Conn.dip2px(this, 300);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentViewHeight);
			contentLayout.addView(spinView, lp);
			//初始化闪亮帧
			View imageView = findViewById(R.id.btnStart);  
			AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();  
			// start() does nothing while the animation is already running, so stopping first makes
			// it run again.
			anim.stop();  
			anim.start();
			
			//初始化开始按钮
			View imageView2 = findViewById(R.id.buttonPane);
			// bringToFront reorders the pane within its own parent so it draws above its siblings.
			imageView2.bringToFront();
			
			View imageView3 = findViewById(R.id.btnStart);  
			// btnStart gets a second listener here, while the action-bar button is bound later in
			// initControls.
			imageView3.setOnClickListener(new StartSpinClickListener(this));
			
			playSound(R.raw.startspin);
		} catch (Throwable e) {
			e.printStackTrace();
			this.finish();
		}
	}

	// 播放指定声音文件
	private void playSound(int soundResourceIdx) {
		try {
			// Only one MediaPlayer is kept; the previous one is stopped if playing and released
			// before a new one replaces it, and a released player is never reused.
			if (player != null) {
				if (player.isPlaying())
					player.stop();
				player.release();
			}
			player = MediaPlayer.create(this, soundResourceIdx);
			player.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Controls are bound on every onStart; vibrator must be set here before startSpin uses it.
		initControls();
	}

	@Override
	protected void onDestroy() {
		if (player != null)
			player.release();
		super.onDestroy();
	}

	private void initControls() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		startButton = (Button) findViewById(R.id.actionbar_button);
		startButton.setOnClickListener(buttonClickListener);
	}

	final void startSpin() {
		try {
			// canSpin is cleared first; any exception from the steps below is ignored, and canSpin
			// stays false.
			canSpin = false;
			// Vibrates for 500 ms.
			vibrator.vibrate(500);
			playSound(R.raw.winthespin);
			Thread t = new Thread(new SpinRunnable(this));
			t.start();
		} catch (Exception ex) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void showWinDialog(String nickName) {
		try {
			playSound(R.raw.winning);
			// The activity is passed twice, with the dialog style, the title string and the given
			// text; true marks a win.
			LotteryResultDialog dialogue = new LotteryResultDialog(this, this,
					R.style.Theme_NoTitleCornerDialogbox, getResources()
							.getString(R.string.msg_Title), nickName, true);
			dialogue.show();
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public void showLoseDialog(String nickName) {
		try {
			playSound(R.raw.losethespin);
			LotteryResultDialog dialogue = new LotteryResultDialog(this, this,
					R.style.Theme_NoTitleCornerDialogbox, getResources()
							.getString(R.string.msg_Title), nickName, false);
			dialogue.show();
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	
}
