/*
 * Stand-in for WebRTC's Android API (org.webrtc): the GLSurfaceView renderer that draws several
 * video areas, each given in percent of the view (x, y, width, height). It keeps the areas; no
 * frames are drawn here.
 */
package org.webrtc;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class VideoRendererGui {
	/** One area of the view, in percent. */
	public static class Area implements VideoRenderer.Callbacks {
		public int x, y, width, height;
		public RendererCommon.ScalingType scalingType;
		public boolean mirror;

		void set(int x, int y, int width, int height, RendererCommon.ScalingType scalingType, boolean mirror) {
			if (x < 0 || x > 100 || y < 0 || y > 100 || width < 0 || width > 100 || height < 0
					|| height > 100 || x + width > 100 || y + height > 100) {
				throw new RuntimeException("Incorrect window parameters.");
			}
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.scalingType = scalingType;
			this.mirror = mirror;
		}
	}

	private static GLSurfaceView view;
	private static final List<Area> areas = new ArrayList<Area>();

	/** Binds the view; onReady runs on the view's thread once it can draw. */
	public static synchronized void setView(GLSurfaceView surface, Runnable onReady) {
		view = surface;
		areas.clear();
		if (onReady != null) surface.post(onReady);
	}

	public static synchronized VideoRenderer.Callbacks create(int x, int y, int width, int height,
			RendererCommon.ScalingType scalingType, boolean mirror) {
		if (view == null) throw new RuntimeException("Attempt to create yuv renderer before setting GLSurfaceView");
		Area area = new Area();
		area.set(x, y, width, height, scalingType, mirror);
		areas.add(area);
		return area;
	}

	public static VideoRenderer createGui(int x, int y, int width, int height,
			RendererCommon.ScalingType scalingType, boolean mirror) {
		return new VideoRenderer(create(x, y, width, height, scalingType, mirror));
	}

	public static synchronized void update(VideoRenderer.Callbacks renderer, int x, int y, int width, int height,
			RendererCommon.ScalingType scalingType, boolean mirror) {
		if (renderer instanceof Area && areas.contains(renderer)) {
			((Area) renderer).set(x, y, width, height, scalingType, mirror);
		}
	}

	public static synchronized void remove(VideoRenderer.Callbacks renderer) {
		areas.remove(renderer);
	}
}
