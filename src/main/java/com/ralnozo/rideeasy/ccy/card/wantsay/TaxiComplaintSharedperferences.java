/*
 * Stores one boolean under the key "IsClick" in a preference file named "TaxiComplaint", reading
 * and writing it through the helper's getBooleanData and putData with the application instance as
 * context.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay;

import com.ralnozo.rideeasy.bll.IMApplication;
import com.ralnozo.rideeasy.util.sharedpreferences.SharedPreferencesHelper;

public class TaxiComplaintSharedperferences extends SharedPreferencesHelper{

	private static final String FILE_NAME = "TaxiComplaint";
	private final String ISCLICKABLE ="IsClick";
	public TaxiComplaintSharedperferences() {
		super(IMApplication.getInstance(), FILE_NAME);
	}

	public boolean getClickAble() {
		return getBooleanData(ISCLICKABLE);
	}

	public void setClickAble(boolean IsClick) {

		putData(ISCLICKABLE, IsClick);
	}

}
