/*
 * Searches bus companies by name, line or plate number, lists the matches, and loads one company's
 * full record when a row is tapped. A panel toggled from the search view picks which of the three
 * search types is sent. The first start and each confirm press run requestData on a worker thread,
 * which hands the parsed list back to the UI thread for the adapter. Tapping a row fetches that
 * company's detail by id and stores it in DetailConstans before opening the detail screen. The
 * loading overlay is shown before each request and hidden again on every success and failure path
 * of the worker threads.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusSearchCompanyAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交公司查询
 */
public class BusAssistantSearchCompany extends BaseActivity {

    private RelativeLayout RelativeLayoutJiazai;
    private SearchView searchView;
    private LinearLayout bus_search_type;
    private TextView bus_search_type_text;
    private TextView bus_search_company_name;
    private ImageView bus_search_company_name_image;
    private TextView bus_search_line;
    private ImageView bus_search_line_image;
    private TextView bus_search_number;
    private ImageView bus_search_number_image;
    private TextView listCountTextView;
    private ListView list;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * reassigned; a new list object would leave the adapter showing the old rows.
     */
    private List<BusCompanyBaseInfo> busCompanyBaseInfos = new ArrayList<BusCompanyBaseInfo>();
    private BusSearchCompanyAdapter adapter;
    /**
     * These values are sent verbatim as the "type" query parameter; for example, choosing the line
     * option makes the search path "Passenger/BusCompanyOrg?type=2&text=...".
     */
    private final int COMPANY_TYPE = 1;
    private final int LINE_TYPE = 2;
    private final int CAR_NUM_TYPE = 3;
    /**
     * Starts as company search and changes only through the three options in the type panel.
     */
    private int type = COMPANY_TYPE;
    Button btn_left;

