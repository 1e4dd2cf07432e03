/*
 * Stand-in for the calendar widget com.othershe.calendarview (JitPack only, served by no registry
 * here): called when a day is tapped in single choice.
 */
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
