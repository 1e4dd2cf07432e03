/*
 * Shows current conditions and a four-day forecast for a location from two Serializable beans
 * passed in the launching Intent. onCreate binds the views, reads both extras, then fills the
 * screen. initTemperature writes the live readings and the large icon. initWeeksWeather writes the
 * place, dates, day and night conditions and icons, then feeds the daily highs and lows into the
 * chart view. Both fill methods read weatherWeeksBean, so both extras must be set before either
 * runs, and each icon URL is Conn.CCY_URL followed by a forecast weather value.
 */
package com.ralnozo.rideeasy.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.util.WeatherChartView;
import com.ralnozo.rideeasy.weather.bean.WeatherBean;
import com.ralnozo.rideeasy.weather.bean.WeatherWeeksBean;

import java.util.ArrayList;
import java.util.List;

public class WeatherActivity extends BaseActivity {

    @BindView(R.id.line_char)
    WeatherChartView weatherChartView;
    /**
     * 天气基本信息bean类
     */
    WeatherBean weatherBean;
    /**
     * 一周天气信息bean类
     */
    WeatherWeeksBean weatherWeeksBean;
    @BindView(R.id.btn_left)
    ImageView btnLeft;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_cale)
    TextView tvCale;
    @BindView(R.id.iv_big_weatcher)
    ImageView ivBigWeatcher;
    @BindView(R.id.tv_big_weatcher)
    TextView tvBigWeatcher;
    @BindView(R.id.tv_today_wendu)
    TextView tvTodayWendu;
    @BindView(R.id.tv_today_tianqi)
    TextView tvTodayTianqi;
    @BindView(R.id.tv_today_tigan)
    TextView tvTodayTigan;
    @BindView(R.id.tv_today_shidu)
    TextView tvTodayShidu;
    @BindView(R.id.tv_today_wind)
    TextView tvTodayWind;
    @BindView(R.id.tv_today01)
    TextView tvToday01;
    @BindView(R.id.tv_today02)
    TextView tvToday02;
    @BindView(R.id.tv_today03)
    TextView tvToday03;
    @BindView(R.id.tv_today04)
    TextView tvToday04;
    @BindView(R.id.tv_data01)
    TextView tvData01;
    @BindView(R.id.tv_data02)
    TextView tvData02;
    @BindView(R.id.tv_data03)
    TextView tvData03;
    @BindView(R.id.tv_data04)
    TextView tvData04;
    @BindView(R.id.tv_weather01)
    TextView tvWeather01;
    @BindView(R.id.tv_weather02)
    TextView tvWeather02;
    @BindView(R.id.tv_weather03)
    TextView tvWeather03;
    @BindView(R.id.tv_weather04)
    TextView tvWeather04;
    @BindView(R.id.iv_weather01)
    ImageView ivWeather01;
    @BindView(R.id.iv_weather02)
    ImageView ivWeather02;
    @BindView(R.id.iv_weather03)
    ImageView ivWeather03;
    @BindView(R.id.iv_weather04)
    ImageView ivWeather04;
    @BindView(R.id.iv_weather05)
    ImageView ivWeather05;
    @BindView(R.id.iv_weather06)
    ImageView ivWeather06;
    @BindView(R.id.iv_weather07)
    ImageView ivWeather07;
    @BindView(R.id.iv_weather08)
    ImageView ivWeather08;
    @BindView(R.id.tv_weather05)
    TextView tvWeather05;
    @BindView(R.id.tv_weather06)
    TextView tvWeather06;
    @BindView(R.id.tv_weather07)
    TextView tvWeather07;
    @BindView(R.id.tv_weather08)
    TextView tvWeather08;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        // Binding must follow setContentView, since the view lookups search the inflated layout;
        // every @BindView field is null before this call.
        ButterKnife.bind(this);
        //获得基本天气信息
        weatherBean = (WeatherBean) getIntent().getSerializableExtra("data");
        //获得一周天气信息
        weatherWeeksBean = (WeatherWeeksBean) getIntent().getSerializableExtra("dataweek");
        // getSerializableExtra returns null when a key is missing, so launching without both
        // "data" and "dataweek" makes these calls fail with a NullPointerException.
        initTemperature();
        initWeeksWeather();
    }

    //今天基本天气     当前气温/当前天气状态/体感温度/当前湿度/当前风速风力
    private void initTemperature() {
        //今天的基本天气
        tvTodayWendu.setText(weatherBean.getList().getLives().get(0).getTemperature() + "°");// 当前气温
        // All live readings come from getLives().get(0); an empty lives list throws
        // IndexOutOfBoundsException before any text is set.
        tvTodayTianqi.setText(weatherBean.getList().getLives().get(0).getWeatherstr());   //当前天气状态
        tvTodayTigan.setText("体感温度  " + weatherBean.getList().getLives().get(0).getTemperature() + "°");    //体感温度，取当前气温
        tvTodayShidu.setText("湿度 " + weatherBean.getList().getLives().get(0).getHumidity() + "%");  //当前湿度
        // Direction and power are joined as returned, with no null check; a null value is printed
        // as the text null.
        tvTodayWind.setText(weatherBean.getList().getLives().get(0).getWinddirection() + "风 " + weatherBean.getList().getLives().get(0).getWindpower() + "级");     //当前风速风力
        // The large icon comes from the forecast bean's first cast and its day weather, not from
        // the live entry, so it always matches ivWeather01. Picasso loads it asynchronously, so
        // the image can appear after onCreate returns.
        Picasso.with(this).load(Conn.CCY_URL + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(0).getDayweather()).into(ivBigWeatcher);    //当前天气图片
    }

    //一周天气数据    地点/时间/最高最低气温/ 四天的天气状态/四天的天气图标
    private void initWeeksWeather() {
        // Every forecast read below uses forecasts index 0 and casts indices 0 to 3, so the bean
        // needs at least four casts or an IndexOutOfBoundsException is thrown.
        tvCity.setText(weatherWeeksBean.getList().getForecasts().get(0).getProvince() + " " + weatherWeeksBean.getList().getForecasts().get(0).getCity());      //当前的地点
        tvCale.setText(weatherWeeksBean.getDates());//日历

        // Day temperature first, then night; for example 30 and 22 give "30 - 22°".
        tvBigWeatcher.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(0).getDaytemp() + " - " + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(0).getNighttemp() + "°");//最高最低气温

        // The first two day labels are fixed text; only casts 2 and 3 take their weekday from the
        // bean.
        tvToday01.setText("今天");
        tvToday02.setText("明天");
        tvToday03.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(2).getWeek());
        tvToday04.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(3).getWeek());

        //每一天的时间
        tvData01.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(0).getDate());
        tvData02.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(1).getDate());
        tvData03.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(2).getDate());
        tvData04.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(3).getDate());

        //四天的天气状态
        tvWeather01.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(0).getDayweatherstr());
        tvWeather02.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(1).getDayweatherstr());
        tvWeather03.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(2).getDayweatherstr());
        tvWeather04.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(3).getDayweatherstr());
        // Rows 05 to 08 repeat casts 0 to 3 with the night condition instead of the day one.
        tvWeather05.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(0).getNightweatherstr());
        tvWeather06.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(1).getNightweatherstr());
        tvWeather07.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(2).getNightweatherstr());
        tvWeather08.setText(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(3).getNightweatherstr());

        //四天的天气图标
        Picasso.with(this).load(Conn.CCY_URL + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(0).getDayweather()).into(ivWeather01);
        Picasso.with(this).load(Conn.CCY_URL + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(1).getDayweather()).into(ivWeather02);
        Picasso.with(this).load(Conn.CCY_URL + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(2).getDayweather()).into(ivWeather03);
        Picasso.with(this).load(Conn.CCY_URL + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(3).getDayweather()).into(ivWeather04);
        // ivWeather05 to 08 take the night icons of casts 0 to 3, matching tvWeather05 to 08.
        Picasso.with(this).load(Conn.CCY_URL + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(0).getNightweather()).into(ivWeather05);
        Picasso.with(this).load(Conn.CCY_URL + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(1).getNightweather()).into(ivWeather06);
        Picasso.with(this).load(Conn.CCY_URL + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(2).getNightweather()).into(ivWeather07);
        Picasso.with(this).load(Conn.CCY_URL + weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(3).getNightweather()).into(ivWeather08);


        List<Integer> high = new ArrayList<Integer>();
        List<Integer> low = new ArrayList<Integer>();
        // The loop collects temperatures for every cast, not only four. Integer.parseInt throws
        // NumberFormatException on text that is not a plain integer, such as "30.5", and that
        // exception leaves onCreate.
        for (int i = 0; i < weatherWeeksBean.getList().getForecasts().get(0).getCasts().size(); i++) {
            high.add(Integer.parseInt(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(i).getDaytemp()));
            low.add(Integer.parseInt(weatherWeeksBean.getList().getForecasts().get(0).getCasts().get(i).getNighttemp()));
        }
        //最低/高气温
        int[] highTemp = new int[]{high.get(0), high.get(0), high.get(1), high.get(2), high.get(3), high.get(3)};
        // Like highTemp above, each series has six points: the four days with the first and last
        // repeated. For example, highs 30, 28, 25, 27 become {30, 30, 28, 25, 27, 27}.
        int[] lowTemp = new int[]{low.get(0), low.get(0), low.get(1), low.get(2), low.get(3), low.get(3)};
        weatherChartView.setTempDay(highTemp);
        weatherChartView.setTempNight(lowTemp);
        // Requests a redraw so the chart uses the arrays just set.
        weatherChartView.invalidate();
    }

    @OnClick({R.id.btn_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
