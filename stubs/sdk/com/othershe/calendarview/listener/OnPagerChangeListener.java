/*
 * Stand-in for the calendar widget com.othershe.calendarview (JitPack only, served by no registry
 * here): called when another month page is shown.
 */
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** date: year, month (1-12), 1 */
    void onPagerChanged(int[] date);
}
