/*
 * A LinearLayout that paints a vertical dotted line along its left edge, in the line_shadow color,
 * with dashes and gaps each about 1 dp long. onSizeChanged records the size, sets the stroke width
 * to the view width and asks for a redraw. onDraw then steps down the height painting the dashes.
 */
package com.ralnozo.bus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralnozo.rideeasy.R;

public class DotView extends LinearLayout {

	private Paint paint;
	private int width;
	private int height;
	private int dotSize;

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DotView(Context context) {
		super(context); 
		init(context);
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);// 设置填充
		paint.setColor(context.getResources().getColor(R.color.line_shadow));// 设置画笔颜色
		
		float scale = context.getResources().getDisplayMetrics().density; // 获取屏幕密度
		// Converts 1 dp to whole pixels with rounding: density 2.0 gives 2.5, which becomes 2, and
		// density 1.5 gives 2.0, which becomes 2.
		dotSize = (int) (1.0f * scale + 0.5f);
		// ViewGroups skip onDraw by default, so without this the dashes would never be painted.
		this.setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Views 10 px tall or shorter draw no dashes.
		if (height > 10) {
			// Steps by one dash plus one gap. For example, with dotSize 2 and height 12, dashes
			// start at y 0, 4 and 8, and each is 2 px long.
			for(int i = 0; i < height; i = i + dotSize + dotSize) {
				canvas.drawLine(0, i, 0, i + dotSize, paint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;

		// The dash thickness follows the current view width.
		paint.setStrokeWidth(width);

		postInvalidate();
	}
}
