/*
 * A RelativeLayout holding a TextureView that renders a MediaPlayer; it swallows all touches and
 * reports events through VideoPlayCallbackImpl. loadAndPlay stores the url and creates the player.
 * play resets the player, wires the listeners, attaches the current Surface and prepares
 * asynchronously, and onPrepared then starts playback. The Surface exists only once
 * onSurfaceTextureAvailable fires, so that callback builds it and calls play again with the stored
 * url, and playback works whichever comes first. When a video completes, the same url is played
 * again, so it loops until close releases the player.
 */
package com.ralnozo.rideeasy.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;

/**
 * 单纯的播放器,操作问题交给调用者通过接口回调出去
 * 每次加载后都会默认从头循环播放
 *
 */
public class VideoSuperPlayer extends RelativeLayout implements TextureView.SurfaceTextureListener {

    private Context mContext;
    private MediaPlayer mPlayer;
    /**
     * Null until the texture becomes available; a call to play before then attaches no surface.
     */
    private Surface mSurface = null;
    private VideoPlayCallbackImpl mVideoPlayCallback;
    /**
     * Kept so that onSurfaceTextureAvailable and the looping completion listener can replay the
     * last loaded address.
     */
    private String videourl;
    private TextureView mSuperVideoView;

    public VideoSuperPlayer(Context context) {
        super(context);
        initView(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TextureView getSuperVideoView() {
        return mSuperVideoView;
    }

    //播放回调
    public interface VideoPlayCallbackImpl {

        void onSwitchPageType();

        void onPlayFinish();

        void onCloseVideo();

        void onError();
    }

    //底层播放器准备好后,自动播放
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                mPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    //播放完成之后,做出回应
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mVideoPlayCallback.onPlayFinish();
            Log.e("mOnCompletionListener", "video OnCompletion");
        }
    };

    //播放错误后,做出回应
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            try {
                // The message is logged only while the view is attached to a window, but the
                // callback below fires either way.
                if (getWindowToken() != null) {
                    int messageId;
                    Resources r = getContext().getResources();
                    if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK)
                        messageId = R.string.recomm_prefecture_video_erro;
                    else
                        messageId = R.string.recomm_prefecture_video_erro;
                    Log.e("mErrorListener", r.getString(messageId));
                }
                // Requires setVideoPlayCallback to have been called; a null callback throws here,
                // and the catch prints the exception.
                mVideoPlayCallback.onError();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // 返回 true 表示错误已处理
            return true;
        }
    };

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        mVideoPlayCallback = videoPlayCallback;
    }

    public void resume() {
        startPlayVideo();
    }

    /**
     * A playing player is stopped first. Any player, playing, paused or preparing, is then
     * released.
     */
    public void close() {
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            // Even if stop or release throws, the reference is dropped, so a later loadAndPlay
            // starts with a new player.
            mPlayer = null;
            e.printStackTrace();
        }
    }

    //初始化视图
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        mContext = context;
        View.inflate(context, R.layout.super_video_view, this);
        mSuperVideoView = (TextureView) findViewById(R.id.video_view);
        mSuperVideoView.setScaleX(1.00001f);
        mSuperVideoView.setSurfaceTextureListener(this);
        //拦截所有触摸事件
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so views underneath never receive one.
                return true;
            }
        });
    }

    public void loadAndPlay(String videoUrl, int seekTime, boolean isfull) {
        videourl = videoUrl;
        // The view is made visible even for an empty url, although no player is created in that
        // case.
        mSuperVideoView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(videoUrl)) {
            Log.e("TAG", "videoUrl should not be null");
        } else {
            mPlayer = new MediaPlayer();
            if (isfull) {
                startPlayVideo();
            } else {
                play(videoUrl);
            }
            startPlayVideo(seekTime);
        }
    }

    private void play(String url) {
        try {
            // Skips the call when no player exists (before loadAndPlay or after close) and when
            // the surface becomes available with no url stored.
            if (null != mPlayer && !TextUtils.isEmpty(url)) {
                // reset returns the player to the idle state so setDataSource can be called again,
                // which the replay loop depends on.
                mPlayer.reset();
                mPlayer.setOnCompletionListener(mOnCompletionListener);
                // This second completion listener replaces the first, so when a video ends, play
                // reruns with the stored url instead of calling onPlayFinish.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //无限次播放已经设置好的地址
                        play(videourl);
                    }
                });
                mPlayer.setOnPreparedListener(mOnPreparedListener);
                mPlayer.setOnErrorListener(mErrorListener);
                mPlayer.setSurface(mSurface);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(url);
                // prepareAsync returns at once; playback starts from mOnPreparedListener once
                // preparation completes.
                mPlayer.prepareAsync();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void startPlayVideo(int seekTime) {
        // seekTime is in milliseconds, as MediaPlayer.seekTo expects; 0 or a negative value skips
        // seeking.
        if (seekTime > 0) {
            mPlayer.seekTo(seekTime);
        }
        requestLayout();
        invalidate();
    }

    private void startPlayVideo() {
        mPlayer.start();
        requestLayout();
        invalidate();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Creates the surface and reruns play, so a player made before the texture existed gets a
        // surface to draw on.
        mSurface=new Surface(surfaceTexture);
        play(videourl);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
