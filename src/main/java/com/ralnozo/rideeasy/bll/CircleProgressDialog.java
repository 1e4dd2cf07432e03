package com.ralnozo.rideeasy.bll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The upload progress of a file: a ring that fills, the percentage and the file's name. It also
 * remembers the server address of each local file already sent, so a file goes up once.
 */
public class CircleProgressDialog extends View {

	/** Told of the bytes sent so far; called from the uploading thread. */
	public interface ProgressListener {
		void onProgress(long sent, long total);
	}

	private final Map<String, String> fileUrls = new HashMap<String, String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private volatile int percent;
	private volatile String fileName = "";

	private final ProgressListener progressListener = new ProgressListener() {
		@Override
		public void onProgress(long sent, long total) {
			percent = total <= 0 ? 0 : (int) (sent * 100 / total);
			postInvalidate();
		}
	};

	public CircleProgressDialog(Context context) {
		super(context);
	}

	public CircleProgressDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		percent = 0;
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** Called from the uploading thread before each file. */
	public void setFileName(String fileName) {
		this.fileName = fileName == null ? "" : fileName;
		percent = 0;
		postInvalidate();
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void putFileUrl(String localUrl, String serverUrl) {
		synchronized (fileUrls) {
			fileUrls.put(localUrl, serverUrl);
		}
	}

	/** The server address of a local file already sent, or null. */
	public String getFileUrl(String localUrl) {
		synchronized (fileUrls) {
			return fileUrls.get(localUrl);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float stroke = 4 * density;
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke - 20 * density;
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x6f, 0xba, 0x2c));
		canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * density);
		canvas.drawText(percent + "%", cx, cy + 6 * density, paint);
		paint.setTextSize(12 * density);
		canvas.drawText(fileName, cx, cy + radius + 16 * density, paint);
	}
}
