/*
 * Shows a share panel that lets a logged-in user send a fixed link with a title, summary and icon
 * to a WeChat chat, the WeChat timeline, QQ, Qzone, or any app that accepts plain text. onCreate
 * finishes at once for logged-out users. Otherwise it creates the WeChat and QQ SDK handles and
 * wires each panel button to its share method. WeChat shares are sent on the calling thread and
 * close the activity right away. QQ and Qzone shares run on worker threads and report to one
 * shared listener, which shows a toast and finishes. onActivityResult passes results on to the QQ
 * SDK instance.
 */
package com.ralnozo.rideeasy.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class wx_fx extends BaseActivity {

    /**
     * Created and registered only on the logged-in path, so fnxiang relies on onCreate having got
     * that far.
     */
    private IWXAPI wxApi;
    /**
     * Stays null when the activity finished early for a logged-out user, which is why
     * onActivityResult checks it.
     */
    private Tencent mTencent;
    /**
     * A single instance serves both the QQ and the Qzone shares.
     */
    private BaseUiListener baseUiListener = new BaseUiListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wx_fx);

        // Logged-out users get nothing: the activity finishes before any SDK handle or button is
        // set up.
        if (!AccountManager.isLogin()) {
            finish();
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            wxApi.registerApp("YOUR_WX_APP_ID");

            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

            RelativeLayout RelativeLayoutSelect = (RelativeLayout) findViewById(R.id.RelativeLayoutSelect);
            // Consumes clicks on the panel so they don't reach onTouchEvent and close the activity
            RelativeLayoutSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The chat and timeline buttons pass 0 and 1, and fnxiang picks the scene from that
            // number.
            findViewById(R.id.bnthy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fnxiang(0);
                }
            });
            findViewById(R.id.bntpyq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fnxiang(1);
                }
            });
            findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareToQQ();
                }
            });
            findViewById(R.id.share_qq_qzone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareToQzone();
                }
            });
            findViewById(R.id.share_more_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareToMore();
                }
            });
            findViewById(R.id.wx_fx_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself, because no view consumed it, closes the
        // panel; returning true marks the event as handled.
        finish();
        return true;
    }

    private void shareToMore() {
        // The link goes on its own line after the content text, so apps that receive the text get
        // both in one string.
        String share_text = getResources().getString(R.string.wx_fx_content) + "\nhttp://wap.share.example/";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_text);
        sendIntent.setType("text/plain");
        // Unlike the other share paths, this one leaves the panel open after handing off the
        // intent.
        startActivity(sendIntent);
    }

    private void shareToQQ() {
        // Any exception here is only printed, so the listener is never called and the user sees no
        // toast.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);
                    params.putString("title", getResources().getString(R.string.wx_fx_title));
                    params.putString("summary", getResources().getString(R.string.wx_fx_content));
                    params.putString("targetUrl", "http://wap.share.example/");
                    params.putString("imageUrl", "http://api.share.example/images/ic_launcher_wx.png");

                    mTencent.shareToQQ(wx_fx.this, params, baseUiListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void shareToQzone() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);
                    params.putString("title", getResources().getString(R.string.wx_fx_title));
                    params.putString("summary", getResources().getString(R.string.wx_fx_content));
                    params.putString("targetUrl", "http://wap.share.example/");
                    // Qzone takes the image as a list of URLs, while shareToQQ passes a single
                    // string under the same key.
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add("http://api.share.example/images/ic_launcher_wx.png");
                    params.putStringArrayList("imageUrl", imageUrls);

                    mTencent.shareToQzone(wx_fx.this, params, baseUiListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    // pp == 0 shares to a WeChat chat, otherwise to the WeChat timeline
    private void fnxiang(int pp) {

        WXWebpageObject webpage = new WXWebpageObject();
        // Both branches set the same URL, so chat and timeline shares point to one page.
        if (pp == 0) {
            webpage.webpageUrl = "http://wap.share.example/";
        } else {
            webpage.webpageUrl = "http://wap.share.example/";
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getResources().getString(R.string.wx_fx_title);
        // For a chat (pp 0) the title is the title string. For the timeline the title becomes the
        // content string. The description is the content string in both cases.
        if (pp != 0) {
            msg.title = getResources().getString(R.string.wx_fx_content);
        }
        msg.description = getResources().getString(R.string.wx_fx_content);
        // The thumbnail is decoded from the resource again on every call.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_wx);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the current time in milliseconds as text, for example 123456789
        // becomes "123456789", so two sends in the same millisecond get the same tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = pp == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
        // The activity closes straight after sendReq; nothing here waits for the result of the
        // request.
        finish();
    }

    /**
     * Each callback shows a toast and then finishes, so the panel closes after a QQ or Qzone share
     * whether it succeeded, failed or was cancelled.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            showToastOnActivity("发送成功");
            finish();
        }

        @Override
        public void onError(UiError e) {
            showToastOnActivity("发送被拒绝");
            finish();
        }

        @Override
        public void onCancel() {
            showToastOnActivity("发送取消");
            finish();
        }
    }
}
