/*
 * Builds the main screen's content. The constructor inflates a layout into the public view field;
 * the CcyMainView object itself stays an empty View. initView sets up a rolling banner pager and a
 * pull-to-refresh scroll view. initGallery then fills the banner from whatever Main_Static_List
 * already holds, so it must run after initView has found the pager. onResume asks the server for
 * banner data on a worker thread and parses it into Main_Banner objects. On the UI thread it then
 * swaps the shared static banner list and the image address list that feeds the pager adapter.
 * That last step casts the context to MainActivity.
 */
package com.ralnozo.rideeasy.ccy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.banner.roll_banner.rollBanner.HintView;
import com.example.banner.roll_banner.rollBanner.RollPagerView;
import com.example.banner.roll_banner.rollBanner.adapter.LoopPagerAdapter;
import com.example.banner.roll_banner.rollBanner.hintview.ColorPointHintView;
import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.ExpandableListViewForScrollView;
import com.ralnozo.rideeasy.bll.view.ListViewForScrollView;
import com.ralnozo.rideeasy.bll.view.pullview.PullToRefreshBase;
import com.ralnozo.rideeasy.bll.view.pullview.PullToRefreshScrollView;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusAroundStationDetailListAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;
import com.ralnozo.rideeasy.ccy.main.AroundStationListAdapter;
import com.ralnozo.rideeasy.ccy.mainbanner.Main_Banner;
import com.ralnozo.rideeasy.ccy.mainbanner.Main_Static_List;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.Util;
import com.ralnozo.rideeasy.weather.bean.WeatherBean;
import com.ralnozo.rideeasy.weather.bean.WeatherWeeksBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CcyMainView extends View {

    WeatherWeeksBean weatherWeeksBean;
    int gallerypisition = 0;
    Timer autoGallery = null;
    private Thread timeThread = null;
    public boolean timeFlag = true;
    private Context context;
    private ImageView change_data_image;// 数据刷新

    private TextView tv_title;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private ScrollView mScrollView;
    private RollPagerView rollPagerView;
    /**
     * Created once by initGallery, on its first run, and then fed through setData.
     */
    private LoopPagerAdapter adapter;
    private RelativeLayout RelativeLayoutJiazai;
    private ImageView ccy_main_around_bus_image;// 附近车辆image
    private ImageView ccy_main_around_station_image;// 附近车站image
    private ImageView ccy_main_subway_image;// 地铁
    private ImageView ccy_main_search_bus_image;// 查询公交
    private ImageView ccy_main_wifi_image;// 免费wifi
    // 我的主界面跟车有关选项
    private ImageView ccy_main_where_go_image;// where_go
    private ImageView ccy_main_complaint_image;// 铁路投诉
    private ImageView ccy_main_taxi_complaint_image;// 出租车投诉
    private ImageView vip_show_image;// vip申请
    private RelativeLayout linearLayout1;
    private RelativeLayout main_weather_linearLayout;
    private WeatherBean bean;
    private RelativeLayout main_notice_layout;// 公告LinearLayout
    private TextView main_notice_text_show;// 公告TextView
    private ImageView main_weather_image;// 天气image
    private TextView main_weather_temp_text;// 天气温度
    private double latitude;
    private double longitude;

    private boolean isExit = false;

    /**
     * initGallery stores the decoded placeholder bitmap here under the key "background_non_load".
     */
    public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
    /**
     * Banner image addresses, in the same order as Main_Static_List. The adapter receives this
     * same list instance, which is later cleared and refilled.
     */
    private List<String> imgUrlList = new ArrayList<String>();
    private TextView around_common_notext;
    private ListViewForScrollView around_common_listView;
    private List<BusStationInfo> busStationInfos = new ArrayList<BusStationInfo>();
    private List<BusStationLineBaseInfo> busStationLineBaseInfos = new ArrayList<BusStationLineBaseInfo>();
    private boolean isCommonData = true;// 默认显示是个经常使用
    private BusAroundStationDetailListAdapter commonAdapter;
    private ExpandableListViewForScrollView aroundStationListView;
    private String bsnId = "0";
    private AroundStationListAdapter aroundStationListAdapter;
    private boolean isClickSearchStation = false;
    public View view;

    public CcyMainView(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent, so the tree isn't attached to this View and its root layout
        // params are not applied.
        view = LayoutInflater.from(context).inflate(R.layout.work_main_layout2, null);
        initView();
        initGallery();
    }


    /**
     * 获取Banner 滚动图片 列表
     */
    public void onResume() {
        try {
            //刷新  滚动图片
            requestBannerData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts to the UI thread so it can be called from any thread. Any error is logged, not thrown.
     */
    private void refreshComplete() {
        ((BaseActivity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    RelativeLayoutJiazai.setVisibility(View.GONE);
                    if (pullToRefreshScrollView != null) {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 圆形指示器和下拉刷新
    private void initView() {
        rollPagerView = (RollPagerView) view.findViewById(R.id.rpv);
        // 1000 ms between automatic page turns.
        rollPagerView.setPlayDelay(1000);
        // Two opaque ARGB colours, yellow and white, for the indicator dots.
        ColorPointHintView colorPointHintView = new ColorPointHintView(context, 0xffffff00,
                0xffffffff);
        rollPagerView.setHintView(colorPointHintView);
        rollPagerView.setGravity(Gravity.CENTER_HORIZONTAL);
        rollPagerView.setOnItemClickListener(new HintView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        pullToRefreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.ccy_main_scrollview);
        pullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                    }
                });


        pullToRefreshScrollView.setOnScrollLostener(new PullToRefreshScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
            }
        });

        // Keeps the inner ScrollView that the pull-to-refresh wrapper holds.
        mScrollView = pullToRefreshScrollView.getRefreshableView();


    }

    /**
     * 请求顶部滚动图片数据
     */
    private void requestBannerData() {

        // The shared banner list is empty from here until the response is applied. The pager keeps
        // its old image list until then.
        Main_Static_List.clearData();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Position=0 selects the top banner. The JSON string from Util.toJson is appended
                // as the query value.
                String params = "RollingPicOrg?Position=0&json=" + Util.toJson(context);
                String result = BllHttpGet.sendccy(params);

                // A null or malformed reply makes parseTopPicture throw inside its own try; the
                // error is logged and the banner is left unchanged.
                parseTopPicture(result);

            }
        }).start();

    }

    /**
     * 解析顶部滚动图片
     *
     * @param result 服务器返回的 JSON
     */
    private void parseTopPicture(String result) {
        try {
            // Expects an object with an "options" array. Asmt_Adds, Asmt_ComID, Asmt_Type and
            // Asmt_URL are required, and a missing one aborts the whole parse. The other fields
            // fall back to 0 or "".
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            JSONArray nameList = person.getJSONArray("options");
            // Built on the worker thread, then handed to the UI runnable, so the shared list is
            // changed only on the UI thread.
            final List<Main_Banner> banners = new ArrayList<Main_Banner>();
            for (int i = 0; i < nameList.length(); i++) {
                JSONObject oj = nameList.getJSONObject(i);
                Main_Banner main_Banner = new Main_Banner();
                main_Banner.setAsm_Add(oj.getString("Asmt_Adds"));
                main_Banner.setAsm_ComID(oj.getInt("Asmt_ComID"));
                main_Banner.setAsm_Type(oj.getInt("Asmt_Type"));
                main_Banner.setAsm_URl(oj.getString("Asmt_URL"));
                main_Banner.setAsmt_IsBrowser(oj.optInt("Asmt_IsBrowser"));
                main_Banner.setAsmt_Params(oj.optString("Asmt_Params"));
                main_Banner.setAsmt_Times(oj.optInt("Asmt_Times"));
                main_Banner.setAsmt_Title(oj.optString("Asmt_Title"));
                main_Banner.setAsmt_Agent(oj.optInt("Asmt_Agent"));
                main_Banner.setAsmt_AgentIP(oj.optString("Asmt_AgentIP"));
                main_Banner.setAsmt_AgentPort(oj.optString("Asmt_AgentPort"));
                banners.add(main_Banner);
            }
            ((MainActivity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Cleared again here, so the list holds exactly this response even if
                        // entries were added after the earlier clear.
                        Main_Static_List.clearData();
                        for (Main_Banner b : banners) {
                            Main_Static_List.addListMain_Banner(b);
                        }
                        imgUrlList.clear();
                        // Rebuilds the addresses from the static list so that pager positions
                        // match banner indices.
                        for (int i = 0; i < Main_Static_List.getListMain_Banner().size(); i++) {
                            imgUrlList.add(Main_Static_List.getListMain_Banner().get(i).getAsm_Add());
                        }
                        adapter.notifyDataSetChanged();
                        adapter.setData(imgUrlList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGallery() {
        // The placeholder bitmap is decoded once per view and kept in imagesCache.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.wbnbg_ddbjlogo);
        imagesCache.put("background_non_load", image);

        imgUrlList.clear();
        // Main_Static_List may still be empty here on a first launch. In that case the pager
        // starts with no images until onResume's request completes.
        for (int i = 0; i < Main_Static_List.getListMain_Banner().size(); i++) {
            imgUrlList.add(Main_Static_List.getListMain_Banner().get(i).getAsm_Add());
        }
        // The adapter is made once and bound to the pager. Later calls only refresh its data.
        if (adapter == null) {
            adapter = new LoopPagerAdapter(rollPagerView, context, imgUrlList, ImageUtils.BASE_SDCARD_IMAGES);
            rollPagerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            adapter.setData(imgUrlList);
        }
    }


}
