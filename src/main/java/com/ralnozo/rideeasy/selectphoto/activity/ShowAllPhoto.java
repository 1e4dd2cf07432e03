/*
 * Shows one folder's photos in a grid where the user checks images into the shared
 * Bimp.tempSelectBitmap list, capped at maxCount. Tapping an image opens GalleryActivity at that
 * position, and the preview button opens it with only the selection. Both launches use request
 * code 10, and a RESULT_OK from that screen closes this one with RESULT_OK too. isShowOkBt
 * switches the OK and preview buttons between enabled and disabled based on whether the selection
 * is empty. It runs at creation, after each toggle, on restart and on resume. A receiver
 * registered in init and unregistered in onDestroy refreshes the grid on "data.broadcast.action".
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
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.selectphoto.util.Res;

import java.util.ArrayList;

/**
 * 这个是用于进行图片浏览时的界面
 *
 */
public class ShowAllPhoto extends BaseActivity {
    private Context mContext;
    /**
     * 完成按钮
     */
    private ImageView okButton;
    /**
     * 返回按钮
     */
    private ImageView back;
    /**
     * 预览按钮
     */
    private ImageView preview;
    /**
     * 标题
     */
    private TextView headTitle;
    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    /**
     * Static, so the grid shows whatever this shared list holds. notifyDataSetChanged picks up
     * later changes to it.
     */
    public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
    private ProgressBar progressBar;
    private Intent intent;
    /**
     * Not used here. It is only forwarded to GalleryActivity, with -1 as the default.
     */
    private int contentPosition;

    /**
     * Cap on the shared selection size, read from the "maxCount" extra with 9 as the default.
     */
    public int maxCount = 9;
    private boolean isHideOriginal = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_show_all_photo);
        isHideOriginal = getIntent().getBooleanExtra("isHideOriginal", false);
        contentPosition = getIntent().getIntExtra("contentPosition", -1);
        maxCount = getIntent().getIntExtra("maxCount", 9);
        mContext = this;
        back = (ImageView) findViewById(R.id.showallphoto_back);
        preview = (ImageView) findViewById(R.id.preview);
        okButton = (ImageView) findViewById(R.id.ok_button);
        headTitle = (TextView) findViewById(R.id.showallphoto_headtitle);
        // This is the activity's own launch intent. The listeners later call setClass on it to
        // open GalleryActivity, so its existing extras, such as folderName, go along.
        intent = getIntent();
        String folderName = intent.getStringExtra("folderName");
        headTitle.setText(folderName);
        back.setOnClickListener(new BackListener(intent));
        preview.setOnClickListener(new PreviewListener());
        // init registers the broadcast receiver, and onDestroy must unregister it.
        init();
        initListener();
        isShowOkBt();
    }
    private void init() {
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        registerReceiver(broadcastReceiver, filter);
        progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
        progressBar.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
        gridImageAdapter = new AlbumGridViewAdapter(ShowAllPhoto.this, dataList,
                Bimp.tempSelectBitmap,false);
        gridView.setAdapter(gridImageAdapter);
    }
    private void initListener() {

        gridImageAdapter
                .setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

                    public void onItemClick(ToggleButton toggleButton,
                                            int position, boolean isChecked,
                                            Button chooseBt) {
                        // isChecked is the state before the tap: true means remove, false means
                        // add. This first branch only unchecks the view when the selection has
                        // grown past maxCount.
                        if (Bimp.tempSelectBitmap.size() > maxCount
                                && isChecked) {
                            chooseBt.setBackgroundResource(R.drawable.group_unselect);
                            toggleButton.setChecked(false);
                            Toast.makeText(ShowAllPhoto.this,Res.getString("only_choose_num"),200).show();
                            return;
                        }
                        if (isChecked) {
                            chooseBt.setBackgroundResource(R.drawable.group_unselect);
                            Bimp.tempSelectBitmap.remove(dataList.get(position));
                            toggleButton.setChecked(false);
                        } else {
                            // Adding stops at the cap: with maxCount 9 and 9 selected, only the
                            // toast is shown.
                            if (Bimp.tempSelectBitmap.size() < maxCount) {
                                chooseBt.setBackgroundResource(R.drawable.group_select);
                                Bimp.tempSelectBitmap.add(dataList.get(position));
                                toggleButton.setChecked(true);
                            } else {
                                Toast.makeText(ShowAllPhoto.this,Res.getString("only_choose_num"),200).show();
                            }
                        }
                        // The selection may have changed, so the OK and preview buttons are
                        // refreshed.
                        isShowOkBt();
                    }

                    public void onItemClickImg(ImageView image, int position,
                                               ToggleButton chooseBt) {
                        // isShowSelect false makes the gallery show the whole folder, starting at
                        // the tapped position.
                        intent.setClass(ShowAllPhoto.this, GalleryActivity.class);
                        intent.putExtra("isHideOriginal", isHideOriginal);
                        intent.putExtra("isShowSelect", false);
                        intent.putExtra("position", position);
                        intent.putExtra("contentPosition", contentPosition);
                        intent.putExtra("maxCount", maxCount);
                        startActivityForResult(intent, 10);
                    }

                });

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabling the button first blocks a second tap while the activity is finishing.
                okButton.setClickable(false);
                setResult(RESULT_OK);
                finish();
            }
        });

    }


    /**
     * The button state depends only on whether the shared selection is empty. An empty selection
     * disables both buttons and shows the unable icons.
     */
    public void isShowOkBt() {
        if (Bimp.tempSelectBitmap.size() > 0) {
            preview.setPressed(true);
            okButton.setPressed(true);
            preview.setClickable(true);
            okButton.setClickable(true);
            okButton.setImageResource(R.drawable.album_ok_able);
            preview.setImageResource(R.drawable.album_preview_able);
        } else {
            preview.setPressed(false);
            preview.setClickable(false);
            okButton.setPressed(false);
            okButton.setClickable(false);
            okButton.setImageResource(R.drawable.album_ok_unable);
            preview.setImageResource(R.drawable.album_preview_unable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the grid so check states follow changes made elsewhere to the shared lists.
            gridImageAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onRestart() {
        isShowOkBt();
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The gallery confirmed, so this screen passes RESULT_OK up and closes.
                case 10:
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the grid and buttons when returning from GalleryActivity, where the selection
        // may have changed. Any error is printed so that super.onResume still runs.
        try {
            if (gridImageAdapter != null) {
                gridImageAdapter.notifyDataSetChanged();
            }
            isShowOkBt();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    private class CancelListener implements View.OnClickListener {// 取消按钮的监听器
        public void onClick(View v) {
            finish();
        }

    }

    private class BackListener implements View.OnClickListener {// 返回按钮监听器
        Intent intent;

        public BackListener(Intent intent) {
            this.intent = intent;
        }

        public void onClick(View v) {
            finish();
        }

    }

    private class PreviewListener implements View.OnClickListener {// 预览按钮监听器

        public PreviewListener() {
        }

        public void onClick(View v) {
            // This guard matches isShowOkBt, which also makes the button unclickable when the
            // selection is empty.
            if (Bimp.tempSelectBitmap.size() > 0) {
                intent.setClass(ShowAllPhoto.this, GalleryActivity.class);
                intent.putExtra("isHideOriginal", isHideOriginal);
                intent.putExtra("isShowSelect", true);
                // The preview starts at the first selected image and shows only the selection.
                intent.putExtra("position", 0);
                intent.putExtra("contentPosition", contentPosition);
                intent.putExtra("maxCount", maxCount);
                startActivityForResult(intent, 10);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // the receiver registered in onCreate
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
