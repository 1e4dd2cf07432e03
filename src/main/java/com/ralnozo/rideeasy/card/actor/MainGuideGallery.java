/*
 * Carousel gallery that turns each fling into a one-item step by sending itself a direction key.
 * After each step it schedules a GalleryScrollTask three seconds later on a single Timer, created
 * on first use. Scrolling by hand switches off the refresh task of the Main activity given through
 * setImageActivity, so that setter must run before the first scroll.
 */
package com.ralnozo.rideeasy.card.actor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.ralnozo.bll.CarouselData;
import com.ralnozo.rideeasy.Main;

import java.util.Timer;

//轮播gallery
public class MainGuideGallery extends Gallery {
	Main imageActivity; 
	private Timer timer;
public MainGuideGallery(Context context) {
    super(context);
}
 
public MainGuideGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
}
 
public MainGuideGallery(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
}
 
public void setImageActivity(Main imageActivity) {
	
    this.imageActivity = imageActivity;
 
}
 
@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
 
    int kEvent;
    // A fling whose finger moves right (end x greater than start x) is sent as DPAD_LEFT and shows
    // the previous item; any other fling steps to the next item.
    if(isForwardFling(e1, e2)){
        kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
    }
    else{
        kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
    }
    onKeyDown(kEvent, null);
    // Landing on position 0 jumps to the position equal to the carousel item count; with 5 items
    // that is position 5.
    if(this.getSelectedItemPosition() == 0){
        setSelection(CarouselData.getItems().size());
    }
    if(timer == null){
        timer = new Timer();
    }
    timer.schedule(new GalleryScrollTask(this),3000);
    return true;
}
 
private boolean isForwardFling(MotionEvent e1, MotionEvent e2){
    return (e2.getX() > e1.getX());
}
@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
    // Throws if setImageActivity has not been called yet.
    imageActivity.refreshTask.active = false;
    return super.onScroll(e1, e2, distanceX, distanceY);
}
 
}
