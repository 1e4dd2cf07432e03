/*
 * Shows the detail page for one driving school record taken from the static
 * DetailConstans.drivingSchoolBaseInfo field. onCreate binds the views in initView, fills them in
 * initData, then wires the back button and sets the title from the "titleName" intent extra. Each
 * text row is hidden when its value is missing, and each image path becomes an ImageView that is
 * filled once its download finishes. Taps on the web and phone rows open a browser or the dialer.
 * The map icon passes a start and an end point to BusPlanList through static BusConstants fields,
 * and the review icon opens WantSay.
 */
package com.ralnozo.rideeasy.ccy.card.learncar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.BusPlanList;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.util.BusConstants;
import com.ralnozo.rideeasy.util.ImageDownloader;

public class LearnCarDetail extends BaseActivity {
    Button btn_left;
    /**
     * Set from the "titleName" extra, and null if that extra is absent. It is shown as the page
     * title, used as the route's end label and sent as the review target name.
     */
    String titleName = "";

    private TextView nameTextView;
    private TextView addressTextView;
    private TextView qualityGradeTextView;
    private TextView rangeTextView;
    private TextView examGradeTextView;
    private TextView addressInfoTextView;
    private TextView priceTextView;
    private TextView carNumTextView;
    private TextView peopleNumTextView;
    private TextView serverTextView;
    private TextView webTextView;
    private TextView introduceTextView;
    private TextView phoneTextView;

    private LinearLayout addressLinearLayout;
    private LinearLayout qualityGradeLinearLayout;
    private LinearLayout rangeLinearLayout;
    private LinearLayout examGradeLinearLayout;
    private LinearLayout addressInfoLinearLayout;
    private LinearLayout priceLinearLayout;
    private LinearLayout carNumLinearLayout;
    private LinearLayout peopleNumLinearLayout;
    private LinearLayout serverLinearLayout;
    private LinearLayout webLinearLayout;
    private LinearLayout introduceLinearLayout;
    private LinearLayout phoneLinearLayout;
    private LinearLayout imageLinearLayout;


    private ImageView watchMap;
    private ImageView evaluationImage;
    /**
     * One downloader serves every image on this page.
     */
    private ImageDownloader mDownloader = new ImageDownloader();

