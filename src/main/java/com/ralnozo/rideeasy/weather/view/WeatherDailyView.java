/*
 * Renders one row of the seven-day forecast: init inflates weather_daily_view into this layout and
 * keeps its four child views, and setData then fills them from a WeatherDailyData entry. The row
 * is labelled 今天 when its date matches the given WeatherDayData's date, and otherwise shows its
 * weekday. The temperature reads as night low, then day high, and the icon is found by name at run
 * time.
 */
package com.ralnozo.rideeasy.weather.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.weather.bean.WeatherDailyData;
import com.ralnozo.rideeasy.weather.bean.WeatherDayData;

/**
 * -------------------------------------------------------------------------------------------------------------------------------------------------------------
 * 未来七天天气情况的view数据格式显示效果
 * -------------------------------------------------------------------------------------------------------------------------------------------------------------
 */
public class WeatherDailyView extends LinearLayout {
    private Context context;
    private TextView weather_daily_week, weather_hour_weather_temp;
    private ImageView weather_hour_weather_image;
    private View weather_daily_view_line;

    public WeatherDailyView(Context context) {
        super(context);
        init(context);
    }

    public WeatherDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherDailyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the context because setData needs it to resolve drawable names against this package;
     * inflating with this as parent puts the layout's children directly inside this LinearLayout.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.weather_daily_view, this);
        weather_daily_week = (TextView) findViewById(R.id.weather_daily_week);
        weather_hour_weather_image = (ImageView) findViewById(R.id.weather_hour_weather_image);
        weather_hour_weather_temp = (TextView) findViewById(R.id.weather_hour_weather_temp);
        weather_daily_view_line = findViewById(R.id.weather_daily_view_line);
    }


    public void setData(WeatherDailyData weatherDailyData, int position, WeatherDayData weatherDayData) {

        if (weatherDailyData != null) {
            try {
                // The divider line is hidden for the first row (position 0) so the list does not
                // open with a separator.
                if (position == 0) {
                    weather_daily_view_line.setVisibility(View.GONE);
                }
                // TextUtils.equals treats two nulls as equal; if weatherDayData itself is null the
                // call throws, the catch prints the trace, and the label, temperature and icon
                // keep their previous values.
                if (TextUtils.equals(weatherDailyData.getDate(), weatherDayData.getDate())) {
                    weather_daily_week.setText("今天");
                } else {
                    weather_daily_week.setText(weatherDailyData.getWeek());
                }
                // Example: a night low of 12 and a day high of 25 display as 12℃/25℃.
                weather_hour_weather_temp.setText(weatherDailyData.getNight_templow() + "℃/" + weatherDailyData.getDay_temphigh() + "℃");
                // Builds the drawable name from the day image code, e.g. code 3 gives
                // weather_img_daily_3; getIdentifier returns 0 when no such drawable exists, and a
                // background resource of 0 clears the background.
                weather_hour_weather_image.setBackgroundResource(context.getResources().getIdentifier("weather_img_daily_" + weatherDailyData.getDay_img(), "drawable", context.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
