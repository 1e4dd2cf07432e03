/*
 * The user-center screen. onCreate runs an access check and then a login check, and either one
 * failing finishes the activity. It then binds the views and listeners, sets up pull-to-refresh,
 * and starts two background threads. onStart switches between the logged-in and logged-out layouts
 * based on the member ID. When logged in, it starts LoadAccountRunnable and fills the balance
 * views from AccountInfo if AppSession reports the account loaded. A RESULT_OK from any child
 * activity starts ReloadAfterResultRunnable. The handler and listener fields are created with this
 * activity before onCreate runs.
 */
package com.ralnozo.yyt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.bll.AccountInfo;
import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.view.PullToRefreshView;
import com.ralnozo.rideeasy.accounts.AccountManager;

public class FragmentYYT extends BaseActivity {

	private ImageView loginImage;
	private TextView loginPrompt;
	private TextView phoneText;
	private TextView moneyText;
	private TextView dataText;
	private TextView minutesText;
	private TextView dataUsedText;
	private TextView planText;
	private ImageView shopIcon;
	private ImageView orderIcon;
	private ImageView giftIcon;
	private ImageView buyIcon;
	TextView balanceTitle;
	PullToRefreshView refreshView;
	String emptyText = "";
	int dataIndex = 0;
	String phoneNumber = "";
	String memberToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_yyt);

		// Calling finish inside onCreate makes the system skip onStart and onResume, so onStart
		// never reaches the view fields that are left unbound.
		boolean result = checkAccess();
		if (!result) {
			finish();
			return;
		}

		if (!checkLogin()) {
			finish();
			return;
		}

		Button backButton = (Button) findViewById(R.id.actionbar_button);
		backButton.setOnClickListener(new YytActionBarClickListener(this));

		//初始化用户中心各元素
		balanceTitle = (TextView) this.findViewById(R.id.textData);
		loginImage = (ImageView) findViewById(R.id.imageLogin);
		loginImage.setOnClickListener(loginImageClickListener);
		loginPrompt = (TextView) findViewById(R.id.textLoginPrompt);
		phoneText = (TextView) findViewById(R.id.textPhoneNum);
		phoneText.setOnClickListener(new PhoneTextClickListener(this));
		moneyText = (TextView) findViewById(R.id.textMoney);
		dataText = (TextView) findViewById(R.id.textGB); 
		minutesText = (TextView) findViewById(R.id.textPhoneLength);
		dataUsedText = (TextView) findViewById(R.id.textGBLength);
		planText = (TextView) findViewById(R.id.textPlan);
		shopIcon = (ImageView) findViewById(R.id.imageJR);
		shopIcon.setOnClickListener(new ShopIconClickListener(this));
		orderIcon = (ImageView) findViewById(R.id.imageOrderSearch);
		orderIcon.setOnClickListener(orderIconClickListener);
		giftIcon = (ImageView) findViewById(R.id.imageGift);
		giftIcon.setOnClickListener(new GiftIconClickListener(this));
		buyIcon = (ImageView) findViewById(R.id.imageBuy);
		buyIcon.setOnClickListener(new BuyIconClickListener(this));
		
		//初始化刷新控件
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnRefreshListener(new YytRefreshListener(this));

		// One navClickListener serves nine views, so it has to tell them apart by the view it
		// receives.
		bindNavClicks();

		// Both loaders only start threads and return at once; their results arrive later and are
		// not ready when onStart runs.
		loadUserInfo();

		loadDataInBackground();
	}

	private void loadDataInBackground() {
		Thread t = new Thread(new LoadDataRunnable(this));
		t.start();
	}
	
	final void loadUserInfo(){
		try{
			Thread t=new Thread(new LoadUserInfoRunnable(this));
			t.start();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so a RESULT_OK from any child activity triggers the reload;
		// other result codes do nothing.
		if (resultCode == RESULT_OK) {
			try {
				Thread t = new Thread(new ReloadAfterResultRunnable(this));
				t.start();
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A member ID above 0 counts as logged in; 0 or less shows the login prompt.
		if (AccountManager.getLoginUser().getMem_ID() > 0) {
			loginPrompt.setVisibility(View.INVISIBLE);
			loginImage.setVisibility(View.INVISIBLE);
			phoneText.setVisibility(View.VISIBLE);
			planText.setVisibility(View.INVISIBLE);
			phoneText.setText(AccountManager.getLoginUser().getMen_Phone());

			try{
				Thread t=new Thread(new LoadAccountRunnable(this));
				t.start();
			}catch (Exception ex) {
				// a failed refresh start is ignored
			}
			
			// This runs at once with whatever account values are already cached, while
			// LoadAccountRunnable works separately.
			updateBalanceViews();

		} else {
			loginPrompt.setVisibility(View.VISIBLE);
			loginImage.setVisibility(View.VISIBLE);
			phoneText.setVisibility(View.INVISIBLE);
			planText.setVisibility(View.INVISIBLE);
			// The logged-out view shows dashes but keeps each unit.
			moneyText.setText("--元");
			dataText.setText("--M");
			minutesText.setText("--分钟");
			dataUsedText.setText("--M");
		}
	}

	final void updateBalanceViews() {
		try {
			
			if (AppSession.isAccountLoaded()) {
				// As used here, entry [0] is data used, [1] is the total, [3] is money and [4] is
				// minutes. For example, [1]="500" and [0]="120.5" give 379.5 for formatFlow, while
				// equal values give "0M".
				moneyText.setText(AccountInfo.getAccountValues()[3]+"元");
				// A non-numeric entry makes Float.valueOf throw; the catch below prints it, and
				// moneyText has already been set by then.
				float dataTotal = Float.valueOf(AccountInfo.getAccountValues()[1]) - Float.valueOf(AccountInfo.getAccountValues()[0]);
				if (dataTotal == 0.00f) {
					dataText.setText("0M");
				} else {
					dataText.setText(AppSession.formatFlow(dataTotal));
				}
				minutesText.setText(AccountInfo.getAccountValues()[4]+"分钟");
				dataUsedText.setText(AppSession.formatFlow(Float.valueOf(AccountInfo.getAccountValues()[0])));
				// planText becomes visible only here; onStart hides it before this runs.
				planText.setVisibility(View.VISIBLE);
				planText.setText(AccountInfo.getPlanText());
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void openLogin() {
		Intent myIntent = new Intent();
		myIntent.setClass(this, Login.class);
		startActivity(myIntent);
	}

	public void openYytYYY(String yytStr) {
		Bundle bundle = new Bundle();
		// YytYYY receives the string under the key "yytStr".
		bundle.putString("yytStr", yytStr);  
		
		Intent intent = new Intent();
	    intent.setClass(this, YytYYY.class);
	    intent.putExtras(bundle);  
	    
	    startActivity(intent); 
	}

	/**
	 * These fields are set before onCreate, so they are non-null when the views are bound even
	 * though they are declared lower down.
	 */
	View.OnClickListener loginImageClickListener = new LoginImageClickListener(this);

	View.OnClickListener orderIconClickListener = new OrderIconClickListener(this);

	View.OnClickListener extraClickListener = new ExtraClickListener(this);

	Handler extraHandler = new ExtraHandler(this);

	Handler balanceHandler = new BalanceHandler(this);

	View.OnClickListener navClickListener = new NavClickListener(this);

	private void bindNavClicks() {
		findViewById(R.id.navChargeButton).setOnClickListener(navClickListener);
		findViewById(R.id.navExtraDataSettingsButton).setOnClickListener(
				navClickListener);
		findViewById(R.id.navHtsjButton).setOnClickListener(navClickListener);
		findViewById(R.id.navHeyuesjButton).setOnClickListener(navClickListener);
		// The money, minutes and data values also use the nav listener, so tapping a balance acts
		// as navigation.
		findViewById(R.id.textMoney).setOnClickListener(navClickListener);
		findViewById(R.id.textPhoneLength).setOnClickListener(
				navClickListener);
		findViewById(R.id.navDhmd).setOnClickListener(navClickListener);
		findViewById(R.id.navHfmd).setOnClickListener(navClickListener);
		findViewById(R.id.textGB).setOnClickListener(navClickListener);
	}
}
