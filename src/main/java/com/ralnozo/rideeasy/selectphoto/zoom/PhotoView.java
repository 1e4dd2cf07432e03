package com.ralnozo.rideeasy.selectphoto.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

/**
 * One picture of the photo browser: loaded from its path through a BitmapCache, fitted to the
 * view and zoomed with two fingers (1x to 4x) while touchable.
 */
public class PhotoView extends ImageView {
	private String url;
	private boolean touchable = true;
	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	public void setImageUrl(String url) {
		this.url = url;
		setTag(url);
	}

	public String getImageUrl() {
		return url;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	/** Loads the picture of the path set with setImageUrl. */
	public void showImage(BitmapCache cache) {
		cache.displayBmp(this, "", url, new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
				if (bitmap != null && url != null && url.equals(params[0])) {
					setImageBitmap(bitmap);
				}
			}
		});
	}

	/** Lets the picture go while the page is off screen. */
	public void recycle(BitmapCache cache) {
		setImageDrawable(null);
		cache.recycleImage(url);
		scale = 1f;
		setScaleX(1f);
		setScaleY(1f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchable) {
			return super.onTouchEvent(event);
		}
		detector.onTouchEvent(event);
		return scale > 1f || event.getPointerCount() > 1 || super.onTouchEvent(event);
	}
}
