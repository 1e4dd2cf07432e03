/*
 * A Gallery in which each fling moves by exactly one item, by simulating a D-pad key press.
 * Reaching position 0 makes it jump to the position equal to the image count, and each fling
 * schedules a timer task for 3 s later. Any scroll turns off the auto-scroll flag of the
 * BusGuideActivity passed to setImageActivity.
 */
package com.ralnozo.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.ralnozo.bus.BusGuideActivity;
import com.ralnozo.bus.BusGuideImages;

import java.util.Timer;

public class BusGuideGallery extends Gallery
{
    /**
     * Must be set through setImageActivity before the user scrolls, because onScroll dereferences
     * it.
     */
    BusGuideActivity imageListener;
    
    public BusGuideGallery(Context context)
    {
        super(context);
    }
    
    public BusGuideGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public BusGuideGallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public void setImageActivity(BusGuideActivity activity)
    {
        imageListener = activity;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        int kerCode;// 导航控制
        
        // A fling to the right maps to DPAD_LEFT, which moves to the previous item. The velocities
        // are ignored.
        if (isFlingRight(e1, e2))
            kerCode = KeyEvent.KEYCODE_DPAD_LEFT;// 此控制为往左导航
        else
            kerCode = KeyEvent.KEYCODE_DPAD_RIGHT;// 此控制是往右导航
            
        onKeyDown(kerCode, null);// 模拟导航操作
        
        // For example, with 5 images, arriving at position 0 jumps the selection to position 5.
        if (this.getSelectedItemPosition() == 0)
        {
            this.setSelection(BusGuideImages.getList().size());
        }
        
        // Each fling makes a new Timer, whose task runs on that timer's own thread after 3000 ms.
        Timer timer = new Timer();
        timer.schedule(new BusGuideGalleryTimerTask(this), 3000);
        // Returning true consumes the fling, so Gallery's own fling handling never runs.
        return true;
    }
    
    private boolean isFlingRight(MotionEvent e1, MotionEvent e2)
    {
        // Equal x positions count as not to the right, so they lead to DPAD_RIGHT.
        if (e2.getX() > e1.getX())// 此时是往右划
            return true;
        return false;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        imageListener.autoScroll.enabled = false;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
