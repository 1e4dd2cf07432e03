/*
 * Renders one slot of the 24-hour forecast: init inflates weather_hour_view into this layout and
 * keeps its temperature, weather text, time and icon views, and setdata copies a WeatherHourData
 * entry into them. A null entry is ignored and the previous contents stay.
 */
package com.ralnozo.rideeasy.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.weather.bean.WeatherHourData;

/**
 * -------------------------------------------------------------------------------------------------------------------------------------------------------------
 * 未来24小时天气情况的view数据格式显示效果
 * -------------------------------------------------------------------------------------------------------------------------------------------------------------
 */
public class WeatherHourView extends LinearLayout {
    private Context context;
    private TextView weather_hour_temp, weather_hour_weather_text, weather_hour_time_text;
    private ImageView weather_hour_weather_image;


    public WeatherHourView(Context context) {
        super(context);
        init(context);
    }

    public WeatherHourView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherHourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The context is kept for setdata's run-time drawable lookup.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.weather_hour_view, this);
        weather_hour_temp = (TextView) findViewById(R.id.weather_hour_temp);
        weather_hour_weather_image = (ImageView) findViewById(R.id.weather_hour_weather_image);
        weather_hour_weather_text = (TextView) findViewById(R.id.weather_hour_weather_text);
        weather_hour_time_text = (TextView) findViewById(R.id.weather_hour_time_text);

    }

    public void setdata(WeatherHourData weatherHourData) {
        if (weatherHourData != null) {
            try {
                // The temperature gets a ℃ suffix, e.g. 18 shows as 18℃; the weather and time
                // strings are shown as given.
                weather_hour_temp.setText(weatherHourData.getTemp() + "℃");
                weather_hour_weather_text.setText(weatherHourData.getWeather());
                weather_hour_time_text.setText(weatherHourData.getTime());
                // The icon is chosen by name: image code 7 resolves to drawable
                // weather_img_hour_7, and an unknown name yields id 0, which clears the
                // background.
                weather_hour_weather_image.setBackgroundResource(context.getResources().getIdentifier("weather_img_hour_" + weatherHourData.getImg(), "drawable", context.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
