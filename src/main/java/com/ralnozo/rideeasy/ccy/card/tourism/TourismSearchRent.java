/*
 * Shows a searchable list of bus-rental companies and opens a detail screen for the one the user
 * taps. onCreate wires the views and the four filter spinners, then calls requestData, which
 * builds a GET query from the search text and the sel* fields. It parses the JSON reply on a
 * worker thread and posts the new rows and total to the UI thread for the adapter. A row tap calls
 * AppJumpURL, which fetches that company's full record, leaves it in a static field of
 * DetailConstans, and starts TourismSearchRentDetail. The overlay RelativeLayoutJiazai is shown
 * when a request starts and is hidden through dissmissDialog on every exit path.
 */
package com.ralnozo.rideeasy.ccy.card.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.tourism.adapter.TourismRentAdapter;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismRentCompanyBaseInfo;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourismSearchRent extends BaseActivity {

    /**
     * Filled from tourismRentCompanyBaseInfos; a tapped row's position is used directly as an
     * index into that list.
     */
    private ListView list;
    private SearchView searchView;
    private TourismRentAdapter adapter;
    /**
     * Loading overlay, visible while a network request runs. Tapping it hides it without
     * cancelling the request.
     */
    private RelativeLayout RelativeLayoutJiazai;


    private Spinner spinner1;
    private Spinner spinner2;
    private Spinner spinner3;
    private Spinner spinner4;

    Button btn_left;
    private TextView serachTextView;
    private ImageView closeImageView;
    private RelativeLayout searchConditionLayout;
    private TextView clearTextView;
    /**
     * Shows the server's TotalMsg text verbatim, not a count taken from the list size.
     */
    private TextView listCountTextView;

    /**
     * Cleared and refilled in place by requestData rather than reassigned, so this one instance is
     * what the adapter was built with and what row taps index into.
     */
    private List<TourismRentCompanyBaseInfo> tourismRentCompanyBaseInfos = new ArrayList<TourismRentCompanyBaseInfo>();
    /**
     * The four filter values go straight into the query string. They stay empty until their
     * spinner reports a selection, and they are written on the UI thread but read on the request's
     * worker thread.
     */
    private String selCardType = "";
    private String selCreditRating = "";
    private String selRange = "";
    private String selScale = "";
    /**
     * Holds the latest TotalMsg so setAdapter can show it. It is only set on the UI thread,
     * together with the list refill.
     */
    private String countResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tourism_search_rent_layout);
        initView();
        // Must run before requestData, which reads the sel* fields these spinners fill.
        initSearchConditionView();
        btn_left = (Button) this.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("租大巴");

        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);

        RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
        // Runs after RelativeLayoutJiazai is assigned, because requestData shows that overlay
        // first thing. The first search uses whatever filter values are set at this point.
        requestData();
    }

    private void initSearchConditionView() {
        searchConditionLayout = (RelativeLayout) this.findViewById(R.id.search_condition_relativelayout);

        spinner1 = (Spinner) this.findViewById(R.id.search_condition_spinner1);
        setAdapter(spinner1, R.array.rent_car_type);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the row index to a seat range sent as SelCardType. For example, position 2
                // gives "26-35" and position 0 gives "0". Positions above 4 leave the previous
                // value unchanged.
                switch (position) {
                    case 0:
                        selCardType = "0";
                        break;
                    case 1:
                        selCardType = "12-25";
                        break;
                    case 2:
                        selCardType = "26-35";
                        break;
                    case 3:
                        selCardType = "36-45";
                        break;
                    case 4:
                        selCardType = "46-60";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner2 = (Spinner) this.findViewById(R.id.search_condition_spinner2);
        setAdapter(spinner2, R.array.rent_credit_level);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends "0", and positions 1 to 3 send the ratings "A", "AA" and "AAA".
                // Any other position keeps the last value.
                switch (position) {
                    case 0:
                        selCreditRating = "0";
                        break;
                    case 1:
                        selCreditRating = "A";
                        break;
                    case 2:
                        selCreditRating = "AA";
                        break;
                    case 3:
                        selCreditRating = "AAA";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner3 = (Spinner) this.findViewById(R.id.search_condition_spinner3);
        setAdapter(spinner3, R.array.rent_operating_range);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first entry means no range and sends an empty value. Any other entry sends
                // its own label text from the same string array the spinner displays.
                if (position == 0) {
                    selRange = "";
                } else {
                    selRange = getResources().getStringArray(R.array.rent_operating_range)[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner4 = (Spinner) this.findViewById(R.id.search_condition_spinner4);
        setAdapter(spinner4, R.array.rent_enterprise_scale);
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The raw index is sent. For example, the third entry gives "2" and the first
                // gives "0".
                selScale = String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        serachTextView = (TextView) this.findViewById(R.id.search_condition_search);
        serachTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the panel and then searches with the current text and all four filters.
                searchConditionLayout.setVisibility(View.GONE);
                requestData();
            }
        });

        clearTextView = (TextView) this.findViewById(R.id.search_condition_clear);
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting each spinner to its first entry fires its listener when the position
                // changes, so the sel* fields return to their defaults. No search runs until the
                // user presses search.
                spinner1.setSelection(0);
                spinner2.setSelection(0);
                spinner3.setSelection(0);
                spinner4.setSelection(0);
            }
        });

        closeImageView = (ImageView) this.findViewById(R.id.search_condition_close_image);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchConditionLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills a spinner from a string-array resource. If this throws, the spinner is left without an
     * adapter and never reports selections, so its sel* field keeps its initial empty string.
     */
    private void setAdapter(Spinner spinner, int array) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.search_condition_spinner_item, getResources().getStringArray(array));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        listCountTextView = (TextView) this.findViewById(R.id.tourism_rent_list_count);
        list = (ListView) this.findViewById(R.id.tourism_rent_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The overlay stays up while AppJumpURL fetches the detail. A bad index or any other
            // failure here hides it again.
            public void onItemClick(AdapterView<?> parent, View view, int number, long id) {
                try {
                    RelativeLayoutJiazai.setVisibility(View.VISIBLE);
                    TourismRentCompanyBaseInfo tourismRentCompanyBaseInfo = tourismRentCompanyBaseInfos.get(number);
                    AppJumpURL(tourismRentCompanyBaseInfo.getId(), tourismRentCompanyBaseInfo.getName());
                } catch (Exception e) {
                    dissmissDialog();
                    e.printStackTrace();
                }
            }
        });

        searchView = (SearchView) this.findViewById(R.id.tourism_rent_layout1);
        // The search-type button only opens the filter panel; the search is triggered by the
        // panel's search button or the confirm button.
        searchView.setSearchTypeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchConditionLayout.setVisibility(View.VISIBLE);
            }
        });
        searchView.setHint("请输入公司名称");
        // Confirming searches with the current text and whatever filters are already chosen.
        searchView.setSearchConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
    }

    /**
     * Posts to the UI thread, so worker threads can call it to hide the overlay.
     */
    private void dissmissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The query is read on the calling thread. The network call and JSON parsing run on a new
     * thread, and only the list and view updates are posted back to the UI thread.
     */
    private void requestData() {
        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        final String content = searchView.getContentString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Relative path for BllHttpGet. Only the text is URL-encoded. For example,
                    // text "abc" with each spinner at position 0 gives
                    // "Passenger/RentBusOrg?text=abc&SelCardType=0&SelCreditRating=0&SelRange=&SelScale=0".
                    StringBuffer stringBuffer= new StringBuffer("Passenger/RentBusOrg?text=");
                    stringBuffer.append(URLEncoder.encode(content, "UTF-8"));
                    stringBuffer.append("&").append("SelCardType=").append(selCardType);
                    stringBuffer.append("&").append("SelCreditRating=").append(selCreditRating);
                    stringBuffer.append("&").append("SelRange=").append(selRange);
                    stringBuffer.append("&").append("SelScale=").append(selScale);
                    String result = BllHttpGet.sendccyMessage(stringBuffer.toString());
                    // An empty reply leaves the list unchanged and just hides the overlay, with no
                    // message.
                    if (!TextUtils.isEmpty(result)) {
                        // The list is replaced only once the whole response has parsed. If parsing
                        // fails partway, the list and count keep their previous contents.
                        final List<TourismRentCompanyBaseInfo> newInfos = new ArrayList<TourismRentCompanyBaseInfo>();
                        JSONObject jsonObject = new JSONObject(result);
                        // Both keys are required. A missing TotalMsg or RentBusList throws, and
                        // the catch only hides the overlay.
                        final String newCount = jsonObject.getString("TotalMsg");
                        JSONArray jsonArray = jsonObject.getJSONArray("RentBusList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject stemp = jsonArray.getJSONObject(i);
                            TourismRentCompanyBaseInfo tourismRentCompanyBaseInfo = new TourismRentCompanyBaseInfo();
                            // Each row keeps only the id and name. The full record is fetched
                            // again by AppJumpURL when the row is tapped.
                            tourismRentCompanyBaseInfo.setId(stemp.getString("RB_ID"));
                            tourismRentCompanyBaseInfo.setName(stemp.getString("RB_Name"));
                            newInfos.add(tourismRentCompanyBaseInfo);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countResult = newCount;
                                tourismRentCompanyBaseInfos.clear();
                                tourismRentCompanyBaseInfos.addAll(newInfos);
                                // Called on the UI thread, so its own runOnUiThread runs at once,
                                // after the list has been refilled.
                                setAdapter();
                            }
                        });
                    }
                    // Posted after the update runnable from the same thread, so the overlay
                    // disappears only once the list is refreshed.
                    dissmissDialog();
                } catch (Exception e) {
                    dissmissDialog();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows countResult, then either attaches a new TourismRentAdapter on the first call or
     * notifies the existing one on later calls. It then hides the soft keyboard so the results are
     * visible.
     */
    private void setAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listCountTextView.setText(countResult);
                    if (adapter == null) {
                        adapter = new TourismRentAdapter(TourismSearchRent.this, tourismRentCompanyBaseInfos);
                        list.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    InputSofterUtil.hideInputSofte(TourismSearchRent.this, searchView.getAutoCompleteTextView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the overlay and shows the message, both via the UI thread, so worker threads can call
     * it.
     */
    private void showToast(final String toast) {
        dissmissDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TourismSearchRent.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches one company by id on a worker thread. Every listed field must be present: getString
     * and getDouble throw on a missing key, and the catch then shows the net_error toast instead
     * of opening the detail screen.
     */
    public void AppJumpURL(final String id, final String titleName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = BllHttpGet.sendccyMessage("Passenger/RentBusInfoOrg?ID=" + id);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject stemp = jsonObject.getJSONObject("RentBus");
                        TourismRentCompanyBaseInfo tourismRentCompanyBaseInfo = new TourismRentCompanyBaseInfo();
                        tourismRentCompanyBaseInfo.setId(stemp.getString("RB_ID"));
                        tourismRentCompanyBaseInfo.setName(stemp.getString("RB_Name"));
                        tourismRentCompanyBaseInfo.setBrief(stemp.getString("RB_Brief"));
                        tourismRentCompanyBaseInfo.setPhone(stemp.getString("RB_Phone"));
                        tourismRentCompanyBaseInfo.setAddress(stemp.getString("RB_Address"));
                        tourismRentCompanyBaseInfo.setLatitude(stemp.getDouble("RB_Latitude"));
                        tourismRentCompanyBaseInfo.setLongitude(stemp.getDouble("RB_Longitude"));
                        tourismRentCompanyBaseInfo.setFax(stemp.getString("RB_Fax"));
                        tourismRentCompanyBaseInfo.setMail(stemp.getString("RB_Mail"));
                        tourismRentCompanyBaseInfo.setWebsite(stemp.getString("RB_Website"));
                        tourismRentCompanyBaseInfo.setContactPerson(stemp.getString("RB_ContactPerson"));
                        tourismRentCompanyBaseInfo.setCardType(stemp.getString("RB_CardType"));
                        tourismRentCompanyBaseInfo.setCreditRating(stemp.getString("RB_CreditRating"));
                        tourismRentCompanyBaseInfo.setRange(stemp.getString("RB_Range"));
                        tourismRentCompanyBaseInfo.setScale(stemp.getString("RB_Scale"));
                        tourismRentCompanyBaseInfo.setFixedLine(stemp.getString("RB_FixedLine"));
                        tourismRentCompanyBaseInfo.setImgurl(stemp.getString("RB_ImgURL"));

                        // The full record travels to the next screen through this static field;
                        // only the title goes in the Intent. It is set before startActivity is
                        // posted.
                        DetailConstans.tourismRentCompanyBaseInfo = tourismRentCompanyBaseInfo;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(TourismSearchRent.this, TourismSearchRentDetail.class);
                                intent.putExtra("titleName", titleName);
                                startActivity(intent);
                                // The overlay is hidden only after the detail screen has been
                                // started.
                                dissmissDialog();
                            }
                        });
                    } else {
                        // An empty reply and a parsing failure both end in the same net_error
                        // toast.
                        showToast(getResources().getString(R.string.net_error));
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.net_error));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        public void onClick(View view) {
            TourismSearchRent.this.finish();
        }

    };

    /**
     * The Handler is created with the activity, on the main thread, so handleMessage runs there.
     * Message 0 shows the overlay, 1 hides it, and any other value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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

    /**
     * Back first closes the filter panel if it is open and consumes the key; otherwise the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (searchConditionLayout.getVisibility() == View.VISIBLE) {
                    searchConditionLayout.setVisibility(View.GONE);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every ENTER event is consumed here and each key press starts one search, so no focused
        // view receives ENTER itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Only ACTION_DOWN searches; the matching ACTION_UP is still consumed without starting
            // a second search.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                requestData();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


}
