/*
 * Offers a pick list of cached options as a grid of buttons and returns the chosen id and name to
 * the caller through setResult. When SelectItemCache is empty, onCreate shows a progress dialog
 * and starts SelectLoadRunnable on a new thread; otherwise it builds the buttons at once. Choosing
 * a button, or the all option in onQuanbu, sets RESULT_OK with id and name extras and finishes.
 * onClose, and any touch not consumed by a child view, finish without setting a result.
 */
package com.ralnozo.sxsc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.bll.SelectItemCache;
import com.ralnozo.rideeasy.bll.Conn;

public class SXSC_Select extends BaseActivity implements View.OnClickListener {
	RelativeLayout listLayout;
	ProgressDialog progressDialog;
	public String selectedName = "";
	int busId = 0;
	Handler handler = new SelectHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sxsc_select);
		listLayout = (RelativeLayout) findViewById(R.id.SXSCSelectlistLayout);
		listLayout.setOnClickListener(new SelectLayoutClickListener(this));
		Bundle bundle = this.getIntent().getExtras();
		// A missing BusID leaves busId at 0.
		busId = bundle.getInt("BusID");

		// load the options first when none are cached yet
		if (SelectItemCache.items.size() == 0) {
			progressDialog = ProgressDialog.show(SXSC_Select.this, "登录", "数据加载中……");
			progressDialog.setCancelable(true);
			try {
				new Thread(new SelectLoadRunnable(this)).start();
			} catch (Exception e) {
				progressDialog.hide();
				e.getMessage();
			}
		} else {
			addButtons();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes it and leaves the result unset.
		finish();
		return true;
	}
	
	public void onQuanbu(View view) {
		
		Intent data = new Intent();
		// Id 0 with this fixed label stands for choosing every option.
		data.putExtra("id", 0);
		data.putExtra("name", "全部");
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	public void onClose(View view){
		finish();
	}

	// lays the options out as buttons, three per row
	public void addButtons() {
		// Row j starts at 1 and increases on every third item. Positions are in dp: item 0 sits at
		// x 80, y 60, item 2 at x 180, and item 3 wraps to x 80, y 110. Each button's view id is
		// set to its item id so that onClick can return it.
		String name = "";
		int id = 0;
		int i = 0;
		int j = 0;
		for (i = 0; i < SelectItemCache.items.size(); i++) {
			Button button = new Button(this);
			name = SelectItemCache.items.get(i).name;
			id = SelectItemCache.items.get(i).id;
			button.setText(name);
			button.setTextSize(12);
			button.setWidth(Conn.dip2px(this, 40));
			button.setHeight(Conn.dip2px(this, 20));
			button.setTextColor(getResources().getColor(R.color.SXSC_b));
			button.setBackgroundColor(getResources().getColor(R.color.SXSC_c));
			button.setPadding(2, 1, 2, 1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Conn.dip2px(this, 40),
					Conn.dip2px(this, 20));
			if (i % 3 == 0) {
				j++;
			}
			int y = (j - 1) * 50 + 60;
			int x = (i % 3) * 50 + 80;
			params.leftMargin = Conn.dip2px(this, x);
			params.topMargin = Conn.dip2px(this, y);
			button.setLayoutParams(params);
			button.setId(id);

			listLayout.addView(button);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(final View button) {
		Intent data = new Intent();
		// The view id is the item id set in addButtons, and the button text is the item name.
		data.putExtra("id", button.getId());
		data.putExtra("name", ((Button) button).getText());
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
