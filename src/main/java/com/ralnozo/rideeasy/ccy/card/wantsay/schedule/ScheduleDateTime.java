package com.ralnozo.rideeasy.ccy.card.wantsay.schedule;

/**
 * 时间
 */


public class ScheduleDateTime {
    /**
     * Fields as written in a yyyy-MM-dd HH:mm string. Month is the written value, not Calendar's
     * 0-based month.
     */
    public int year;//年
    public int month;//月
    public int day;//日
    public int hour;//小时
    public int minute;//分钟
}
