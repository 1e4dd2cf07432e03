/*
 * Shows one tourism route's detail, read from the static DetailConstans.tourismProvinceBaseInfo
 * that TourismSearchProvince fills before starting this screen. The route name from the
 * "titleName" extra serves as the title. The site-and-phone text is turned into tappable dial
 * links, and the evaluation image opens the comment screen for this route.
 */
package com.ralnozo.rideeasy.ccy.card.tourism;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismProvinceBaseInfo;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;

public class TourismSearchProvinceDetail extends BaseActivity {

    String titleName = "";
    private TextView nameTextView;
    private TextView priceTextView;
    private TextView timeTextView;
    private TextView serverPhoneTextView;
    private TextView typeTextView;
    private TextView addressTextView;
    private TextView remarkTextView;
    private ImageView evaluationImage;

    private TourismProvinceBaseInfo tourismProvinceBaseInfo;

    Button btn_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourism_province_detail);
        // Null if the extra is absent; it serves both as the title and as the comment target name.
        titleName = getIntent().getStringExtra("titleName");
        initView();
        // initView must come first, since initData writes into the views it looks up.
        initData();
        btn_left = (Button) this.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(titleName);
    }

    OnClickListener btn_leftbnt = new OnClickListener() {
        /** 事件响应方法 */
        public void onClick(View v) {
            // 返回上一页
            finish();
        }
    };

    private void initView() {
        nameTextView = (TextView) findViewById(R.id.detail_layout_name);
        priceTextView = (TextView) findViewById(R.id.detail_layout_price);
        timeTextView = (TextView) findViewById(R.id.detail_layout_time);
        serverPhoneTextView = (TextView) findViewById(R.id.detail_layout_server_phone);
        typeTextView = (TextView) findViewById(R.id.detail_layout_type);
        addressTextView = (TextView) findViewById(R.id.detail_layout_address);
        remarkTextView = (TextView) findViewById(R.id.detail_layout_remark);
        evaluationImage = (ImageView) findViewById(R.id.bntImgEvaluation);
        evaluationImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToEvaluation();
            }
        });
    }

    private void initData() {

        // Read once here and never cleared in this code, so the screen shows whatever the search
        // screen stored last.
        tourismProvinceBaseInfo = DetailConstans.tourismProvinceBaseInfo;

        if (tourismProvinceBaseInfo == null) {
            // With no stored detail the screen closes, but finish does not end onCreate, which
            // still sets up the back button and title.
            finish();
        } else {
            nameTextView.setText(tourismProvinceBaseInfo.getName());
            priceTextView.setText(tourismProvinceBaseInfo.getMoney());
            timeTextView.setText(tourismProvinceBaseInfo.getStartTime());
            // LinkMovementMethod is what lets taps on the ClickableSpan regions reach their
            // onClick.
            serverPhoneTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // Each comma becomes a space and newline, so every entry starts on its own line and
            // split(" ") can separate them; e.g. "Office:123,Desk:456" becomes "Office:123
            // \nDesk:456". getSiteAndPhone must not be null here.
            serverPhoneTextView.setText(addClickablePart(tourismProvinceBaseInfo.getSiteAndPhone().replaceAll(",", " \n")), BufferType.SPANNABLE);
            typeTextView.setText(tourismProvinceBaseInfo.getType());
            addressTextView.setText(tourismProvinceBaseInfo.getAddress());
            remarkTextView.setText(tourismProvinceBaseInfo.getRemark());
        }

    }

    /***
     * 点击拨号
     */
    private SpannableStringBuilder addClickablePart(String str) {
        // In each space-separated item, the text after the first colon becomes a dial link and the
        // label through the colon is grayed. Example: item "\nDesk:456" sits at offset 11 with its
        // colon at 5, so start is 17 and the gray span runs from 11 to 17.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        try {
            String[] likeUsers = str.split(" ");
            if (likeUsers.length > 0) {
                int searchFrom = 0;
                for (int i = 0; i < likeUsers.length; i++) {
                    String name = likeUsers[i];
                    // With no colon this is -1, so start equals itemStart, the whole item becomes
                    // the number and the gray span is empty.
                    int phoneindex = name.indexOf(":");
                    // Searching from the end of the previous item keeps a repeated item on its own
                    // occurrence.
                    int itemStart = str.indexOf(name, searchFrom);
                    searchFrom = itemStart + name.length();
                    int start = itemStart + phoneindex + 1;
                    // phone runs from just after the first colon to the item's end; for the
                    // "\nDesk:456" item it is "456".
                    final String phone = name.substring(phoneindex + 1, name.length());
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // ACTION_DIAL only opens the dialer with the number filled in; it does
                            // not place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Links are drawn green without an underline instead of the default
                            // link style.
                            ds.setColor(getResources().getColor(R.color.title_green));
                            ds.setUnderlineText(false);
                        }
                    }, start, start + phone.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The label, including its leading newline, is grayed.
                    ForegroundColorSpan s = new ForegroundColorSpan(getResources().getColor(R.color.detail_gray));
                    ssb.setSpan(s, itemStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        } catch (Exception e) {
            // A failure keeps the spans already set and still returns the full text.
            e.printStackTrace();
        }
        return ssb;
    }

    /*
     * 评论
     */
    public void JumpToEvaluation() {
        // Uses comment type 10 like the menu screen, naming this route but without the isEdit
        // extra.
        Intent intent = new Intent(this, WantSay.class);
        intent.putExtra("plType", 10);
        intent.putExtra("plName", titleName);
        startActivity(intent);
    }
}
