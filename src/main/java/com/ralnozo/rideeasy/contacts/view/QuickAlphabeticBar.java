package com.ralnozo.rideeasy.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The letter bar beside a sorted list: touching a letter scrolls the list to the first row of
 * that section and shows the letter in the overlay TextView given to init(). The adapter hands
 * over where each section starts with setAlphaIndexer().
 */
public class QuickAlphabeticBar extends View {

    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView overlay;
    private ListView listView;
    private Map<String, Integer> alphaIndexer = new HashMap<>();
    private int height;
    private int choose = -1;

    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The overlay that shows the touched letter (hidden until a touch). */
    public void init(TextView overlay) {
        this.overlay = overlay;
        if (overlay != null) {
            overlay.setVisibility(View.INVISIBLE);
        }
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** Section letter → position of its first row in the list. */
    public void setAlphaIndexer(Map<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer == null ? new HashMap<String, Integer>() : alphaIndexer;
    }

    public Map<String, Integer> getAlphaIndexer() {
        return alphaIndexer;
    }

    /** The height the letters share; 0 means the view's own height. */
    public void setHight(int height) {
        this.height = height;
    }

    private int barHeight() {
        return height > 0 ? height : getHeight();
    }

    /** The letter under a y coordinate of the bar, or null outside it. */
    public String letterAt(float y) {
        int h = barHeight();
        if (h <= 0) {
            return null;
        }
        int index = (int) (y / h * LETTERS.length);
        if (index < 0 || index >= LETTERS.length) {
            return null;
        }
        return LETTERS[index];
    }

    /** Scrolls the list to the section of the letter, if the list has one; shows the letter. */
    public void select(String letter) {
        if (letter == null) {
            return;
        }
        if (overlay != null) {
            overlay.setText(letter);
            overlay.setVisibility(View.VISIBLE);
        }
        Integer position = alphaIndexer.get(letter);
        if (position != null && listView != null) {
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        String letter = letterAt(event.getY());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = letter == null ? -1 : indexOf(letter);
                if (index != choose) {
                    choose = index;
                    select(letter);
                    invalidate();
                }
                break;
            default:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
        }
        return true;
    }

    private static int indexOf(String letter) {
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = barHeight();
        if (h <= 0) {
            return;
        }
        float single = (float) h / LETTERS.length;
        paint.setTextSize(single * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, single * (i + 1) - single * 0.2f, paint);
        }
    }
}
