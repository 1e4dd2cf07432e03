/*
 * Shows the taxi menu screen: onCreate sets the layout, makes the title-bar left button close the
 * activity and sets the title text. Each of the three public click handlers opens one taxi screen
 * (company search, ownership search or fare calculation) with an explicit Intent that carries no
 * extras.
 */
package com.ralnozo.rideeasy.ccy.card.taxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

public class TaxiMain extends BaseActivity{

	Button btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.taxi_main);
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("出租车");
	}
	
	/*------------------------------- 标题栏按钮事件 ----------------------------------*/
		View.OnClickListener btn_leftbnt=new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		};
		
	/**
	 * 出租车公司查询
	 */
	public void clickListener1(View taxiCompanyButton){
		// Unlike the matching handler in TaxiSearch, this Intent carries no "url" extra.
		Intent intent=new Intent(TaxiMain.this,TaxiSearchCompany.class);
		startActivity(intent);
	}
	
	/**
	 * 出租车归属查询
	 */
	public void clickListener2(View taxiBelongButton){
		Intent intent=new Intent(TaxiMain.this,TaxiSearchBelong.class);
		startActivity(intent);
	}
	
	/**
	 * 出租车价格测算
	 */
	public void clickListener3(View taxiCalcButton){
		Intent intent=new Intent(TaxiMain.this,TaxiSearchCalc.class);
		startActivity(intent);
	}
}
