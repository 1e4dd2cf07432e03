/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamps into short relative labels for display. Both public
 * methods parse the string, then pick the first matching bucket: today, yesterday, same week of
 * the current year, or any other date. getShowDate returns the label alone, while
 * getDetailShowDate appends the zero-padded time from getHourAndMinuteShow. If parsing fails, the
 * exception is printed and the input string is returned unchanged.
 */
package com.ralnozo.rideeasy.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateCompareUtil {

    public static String getShowDate(String d) {
        String dayInfo = d;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(d);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);

            Calendar todayCd = Calendar.getInstance();
            Calendar yesterdayCd = (Calendar) todayCd.clone();
            // Yesterday is compared with its own year, so on January 1 a timestamp from December
            // 31 of the prior year still matches.
            yesterdayCd.add(Calendar.DAY_OF_YEAR, -1);
            boolean sameYear = cd.get(Calendar.YEAR) == todayCd.get(Calendar.YEAR);

            // Today shows only the time, for example 09:05.
            if (sameYear && cd.get(Calendar.DAY_OF_YEAR) == todayCd.get(Calendar.DAY_OF_YEAR)) {
                dayInfo = getHourAndMinuteShow(cd);
            } else if (cd.get(Calendar.YEAR) == yesterdayCd.get(Calendar.YEAR)
                    && cd.get(Calendar.DAY_OF_YEAR) == yesterdayCd.get(Calendar.DAY_OF_YEAR)) {
                dayInfo = "昨天";
            } else if (sameYear && cd.get(Calendar.WEEK_OF_YEAR) == todayCd.get(Calendar.WEEK_OF_YEAR)) {
                int week = cd.get(Calendar.DAY_OF_WEEK);
                switch (week) {
                    case Calendar.SUNDAY:
                        dayInfo = "周日";
                        break;
                    case Calendar.MONDAY:
                        dayInfo = "周一";
                        break;
                    case Calendar.TUESDAY:
                        dayInfo = "周二";
                        break;
                    case Calendar.WEDNESDAY:
                        dayInfo = "周三";
                        break;
                    case Calendar.THURSDAY:
                        dayInfo = "周四";
                        break;
                    case Calendar.FRIDAY:
                        dayInfo = "周五";
                        break;
                    case Calendar.SATURDAY:
                        dayInfo = "周六";
                        break;
                }

            } else {
                int month = cd.get(Calendar.MONTH);
                int day = cd.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based and the expression evaluates left to right, so
                // March 5 gives 2 + 1 = 3 and then "3月5日".
                dayInfo = month + 1 + "月" + day + "日";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayInfo;
    }

    /**
     * Pads hour and minute to two digits, so 9:05 becomes "09:05"; returns an empty string only if
     * reading the Calendar throws.
     */
    private static String getHourAndMinuteShow(Calendar cd) {
        String minuteString = "";
        try {
            int hour = cd.get(Calendar.HOUR_OF_DAY);
            int minute = cd.get(Calendar.MINUTE);

            String hourString = hour + "";
            minuteString = minute + "";
            if (hour < 10) {
                hourString = "0" + hourString;
            }
            if (minute < 10) {
                minuteString = "0" + minuteString;
            }
            minuteString = hourString + ":" + minuteString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minuteString;
    }

    public static String getDetailShowDate(String d) {
        String dayInfo = d;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(d);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);

            Calendar todayCd = Calendar.getInstance();
            Calendar yesterdayCd = (Calendar) todayCd.clone();
            yesterdayCd.add(Calendar.DAY_OF_YEAR, -1);
            boolean sameYear = cd.get(Calendar.YEAR) == todayCd.get(Calendar.YEAR);

            if (sameYear && cd.get(Calendar.DAY_OF_YEAR) == todayCd.get(Calendar.DAY_OF_YEAR)) {
                dayInfo = getHourAndMinuteShow(cd);
            } else if (cd.get(Calendar.YEAR) == yesterdayCd.get(Calendar.YEAR)
                    && cd.get(Calendar.DAY_OF_YEAR) == yesterdayCd.get(Calendar.DAY_OF_YEAR)) {
                // The time is appended with no separator, for example "昨天09:05".
                dayInfo = "昨天" + getHourAndMinuteShow(cd);
            } else if (sameYear && cd.get(Calendar.WEEK_OF_YEAR) == todayCd.get(Calendar.WEEK_OF_YEAR)) {
                int week = cd.get(Calendar.DAY_OF_WEEK);
                switch (week) {
                    case Calendar.SUNDAY:
                        dayInfo = "周日";
                        break;
                    case Calendar.MONDAY:
                        dayInfo = "周一";
                        break;
                    case Calendar.TUESDAY:
                        dayInfo = "周二";
                        break;
                    case Calendar.WEDNESDAY:
                        dayInfo = "周三";
                        break;
                    case Calendar.THURSDAY:
                        dayInfo = "周四";
                        break;
                    case Calendar.FRIDAY:
                        dayInfo = "周五";
                        break;
                    case Calendar.SATURDAY:
                        dayInfo = "周六";
                        break;
                }
                // Gives labels such as "周三14:30"; the weekday switch above always assigns one of
                // its seven cases.
                dayInfo = dayInfo + getHourAndMinuteShow(cd);

            } else {
                int month = cd.get(Calendar.MONTH);
                int day = cd.get(Calendar.DAY_OF_MONTH);
                // For example March 5 at 09:05 gives "3月5日09:05".
                dayInfo = month + 1 + "月" + day + "日" + getHourAndMinuteShow(cd);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayInfo;
    }
}
