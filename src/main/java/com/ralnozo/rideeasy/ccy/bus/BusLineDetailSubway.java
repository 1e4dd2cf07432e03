/*
 * Shows one transit line as a vertical strip of stations, with live indicators for the next one or
 * two vehicles approaching a chosen boarding station, plus a switchable map, three ad slots, a
 * favourite button and an arrival alert. onCreate reads the search JSON and fetches the line on a
 * worker thread, and handler parses the reply into the shared static station list. judgeTimeEnable
 * then checks service hours and calls setlocation, which calls load; load's matchStartStation
 * picks the boarding station and calls PostGongJiao. PostGongJiao fetches vehicle positions tagged
 * with a fresh GUID into ListStr, and handlerChe lays out the indicators; a 10-second Timer
 * repeats this through PostGongJiaoDingShiQi and handlerCheDingShiQi. Worker threads and handlers
 * share ListStr, GUIDStr, fhGuids, suoyinid, PBus_updown and the static list, and a reply whose
 * GUID no longer matches GUIDStr is not drawn.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.ccy.CityConstants;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusLineDetailSubway_cellAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetailStatic;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetail_Ys_Cell;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.ccy.bus.service.BusNotifyService;
import com.ralnozo.rideeasy.ccy.bus.view.DashedLine;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.load.AD_Banner;
import com.ralnozo.rideeasy.util.BusUtil;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.EncryptUtil;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.SharedPreferenceUtil;
import com.ralnozo.rideeasy.util.Util;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own listener for POI search, bus line search and map clicks; mapLoad
 * registers it with each, so the map search chain onGetPoiResult, SearchNextBusline,
 * onGetBusLineResult calls back into this class.
 */
