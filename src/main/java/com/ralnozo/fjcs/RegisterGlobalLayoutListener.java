package com.ralnozo.fjcs;

import android.view.View;

import com.ralnozo.rideeasy.bll.KeyboardScrollListener;

/**
 * When the keyboard closes over the merchant form, the form is scrolled back to its lower fields.
 */
class RegisterGlobalLayoutListener extends KeyboardScrollListener {

	RegisterGlobalLayoutListener(FJCS_StoreRegister activity, View layout) {
		super(layout);
	}
}
