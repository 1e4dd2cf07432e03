/*
 * Shows the step-by-step breakdown of one transit plan picked from the plan list, and lets the
 * user page through the other plans. Plans and the start and end places are read from static
 * fields on BusConstants. onCreate copies the plan list before initView so the arrows can be
 * hidden at either end. initData then rebuilds the step rows and the summary for the plan at
 * position, and the arrows change position and call initData again. Tapping a walking row opens a
 * map through static fields on BusPlanListDetailMap, while tapping a ride row queries the server
 * on a worker thread and opens BusLineDetail_Ys.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.BusInfo;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.CityConstants;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusPlanListDetailAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusPlanListDetailBean;
import com.ralnozo.rideeasy.util.BusConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 路线规划列表详情
 */
public class BusPlanListDetail extends BaseActivity {
	/**
	 * Index into massTransitRouteLines of the plan on screen. The arrow handlers keep it within
	 * 0..size-1 by hiding each arrow at its end of the range.
	 */
	private int position;
	private String startStation;
	private MassTransitRouteLine transitRouteLine;//当前的一条线路
	private SuggestionResult.SuggestionInfo startSuggestionInfo;//起点
	private SuggestionResult.SuggestionInfo endSuggestionInfo;//终点
	/**
	 * Rows for the list: a start marker, one bean per leg and an end marker. initData clears and
	 * refills it for each plan.
	 */
	private List<BusPlanListDetailBean> busPlanListDetailBeans = new ArrayList<BusPlanListDetailBean>();//路线上面的步骤显示
	private ListView bus_plan_list_detail_list;
	private BusPlanListDetailAdapter adapter;
	private TextView bus_plan_list_detail_name;//线路名称
	private TextView bus_plan_list_detail_content;//线路概要信息，时间距离
	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;//加载动画
	private ImageView bus_plan_list_detail_per_image;//上一页
	private ImageView bus_plan_list_detail_next_image;//下一页

