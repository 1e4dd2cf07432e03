/*
 * Stand-in for the calendar widget com.othershe.calendarview (JitPack only, served by no registry
 * here): one day of the calendar, with only the member the app calls.
 */
package com.othershe.calendarview.bean;

public class DateBean {

    private final int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    /** year, month (1-12), day */
    public int[] getSolar() {
        return solar;
    }
}