    /**
     * The click listeners read the web address, phone and coordinates from this record when
     * tapped. It stays null only when the static source was null, and in that case the activity is
     * already finishing.
     */
    private DrivingSchoolBaseInfo drivingSchoolBaseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_car_detail);
        titleName = getIntent().getStringExtra("titleName");
        // initView must run before initData, because initData writes into the views that initView
        // looks up. If initData calls finish(), the rest of onCreate still runs, since finish only
        // schedules the close.
        initView();
        initData();
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(titleName);
    }

    /**
     * Looks up every row container and value view in learn_car_detail and attaches the click
     * handlers. The handlers read drivingSchoolBaseInfo only when tapped, so it does not matter
     * that initData assigns it afterwards.
     */
    private void initView() {
        addressLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_address_layout);
        qualityGradeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_qualityGrade_layout);
        rangeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_range_layout);
        examGradeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_examGrade_layout);
        addressInfoLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_addressInfo_layout);
        priceLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_price_layout);
        carNumLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_carNum_layout);
        peopleNumLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_peopleNum_layout);
        serverLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_server_layout);
        webLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_web_layout);
        introduceLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_introduce_layout);
        phoneLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_phone_layout);
        imageLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_image_layout);

        nameTextView = (TextView) findViewById(R.id.detail_layout_name);
        addressTextView = (TextView) findViewById(R.id.detail_layout_address);
        qualityGradeTextView = (TextView) findViewById(R.id.detail_layout_qualityGrade);
        rangeTextView = (TextView) findViewById(R.id.detail_layout_range);
        examGradeTextView = (TextView) findViewById(R.id.detail_layout_examGrade);
        addressInfoTextView = (TextView) findViewById(R.id.detail_layout_addressInfo);
        priceTextView = (TextView) findViewById(R.id.detail_layout_price);
        carNumTextView = (TextView) findViewById(R.id.detail_layout_carNum);
        peopleNumTextView = (TextView) findViewById(R.id.detail_layout_peopleNum);
        serverTextView = (TextView) findViewById(R.id.detail_layout_server);
        webTextView = (TextView) findViewById(R.id.detail_layout_web);
        webTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String url = drivingSchoolBaseInfo.getWeb();
                    if (!url.contains("http:") && !url.contains("https:")) {
                        url = "http://" + url;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);//为Intent设置Action、Data属性
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        introduceTextView = (TextView) findViewById(R.id.detail_layout_introduce);
        phoneTextView = (TextView) findViewById(R.id.detail_layout_phone);

        phoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The number is the raw phone string appended to "tel:".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + drivingSchoolBaseInfo.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        //看地图
        watchMap = (ImageView) findViewById(R.id.detail_watch_map);
        watchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetBusPlanList();
            }
        });
        //点评
        evaluationImage = (ImageView) findViewById(R.id.bntImgEvaluation);
        evaluationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToEvaluation();
            }
        });


    }

    /**
     * The record comes from a static field that must be set before this screen starts. With no
     * record there is nothing to show, so the activity closes before any setText call runs.
     */
    private void initData() {
        drivingSchoolBaseInfo = DetailConstans.drivingSchoolBaseInfo;
        if(drivingSchoolBaseInfo == null){
            finish();
            return;
        }
        // All values are set first, and then rows whose value fails isErrorData are hidden with
        // GONE so they take no space. A hidden row still has its text set.
        nameTextView.setText(drivingSchoolBaseInfo.getName());
        addressTextView.setText(drivingSchoolBaseInfo.getAddress());
        qualityGradeTextView.setText(drivingSchoolBaseInfo.getQualityGrade());
        rangeTextView.setText(drivingSchoolBaseInfo.getRange());
        examGradeTextView.setText(drivingSchoolBaseInfo.getExamGrade());
        addressInfoTextView.setText(drivingSchoolBaseInfo.getAddressInfo());
        priceTextView.setText(drivingSchoolBaseInfo.getPrice());
        carNumTextView.setText(drivingSchoolBaseInfo.getCarNum());
        peopleNumTextView.setText(drivingSchoolBaseInfo.getPeopleNum());
        serverTextView.setText(drivingSchoolBaseInfo.getServer());
        webTextView.setText(drivingSchoolBaseInfo.getWeb());
        introduceTextView.setText(drivingSchoolBaseInfo.getIntroduce());
        phoneTextView.setText(drivingSchoolBaseInfo.getPhone());
        if (isErrorData(drivingSchoolBaseInfo.getAddress())) {
            addressLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getQualityGrade())) {
            qualityGradeLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getRange())) {
            rangeLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getExamGrade())) {
            examGradeLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getAddressInfo())) {
            addressInfoLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getPrice())) {
            priceLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getCarNum())) {
            carNumLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getPeopleNum())) {
            peopleNumLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getServer())) {
            serverLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getWeb())) {
            webLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getIntroduce())) {
            introduceLinearLayout.setVisibility(View.GONE);
        }
        if (isErrorData(drivingSchoolBaseInfo.getPhone())) {
            phoneLinearLayout.setVisibility(View.GONE);
        }
        // Image paths arrive as one comma-separated string, and the whole image block is hidden
        // when that string is missing.
        if (isErrorData(drivingSchoolBaseInfo.getImageUrls())) {
            imageLinearLayout.setVisibility(View.GONE);
        } else {
            // split drops trailing empty entries, so "a.jpg,b.jpg," gives two paths. An empty
            // entry between two commas is kept, however, and is still requested.
            String[] imageurl = drivingSchoolBaseInfo.getImageUrls().split(",");
            for (int i = 0; i < imageurl.length; i++) {
                // Each image gets a full-width slot 200dp high with a 5dp top gap, a placeholder
                // drawable and its full URL as tag. The downloader later swaps the placeholder for
                // the bitmap.
                ImageView imageView = new ImageView(this);
                imageView.setTag(Conn.CCY_URL + imageurl[i]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Conn.dip2px(this,200));
                layoutParams.topMargin = Conn.dip2px(this,5);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(R.drawable.wbnbg_ddbjlogo);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLinearLayout.addView(imageView);
                // A path with no '/' uses "/rideEasy/" itself. For "a/b/c.jpg" the URL is
                // Conn.CCY_URL + "a/b/c.jpg" and the folder argument is "/rideEasy/a/b".
                mDownloader.imageDownload(Conn.CCY_URL + imageurl[i], imageView, "/rideEasy/"
                        + imageurl[i].substring(0, Math.max(0, imageurl[i].lastIndexOf("/"))), this, new ImageDownloader.OnImageDownload() {
                    public void onDownloadSucc(Bitmap bmp, String c_url,
                                               ImageView mimageView) {
                        // The placeholder is replaced only when the callback hands back a view.
                        if (mimageView != null)
                            mimageView.setImageBitmap(bmp);
                    }
                });
            }
        }
    }

    /**
     * Treats null, the empty string and the literal text "null" as missing, so the word "null" is
     * never shown in a row.
     */
    private boolean isErrorData(String data) {
        if (TextUtils.isEmpty(data) || data.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Builds a route from the user's side to the school. The start uses latitude, longitude and
     * getLocationAddress() inherited from BaseActivity, and the end uses the school's coordinates
     * with titleName as its label. Both points are stored in static BusConstants fields rather
     * than the intent, which is why they are set before BusPlanList starts. Any exception is
     * printed and no screen opens.
     */
    private void GetBusPlanList() {
        try {
            SuggestionResult.SuggestionInfo startInfo = new SuggestionResult.SuggestionInfo();
            startInfo.pt = new LatLng(latitude, longitude);
            startInfo.key = getLocationAddress();
            BusConstants.startSuggestionInfo = startInfo;
            SuggestionResult.SuggestionInfo endInfo = new SuggestionResult.SuggestionInfo();
            endInfo.pt = new LatLng(drivingSchoolBaseInfo.getLatitude(), drivingSchoolBaseInfo.getLongitude());
            endInfo.key = titleName;
            BusConstants.endSuggestionInfo = endInfo;


            Intent intent = new Intent(this, BusPlanList.class);
            intent.putExtra("hint", "我的位置(此处可输入其他位置)");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back button handler; it only closes this screen.
     */
    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        public void onClick(View v) {

            finish();
        }
    };

    /**
     * Public, and called from the review icon's listener. It opens WantSay with plType 4 and the
     * school title as plName.
     */
    public void JumpToEvaluation() {
        Intent intent = new Intent(this, WantSay.class);
        intent.putExtra("plType", 4);
        intent.putExtra("plName", titleName);
        startActivity(intent);
    }
}