	/**
	 * Set while a line lookup is running, so repeated taps on ride rows start only one worker
	 * thread. That thread clears it when it finishes.
	 */
	private boolean isClick = false;//防止连续点击
	private List<MassTransitRouteLine> massTransitRouteLines = new ArrayList<MassTransitRouteLine>();//全部换乘方案
	private int curposition = 0;//点击的步骤位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_plan_list_detail_layout);
		try {
			// Falls back to the first plan when the caller passes no position.
			position = getIntent().getIntExtra("position", 0);
			startStation = getIntent().getStringExtra("startStation");
			// The input box's placeholder text is replaced by the short location label shown as
			// the first row.
			if (TextUtils.equals(startStation, "我的位置(此处可输入其他位置)")) {
				startStation = "我的位置";
			}
			// Must be assigned before initView, which compares position against this list's size.
			massTransitRouteLines = BusConstants.transitRouteLines;
			initView();
			initData();
		} catch (Throwable e) {
			e.printStackTrace();
			finish();
		}
	}


	//显示加载界面
	private void showDialog() {
		// Posts to the UI thread, so it can be called from a worker thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			}
		});
	}

	//取消加载界面
	private void dissmissDialog() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.GONE);

			}
		});


	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the loading overlay hides it.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.GONE);


			}
		});
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		bus_plan_list_detail_per_image = (ImageView) findViewById(R.id.bus_plan_list_detail_per_image);
		// The previous arrow starts hidden and disabled on the first plan.
		if (position == 0) {
			bus_plan_list_detail_per_image.setEnabled(false);
			bus_plan_list_detail_per_image.setVisibility(View.INVISIBLE);
		}
		bus_plan_list_detail_per_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Decrements first, then hides this arrow when the new position is 0. The next
					// arrow is re-shown because moving back always leaves a later plan.
					position--;
					if (position == 0) {
						bus_plan_list_detail_per_image.setEnabled(false);
						bus_plan_list_detail_per_image.setVisibility(View.INVISIBLE);
					}
					bus_plan_list_detail_next_image.setEnabled(true);
					bus_plan_list_detail_next_image.setVisibility(View.VISIBLE);
					initData();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		bus_plan_list_detail_next_image = (ImageView) findViewById(R.id.bus_plan_list_detail_next_image);
		// The next arrow starts hidden on the last plan, for example position 4 of 5 plans.
		if (position == massTransitRouteLines.size() - 1) {
			bus_plan_list_detail_next_image.setEnabled(false);
			bus_plan_list_detail_next_image.setVisibility(View.INVISIBLE);
		}
		bus_plan_list_detail_next_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					position++;
					if (position == massTransitRouteLines.size() - 1) {
						bus_plan_list_detail_next_image.setEnabled(false);
						bus_plan_list_detail_next_image.setVisibility(View.INVISIBLE);
					}
					bus_plan_list_detail_per_image.setEnabled(true);
					bus_plan_list_detail_per_image.setVisibility(View.VISIBLE);
					initData();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		bus_plan_list_detail_name = (TextView) findViewById(R.id.bus_plan_list_detail_name);
		bus_plan_list_detail_content = (TextView) findViewById(R.id.bus_plan_list_detail_content);
		bus_plan_list_detail_list = (ListView) findViewById(R.id.bus_plan_list_detail_list);

		bus_plan_list_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final BusPlanListDetailBean busPlanListDetailBean = busPlanListDetailBeans.get(position);
				// addBusPlanListDetailBean marks only walk and bus rows as clickable; the start
				// and end markers are not.
				if (busPlanListDetailBean.isCanClick()) {
					switch (busPlanListDetailBean.getType()) {
						case 1://步行
							// The map activity reads the walk segment's endpoints from these
							// static fields, so they must be set before startActivity.
							BusPlanListDetailMap.startLatLng = busPlanListDetailBean.getStartLatLng();
							BusPlanListDetailMap.endLatLng = busPlanListDetailBean.getEndLatLng();
							Intent intent = new Intent(BusPlanListDetail.this, BusPlanListDetailMap.class);
							BusPlanListDetail.this.startActivity(intent);
							break;
						// Types 2 and 3 both look up the line. isClick drops taps while a lookup
						// is still running.
						case 2://乘车
						case 3:
							if (!isClick) {
								isClick = true;
								curposition = position;
								requestBusLineData(busPlanListDetailBean);
							}
							break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * 设置公交步骤显示
	 */
	private void setAdapter() {
		adapter = new BusPlanListDetailAdapter(this, busPlanListDetailBeans);
		bus_plan_list_detail_list.setAdapter(adapter);
	}

	/**
	 * 初始化相关数据
	 */
	private void initData() {
		try {
			// An out-of-range position leaves the current list and texts unchanged.
			if (position >= 0 && position < massTransitRouteLines.size()) {
				transitRouteLine = massTransitRouteLines.get(position);
				// Refreshed before the loop because the end marker built in
				// addBusPlanListDetailBean reads endSuggestionInfo.key.
				startSuggestionInfo = BusConstants.startSuggestionInfo;
				endSuggestionInfo = BusConstants.endSuggestionInfo;
				showDetail(transitRouteLine);
				// Each element groups the alternative steps for one leg; only the first step of
				// each group is shown.
				List<List<MassTransitRouteLine.TransitStep>> transitSteps = transitRouteLine.getNewSteps();
				busPlanListDetailBeans.clear();
				for (int i = 0; i < transitSteps.size(); i++) {
					// The start marker goes before the first leg, and the last leg passes isEnd as
					// true so the end marker follows it. For example, three legs give five rows.
					if (i == 0) {
						BusPlanListDetailBean busPlanListDetailBean = new BusPlanListDetailBean();
						busPlanListDetailBean.setType(4);
						busPlanListDetailBean.setContent(startStation);
						busPlanListDetailBeans.add(busPlanListDetailBean);
					}
					addBusPlanListDetailBean(transitSteps.get(i).get(0), i == (transitSteps.size() - 1) ? true : false);
				}
				// Builds a new adapter on each call rather than notifying the existing one.
				setAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 整理站数，步行里程，时间等信息
	 */
	private void showDetail(MassTransitRouteLine transitRouteLine) {
		try {
			String name = "";
			String content = "";
			int walkDiatance = 0;
			int totalPassStation = 0;
			// Sums stop counts over ride legs and distance over walking legs, using the first step
			// of each leg as initData does.
			List<List<MassTransitRouteLine.TransitStep>> transitSteps = transitRouteLine.getNewSteps();
			for (int i = 0; i < transitSteps.size(); i++) {
				MassTransitRouteLine.TransitStep stemp = transitSteps.get(i).get(0);
				BusInfo busInfo = stemp.getBusInfo();
				if (busInfo != null) {
					// Builds "->A->B"; after the loop the first "->" is stripped, leaving "A->B".
					name += ("->" + busInfo.getName());//线路名称
					totalPassStation += busInfo.getStopNum();//站数
				}
				if (stemp.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK) {
					walkDiatance += stemp.getDistance();//步行距离
				}
			}
			name = name.replaceFirst("->", "");
			bus_plan_list_detail_name.setText(name);
			content += (parseTime(transitRouteLine.getDuration()) + " · ");
			content += (totalPassStation + "站 · ");
			String walkContent = "";
			// Distances over 1000 m are shown in kilometres, truncated to two decimals: 1234 / 10
			// = 123, and 123 / 100f = 1.23. Exactly 1000 stays as metres.
			if (walkDiatance > 1000) {
				walkContent += (((walkDiatance / 10) / 100f) + "公里");
			} else {
				walkContent += (walkDiatance + "米");
			}
			content += ("步行约" + walkContent);
			bus_plan_list_detail_content.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 时间转换
	private String parseTime(int duration) {
		// Takes seconds. Under 60 it shows seconds; under an hour it shows whole minutes;
		// otherwise it shows hours plus the leftover minutes, dropping seconds. For example, 3720
		// is 62 minutes and shows as 1小时2分钟, and 7200 shows as 2小时 with no minute part.
		String result;
		if (duration < 60) {
			result = duration + "秒";
		} else if (duration < 3600) {
			result = duration / 60 + "分钟";
		} else {
			if ((duration / 60) % 60 == 0) {
				result = (duration / 60) / 60 + "小时";
			} else {
				result = (duration / 60) / 60 + "小时" + (duration / 60) % 60 + "分钟";
			}
		}
		return result;
	}

	/**
	 * 添加公交步骤
	 */
	private void addBusPlanListDetailBean(MassTransitRouteLine.TransitStep transitStep, boolean isEnd) {
		// Walk steps become type 1 and bus steps type 2, and both are clickable. Any other vehicle
		// type is added with no fields set, so it keeps the bean's defaults.
		BusPlanListDetailBean busPlanListDetailBean = new BusPlanListDetailBean();
		if (transitStep.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK) {//步行
			busPlanListDetailBean.setType(1);
			busPlanListDetailBean.setCanClick(true);
			busPlanListDetailBean.setStartLatLng(transitStep.getStartLocation());
			busPlanListDetailBean.setEndLatLng(transitStep.getEndLocation());
			busPlanListDetailBean.setContent(transitStep.getInstructions());
		} else if (transitStep.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS) {//乘车
			busPlanListDetailBean.setType(2);
			busPlanListDetailBean.setCanClick(true);
			busPlanListDetailBean.setStartLatLng(transitStep.getStartLocation());
			busPlanListDetailBean.setEndLatLng(transitStep.getEndLocation());
			busPlanListDetailBean.setContent(transitStep.getInstructions());
			// This line name is what requestBusLineData later sends as busNum.
			busPlanListDetailBean.setLineName(transitStep.getBusInfo().getName());
			String busStartName = transitStep.getBusInfo().getDepartureStation();
			busPlanListDetailBean.setBusStartName(busStartName);
			busPlanListDetailBean.setBusEndName(transitStep.getBusInfo().getArriveStation());
			busPlanListDetailBean.setBusPassStationCount(transitStep.getBusInfo().getStopNum());
		}
		busPlanListDetailBeans.add(busPlanListDetailBean);
		// The end marker shows the destination's key inside parentheses.
		if (isEnd) {
			busPlanListDetailBean = new BusPlanListDetailBean();
			busPlanListDetailBean.setType(5);
			busPlanListDetailBean.setContent("终点(" + endSuggestionInfo.key + ")");
			busPlanListDetailBeans.add(busPlanListDetailBean);
		}
	}

	// 从步骤说明中解析出的乘车方向
	String directionString = "";

	/**
	 * 查看公交路线详情
	 */
	private void requestBusLineData(final BusPlanListDetailBean busPlanListDetailBean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// directionString is a field shared with this worker. It is reset for each request
				// and copied into a final local before the UI callback uses it.
				directionString = "";
				try {
					String content = busPlanListDetailBean.getContent();
					// Finds the first parenthesised run of non-blank text that contains 方向 and
					// drops its last two characters, so "(火车站方向)" gives 火车站. If nothing matches,
					// the direction stays empty.
					Pattern pattern = Pattern.compile("\\((\\S+?)\\)");
					Matcher m = pattern.matcher(content);
					while (!m.hitEnd() && m.find()) {
						String result = m.group(1);
						if (!TextUtils.isEmpty(result)) {
							if (result.contains("方向")) {
								directionString = result.substring(0, result.length() - 2);
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String direction = directionString;
				// Sends the line name, the parsed direction and the city code from this worker
				// thread; the reply is handled on the UI thread.
				final String result = BllHttpGet.sendccyMessage("WoBus/BusFromBaidu?busNum=" + busPlanListDetailBean.getLineName() + "&station=" + direction + "&cityCode=" + CityConstants.getCityCode());
				// An empty reply skips the UI step entirely, but isClick is still cleared below.
				if (!TextUtils.isEmpty(result)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Expects a Model object with Msg, BusName, AllName and Flag. A
								// missing key throws and is caught, so nothing opens.
								JSONObject resultjsonObject = new JSONObject(result).getJSONObject("Model");
								String msg = resultjsonObject.getString("Msg");
								if (!TextUtils.isEmpty(msg)) {
									// Any non-empty server message is toasted whatever Flag says.
									showToastOnActivity(msg);
								}
								String linename = resultjsonObject.getString("BusName");
								String allName = resultjsonObject.getString("AllName");
								boolean flag = resultjsonObject.getBoolean("Flag");
								if (flag) {
									BusPlanListDetailBean perBean = busPlanListDetailBean;
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("BusName", linename);
									jsonObject.put("AllName", allName);
									// With no parsed direction, the boarding and alighting stops
									// are sent empty. Otherwise the step's departure station and
									// the direction are used.
									if (TextUtils.isEmpty(direction)) {
										jsonObject.put("OnStop", "");
										jsonObject.put("OffStop", "");
									} else {
										jsonObject.put("OnStop", perBean.getBusStartName());
										jsonObject.put("OffStop", direction);
									}
									// Uses the same searchInfo and allName extras that
									// BusSearchDetail passes on from its web page.
									Intent intent = new Intent(BusPlanListDetail.this, BusLineDetail_Ys.class);
									intent.putExtra("searchInfo", jsonObject.toString());
									intent.putExtra("allName", allName);
									BusPlanListDetail.this.startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				// Runs on the worker right after the UI callback is posted, so a new tap can be
				// accepted before that callback has run.
				isClick = false;
			}
		}).start();
	}

	/**
	 * The back button closes the activity.
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			BusPlanListDetail.this.finish();

		}
	};
}
