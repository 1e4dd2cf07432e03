/*
 * A letter bar for the friend list that adds nothing to QuickAlphabeticBar. The three constructors
 * pass straight through, so it can be built in code or inflated from a layout.
 */
package com.ralnozo.rideeasy.friend.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralnozo.rideeasy.contacts.view.QuickAlphabeticBar;

/**
 * The letter bar of the list of friends (see QuickAlphabeticBar).
 */
public class FriendQuickAlphabeticBar extends QuickAlphabeticBar {

    public FriendQuickAlphabeticBar(Context context) {
        super(context);
    }

    public FriendQuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendQuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
