/*
 * Stand-in for the NUBOMEDIA WebRTC peer (fi.vtt.nubomedia.webrtcpeerandroid), which no registry
 * serves: the media settings of a peer (renderer, codecs and bandwidths, video format, camera).
 */
package fi.vtt.nubomedia.webrtcpeerandroid;

/**
 * Holds the media settings a peer is built with (renderer kind, audio and video codecs with their
 * bandwidths, received video format and starting camera), each set once by the constructor and
 * only read afterwards.
 */
public class NBMMediaConfiguration {
	public enum NBMRendererType {NATIVE, OPENGLES}

	public enum NBMAudioCodec {OPUS, ISAC}

	public enum NBMVideoCodec {VP8, VP9, H264}

	public enum NBMCameraPosition {ANY, BACK, FRONT}

	public static class NBMVideoFormat {
		public final int width;
		public final int heigth;
		public final int imageFormat;
		public final double frameRate;

		public NBMVideoFormat(int width, int heigth, int imageFormat, double frameRate) {
			this.width = width;
			this.heigth = heigth;
			this.imageFormat = imageFormat;
			this.frameRate = frameRate;
		}
	}

	private final NBMRendererType rendererType;
	private final NBMAudioCodec audioCodec;
	private final int audioBandwidth;
	private final NBMVideoCodec videoCodec;
	private final int videoBandwidth;
	private final NBMVideoFormat receiverVideoFormat;
	private final NBMCameraPosition cameraPosition;

	public NBMMediaConfiguration(NBMRendererType rendererType, NBMAudioCodec audioCodec, int audioBandwidth,
			NBMVideoCodec videoCodec, int videoBandwidth, NBMVideoFormat receiverVideoFormat,
			NBMCameraPosition cameraPosition) {
		this.rendererType = rendererType;
		this.audioCodec = audioCodec;
		this.audioBandwidth = audioBandwidth;
		this.videoCodec = videoCodec;
		this.videoBandwidth = videoBandwidth;
		this.receiverVideoFormat = receiverVideoFormat;
		this.cameraPosition = cameraPosition;
	}

	public NBMRendererType getRendererType() {
		return rendererType;
	}

	public NBMAudioCodec getAudioCodec() {
		return audioCodec;
	}

	public int getAudioBandwidth() {
		return audioBandwidth;
	}

	public NBMVideoCodec getVideoCodec() {
		return videoCodec;
	}

	public int getVideoBandwidth() {
		return videoBandwidth;
	}

	public NBMVideoFormat getReceiverVideoFormat() {
		return receiverVideoFormat;
	}

	public NBMCameraPosition getCameraPosition() {
		return cameraPosition;
	}
}
