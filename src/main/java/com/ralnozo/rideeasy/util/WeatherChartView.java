/*
 * Draws two temperature polylines, day and night, on one shared vertical scale, with a dot and a
 * "°" label at each drawn point. setTempDay must be called before setTempNight and before the
 * first draw, because it sizes the coordinate arrays and resets the cached height. On each draw, x
 * positions are computed once per data set, y positions are recomputed from both arrays, and then
 * each series is drawn. Day labels go above the dots and night labels below. The first and last
 * entries of each array only set the scale and the edge positions; they get no dot, label or line.
 */
package com.ralnozo.rideeasy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralnozo.rideeasy.R;

public class WeatherChartView extends View {

    private Paint mPaint;
    private int mHeight;

    private float mRadius;// point dot
    private float mRadiusToday;// today dot

    private float mTextSpace;// distance to text
    private float mTextSize;// text size
    private float mStokeWidth;// line stroke width
    private float mSpace;// space between texts and bottom

    private int mColorDay = Color.parseColor("#547ED7");// color of line and dot
    private int mColorNight = Color.parseColor("#547ED7");// color of line and dot
    private float mXAxis[];// x axis array
    private float mYAxisDay[];// y axis array
    private float mYAxisNight[];// y axis array
    private float mDensity;// screen density
    private int[] mTempDay;
    private int[] mTempNight;
    private int LENGTH;
    private int mTextColor = Color.parseColor("#22384D");

    public WeatherChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Radii, text gap and stroke width scale with density, but mTextSize and mSpace below are
        // raw pixels.
        mDensity = getResources().getDisplayMetrics().density;

        mRadius = 3 * mDensity;
        mRadiusToday = 3 * mDensity;

