/*
 * Shows one recharge point's name, bus lines, phone, opening hours and address, and launches
 * related screens from it. initData takes the record that the list screen left in
 * DetailConstans.busRechargeBaseInfo and closes the screen when it is null; the title comes from
 * the titleName intent extra. The bus-line text is split into tappable numbers. Each one looks up
 * the line's full name on a worker thread and opens BusLineDetail_Ys. The phone opens the dialer,
 * the map icon opens route planning to this point, and the comment icon opens WantSay.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.bus.bean.BusRechargeBaseInfo;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.coach.CoachSearchBooking;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.util.BusConstants;

import org.json.JSONObject;

/**
 * 公交充值点详情界面
 */
public class BusAssistantRechargeAddressDetail extends BaseActivity {
	
	private TextView nameTextView,buslineTextView,phoneTextView,openTimeTextView,addressTextView;
	private ImageView evaluationImage; //发表评论
	private ImageView watchMap; //查看地图
	private BusRechargeBaseInfo busRechargeBaseInfo;
	private RelativeLayout RelativeLayoutJiazai;
	/**
	 * Read from the intent in onCreate and reused as the page title, the route end-point label and
	 * the comment target name.
	 */
	String titleName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_recharge_detail);
		titleName = getIntent().getStringExtra("titleName");
		RelativeLayoutJiazai = (RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
        // Nothing loads on entry, so the overlay starts hidden; it appears only while a bus-line
        // lookup runs.
        RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
        RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		// initView must run before initData, which writes into the text views that initView looks
		// up.
		initView();
		initData();
		
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(titleName);
	}

	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void initData() {
		busRechargeBaseInfo = DetailConstans.busRechargeBaseInfo;
		if (busRechargeBaseInfo == null) {
			// With no stored record there is nothing to show, so the screen closes; onCreate still
			// goes on to set up the header after this.
			finish();
		} else {
			nameTextView.setText(busRechargeBaseInfo.getName());
			// LinkMovementMethod is what lets the ClickableSpans from addClickablePart respond to
			// taps; the 、 separators are turned into spaces because addClickablePart splits on
			// single spaces.
			buslineTextView.setMovementMethod(LinkMovementMethod.getInstance());
	        // 用.setText()赋值时文本会丢失掉SpannableString已设置好的属性
	        // 故用.append()拼接或.setText(,)设置模式为BufferType.SPANNABLE
	        buslineTextView.setText(addClickablePart(busRechargeBaseInfo.getBuslines().replaceAll("、", " ")), BufferType.SPANNABLE);
			
			phoneTextView.setText(busRechargeBaseInfo.getPhone());
			openTimeTextView.setText(busRechargeBaseInfo.getOpenTime());
			addressTextView.setText(busRechargeBaseInfo.getAddress());
		}
	}

	private void initView() {
		nameTextView = (TextView)findViewById(R.id.detail_layout_name);
		buslineTextView = (TextView)findViewById(R.id.detail_layout_bus_line);
		
		phoneTextView = (TextView)findViewById(R.id.detail_layout_phone);
		phoneTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到拨号界面，并把充值点的电话号码通过intent传递过去
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + busRechargeBaseInfo.getPhone()));
				// ACTION_DIAL only opens the dialer with the stored number filled in; the user
				// still places the call.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		openTimeTextView = (TextView)findViewById(R.id.detail_layout_open_time);
		addressTextView = (TextView)findViewById(R.id.detail_layout_address);
		
		watchMap = (ImageView) findViewById(R.id.detail_watch_map);
		watchMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GetBusPlanList(); //规划路线
			}
		});
		
		evaluationImage = (ImageView) findViewById(R.id.bntImgEvaluation);
		evaluationImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 发表评论
				JumpToEvaluation();
			}
		});
	}
	
    // 为可点击部分添加点击事件
    private SpannableStringBuilder addClickablePart(String str) {
        // The whole text goes in unstyled first, so if splitting or span setup throws, the caller
        // still gets the plain text plus any spans set before the error.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        try {
	        	String[] likeUsers = str.split(" ");
	        	if(likeUsers.length > 0) {
	        	// searchFrom moves past each match, so a repeated or contained token gets its own
	        	// occurrence: for "1 12 1" the spans cover 0–1, 2–4 and 5–6, instead of every "1"
	        	// landing at index 0.
	        	int searchFrom = 0;
	        	for(int i = 0; i < likeUsers.length; i++) {
	        		// The token is captured as final, so each span's click handler queries its own
	        		// bus number.
	        		final String name = likeUsers[i];
				int start = str.indexOf(name, searchFrom);
				searchFrom = start + name.length();
				ClickableSpan clickableSpan = new ClickableSpan() {
		            @Override
		            public void onClick(View widget) {
		                // The overlay is shown on the UI thread where the click arrives; each path
		                // of the worker below ends in dissmissDialog, either directly or through
		                // GetBusLineInfo.
		                RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		                new Thread(new Runnable() {
							@Override
							public void run() {
								try {

									// The token is sent as the BusNum value; the reply's options
									// object supplies the number and name used below.
									String result = BllHttpGet.sendccyMessage("WoBus/GetBusNameByNum?BusNum=" + name);
									if (!TextUtils.isEmpty(result)) {
										
										JSONObject jsonObject = new JSONObject(result).getJSONObject("options");
										String busnum = jsonObject.getString("PBus_Num"); //PBus_Num 公交编号
										String busname = jsonObject.getString("PBus_Name"); //PBus_Name 公交名称 
										// For a number "12" named "Loop" this gives "12(Loop)",
										// used both inside searchInfo and as the allName extra.
										String allName = busnum + "(" + busname + ")";
										
										// The search JSON carries the number, the combined name
										// and empty boarding and alighting stops.
										JSONObject searchInfojsonObject = new JSONObject();
										try {
											searchInfojsonObject.put("BusName", busnum);
											searchInfojsonObject.put("AllName", allName);
											searchInfojsonObject.put("OnStop", "");
											searchInfojsonObject.put("OffStop", "");
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										GetBusLineInfo(searchInfojsonObject.toString(), allName);
									} else {
										dissmissDialog();
									}
								} catch (Exception e) {
									dissmissDialog();
									e.printStackTrace();
								}
							}
						}).start();
		            }
		            @Override
		            public void updateDrawState(TextPaint ds) {
		                super.updateDrawState(ds);
		                // A ForegroundColorSpan below sets the same colour as well; the underline
		                // is turned off so the links show as plain coloured text.
		                ds.setColor(getResources().getColor(R.color.title_green)); // 设置文字颜色
		                ds.setUnderlineText(false); // 不显示下划线
		            }
		        };
		        // Both spans cover exactly the token's characters, and EXCLUSIVE_EXCLUSIVE keeps
		        // them from growing when text is inserted at their edges.
		        ssb.setSpan(clickableSpan, start, start + name.length(),
		                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_green)), start,
		                start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
	        }
        } catch (Exception e) {
			e.printStackTrace();
		}
        return ssb;
    }
    
	/**
	 * 以当前位置为起点、充值点为终点，跳转到路线规划界面
	 */
	private void GetBusPlanList() {
		try {
			// The start point is the current position from the inherited latitude and longitude,
			// labelled with getLocationAddress().
			SuggestionResult.SuggestionInfo suggestionInfo = new SuggestionResult.SuggestionInfo();
			suggestionInfo.pt = new LatLng(latitude, longitude);
			suggestionInfo.key = getLocationAddress();
			// Start and end reach BusPlanList through static BusConstants fields, not intent
			// extras, so both are set before the activity starts.
			BusConstants.startSuggestionInfo = suggestionInfo;
			
			SuggestionResult.SuggestionInfo suggestionInfo1 = new SuggestionResult.SuggestionInfo();
			// The end point is the recharge point's stored coordinates, labelled with the page
			// title.
			suggestionInfo1.pt = new LatLng(busRechargeBaseInfo.getLatitude(), busRechargeBaseInfo.getLongitude());
			suggestionInfo1.key = titleName;
			BusConstants.endSuggestionInfo = suggestionInfo1;
			
			Intent intent = new Intent(BusAssistantRechargeAddressDetail.this, BusPlanList.class);
			intent.putExtra("hint", "我的位置(此处可输入其他位置)");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void AppJumpDingPiaoURL(String url){
		// 跳转到购票页面
    	Intent intent = new Intent(BusAssistantRechargeAddressDetail.this, CoachSearchBooking.class);
    	intent.putExtra("url", url);
		startActivity(intent);
	}
	
	/**
	 * Called from the lookup worker thread: the activity start is posted to the UI thread, and the
	 * overlay hide is posted after it, so both run there in that order.
	 */
	public void GetBusLineInfo(final String searchInfo, final String allName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(BusAssistantRechargeAddressDetail.this,BusLineDetail_Ys.class);
				intent.putExtra("searchInfo", searchInfo);
				intent.putExtra("allName", allName);
				startActivity(intent);
			}
		});
		dissmissDialog();
	}
	
	// 发表评论
	public void JumpToEvaluation() {
    	// The comment screen gets the point's name from titleName, not from the stored record.
    	Intent intent = new Intent(BusAssistantRechargeAddressDetail.this, WantSay.class);
    	intent.putExtra("plType", 11);
    	intent.putExtra("plName", titleName);
		startActivity(intent);
	}
	
	Button btn_left;
	//返回按钮监听
	OnClickListener btn_leftbnt = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
}
