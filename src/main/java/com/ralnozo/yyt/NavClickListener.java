package com.ralnozo.yyt;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.R;

/**
 * The business hall's menu and its figures: the data figure opens the data packages, the others
 * the business hall's page of what they name.
 */
class NavClickListener implements View.OnClickListener {
	private final FragmentYYT activity;

	NavClickListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textGB:
			activity.startActivity(new Intent(activity, YYT_liuliang.class));
			break;
		case R.id.navChargeButton:
			activity.openYytYYY("Charge");
			break;
		case R.id.navExtraDataSettingsButton:
			activity.openYytYYY("ExtraFlows");
			break;
		case R.id.navHtsjButton:
			activity.openYytYYY("ContractPhone");
			break;
		case R.id.navHeyuesjButton:
			activity.openYytYYY("ContractPlan");
			break;
		case R.id.textMoney:
			activity.openYytYYY("Balance");
			break;
		case R.id.textPhoneLength:
			activity.openYytYYY("Minutes");
			break;
		case R.id.navDhmd:
			activity.openYytYYY("CallDetail");
			break;
		case R.id.navHfmd:
			activity.openYytYYY("FeeDetail");
			break;
		default:
			break;
		}
	}
}
