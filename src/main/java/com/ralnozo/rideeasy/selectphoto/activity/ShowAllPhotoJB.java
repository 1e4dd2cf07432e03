/*
 * Shows one album's images in a grid and lets the user pick some into the shared static
 * Bimp_jubao.tempSelectBitmap list, capped by PublicWay.num. The grid reads the static dataList,
 * which this activity never fills itself. The adapter is refreshed on resume and whenever the
 * "data.broadcast.action" broadcast arrives. Tapping a thumbnail or the preview button reuses the
 * launching Intent to open GalleryJuBaoActivity under request code 10. isShowOkBt enables preview
 * and done only while something is selected, and either done or an OK return from the gallery
 * finishes with RESULT_OK.
 */
package com.ralnozo.rideeasy.selectphoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.selectphoto.adapter.AlbumGridViewAdapter;
import com.ralnozo.rideeasy.selectphoto.util.Bimp_jubao;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.selectphoto.util.PublicWay;
import com.ralnozo.rideeasy.selectphoto.util.Res;

import java.util.ArrayList;

/**
 * 选择相册中的图片
 */
public class ShowAllPhotoJB extends BaseActivity {
    private GridView gridView;//gridview
    private AlbumGridViewAdapter gridImageAdapter;//gridview的adapter
    private ImageView album_ok_unable;//完成按钮
    private ImageView back;//返回键
    private ImageView preview;//预览
    /**
     * The launching Intent, later reused with its original extras such as folderName still
     * attached to start the gallery.
     */
    private Intent intent;//应用程序间传递的价值Intent
    private Context mContext;//上下文
    private TextView headTitle;
    private ProgressBar progressBar;
    /**
     * Position supplied by the caller, -1 when absent; forwarded to the gallery only from
     * thumbnail taps.
     */
    private int contentPosition;
    /**
     * 当前相册中的图片列表
     */
    public static ArrayList<ImageItem> dataList=new ArrayList<ImageItem>();
    //==== 设置同时发多个图片======/
    public  int maxCount= 6;
    /**
     * Read from the launching Intent and passed through unchanged to every gallery launch.
     */
    private boolean isHideOriginal = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.plugin_camera_show_all_photo);


        isHideOriginal = getIntent().getBooleanExtra("isHideOriginal", false);

        contentPosition = getIntent().getIntExtra("contentPosition",-1);

        mContext = this;
        back=(ImageView) findViewById(R.id.showallphoto_back);
        preview=(ImageView) findViewById(R.id.preview);
        album_ok_unable=(ImageView) findViewById(R.id.ok_button);
        headTitle = (TextView)findViewById(R.id.showallphoto_headtitle);
        intent=getIntent();
        String folderName = intent.getStringExtra("folderName");
        headTitle.setText(folderName);
        back.setOnClickListener(new BackListener(intent));
        preview.setOnClickListener(new PreviewListener());
        // init must run before initListener, because the listener is attached to the adapter that
        // init creates.
        init();//初始化
        initListener();
        //是否显示下一步
        isShowOkBt();
    }

    // 刷新图片列表
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for the registered action and redraws the cells, so changes
            // made elsewhere to dataList or the selection become visible.
            gridImageAdapter.notifyDataSetChanged();
        }
    };

    private void init()
    {
        // Unregistered in onDestroy; senders must use exactly this action string for the grid to
        // refresh.
        IntentFilter filter= new IntentFilter("data.broadcast.action");
        registerReceiver(this.broadcastReceiver, filter);
        progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
        progressBar.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
        // The adapter is handed the shared selection list itself, so cells already chosen on
        // another screen show as selected.
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp_jubao.tempSelectBitmap,true);
        gridView.setAdapter(gridImageAdapter);
    }


    /**
     * 图片选择、图片点击和完成按钮的监听
     */
    private void initListener() {
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            //点击选择图片，加入或移出已选列表
            @Override
            public void onItemClick(final ToggleButton toggleButton,
                                    int position, boolean isChecked, Button chooseBt) {
                // isChecked is the cell's state before this tap, so true means the tap deselects.
                // This guard fires only when the list already holds more than PublicWay.num items;
                // it unchecks the cell and shows a toast but leaves the list unchanged.
                if (Bimp_jubao.tempSelectBitmap.size() > PublicWay.num && isChecked) {
                    chooseBt.setBackgroundResource(R.drawable.group_unselect);
                    toggleButton.setChecked(false);
                    Toast.makeText(ShowAllPhotoJB.this, Res.getString("only_choose_num"),
                            200).show();
                    return;
                }

                if (isChecked) {
                    chooseBt.setBackgroundResource(R.drawable.group_unselect);
                    Bimp_jubao.tempSelectBitmap.remove(dataList.get(position));
                    toggleButton.setChecked(false);
                } else {
                    // With num = 9 and 8 selected, an unselected tap adds the ninth. With 9
                    // selected, the next unselected tap only shows a toast, while tapping a
                    // selected cell still removes it because 9 > 9 is false.
                    if (Bimp_jubao.tempSelectBitmap.size() < PublicWay.num) {
                        chooseBt.setBackgroundResource(R.drawable.group_select);
                        Bimp_jubao.tempSelectBitmap.add(dataList.get(position));
                        toggleButton.setChecked(true);
                    } else {
                        Toast.makeText(ShowAllPhotoJB.this, Res.getString("only_choose_num"),
                                200).show();
                    }

                }
                // Re-run after every tap so that preview and done follow the list as it becomes
                // empty or non-empty.
                isShowOkBt();
            }

            @Override
            public void onItemClickImg(ImageView imageView, int position,
                                       ToggleButton toggleButton) {
                // Opens the gallery at the tapped index with isShowSelect false; the result
                // returns in onActivityResult under request code 10.
                intent.putExtra("isHideOriginal", isHideOriginal);
                intent.putExtra("isShowSelect", false);
                intent.putExtra("position", position);
                intent.putExtra("maxCount", maxCount);

                intent.putExtra("contentPosition",contentPosition);

                intent.setClass(ShowAllPhotoJB.this, GalleryJuBaoActivity.class);
                startActivityForResult(intent, 10);
            }
        });

        album_ok_unable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //设置为不再可点
                album_ok_unable.setClickable(false);

                // Disabling the button just above stops a quick second tap from running this
                // again. RESULT_OK is the whole result, and the picked items stay in the static
                // tempSelectBitmap list.
                setResult(RESULT_OK);
                finish();

            }
        });
    }


    // 完成按钮的显示
    public void isShowOkBt() {
        // Pressed state serves as the visual enabled cue and clickable blocks taps, so with an
        // empty selection preview and done both go inert.
        if (Bimp_jubao.tempSelectBitmap.size() > 0) {
            preview.setPressed(true);
            album_ok_unable.setPressed(true);
            preview.setClickable(true);
            album_ok_unable.setClickable(true);
        } else {
            preview.setPressed(false);
            preview.setClickable(false);
            album_ok_unable.setPressed(false);
            album_ok_unable.setClickable(false);
        }
    }
    /**
     * 取消按钮的点击事件。
     *
     */
    private class CancelListener implements View.OnClickListener
    {//取消按钮的监听
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 返回按钮的点击事件。
     *
     * @ClassName: BackListener
     */
    private class BackListener implements View.OnClickListener
    {// 返回按钮监听
        Intent intent;
        public BackListener(Intent intent){
            this.intent=intent;
        }
        public void onClick(View v) {
            // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
            finish();
        }
    }

    /**
     * 预览按钮的点击事件。
     *
     * @ClassName: PreviewListener
     */
    private class PreviewListener implements View.OnClickListener
    {//预览按钮的监听

        public void onClick(View v) {

            // Opens the gallery at index 0 with isShowSelect true. contentPosition is not set
            // here, so the Intent carries whatever value it already holds, from the caller or from
            // an earlier thumbnail tap.
            if (Bimp_jubao.tempSelectBitmap.size() > 0) {
                intent.putExtra("isHideOriginal", isHideOriginal);
                intent.putExtra("isShowSelect", true);
                intent.putExtra("position", 0);
                intent.putExtra("maxCount", maxCount);
                intent.setClass(ShowAllPhotoJB.this,GalleryJuBaoActivity.class);
                startActivityForResult(intent, 10);

            }

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The selection may have changed on another screen, so the button state is recomputed on
        // return.
        isShowOkBt();
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 10:
                    // Finishes only if done is still enabled, that is, the last isShowOkBt call
                    // saw a non-empty selection. An OK from the gallery with nothing selected
                    // keeps this screen open.
                    if(album_ok_unable.isClickable())
                    {
                       setResult(RESULT_OK);
                        finish();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 返回界面时刷新图片列表和完成按钮
     */
    @Override
    protected void onResume() {

        // Any error while refreshing is printed and swallowed so that super.onResume still runs;
        // the framework throws if an activity skips it.
        try {
            if(gridImageAdapter!=null){
                gridImageAdapter.notifyDataSetChanged();
            }
            isShowOkBt();
        }catch(Throwable ex){
            ex.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // the receiver registered in onCreate
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
