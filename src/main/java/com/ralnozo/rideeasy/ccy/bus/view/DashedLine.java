package com.ralnozo.rideeasy.ccy.bus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed line down the middle of the view (across it when the view is wider than high), drawn
 * in grey. The line detail screens size it to join a bus icon to its stop.
 */
public class DashedLine extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(density);
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.reset();
		if (getHeight() >= getWidth()) {
			path.moveTo(getWidth() / 2f, 0);
			path.lineTo(getWidth() / 2f, getHeight());
		} else {
			path.moveTo(0, getHeight() / 2f);
			path.lineTo(getWidth(), getHeight() / 2f);
		}
		canvas.drawPath(path, paint);
	}
}
