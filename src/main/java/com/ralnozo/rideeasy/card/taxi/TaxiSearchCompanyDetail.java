/*
 * Company detail screen. The company is read from the static CardHolder.taxiCompany, not from the
 * Intent, and only the page title arrives as the "titleName" extra. initViews runs before
 * bindCompany, which fills the text views and hides rows whose values are empty or the text
 * "null". openMap passes the company coordinates to CardDetailMap, and sayWant opens WantSay with
 * type 9 and the title.
 */
package com.ralnozo.rideeasy.card.taxi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardDetailMap;
import com.ralnozo.rideeasy.card.CardHolder;
import com.ralnozo.rideeasy.card.WantSay;
import com.ralnozo.rideeasy.card.taxi.model.CompanyInfo;

public class TaxiSearchCompanyDetail extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_company_detail);
		
		title = getIntent().getStringExtra("titleName");
		AppSession.initActivity(this);
		
		
		initViews();
		
		bindCompany();
		
		backButton = (Button)findViewById(R.id.btnBack);
    	backButton.setOnClickListener(clickListener);
    	((TextView)findViewById(R.id.textHeadCaption)).setText(title);
		

	}
	
	String title = "";
	
	private void bindCompany(){

		// With no company the screen finishes. onCreate still goes on to set up the back button,
		// since finish does not stop the current method.
		company = CardHolder.taxiCompany;
		if (company == null){
			finish();
		}
		else{
			nameText.setText(company.getName());
			officePhoneText.setText(company.getOfficePhone());
			contactText.setText(company.getContactPerson());
			areaText.setText(company.getArea());
			addressText.setText(company.getAddress());
			phoneText.setText(company.getMobilePhone());
			
			// Each empty value hides one row with GONE, so the row takes no space.
			if (isEmptyValue(company.getOfficePhone())) {
				addressRow.setVisibility(View.GONE);
			}
			
			if (isEmptyValue(company.getContactPerson())) {
				contactRow.setVisibility(View.GONE);
			}
			
			if (isEmptyValue(company.getArea())) {
				areaRow.setVisibility(View.GONE);
			}
			
			if (isEmptyValue(company.getAddress())) {
				phoneRow.setVisibility(View.GONE);
			}
			
			if (isEmptyValue(company.getMobilePhone())) {
				officeRow.setVisibility(View.GONE);
			}
		}

	}
	
	private boolean isEmptyValue(String value){
		// Treats null, "" and the literal text "null" the same.
		return TextUtils.isEmpty(value) || value.equals("null");
	}
	
	View.OnClickListener clickListener = new DetailClickListener(this);

	CompanyInfo company;

	Button backButton;

	private LinearLayout addressRow;
	private LinearLayout contactRow;
	private LinearLayout phoneRow;
	private LinearLayout areaRow;
	private LinearLayout officeRow;
	private TextView nameText;
	private TextView officePhoneText;
	private TextView contactText;
	private TextView areaText;
	private TextView addressText;
	private TextView phoneText;
	private Button wantButton;
	private ImageView mapIcon;


	private void initViews(){

		addressRow = (LinearLayout)findViewById(R.id.AddressRow);
		contactRow = (LinearLayout)findViewById(R.id.ContactRow);
		phoneRow = (LinearLayout)findViewById(R.id.PhoneRow);
		areaRow = (LinearLayout)findViewById(R.id.AreaRow);
		officeRow = (LinearLayout)findViewById(R.id.OfficeRow);


		phoneText = (TextView)findViewById(R.id.textPhone);
		phoneText.setOnClickListener(new PhoneClickListener(this));

		nameText = (TextView)findViewById(R.id.textName);
		officePhoneText = (TextView)findViewById(R.id.officePhone);

		contactText = (TextView)findViewById(R.id.textContact);
		contactText.setOnClickListener(new ContactClickListener(this));

		areaText = (TextView)findViewById(R.id.textArea);
		areaText.setOnClickListener(new AreaClickListener(this));

        addressText = (TextView) findViewById(R.id.textAddress);

        wantButton = (Button) findViewById(R.id.btnWant);
		wantButton.setOnClickListener(new WantClickListener(this));

		mapIcon = (ImageView)findViewById(R.id.icomap);
		mapIcon.setOnClickListener(new MapClickListener(this));

	}

	public void openMap(){
		Intent intent =new Intent( this, CardDetailMap.class);
        // Uses the company stored by bindCompany and passes its coordinates as doubles.
        intent.putExtra("destinationlongitude", company.getLongitude());
        intent.putExtra("destinationlatitude", company.getLatitude());
        intent.putExtra("titleName", title);
        startActivity(intent);
	}
	public void sayWant(){
		Intent intent =new Intent( this, WantSay.class);
		// Type 9 with the company title, where the taxi menu uses type 2 with an empty name.
		intent.putExtra("plType", 9);
		intent.putExtra("plName", title);
		startActivity(intent);
	}

}
