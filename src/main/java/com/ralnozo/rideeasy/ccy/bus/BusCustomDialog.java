/*
 * A modal dialog, styled with CustomDialog, that shows an editable text, a spinner of station
 * names and one or two buttons. Callers build it with the text and the button labels, then use the
 * setters for the stations, the starting spinner position and the listeners. onCreate reads those
 * fields only once, so they must be set before the dialog is first shown. The left button
 * dismisses the dialog unless a listener is given, and the right button appears only when it has a
 * listener.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;

import java.util.ArrayList;
import java.util.List;

public class BusCustomDialog extends Dialog {

	private Context context;
	private String contentString;
	private String leftString;
	private String rightString;

	/**
	 * 左边按钮被点击
	 */
	private View.OnClickListener leftOnClickListener;
	/**
	 * 右边按钮被点击
	 */
	private View.OnClickListener rightOnClickListener;
	/**
	 * 下拉框点击
	 */
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	/**
	 * 对话框消失
	 */
	private View.OnClickListener dissmissClickListener = new View.OnClickListener() {
		// Default action for the left button; any exception thrown by dismiss is printed instead
		// of being passed on.
		public void onClick(View v) {
			try {
				BusCustomDialog.this.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private List<BusStationInfo> busStationInfos;
	/**
	 * Index selected in the spinner on creation; it stays 0 unless setPosition is called.
	 */
	private int position;

	public BusCustomDialog(Context context, String contentString, String leftString, String rightString) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.contentString = contentString;
		this.leftString = leftString;
		this.rightString = rightString;
	}

	/**
	 * Keeps the order of busStationInfos, so spinner index i names station i; a null list gives an
	 * empty spinner.
	 */
	private List<String> getDataList() {
		List<String> list = new ArrayList<String>();
		if (null != busStationInfos) {
			for (int i = 0; i < busStationInfos.size(); i++) {
				list.add(busStationInfos.get(i).getStationName());
			}
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_custom_dialog_layout);

		Spinner spinner = (Spinner) findViewById(R.id.bus_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.bus_spinner_item, getDataList());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(position);
		if (null != onItemSelectedListener) {
			spinner.setOnItemSelectedListener(onItemSelectedListener);
		}

		EditText content = (EditText) findViewById(R.id.bus_dialog_content);
		content.setText(contentString);

		Button leftbutton = (Button) findViewById(R.id.bus_dialog_left_btn);
		leftbutton.setText(leftString);
		if (null != leftOnClickListener) {
			leftbutton.setOnClickListener(leftOnClickListener);
		} else {
			leftbutton.setOnClickListener(dissmissClickListener);
		}

		Button rightbutton = (Button) findViewById(R.id.bus_dialog_right_btn);
		// With no right listener the button is removed from the layout (GONE), and rightString is
		// never applied.
		if (null != rightOnClickListener) {
			rightbutton.setVisibility(View.VISIBLE);
			rightbutton.setOnClickListener(rightOnClickListener);
			rightbutton.setText(rightString);
		} else {
			rightbutton.setVisibility(View.GONE);
		}
	}

	/**
	 * Like the other setters, this has effect only if it is called before onCreate runs.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setLeftOnClickListener(View.OnClickListener leftOnClickListener) {
		this.leftOnClickListener = leftOnClickListener;
	}

	public void setRightOnClickListener(View.OnClickListener rightOnClickListener) {
		this.rightOnClickListener = rightOnClickListener;
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setBusStationInfos(List<BusStationInfo> busStationInfos) {
		this.busStationInfos = busStationInfos;
	}
}
