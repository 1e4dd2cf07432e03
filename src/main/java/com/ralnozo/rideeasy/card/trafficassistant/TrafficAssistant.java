/*
 * Shows a menu screen titled 交通助手 that checks the session when it is created and opens the gas
 * station list or the 4S shop search.
 */
package com.ralnozo.rideeasy.card.trafficassistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

public class TrafficAssistant extends BaseActivity {

	Button backButton;

	View.OnClickListener backClickListener = new AssistantBackClick(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.traffic_assistants_page_indexs);

        // The session is checked once the layout is set and before the back button is wired.
        AppSession.checkSession(this);

		backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(this.backClickListener);
		((TextView) findViewById(R.id.titleText)).setText("交通助手");
	}

	/**
	 * The public, single-View signature fits a layout's android:onClick attribute, and the View
	 * argument is not used.
	 */
	public void clickListener1(View paramView) {
		Intent localIntent = new Intent(this,GasStationListActivity.class);
		startActivity(localIntent);
	}

	public void clickListener2(View paramView) {
		Intent localIntent = new Intent(this, CarServerFourSActivity.class);
		startActivity(localIntent);
	}

}
