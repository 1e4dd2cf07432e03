/*
 * A RelativeLayout with no added behaviour: each of its three constructors only calls the matching
 * parent constructor, so it inflates from layout XML just like its parent.
 */
package com.ralnozo.rideeasy.customserver.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 语音通话的背景区域（显示对方头像）
 */
public class RelativeLayoutView extends RelativeLayout {
    public RelativeLayoutView(Context context) {
        super(context);
    }

    public RelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
