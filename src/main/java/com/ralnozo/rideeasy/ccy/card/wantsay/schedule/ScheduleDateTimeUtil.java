/*
 * Converts between server time strings in yyyy-MM-dd HH:mm form, separate int fields and Chinese
 * display strings. parseServiceTime is the shared parser. The methods that turn a server string
 * into display text call it and format the resulting ScheduleDateTime with parseInt's two-digit
 * padding. When it returns null, they return the input unchanged. getWeek and getCommitServerDate
 * work from int fields, while judgeData and getNowTime use SimpleDateFormat with the same pattern.
 * Most methods catch their own exceptions and fall back to an empty string, null or false;
 * judgeData instead throws ParseException.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay.schedule;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleDateTimeUtil {

    /**
     * 根据传入的年，月，日转换成对应的星期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getWeek(int year, int month, int day) {
        String week = "";
        try {
            // Month and day are padded so the string fits yyyy-MM-dd, for example month 3 becomes
            // 03.
            String pTime = year + "-" + parseInt(month) + "-" + parseInt(day);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(pTime));
            // Each Calendar weekday constant maps to its 周 label; if parsing throws, week stays
            // the empty string.
            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    week = "周日";
                    break;
                case Calendar.MONDAY:
                    week = "周一";
                    break;
                case Calendar.TUESDAY:
                    week = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    week = "周三";
                    break;
                case Calendar.THURSDAY:
                    week = "周四";
                    break;
                case Calendar.FRIDAY:
                    week = "周五";
                    break;
                case Calendar.SATURDAY:
                    week = "周六";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }


    /**
     * 根据传入的年月日时分 转换成要显示的字符串
     */
    public static String getDingShowStringWeek(int year, int month, int day, int hour, int minute) {
        String result = "";
        try {
            // Gives MM月dd日, a space, the weekday label, a space, then HH:mm, with every number two
            // digits.
            result = parseInt(month) + "月" + parseInt(day) + "日 " + getWeek(year, month, day) + " " + parseInt(hour) + ":" + parseInt(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据后台返回的时间转换成要显示的字符串
     */
    public static String getDingShowStringWeek(String time) {
        String result = "";
        try {
            ScheduleDateTime scheduleDateTime = parseServiceTime(time);
            // A null from the parser means the string did not split into the expected parts, so
            // the raw server text is shown as is.
            if (scheduleDateTime == null) {
                result = time;
            } else {
                result = getDingShowStringWeek(scheduleDateTime.year, scheduleDateTime.month, scheduleDateTime.day, scheduleDateTime.hour, scheduleDateTime.minute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据后台返回的订单创建时间转换成需要创建时间字符串
     */
    public static String getDingCreatTimeString(String time) {
        String result = "";
        try {
            ScheduleDateTime scheduleDateTime = parseServiceTime(time);
            if (scheduleDateTime == null) {
                result = time;
            } else {

                // Same layout as getDingShowStringWeek but without the weekday.
                result = parseInt(scheduleDateTime.month) + "月" + parseInt(scheduleDateTime.day) + "日 " + parseInt(scheduleDateTime.hour) + ":" + parseInt(scheduleDateTime.minute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将传入的时间转换成 08这种不足10前带0的时间
     */
    public static String parseInt(int time) {
        String timeString = "" + time;
        // Only values below 10 get a leading zero, so 5 becomes 05 while 12 stays 12.
        if (time < 10) {
            timeString = "0" + timeString;
        }
        return timeString;
    }

    /**
     * 根据传入的年月日时分 转换成要提交到后台的创建时间
     */
    public static String getCommitServerDate(int year, int month, int day, int hour, int minute) {
        String result = "";
        try {
            // The output matches the format parseServiceTime reads back; the year is not padded.
            result = year + "-" + parseInt(month) + "-" + parseInt(day) + " " + parseInt(hour) + ":" + parseInt(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将后台传过来的时间字符串转换成时间对象 服务器传过来的约定时间为 yyyy-MM-dd HH:mm格式的字符串
     */
    public static ScheduleDateTime parseServiceTime(String servicetime) {
        ScheduleDateTime scheduleDateTime = null;
        try {
            // The object is created before parsing, so the catch below must reset it to null for
            // callers to detect failure.
            scheduleDateTime = new ScheduleDateTime();
            // Splits on spaces, then on - and :, and takes the first parts of each. Null input, a
            // missing part or a non-number throws and ends in null. Extra parts such as seconds
            // are ignored, and leading zeros parse fine ("08" gives 8).
            String[] times = servicetime.split(" ");
            String[] years = times[0].split("-");
            String[] hours = times[1].split(":");
            scheduleDateTime.year = Integer.valueOf(years[0]);
            scheduleDateTime.month = Integer.valueOf(years[1]);
            scheduleDateTime.day = Integer.valueOf(years[2]);
            scheduleDateTime.hour = Integer.valueOf(hours[0]);
            scheduleDateTime.minute = Integer.valueOf(hours[1]);

        } catch (Exception e) {
            scheduleDateTime = null;
            e.printStackTrace();
        }
        return scheduleDateTime;
    }

    /**
     * 根据服务的传过来的约定时间转变成 xx年xx月xx日 星期x这种格式的约定时间
     */
    public static String getScheduleCreatData(String time) {
        String result = "";
        try {
            ScheduleDateTime scheduleDateTime = parseServiceTime(time);
            if (scheduleDateTime == null) {
                result = time;
            } else {
                // Year, month and day are each padded, followed by a space and the weekday label
                // from getWeek.
                result = parseInt(scheduleDateTime.year) + "年" + parseInt(scheduleDateTime.month) + "月" + parseInt(scheduleDateTime.day) + "日 " + getWeek(scheduleDateTime.year, scheduleDateTime.month, scheduleDateTime.day);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据服务的传过来的约定时间转变成 xx年xx月xx日 这种格式的约定时间
     */
    public static String getScheduleCreatData_2(String time) {
        String result = "";
        try {
            ScheduleDateTime scheduleDateTime = parseServiceTime(time);
            if (scheduleDateTime == null) {
                result = time;
            } else {
                // The result keeps a trailing space after 日.
                result = parseInt(scheduleDateTime.year) + "年" + parseInt(scheduleDateTime.month) + "月" + parseInt(scheduleDateTime.day) + "日 ";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String getScheduleCreatTime(String time_start, String time_end) {
        // Each end is reduced to HH:mm and the two are joined with a full-width tilde; an end that
        // cannot be parsed passes through raw.
        return parseServiceTimeH(time_start) + "～" + parseServiceTimeH(time_end);
    }

    /**
     * 根据服务的传过来的约定时间返回时与分 xx:xx
     */
    public static String parseServiceTimeH(String time) {
        String result = "";
        try {
            ScheduleDateTime scheduleDateTime = parseServiceTime(time);
            if (scheduleDateTime == null) {
                result = time;
            } else {
                result = parseInt(scheduleDateTime.hour) + ":" + parseInt(scheduleDateTime.minute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断两个时间是否是同一天
     */
    public static boolean isOneDay(String time_a, String time_b) {
        boolean result = false;
        try {
            ScheduleDateTime a = parseServiceTime(time_a);
            ScheduleDateTime b = parseServiceTime(time_b);
            // Compares only the date parts, ignoring hour and minute; if either string fails to
            // parse, the null dereference is caught and the answer is false.
            result = a.year == b.year & a.month == b.month & a.day == b.day;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * @param time1 开始时间（yyyy-MM-dd HH:mm）
     * @param time2 结束时间（yyyy-MM-dd HH:mm）
     * @return 判断结束时间是否与开始时间大于等于 true为 time1>=time2 否则 false
     * @throws ParseException
     */
    public static boolean judgeData(String time1, String time2) throws ParseException {
        // 注意格式需要与上面一致，不然会出现异常
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Unlike the other methods, an unparsable string propagates ParseException to the caller.
        Date d1 = sdf.parse(time1);
        Date d2 = sdf.parse(time2);
        long diff = d1.getTime() - d2.getTime();
        // Equal times count as true, since a difference of zero is accepted.
        return diff >= 0;
    }


    /**
     * 获取当前年月日时分
     */
    @SuppressWarnings("SimpleDateFormat")
    public static String getNowTime() {
        String s = "";
        try {
            // Uses the same yyyy-MM-dd HH:mm pattern, in the default time zone, so the result can
            // go straight to parseServiceTime or judgeData.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date c = new Date();
            s = sdf.format(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }


}
