/*
 * Stand-in for WebRTC's Android API (org.webrtc): the shared EGL context renderers draw with.
 * Nothing is drawn here; the context only ties renderers to the base that made it.
 */
package org.webrtc;

public class EglBase {
	public static class Context {
		private final EglBase base;

		Context(EglBase base) {
			this.base = base;
		}

		public boolean isReleased() {
			return base.released;
		}
	}

	private final Context context = new Context(this);
	private boolean released;

	public static EglBase create() {
		return new EglBase();
	}

	public Context getEglBaseContext() {
		return context;
	}

	public void release() {
		released = true;
	}
}
