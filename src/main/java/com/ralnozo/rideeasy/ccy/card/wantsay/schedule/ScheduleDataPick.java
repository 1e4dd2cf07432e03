/*
 * Activity that lets the user pick a date on a calendar and a time in a dialog, then hands them
 * back to whoever started it. onCreate reads the starting year, month, day, hour and minute from
 * the launching intent (initTime), then initView wires up the calendar, the time label and the
 * buttons. The five int fields are the shared state: a tapped calendar day and the time dialog
 * each overwrite them. The finish button copies them into the result under the same extra keys
 * initTime reads. Closing any other way never calls setResult.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay.schedule;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

import java.util.Calendar;

/**
 * 日期选择
 */
public class ScheduleDataPick extends BaseActivity {
    /**
     * Indices 0, 1 and 2 are used as year, month and day when the intent carries no date.
     */
    private int[] cDate = CalendarUtil.getCurrentDate();


    private TextView title;
    private CalendarView calendarView;

    private TextView data_pick_cancle;
    private TextView data_pick_finish;
    private TextView choose_time;

    private int year = 0; // 年份
    private int month = 0; // 月份
    private int day = 0; // 日
    private int hour = 0;//时间（时）
    private int minuts = 0; //时间（分）

    private void initTime() {
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        day = getIntent().getIntExtra("day", 0);
        // Zero for a date part and -1 for a time part are the markers for "not supplied" that the
        // checks below look for.
        hour = getIntent().getIntExtra("hour", -1);
        minuts = getIntent().getIntExtra("minuts", -1);
        // If either time part is missing, both are replaced with the current hour and minute, so a
        // supplied minute is dropped when the hour is absent.
        if (hour == -1 || minuts == -1) {
            long time = System.currentTimeMillis();
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(time);
            hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            minuts = mCalendar.get(Calendar.MINUTE);
        }

        // Likewise, a single zero among year, month and day resets all three to today's values
        // from cDate.
        if (year == 0 || month == 0 || day == 0) {
            year = cDate[0];
            month = cDate[1];
            day = cDate[2];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_data_pick);
        // initTime must run before initView, which reads the fields to label the time and to set
        // up the calendar.
        initTime();
        this.initView();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    private void initView() {
        RelativeLayout data_pick_root_relaitve = (RelativeLayout) findViewById(R.id.data_pick_root_relaitve);
        // Tapping the root layout closes the screen just like cancel, without setting a result.
        data_pick_root_relaitve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        boolean isHideHour = getIntent().getBooleanExtra("isHideHour", false);
        choose_time = (TextView) findViewById(R.id.choose_time);
        // Hiding only removes the label; hour and minuts are still put into the result on finish.
        if (isHideHour) {
            choose_time.setVisibility(View.GONE);
        }
        // parseInt pads to two digits, so hour 9 and minute 5 show as 09:05.
        choose_time.setText(ScheduleDateTimeUtil.parseInt(hour) + ":" + ScheduleDateTimeUtil.parseInt(minuts));
        choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The dialog opens on the current hour and minuts in 24-hour mode (last
                    // argument true); confirming updates both fields and the label.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(ScheduleDataPick.this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                            hour = hourOfDay;
                            minuts = minute;
                            choose_time.setText(ScheduleDateTimeUtil.parseInt(hour) + ":" + ScheduleDateTimeUtil.parseInt(minuts));
                        }
                    }, hour, minuts, true);

                    timePickerDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        data_pick_cancle = (TextView) findViewById(R.id.data_pick_cancle);
        data_pick_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消按钮
                finish();
            }
        });
        data_pick_finish = (TextView) findViewById(R.id.data_pick_finish);
        data_pick_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择完成
                Intent intent = new Intent();
                // The keys match those initTime reads, so a caller can pass this result back in to
                // reopen at the same choice.
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("day", day);
                intent.putExtra("hour", hour);
                intent.putExtra("minuts", minuts);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        calendarView = (CalendarView) findViewById(R.id.calendar);
        // 初始化日历控件
        calendarView
                .setStartEndDate("2016.1", "2028.12")
                .setDisableStartEndDate("2016.10.10", "2028.10.10")
                .setInitDate(year + "." + month)
                .setSingleDate(year + "." + month + "." + day)
                .init();

        // The title starts on the initial page's year and month.
        title.setText(year + "年" +  month + "月");
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // Paging changes only the title; year, month and day change only when a day is
                // tapped.
                title.setText(date[0] + "年" + date[1] + "月");
            }
        });


        // 设置日期点击事件
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                // getSolar() is read as year, month and day at indices 0 to 2, and the title
                // follows the chosen day's month.
                year = date.getSolar()[0];
                month = date.getSolar()[1];
                day = date.getSolar()[2];
                title.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");
            }
        });

    }
    /**
     * The View argument is unused; both paging methods only move the calendar page and leave the
     * selected date alone.
     */
    public void lastMonth(View v) {
        calendarView.lastMonth();
    }

    public void nextMonth(View v) {
        calendarView.nextMonth();
    }

}
