/*
 * Stand-in for the calendar widget com.othershe.calendarview (JitPack only, served by no registry
 * here): a small working month calendar with only the members the app calls. One month page is
 * shown at a time as a grid of day cells (weeks from Sunday); lastMonth/nextMonth turn the page
 * within the start/end months; a tap on a day inside the enabled range chooses it (single choice)
 * and reports that day.
 */
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;

/**
 * Unlike the library's CalendarView, which extends ViewPager and swipes between month pages, this
 * stub is a LinearLayout that rebuilds one page in place, so it has no swipe and
 * lastMonth/nextMonth only redraw.
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private int[] startDate = {1900, 1};
    private int[] endDate = {2049, 12};
    private int[] disableStart;
    private int[] disableEnd;
    private int[] initDate = CalendarUtil.getCurrentDate();
    private int[] singleDate;

    private int year, month;
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** First and last month pages, e.g. "2016.1", "2028.12". */
    public CalendarView setStartEndDate(String start, String end) {
        startDate = CalendarUtil.strToArray(start);
        endDate = CalendarUtil.strToArray(end);
        return this;
    }

    /** The days that can be chosen, e.g. "2016.10.10" to "2028.10.10"; days outside are disabled. */
    public CalendarView setDisableStartEndDate(String start, String end) {
        disableStart = CalendarUtil.strToArray(start);
        disableEnd = CalendarUtil.strToArray(end);
        return this;
    }

    /** The month page shown first, e.g. "2024.3". */
    public CalendarView setInitDate(String date) {
        initDate = CalendarUtil.strToArray(date);
        return this;
    }

    /** The day chosen at start, e.g. "2024.3.5". */
    public CalendarView setSingleDate(String date) {
        singleDate = CalendarUtil.strToArray(date);
        return this;
    }

    public void init() {
        year = initDate[0];
        month = initDate[1];
        showPage();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    public void lastMonth() {
        if (year * 12 + month > startDate[0] * 12 + startDate[1]) {
            turnTo(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
        }
    }

    public void nextMonth() {
        if (year * 12 + month < endDate[0] * 12 + endDate[1]) {
            turnTo(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
        }
    }

    private void turnTo(int newYear, int newMonth) {
        year = newYear;
        month = newMonth;
        showPage();
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{year, month, 1});
        }
    }

    private boolean isEnabled(int day) {
        int date = CalendarUtil.toNumber(year, month, day);
        return (disableStart == null || date >= CalendarUtil.toNumber(disableStart[0], disableStart[1], disableStart[2]))
                && (disableEnd == null || date <= CalendarUtil.toNumber(disableEnd[0], disableEnd[1], disableEnd[2]));
    }

    private boolean isChosen(int day) {
        return singleDate != null && singleDate[0] == year && singleDate[1] == month && singleDate[2] == day;
    }

    private void showPage() {
        removeAllViews();
        LinearLayout row = newRow();
        // This stub draws the weekday header inside the view, while the library leaves it to its
        // separate WeekView.
        for (String week : WEEK) {
            row.addView(newCell(week, Color.GRAY));
        }
        int first = CalendarUtil.getFirstWeekOfMonth(year, month);
        int days = CalendarUtil.getMonthDays(year, month);
        row = newRow();
        for (int i = 0; i < first; i++) {
            row.addView(newCell("", Color.TRANSPARENT));
        }
        for (int day = 1; day <= days; day++) {
            if ((first + day - 1) % 7 == 0) {
                row = newRow();
            }
            row.addView(newDay(day));
        }
        // a short last week keeps each day under its weekday
        while (row.getChildCount() < 7) {
            row.addView(newCell("", Color.TRANSPARENT));
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell(String text, int color) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(color);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private TextView newDay(final int day) {
        final boolean enabled = isEnabled(day);
        TextView cell = newCell(String.valueOf(day), enabled ? Color.BLACK : Color.LTGRAY);
        if (isChosen(day)) {
            cell.setTextColor(Color.WHITE);
            cell.setBackgroundColor(Color.rgb(0x2e, 0x9b, 0x5f));
        }
        cell.setEnabled(enabled);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enabled) {
                    return;
                }
                singleDate = new int[]{year, month, day};
                showPage();
                if (singleChooseListener != null) {
                    singleChooseListener.onSingleChoose(view, new DateBean(year, month, day));
                }
            }
        });
        return cell;
    }
}
