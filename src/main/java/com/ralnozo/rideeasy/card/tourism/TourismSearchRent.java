/*
 * Lists rentable coaches with a keyword search and a filter panel. search() trims the input and
 * starts RentSearchRunnable on a new thread. Results reach the screen through showResult or
 * showEmptyState, which post their work to the UI thread. The filter panel holds four spinners
 * filled from string-array resources, each with its own selection listener, plus two date fields.
 * The selection strings and dateRange start empty, and the Back key closes the panel when it is
 * showing before it does anything else.
 */
package com.ralnozo.rideeasy.card.tourism;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.tourism.adapter.RentAdapter;

import java.util.ArrayList;
import java.util.List;

public class TourismSearchRent extends BaseActivity {

    Button backButton;

    private ImageView searchIcon;
    EditText keywordInput;
    RelativeLayout searchLayout;

    TextView emptyView;
    ListView listView;

    List items = new ArrayList();
    RentAdapter adapter;

    private ImageView filterIcon;

    Spinner spinnerOne;
    Spinner spinnerTwo;
    Spinner spinnerThree;
    Spinner spinnerFour;

    private TextView firstDateView;
    private TextView secondDateView;
    private ImageView filterCloseIcon;

    RelativeLayout filterLayout;

    String selectionOne = "";
    String selectionTwo = "";
    String selectionThree = "";
    String selectionFour = "";

    String dateRange = "";

    Handler handler = new TourismSearchRentHandler(this);
    View.OnClickListener clickListener = new TourismSearchRentClickListener(this);

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tourism_rent);

        AppSession.setupActivity(this);

        // Both init methods must run before search(), which reads keywordInput. initFilterViews
        // also assigns filterLayout, which onKeyDown reads.
        initViews();
        initFilterViews();

        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(clickListener);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("租大巴");
        searchLayout = (RelativeLayout) findViewById(R.id.layout_top);
        searchLayout.setOnClickListener(new TourismSearchRentLayoutClickListener(this));

        search();

    }

    private void initFilterViews() {
        filterLayout = (RelativeLayout) findViewById(R.id.rent_filter_scene);
        filterIcon = (ImageView) findViewById(R.id.title_sijitousu_tijiao_btn_top);
        filterIcon.setOnClickListener(new TourismSearchRentFilterIconClickListener(this));

        spinnerOne = (Spinner) findViewById(R.id.rent_type_spinner);
        // Each spinner draws its entries from its own array resource, and its listener is attached
        // after the adapter.
        setupSpinner(spinnerOne, R.array.rent_type);
        spinnerOne.setOnItemSelectedListener(new RentSpinnerOneListener(this));
        spinnerTwo = (Spinner) findViewById(R.id.rent_bus_type_spinner);
        setupSpinner(spinnerTwo, R.array.rent_bus_type);
        spinnerTwo.setOnItemSelectedListener(new RentSpinnerTwoListener(this));
        spinnerThree = (Spinner) findViewById(R.id.rent_passenger_spinner);
        setupSpinner(spinnerThree, R.array.rent_passenger);
        spinnerThree.setOnItemSelectedListener(new RentSpinnerThreeListener(this));
        spinnerFour = (Spinner) findViewById(R.id.rent_distance_spinner);
        setupSpinner(spinnerFour, R.array.rent_distance);
        spinnerFour.setOnItemSelectedListener(new RentSpinnerFourListener(this));
        firstDateView = (TextView) findViewById(R.id.rent_date_first_txt);
        firstDateView.setOnClickListener(new RentFirstDateClickListener(this));
        secondDateView = (TextView) findViewById(R.id.rent_date_second_txt);
        secondDateView.setOnClickListener(new RentSecondDateClickListener(this));
        filterCloseIcon = (ImageView) findViewById(R.id.rent_filter_close_btn);
        filterCloseIcon.setOnClickListener(new RentFilterCloseClickListener(this));
    }

    /**
     * Builds an adapter over the array's strings, using R.layout.sign_item for the closed spinner
     * and the platform dropdown row for the open list. Any exception, such as a missing array
     * resource, is printed and leaves that spinner without an adapter.
     */
    private void setupSpinner(Spinner spinner, int arrayId) {
        ArrayAdapter adapter;
        try {
            adapter = new ArrayAdapter(this, R.layout.sign_item, getResources().getStringArray(arrayId));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        searchIcon = (ImageView) findViewById(R.id.rent_search_tip_image);
        keywordInput = (EditText) findViewById(R.id.rent_search_tip_txt);
        emptyView = (TextView) findViewById(R.id.rent_search_empty);
        listView = (ListView) findViewById(R.id.rent_search_listview);
        listView.setOnItemClickListener(new TourismSearchRentItemClickListener(this));
        searchIcon.setOnClickListener(new TourismSearchRentIconClickListener(this));
    }

    final void dismissLoading() {

        runOnUiThread(new RentDismissRunnable(this));
    }

    final void search() {

        // 0 is View.VISIBLE.
        searchLayout.setVisibility(0);
        String keyword = keywordInput.getText().toString().trim();

        // The keyword is read now and handed to a new thread, so later edits to the input do not
        // change a search already running. Each call starts another thread.
        new Thread(new RentSearchRunnable(this, keyword)).start();
    }

    final void showEmptyState() {
        runOnUiThread(new RentShowEmptyRunnable(this));
    }

    final void showResult(String keyword) {

        // Both are posted through runOnUiThread in this order, so the loading state is dismissed
        // before the result is shown.
        dismissLoading();
        runOnUiThread(new RentShowResultRunnable(this, keyword));
    }

    public void loadDetail(String url, String titleName) {
        // TourismSearchRentDetail reads its item from CardHolder.rentItem and its title from the
        // "titleName" extra. Whatever opens that screen must set both first.
        new Thread(new RentLoadDetailRunnable(this, url, titleName)).start();
    }

    /**
     * Back while the filter panel is visible hides it and consumes the key, so the list screen
     * stays open. Any other key, or Back with the panel hidden, goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // If filterLayout is null the exception is caught and printed, and the key falls through
        // to the superclass.
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && filterLayout.getVisibility() == View.VISIBLE) {
                // 8 is View.GONE, so the hidden panel takes no layout space.
                filterLayout.setVisibility(8);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }

}
