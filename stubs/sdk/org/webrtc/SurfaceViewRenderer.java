/*
 * Stand-in for WebRTC's Android API (org.webrtc): a SurfaceView that video tracks render into.
 * It keeps its EGL context, scaling type and events; no frames are drawn here.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {
	private EglBase.Context eglContext;
	private RendererCommon.RendererEvents events;
	private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;

	public SurfaceViewRenderer(Context context) {
		super(context);
	}

	public SurfaceViewRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
		eglContext = sharedContext;
		events = rendererEvents;
	}

	public void setScalingType(RendererCommon.ScalingType type) {
		scalingType = type;
	}

	public RendererCommon.ScalingType getScalingType() {
		return scalingType;
	}

	/** True once init was called with a live context. */
	public boolean isInitialized() {
		return eglContext != null && !eglContext.isReleased();
	}

	public void release() {
		eglContext = null;
		events = null;
	}
}
