/*
 * Lists the stations found for the "id" passed in the launching Intent, filtered by the search
 * text, and opens a detail screen when a row is tapped. requestData fetches the list on a worker
 * thread, parses it into a fresh list, then on the UI thread copies it into the shared
 * coachStationCityBaseInfos and calls setAdapter, which binds or refreshes CoachStationCityAdapter
 * over that same list. A tap calls AppJumpURL, which fetches one record, stores it in
 * DetailConstans.coachStationBaseInfo and then starts CoachSearchStationDetail. The
 * RelativeLayoutJiazai overlay is shown before each request and hidden through dissmissDialog when
 * the request ends or fails.
 */
package com.ralnozo.rideeasy.ccy.card.coach;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.ralnozo.rideeasy.ccy.card.coach.adapter.CoachStationCityAdapter;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationBaseInfo;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationCityBaseInfo;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoachSearchStationListResult extends BaseActivity {

    private String titleName = "";
    /**
     * Sent unencoded as the ID query parameter of every list request; it is set once in onCreate
     * and never changed by a search.
     */
    private String id = "";
    private ListView list;
    /**
     * The adapter keeps this exact instance, so requestData changes it in place with clear and
     * addAll rather than assigning a new list; a new reference would leave the adapter showing
     * stale rows.
     */
    private List<CoachStationCityBaseInfo> coachStationCityBaseInfos = new ArrayList<>();
    private CoachStationCityAdapter adapter;
    /**
     * Loading overlay, shown at the start of each request and hidden from the worker threads
     * through dissmissDialog or showToast.
     */
    private RelativeLayout RelativeLayoutJiazai;
    private TextView listCountTextView;
    /**
     * Written on the worker thread in requestData and read on the UI thread in setAdapter, which
     * runs after it is set.
     */
    private String countResult = "";
    private SearchView searchView;

    Button btn_left;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coach_station_city_layout);

        titleName = getIntent().getStringExtra("titleName");
        id = getIntent().getStringExtra("id");

        initView();

        btn_left = (Button) findViewById(R.id.btn_left);
        // The back button only finishes this activity.
        btn_left.setOnClickListener(btn_leftbnt);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(titleName);

        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the overlay does not stop a running request; its thread still finishes
                // and may refresh the list afterwards.
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);

            }
        });

        // Must stay after RelativeLayoutJiazai is found and after initView, because requestData
        // uses both the overlay and searchView straight away.
        requestData();
    }

    private void initView()
    {
        listCountTextView = (TextView) findViewById(R.id.coach_station_city_list_count);
        list = (ListView) findViewById(R.id.coach_station_city_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The overlay stays up until AppJumpURL hides it, through either its UI
                    // runnable or showToast.
                    RelativeLayoutJiazai.setVisibility(View.VISIBLE);
                    // position indexes the same list the adapter draws from, so the tapped row and
                    // the looked-up entry match.
                    CoachStationCityBaseInfo coachStationBaseInfo=coachStationCityBaseInfos.get(position);

                    AppJumpURL(coachStationBaseInfo.getId(),coachStationBaseInfo.getName());


                }catch (Exception e)
                {
                    // Covers failures before the worker thread starts, such as a position outside
                    // the list, so the overlay shown above does not stay up.
                    dissmissDialog();
                    e.printStackTrace();
                }
            }
        });

        searchView = (SearchView) findViewById(R.id.coach_station_city_layout1);
        searchView.setSearchTypeImageGone();
        searchView.setHint("请输入目的地名称");
        // Confirming a search reruns requestData with the current text and the same id.
        searchView.setSearchConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

    }

    /**
     * Created with no looper argument on the thread that builds the activity, so it handles
     * messages there: what 0 shows the overlay, 1 hides it, and any other code does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) { // interrupted 中断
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

    /**
     * Posts the hide to the UI thread so worker threads can call it; on the UI thread
     * runOnUiThread runs it at once.
     */
    private void dissmissDialog()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void requestData()
    {
        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        // The text is read on the UI thread before the thread starts; for example "a b" with id
        // "7" gives Passenger/ClassLineInfoListOrg?text=a+b&ID=7.
        String content = searchView.getContentString();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try{
                    String result = BllHttpGet.sendccyMessage("Passenger/ClassLineInfoListOrg?text=" + URLEncoder.encode(content, "UTF-8") +"&ID="+id);
                    // A null or empty response leaves the list and count unchanged and only hides
                    // the overlay, with no toast.
                    if(!TextUtils.isEmpty(result))
                    {
                        // If a later key lookup throws, setAdapter is skipped. The list then keeps
                        // its previous entries until the next refresh.
                        final List<CoachStationCityBaseInfo> parsed = new ArrayList<>();
                        JSONObject jsonObject=new JSONObject(result);
                        // Set before the array is parsed, so if a later lookup throws, the new
                        // count is stored but not shown until the next successful setAdapter.
                        countResult=jsonObject.getString("TotalMsg");
                        JSONArray jsonArray=jsonObject.getJSONArray("PassengerStationList");
                        // An empty array still reaches the UI step, which clears the list and
                        // shows the new count.
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject stemp=jsonArray.getJSONObject(i);
                            CoachStationCityBaseInfo coachStationBaseInfo=new CoachStationCityBaseInfo();
                            coachStationBaseInfo.setId(stemp.getString("PS_ID"));
                            coachStationBaseInfo.setName(stemp.getString("PS_Name"));
                            parsed.add(coachStationBaseInfo);
                        }

                        // The shared list is replaced on the UI thread, together with the refresh.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                coachStationCityBaseInfos.clear();
                                coachStationCityBaseInfos.addAll(parsed);
                                // Already on the UI thread here, so the runOnUiThread inside
                                // setAdapter runs at once rather than being queued.
                                setAdapter();
                            }
                        });
                    }
                    // Posted right after the refresh, so the overlay may be hidden before or after
                    // the list redraws; both are queued on the UI thread.
                    dissmissDialog();
                }catch (Exception e)
                {
                    dissmissDialog();
                    // showToast calls dissmissDialog again, so the overlay is hidden twice, which
                    // has no further effect.
                    showToast(getResources().getString(R.string.net_error));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The first call creates the adapter over the shared list and attaches it; later calls only
     * notify it, then the soft keyboard is hidden from the search field. Any exception here is
     * printed and the list is left as it was.
     */
    private void setAdapter()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    listCountTextView.setText(countResult);
                    if(adapter==null)
                    {
                        adapter=new CoachStationCityAdapter(CoachSearchStationListResult.this,coachStationCityBaseInfos);
                        list.setAdapter(adapter);
                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                    }

                    InputSofterUtil.hideInputSofte(CoachSearchStationListResult.this,searchView.getAutoCompleteTextView());

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Hides the overlay, then posts the toast on the UI thread, so worker threads may call it.
     */
    private void showToast(String toast)
    {
        dissmissDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CoachSearchStationListResult.this,toast,Toast.LENGTH_SHORT).show();
            }
        });
    }

    View.OnClickListener btn_leftbnt = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    /**
     * Uses its id parameter, not the activity's id field, to request Passenger/ClassLineInfoOrg
     * for one station.
     */
    public void AppJumpURL(final String id,final String titleName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = BllHttpGet.sendccyMessage("Passenger/ClassLineInfoOrg?ID="+id);

                    if (!TextUtils.isEmpty(result)) {

                        JSONObject jsonObject=new JSONObject(result);
                        // Both PassengerStationDetail and PassengerStation must be present; a
                        // missing object or key throws and leads to the error toast, and no screen
                        // is opened.
                        final JSONObject stemp=jsonObject.getJSONObject("PassengerStationDetail");
                        JSONObject company=jsonObject.getJSONObject("PassengerStation");

                        CoachStationBaseInfo coachStationBaseInfo=new CoachStationBaseInfo();
                        coachStationBaseInfo.setAddress(company.getString("PS_Address"));
                        coachStationBaseInfo.setBelong(stemp.getString("PSD_UnderEnterprise"));
                        coachStationBaseInfo.setBus(company.getString("PS_PeripheralBus"));
                        coachStationBaseInfo.setCarType(stemp.getString("PSD_CarModels"));
                        // The mileage and ticket price are stored with a text suffix already
                        // appended, so they are display strings, not numbers.
                        coachStationBaseInfo.setDistance(stemp.getString("PSD_Mileage")+" 公里");
                        coachStationBaseInfo.setEndName(stemp.getString("PSD_Destination"));
                        coachStationBaseInfo.setId(stemp.getString("PSD_ID"));
                        coachStationBaseInfo.setIntroduce(company.getString("PS_Brief"));
                        coachStationBaseInfo.setLineType(stemp.getString("PSD_BusType"));
                        // Name and start name both come from PSD_DepartureStation.
                        coachStationBaseInfo.setName(stemp.getString("PSD_DepartureStation"));
                        coachStationBaseInfo.setPass(stemp.getString("PSD_WaySite"));
                        coachStationBaseInfo.setPhone(company.getString("PS_Phone"));
                        coachStationBaseInfo.setPrice(stemp.getString("PSD_TicketPrice")+" 元(以客运站当日实际票价为准)");
                        coachStationBaseInfo.setStartName(stemp.getString("PSD_DepartureStation"));
                        coachStationBaseInfo.setTime(stemp.getString("PSD_DepartureTime"));
                        // A coordinate that cannot be read as a number throws here, and the error
                        // toast is shown.
                        coachStationBaseInfo.setLatitude(company.getDouble("PS_Latitude"));
                        coachStationBaseInfo.setLongitude(company.getDouble("PS_Longitude"));
                        coachStationBaseInfo.setWeb(company.getString("PS_Website"));

                        // The record is handed over through this static field, set before the
                        // detail activity is started, so that screen finds it already filled in.
                        DetailConstans.coachStationBaseInfo=coachStationBaseInfo;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Intent intent=new Intent(CoachSearchStationListResult.this,CoachSearchStationDetail.class);
                                    // getString can throw inside this runnable; the catch keeps it
                                    // from escaping, and dissmissDialog below still runs.
                                    intent.putExtra("titleName",stemp.getString("PSD_DepartureStation"));
                                    startActivity(intent);
                                }catch (Exception e)
                                {

                                    e.printStackTrace();
                                }
                                dissmissDialog();
                            }
                        });


                    } else {
                        // An empty response shows the network error toast and hides the overlay
                        // through showToast.
                        showToast(getResources().getString(R.string.net_error));
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.net_error));
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
