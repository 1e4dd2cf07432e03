/*
 * Shows images full screen in a swipeable pager and lets the user add or remove each one from the
 * shared selection list Bimp_jubao.tempSelectBitmap, which is capped at maxCount. onCreate reads
 * the intent extras first, then init fills dataList from one of three sources: the current
 * selection, one album's imageList, or every album merged and sorted newest first. One PhotoView
 * is built per dataList item and handed to MyPageAdapter, so a page index is also a dataList
 * index. Each page change goes through selectPage, which updates the title counter and the toggle
 * button from the shared selection, and DelListener edits that same list. The confirm button
 * finishes with RESULT_OK and the isSendOriginal flag.
 */
package com.ralnozo.rideeasy.selectphoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.selectphoto.util.Bimp_jubao;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.selectphoto.zoom.PhotoView;
import com.ralnozo.rideeasy.selectphoto.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 查看选择的图片
 */
public class GalleryJuBaoActivity extends BaseActivity {
    private Intent intent;
    RelativeLayout photo_relativeLayout;
    private TextView confirm_textview;
    private TextView select_textview;

    private ArrayList<ImageItem> dataList;
    /**
     * Index of the page on screen, kept in dataList order. selectPage sets it and DelListener
     * reads it to find the item to toggle.
     */
    private int location = 0;
    /**
     * A value of -1 means no single album was chosen, so init merges all albums.
     */
    private int contentPosition = -1;
    private ViewPagerFixed pager;
    private MyPageAdapter adapter;
    private BitmapCache bitmapCache;
    private ImageView back_bt;
    private TextView del_bt;
    private RelativeLayout bottom_layout;

