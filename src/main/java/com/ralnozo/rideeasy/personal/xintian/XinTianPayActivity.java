/*
 * Shows a back button and five tappable rows. Tapping a row sends a logged-out user to the Login
 * screen. Otherwise it opens WebViewXinTianActivity with the row's title and a URL that
 * XinTianPayUtil.parseUrl builds from the row's type code. The web page is started for a result,
 * and onActivityResult relays an OK result to whoever opened this screen, then closes it. onCreate
 * must set the content view before initView, because the lookups there search the inflated layout.
 */
package com.ralnozo.rideeasy.personal.xintian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.util.XinTianPayUtil;
import com.ralnozo.rideeasy.webView.WebViewXinTianActivity;

public class XinTianPayActivity extends BaseActivity {

    private RelativeLayout personal_main_xintian_wallet_relativeLayout;
    private RelativeLayout personal_main_xintian_coupon_relativeLayout;
    private RelativeLayout personal_main_xintian_order_relativeLayout;
    private RelativeLayout personal_main_xintian_account_relativeLayout;
    private RelativeLayout personal_main_xintian_help_relativeLayout;
    private ImageView btn_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView: without this layout findViewById returns null, and the
        // setOnClickListener calls would then throw.
        setContentView(R.layout.xintian_pay_layout);

        initView();
    }

    private void initView() {
        btn_left = (ImageView) findViewById(R.id.btn_left);
        // The back arrow closes this screen without setting a result, so the caller receives
        // RESULT_CANCELED.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        personal_main_xintian_wallet_relativeLayout = (RelativeLayout) findViewById(R.id.personal_main_xintian_wallet_relativeLayout);
        // Each row gets its own listener holding a type code and a page title, and the code is
        // passed unchanged to parseUrl on tap. For example,
        // personal_main_xintian_wallet_relativeLayout passes "004".
        personal_main_xintian_wallet_relativeLayout.setOnClickListener(new XinTianOnClickListener("004", "我的钱包"));
        personal_main_xintian_coupon_relativeLayout = (RelativeLayout) findViewById(R.id.personal_main_xintian_coupon_relativeLayout);
        personal_main_xintian_coupon_relativeLayout.setOnClickListener(new XinTianOnClickListener("005", "我的券包"));
        personal_main_xintian_order_relativeLayout = (RelativeLayout) findViewById(R.id.personal_main_xintian_order_relativeLayout);
        personal_main_xintian_order_relativeLayout.setOnClickListener(new XinTianOnClickListener("006", "我的订单"));
        personal_main_xintian_account_relativeLayout = (RelativeLayout) findViewById(R.id.personal_main_xintian_account_relativeLayout);
        personal_main_xintian_account_relativeLayout.setOnClickListener(new XinTianOnClickListener("007", "账户与安全"));
        personal_main_xintian_help_relativeLayout = (RelativeLayout) findViewById(R.id.personal_main_xintian_help_relativeLayout);
        personal_main_xintian_help_relativeLayout.setOnClickListener(new XinTianOnClickListener("008", "帮助中心"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the one used in XinTianOnClickListener. An OK result from the web
        // page is passed on to this screen's caller, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 3) {
            try {
                // The web page's returned Intent is forwarded as-is, so its extras reach this
                // screen's caller; setResult must run before finish for the caller to receive it.
                setResult(RESULT_OK, data);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class, so it can build Intents from the enclosing activity and start activities on
     * it; type and title are fixed per row when it is constructed.
     */
    private class XinTianOnClickListener implements View.OnClickListener {
        private String title = "";
        private String type = "";

        public XinTianOnClickListener(String type, String title) {
            super();
            this.type = type;
            this.title = title;
        }

        @Override
        public void onClick(View arg0) {
            try {
                // Login is checked on every tap rather than at setup, so a row works as soon as
                // the user has logged in. Login is started without a result, so after logging in
                // the user must tap the row again.
                if (!AccountManager.isLogin()) {
                    Intent intent = new Intent(XinTianPayActivity.this, Login.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(XinTianPayActivity.this, WebViewXinTianActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", XinTianPayUtil.parseUrl(type));
                    startActivityForResult(intent, 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
