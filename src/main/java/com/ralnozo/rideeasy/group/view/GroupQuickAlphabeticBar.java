package com.ralnozo.rideeasy.group.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralnozo.rideeasy.contacts.view.QuickAlphabeticBar;

/**
 * The letter bar of the list of members to pick (see QuickAlphabeticBar).
 */
public class GroupQuickAlphabeticBar extends QuickAlphabeticBar {

    public GroupQuickAlphabeticBar(Context context) {
        super(context);
    }

    public GroupQuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupQuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
