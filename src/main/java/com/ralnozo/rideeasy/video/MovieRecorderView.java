package com.ralnozo.rideeasy.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnozo.rideeasy.util.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * A camera preview that records one short video (MPEG-4) into the file cache's video folder:
 * record() starts, stop() ends it. The chat screen also calls the pair once at first open, so
 * Android asks for the camera and microphone before the first real recording.
 */
public class MovieRecorderView extends FrameLayout {

	private SurfaceView surfaceView;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private File recordFile;
	private boolean isRecording = false;

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isRecording() {
		return isRecording;
	}

	/** The file of the last recording started, or null. */
	public File getRecordFile() {
		return recordFile;
	}

	public void record() throws IOException {
		if (isRecording) {
			return;
		}
		File dir = new File(FileHelper.BASE_SDCARD_IMAGES + "video/");
		dir.mkdirs();
		recordFile = new File(dir, System.currentTimeMillis() + ".mp4");
		try {
			camera = Camera.open();
			if (camera != null) {
				camera.setDisplayOrientation(90);
				camera.unlock();
			}
			mediaRecorder = new MediaRecorder();
			if (camera != null) {
				mediaRecorder.setCamera(camera);
			}
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoSize(640, 480);
			mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			SurfaceHolder holder = surfaceView.getHolder();
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				mediaRecorder.setPreviewDisplay(holder.getSurface());
			}
			mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			isRecording = true;
		} catch (IOException e) {
			releaseRecorder();
			throw e;
		} catch (RuntimeException e) {
			releaseRecorder();
			throw new IOException(e);
		}
	}

	/**
	 * Ends the recording. A recording too short to hold a frame is deleted (getRecordFile then
	 * names no file).
	 */
	public void stop() {
		if (mediaRecorder != null && isRecording) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				if (recordFile != null) {
					recordFile.delete();
				}
			}
		}
		releaseRecorder();
	}

	private void releaseRecorder() {
		isRecording = false;
		if (mediaRecorder != null) {
			try {
				mediaRecorder.reset();
				mediaRecorder.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder = null;
		}
		if (camera != null) {
			try {
				camera.lock();
				camera.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			camera = null;
		}
	}
}
