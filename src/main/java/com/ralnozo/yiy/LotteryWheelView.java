/*
 * Draws a circle cut into equal sectors, one per prize entry, with the selected sector red and the
 * rest in two alternating colours. setPrizes is called from the spin thread and posts a redraw,
 * while step redraws at once from the result handler. Both fields are volatile, so each thread
 * sees the other's writes.
 */
package com.ralnozo.yiy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The lottery wheel: one sector per prize, named once the server has listed them, the sector the
 * wheel stands on lit.
 */
class LotteryWheelView extends View {
	private static final int[] COLORS = { 0xFFF4A03C, 0xFFF7D26A };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts as eight null names, so the wheel shows eight blank sectors until setPrizes is
	 * called.
	 */
	private volatile String[] prizes = new String[8];
	private volatile int selected;

	LotteryWheelView(Context context, int width) {
		super(context);
		paint.setTextSize(width / 28f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	void setPrizes(String[] names) {
		prizes = names;
		postInvalidate();
	}

	int getSelected() {
		return selected;
	}

	/** The wheel moves on one sector. */
	void step() {
		// Wraps around: with 8 sectors, a step from 7 goes to 0.
		selected = (selected + 1) % prizes.length;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fits the smaller side with an 8-pixel margin; for example, 400 by 300 gives 300 / 2 - 8
		// = 142.
		float radius = Math.min(getWidth(), getHeight()) / 2f - 8;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float sweep = 360f / prizes.length;
		for (int i = 0; i < prizes.length; i++) {
			paint.setColor(i == selected ? Color.RED : COLORS[i % 2]);
			// Angles start at -90, so sector 0 begins at the top and the sectors run clockwise;
			// with 8 sectors each one sweeps 45 degrees.
			canvas.drawArc(oval, i * sweep - 90, sweep, true, paint);
			if (prizes[i] != null) {
				double angle = Math.toRadians(i * sweep - 90 + sweep / 2);
				paint.setColor(Color.BLACK);
				canvas.drawText(prizes[i], cx + (float) Math.cos(angle) * radius * 0.65f,
						cy + (float) Math.sin(angle) * radius * 0.65f, paint);
			}
		}
	}
}
