/*
 * Connects WeatherActivity's @BindView fields to the views in its layout and sends btn_left clicks
 * to onViewClicked; ButterKnife.bind constructs it, and unbind undoes the work. The one-argument
 * constructor passes the window's decor view as the search root to the two-argument one. That
 * constructor looks up every id, checks its type and assigns the activity field. It keeps target
 * and the back button view so unbind can null each field and detach the listener; unbind may run
 * only once.
 */
package com.ralnozo.rideeasy.weather;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.util.WeatherChartView;

public class WeatherActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  private WeatherActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the back button.
   */
  private View btnLeftView;

  @UiThread
  public WeatherActivity_ViewBinding(WeatherActivity target) {
    // The lookups succeed only after setContentView has placed the layout under the decor view,
    // which is why onCreate binds after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherActivity_ViewBinding(final WeatherActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent from the layout or
    // the view is not of the given class; the quoted text names the field in that message.
    target.weatherChartView = Utils.findRequiredViewAsType(source, R.id.line_char, "field 'weatherChartView'", WeatherChartView.class);
    // btn_left is fetched once as a plain View because it serves both the field and the click
    // listener; castView then does the type check for the field alone.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", ImageView.class);
    btnLeftView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the current one, so a quick double tap calls onViewClicked, and thus finish, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining fields follow the same pattern; a missing or mistyped view stops at the first
    // failing lookup, leaving later fields unassigned.
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvCale = Utils.findRequiredViewAsType(source, R.id.tv_cale, "field 'tvCale'", TextView.class);
    target.ivBigWeatcher = Utils.findRequiredViewAsType(source, R.id.iv_big_weatcher, "field 'ivBigWeatcher'", ImageView.class);
    target.tvBigWeatcher = Utils.findRequiredViewAsType(source, R.id.tv_big_weatcher, "field 'tvBigWeatcher'", TextView.class);
    target.tvTodayWendu = Utils.findRequiredViewAsType(source, R.id.tv_today_wendu, "field 'tvTodayWendu'", TextView.class);
    target.tvTodayTianqi = Utils.findRequiredViewAsType(source, R.id.tv_today_tianqi, "field 'tvTodayTianqi'", TextView.class);
    target.tvTodayTigan = Utils.findRequiredViewAsType(source, R.id.tv_today_tigan, "field 'tvTodayTigan'", TextView.class);
    target.tvTodayShidu = Utils.findRequiredViewAsType(source, R.id.tv_today_shidu, "field 'tvTodayShidu'", TextView.class);
    target.tvTodayWind = Utils.findRequiredViewAsType(source, R.id.tv_today_wind, "field 'tvTodayWind'", TextView.class);
    target.tvToday01 = Utils.findRequiredViewAsType(source, R.id.tv_today01, "field 'tvToday01'", TextView.class);
    target.tvToday02 = Utils.findRequiredViewAsType(source, R.id.tv_today02, "field 'tvToday02'", TextView.class);
    target.tvToday03 = Utils.findRequiredViewAsType(source, R.id.tv_today03, "field 'tvToday03'", TextView.class);
    target.tvToday04 = Utils.findRequiredViewAsType(source, R.id.tv_today04, "field 'tvToday04'", TextView.class);
    target.tvData01 = Utils.findRequiredViewAsType(source, R.id.tv_data01, "field 'tvData01'", TextView.class);
    target.tvData02 = Utils.findRequiredViewAsType(source, R.id.tv_data02, "field 'tvData02'", TextView.class);
    target.tvData03 = Utils.findRequiredViewAsType(source, R.id.tv_data03, "field 'tvData03'", TextView.class);
    target.tvData04 = Utils.findRequiredViewAsType(source, R.id.tv_data04, "field 'tvData04'", TextView.class);
    target.tvWeather01 = Utils.findRequiredViewAsType(source, R.id.tv_weather01, "field 'tvWeather01'", TextView.class);
    target.tvWeather02 = Utils.findRequiredViewAsType(source, R.id.tv_weather02, "field 'tvWeather02'", TextView.class);
    target.tvWeather03 = Utils.findRequiredViewAsType(source, R.id.tv_weather03, "field 'tvWeather03'", TextView.class);
    target.tvWeather04 = Utils.findRequiredViewAsType(source, R.id.tv_weather04, "field 'tvWeather04'", TextView.class);
    target.ivWeather01 = Utils.findRequiredViewAsType(source, R.id.iv_weather01, "field 'ivWeather01'", ImageView.class);
    target.ivWeather02 = Utils.findRequiredViewAsType(source, R.id.iv_weather02, "field 'ivWeather02'", ImageView.class);
    target.ivWeather03 = Utils.findRequiredViewAsType(source, R.id.iv_weather03, "field 'ivWeather03'", ImageView.class);
    target.ivWeather04 = Utils.findRequiredViewAsType(source, R.id.iv_weather04, "field 'ivWeather04'", ImageView.class);
    target.ivWeather05 = Utils.findRequiredViewAsType(source, R.id.iv_weather05, "field 'ivWeather05'", ImageView.class);
    target.ivWeather06 = Utils.findRequiredViewAsType(source, R.id.iv_weather06, "field 'ivWeather06'", ImageView.class);
    target.ivWeather07 = Utils.findRequiredViewAsType(source, R.id.iv_weather07, "field 'ivWeather07'", ImageView.class);
    target.ivWeather08 = Utils.findRequiredViewAsType(source, R.id.iv_weather08, "field 'ivWeather08'", ImageView.class);
    target.tvWeather05 = Utils.findRequiredViewAsType(source, R.id.tv_weather05, "field 'tvWeather05'", TextView.class);
    target.tvWeather06 = Utils.findRequiredViewAsType(source, R.id.tv_weather06, "field 'tvWeather06'", TextView.class);
    target.tvWeather07 = Utils.findRequiredViewAsType(source, R.id.tv_weather07, "field 'tvWeather07'", TextView.class);
    target.tvWeather08 = Utils.findRequiredViewAsType(source, R.id.tv_weather08, "field 'tvWeather08'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    WeatherActivity target = this.target;
    // A second call throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the activity holding no view references; any use of these
    // fields afterwards throws NullPointerException.
    target.weatherChartView = null;
    target.btnLeft = null;
    target.tvCity = null;
    target.tvCale = null;
    target.ivBigWeatcher = null;
    target.tvBigWeatcher = null;
    target.tvTodayWendu = null;
    target.tvTodayTianqi = null;
    target.tvTodayTigan = null;
    target.tvTodayShidu = null;
    target.tvTodayWind = null;
    target.tvToday01 = null;
    target.tvToday02 = null;
    target.tvToday03 = null;
    target.tvToday04 = null;
    target.tvData01 = null;
    target.tvData02 = null;
    target.tvData03 = null;
    target.tvData04 = null;
    target.tvWeather01 = null;
    target.tvWeather02 = null;
    target.tvWeather03 = null;
    target.tvWeather04 = null;
    target.ivWeather01 = null;
    target.ivWeather02 = null;
    target.ivWeather03 = null;
    target.ivWeather04 = null;
    target.ivWeather05 = null;
    target.ivWeather06 = null;
    target.ivWeather07 = null;
    target.ivWeather08 = null;
    target.tvWeather05 = null;
    target.tvWeather06 = null;
    target.tvWeather07 = null;
    target.tvWeather08 = null;

    // The anonymous listener captures target, so removing it stops the button from keeping the
    // activity reachable.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
