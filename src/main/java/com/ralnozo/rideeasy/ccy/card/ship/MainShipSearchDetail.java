/*
 * Shows one water attraction's details, read from the static DetailConstans field that
 * MainShipSearch fills before starting this screen, with the title taken from the titleName extra.
 * Each detail row is filled, and a row is hidden when its value is empty or the text null. Phone
 * numbers become tappable links that open the dialer, and the evaluation image opens WantSay with
 * this attraction's name.
 */
package com.ralnozo.rideeasy.ccy.card.ship;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;

public class MainShipSearchDetail extends BaseActivity {
    private TextView nameTextView;
    private TextView timeTextView;
    private TextView priceTextView;
    private TextView phoneTextView;
    private TextView typeTextView;
    private TextView addressTextView;
    private TextView remarkTextView;
    private LinearLayout timeLinearLayout;
    private LinearLayout priceLinearLayout;
    private LinearLayout phoneLinearLayout;
    private LinearLayout typeLinearLayout;
    private LinearLayout addressLinearLayout;
    private LinearLayout remarkLinearLayout;
    private ImageView evaluationImage;
    private WaterAttractionBaseInfo waterAttractionBaseInfo;
    String titleName = "";
    Button btn_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_detail);
        titleName = getIntent().getStringExtra("titleName");
        // initView must run before initData, which writes into the views that initView finds.
        initView();
        initData();
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(titleName);
    }

    /**
     * Looks up every row layout and text view once so that initData can hide a whole row for a
     * missing field.
     */
    private void initView() {
        priceLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_price_layout);
        phoneLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_phone_layout);
        typeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_type_layout);
        addressLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_address_layout);
        remarkLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_remark_layout);
        timeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_time_layout);
        nameTextView = (TextView) findViewById(R.id.detail_layout_name);
        timeTextView = (TextView) findViewById(R.id.detail_layout_time);
        priceTextView = (TextView) findViewById(R.id.detail_layout_price);
        phoneTextView = (TextView) findViewById(R.id.detail_layout_phone);
        typeTextView = (TextView) findViewById(R.id.detail_layout_type);
        addressTextView = (TextView) findViewById(R.id.detail_layout_address);
        remarkTextView = (TextView) findViewById(R.id.detail_layout_remark);
        evaluationImage = (ImageView) findViewById(R.id.bntImgEvaluation);
        evaluationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToEvaluation();
            }
        });
    }

    private void initData() {
        waterAttractionBaseInfo = DetailConstans.waterAttractionBaseInfo;
        // Without data the screen finishes, but onCreate still goes on to set up the back button
        // and title.
        if (waterAttractionBaseInfo == null) {
            finish();
        } else {
            nameTextView.setText(waterAttractionBaseInfo.getName());
            priceTextView.setText(waterAttractionBaseInfo.getPrice());
            phoneTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // Commas become a space and a line break, so each number sits on its own line and the
            // split on spaces in addClickablePart separates them. For "A:111,222" the text becomes
            // "A:111 \n222", which gives the entries "A:111" and "\n222".
            phoneTextView.setText(addClickablePart(waterAttractionBaseInfo.getPhone().replaceAll(",", " \n")), TextView.BufferType.SPANNABLE);
            typeTextView.setText(waterAttractionBaseInfo.getType());
            addressTextView.setText(waterAttractionBaseInfo.getAddress());
            remarkTextView.setText(waterAttractionBaseInfo.getRemark());
            timeTextView.setText(waterAttractionBaseInfo.getTime());

            // Each field is tested separately, so any mix of rows can be hidden; the texts above
            // are set even for rows hidden here.
            if (isErrorData(waterAttractionBaseInfo.getPrice())) {
                priceLinearLayout.setVisibility(View.GONE);
            }
            if (isErrorData(waterAttractionBaseInfo.getPhone())) {
                phoneLinearLayout.setVisibility(View.GONE);
            }
            if (isErrorData(waterAttractionBaseInfo.getType())) {
                typeLinearLayout.setVisibility(View.GONE);
            }
            if (isErrorData(waterAttractionBaseInfo.getAddress())) {
                addressLinearLayout.setVisibility(View.GONE);
            }
            if (isErrorData(waterAttractionBaseInfo.getRemark())) {
                remarkLinearLayout.setVisibility(View.GONE);
            }
            if (isErrorData(waterAttractionBaseInfo.getTime())) {
                timeLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True for null, for an empty string, or for the literal text null.
     */
    private boolean isErrorData(String data) {
        return TextUtils.isEmpty(data) || data.equals("null");
    }

    // Makes each phone number dialable; a "label:number" entry greys the label and links only the number
    private SpannableStringBuilder addClickablePart(String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        try {
            // Entries are split on single spaces, so a label that contains a space ends up as
            // separate entries.
            final String[] likeUsers = str.split(" ");
            if (likeUsers.length > 0) {
                // str and ssb hold the same text, so indexes found in str are valid span positions
                // in ssb.
                int searchFrom = 0;
                for (int i = 0; i < likeUsers.length; i++) {
                    final String name = likeUsers[i];
                    int phoneindex = name.indexOf(":");
                    if (phoneindex == -1) {
                        // Searching from the end of the previous entry keeps a repeated entry on
                        // its own copy.
                        int start = str.indexOf(name, searchFrom);
                        searchFrom = start + name.length();
                        // A plain entry is linked whole and dialled exactly as written.
                        ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + name));
                                // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(getResources().getColor(R.color.title_green));
                                ds.setUnderlineText(false);
                            }
                        }, start, start + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        // start points at the colon. For "Office:12345" found at 0, phoneindex is
                        // 6, so start is 6 and searchFrom moves to 12; the link covers 7 to 12 and
                        // the gray span 0 to 7 covers "Office:".
                        final int start = str.indexOf(name, searchFrom) + phoneindex;
                        searchFrom = start - phoneindex + name.length();
                        // Only the part after the first colon is dialled, so the label never goes
                        // into the tel URI.
                        final String phone = name.substring(phoneindex + 1, name.length());
                        ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(getResources().getColor(R.color.title_green));
                                ds.setUnderlineText(false);
                            }
                        }, start + 1, start + 1 + phone.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.detail_gray)), start - phoneindex, start + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

            }
        } catch (Exception e) {
            // A failure here keeps the spans already added and returns the text with the rest
            // unstyled.
            e.printStackTrace();
        }
        return ssb;
    }

    /**
     * Sends plType 13 as MainShip does, but with this attraction's title as plName.
     */
    public void JumpToEvaluation() {
        Intent intent1 = new Intent(MainShipSearchDetail.this,
                WantSay.class);
        intent1.putExtra("plType", 13);
        intent1.putExtra("plName", titleName);
        startActivity(intent1);
    }

    View.OnClickListener btn_leftbnt = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
