/*
 * A video tile that inflates its own layout and holds a WebRTC SurfaceViewRenderer, a name label,
 * a type label and an audio icon. getSurfaceViewRenderer exposes the renderer to callers, and
 * initRenderer must run with an EGL context before the renderer can draw frames. The other methods
 * only set the label text, resize the black background layout, or toggle the visibility of the
 * type label and audio icon.
 */
package com.ralnozo.rideeasy.customserver.allchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * 视频传输View
 * 功能：显示视频窗口
 */

public class MYSurfaceViewRenderer extends RelativeLayout{
	
	/**
	 * 存储自定义控件的上下文
	 */
	private Context context;
	/**
	 * 用户名
	 */
	private TextView textView = null;
	
	/**
	 * 视频框
	 */
	private SurfaceViewRenderer renderer = null;
	
	/**
	 * 黑色背景
	 */
	private RelativeLayout layout;
	
	/**
	 * 类型
	 */
	private TextView typeTextView;
	/**
	 * 音频
	 */
	private ImageView  audio;
	
    public MYSurfaceViewRenderer(Context context) {
        // The shorter constructors chain into the three-argument one, so creation from code and
        // from XML both run the same inflate and lookup steps.
        this(context, null);
    }
 
    public MYSurfaceViewRenderer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
	public MYSurfaceViewRenderer(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        // Child lookups must follow the inflate, because findViewById on this layout only finds
        // views after they have been added to it.
        inflate(context, R.layout.my_surface_view_renderer, this);
        textView = (TextView) findViewById(R.id.my_surfaceViewRenderer_textView);
        renderer = (SurfaceViewRenderer) findViewById(R.id.my_surfaceViewRenderer_renderer);
        layout = (RelativeLayout) findViewById(R.id.my_surfaceViewRenderer_realtive);
        audio = (ImageView) findViewById(R.id.my_surfaceViewRenderer_audio);
        typeTextView = (TextView) findViewById(R.id.my_surfaceViewRenderer_type);
        
	}
	
	/** 
	 * 得到视频框
	 * @return 视频框 
	 */
	public SurfaceViewRenderer getSurfaceViewRenderer(){
		return renderer;
	}
	
	/**
	 * 注册視頻窗口（啟動）
	 */
	public void initRenderer(EglBase.Context localRenderEGLContext) {
		if (renderer != null) {
			// A null renderer, meaning the view was not found in the layout, skips setup entirely.
			// Otherwise init runs with no renderer events callback, and the scaling type fills the
			// view, cropping any overflow.
			renderer.init(localRenderEGLContext, null);
        	//设置充满穿
        	renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        	//硬件缩放时将SurfaceView放在最顶层
        	renderer.setZOrderOnTop(true);
        	//覆盖到原始SurfaceView
        	renderer.setZOrderMediaOverlay(true);
		}
	}
	
	/**
	 * 設置長寬
	 * @param wid 宽度
	 * @param hei 高度
	 */
	public void setWidth(int wid, int hei) {
		// A fresh LayoutParams replaces any rules or margins the background layout had before;
		// only that inner layout is resized, not this view itself.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wid, hei);
		layout.setLayoutParams(layoutParams);
	}
	
	/**
	 * 设置文本标示
	 * @param msg 文本信息
	 */
	public void setText(String msg) {
		textView.setText(msg);
	}
	
	/**
	 * 设置类型标示是否隐藏
	 * @param flag 为true时隐藏
	 */
	public void setType( boolean flag ) {
		// Hiding uses GONE, and showing happens only from GONE, so a label that is INVISIBLE stays
		// INVISIBLE when flag is false.
		if( flag ) {
			if( typeTextView.getVisibility() != View.GONE ) {
				typeTextView.setVisibility(View.GONE);
			}
		}
		else {
			if( typeTextView.getVisibility() == View.GONE ) {
				typeTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 获取类型标示状态
	 * @return 类型标示不可见时为true
	 */
	public boolean getType() {
		// Returns true whenever the type label is not VISIBLE, which covers both GONE and
		// INVISIBLE.
		return typeTextView.getVisibility() == View.VISIBLE ? false : true;
	}
	
	/**
	 * 设置音频图标是否隐藏
	 * @param flag 为true时隐藏
	 */
	public void setAudioType( boolean flag ) {
		// Follows the same visibility rules as setType, applied to the audio icon.
		if( flag ) {
			if( audio.getVisibility() != View.GONE ) {
				audio.setVisibility(View.GONE);
			}
		}
		else {
			if( audio.getVisibility() == View.GONE ) {
				audio.setVisibility(View.VISIBLE);
			}
		}
	}
}
