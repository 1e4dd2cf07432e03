/*
 * Searches tourism routes by scenic-spot name and opens a chosen route's details. A search runs
 * requestData on a worker thread: the JSON reply is parsed into a local list and swapped into
 * tourismProvinceBaseInfos on the UI thread, then setAdapter shows the total message and refreshes
 * the list. Tapping a row calls AppJumpURL, which fetches that route's detail and stores it in the
 * static DetailConstans.tourismProvinceBaseInfo. It then starts TourismSearchProvinceDetail, which
 * reads the detail from there. RelativeLayoutJiazai is the loading overlay, shown while a request
 * runs and hidden when it ends, fails or is tapped.
 */
package com.ralnozo.rideeasy.ccy.card.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.tourism.adapter.TourismSearchProvinceAdapter;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismProvinceBaseInfo;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourismSearchProvince extends BaseActivity {

    /**
     * Looked up after initView but before requestData, which shows it at once.
     */
    private RelativeLayout RelativeLayoutJiazai;
    private SearchView searchView;
    private TextView listCountTextView;
    private ListView list;
    Button btn_left;


    private TourismSearchProvinceAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled only inside a UI-thread
     * runnable, so the adapter never sees it change on another thread.
     */
    private List<TourismProvinceBaseInfo> tourismProvinceBaseInfos = new ArrayList<TourismProvinceBaseInfo>();

    /**
     * Written by the worker thread in requestData and read later on the UI thread by setAdapter.
     */
    private String countResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourism_search_province_layout);
        // initView must run first, because requestData reads the search box it sets up.
        initView();
        btn_left = (Button) this.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("市内、省内旅游景点游览");
        RelativeLayoutJiazai = (RelativeLayout) this.findViewById(R.id.RelativeLayoutJiazai);
        RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the overlay hides it without stopping a request that is still running.
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });

        requestData();
    }

    OnClickListener btn_leftbnt = new OnClickListener() {
        /** 事件响应方法 */
        public void onClick(View v) {
            // 返回上一页
            finish();
        }
    };

    private void initView() {
        listCountTextView = (TextView) findViewById(R.id.tourism_province_list_count);
        list = (ListView) findViewById(R.id.tourism_province_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    RelativeLayoutJiazai.setVisibility(View.VISIBLE);
                    // The row position is used as an index straight into the backing list.
                    TourismProvinceBaseInfo tourismProvinceBaseInfo = tourismProvinceBaseInfos.get(position);
                    AppJumpURL(tourismProvinceBaseInfo.getId(), tourismProvinceBaseInfo.getName());
                } catch (Exception e) {
                    // If anything throws before the detail request starts, the overlay shown above
                    // is hidden again.
                    dissmissDialog();
                    e.printStackTrace();
                }
            }
        });
        searchView = (SearchView) findViewById(R.id.tourism_province_layout1);
        searchView.setSearchTypeImageGone();
        searchView.setHint("请输入景点名称");
        // The confirm button reruns the search with the box's current text.
        searchView.setSearchConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

    }

    /**
     * Callable from the worker threads because the hide is posted to the UI thread.
     */
    private void dissmissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void requestData() {
        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        // The query text is read here on the UI thread, before the worker starts.
        final String content = searchView.getContentString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The text is percent-encoded as UTF-8, so a name like 西湖 travels as escaped
                    // bytes; an empty box sends "text=".
                    String result = BllHttpGet.sendccyMessage("Passenger/TourismBusOrg?text=" + URLEncoder.encode(content, "UTF-8"));

                    // An empty reply leaves the list unchanged and only hides the overlay.
                    if (!TextUtils.isEmpty(result)) {
                        // Parsing into a local list means a reply that fails halfway leaves the
                        // shown rows intact, though countResult has already been overwritten by
                        // then.
                        final List<TourismProvinceBaseInfo> parsed = new ArrayList<TourismProvinceBaseInfo>();
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws if TotalMsg is missing, sending control to the catch
                        // below.
                        countResult = jsonObject.getString("TotalMsg");

                        JSONArray jsonArray = jsonObject.getJSONArray("TourismLineList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject stemp = jsonArray.getJSONObject(i);
                            TourismProvinceBaseInfo tourismProvinceBaseInfo = new TourismProvinceBaseInfo();
                            tourismProvinceBaseInfo.setId(stemp.getString("TL_ID")); // ID
                            tourismProvinceBaseInfo.setMoney(stemp.getString("TL_Money"));
                            tourismProvinceBaseInfo.setName(stemp.getString("TL_ScenicSpot"));
                            tourismProvinceBaseInfo.setSiteAndPhone(stemp.getString("TL_SiteAndPhone"));
                            tourismProvinceBaseInfo.setStartTime(stemp.getString("TL_StartTime"));
                            tourismProvinceBaseInfo.setType(stemp.getString("TL_Type"));
                            parsed.add(tourismProvinceBaseInfo);
                        }
                        // This swap and setAdapter's update are posted from the same worker thread
                        // to the UI queue, so they run in this order and the adapter is refreshed
                        // only after the list holds the new rows.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tourismProvinceBaseInfos.clear();
                                tourismProvinceBaseInfos.addAll(parsed);
                            }
                        });
                        setAdapter();
                    }
                    dissmissDialog();
                } catch (Exception e) {
                    dissmissDialog();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listCountTextView.setText(countResult);
                    // The adapter is created on the first successful search only; later searches
                    // reuse it over the same list object and just notify it.
                    if (adapter == null) {
                        adapter = new TourismSearchProvinceAdapter(TourismSearchProvince.this,
                                tourismProvinceBaseInfos);
                        list.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Hides the soft keyboard once results are shown.
                    InputSofterUtil.hideInputSofte(TourismSearchProvince.this, searchView.getAutoCompleteTextView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from worker threads: hides the overlay, then posts a short toast.
     */
    private void showToast(final String toast) {
        dissmissDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TourismSearchProvince.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored while the handling thread's interrupt flag is set; what 0 shows
            // and 1 hides the overlay, and other values only reach the base handler.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case 0:
                    RelativeLayoutJiazai.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    public void AppJumpURL(final String id, final String titleName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = BllHttpGet.sendccyMessage("Passenger/TourismBusViewOrg?ID=" + id);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply holds two objects: TourismLine gives the route fields, and
                        // TourismLineType gives its type name, place and remark.
                        JSONObject stemp = jsonObject.getJSONObject("TourismLine");
                        JSONObject typeoJsonObject = jsonObject.getJSONObject("TourismLineType");
                        TourismProvinceBaseInfo tourismProvinceBaseInfo = new TourismProvinceBaseInfo();
                        tourismProvinceBaseInfo.setId(stemp.getString("TL_ID")); // ID
                        tourismProvinceBaseInfo.setMoney(stemp.getString("TL_Money"));
                        tourismProvinceBaseInfo.setName(stemp.getString("TL_ScenicSpot"));
                        tourismProvinceBaseInfo.setSiteAndPhone(stemp.getString("TL_SiteAndPhone"));
                        tourismProvinceBaseInfo.setStartTime(stemp.getString("TL_StartTime"));


                        // Unlike the list parse, the type here comes from TLP_Name in the type
                        // object, not from TL_Type.
                        tourismProvinceBaseInfo.setType(typeoJsonObject.getString("TLP_Name"));
                        tourismProvinceBaseInfo.setAddress(typeoJsonObject.getString("TLP_Place"));
                        tourismProvinceBaseInfo.setRemark(typeoJsonObject.getString("TLP_Remark"));
                        // Must be stored before the detail activity starts, since its onCreate
                        // reads this static field and finishes if it is null.
                        DetailConstans.tourismProvinceBaseInfo = tourismProvinceBaseInfo;

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Started on the UI thread; the overlay is hidden after the start
                                // call.
                                Intent intent = new Intent(TourismSearchProvince.this, TourismSearchProvinceDetail.class);
                                intent.putExtra("titleName", titleName);
                                startActivity(intent);
                                dissmissDialog();
                            }
                        });
                    } else {
                        // An empty reply is reported with the same network error toast as an
                        // exception.
                        showToast(getResources().getString(R.string.net_error));
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.net_error));
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        // Every Enter key event is consumed here and its key-up runs a search, so no child view receives Enter.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                requestData();
            }
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }
}
