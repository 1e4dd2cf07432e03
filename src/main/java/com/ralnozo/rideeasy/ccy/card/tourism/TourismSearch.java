/*
 * Shows the tourism passenger menu with a back button and three actions: a tourism bus search, a
 * bus rental search and a comment screen. The two searches pass their endpoint path to the next
 * activity as the "url" extra. The comment action opens WantSay with comment type 10.
 */
package com.ralnozo.rideeasy.ccy.card.tourism;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;

/**
 * 
 * <p/>
 * 类名：旅游客运判断类 或 汽车租赁
 */
public class TourismSearch extends BaseActivity {

    Button btn_left;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourism_main_layout);
        btn_left = (Button) this.findViewById(R.id.btn_left);
        // The back button only finishes this activity, returning to the previous screen.
        btn_left.setOnClickListener(btn_leftbnt);
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("旅游客运");
    }

    OnClickListener btn_leftbnt = new OnClickListener() {
        /** 事件响应方法 */
        public void onClick(View v) {
            // 返回上一页
            finish();
        }
    };

    /*
     * 查询旅游客运
     */
    public void clickListener1(View v) {
        Intent intent = new Intent(this, TourismSearchProvince.class);
        intent.putExtra("url", "Passenger/TourismBus");
        startActivity(intent);
    }

    /*
     * 汽车租赁
     */
    public void clickListener2(View v) {
        Intent intent = new Intent(this, TourismSearchRent.class);
        intent.putExtra("url", "Passenger/RentBus");
        startActivity(intent);
    }


    public void clickListener3(View v) {
        // Opens the comment screen directly from the menu rather than for a specific route.
        Intent intent = new Intent(this, WantSay.class);
        // Type 10 is the same comment type the tourism detail screen sends; here the name is empty
        // and isEdit is set, which that screen does not pass.
        intent.putExtra("plType", 10);
        intent.putExtra("plName", "");
        intent.putExtra("isEdit", true);
        startActivity(intent);


    }
}
