/*
 * Shows one tour sight's details taken from the shared CardHolder.provinceItem, which must be set
 * before this activity starts; if it is null the screen closes. In the intro text each comma
 * becomes a line break. buildSpans then colours each "label:" prefix and makes the text after the
 * colon clickable through TourismSearchProvinceDetailSpanClickListener. openWantSay opens the
 * feedback screen with plType 10 and this screen's title.
 */
package com.ralnozo.rideeasy.card.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardHolder;
import com.ralnozo.rideeasy.card.WantSay;
import com.ralnozo.rideeasy.card.tourism.model.ProvinceItem;

public class TourismSearchProvinceDetail extends BaseActivity {

    String titleName = "";
    Button backButton;

    private ImageView photoView;
    private TextView nameView;
    private TextView codeView;
    private TextView detailView;
    private TextView introView;
    private TextView priceView;
    private TextView timeView;
    private TextView ticketView;
    private ProvinceItem item;

    View.OnClickListener clickListener = new TourismSearchProvinceDetailClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tourism_province_detail);

        Intent intent = getIntent();
        // Used both as the bar title and as the plName for feedback.
        titleName = intent.getStringExtra("titleName");

        com.ralnozo.bll.AppSession.setupActivity(this);

        initViews();
        // bindData needs the views that initViews finds. If bindData calls finish(), the rest of
        // onCreate still runs, because finish only schedules the close.
        bindData();

        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(clickListener);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(titleName);

    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.activity_detail_title);
        codeView = (TextView) findViewById(R.id.route_code_txt);
        detailView = (TextView) findViewById(R.id.route_detail_txt);
        introView = (TextView) findViewById(R.id.bus_remark_txt);
        priceView = (TextView) findViewById(R.id.bus_detail_price);
        timeView = (TextView) findViewById(R.id.activity_detail_price_text);
        ticketView = (TextView) findViewById(R.id.bus_remark_txt2);
        photoView = (ImageView) findViewById(R.id.imageview);
        photoView.setOnClickListener(new TourismSearchProvinceDetailPhotoClickListener(this));
    }

    private void bindData() {
        item = CardHolder.provinceItem;
        if (item == null) {
            finish();
        } else {
            nameView.setText(item.getName());
            codeView.setText(item.getCode());
            detailView.setText(item.getDetail());
            // LinkMovementMethod routes taps on the text to the clickable spans that buildSpans
            // adds. Without it the spans are drawn but do not respond.
            introView.setMovementMethod(LinkMovementMethod.getInstance());
            // Each comma becomes a space and a newline, so every entry starts a new line and
            // buildSpans, which splits on spaces, sees it as a separate piece.
            introView.setText(buildSpans(item.getIntro().replaceAll(",", " \n")), TextView.BufferType.SPANNABLE);
            priceView.setText(item.getPrice());
            timeView.setText(item.getTime());
            ticketView.setText(item.getTicket());
        }
    }

    /**
     * Returns the whole text with spans added piece by piece. For "Tel:123 \nWeb:x.com" the pieces
     * are "Tel:123" and "\nWeb:x.com". "Tel:" at 0..4 is coloured and "123" at 4..7 is clickable;
     * "\nWeb:" at 8..13 is coloured and "x.com" at 13..18 is clickable.
     */
    private SpannableStringBuilder buildSpans(String str) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str);

        try {
            String[] spans = str.split(" ");
            if (spans.length > 0) {
                int searchFrom = 0;
                for (int j = 0; j < spans.length; j++) {
                    String temp = spans[j];
                    // This is -1 when the piece has no colon. The whole piece then becomes the
                    // click range, and the colour range is empty.
                    int index = temp.indexOf(":");
                    // A piece's offset is searched from the end of the previous piece, so a
                    // repeated piece maps to its own copy.
                    int at = str.indexOf(temp, searchFrom);
                    searchFrom = at + temp.length();
                    // first is the colon's offset in the whole string.
                    int first = index + at;
                    String str2 = temp.substring(index + 1, temp.length());
                    // The click range holds only the text after the colon. For "Tel:123" at offset
                    // 0, index is 3, first is 3, so the range is 4..7.
                    builder.setSpan(new TourismSearchProvinceDetailSpanClickListener(this, str2), first + 1, first + 1 + str2.length(), 34);
                    // first - index equals the piece's start, so the colour range covers the label
                    // and colon: 0..4, "Tel:".
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(0x7f070023)), first - index, first + 1, 34);
                }

            }
        } catch (Exception e) {
            // Any failure keeps the spans already set and still returns the full text.
            e.printStackTrace();
        }
        return builder;
    }

    public void openWantSay() {
        Intent intent = new Intent(this, WantSay.class);
        intent.putExtra("plType", 10);
        intent.putExtra("plName", titleName);
        startActivity(intent);
    }
}
