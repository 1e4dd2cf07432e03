/*
 * Plays a single video whose address arrives in the "videoUrl" intent extra, handing it to
 * VideoSuperPlayer, which loads and loops it. A long press on an overlay view opens
 * PhotoLongClickDialog. Its save action copies the file at that address to a new .mp4 through
 * FileHelper.saveCopyFile and asks the media scanner to index the copy. Pressing back closes the
 * player before the key is passed on to the usual handling. Any exception during setup ends the
 * activity.
 */
package com.ralnozo.rideeasy.video;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.photo.PhotoLongClickDialog;
import com.ralnozo.rideeasy.util.FileHelper;

public class VideoPlayActivity extends BaseActivity {

    private VideoSuperPlayer videoSuperPlayer;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);
        try {
            videoSuperPlayer = (VideoSuperPlayer) findViewById(R.id.video_play);
            // Every callback is left empty, so completion, close and errors from the player
            // trigger no action on this screen.
            videoSuperPlayer.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {

                @Override
                public void onSwitchPageType() {
                }

                @Override
                public void onPlayFinish() {
                }

                @Override
                public void onCloseVideo() {
                }

                @Override
                public void onError() {
                }
            });
            View video_play_longclick_view = findViewById(R.id.video_play_longclick_view);
            // Returning false below means the long press is not reported as consumed.
            video_play_longclick_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        PhotoLongClickDialog clickDialog = new PhotoLongClickDialog(VideoPlayActivity.this,
                                new PhotoLongClickDialog.PhotoLongClickInterface() {
                                    @Override
                                    public void clickSave() {
                                        try {
                                            // url is read when Save is tapped, so it holds the
                                            // extra assigned further down in onCreate.
                                            String fromFile = url;
                                            // The name comes from the current time in
                                            // milliseconds, so saves made in different
                                            // milliseconds get different files.
                                            String pastFileName = System.currentTimeMillis() + ".mp4";
                                            String result = FileHelper.saveCopyFile(fromFile, pastFileName);
                                            // An empty result from saveCopyFile marks a failure.
                                            // Otherwise the result is the saved path, which is
                                            // shown to the user and passed to the scanner so that
                                            // gallery apps can find the file.
                                            if (!TextUtils.isEmpty(result)) {
                                                Toast.makeText(VideoPlayActivity.this, "文件已保存至" + result, Toast.LENGTH_LONG).show();
                                                MediaScannerConnection.scanFile(VideoPlayActivity.this,
                                                        new String[]{result},
                                                        null, null);
                                            } else
                                                Toast.makeText(VideoPlayActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                });
                        clickDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // The url is assigned only after the listeners are attached. A missing extra leaves it
            // null, and loadAndPlay then logs the problem and skips playback.
            url = getIntent().getStringExtra("videoUrl");
            // A seek time of 0 starts from the beginning, and false selects the path that sets the
            // data source and prepares asynchronously.
            videoSuperPlayer.loadAndPlay(url, 0, false);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception during setup closes the screen instead of leaving a blank player.
            finish();
        }
    }

    //按返回键停止播放
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Stops and releases the MediaPlayer before the activity goes away. The super call
                // below still runs, so back behaves as usual.
                videoSuperPlayer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
