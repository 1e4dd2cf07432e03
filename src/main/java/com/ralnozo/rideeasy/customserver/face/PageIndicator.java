package com.ralnozo.rideeasy.customserver.face;

import android.support.v4.view.ViewPager;

/**
 * 翻页指示器接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
    /**
     * 绑定ViewPager
     */
    void setViewPager(ViewPager view);
    
    /**
     * 绑定ViewPager并指定初始位置
     */
    void setViewPager(ViewPager view, int initialPosition);
    
    /**
     * 设置当前项目
     */
    void setCurrentItem(int item);
    
    /*
     * 监听页面变更
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    /**
     * 通知数据已变更
     */
    void notifyDataSetChanged();

}
