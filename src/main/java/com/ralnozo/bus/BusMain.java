/*
 * Entry screen of the bus section: it sets the title, shows a notice badge only while ActivityUtil
 * reports the notice unread, and each click handler opens one bus feature screen, with saved
 * collections limited to logged-in users.
 */
package com.ralnozo.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.WantSay;
import com.ralnozo.util.ActivityUtil;

/**
 * 公交Main
 */
@SuppressLint("CutPasteId")
public class BusMain extends BaseActivity {

	/** 返回按钮。 */
	private Button backButton;
	private ImageView noticeImage;

	View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bus_main);
		
		AppSession.initActivity(this);

		// 返回按钮设置。
		backButton = (Button) findViewById(R.id.bnt_back);
		backButton.setOnClickListener(buttonClickListener);
        
		// 图标。
		noticeImage = (ImageView) findViewById(R.id.iv_notice);
        
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("公交");
	}

	@Override
	protected void onResume() {
		try {
	        // Checked on every resume, not only at creation, so a change in the read state shows
	        // when the user comes back to this screen.
	        if (ActivityUtil.hasReadNotice(this)) {
	        	noticeImage.setVisibility(View.GONE);
	        } else {
	        	noticeImage.setVisibility(View.VISIBLE);
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}   
        
		super.onResume();
	}
	
	public void clickListener1(View v) {
		Intent intent = new Intent(this, BusGoWhere.class);
		startActivity(intent);
	}
	
	public void clickListener2(View v) {
		Intent intent = new Intent(this, BusAround.class);
		startActivity(intent);
	}
	
	public void clickListener3(View v) {
		Intent intent = new Intent(this, BusSearch.class);
		startActivity(intent);
	}

	public void clickListener4(View v) {
		
		// Collections open only for a logged-in user; otherwise Login opens instead.
		if (AppSession.isLoggedIn()) {
			Intent intent = new Intent(this, BusCollectionViewPager.class);
			startActivity(intent);
		} else {
			// 转向登录。
			startActivity(new Intent(this, Login.class));
		}
		
		
	}
	
	public void clickListener5(View v) {
		Intent intent = new Intent(this, BusAssistantRechargeAddress.class);
		// 充值地址
		String url = "Passenger/CityCardHandle";
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	public void clickListener6(View v) {
		Intent intent = new Intent(this, BusAssistantSearchCompany.class);
		// 公交公司
		String url = "Passenger/BusCompany";
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	public void clickListener7(View v) {
		Intent intent = new Intent(this, BusAssistantRules.class);
		// 乘坐公交规则
		String url = "Passenger/PolicyView";
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	public void clickListener8(View v) {
		Intent intent = new Intent(this, WantSay.class);
		// Same plType 1 as the line screen's evaluation, but plName is empty because no line is
		// chosen here.
		intent.putExtra("plType", 1);
		intent.putExtra("plName", "");
		startActivity(intent);
	}
	
	public void clickListener9(View v) {
		Intent intent = new Intent(this, BusAroundStation.class);
		startActivity(intent);
	}

}
