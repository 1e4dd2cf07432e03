/*
 * Menu screen for water travel: it sets up the shared title bar with a back button, and three
 * click handlers each start a different screen. They open the in-city scenic spot search with a
 * relative url extra, an external web page in whatever app handles viewing, or the review screen
 * with plType 13 and an empty name.
 */
package com.ralnozo.rideeasy.card.ship;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.WantSay;

/**
 * 水上旅游
 */
public class MainShip extends BaseActivity {
    Button backButton;
    // 返回点击监听器
    View.OnClickListener backClickListener = new BackClickListener(this);

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载视图
        setContentView(R.layout.buslist);
        // 初始化Session
        AppSession.init(this);

        // 初始化顶部标题栏
        backButton = (Button) findViewById(R.id.common_button_back);
        // The listener object was built with this activity when the field was initialised, before
        // onCreate ran.
        backButton.setOnClickListener(backClickListener);
        ((TextView) findViewById(R.id.common_title)).setText("\u8239\u8236");
    }

    /**
     * 打开市内水上景点查询
     */
    public void clickListener1(View v) {

        Intent intent = new Intent(this, MainShipSearch.class);
        // The url extra is only a relative path, not a full address.
        intent.putExtra("url", "WoBus/CitySceniList");
        startActivity(intent);


    }

    /**
     * 在浏览器中打开外部网站
     */
    public void clickListener2(View v) {
        // ACTION_VIEW with no explicit target lets the system pick a handler; if no installed app
        // handles it, startActivity throws ActivityNotFoundException.
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse("http://5612.portdalian.com/"));
        startActivity(in);
    }

    /**
     * 打开点评页面
     */
    public void clickListener3(View v) {
        Intent intent = new Intent(this, WantSay.class);
        // plType=13表示水上旅游点评
        intent.putExtra("plType", 13);
        // Passes an empty plName, whereas MainShipSearchDetail.openComment sends its screen title
        // with the same plType of 13.
        intent.putExtra("plName", "");
        startActivity(intent);
    }
}