public class BusLineDetailSubway extends BaseActivity implements
        OnGetPoiSearchResultListener,
        OnGetBusLineSearchResultListener, BaiduMap.OnMapClickListener {
    /**
     * Loading overlay shown while a line fetch runs. load() hides it, and so does a tap on it, so
     * an empty or failed reply leaves it up until the user taps it.
     */
    private RelativeLayout RelativeLayoutJiazai;
    /**
     * searchInfo is a JSON string whose BusName, OnStop, OffStop and AllName keys are read in
     * onCreate and which is posted as SearchInfo. GUIDStr holds the id of the latest vehicle
     * request, and fhGuids the id echoed by the last reply; the handlers compare the two to skip
     * replies to requests that have been superseded.
     */
    public String searchInfo, fhGuids, GUIDStr;
    /**
     * Row height in dp, always passed through Conn.dip2px. The scroll offset, the indicator
     * offsets, the dashed-line lengths and the list height are all multiples of it, so rows that
     * are drawn at another height put the indicators at the wrong stations.
     */
    public int itemHeight = 90; // 高度
    public TextView textXian;
    /**
     * Decoded vehicle entries from the latest successful reply. Entry 0 drives the first indicator
     * and entry 1 the second. The list is replaced wholesale on each success and is never appended
     * to.
     */
    JSONArray ListStr = new JSONArray();
    BusLineDetailSubway_cellAdapter stationAdapter;
    TextView Textgj11, Textgj12, Textgj21, Textgj22, textViewName, bus_item_start_time, bus_item_end_time;
    TextView textViewRemark;
    DashedLine Textgjx1, Textgjx2;
    ImageButton imageViewDZTX;
    LinearLayout linearLayoutGJ1, linearLayoutGJ2;
    RelativeLayout linearLayoutzjt;  //整个框
    LinearLayout linearLayoutmap;  //地图框
    /**
     * Adapter-backed copy of the static station list, refilled by getHuahui; ShowBigTextOnClick
     * indexes it by list position.
     */
    ArrayList<BusLineDetail_Ys_Cell> arr; //展示的公交站点
    /**
     * OnStopStr is the boarding station name. matchStartStation trims it in place while searching,
     * so after a match it may no longer equal the value from searchInfo.
     */
    public String OnStopStr, OffStopStr, AllNameStr;//传过来的，上车站点，下车站点
    /**
     * Line metadata from the line reply. PBus_ID, PBus_Name, PBus_Num, PBus_StartTime,
     * PBus_EndTime and PBus_updown are read from it.
     */
    public JSONObject BusLineVM;
    private String allName;
    ListView listView1;
    private ImageButton mapqh;// 地图切换按钮
    private ImageView btn_left;
    /**
     * Raw reply of the line request. A worker thread writes it before sending a message, and
     * handler or handler1 reads it on the main thread; an empty string makes both handlers skip
     * parsing entirely.
     */
    String czJson = "";
    /**
     * Marker icons: sy_mapche for each vehicle, sy_mapche_ziji for the boarding station. Both are
     * created in mapLoad.
     */
    BitmapDescriptor sy_mapche, sy_mapche_ziji;
    /**
     * Markers added for vehicles and the boarding station. The timer path removes them all before
     * redrawing, so any marker that skips this list would stay on the map.
     */
    ArrayList<Marker> MarkerList;
    /**
     * Drives the 10-second refresh. onPause and showAlert cancel it; onResume and handler1 create
     * a new one, and handler1 cancels the old one first.
     */
    Timer updateTimer;
    private String startendName = "";
    private String titleString;
    /**
     * Whether an arrival alert is on, loaded from the busnotify preferences. OpenAlarm uses it to
     * choose between the open and the close dialog.
     */
    private boolean isNortify = false;
    private String notifyAllName = "";
    /**
     * idstr is the BusSt_ID of the boarding station and is used to place its map marker. suoyinid
     * is that station's BusSt_Index, 1-based in server order; requests send suoyinid - 1, and
     * layout code turns it into a list position as size - suoyinid.
     */
    public int idstr = 0; // 左上角等车ID
    public int suoyinid = 0; // 左上角等车ID
    public String remarkString = "";
    private RelativeLayout rl_bus_detail_ad;
    private ImageView iv_bus_detail_ad_close;
    private ImageView iv_bus_detail_ad;
    private SharedPreferenceUtil spUtil; // SharedPreferences工具类
    /**
     * isGoOn is cleared by setSwitchAd when the middle ad was already dismissed today.
     */
    private boolean isGoOn = true;
    /**
     * isEnableTime gates both vehicle requests. showAlert clears it when the line is outside
     * service hours, and handler1 sets it again after a direction switch.
     */
    private boolean isEnableTime = true;

    // 滚动到当前站点位置
    private Runnable runnable = new Runnable() {
        public void run() {
            try {
                ScrollView ScrollViewKuang = (ScrollView) findViewById(R.id.ScrollViewKuang);
                // The offset is itemHeight * (size - suoyinid) dp, the top of the boarding row.
                // With 20 stations and suoyinid 5 that is 90 * 15 = 1350 dp.
                int scrollInt = Conn.dip2px(BusLineDetailSubway.this, (itemHeight * (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - suoyinid + 1) - itemHeight));
                ScrollViewKuang.scrollTo(0, scrollInt);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles replies from the timer request. A stale reply is simply dropped. The second
     * indicator is hidden whenever there are not exactly two vehicles, because this path does not
     * hide the indicators before its request.
     */
    Handler handlerCheDingShiQi = new Handler() {
        public void handleMessage(Message msg) {
            // 执行UI更新操作
            try {
                // A newer request has replaced GUIDStr since this reply was issued, so the reply's
                // positions would belong to an older query.
                if (!GUIDStr.equals(fhGuids)) {
                    return;
                }
                // With no vehicles, the indicators keep whatever the previous reply showed.
                if (ListStr.length() == 0) {
                    return;
                }
                linearLayoutGJ1.setVisibility(View.VISIBLE);
                JSONObject oj1 = ListStr.getJSONObject(0);
                // Keys go through decodeString because the decrypted entries use single-letter
                // keys. Distances under 1000 are shown as raw metres; larger ones use the server's
                // DiscStr text with Km replaced by the Chinese word for kilometre.
                if (oj1.getInt(decodeString("Disc")) < 1000) {
                    Textgj11.setText("距" + oj1.getString(decodeString("Disc")) + "米");
                } else {
                    Textgj11.setText("距" + oj1.getString(decodeString("DiscStr")).replace("Km", "公里"));
                }
                // BusIndex 0 is shown as about to depart. Otherwise a Time of "0" is shown as
                // arriving, and any other value as that many minutes.
                if (oj1.getInt(decodeString("BusIndex")) == 0) {
                    Textgj12.setText("即将发车");
                } else {
                    if (oj1.getString(decodeString("Time")).equals("0")) {
                        Textgj12.setText("即将到站");
                    } else {
                        Textgj12.setText("约" + oj1.getString(decodeString("Time")) + "分钟");
                    }

                }
                int Disc1 = oj1.getInt(decodeString("Disc1"));
                int NextDisc = oj1.getInt(decodeString("NextDisc"));
                // times is the fraction of a row the vehicle has covered toward the next stop.
                // Disc1 300 and NextDisc 600 give 0.5, so busheight is 45 dp. BusIndex 0 or 1
                // forces 0.5, and larger fractions are capped at 1. A NextDisc of 0 with positive
                // Disc1 gives Infinity, which the cap turns into 1.
                float times = (float) (Disc1) / NextDisc;
                if (oj1.getInt(decodeString("BusIndex")) == 0) {
                    times = 0.5f;
                } else {
                    if (oj1.getInt(decodeString("BusIndex")) == 1) {
                        times = 0.5f;
                    } else {
                        if (times >= 1) {
                            times = 1.0f;
                        }
                    }
                }
                int busheight = (int) (itemHeight * times);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayoutGJ1.getLayoutParams();
                // The top margin is itemHeight * (size - suoyinid) + itemHeight / 2 dp, the middle
                // of the boarding row. With 20 stations and suoyinid 5 that is 1350 + 45 = 1395
                // dp. Both indicators get this same margin.
                lp.topMargin = Conn.dip2px(BusLineDetailSubway.this, (itemHeight * (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - suoyinid + 1) - itemHeight / 2));
                linearLayoutGJ1.setLayoutParams(lp);

                ViewGroup.LayoutParams textlp1 = Textgjx1.getLayoutParams();
                // The expression reduces to itemHeight * (suoyinid - BusIndex - 1) + busheight.
                // suoyinid 5, BusIndex 3 and busheight 45 give 90 + 45 = 135 dp, so the line grows
                // with the number of stations between the vehicle and the boarding station.
                int heighttext1 = Conn.dip2px(BusLineDetailSubway.this, (itemHeight * (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - oj1.getInt(decodeString("BusIndex")) - (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - suoyinid) - 1) + busheight));
                // The floor applies after dip2px, so it is 10 px. It keeps the line visible when
                // the formula is small or negative, as happens once BusIndex reaches suoyinid.
                if (heighttext1 < 10) {
                    heighttext1 = 10;
                }
                textlp1.height = heighttext1;
                Textgjx1.setLayoutParams(textlp1);

                // The second indicator is laid out with the same rules, but only when the reply
                // held exactly two vehicles.
                if (ListStr.length() == 2) {
                    linearLayoutGJ2.setVisibility(View.VISIBLE);
                    JSONObject oj2 = ListStr.getJSONObject(1);
                    if (oj2.getInt(decodeString("Disc")) < 1000) {
                        Textgj21.setText("距" + oj2.getString(decodeString("Disc")) + "米");
                    } else {
                        Textgj21.setText("距" + oj2.getString(decodeString("DiscStr")).replace("Km", "公里"));
                    }
                    if (oj2.getInt(decodeString("BusIndex")) == 0) {
                        Textgj22.setText("即将发车");
                    } else {
                        if (oj2.getString(decodeString("Time")).equals("0")) {
                            Textgj22.setText("即将到站");
                        } else {
                            Textgj22.setText("约" + oj2.getString(decodeString("Time")) + "分钟");
                        }

                    }
                    Disc1 = oj2.getInt(decodeString("Disc1"));
                    NextDisc = oj2.getInt(decodeString("NextDisc"));
                    times = (float) (Disc1) / NextDisc;
                    if (oj2.getInt(decodeString("BusIndex")) == 0) {
                        times = 0.5f;
                    } else {
                        if (oj2.getInt(decodeString("BusIndex")) == 1) {
                            times = 0.5f;
                        } else {
                            if (times >= 1) {
                                times = 1.0f;
                            }
                        }
                    }
                    busheight = (int) (itemHeight * times);

                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) linearLayoutGJ2.getLayoutParams();
                    lp1.topMargin = Conn.dip2px(BusLineDetailSubway.this, (itemHeight * (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - suoyinid + 1) - itemHeight / 2));
                    linearLayoutGJ2.setLayoutParams(lp1);

                    ViewGroup.LayoutParams textlp2 = Textgjx2.getLayoutParams();
                    heighttext1 = Conn.dip2px(BusLineDetailSubway.this, (itemHeight * (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - oj2.getInt(decodeString("BusIndex")) - (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - suoyinid) - 1) + busheight));
                    if (heighttext1 < 10) {
                        heighttext1 = 10;
                    }
                    textlp2.height = heighttext1;
                    Textgjx2.setLayoutParams(textlp2);
                } else {
                    linearLayoutGJ2.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                // A missing key or a non-numeric value throws here and abandons the rest of this
                // update, so views keep the state they had.
                ex.getMessage();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles replies from PostGongJiao. PostGongJiao hides both indicators before its request, so
     * this handler needs no branch to hide the second one when only one vehicle comes back.
     */
    Handler handlerChe = new Handler() {
        public void handleMessage(Message msg) {
            // 执行UI更新操作
            try {
                if (!GUIDStr.equals(fhGuids)) {
                    // GUIDStr no longer matches the reply, for example because a timer request
                    // started in between. A fresh request is sent, so the first display comes from
                    // a matching reply.
                    PostGongJiao();
                    return;
                }
                if (ListStr.length() == 0) {
                    return;
                }
                linearLayoutGJ1.setVisibility(View.VISIBLE);
                JSONObject oj1 = ListStr.getJSONObject(0);
                if (oj1.getInt(decodeString("Disc")) < 1000) { // 如果第一个的距离值小于1000
                    Textgj11.setText("距" + oj1.getString(decodeString("Disc")) + "米");
                } else { // 大于公里
                    Textgj11.setText("距" + oj1.getString(decodeString("DiscStr")).replace("Km", "公里"));
                }
                if (oj1.getInt(decodeString("BusIndex")) == 0) { // 即将发车
                    Textgj12.setText("即将发车");
                } else {
                    if (oj1.getString(decodeString("Time")).equals("0")) { // 即将到站
                        Textgj12.setText("即将到站");
                    } else {
                        Textgj12.setText("约" + oj1.getString(decodeString("Time")) + "分钟");
                    }

                }
                int Disc1 = oj1.getInt(decodeString("Disc1"));
                int NextDisc = oj1.getInt(decodeString("NextDisc"));
                float times = (float) (Disc1) / NextDisc;
                if (oj1.getInt(decodeString("BusIndex")) == 0) {// 即将到站的站点序号 == 0
                    times = 0.5f;
                } else {
                    if (oj1.getInt(decodeString("BusIndex")) == 1) {// 即将到站的站点序号 == 1
                        times = 0.5f;
                    } else {
                        if (times >= 1) {
                            times = 1.0f;
                        }
                    }
                }
                int busheight = (int) (itemHeight * times);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayoutGJ1.getLayoutParams();
                lp.topMargin = Conn.dip2px(BusLineDetailSubway.this, (itemHeight * (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - suoyinid + 1) - itemHeight / 2));
                linearLayoutGJ1.setLayoutParams(lp);

                ViewGroup.LayoutParams textlp1 = Textgjx1.getLayoutParams();
                int heighttext1 = Conn.dip2px(BusLineDetailSubway.this, (itemHeight * (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - oj1.getInt(decodeString("BusIndex")) - (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - suoyinid) - 1) + busheight));
                if (heighttext1 < 10) {
                    heighttext1 = 10;
                }
                textlp1.height = heighttext1;
                Textgjx1.setLayoutParams(textlp1);

                if (ListStr.length() == 2) {
                    linearLayoutGJ2.setVisibility(View.VISIBLE);
                    JSONObject oj2 = ListStr.getJSONObject(1);
                    if (oj2.getInt(decodeString("Disc")) < 1000) {
                        Textgj21.setText("距" + oj2.getString(decodeString("Disc")) + "米");
                    } else {
                        Textgj21.setText("距" + oj2.getString(decodeString("DiscStr")).replace("Km", "公里"));
                    }
                    if (oj2.getInt(decodeString("BusIndex")) == 0) {
                        Textgj22.setText("即将发车");
                    } else {
                        if (oj2.getString(decodeString("Time")).equals("0")) {
                            Textgj22.setText("即将到站");
                        } else {
                            Textgj22.setText("约" + oj2.getString(decodeString("Time")) + "分钟");
                        }

                    }
                    Disc1 = oj2.getInt(decodeString("Disc1"));
                    NextDisc = oj2.getInt(decodeString("NextDisc"));
                    times = (float) (Disc1) / NextDisc;
                    if (oj2.getInt(decodeString("BusIndex")) == 0) {
                        times = 0.5f;
                    } else {
                        if (oj2.getInt(decodeString("BusIndex")) == 1) {
                            times = 0.5f;
                        } else {
                            if (times >= 1) {
                                times = 1.0f;
                            }
                        }
                    }
                    busheight = (int) (itemHeight * times);

                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) linearLayoutGJ2
                            .getLayoutParams();
                    lp1.topMargin = Conn.dip2px(
                            BusLineDetailSubway.this,
                            (itemHeight
                                    * (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()
                                    - suoyinid + 1) - itemHeight / 2));
                    linearLayoutGJ2.setLayoutParams(lp1);

                    ViewGroup.LayoutParams textlp2 = Textgjx2.getLayoutParams();
                    heighttext1 = Conn.dip2px(
                            BusLineDetailSubway.this,
                            (itemHeight
                                    * (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()
                                    - oj2.getInt(decodeString("BusIndex")) - (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()
                                    - suoyinid) - 1) + busheight));
                    if (heighttext1 < 10) {
                        heighttext1 = 10;
                    }
                    textlp2.height = heighttext1;
                    Textgjx2.setLayoutParams(textlp2);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The back arrow just closes the screen.
     */
    View.OnClickListener btn_leftbnt = new View.OnClickListener() {

        public void onClick(View v) {
            BusLineDetailSubway.this.finish();
        }
    };

    /**
     * Blocks repeated favourite taps. It is set on a tap and cleared 2 s after any collection
     * callback, and also in onResume.
     */
    private boolean isOnClick = false;
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isOnClick) {
                return;
            }
            isOnClick = true;
            collectionBusLine();
        }
    };

    private View.OnClickListener DZTXClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpenAlarm();
        }
    };

    /**
     * Direction flag: "" for the initial direction and "1" after an odd number of switches. load
     * swaps the name halves when it is "1", and bntImgfzClickListener sends Sort only when it is
     * "1".
     */
    String countfzStr = "";
    private View.OnClickListener mapqhClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Showing the map also starts the map search. searchButtonProcess does that only while
            // countMap is 0, so later toggles just flip visibility and the icon.
            if (linearLayoutmap.getVisibility() == View.GONE) {
                linearLayoutmap.setVisibility(View.VISIBLE);
                linearLayoutzjt.setVisibility(View.GONE);
                searchButtonProcess(null);
                mapqh.setImageResource(R.drawable.ys_mapzh2);
            } else {
                linearLayoutmap.setVisibility(View.GONE);
                linearLayoutzjt.setVisibility(View.VISIBLE);
                mapqh.setImageResource(R.drawable.ys_mapzh);
            }
        }
    };

    /**
     * Handles the line reply after a direction switch. It parses like handler, but also computes
     * allName, restarts the timer, re-enables requests and repeats the map search when the map is
     * showing; it does not call sendCommonBusData.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!czJson.equals("")) {
                try {
                    // The shared list is cleared before parsing, so a parse error part-way leaves
                    // it empty or partial for every reader.
                    BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().clear();
                    JSONTokener jsonParser = new JSONTokener(czJson);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    JSONArray nameList = person.getJSONArray("BusStationVM");
                    BusLineVM = person.getJSONObject("BusLineVM");
                    startendName = BusLineVM.optString("PBus_Name");
                    busID = BusLineVM.optString("PBus_ID");
                    // Stations are walked from last to first, with index i + 1 kept from server
                    // order. Server order A, B, C becomes list [C(3), B(2), A(1)], which is why
                    // list position p holds index size - p.
                    for (int i = nameList.length() - 1; i >= 0; i--) {
                        JSONObject oj = nameList.getJSONObject(i);
                        BusLineDetail_Ys_Cell busLineDetail_Ys_Cell = new BusLineDetail_Ys_Cell();
                        busLineDetail_Ys_Cell.setBusSt_ID(oj.getInt("BusSt_ID"));
                        busLineDetail_Ys_Cell.setBusSt_Index(i + 1);
                        busLineDetail_Ys_Cell.setBusSt_Name(oj.getString("BusSt_Name"));
                        busLineDetail_Ys_Cell.setBusSt_Lng(oj.getDouble("BusSt_Lng"));
                        busLineDetail_Ys_Cell.setBusSt_Lat(oj.getDouble("BusSt_Lat"));
                        busLineDetail_Ys_Cell.setBusSt_Remark(oj.getString("BusSt_Remark"));
                        BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().add(busLineDetail_Ys_Cell);

                    }

                    // The last list element is the server's first station, and element 0 its last,
                    // so allName reads like "PBus_Num(first-last)". allName is also the key that
                    // ties an alert to this line in the notify preferences.
                    String startName = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model()
                            .get(
                                    BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - 1)
                            .getBusSt_Name();

                    String endName = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model()
                            .get(0).getBusSt_Name();
                    allName = BusLineVM.getString("PBus_Num") +
                            "(" + startName + "-" + endName + ")";
                    //判断是否已经收藏线路
                    isCollectionBus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The old timer is cancelled first so that two 10-second timers never run at once.
                if (updateTimer != null) {
                    updateTimer.cancel();
                    updateTimer = null;

                }
                isEnableTime = true;
                updateTimer = new Timer("gForceUpdate");
                // The first tick comes 10 s after scheduling and then every 10 s. The task runs on
                // the Timer's own thread, and updateGUI moves the work to the UI thread.
                updateTimer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        updateGUI();
                    }
                }, 10000, 10000);
                // judgeTimeEnable leads to setlocation and then load, which rebuilds the list for
                // the new direction and matches the boarding station again.
                judgeTimeEnable();
                // bntImgfzClickListener has reset countMap to 0, so this search runs again for the
                // new direction.
                if (linearLayoutmap.getVisibility() == View.VISIBLE) {
                    searchButtonProcess(null);
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Handles the first line reply, sent once from onCreate's worker thread. load() later replaces
     * this field with a plain Handler that is used only to post the scroll runnable.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!czJson.equals("")) {
                try {
                    BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().clear();
                    JSONTokener jsonParser = new JSONTokener(czJson);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    JSONArray nameList = person.getJSONArray("BusStationVM");
                    BusLineVM = person.getJSONObject("BusLineVM");
                    // busID must be set before sendCommonBusData and isCollectionBus below,
                    // because both read it.
                    busID = BusLineVM.optString("PBus_ID");
                    startendName = BusLineVM.optString("PBus_Name");

                    sendCommonBusData();

                    for (int i = nameList.length() - 1; i >= 0; i--) {
                        JSONObject oj = nameList.getJSONObject(i);
                        BusLineDetail_Ys_Cell busLineDetail_Ys_Cell = new BusLineDetail_Ys_Cell();
                        busLineDetail_Ys_Cell.setBusSt_ID(oj.getInt("BusSt_ID"));
                        busLineDetail_Ys_Cell.setBusSt_Index(i + 1);
                        busLineDetail_Ys_Cell.setBusSt_Name(oj.getString("BusSt_Name"));
                        busLineDetail_Ys_Cell.setBusSt_Lng(oj.getDouble("BusSt_Lng"));
                        busLineDetail_Ys_Cell.setBusSt_Lat(oj.getDouble("BusSt_Lat"));
                        busLineDetail_Ys_Cell.setBusSt_Remark(oj.getString("BusSt_Remark"));
                        BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().add(busLineDetail_Ys_Cell);
                    }
                    isCollectionBus();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed. judgeTimeEnable reads BusLineVM; if that fails,
                // its thread stops before setlocation, and the loading overlay stays until tapped.
                judgeTimeEnable();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Keeps the common-line report to one per activity instance. It is set only after the report
     * call returns without throwing.
     */
    private boolean isSendCommonBus = false;

    // 定位SDK监听函数
    private BDLocationListener mListener = new BDLocationListener() {
        public void onReceiveLocation(BDLocation location) {// 接收返回的location信息
            try {
                if (location != null && location.getLocType() != 167) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }

        public void onConnectHotSpotMessage(String s, int i) {

        }
    };
    /**
     * Alert dialog choices, rebuilt by OpenAlarm in static list order. selectPosition indexes into
     * this list.
     */
    private List<BusStationInfo> busStationInfos = new ArrayList<BusStationInfo>();
    private int selectPosition = 0;

    /**
     * Runs after SearchNextBusline. It redraws the route overlay, then adds a marker per vehicle
     * in ListStr and one marker at the boarding station.
     */
    @Override
    public void onGetBusLineResult(BusLineResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(BusLineDetailSubway.this, "抱歉，未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // The map is cleared and the overlay is removed before new data is set, so repeated
        // results do not stack routes.
        mBaiduMap.clear();
        overlay.removeFromMap();
        overlay.setData(result);
        overlay.addToMap();
        overlay.zoomToSpan();
        Toast.makeText(this, result.getBusLineName(), Toast.LENGTH_SHORT).show();
        if (ListStr != null && ListStr.length() > 0) {
            try {
                for (int i = 0; i < ListStr.length(); i++) {
                    LatLng llA = new LatLng(ListStr.getJSONObject(i).getDouble("lat"),
                            ListStr.getJSONObject(i).getDouble("lng"));
                    // Vehicle coordinates go through Conn.convertBaidu before they are placed;
                    // station coordinates below are used as stored.
                    llA = Conn.convertBaidu(llA);
                    OverlayOptions ooA = new MarkerOptions().position(llA)
                            .icon(sy_mapche).zIndex(900).draggable(true);
                    MarkerList.add((Marker) mBaiduMap.addOverlay(ooA));
                    // The boarding marker is added once, with the first vehicle, by finding the
                    // station whose ID equals idstr. If no station matches, no boarding marker is
                    // drawn.
                    if (i == 0) {
                        for (int j = 0; j < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); j++) {
                            BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(j);
                            if (jingwei.getBusSt_ID() == idstr) {
                                LatLng llAZJ = new LatLng(jingwei.getBusSt_Lat(), jingwei.getBusSt_Lng());
                                OverlayOptions ooAZJ = new MarkerOptions().position(llAZJ)
                                        .icon(sy_mapche_ziji).zIndex(900).draggable(true);
                                MarkerList.add((Marker) mBaiduMap.addOverlay(ooAZJ));
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

    }


    private PoiSearch mSearch = null;
    private BusLineSearch mBusLineSearch = null;
    private BaiduMap mBaiduMap = null;
    // 搜索相关
    String busLineIndex = "";
    /**
     * 0 means the map search has not yet run for the current direction. searchButtonProcess sets
     * it to 1, and the timer redraws markers only when it is above 0.
     */
    public int countMap = 0;

    /**
     * Finds among the bus and subway line POIs the one whose name equals titleString followed by
     * the first and last stations in brackets. It stores that POI's uid and starts the line
     * search.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        try {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(BusLineDetailSubway.this, "抱歉，未找到结果", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            busLineIndex = "";
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                for (PoiInfo poi : result.getAllPoi()) {
                    if (poi.type == PoiInfo.POITYPE.BUS_LINE
                            || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                        try {
                            // The list ends are read in server order. titleString "5" with
                            // stations A to C gives "5(A-C)", and only an exact match of the POI
                            // name is accepted.
                            String strname = titleString + "("
                                    + BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model()
                                    .get(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() - 1).getBusSt_Name() + "-"
                                    + BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model()
                                    .get(0).getBusSt_Name() + ")";
                            if (strname.equals(poi.name)) {
                                busLineIndex = poi.uid;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (busLineIndex.equals("")) {
                Toast.makeText(BusLineDetailSubway.this, "没有查询到此条线路", Toast.LENGTH_SHORT)
                        .show();
            } else {
                SearchNextBusline(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    /**
     * A tap on empty map closes any open info window.
     */
    @Override
    public void onMapClick(LatLng point) {
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    /**
     * ad_Banner is the floating ad (Position=2), bottom_ad_Banner the bottom ad (Position=3), and
     * ad_new the middle pop-up (Position=4). requestAdData fills them on a worker thread.
     */
    private AD_Banner ad_Banner, bottom_ad_Banner, ad_new;
    private ImageView ad_image, ad_close;
    private RelativeLayout ad_relativelayout;
    private RelativeLayout linearLayout1;
    private BitmapCache bitmapCache;

    /**
     * Only show acts. After a download it records the local path on the banner that owns the view
     * and displays the file through the bitmap cache.
     */
    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

        @Override
        public void downloadHeadPhotoFinished(ImageView imageView,
                                              String imageLocalUrl) {
        }

        @Override
        public void downloadFileFinished(String fileUrl) {
        }

        @Override
        public void downloadVideoFinished(String videoUrl,
                                          ImageView resultImageView) {
        }

        @Override
        public void play(final String localURL) {

        }

        @Override
        public void show(final ImageView imageView, final String imageLocalUrl) {
            try {
                // ad_image belongs to the floating banner. ad_close is used as the image target
                // for the bottom banner, and its bitmap becomes linearLayout1's background in the
                // callback.
                if (imageView == ad_image) {
                    ad_Banner.setLocal_asm_add(imageLocalUrl);
                    // The tag holds the local path so that the callback can check that a finished
                    // bitmap still belongs to this view.
                    imageView.setTag(imageLocalUrl);
                    bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
                } else if (imageView == ad_close) {
                    bottom_ad_Banner.setLocal_asm_add(imageLocalUrl);
                    imageView.setTag(imageLocalUrl);
                    bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * params[0] is the path the cache loaded, and the bitmap is used only when it equals the
     * view's tag. Bitmaps for ad_close become linearLayout1's background; others are set on the
     * view and reveal the floating ad container.
     */
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

        @Override
        public void imageLoad(final ImageView imageView, final Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    if (imageView == ad_close) {
                        linearLayout1.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    } else {
                        imageView.setImageBitmap(bitmap);
                        ad_relativelayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        clearSameActivity(this);
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView inflates the layout, which contains the
        // MapView bmapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.bus_line_info_ys);

        ImageButton bntImgEvaluation = (ImageButton) findViewById(R.id.bntImgEvaluation);
        bntImgEvaluation.setVisibility(View.GONE);

        linearLayoutGJ1 = (LinearLayout) findViewById(R.id.linearLayoutGJ1);
        linearLayoutGJ2 = (LinearLayout) findViewById(R.id.linearLayoutGJ2);
        Textgjx1 = (DashedLine) findViewById(R.id.Textgjx1);
        Textgjx2 = (DashedLine) findViewById(R.id.Textgjx2);
        Textgj11 = (TextView) findViewById(R.id.Textgj11);
        // The distance labels start hidden, and the handlers set their text without changing
        // visibility.
        Textgj11.setVisibility(View.GONE);
        Textgj12 = (TextView) findViewById(R.id.Textgj12);
        Textgj21 = (TextView) findViewById(R.id.Textgj21);
        Textgj21.setVisibility(View.GONE);
        Textgj22 = (TextView) findViewById(R.id.Textgj22);
        textXian = (TextView) findViewById(R.id.textXian);

        // Labels and icons of the first vehicle open the enlarged view for ListStr entry 0, and
        // those of the second vehicle for entry 1.
        Textgj11.setOnClickListener(new ShowBigTextOnClick(0));
        Textgj12.setOnClickListener(new ShowBigTextOnClick(0));
        Textgj21.setOnClickListener(new ShowBigTextOnClick(1));
        Textgj22.setOnClickListener(new ShowBigTextOnClick(1));

        // Each SimpleDraweeView gets its own controller; both auto-play the same animated drawable
        // resource.
        DraweeController mDraweeController1 = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + this.getPackageName() + "/" + R.drawable.ys_dhong)) // 设置uri
                .build();

        DraweeController mDraweeController2 = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + this.getPackageName() + "/" + R.drawable.ys_dhong)) // 设置uri
                .build();

        SimpleDraweeView imageViewche1 = (SimpleDraweeView) findViewById(R.id.imageViewche1);
        SimpleDraweeView imageViewche2 = (SimpleDraweeView) findViewById(R.id.imageViewche2);
        imageViewche1.setController(mDraweeController1);
        imageViewche2.setController(mDraweeController2);

        imageViewche1.setOnClickListener(new ShowBigTextOnClick(0));
        imageViewche2.setOnClickListener(new ShowBigTextOnClick(1));

        initBigText();

        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayoutJiazai.setVisibility(View.GONE);
            }
        });
        linearLayout1 = (RelativeLayout) findViewById(R.id.linearLayout1);
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strings passed to clickAD label the ad slot in the click statistics.
                clickAD(bottom_ad_Banner, "广告(竹下)");
            }
        });
        ad_relativelayout = (RelativeLayout) findViewById(R.id.ad_relativelayout);
        ad_image = (ImageView) findViewById(R.id.ad_image);
        ad_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAD(ad_Banner, "广告(竹上)");
            }
        });
        ad_close = (ImageView) findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_relativelayout.setVisibility(View.GONE);
            }
        });
        /**
         * 根据本地存储的信息数据，判断是否应该走从通知栏启动
         */
        boolean isCancle = getIntent().getBooleanExtra("cancle", false);
        // A launch from the alert notification carries "cancle". It stops the service, clears the
        // alert flag, and takes searchInfo and allName from the service's static fields, falling
        // back to the values that setSearchInfoToSave stored.
        if (isCancle) {
            Intent intent = new Intent(this,
                    BusNotifyService.class);
            stopService(intent);
            setNotifyState(false);
            searchInfo = BusNotifyService.searchInfo;
            allName = BusNotifyService.allName;
            if (TextUtils.isEmpty(searchInfo) || TextUtils.isEmpty(allName)) {
                getSearchInfoFromSave();
            }
        } else {
            searchInfo = getIntent().getStringExtra("searchInfo");
            allName = getIntent().getStringExtra("allName");
        }

        try {
            // If searchInfo is missing or malformed, titleString and the stop strings stay null.
            // isEffictiveParm then rejects every vehicle request because the line name is empty.
            JSONObject jObject = new JSONObject(searchInfo);
            titleString = jObject.getString("BusName");
            OnStopStr = jObject.getString("OnStop");
            OffStopStr = jObject.getString("OffStop");
            AllNameStr = jObject.getString("AllName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(titleString)) {
            TextView textView = (TextView) findViewById(R.id.tv_title);
            textView.setText(titleString);
        }
        // Starts after titleString is set, because the line name is encoded into each ad request.
        requestAdData();

        textViewName = (TextView) findViewById(R.id.textViewName);
        bus_item_start_time = (TextView) findViewById(R.id.bus_item_start_time);
        bus_item_end_time = (TextView) findViewById(R.id.bus_item_end_time);
        textViewRemark = (TextView) findViewById(R.id.textViewRemark);
        imageViewDZTX = (ImageButton) findViewById(R.id.imageViewDZTX);
        imageViewDZTX.setOnClickListener(DZTXClickListener);

        // Needs allName and imageViewDZTX, both assigned above, to decide whether the alert icon
        // shows as on.
        getNotifyState();

        linearLayoutmap = (LinearLayout) findViewById(R.id.linearLayoutmap);
        linearLayoutzjt = (RelativeLayout) findViewById(R.id.linearLayoutzjt);
        btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(rightClickListener);
        mapqh = (ImageButton) findViewById(R.id.mapqh);
        mapqh.setOnClickListener(mapqhClickListener);

        try {
            RelativeLayoutJiazai.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new NameValuePair("SearchInfo", searchInfo));
                    // czJson is written on this worker thread, and handler reads it after
                    // sendMessage. An empty reply makes handler do nothing.
                    czJson = BllHttpPost.sendccyUrl("Wgj/GetBusLineInfoAI", params);
                    Message m = handler.obtainMessage();
                    handler.sendMessage(m);
                }
            }).start();
        } catch (Exception ex) {
            RelativeLayoutJiazai.setVisibility(View.GONE);
            ex.getMessage();
        }

        // mapLoad must run before the map toggle or any search, because it creates MarkerList,
        // mBaiduMap, both search objects and the overlay.
        mapLoad();
        rl_bus_detail_ad = (RelativeLayout) findViewById(R.id.rl_bus_detail_ad);
        // Touching the middle ad's backdrop dismisses it and stores today's date as year-month-day
        // without zero padding, with Calendar's 0-based month raised by 1. setSwitchAd compares
        // against this value.
        rl_bus_detail_ad.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_bus_detail_ad.setVisibility(View.GONE);
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DATE);
                spUtil.setStringEditor("ad_new", year + "-" + month + "-" + day);
                return true;
            }
        });
        iv_bus_detail_ad_close = (ImageView) findViewById(R.id.iv_bus_detail_ad_close);
        iv_bus_detail_ad_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_bus_detail_ad.setVisibility(View.GONE);
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DATE);
                spUtil.setStringEditor("ad_new", year + "-" + month + "-" + day);
            }
        });
        iv_bus_detail_ad = (ImageView) findViewById(R.id.iv_bus_detail_ad);
        iv_bus_detail_ad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickAD(ad_new, "广告(竹中)");
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DATE);
                spUtil.setStringEditor("ad_new", year + "-" + month + "-" + day);
                rl_bus_detail_ad.setVisibility(View.GONE);
            }
        });
        // Created last. Every use comes later: taps, or showAD, which runOnUiThread queues behind
        // onCreate.
        spUtil = new SharedPreferenceUtil(this, "BusDetailAd");
    }

    /**
     * Sets isGoOn to false when the stored dismissal date equals today, field by field as
     * integers. showAD then hides the middle ad when its ShowCount is 1. A non-numeric stored part
     * throws, and showAD catches it.
     */
    private void setSwitchAd() {
        isGoOn = true;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        String date = spUtil.getStringEditor("ad_new");
        if (!TextUtils.isEmpty(date) && date.contains("-")) {
            String[] dateArr = date.split("-");
            if (year == Integer.parseInt(dateArr[0])
                    && month == Integer.parseInt(dateArr[1])
                    && day == Integer.parseInt(dateArr[2])) {
                isGoOn = false;
            }
        }
    }

    private TextView showBigGJText, showBigGJLineName, showBigGJStation, showBigGJDirection;
    private RelativeLayout showBigGJRelative;

    /**
     * Binds the enlarged vehicle view; tapping anywhere on it closes it.
     */
    private void initBigText() {
        showBigGJText = (TextView) findViewById(R.id.showBigGJText);
        showBigGJRelative = (RelativeLayout) findViewById(R.id.showBigGJRelative);
        showBigGJRelative.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showBigGJRelative.setVisibility(View.GONE);
            }
        });
        showBigGJStation = (TextView) findViewById(R.id.showBigGJStation);
        showBigGJDirection = (TextView) findViewById(R.id.showBigGJDirection);
        showBigGJLineName = (TextView) findViewById(R.id.showBigGJLineName);
    }

    /**
     * Needs busID from the line reply. Logged-out users always see the uncollected icon.
     */
    private void isCollectionBus() {
        if (!AccountManager.isLogin()) {
            rightButton.setBackgroundResource(R.drawable.bus_line_uncollection);
        } else {
            if (BusCollectionState.isCollected(busID)) {
                rightButton.setBackgroundResource(R.drawable.bus_line_collection);
            } else {
                rightButton.setBackgroundResource(R.drawable.bus_line_uncollection);
            }
        }
    }

    /**
     * Called from the Timer thread, so it moves to the UI thread, and PostGongJiaoDingShiQi then
     * starts its own worker thread for the network call.
     */
    private void updateGUI() {
        runOnUiThread(new Runnable() {
            public void run() {
                PostGongJiaoDingShiQi();
            }
        });
    }

    /**
     * The first call creates arr, the adapter and the list; later calls only refresh arr. It then
     * sizes the list, matches the boarding station, schedules the scroll and fills the header.
     */
    private void load() {
        try {
            RelativeLayoutJiazai.setVisibility(View.GONE);
            if (stationAdapter == null) {
                listView1 = (ListView) findViewById(R.id.listView1);
                arr = new ArrayList<BusLineDetail_Ys_Cell>();
                getHuahui();

                stationAdapter = new BusLineDetailSubway_cellAdapter(this, arr);
                listView1.setAdapter(stationAdapter);
                listView1.setCacheColorHint(0);

                listView1.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {

                            }
                        }
                );
            } else {
                getHuahui();
            }
            // The list gets a fixed height so that all rows show inside the outer ScrollView,
            // whose scroll offset the runnable computes.
            setListViewHeightBasedOnChildren(listView1);
            // Must follow the adapter setup, because a match writes stationAdapter.isChecked.
            matchStartStation();
            handler = new Handler();
            // The 200 ms delay lets the new list height take effect before scrolling. It also
            // reads suoyinid when it runs, so a value that setlocation sets right after load is
            // still used.
            handler.postDelayed(runnable, 200);
            try {
                // In the initial direction the name is the text of AllNameStr between the first
                // "(" and the last character, so "5(A-B)" gives "A-B". After a switch, the current
                // "A-B" becomes "B-A".
                if (countfzStr.equals("")) {
                    textViewName.setText(AllNameStr.substring(AllNameStr.indexOf("(") + 1, AllNameStr.length() - 1));
                } else {
                    String[] strarr = textViewName.getText().toString().split("-");
                    if (strarr.length > 1) {
                        textViewName.setText(strarr[1] + "-" + strarr[0]);
                    }
                }

                bus_item_start_time.setText(BusLineVM.getString("PBus_StartTime"));
                bus_item_end_time.setText(BusLineVM.getString("PBus_EndTime"));
                // PBus_updown is the direction sent with each vehicle request;
                // bntImgfzClickListener flips it between 0 and 1.
                PBus_updown = BusLineVM.getInt("PBus_updown");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int PBus_updown;
    /**
     * Looks for the boarding station by name in up to four passes, trimming OnStopStr in place:
     * exact name, without a trailing 站, text before "(", then without a trailing 站 again. "X站(南)"
     * fails the first two passes, becomes "X站" in the third, and becomes "X" in the fourth.
     */
    private void matchStartStation() {
        if (!TextUtils.isEmpty(OnStopStr)) {
            boolean isMatch = false;
            for (int i = 0; i < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++) {
                BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic
                        .getListBusLineDetail_Ys_Cell_Model().get(i);
                if (jingwei.getBusSt_Name().equals(OnStopStr)) {
                    this.idstr = jingwei.getBusSt_ID();
                    this.suoyinid = jingwei.getBusSt_Index();
                    // Only an exact first-pass match stores the station's remark; the later passes
                    // store the station name in remarkString instead.
                    this.remarkString = jingwei.getBusSt_Remark();
                    PostGongJiao();
                    // isChecked is the list position of the highlighted row, not the station
                    // index.
                    stationAdapter.isChecked = i;
                    isMatch = true;
                    break;
                }
            }
            if (!isMatch && "站".equals(OnStopStr.substring(OnStopStr.length() - 1))) {
                OnStopStr = OnStopStr.substring(0, OnStopStr.length() - 1);
                for (int i = 0; i < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++) {
                    BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic
                            .getListBusLineDetail_Ys_Cell_Model().get(i);
                    if (jingwei.getBusSt_Name().equals(OnStopStr)) {
                        this.idstr = jingwei.getBusSt_ID();
                        this.suoyinid = jingwei.getBusSt_Index();
                        this.remarkString = jingwei.getBusSt_Name();
                        PostGongJiao();
                        stationAdapter.isChecked = i;
                        isMatch = true;
                        break;
                    }
                }
            }
            if (!isMatch) {
                int index = OnStopStr.indexOf("(");
                if (index != -1) {
                    OnStopStr = OnStopStr.substring(0, index);
                    for (int i = 0; i < BusLineDetailStatic
                            .getListBusLineDetail_Ys_Cell_Model().size(); i++) {
                        BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic
                                .getListBusLineDetail_Ys_Cell_Model().get(i);
                        if (jingwei.getBusSt_Name().equals(OnStopStr)) {
                            this.idstr = jingwei.getBusSt_ID();
                            this.suoyinid = jingwei.getBusSt_Index();
                            this.remarkString = jingwei.getBusSt_Name();
                            PostGongJiao();
                            stationAdapter.isChecked = i;
                            isMatch = true;
                            break;
                        }
                    }
                }
            }

            if (!isMatch && "站".equals(OnStopStr.substring(OnStopStr.length() - 1))) {
                OnStopStr = OnStopStr.substring(0, OnStopStr.length() - 1);
                for (int i = 0; i < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++) {
                    BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic
                            .getListBusLineDetail_Ys_Cell_Model().get(i);
                    if (jingwei.getBusSt_Name().equals(OnStopStr)) {
                        this.idstr = jingwei.getBusSt_ID();
                        this.suoyinid = jingwei.getBusSt_Index();
                        this.remarkString = jingwei.getBusSt_Name();
                        PostGongJiao();
                        stationAdapter.isChecked = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread. It blocks further vehicle requests, shows the alert, and, when a
     * timer exists, stops it and hides both indicators; handler1 is what re-enables requests.
     */
    private void showAlert(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isEnableTime = false;
                Alert.Alert_QR(BusLineDetailSubway.this, text);
                if (updateTimer != null) {
                    updateTimer.cancel();
                    updateTimer = null;
                    linearLayoutGJ1.setVisibility(View.GONE);
                    linearLayoutGJ2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Asks IsClosed with the line's start and end times. CloseType 0 warns that the last vehicle
     * may be missed, and 1 that the first has not left yet. setlocation follows in every case that
     * does not throw, so the station list loads even after an alert.
     */
    private void judgeTimeEnable() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject;
                    String result = BllHttpGet
                            .sendccyMessage("Wgj/IsClosed?StartTime="
                                    + BusLineVM.getString("PBus_StartTime") + "&EndTime="
                                    + BusLineVM.getString("PBus_EndTime"));
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject = new JSONObject(result);
                        switch (jsonObject.getInt("CloseType")) {
                            case 0:
                                showAlert("您有可能错过末班车");
                                break;
                            case 1:
                                showAlert("该线路首车发车时间未到");
                                break;
                            default:
                                break;
                        }
                    }
                    setlocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        // Stops the refresh while the screen is hidden; onResume schedules a new timer.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        ((MapView) findViewById(R.id.bmapView)).onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        isOnClick = false;
        // A new timer is made on every resume, including the first one after onCreate. handler1
        // cancels the existing timer before it makes its own.
        updateTimer = new Timer("gForceUpdate");
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                updateGUI();
            }
        }, 10000, 10000);
        ((MapView) findViewById(R.id.bmapView)).onResume();
        super.onResume();
    }

    /**
     * Height is one itemHeight per adapter item plus 45 dp. With 20 rows that is 20 * dip2px(90) +
     * dip2px(45), and each row is rounded separately.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            totalHeight += Conn.dip2px(getApplicationContext(), itemHeight);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = Conn.dip2px(this, 45) + totalHeight;
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    // 比对两个guid的值是否相等防止跳线
    public void PostGongJiao() {
        // A companyName extra in the launch intent replaces the station remark in the header.
        String companyName = getIntent().getStringExtra("companyName");
        if (!TextUtils.isEmpty(companyName)) {
            textViewRemark.setText(companyName);
        } else {
            textViewRemark.setText(remarkString);
        }
        // Both indicators are hidden before the request, so a "nobus" or failed reply leaves them
        // hidden.
        linearLayoutGJ1.setVisibility(View.GONE);
        linearLayoutGJ2.setVisibility(View.GONE);
        if (isEnableTime) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each request gets a new GUID in the shared field. A timer request that
                        // starts later overwrites it, which makes this request's reply stale.
                        GUIDStr = UUID.randomUUID().toString();
                        if (isEffictiveParm(GUIDStr, titleString, suoyinid, PBus_updown)) {
                            // staIndex is zero-based, so suoyinid 5 is sent as 4. s is the current
                            // time in milliseconds, and cityCode comes from CityConstants.
                            String param = "guid=" + GUIDStr + "&busNum=" + titleString +
                                    "&staIndex=" + String.valueOf(suoyinid - 1) + "&upDown=" + PBus_updown +
                                    "&s=" + System.currentTimeMillis() + "&cityCode=" + CityConstants.getCityCode();
                            // The token is the MD5 of the query so far joined with
                            // EncryptUtil.key. sign carries the encrypted query and signType the
                            // value of EncryptUtil.getSourceLength.
                            param += "&token=" + EncryptUtil.md5(param + EncryptUtil.key);

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new NameValuePair("sign", EncryptUtil.encryptData(BusLineDetailSubway.this, param)));
                            params.add(new NameValuePair("signType", EncryptUtil.getSourceLength(param) + ""));
                            String result = BllHttpPost
                                    .sendUrlChe("WoBus/SlubGraph", params);
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                boolean flag = jsonObject.getBoolean("Flag");
                                // Flag false carries a new Token that replaces EncryptUtil.key. No
                                // retry happens here, so the next timer tick signs with the new
                                // key.
                                if (!flag) {
                                    String token = jsonObject.getString("Token");
                                    EncryptUtil.key = token;
                                } else {
                                    int type = jsonObject.optInt("SignType");
                                    JSONObject modeljsonObject = jsonObject
                                            .getJSONObject("Model");
                                    String errorCode = modeljsonObject.getString("options");
                                    // fhGuids is stored before the check so that the handlers can
                                    // compare it with GUIDStr later.
                                    fhGuids = modeljsonObject.getString("Guids");
                                    if (GUIDStr.equals(fhGuids)) {
                                        if (errorCode.equals("0000")) {
                                            JSONArray jsonArray = new JSONArray();
                                            String resultlist = modeljsonObject.getString("list");
                                            // list holds comma-separated encrypted entries. Each
                                            // is decrypted with SignType into one JSON object, and
                                            // their order is kept.
                                            String[] lists = resultlist.split(",");
                                            for (int i = 0; i < lists.length; i++) {
                                                String busString = EncryptUtil.decryptData(BusLineDetailSubway.this, lists[i], type);
                                                JSONObject stemp = new JSONObject(busString);
                                                jsonArray.put(stemp);
                                            }
                                            ListStr = jsonArray;
                                            Message m = handlerChe.obtainMessage();
                                            handlerChe.sendMessage(m);

                                        } else if (errorCode.equals("nobus")
                                                || errorCode.equals("Query time expired")) {
                                            Thread.sleep(200);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }).start();
        }
    }

    /**
     * @description : 判断参数是否有效
     */

    private boolean isEffictiveParm(String guid, String busline, int stationIndex, int pBus_updown) {
        // Requires a non-empty GUID and line name, a positive station index and a non-negative
        // direction; a suoyinid of 0 does not pass.
        return !TextUtils.isEmpty(guid) && !TextUtils.isEmpty(busline) && stationIndex > 0 && pBus_updown >= 0;
    }

    /**
     * Timer variant of PostGongJiao. It leaves the markers visible between replies and drops stale
     * replies. On success, the no-bus codes, or when Flag is false, it goes on to redraw the map
     * markers from the current ListStr. Other error codes return early.
     */
    public void PostGongJiaoDingShiQi() {
        if (isEnableTime) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GUIDStr = UUID.randomUUID().toString();
                        if (isEffictiveParm(GUIDStr, titleString, suoyinid, PBus_updown)) {
                            String param = "guid=" + GUIDStr + "&busNum=" + titleString +
                                    "&staIndex=" + String.valueOf(suoyinid - 1) + "&upDown=" + PBus_updown +
                                    "&s=" + System.currentTimeMillis() + "&cityCode=" + CityConstants.getCityCode();
                            param += "&token=" + EncryptUtil.md5(param + EncryptUtil.key);

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new NameValuePair("sign", EncryptUtil.encryptData(BusLineDetailSubway.this, param)));
                            params.add(new NameValuePair("signType", EncryptUtil.getSourceLength(param) + ""));
                            String result = BllHttpPost
                                    .sendUrlChe("WoBus/SlubGraph", params);
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                boolean flag = jsonObject.getBoolean("Flag");
                                if (!flag) {
                                    String token = jsonObject.getString("Token");
                                    EncryptUtil.key = token;
                                } else {
                                    int type = jsonObject.optInt("SignType");
                                    JSONObject modeljsonObject = jsonObject
                                            .getJSONObject("Model");
                                    String errorCode = modeljsonObject.getString("options");
                                    fhGuids = modeljsonObject.getString("Guids");
                                    // A reply to a superseded request ends here, before it touches
                                    // ListStr or the markers.
                                    if (!GUIDStr.equals(fhGuids)) {
                                        return;
                                    }
                                    if (errorCode.equals("0000")) {
                                        JSONArray jsonArray = new JSONArray();
                                        String resultlist = modeljsonObject.getString("list");
                                        String[] lists = resultlist.split(",");
                                        for (int i = 0; i < lists.length; i++) {
                                            String busString = EncryptUtil.decryptData(BusLineDetailSubway.this, lists[i], type);
                                            JSONObject stemp = new JSONObject(busString);
                                            jsonArray.put(stemp);
                                        }
                                        ListStr = jsonArray;
                                        Message m = handlerCheDingShiQi
                                                .obtainMessage();
                                        handlerCheDingShiQi.sendMessage(m);
                                    } else if (errorCode.equals("nobus")
                                            || errorCode.equals("Query time expired")) {
                                        Thread.sleep(200);
                                    }
                                    else{
                                        return;
                                    }
                                }

                                // Marker work runs on the UI thread because it changes the map.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                // Markers are redrawn only after the map search has run for this
                                // direction; every old marker is removed first so that moved
                                // vehicles do not leave copies.
                                if (countMap > 0) {
                                    if (MarkerList.size() > 0) {
                                        for (int i = 0; i < MarkerList.size(); i++) {
                                            MarkerList.get(i).remove();
                                        }
                                        MarkerList.clear();
                                    }
                                    if (ListStr != null && ListStr.length() > 0) {
                                        try {
                                            for (int i = 0; i < ListStr.length(); i++) {
                                                LatLng llA = new LatLng(
                                                        ListStr.getJSONObject(i).getDouble(
                                                                "lat"), ListStr.getJSONObject(
                                                        i).getDouble("lng"));
                                                llA = Conn.convertBaidu(llA);
                                                OverlayOptions ooA = new MarkerOptions()
                                                        .position(llA).icon(sy_mapche)
                                                        .zIndex(900).draggable(true);
                                                MarkerList.add((Marker) mBaiduMap
                                                        .addOverlay(ooA));
                                                if (i == 0) {
                                                    for (int j = 0; j < BusLineDetailStatic
                                                            .getListBusLineDetail_Ys_Cell_Model()
                                                            .size(); j++) {
                                                        BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic
                                                                .getListBusLineDetail_Ys_Cell_Model()
                                                                .get(j);
                                                        if (jingwei.getBusSt_ID() == idstr) {
                                                            LatLng llAZJ = new LatLng(
                                                                    jingwei.getBusSt_Lat(),
                                                                    jingwei.getBusSt_Lng());
                                                            OverlayOptions ooAZJ = new MarkerOptions()
                                                                    .position(llAZJ)
                                                                    .icon(sy_mapche_ziji)
                                                                    .zIndex(900)
                                                                    .draggable(true);
                                                            MarkerList.add((Marker) mBaiduMap
                                                                    .addOverlay(ooAZJ));
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                }
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }).start();
        }
    }

    /**
     * Maps a readable field name to the single-letter key used in decrypted vehicle entries, for
     * example "BusIndex" to "b" and "Disc" to "d". Any other name, and null through the caught
     * exception, yields "", which makes the caller's getInt throw.
     */
    private String decodeString(String str) {
        String st = "";
        try {
            if (str.equals("StationIndex")) {
                st = "a";
            }
            if (str.equals("BusIndex")) {
                st = "b";
            }
            if (str.equals("DiscStr")) {
                st = "c";
            }
            if (str.equals("Disc")) {
                st = "d";
            }
            if (str.equals("Disc1")) {
                st = "e";
            }
            if (str.equals("NextDisc")) {
                st = "f";
            }
            if (str.equals("Time")) {
                st = "g";
            }
            if (str.equals("lng")) {
                st = "h";
            }
            if (str.equals("lat")) {
                st = "i";
            }
            if (str.equals("CarNum")) {
                st = "j";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return st;
    }

    /**
     * 收藏线路
     */
    private Button rightButton;
    /**
     * PBus_ID of the loaded line. Collection state, the favourite toggle and the common-line
     * report all use it.
     */
    private String busID;

    /**
     * Each callback clears isOnClick from a sleeping thread after 2 s, which re-enables the
     * favourite button. A success also updates the icon and sets RESULT_OK for the caller.
     */
    private void collectionBusLine() {
        BusCollectionState.collectionBusLine(BusLineDetailSubway.this, busID, new BusCollectionState.CollectionBusInterface() {
            @Override
            public void collectionSuccess() {
                try {
                    rightButton.setBackgroundResource(R.drawable.bus_line_collection);
                    BusLineDetailSubway.this.setResult(RESULT_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2 * 1000);
                                isOnClick = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void cancleSuccess() {
                try {
                    rightButton.setBackgroundResource(R.drawable.bus_line_uncollection);
                    BusLineDetailSubway.this.setResult(RESULT_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2 * 1000);
                                isOnClick = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void failed() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2 * 1000);
                            isOnClick = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * 切换线路方向并重新加载站点
     */
    public void bntImgfzClickListener(View v) {
        // Resets countMap so the map search runs again for the new direction, and toggles
        // countfzStr and PBus_updown together.
        countMap = 0;
        if (countfzStr.equals("")) {
            countfzStr = "1";
        } else {
            countfzStr = "";
        }
        if (PBus_updown == 1) {
            PBus_updown = 0;
        } else {
            PBus_updown = 1;
        }
        try {
            RelativeLayoutJiazai.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new NameValuePair("SearchInfo", searchInfo));
                    // Sort is sent only in the switched direction; switching back omits it, so the
                    // server's default order comes back. handler1 handles the reply.
                    if (countfzStr.equals("1")) {
                        params.add(new NameValuePair("Sort", String.valueOf(PBus_updown)));
                    }
                    czJson = BllHttpPost.sendccyUrl("Wgj/GetBusLineInfoAI", params);
                    Message m = handler1.obtainMessage();
                    handler1.sendMessage(m);
                }
            }).start();
        } catch (Exception ex) {
            RelativeLayoutJiazai.setVisibility(View.GONE);
            ex.getMessage();
        }
    }

    /**
     * Opens the comment screen with plType 1 and the line name; onCreate hides its button.
     */
    public void bntImgEvaluationClickListener(View v) {
        Intent intent = new Intent(this, WantSay.class);
        intent.putExtra("plType", 1);
        intent.putExtra("plName", titleString);
        startActivity(intent);
    }

    /**
     * position selects ListStr entry 0 or 1, and the guards return quietly when that vehicle is
     * not in the latest reply.
     */
    private class ShowBigTextOnClick implements View.OnClickListener{
        private int position = 0;

        public ShowBigTextOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                if(position == 0 && ListStr.length() == 0){
                    return;
                }
                if(position == 1 && ListStr.length() < 2){
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                JSONObject jsonObject = ListStr.getJSONObject(position);
                String showTime;
                if (jsonObject.getInt(decodeString("BusIndex")) == 0) { // 即将发车
                    showTime = "即将发车";
                } else {
                    if (jsonObject.getString(decodeString("Time")).equals("0")) { // 即将到站
                        showTime = "即将到站";
                    } else {
                        showTime = "约" + jsonObject.getString(decodeString("Time")) + "分钟";
                    }

                }
                stringBuilder.append(showTime);
                // optString yields "" when CarNum is absent, so only the time line is shown then.
                String CarNum = jsonObject.optString(decodeString("CarNum"));
                if (!TextUtils.isEmpty(CarNum)) {
                    stringBuilder.append("\n").append(CarNum);
                }
                showBigGJText.setText(stringBuilder.toString());
                // The boarding station's list position is size - suoyinid, so 20 stations with
                // suoyinid 5 read arr[15]. A suoyinid of 0 indexes past the end, and the catch
                // below handles it.
                String stationname = arr.get(arr.size() - suoyinid).getBusSt_Name();
                showBigGJStation.setText(stationname);
                showBigGJLineName.setText(titleString);
                // The direction is the second half of the header, so "A-B" reads as heading
                // towards B.
                String[] strarr = textViewName.getText().toString().split("-");
                if (strarr.length > 1) {
                    showBigGJDirection.setText("开往" + strarr[1] + "方向");
                }
                showBigGJRelative.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启或关闭到站提醒
     */
    public void OpenAlarm() {
        try {
            // Rebuilds the dialog list in list order and sets selectPosition to the BusSt_Index of
            // the station named OffStopStr. When no name matches, selectPosition keeps its earlier
            // value.
            busStationInfos.clear();
            // 提醒公交信息
            final String StrNameStop = OffStopStr;
            for (int i = 0; i < BusLineDetailStatic
                    .getListBusLineDetail_Ys_Cell_Model().size(); i++) {
                BusLineDetail_Ys_Cell buslist = BusLineDetailStatic
                        .getListBusLineDetail_Ys_Cell_Model().get(i);
                BusStationInfo busStationInfo = new BusStationInfo();
                busStationInfo.setStationName(buslist.getBusSt_Name());
                busStationInfo.setLat(buslist.getBusSt_Lat());
                busStationInfo.setLon(buslist.getBusSt_Lng());
                busStationInfos.add(busStationInfo);
                if (StrNameStop.equals(buslist.getBusSt_Name())) {
                    selectPosition = buslist.getBusSt_Index();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            // A positive index becomes a list position, and anything else falls back to the first
            // entry.
            if(selectPosition > 0){
                // Mirrored against the list size: 20 stations and an index of 5 give 15.
                selectPosition = busStationInfos.size()-selectPosition;
            }else{
                selectPosition = 0;
            }
            if (!isNortify) {
                showOpenNotify("是否开启到站提醒?");
            } else {
                showCloseNotify("是否关闭到站提醒?");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a station picker preselected at selectPosition. Confirm copies the chosen station's
     * coordinates to BusNotifyService, saves the search so that a notification relaunch can
     * rebuild this screen, starts the service, and marks the alert on.
     */
    private void showOpenNotify(String text) {
        try {
            final BusCustomDialog customDialog = new BusCustomDialog(this, text, "确认", "取消");
            customDialog.setPosition(selectPosition);
            customDialog.setBusStationInfos(busStationInfos);
            customDialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Tracks the spinner, so confirm uses whatever station is selected at that
                    // moment.
                    selectPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            customDialog.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BusStationInfo busStationInfo = busStationInfos
                                .get(selectPosition);
                        BusNotifyService.endlatitude = busStationInfo.getLat();
                        BusNotifyService.endlongitude = busStationInfo.getLon();
                        // Saved before the service starts, so that onCreate's "cancle" path can
                        // fall back on it if the service's static fields are empty.
                        setSearchInfoToSave(searchInfo, allName);
                        BusNotifyService.searchInfo = searchInfo;
                        BusNotifyService.allName = allName;
                        Intent intent = new Intent(BusLineDetailSubway.this,
                                BusNotifyService.class);
                        getApplicationContext().startService(intent);
                        imageViewDZTX.setImageDrawable(getResources().getDrawable(
                                R.drawable.ys_dztx));
                        isNortify = true;
                        setNotifyState(true);
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            customDialog.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm stops the alert service and records the alert as off for this allName.
     */
    private void showCloseNotify(String text) {
        try {
            final CustomDialog customDialog = new CustomDialog(this, text, "确认", "取消");
            customDialog.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(BusLineDetailSubway.this,
                                BusNotifyService.class);
                        stopService(intent);
                        setNotifyState(false);
                        customDialog.dismiss();
                        isNortify = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            customDialog.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设置信息
     */
    private void getSearchInfoFromSave() {
        try {
            // Only fills in when searchInfo is empty; missing keys default to "".
            if (TextUtils.isEmpty(searchInfo)) {
                SharedPreferences mySharedPreferences = BusLineDetailSubway.this
                        .getSharedPreferences("saveSearchInfo", Activity.MODE_PRIVATE);
                searchInfo = mySharedPreferences.getString("searchInfo", "");
                allName = mySharedPreferences.getString("allName", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存信息
     *
     * @param searchInfo
     * @param allName
     */
    private void setSearchInfoToSave(String searchInfo, String allName) {
        try {
            // Nothing is stored for an empty search. commit writes synchronously on the calling
            // thread.
            if (!TextUtils.isEmpty(searchInfo)) {
                SharedPreferences mySharedPreferences = BusLineDetailSubway.this
                        .getSharedPreferences("saveSearchInfo", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("searchInfo", searchInfo);
                editor.putString("allName", allName);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNotifyState() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(
                    "busnotify", Activity.MODE_PRIVATE);
            // isNortify is taken as stored for any line, while the icon turns on only when the
            // stored line name equals this allName. An alert set on another line therefore makes
            // OpenAlarm offer the close dialog here.
            isNortify = sharedPreferences.getBoolean("isNortify", false);
            notifyAllName = sharedPreferences.getString("notifyAllName", "");
            if (isNortify && notifyAllName.equals(allName)) {
                imageViewDZTX.setImageDrawable(getResources().getDrawable(
                        R.drawable.ys_dztx));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The flag is stored with the current allName, which getNotifyState later compares.
     */
    private void setNotifyState(boolean flag) {
        try {
            SharedPreferences mySharedPreferences = BusLineDetailSubway.this
                    .getSharedPreferences("busnotify", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("isNortify", flag);
            editor.putString("notifyAllName", allName);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the static list into arr, which backs the adapter, and notifies it. When the static
     * list is empty, arr keeps its old rows.
     */
    public void getHuahui() {
        if (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size() > 0) {
            arr.clear();
            BusLineDetail_Ys_Cell jingwei;
            for (int i = 0; i < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++) {
                jingwei = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(i);
                arr.add(jingwei);
            }
            //更新数据
            if (stationAdapter != null) {
                stationAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Reports the line through AddCommonBusLine with the member ID, only for logged-in users, with
     * a known busID, and at most once per instance.
     */
    private void sendCommonBusData() {
        if (!isSendCommonBus && AccountManager.isLogin() && !TextUtils.isEmpty(busID)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BllHttpGet.sendcheMessage("WoBus/AddCommonBusLine?busId="+busID+"&memId="+AccountManager.getLoginUser().getID());
                        isSendCommonBus = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 设置当前定位点
     */
    private void setlocation() {
        runOnUiThread(new Runnable() {
            // Runs on the UI thread because it updates the map and then calls load.
            public void run() {
                try {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    // With no boarding station given, BusUtil.calcBusStationdistance picks one
                    // from the current coordinates as a list position. load runs first so that the
                    // adapter exists before isChecked is written; a negative position just loads
                    // the list.
                    if (TextUtils.isEmpty(OnStopStr) && BusLineDetailStatic
                            .getListBusLineDetail_Ys_Cell_Model().size() > 0) {
                        int position = BusUtil.calcBusStationdistance(latitude, longitude);
                        if (position >= 0) {
                            BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic
                                    .getListBusLineDetail_Ys_Cell_Model()
                                    .get(position);
                            load();
                            idstr = jingwei.getBusSt_ID();
                            suoyinid = jingwei.getBusSt_Index();
                            remarkString = jingwei.getBusSt_Name();
                            PostGongJiao();
                            stationAdapter.isChecked = position;
                        } else {
                            load();
                        }
                    } else {
                        load();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }


    /**
     * 地图的一些基本设置
     */
    private void mapLoad() {
        // Creates the marker list and icons, routes both searches to this activity, lets the
        // overlay handle marker clicks, turns on the own-location layer, and centres the map on a
        // fixed point at zoom 12.
        MarkerList = new ArrayList<Marker>();
        sy_mapche = BitmapDescriptorFactory
                .fromResource(R.drawable.sy_mapche);
        sy_mapche_ziji = BitmapDescriptorFactory
                .fromResource(R.drawable.sy_mapzb);

        MapView mMapView = (MapView) findViewById(R.id.bmapView);
        // 对地图进行初始化
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setOnMapClickListener(this);
        // 创建poi检索实例
        mSearch = PoiSearch.newInstance();
        mSearch.setOnGetPoiSearchResultListener(this);
        mBusLineSearch = BusLineSearch.newInstance();
        mBusLineSearch.setOnGetBusLineSearchResultListener(this);
        overlay = new BusLineOverlay(mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(overlay);
        // 打开定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        LatLng cenpt = new LatLng(41.810921, 123.437359);
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

    }

    /**
     * Searches for titleString as a POI in a fixed city, at most once per direction; countMap is
     * raised first, so repeated map toggles do not repeat the search.
     */
    public void searchButtonProcess(View v) {

        try {
            if (countMap == 0) {
                countMap++;
                mSearch.searchInCity((new PoiCitySearchOption())
                        .city("沈阳").keyword(titleString));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Needs the uid found by onGetPoiResult and searches that line in the same fixed city;
     * onGetBusLineResult receives the result.
     */
    public void SearchNextBusline(View v) {
        try {
            if (!busLineIndex.equals("")) {
                mBusLineSearch.searchBusLine((new BusLineSearchOption())
                        .city("沈阳").uid(busLineIndex));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        // 退出时销毁检索
        try {
            if (mSearch != null) {
                mSearch.destroy();
            }
            if (mBusLineSearch != null) {
                mBusLineSearch.destroy();
            }
            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationEnabled(false);
            }
            MapView mMapView = (MapView) findViewById(R.id.bmapView);
            if (mMapView != null) {
                mMapView.onDestroy();
            }
            // Clears the shared station list so that the next screen that reads it does not start
            // with this line's stations.
            BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    /**
     * Route overlay created in mapLoad and reused; each line result removes it, sets new data and
     * adds it again.
     */
    BusLineOverlay overlay;

    /**
     * Runs on the UI thread after the ad replies. For the floating and bottom banners, a local
     * copy that ImageUtils.isMatchingImage accepts is shown from the cache; otherwise a
     * placeholder is shown and a download starts, which completes through downLoadImageFilePlay.
     */
    private void showAD() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmapCache == null) {
                        bitmapCache = new BitmapCache(BusLineDetailSubway.this);
                    }
                    if (ad_Banner != null) {
                        if (!TextUtils.isEmpty(ad_Banner.getLocal_asm_add())
                                && ImageUtils.isMatchingImage(ad_Banner.getAsm_Add(), ad_Banner.getLocal_asm_add())) {
                            ad_image.setTag(ad_Banner.getLocal_asm_add());
                            bitmapCache.displayBmp(ad_image, "", ad_Banner.getLocal_asm_add(), callback);
                        } else {
                            ad_image.setImageResource(R.drawable.touxiang);
                            ImageUtils.downloadAsyncTask(ad_image, ad_Banner.getAsm_Add(), downLoadImageFilePlay);
                        }
                    }
                    if (bottom_ad_Banner != null) {
                        if (!TextUtils.isEmpty(bottom_ad_Banner.getLocal_asm_add())
                                && ImageUtils.isMatchingImage(bottom_ad_Banner.getAsm_Add(), bottom_ad_Banner.getLocal_asm_add())) {
                            ad_close.setTag(bottom_ad_Banner.getLocal_asm_add());
                            bitmapCache.displayBmp(ad_close, "", bottom_ad_Banner.getLocal_asm_add(), callback);
                        } else {
                            linearLayout1.setBackgroundResource(R.color.listViewCellBg);
                            ImageUtils.downloadAsyncTask(ad_close, bottom_ad_Banner.getAsm_Add(), downLoadImageFilePlay);
                        }
                    }
                    //进行广告数据的筛选判断
                    if (ad_new.getAsmt_IsShowCount() == 1) {
                        setSwitchAd();
                        int w = 470;
                        int h = 560;
                        // The size is about 1.5 times 470 by 560 px in dp terms. At density 2, 470
                        // px is 235 dp, and 235 / 2 + 235 = 352 dp, about 704 px.
                        int dpW = Util.px2dip(getApplicationContext(), w);
                        int dpH = Util.px2dip(getApplicationContext(), h);
                        int pxW = Util.dip2px(getApplicationContext(), dpW / 2 + dpW);
                        int pxH = Util.dip2px(getApplicationContext(), dpH / 2 + dpH);
                        ImageUtils.showImageForWH(getApplicationContext(), iv_bus_detail_ad, ad_new.getAsm_Add(), pxW, pxH);
                        if (ad_new != null) {
                            // A ShowCount other than 1 always shows the ad; 1 shows it only when
                            // it was not dismissed today.
                            if (ad_new.getAsmt_ShowCount() != 1) {
                                rl_bus_detail_ad.setVisibility(View.VISIBLE);
                            } else {
                                if (isGoOn) {
                                    rl_bus_detail_ad.setVisibility(View.VISIBLE);
                                } else {
                                    rl_bus_detail_ad.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asm_Type 1 opens an in-app detail page from the URL, and 3 starts the activity whose class
     * name is the URL. Type 2 opens the URL built with the current coordinates, in the in-app
     * WebView when Asmt_IsBrowser is 0 and in the system browser otherwise, and is the only type
     * that logs a click statistic. Other types do nothing.
     */
    private void clickAD(AD_Banner ad_Banner, String statisticsString) {
        try {
            if (ad_Banner != null) {
                switch (ad_Banner.getAsm_Type()) {
                    case 1:
                        // 应用内部跳转
                        Util.skipDetail(BusLineDetailSubway.this, ad_Banner.getAsm_URl());
                        break;
                    case 2:
                        // 外部网页
                        if (ad_Banner.getAsmt_IsBrowser() == 0) {
                            Intent webIntent = new Intent();
                            webIntent.setClass(BusLineDetailSubway.this, WebViewCCYActivity.class);
                            webIntent.putExtra("title", ad_Banner.getAsmt_Title());
                            webIntent.putExtra("url", ad_Banner.parseUrl(latitude, longitude));
                            // Asmt_Agent 1 tells the WebView to use the banner's proxy host and
                            // port.
                            webIntent.putExtra("isProxy", (ad_Banner.getAsmt_Agent() == 1) ? true
                                    : false);
                            webIntent.putExtra("host", ad_Banner.getAsmt_AgentIP());
                            webIntent.putExtra("port", ad_Banner.getAsmt_AgentPort());
                            startActivity(webIntent);
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(ad_Banner.parseUrl(latitude, longitude)));
                            startActivity(intent);
                        }
                        // 发送广告访问点击记录
                        BllHttpPost.sendStatisticsRequest(statisticsString,
                                ad_Banner.getAsmt_Title(), ad_Banner.parseUrl(latitude,
                                        longitude));
                        break;
                    case 3:
                        // 项目内部调转
                        Intent intent = new Intent();
                        intent.setClass(BusLineDetailSubway.this,
                                Class.forName(ad_Banner.getAsm_URl()));
                        startActivity(intent);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the three ad slots one after another on one thread. The first two are skipped when
     * options is null. An absent options in the third reply throws, which skips showAD, so none of
     * the three ads is shown.
     */
    private void requestAdData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    JSONObject jsonObject;
                    // 1.获取悬浮广告
                    result = BllHttpGet
                            .sendccy("AdvertsList?Position=2&type=Android&busNum="
                                    + Uri.encode(titleString));
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject = new JSONObject(result);
                        if (!jsonObject.isNull("options")) {
                            jsonObject = jsonObject.getJSONObject("options");
                            ad_Banner = new AD_Banner();
                            ad_Banner.setAsm_Add(jsonObject.getString("Asmt_Adds"));
                            ad_Banner.setAsm_ComID(jsonObject.getInt("Asmt_ComID"));
                            ad_Banner.setAsm_Type(jsonObject.getInt("Asmt_Type"));
                            ad_Banner.setAsm_URl(jsonObject.getString("Asmt_URL"));
                            ad_Banner.setAsmt_IsBrowser(jsonObject.optInt("Asmt_IsBrowser"));
                            ad_Banner.setAsmt_Params(jsonObject.optString("Asmt_Params"));
                            ad_Banner.setAsmt_Times(jsonObject.optInt("Asmt_Times"));
                            ad_Banner.setAsmt_Title(jsonObject.optString("Asmt_Title"));
                            ad_Banner.setAsmt_Agent(jsonObject.optInt("Asmt_Agent"));
                            ad_Banner.setAsmt_AgentIP(jsonObject.optString("Asmt_AgentIP"));
                            ad_Banner.setAsmt_AgentPort(jsonObject.optString("Asmt_AgentPort"));
                        }

                    }
                    // 获取底部广告
                    result = BllHttpGet
                            .sendccy("AdvertsList?Position=3&type=Android&busNum="
                                    + Uri.encode(titleString));
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject = new JSONObject(result);
                        if (!jsonObject.isNull("options")) {
                            jsonObject = jsonObject.getJSONObject("options");
                            bottom_ad_Banner = new AD_Banner();
                            bottom_ad_Banner.setAsm_Add(jsonObject.getString("Asmt_Adds"));
                            bottom_ad_Banner.setAsm_ComID(jsonObject.getInt("Asmt_ComID"));
                            bottom_ad_Banner.setAsm_Type(jsonObject.getInt("Asmt_Type"));
                            bottom_ad_Banner.setAsm_URl(jsonObject.getString("Asmt_URL"));
                            bottom_ad_Banner.setAsmt_IsBrowser(jsonObject.optInt("Asmt_IsBrowser"));
                            bottom_ad_Banner.setAsmt_Params(jsonObject.optString("Asmt_Params"));
                            bottom_ad_Banner.setAsmt_Times(jsonObject.optInt("Asmt_Times"));
                            bottom_ad_Banner.setAsmt_Title(jsonObject.optString("Asmt_Title"));
                            bottom_ad_Banner.setAsmt_Agent(jsonObject.optInt("Asmt_Agent"));
                            bottom_ad_Banner.setAsmt_AgentIP(jsonObject.optString("Asmt_AgentIP"));
                            bottom_ad_Banner.setAsmt_AgentPort(jsonObject.optString("Asmt_AgentPort"));
                        }

                    }
                    // 获取竹中广告
                    result = BllHttpGet
                            .sendccy("AdvertsList?Position=4&type=Android&busNum="
                                    + Uri.encode(titleString) + "&json=" + Util.toJson(BusLineDetailSubway.this));
                    if (!TextUtils.isEmpty(result)) {
                        jsonObject = new JSONObject(result)
                                .getJSONObject("options");
                        ad_new = new AD_Banner();
                        ad_new.setAsm_Add(jsonObject.getString("Asmt_Adds"));
                        ad_new.setAsm_ComID(jsonObject.getInt("Asmt_ComID"));
                        ad_new.setAsm_Type(jsonObject.getInt("Asmt_Type"));
                        ad_new.setAsm_URl(jsonObject.getString("Asmt_URL"));
                        ad_new.setAsmt_IsBrowser(jsonObject.optInt("Asmt_IsBrowser"));
                        ad_new.setAsmt_Params(jsonObject.optString("Asmt_Params"));
                        ad_new.setAsmt_Times(jsonObject.optInt("Asmt_Times"));
                        ad_new.setAsmt_Title(jsonObject.optString("Asmt_Title"));
                        ad_new.setAsmt_Agent(jsonObject.optInt("Asmt_Agent"));
                        ad_new.setAsmt_AgentIP(jsonObject.optString("Asmt_AgentIP"));
                        ad_new.setAsmt_AgentPort(jsonObject.optString("Asmt_AgentPort"));
                        ad_new.setAsmt_IsShowCount(jsonObject.getInt("Asmt_IsShowCount"));
                        ad_new.setAsmt_ShowCount(jsonObject.getInt("Asmt_ShowCount"));
                    }
                    // Called once all three replies are parsed; showAD moves to the UI thread
                    // itself.
                    showAD();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
