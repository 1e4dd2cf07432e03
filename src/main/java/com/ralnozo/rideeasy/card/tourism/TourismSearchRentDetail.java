/*
 * Shows one rental coach's details from the shared CardHolder.rentItem, closing if none is set.
 * Each row whose value is empty or the literal text "null" is hidden. The photo list is split on
 * commas into image views, and ImageLoader fetches each picture from AppSession.baseUrl plus its
 * path. The description is made tappable piece by piece by buildSpans. openMap and openWantSay use
 * the held item and the title extra to start the map and feedback screens.
 */
package com.ralnozo.rideeasy.card.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardDetailMap;
import com.ralnozo.rideeasy.card.CardHolder;
import com.ralnozo.rideeasy.card.WantSay;
import com.ralnozo.rideeasy.card.tourism.model.RentItem;
import com.ralnozo.zxsc.ImageLoader;

public class TourismSearchRentDetail extends BaseActivity {

    /**
     * One loader instance serves every photo on this screen.
     */
    private ImageLoader imageLoader = new ImageLoader();
    RentItem item;
    Button backButton;
    String titleName = "";
    private LinearLayout addressRow;
    private LinearLayout descriptionRow;
    private LinearLayout phoneRow;
    private LinearLayout priceRow;
    private LinearLayout timeRow;
    private LinearLayout photoContainer;
    private TextView timeView;
    private TextView nameView;
    private TextView addressView;
    private TextView descriptionView;
    private TextView phoneView;
    private TextView priceView;
    private Button actionButton;
    private ImageView mapIcon;
    View.OnClickListener clickListener = new RentDetailClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tourism_rent_detail);

        Intent intent = getIntent();

        // Shown in the bar and passed on to the map and feedback screens.
        titleName = intent.getStringExtra("titleName");
        AppSession.setupActivity(this);
        initViews();
        // bindData needs the views from initViews. If it calls finish(), onCreate still runs to
        // the end, because finish only schedules the close.
        bindData();
        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(clickListener);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(titleName);
    }

    private void initViews() {
        addressRow = (LinearLayout) findViewById(R.id.address_row);
        descriptionRow = (LinearLayout) findViewById(R.id.description_row);
        phoneRow = (LinearLayout) findViewById(R.id.phone_row);
        priceRow = (LinearLayout) findViewById(R.id.price_row);
        timeRow = (LinearLayout) findViewById(R.id.time_row);
        photoContainer = (LinearLayout) findViewById(R.id.rent_photo_container);
        nameView = (TextView) findViewById(R.id.activity_detail_title);
        addressView = (TextView) findViewById(R.id.detail_saddr_txt);
        descriptionView = (TextView) findViewById(R.id.bus_remark_txt);
        phoneView = (TextView) findViewById(R.id.detail_phone_txt);
        phoneView.setOnClickListener(new RentDetailPhoneClickListener(this));
        priceView = (TextView) findViewById(R.id.activity_detail_price_text);
        timeView = (TextView) findViewById(R.id.rent_time_txt);
        timeView.setOnClickListener(new RentDetailTimeClickListener(this));
        actionButton = (Button) findViewById(R.id.order_btn);
        actionButton.setOnClickListener(new RentDetailActionClickListener(this));
        mapIcon = (ImageView) findViewById(R.id.imageview);
        mapIcon.setOnClickListener(new RentDetailMapClickListener(this));
    }

    private void bindData() {
        item = CardHolder.rentItem;
        if (item == null) {
            finish();
        } else {
            nameView.setText(item.getName());
            addressView.setText(item.getAddress());
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            // String.valueOf turns a null description into the text "null", so replaceAll cannot
            // throw here. isEmptyValue treats "null" as empty, so the row is then hidden below.
            descriptionView.setText(buildSpans(String.valueOf(item.getDescription()).replaceAll(",", " \n")), TextView.BufferType.SPANNABLE);
            phoneView.setText(item.getPhone());
            priceView.setText(item.getPrice());
            timeView.setText(item.getTime());
            // Rows are hidden after their text is set. 8 is View.GONE, so a hidden row takes no
            // space.
            if (isEmptyValue(item.getAddress())) {
                addressRow.setVisibility(8);
            }
            if (isEmptyValue(item.getDescription())) {
                descriptionRow.setVisibility(8);
            }
            if (isEmptyValue(item.getPhone())) {
                phoneRow.setVisibility(8);
            }
            if (isEmptyValue(item.getPrice())) {
                priceRow.setVisibility(8);
            }
            if (isEmptyValue(item.getTime())) {
                timeRow.setVisibility(8);
            }
            if (isEmptyValue(item.getPhotos())) {
                photoContainer.setVisibility(8);
            } else {
                // Trailing empty pieces are dropped by split. For example, "a/b/1.jpg,2.jpg" gives
                // two views loading baseUrl + "a/b/1.jpg" and baseUrl + "2.jpg".
                String[] arrays = item.getPhotos().split(",");
                for (int i = 0; i < arrays.length; i++) {
                    ImageView place_img = new ImageView(this);
                    // The tag holds the same full URL that is passed to loadImage for this view.
                    place_img.setTag((new StringBuilder(String.valueOf(AppSession.baseUrl))).append(arrays[i]).toString());
                    // Full width (-1 is MATCH_PARENT) and 200dp high, converted to pixels for the
                    // screen density, with a 5dp top margin between photos.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, AppSession.dipToPx(this, 200F));
                    params.topMargin = AppSession.dipToPx(this, 5F);
                    place_img.setLayoutParams(params);
                    // Placeholder shown until the loader supplies the picture.
                    place_img.setImageResource(R.drawable.bus_list_item_bg);
                    place_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    photoContainer.addView(place_img);
                    // The third argument is "/rideEasy/" plus the photo path up to its last slash.
                    // "a/b/1.jpg" gives "/rideEasy/a/b". "2.jpg" has no slash, so lastIndexOf
                    // returns -1, Math.max clamps the end to 0, and the result is "/rideEasy/".
                    imageLoader.loadImage((new StringBuilder(String.valueOf(AppSession.baseUrl))).append(arrays[i]).toString(), place_img, "/rideEasy/" + arrays[i].substring(0, Math.max(0, arrays[i].lastIndexOf("/"))), this, new RentDetailImageLoadCallback(this));
                }
            }
        }
    }

    /**
     * True for null, for "", and for the literal "null", which String.valueOf produces above for a
     * null description.
     */
    private boolean isEmptyValue(String str) {
        return TextUtils.isEmpty(str) || str.equals("null");
    }

    /**
     * Makes each space-separated piece a clickable span carrying that piece's own text, with no
     * label colouring. For "Tel 123 \nWeb" the pieces "Tel", "123" and "\nWeb" get spans 0..3,
     * 4..7 and 8..12.
     */
    private SpannableStringBuilder buildSpans(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str);
        try {
            String[] spans = str.split(" ");
            if (spans.length > 0) {
                int searchFrom = 0;
                for (int j = 0; j < spans.length; j++) {
                    String s = spans[j];
                    // Searched from the end of the previous piece, so a repeated piece is spanned
                    // at its own copy. An empty piece from doubled spaces gives a zero-length span.
                    int index = str.indexOf(s, searchFrom);
                    searchFrom = index + s.length();
                    builder.setSpan(new RentDetailSpanClickListener(this, s), index, index + s.length(), 34);
                }

            }
        } catch (Exception e) {
            // Any failure keeps the spans already set and still returns the full text.
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * item is only assigned in bindData, which closes the screen when it is null. The map screen
     * gets the item's coordinates as its destination.
     */
    public void openMap() {

        Intent intent = new Intent(this, CardDetailMap.class);
        intent.putExtra("destinationlongitude", item.getLongitude());
        intent.putExtra("destinationlatitude", item.getLatitude());
        intent.putExtra("titleName", titleName);
        startActivity(intent);
    }

    public void openWantSay() {
        Intent intent = new Intent(this, WantSay.class);
        // plType 12 marks rental feedback, while the sights screens send 10.
        intent.putExtra("plType", 12);
        intent.putExtra("plName", titleName);
        startActivity(intent);
    }

}