    private boolean isShowSelect = false;
    private Context mContext;
    private TextView positionTextView;
    private ArrayList<PhotoView> listViews = null;

    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> drr = new ArrayList<String>();
    public List<String> del = new ArrayList<String>();
    private RelativeLayout select_relativelayout;
    private CheckBox select;
    /**
     * Flipped by the select_relativelayout row and returned to the caller when confirm is tapped.
     */
    private boolean isSendOriginal = false;
    private boolean isHideOriginal = false;
    /**
     * Upper bound on the size of the shared selection. DelListener refuses to add once the list
     * reaches it.
     */
    private int maxCount = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_gallery1);

        mContext = this;
        // These extras must be read before init runs, because init picks its data source from
        // isShowSelect and contentPosition.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        isHideOriginal = getIntent().getBooleanExtra("isHideOriginal", false);
        isShowSelect = getIntent().getBooleanExtra("isShowSelect", false);
        contentPosition = getIntent().getIntExtra("contentPosition", -1);

        init();
        bitmapCache = new BitmapCache(this);
        positionTextView = (TextView) findViewById(R.id.tv_title);
        back_bt = (ImageView) findViewById(R.id.gallery_back);
        del_bt = (TextView) findViewById(R.id.gallery_del);
        back_bt.setOnClickListener(new BackListener());
        del_bt.setOnClickListener(new DelListener());
        intent = getIntent();
        // Start page from the "position" extra. It is used as a dataList index, with 0 as the
        // default.
        location = intent.getIntExtra("position", 0);

        pager = (ViewPagerFixed) findViewById(R.id.gallery01);
        pager.setOnPageChangeListener(pageChangeListener);
        // If dataList is empty, initListViews never runs and listViews stays null, so the adapter
        // reports a count of 0.
        for (int i = 0; i < dataList.size(); i++) {
            initListViews(dataList.get(i).getImagePath());
        }
        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
        pager.setCurrentItem(location);
        // selectPage calls dataList.get(location), which would throw on an empty list, so it is
        // skipped in that case.
        if (!dataList.isEmpty()) {
            selectPage(location);
        }

        initView();
    }

    private void initView() {
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // Hiding the original option removes both the bottom bar and the per-image toggle button.
        if (isHideOriginal) {
            bottom_layout.setVisibility(View.GONE);
            del_bt.setVisibility(View.GONE);
        }
        select_relativelayout = (RelativeLayout) findViewById(R.id.select_relativelayout);
        select_relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap flips the flag: false becomes true with the group_select
                    // background, and a second tap returns it to false with group_unselect.
                    isSendOriginal = !isSendOriginal;
                    if (isSendOriginal) {
                        select.setBackgroundResource(R.drawable.group_select);
                    } else {
                        select.setBackgroundResource(R.drawable.group_unselect);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        select = (CheckBox) findViewById(R.id.select);
        select_textview = (TextView) findViewById(R.id.select_textview);
        confirm_textview = (TextView) findViewById(R.id.confirm_textview);
        confirm_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the flag travels back. The chosen images stay in the static
                    // Bimp_jubao.tempSelectBitmap list.
                    Intent intent = new Intent();
                    intent.putExtra("isSendOriginal", isSendOriginal);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void selectPage(int page) {
        location = page;
        // Page index 2 of 5 items gives the title "3/5".
        positionTextView.setText((location + 1) + "/" + dataList.size());
        ImageItem imageItem = dataList.get(location);
        // A selected item's button shows the total selection size, not its position. An unselected
        // item shows blank text with the del drawable.
        if (Bimp_jubao.tempSelectBitmap.contains(imageItem)) {
            del_bt.setText("" + Bimp_jubao.tempSelectBitmap.size());
            del_bt.setBackgroundResource(R.drawable.plugin_camera_add);
        } else {
            del_bt.setText("");
            del_bt.setBackgroundResource(R.drawable.plugin_camera_del);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Only page selection matters here. Any exception from selectPage is printed and the pager
        // keeps working.
        public void onPageSelected(int arg0) {
            try {
                selectPage(arg0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void initListViews(String imagePath) {
        // The list is created on the first call, so it stays null when there are no images.
        if (listViews == null)
            listViews = new ArrayList<PhotoView>();
        PhotoView img = new PhotoView(this);// 新建内容
        img.setBackgroundColor(0xff000000);// 设置背景
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));// 设置布局
        // Only the path is set here. The bitmap is loaded in instantiateItem through showImage
        // with the shared cache.
        img.setImageUrl(imagePath);// ImageView添加图片
        listViews.add(img);// 添加ImageView
    }

    private void init() {
        try {
            dataList = new ArrayList<ImageItem>();
            // The sources are checked in priority order: the selection preview first, then one
            // album, then all albums.
            if (isShowSelect) {
                dataList.addAll(Bimp_jubao.tempSelectBitmap);
            } else if (contentPosition >= 0) {
                // A single album keeps its own order. Only the merged list below is sorted.
                dataList.addAll(AlbumJBActivity.contentList.get(contentPosition).imageList);
            } else {
                for (int i = 0; i < AlbumJBActivity.contentList.size(); i++) {
                    dataList.addAll(AlbumJBActivity.contentList.get(i).imageList);
                }
                Collections.sort(dataList, comparator);
            }
        } catch (Exception e) {
            // On failure dataList keeps whatever was added before the exception and may be
            // partial.
            e.printStackTrace();
        }
    }

    /**
     * Sorts newest first. With lhs 100 and rhs 200 it returns 1, so 200 comes first.
     */
    private Comparator<ImageItem> comparator = new Comparator<ImageItem>() {

        @Override
        public int compare(ImageItem lhs, ImageItem rhs) {

            Integer temp1 = 0;
            try {
                // The arguments are reversed to sort descending. If conversion throws, temp1 stays
                // 0 and the pair compares as equal.
                temp1 = Long.valueOf(rhs.modifiedTime).compareTo(Long.valueOf(lhs.modifiedTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return temp1;
        }
    };

    private class BackListener implements View.OnClickListener {// 返回按钮添加的监听器

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class DelListener implements View.OnClickListener {// 删除按钮添加的监听器
        @Override
        public void onClick(View v) {
            // The toggle always acts on the item of the page currently shown.
            ImageItem imageItem = dataList.get(location);
            if (Bimp_jubao.tempSelectBitmap.contains(imageItem)) {
                Bimp_jubao.tempSelectBitmap.remove(imageItem);
                del_bt.setText("");
                del_bt.setBackgroundResource(R.drawable.plugin_camera_del);
            } else {
                // Removal is always allowed. Adding stops at the cap: with maxCount 9 and 9
                // already selected, a toast is shown and nothing is added.
                if (Bimp_jubao.tempSelectBitmap.size() >= maxCount) {
                    Toast.makeText(GalleryJuBaoActivity.this, getResources().getString(R.string.only_choose_num), Toast.LENGTH_SHORT).show();
                } else {
                    Bimp_jubao.tempSelectBitmap.add(imageItem);
                    del_bt.setText("" + Bimp_jubao.tempSelectBitmap.size());
                    del_bt.setBackgroundResource(R.drawable.plugin_camera_add);
                }
            }
        }

    }

    /**
     * Pages are the prebuilt PhotoViews. Each bitmap is loaded when its page is created and
     * recycled into bitmapCache when the page is destroyed.
     */
    class MyPageAdapter extends PagerAdapter {

        private ArrayList<PhotoView> listViews;

        /**
         * The count is cached at construction or in setListViews, so later changes to the list are
         * not seen until setListViews is called again.
         */
        private int size;

        public MyPageAdapter(ArrayList<PhotoView> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<PhotoView> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged call.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // Because size equals the page count, arg1 % size is arg1 itself. The view is removed
            // before its bitmap goes back to the cache.
            PhotoView photoView = listViews.get(arg1 % size);
            ((ViewPagerFixed) arg0).removeView(photoView);
            photoView.recycle(bitmapCache);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            try {
                // The view is added at child index 0. Any load error is swallowed, and the same
                // view is still returned as the page key.
                PhotoView photoView = listViews.get(arg1 % size);
                photoView.showImage(bitmapCache);
                ((ViewPagerFixed) arg0).addView(photoView, 0);
            } catch (Exception e) {
            }

            return listViews.get(arg1 % size);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the view itself.
            return arg0 == arg1;
        }
    }

    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                try {
                    String url = (String) params[0];
                    // The bitmap is applied only if the view's tag still matches the url passed as
                    // the first param, so a late result never lands on a view now showing another
                    // image.
                    if (url != null && url.equals((String) imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    };

}
