/*
 * A yellow-pages results screen that loads a server search page from the type, skip and name
 * extras and lets the user search again by typing or by voice. The page calls back through "wbn":
 * YellowPageMemID collects an entry for a logged-in user or opens Login, StoreEvaluate opens the
 * store review screen, and Alert_QX_QR_A shows a dialog. The speech recognizer is created in
 * onCreate and configured afresh on each startVoiceInput call. Search and voice clicks go to
 * listener objects that hold this activity.
 */
package com.ralnozo.dzhy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.lifeassistant.DZHY_StoreEvaluate;

/**
 * 电子黄页
 */
public class DZHY_ComList extends BaseActivity
{
    Button backButton;// 返回按钮

    private WebView webView;
    EditText searchEditText;
    private Button searchButton;
    private Button voiceButton;
    // 语音识别对象
    private com.iflytek.e.b speechRecognizer;

    RelativeLayout resultLayout;

    Handler handler = new ComListHandler(this);

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dzhy_comlist);
        speechRecognizer = new com.iflytek.e.b(this, "appid=YOUR_APP_ID");

        searchButton = (Button) findViewById(R.id.dzhy_comlist_default_searchbutton);
        voiceButton = (Button) findViewById(R.id.dzhy_comlist_default_voicebutton);
        searchEditText = (EditText) findViewById(R.id.dzhy_comlist_default_searchtext);

        searchButton.setOnClickListener(new ComListSearchClickListener(this));

        voiceButton.setOnClickListener(new ComListVoiceClickListener(this));

        // 返回按钮
        backButton = (Button) findViewById(R.id.main_title_back);
        backButton.setOnClickListener(backClickListener);

        // The intent must carry extras, or this dereference fails. A missing search_skip reads as
        // 0.
        Bundle bundle = this.getIntent().getExtras();
        final int search_skip = bundle.getInt("search_skip");
        final String type = bundle.getString("type");
        final String name = bundle.getString("name");

        resultLayout = (RelativeLayout) findViewById(R.id.main_title_map);
        resultLayout.setOnClickListener(new ComListMapClickListener(this));

        // 载入网页
        webView = (WebView) findViewById(R.id.mainWebView);
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);//设置WebView属性，能够执行Javascript脚本

        // Replaced by ComListChromeClient below, since only the last client set is in effect.
        webView.setWebChromeClient(new WebChromeClient());
        
        // 加载需要显示的网页
        webView.loadUrl(Conn.CCY_URL + "Mall/YellowPageResult?" + "msg=" + Uri.encode(type) + "&skip=" + search_skip + "&name=" + Uri.encode(name));
        webView.addJavascriptInterface(this, "wbn");
        
        webView.setWebChromeClient(new ComListChromeClient(this));
    }

    /**
     * 正则替换
     */
	public String format(String params)
    {
        // Removes each character listed in the bracket class wherever it appears, including
        // full-width Chinese punctuation. The final hyphen in the class is a literal character.
        String str = params.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
        return str;
    }

    /**
     * 开启语音识别
     */
    final void startVoiceInput()
    {
        String grammarType = "sms";
        String grammarValue = null;

        speechRecognizer.a(grammarType, grammarValue, null);
        speechRecognizer.a(com.iflytek.d.c.rate16k);

        // 存储听写结果
        final StringBuilder stringBuilder = new StringBuilder();

        // 识别结果监听
        speechRecognizer.a(new ComListRecognizerListener(this, stringBuilder));

        // The box is emptied before the recognizer dialog shows.
        searchEditText.setText("");
        speechRecognizer.show();
    }

    View.OnClickListener backClickListener = new ComListBackClickListener(this);

    /**
     * 进行黄页查询
     */
    public void YellowPageQuery()
    {
        // Shows the title's map layout before the new search loads.
        resultLayout.setVisibility(View.VISIBLE);
        
        // Sends the typed text as it stands, without passing it through format, with skip 0 and an
        // empty name.
        webView.loadUrl(Conn.CCY_URL + "Mall/YellowPageResult?" + "msg=" + Uri.encode(searchEditText.getText().toString()) + "&skip=" + 0 + "&name=");
    }

    /**
     * 黄页收藏
     */
    @JavascriptInterface
    public void YellowPageMemID(final int ID)
    {
        // For a logged-in user, the page's YellowPageColl function is called with the entry ID,
        // member id and nickname. Otherwise the Login screen opens.
        if (AccountManager.isLogin())
        {
            // Bridge calls arrive off the UI thread, where the WebView may not be called.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript: YellowPageColl(" + ID + "," + AccountManager.getLoginUser().getMem_ID() + ",'" + AccountManager.getLoginUser().getNickName() + "')");
                }
            });
        }
        else
        {
            startActivity(new Intent(DZHY_ComList.this, Login.class));
        }
    }

    /**
     * 商户评论
     */
    @JavascriptInterface
    public void StoreEvaluate(String storeName, int storeID)
    {
        // Any exception from building or starting the intent is caught and dropped, and the page
        // is not told.
        try
        {
            Bundle bundle = new Bundle();
            bundle.putInt("ID", storeID);
            bundle.putString("Name", storeName);
            // Type is always 1 when the review screen is opened from this list.
            bundle.putInt("Type", 1);
            Intent intent = new Intent();
            intent.setClass(DZHY_ComList.this, DZHY_StoreEvaluate.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * 标准对话框
     */
    @JavascriptInterface
    public void Alert_QX_QR_A(final String caption)
    {
       // Shows the caption through the Alert helper, on the bridge thread that the page's call
       // arrives on.
       Alert.Alert_QR(this,caption);
    }
}