        mTextSpace = 10 * mDensity;
        mStokeWidth = 1 * mDensity;
        mTextSize = 50f;
        mSpace = 10f;

    }

    public WeatherChartView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height and x positions are cached until the next setTempDay resets mHeight to 0. A
        // size change after the first draw therefore does not move the points.
        if (mHeight == 0) {
            setHeightAndXAxis();
        }
        computeYAxisValues();
        drawChart(canvas, mColorDay, mTempDay, mYAxisDay, 0);
        drawChart(canvas, mColorNight, mTempNight, mYAxisNight, 1);
    }

    /**
     * Day and night share one min and max so that the two lines are drawn on the same scale.
     * subValue reserves room above and below for labels and dots. Example: density 2 and mHeight
     * 400 give subValue 10 + 50 + 20 + 6 = 86 and a usable height of 228. With temperatures from
     * 20 to 30, k = 22.8 px per degree, so 25 lands at 400 − 5 × 22.8 − 86 = 200. Smaller y is
     * higher on screen, so warmer points sit higher.
     */
    private void computeYAxisValues() {
        // mTempNight must hold at least LENGTH values, because both arrays are indexed up to
        // LENGTH − 1 below.
        int dayMin = mTempDay[0];
        int dayMax = mTempDay[0];
        for (int item : mTempDay) {
            if (item < dayMin) {
                dayMin = item;
            } else if (item > dayMax) {
                dayMax = item;
            }
        }
        int nightMin = mTempNight[0];
        int nightMax = mTempNight[0];
        for (int item : mTempNight) {
            if (item < nightMin) {
                nightMin = item;
            } else if (item > nightMax) {
                nightMax = item;
            }
        }

        int min = nightMin < dayMin ? nightMin : dayMin;
        int max = dayMax > nightMax ? dayMax : nightMax;
        float tem = max - min;

        float subValue = mSpace + mTextSize + mTextSpace + mRadius;
        float height = mHeight - 2 * subValue;

        // When every temperature is equal the range is zero. Both series are then placed at the
        // vertical middle of the usable band instead of dividing by zero.
        if (tem == 0) {
            for (int i = 0; i < LENGTH; i++) {
                mYAxisDay[i] = (height / 2) + subValue;
                mYAxisNight[i] = (height / 2) + subValue;
            }
        } else {
            float k = height / tem;
            for (int i = 0; i < LENGTH; i++) {
                mYAxisDay[i] = mHeight - (mTempDay[i] - min) * k - subValue;
                mYAxisNight[i] = mHeight - (mTempNight[i] - min) * k - subValue;
            }
        }
    }

    @SuppressLint("Range")
    private void drawChart(Canvas canvas, int color, int[] temp, float[] yAxis, int flag) {
        color = Color.parseColor("#547ED7");
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(mStokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        Paint points = new Paint();
        points.setAntiAlias(true);
        points.setColor(color);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(mTextColor);
        textPaint.setTextSize(mTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        int alpha = 0x00;
        if (flag == 1) {
            alpha = 255;
        } else if (flag == 0) {
            alpha = 255;
        }
        // Segments join point i to point i + 1 for i from 1 to LENGTH − 3, so only the inner
        // points are linked. With exactly three entries, the i == 1 branch still draws a segment
        // out to the last entry.
        for (int i = 0; i < LENGTH; i++) {
            if (i == 1) {
                canvas.drawLine(mXAxis[i], yAxis[i], mXAxis[i + 1], yAxis[i + 1], paint);
            } else if (i != 0 && i != LENGTH - 1 && i != LENGTH - 2) {
                canvas.drawLine(mXAxis[i], yAxis[i], mXAxis[i + 1], yAxis[i + 1], paint);
            }

            // Dots are drawn at inner indices 1 to LENGTH − 2; index 1 uses mRadiusToday and the
            // rest use mRadius.
            if (i == 1) {
                points.setAlpha(alpha);
                canvas.drawCircle(mXAxis[i], yAxis[i], mRadiusToday, points);
            } else if (i != 0 && i != LENGTH - 1) {
                points.setAlpha(alpha);
                canvas.drawCircle(mXAxis[i], yAxis[i], mRadius, points);
            }
            if (i != 0 && i != LENGTH - 1) {
                textPaint.setAlpha(alpha);
                drawText(canvas, textPaint, i, temp, yAxis, flag);
            }

        }
    }

    public void drawGraph(Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.blueLine));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
    }


    private void drawText(Canvas canvas, Paint textPaint, int i, int[] temp, float[] yAxis, int flag) {
        switch (flag) {
            case 0:
                // The y argument is the text baseline, so the day label sits one gap above the top
                // of the dot.
                canvas.drawText(temp[i] + "°", mXAxis[i], yAxis[i] - mRadius - mTextSpace, textPaint);
                break;
            case 1:
                // Adding mTextSize lowers the baseline by a full text height, so the night label
                // sits wholly below the dot.
                canvas.drawText(temp[i] + "°", mXAxis[i], yAxis[i] + mTextSpace + mTextSize, textPaint);
                break;
            default:
                break;
        }

    }

    /**
     * Splits the width into LENGTH − 2 equal columns and puts each inner point at a column centre;
     * the outer points sit at the two edges. Example: width 1000 and LENGTH 7 give s = 5 and space
     * = 100, so the x positions are 0, 100, 300, 500, 700, 900 and 1000. LENGTH must be at least
     * 3, otherwise the divisor is zero.
     */
    private void setHeightAndXAxis() {
        mHeight = getHeight();
        int width = getWidth();
        int s = LENGTH - 2;
        // Both operands are ints, so the fraction is dropped before the result becomes a float: a
        // width of 1085 with s = 5 gives 108.
        float space = width / (2 * s);
        for (int i = 0; i < LENGTH; i++) {
            if (i == 0) {
                mXAxis[i] = 0;
            } else if (i == LENGTH - 1) {
                mXAxis[i] = width;
            } else {
                mXAxis[i] = ((i * 2) - 1) * space;
            }
        }
    }

    /**
     * Allocates new coordinate arrays so that their lengths follow the new data. setTempNight must
     * then receive an array at least this long.
     */
    public void setTempDay(int[] mTempDay) {
        this.mTempDay = mTempDay;
        LENGTH = mTempDay.length;
        mXAxis = new float[LENGTH];// x axis array
        mYAxisDay = new float[LENGTH];// y axis array
        mYAxisNight = new float[LENGTH];// y axis array
        mHeight = 0;
    }

    public void setTempNight(int[] mTempNight) {
        this.mTempNight = mTempNight;
    }

    public void setColorDay() {
    }
}