    /**
     * Message 0 shows the loading overlay and message 1 hides it; other codes do nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_search_company_layout);
        // initView has to run before requestData below, which reads the text from searchView. The
        // overlay lookup on the following lines also has to come first, because requestData shows
        // the overlay before anything else.
        initView();
        btn_left = (Button) this.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("公交公司查询");
        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
        requestData();
    }

    /**
     * Hides all three check marks and closes the type panel, so after a selection only the chosen
     * option's mark is visible.
     */
    private void resertTypeView() {
        try {
            bus_search_company_name_image.setVisibility(View.GONE);
            bus_search_line_image.setVisibility(View.GONE);
            bus_search_number_image.setVisibility(View.GONE);
            bus_search_type.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.bus_search_text_layout);
        searchView.setSearchConfirmClickListener(onClickListener);
        searchView.setSearchTypeClickListener(showTypeClickListener);

        bus_search_type = (LinearLayout) findViewById(R.id.bus_search_type);
        bus_search_type.setVisibility(View.GONE);
        bus_search_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bus_search_type.setVisibility(View.GONE);
            }
        });
        bus_search_type_text = (TextView) findViewById(R.id.bus_search_type_text);
        // The listener does nothing, but registering it makes the label clickable, so taps on it
        // are consumed here instead of reaching the panel's close-on-tap listener.
        bus_search_type_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        bus_search_company_name = (TextView) findViewById(R.id.bus_search_company_name);
        bus_search_company_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resertTypeView();
                bus_search_company_name_image.setVisibility(View.VISIBLE);
                // The text is cleared only when the type actually changes, so reselecting the
                // current option keeps what was typed.
                if (type != COMPANY_TYPE) {
                    searchView.setText("");
                }
                type = COMPANY_TYPE;
                searchView.setHint("请输入公交公司名称");
            }
        });
        bus_search_line = (TextView) findViewById(R.id.bus_search_line);
        bus_search_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resertTypeView();
                bus_search_line_image.setVisibility(View.VISIBLE);
                if (type != LINE_TYPE) {
                    searchView.setText("");
                }
                type = LINE_TYPE;
                searchView.setHint("请输入线路名称");
            }
        });
        bus_search_number = (TextView) findViewById(R.id.bus_search_number);
        bus_search_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resertTypeView();
                bus_search_number_image.setVisibility(View.VISIBLE);
                if (type != CAR_NUM_TYPE) {
                    searchView.setText("");
                }
                type = CAR_NUM_TYPE;
                searchView.setHint("请输入公交车牌号");
            }
        });

        bus_search_company_name_image = (ImageView) findViewById(R.id.bus_search_company_name_image);
        bus_search_line_image = (ImageView) findViewById(R.id.bus_search_line_image);
        bus_search_number_image = (ImageView) findViewById(R.id.bus_search_number_image);

        listCountTextView = (TextView) findViewById(R.id.bus_search_company_count);
        list = (ListView) findViewById(R.id.bus_search_company_list);
        list.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Bound to the search view's type button; each press flips the panel between visible and gone.
     */
    private View.OnClickListener showTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (bus_search_type.getVisibility() == View.VISIBLE) {
                    bus_search_type.setVisibility(View.GONE);
                } else {
                    bus_search_type.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Bound to the search view's confirm action; each press starts a new request with the current
     * type and text.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                requestData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Can be called from the worker threads, because the visibility change is posted to the UI
     * thread.
     */
    private void dissmissDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Has to run on the UI thread, since it shows the overlay and reads the search text directly.
     * The text is captured before the worker starts, so later typing does not change the request
     * in flight.
     */
    private void requestData() {
        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        final String content = searchView.getContentString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //根据关键字检索
                    String result = BllHttpGet
                            .sendccyMessage("Passenger/BusCompanyOrg?type="
                                    + type + "&text=" + content);
                    if (!TextUtils.isEmpty(result)) {
                        // The reply is parsed into a local list first. A missing key makes getString
                        // or getDouble throw, and the catch below then only hides the overlay.
                        final List<BusCompanyBaseInfo> parsed = new ArrayList<BusCompanyBaseInfo>();
                        JSONObject jsonObject = new JSONObject(result);
                        // countResult is written here on the worker thread and read only by
                        // setAdapter, after the list update below has been posted.
                        countResult = jsonObject.getString("TotalMsg");
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("BusCompanyList");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject stemp = jsonArray.getJSONObject(i);
                            BusCompanyBaseInfo busCompanyBaseInfo = new BusCompanyBaseInfo();
                            busCompanyBaseInfo.setAddress(stemp
                                    .getString("BC_Address"));
                            busCompanyBaseInfo
                                    .setId(stemp.getString("BC_ID"));
                            busCompanyBaseInfo.setName(stemp
                                    .getString("BC_Name"));

                            busCompanyBaseInfo
                                    .setLatitude(stemp.getDouble("BC_Latitude"));
                            busCompanyBaseInfo.setLongitude(stemp
                                    .getDouble("BC_Longitude"));
                            parsed.add(busCompanyBaseInfo);

                        }
                        // The list is swapped and the adapter refreshed on the UI thread, since
                        // the adapter reads busCompanyBaseInfos while drawing. An empty reply
                        // skips this block and leaves the previous results on screen.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                busCompanyBaseInfos.clear();
                                busCompanyBaseInfos.addAll(parsed);
                                setAdapter();
                            }
                        });
                    }
                    // Posted after the list update, so the UI thread replaces the rows first and
                    // hides the overlay after that.
                    dissmissDialog();
                } catch (Exception e) {
                    dissmissDialog();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private String countResult = "";

    /**
     * Called from the UI thread, where runOnUiThread runs the body at once. The adapter is created
     * on the first result and later only notified, which works because it holds the same list that
     * was just refilled. The soft keyboard is hidden afterwards.
     */
    private void setAdapter() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    listCountTextView.setText(countResult);
                    if (adapter == null) {
                        adapter = new BusSearchCompanyAdapter(
                                BusAssistantSearchCompany.this,
                                busCompanyBaseInfos);
                        list.setAdapter(adapter);
                    } else {

                        adapter.notifyDataSetChanged();
                    }
                    InputSofterUtil.hideInputSofte(
                            BusAssistantSearchCompany.this,
                            searchView.getAutoCompleteTextView());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Hides the overlay and then shows the message. Both steps are posted to the UI thread, so the
     * worker threads can call this.
     */
    private void showToast(final String toast) {
        dissmissDialog();
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(BusAssistantSearchCompany.this, toast,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
                RelativeLayoutJiazai.setVisibility(View.VISIBLE);
                // The position indexes busCompanyBaseInfos directly, which matches the rows
                // because the adapter shares that list. If this step throws, the overlay just
                // shown stays until it is tapped.
                BusCompanyBaseInfo busCompanyBaseInfo = busCompanyBaseInfos
                        .get(position);
                AppJumpURL(busCompanyBaseInfo.getId(), busCompanyBaseInfo.getName());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Fetches one company's full record by id on a worker thread. Beyond the search fields, it
     * adds the telephone and the line list.
     */
    public void AppJumpURL(final String id, final String titleName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = BllHttpGet
                            .sendccyMessage("Passenger/BusCompanyViewOrg?ID="
                                    + id);

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject stemp = jsonObject
                                .getJSONObject("RAPPBusCompany");
                        BusCompanyBaseInfo busCompanyBaseInfo = new BusCompanyBaseInfo();
                        busCompanyBaseInfo.setAddress(stemp.getString("BC_Address"));
                        busCompanyBaseInfo.setId(stemp.getString("BC_ID"));
                        busCompanyBaseInfo.setName(stemp.getString("BC_Name"));

                        busCompanyBaseInfo.setLatitude(stemp.getDouble("BC_Latitude"));
                        busCompanyBaseInfo.setLongitude(stemp.getDouble("BC_Longitude"));
                        busCompanyBaseInfo.setTelephone(stemp.getString("BC_Telephone"));
                        // getString returns the JSON text of an array or object value, so the line
                        // list is stored as raw text rather than parsed.
                        busCompanyBaseInfo.setBuslines(jsonObject.getString("RAPPBusLine"));

                        // The record travels through this static field, not the Intent, and it is
                        // set before the detail screen is started.
                        DetailConstans.busCompanyBaseInfo = busCompanyBaseInfo;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(BusAssistantSearchCompany.this, BusAssistantSearchCompanyDetail.class);
                                intent.putExtra("titleName", titleName);
                                startActivity(intent);
                                // This already runs on the UI thread, so the nested runOnUiThread
                                // hides the overlay immediately after the new screen is requested.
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

    // 提示框Toast
    public void Alert_QX_QR_A(String text) {
        // Shows the nothing_notice string as a short toast. The toast is made directly, so this
        // has to be called on the UI thread.
        Toast.makeText(this, getResources().getString(R.string.nothing_notice),
                Toast.LENGTH_SHORT).show();
    }
}
