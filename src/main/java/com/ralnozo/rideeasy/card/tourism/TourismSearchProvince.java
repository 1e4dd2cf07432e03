/*
 * Lists tour sights and lets the user search them by keyword. search() reads the trimmed input and
 * runs SearchRunnable on a new thread. Results come back through showResult or showEmptyState,
 * which post their view work to the UI thread with runOnUiThread, since views may only be touched
 * there. showResult posts the dismiss step before the result step, so the two run in that order.
 * loadDetail runs the detail fetch on its own worker thread, and the list fields are
 * package-visible for the helper objects that each receive this activity.
 */
package com.ralnozo.rideeasy.card.tourism;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.tourism.adapter.ProvinceAdapter;

import java.util.ArrayList;
import java.util.List;

public class TourismSearchProvince extends BaseActivity {

    Button backButton;

    private ImageView searchIcon;
    EditText keywordInput;
    RelativeLayout searchLayout;

    TextView emptyView;
    ListView listView;

    List items = new ArrayList();
    ProvinceAdapter adapter;

    String keyword = "";

    Handler handler = new TourismSearchProvinceHandler(this);
    View.OnClickListener clickListener = new TourismSearchProvinceClickListener(this);

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tourism_province);

        AppSession.setupActivity(this);

        // initViews must run before search(), which reads keywordInput.
        initViews();

        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(clickListener);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("市内、省内旅游景点游览");
        searchLayout = (RelativeLayout) findViewById(R.id.layout_top);
        searchLayout.setOnClickListener(new TourismSearchProvinceLayoutClickListener(this));

        // search() also needs searchLayout, which is assigned just above. An empty input gives the
        // keyword "".
        search();

    }

    private void initViews() {
        searchIcon = (ImageView) findViewById(R.id.search_tip_image);
        keywordInput = (EditText) findViewById(R.id.search_tip_txt);
        emptyView = (TextView) findViewById(R.id.activity_search_bus_stoped_empty);
        listView = (ListView) findViewById(R.id.activity_search_bus_stoped_listview);
        listView.setOnItemClickListener(new TourismSearchProvinceItemClickListener(this));
        searchIcon.setOnClickListener(new TourismSearchProvinceIconClickListener(this));
    }

    final void dismissLoading() {

        // Safe to call from a worker thread, because the runnable is handed to the UI thread
        // rather than run here.
        runOnUiThread(new DismissLoadingRunnable(this));
    }

    final void search() {

        // 0 is View.VISIBLE.
        searchLayout.setVisibility(0);
        // This local keyword is what SearchRunnable receives, read at the moment of the call.
        String keyword = keywordInput.getText().toString().trim();

        // The lookup runs on a new thread so the UI thread is not blocked. Each call starts
        // another thread, so repeated taps can run searches at the same time.
        new Thread(new SearchRunnable(this, keyword)).start();
    }

    final void showEmptyState() {
        runOnUiThread(new ShowEmptyRunnable(this));
    }

    final void showResult(String keyword) {

        // Both steps go through runOnUiThread in this order, so the dismiss runs before
        // ShowResultRunnable whichever thread calls this.
        dismissLoading();
        runOnUiThread(new ShowResultRunnable(this, keyword));
    }

    public void loadDetail(String url, String titleName) {
        // The detail fetch runs off the UI thread, one new thread per call.
        new Thread(new LoadDetailRunnable(this, url, titleName)).start();
    }
}
