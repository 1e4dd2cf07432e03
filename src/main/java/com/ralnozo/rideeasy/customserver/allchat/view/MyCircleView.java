/*
 * An avatar tile that inflates a circle view with a text label, an audio icon and a video icon.
 * Its setters relabel or recolor the circle, set the label text, hide or show the audio icon, and
 * swap the video icon between two drawables.
 */
package com.ralnozo.rideeasy.customserver.allchat.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.contacts.view.CircleView;

/**
 * 显示头像
 */

public class MyCircleView extends LinearLayout{
	
	
	private CircleView cView;
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 文本框
	 */
	private TextView textView;
	
	/**
	 * 音频
	 */
	private ImageView  audio;
	
	/**
	 * 视频
	 */
	private ImageView  video;

    public MyCircleView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.my_circle_view, this);
        
        
        cView = (CircleView) findViewById(R.id.my_circle_view_main);
        // Requests a redraw of the circle right after it is looked up.
        cView.invalidate();
        textView = (TextView) findViewById(R.id.my_circle_view_text);
        
        audio = (ImageView) findViewById(R.id.my_circle_view_audio);
        
        video = (ImageView) findViewById(R.id.my_circle_view_video);
    }
    
    /**
	 * 设置头像文本
	 */
	public void setCircleViewText(String msg) {
		cView.setText(msg);
	}
	
	/**
	 * 设置视频头像文本
	 * @param msg 文本信息
	 */
	public void setCText(String msg) {
		textView.setText(msg);
	}
	
	//设置颜色
	public void setCircleViewColor( int msg ) {
		// The int is an ARGB color, not a resource id.
		cView.setBackgroundColor(msg);
	}
	
	/**
	 * 设置音频
	 */
	public void setAudioType(boolean flag) {
		// True hides the icon, but only when it is VISIBLE, so an INVISIBLE icon stays as it is;
		// false shows it only when it is GONE.
		if( flag ) {
			if( audio.getVisibility() == View.VISIBLE ) {

				audio.setVisibility(View.GONE);
			}
		} else {
			if( audio.getVisibility() == View.GONE ) {
				audio.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置视频
	 */
	public void setVideoType(boolean flag) {
		// The video icon always stays visible; the flag only selects the enabled drawable or the
		// "_un" drawable.
		if ( flag ) {
			video.setImageResource(R.drawable.my_circle_view_video);
		} else {
			video.setImageResource(R.drawable.my_circle_view_video_un);
		}
	}
}
