/*
 * Menu screen for tour-coach services: it sets the title and back button. Each public tap handler
 * launches one follow-on screen, passing either a relative data path or a feedback category and
 * name in the intent extras.
 */
package com.ralnozo.rideeasy.card.tourism;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.WantSay;

public class TourismSearch extends BaseActivity {

    Button confirmButton;

    View.OnClickListener clickListener = new TourismSearchClickListener(this);

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tourism_search_main);

        AppSession.setupActivity(this);

        confirmButton = (Button) findViewById(R.id.back_btn);
        confirmButton.setOnClickListener(clickListener);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("旅游客运");
    }

    public void clickListener1(View view) {

        Intent intent = new Intent(this, TourismSearchProvince.class);
        // The "url" extra is a relative path, not a full address.
        intent.putExtra("url", "Passenger/TourismBus");
        startActivity(intent);

    }

    public void clickListener2(View view) {

        // Rental listing gets its own relative path, parallel to the sights path above.
        Intent intent = new Intent(this, TourismSearchRent.class);
        intent.putExtra("url", "Passenger/RentBus");
        startActivity(intent);

    }

    public void clickListener3(View view) {

        Intent intent = new Intent(this, WantSay.class);

        // plType 10 is also sent by TourismSearchProvinceDetail, while the rental detail screen
        // sends 12. plName is empty because no single item is chosen on this menu.
        intent.putExtra("plType", 10);
        intent.putExtra("plName", "");

        startActivity(intent);

    }

}
