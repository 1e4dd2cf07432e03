/*
 * Shows one bus line's stops as a vertical list, or as a route on the map, and places up to two
 * approaching buses beside the list with their distance and time to the chosen boarding stop.
 * onCreate reads the search JSON from the intent (or from saved preferences when the screen is
 * opened to cancel a reminder), sends subway and tram lines on to BusLineDetailSubway, and
 * requests the line on a worker thread. handler parses the reply into the shared station list in
 * BusLineDetailStatic and calls judgeTimeEnable, which goes on to setlocation; setlocation calls
 * load in most cases, and load's matchStartStation picks the stop and calls PostGongJiao. Each bus
 * query carries a fresh GUID, and a reply is drawn only when its Guids matches; a Timer repeats
 * the query every 10 seconds while the screen is resumed. Ads, favourites, a direction switch and
 * an arrival-reminder service share the same screen state.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.ccy.CityConstants;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusLineDetail_Ys_cellAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetailStatic;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetail_Ys_Cell;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.ccy.bus.service.BusNotifyService;
import com.ralnozo.rideeasy.ccy.bus.view.DashedLine;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSayBus;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.load.AD_Banner;
import com.ralnozo.rideeasy.util.BusUtil;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.EncryptUtil;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.NotificationUtil;
import com.ralnozo.rideeasy.util.SharedPreferenceUtil;
import com.ralnozo.rideeasy.util.Util;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the map SDK's POI search, bus-line search and map-click listeners, so the map toggle
 * can go from a keyword search, to a line uid, to a drawn route, all calling back into this
 * activity.
 */
public class BusLineDetail_Ys extends BaseActivity implements OnGetPoiSearchResultListener,OnGetBusLineSearchResultListener,BaiduMap.OnMapClickListener{
	
	/**
	 * Set only when onCreate forwards to BusLineDetailSubway; onDestroy then skips clearing the
	 * shared static station list.
	 */
	private boolean isSubWay = false;
	/**
	 * Cleared only by setSwitchAd when the date saved under "ad_new" is today; showAD then keeps a
	 * show-once popup ad hidden.
	 */
	private boolean isGoOn = true;
	/**
	 * Gate for both bus-position queries. showAlert clears it when the line is outside its service
	 * hours, and handler1 sets it again after a direction switch.
	 */
	private boolean isEnableTime = true;
	
    /**
     * Scrolls the outer ScrollView to the chosen stop's row. load posts it 200 ms after resizing
     * the list so that the new height is in place first.
     */
    private Runnable runnable = new Runnable(){           
        @Override
        public void run() {   
        	try{
            ScrollView ScrollViewKuang = (ScrollView)findViewById(R.id.ScrollViewKuang);   
            // itemHeight*(size-suoyinid)+itemHeight-itemHeight reduces to
            // itemHeight*(size-suoyinid), because the list is stored in reverse and stop index k
            // sits at row size-k. Example: 20 stops, suoyinid 5 and 90 dp rows give 1350 dp, then
            // converted to px.
            int scrollInt=Conn.dip2px(BusLineDetail_Ys.this,(itemHeight*(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-suoyinid)+(itemHeight)-itemHeight));
            ScrollViewKuang.scrollTo(0,scrollInt);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }   
             
    };  
    
	/**
	 * Runs on the main thread after each timer query and draws the first two entries of ListStr
	 * beside the list. Unlike handlerChe, it drops a reply with a GUID mismatch instead of asking
	 * again, and it hides the second row when only one bus came back.
	 */
	Handler handlerCheDingShiQi= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Every new request overwrites GUIDStr, so a reply whose Guids differs belongs to
				// an older request.
				if(!GUIDStr.equals(fhGuids))
				{
					return;
				}
				if(ListStr.length()==0)
				{
					return;
				}
				
				linearLayoutGJ1.setVisibility(View.VISIBLE);
				JSONObject oj1=ListStr.getJSONObject(0);
				// Under 1000 the raw Disc value is shown in metres; otherwise the server's DiscStr
				// is shown with its Km unit replaced by the Chinese word.
				if(oj1.getInt(decodeString("Disc"))<1000)
				{
					Textgj11.setText("距"+oj1.getString(decodeString("Disc"))+"米");					
				}
				else
				{
					Textgj11.setText("距"+oj1.getString(decodeString("DiscStr")).replace("Km", "公里"));
				}
				// BusIndex 0 shows the about-to-depart text, a Time of "0" shows the arriving
				// text, and any other Time is shown as minutes.
				if(oj1.getInt(decodeString("BusIndex"))==0)
				{
					Textgj12.setText("即将发车");
				}
				else
				{ 
					if(oj1.getString(decodeString("Time")).equals("0"))
					{
						Textgj12.setText("即将到站");
					}
					else
					{
						Textgj12.setText("约"+oj1.getString(decodeString("Time"))+"分钟");
					}
				}				

				// Share of the gap to the next stop already covered, Disc1 over NextDisc, used to
				// place the bus icon between two rows. Example: 300 of 600 gives 0.5, so busheight
				// is 45 dp of a 90 dp row. The division is done in float, so a NextDisc of 0 gives
				// Infinity, which the cap below turns into 1.
				float times =(float)oj1.getInt(decodeString("Disc1"))/oj1.getInt(decodeString("NextDisc"));
				
				// Buses at index 0 or 1 are pinned half a row down instead of using the share.
				// From index 2 up the share is capped at 1, so the icon never goes past the next
				// row.
				if(oj1.getInt(decodeString("BusIndex"))==0)
				{
					times =0.5F;
				}
				else if(oj1.getInt(decodeString("BusIndex"))==1)
				{
					times =0.5F;
				}
				else
				{
					if(times>=1)
					{
						times=1;
					}
				}
				
				int busheight= (int) (itemHeight * times);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayoutGJ1.getLayoutParams();
				// Both bus rows hang from the chosen stop's row:
				// itemHeight*(size-suoyinid)+itemHeight-itemHeight/2. Example: 20 stops and
				// suoyinid 5 give 90*15+90-45 = 1395 dp before conversion to px.
				lp.topMargin=Conn.dip2px(BusLineDetail_Ys.this, ((itemHeight*(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-suoyinid)+(itemHeight))-(itemHeight/2)));
				linearLayoutGJ1.setLayoutParams(lp);
				ViewGroup.LayoutParams textlp1 = Textgjx1.getLayoutParams(); 
				// Dashed-line length in dp simplifies to
				// itemHeight*(suoyinid-BusIndex-1)+busheight. Example: suoyinid 5, BusIndex 2 and
				// share 0.5 give 90*2+45 = 225 dp. A bus at or past the stop can make this
				// negative, so the px result is floored at 10 below.
				int heighttext1 = Conn.dip2px(BusLineDetail_Ys.this,itemHeight*((BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-oj1.getInt(decodeString("BusIndex"))-(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-suoyinid))-1)+busheight);
				if(heighttext1<10)
					heighttext1=10;
				textlp1.height = heighttext1;
				Textgjx1.setLayoutParams(textlp1);
							
				// The second bus is drawn only when exactly two entries came back. Any further
				// entries are never shown in the list rows.
				if(ListStr.length()==2)
				{
					linearLayoutGJ2.setVisibility(View.VISIBLE);
					JSONObject oj2=ListStr.getJSONObject(1);
					if(oj2.getInt(decodeString("Disc"))<1000)
					{
						Textgj21.setText("距"+oj2.getString(decodeString("Disc"))+"米");					
					}
					else
					{
						Textgj21.setText("距"+oj2.getString(decodeString("DiscStr")).replace("Km", "公里"));
					}
					if(oj2.getInt(decodeString("BusIndex"))==0)
					{
						Textgj22.setText("即将发车");
					}
					else
					{ 
						if(oj2.getString(decodeString("Time")).equals("0"))
						{
							Textgj22.setText("即将到站");
						}
						else
						{
							Textgj22.setText("约"+oj2.getString(decodeString("Time"))+"分钟");
						}
					}
					
					float times2=Float.valueOf(oj2.getInt(decodeString("Disc1")))/oj2.getInt(decodeString("NextDisc"));
					
					if(oj2.getInt(decodeString("BusIndex"))==0)
					{
						times2=0.5F;
					}
					else if(oj2.getInt(decodeString("BusIndex"))==1)
					{
						times2=0.5F;
					}
					else
					{
						if(times2>=1)
						{
							times2=1;
						}
					}
					RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) linearLayoutGJ2.getLayoutParams();
					busheight=(int) (itemHeight*times2);
					lp2.topMargin=Conn.dip2px(BusLineDetail_Ys.this, ((itemHeight*(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-suoyinid)+(itemHeight))-(itemHeight/2)));
					linearLayoutGJ2.setLayoutParams(lp2);
					ViewGroup.LayoutParams textlp2 = Textgjx2.getLayoutParams(); 
					heighttext1 = Conn.dip2px(BusLineDetail_Ys.this,itemHeight*((BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-oj2.getInt(decodeString("BusIndex"))-(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-suoyinid))-1)+busheight);
					if(heighttext1<10)
						heighttext1=10;
					textlp2.height = heighttext1;
					Textgjx2.setLayoutParams(textlp2);
				}
				else
				{
					linearLayoutGJ2.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Missing JSON keys or layout errors end the update here, and the rows keep
				// whatever was already applied.
				e.getMessage();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Main-thread side of PostGongJiao, with the same layout math as handlerCheDingShiQi. It does
	 * not hide the second row itself, because PostGongJiao hid both rows before querying.
	 */
	Handler handlerChe = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(!GUIDStr.equals(fhGuids))
				{
					// A timer query has replaced GUIDStr since this reply was requested, so a new
					// PostGongJiao is started instead of drawing the reply.
					PostGongJiao();
					return;
				}
				if(ListStr.length()==0)
				{
					return;
				}
				
				linearLayoutGJ1.setVisibility(View.VISIBLE);
				JSONObject oj1=ListStr.getJSONObject(0);
				if(oj1.getInt(decodeString("Disc"))<1000)
				{
					Textgj11.setText("距"+oj1.getString(decodeString("Disc"))+"米");					
				}
				else
				{
					Textgj11.setText("距"+oj1.getString(decodeString("DiscStr")).replace("Km", "公里"));
				}
				if(oj1.getInt(decodeString("BusIndex"))==0)
				{
					Textgj12.setText("即将发车");
				}
				else
				{ 
					if(oj1.getString(decodeString("Time")).equals("0"))
					{
						Textgj12.setText("即将到站");
					}
					else
					{
						Textgj12.setText("约"+oj1.getString(decodeString("Time"))+"分钟");
					}
				}				

				float times =(float)oj1.getInt(decodeString("Disc1"))/oj1.getInt(decodeString("NextDisc"));
				
				if(oj1.getInt(decodeString("BusIndex"))==0)
				{
					times =0.5F;
				}
				else if(oj1.getInt(decodeString("BusIndex"))==1)
				{
					times =0.5F;
				}
				else
				{
					if(times>=1)
					{
						times=1;
					}
				}
				
				int busheight= (int) (itemHeight * times);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayoutGJ1.getLayoutParams();
				lp.topMargin=Conn.dip2px(BusLineDetail_Ys.this, ((itemHeight*(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-suoyinid)+(itemHeight))-(itemHeight/2)));
				linearLayoutGJ1.setLayoutParams(lp);
				ViewGroup.LayoutParams textlp1 = Textgjx1.getLayoutParams(); 
				int heighttext1 = Conn.dip2px(BusLineDetail_Ys.this,itemHeight*((BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-oj1.getInt(decodeString("BusIndex"))-(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-suoyinid))-1)+busheight);
				if(heighttext1<10)
					heighttext1=10;
				textlp1.height = heighttext1;
				Textgjx1.setLayoutParams(textlp1);
							
				if(ListStr.length()==2)
				{
					linearLayoutGJ2.setVisibility(View.VISIBLE);
					JSONObject oj2=ListStr.getJSONObject(1);
					if(oj2.getInt(decodeString("Disc"))<1000)
					{
						Textgj21.setText("距"+oj2.getString(decodeString("Disc"))+"米");					
					}
					else
					{
						Textgj21.setText("距"+oj2.getString(decodeString("DiscStr")).replace("Km", "公里"));
					}
					if(oj2.getInt(decodeString("BusIndex"))==0)
					{
						Textgj22.setText("即将发车");
					}
					else
					{ 
						if(oj2.getString(decodeString("Time")).equals("0"))
						{
							Textgj22.setText("即将到站");
						}
						else
						{
							Textgj22.setText("约"+oj2.getString(decodeString("Time"))+"分钟");
						}
					}
					
					float times2=Float.valueOf(oj2.getInt(decodeString("Disc1")))/oj2.getInt(decodeString("NextDisc"));
					
					if(oj2.getInt(decodeString("BusIndex"))==0)
					{
						times2=0.5F;
					}
					else if(oj2.getInt(decodeString("BusIndex"))==1)
					{
						times2=0.5F;
					}
					else
					{
						if(times2>=1)
						{
							times2=1;
						}
					}
					RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) linearLayoutGJ2.getLayoutParams();
					busheight=(int) (itemHeight*times2);
					lp2.topMargin=Conn.dip2px(BusLineDetail_Ys.this, ((itemHeight*(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-suoyinid)+(itemHeight))-(itemHeight/2)));
					linearLayoutGJ2.setLayoutParams(lp2);
					ViewGroup.LayoutParams textlp2 = Textgjx2.getLayoutParams(); 
					heighttext1 = Conn.dip2px(BusLineDetail_Ys.this,itemHeight*((BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-oj2.getInt(decodeString("BusIndex"))-(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-suoyinid))-1)+busheight);
					if(heighttext1<10)
						heighttext1=10;
					textlp2.height = heighttext1;
					Textgjx2.setLayoutParams(textlp2);
				}
			} catch (Exception e) {
				e.getMessage();
			}
			super.handleMessage(msg);
		}
	};
	View.OnClickListener btn_leftbnt=new View.OnClickListener(){
		
		@Override
		public void onClick(View v)
		{		
			BusLineDetail_Ys.this.finish();
		}
	};
	
	/**
	 * Debounce for the favourite button: set on tap, and cleared by a background thread 2 s after
	 * any collection callback, and on every onResume.
	 */
	private boolean isOnClick = false;
	private View.OnClickListener rightClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(!isOnClick) {
				isOnClick = true;
				collectionBusLine();
			}
		}
	};
	
	/**
	 * Arrival-reminder button. If notifications are off for the app, it offers a dialog that opens
	 * this app's system settings page and stops there. Otherwise, or if the permission check
	 * throws, it goes on to OpenAlarm.
	 */
	private View.OnClickListener DZTXClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				if(!NotificationUtil.isNotificationEnabled(BusLineDetail_Ys.this)) {
					final CustomDialog customDialog = new CustomDialog(BusLineDetail_Ys.this, "您的通知权限未打开，无法使用到站提醒功能，点击确定进行设置!", "取消", "确定");
		            customDialog.setLeftOnClickListener(new View.OnClickListener() {

		    			@Override
		    			public void onClick(View v) {
		    				try {
		    					customDialog.dismiss();
		    				} catch(Exception e) {
		    					e.printStackTrace();
		    				}
		    			}
		    		});
		            customDialog.setRightOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								Intent intent=new Intent();
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								intent.setData(uri);
								startActivity(intent);
								customDialog.dismiss();
							} catch(Exception e) {
								// If the app-details settings intent cannot be started, the
								// general settings screen is opened instead; the dialog then stays
								// open.
								Intent intent = new Intent("android.settings.SETTINGS");
								startActivity(intent);
								e.printStackTrace();
							}
						}
					});
		            customDialog.show();
		            return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			OpenAlarm();
		}
	};
	
	/**
	 * Id of the latest bus-position request. Each query replaces it from its own worker thread,
	 * and a reply is used only when its Guids equals it.
	 */
	public String GUIDStr;
	/**
	 * Line header from the latest line reply; load reads the start and end times and PBus_updown
	 * from it.
	 */
	public JSONObject BusLineVM;
	/**
	 * Decrypted bus entries from the latest accepted reply. Worker threads write it, and the
	 * handlers, map markers and enlarged panel read it, always through the short keys from
	 * decodeString.
	 */
	JSONArray ListStr=new JSONArray();	
	/**
	 * Row height in dp used by the list height, scroll offset and bus placement math; every row is
	 * assumed to be exactly this tall.
	 */
	public int itemHeight=90;
	/**
	 * One-based index of the chosen boarding stop, taken from BusSt_Index. 0 means no stop has
	 * been chosen and isEffictiveParm rejects queries; queries send suoyinid-1.
	 */
	public int suoyinid = 0;
	private String titleString;

	/**
	 * Empty for the first direction and "1" after an odd number of direction switches. load uses
	 * it to choose between parsing AllName and swapping the header's ends, and the switch uses it
	 * to decide whether to send Sort.
	 */
	String countfzStr="";
	private View.OnClickListener mapqhClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v){
		// GONE is 8. Showing the map calls searchButtonProcess, which searches only on its first
		// call after creation or after a direction switch, because of countMap.
		if(linearLayoutmap.getVisibility() == 8) {
			linearLayoutmap.setVisibility(View.VISIBLE);
			linearLayoutzjt.setVisibility(View.GONE);
			
			searchButtonProcess(null);

			mapqh.setImageResource(R.drawable.ys_mapzh2);
		}
		else {
			linearLayoutmap.setVisibility(View.GONE);
			linearLayoutzjt.setVisibility(View.VISIBLE);

			mapqh.setImageResource(R.drawable.ys_mapzh);
			}
		}
	};
	/**
	 * BusSt_ID of the chosen stop; map drawing looks it up to place the own-stop marker next to
	 * the first bus.
	 */
	public int idstr = 0;
	public String remarkString = "";
	/**
	 * Handles the reply to a direction switch. It rebuilds the shared station list, the header
	 * name and the title from the new ends, restarts the timer with isEnableTime reset, checks the
	 * service hours again, and searches the map again if the map is showing.
	 */
	Handler handler1= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!czJson.equals("")) {
				try {
					// The shared list is cleared before parsing, so a failed parse leaves it empty
					// or partly filled.
					BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().clear();
					JSONTokener jsonParser = new JSONTokener(czJson);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					JSONArray nameList = person.getJSONArray("BusStationVM");
					JSONObject oj;					
					BusLineVM = person.getJSONObject("BusLineVM");
					startendName = BusLineVM.optString("PBus_Name");
					busID = BusLineVM.optString("PBus_ID");
					// Stations are stored last to first, each keeping its one-based server order
					// in BusSt_Index. Example: 3 stations end up with indexes 3, 2, 1 at positions
					// 0, 1, 2, so position 0 holds the final stop.
					for (int i = nameList.length()-1; i >=0; i--) {
						oj = nameList.getJSONObject(i);
						BusLineDetail_Ys_Cell Cell_Model = new BusLineDetail_Ys_Cell();
						Cell_Model.setBusSt_ID(oj.getInt("BusSt_ID"));
						Cell_Model.setBusSt_Index(i+1);
						Cell_Model.setBusSt_Name(oj.getString("BusSt_Name"));
						Cell_Model.setBusSt_Lng(oj.getDouble("BusSt_Lng"));
						Cell_Model.setBusSt_Lat(oj.getDouble("BusSt_Lat"));
						Cell_Model.setBusSt_Remark(oj.getString("BusSt_Remark"));
						BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().add(Cell_Model);
					}
					// Because of the reversal, the last element is the first server stop and
					// element 0 is the final one.
					String startName = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-1).getBusSt_Name();
					String endName = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(0).getBusSt_Name();
					allName = (BusLineVM.getString("PBus_Num"))+"("+startName+"-"+endName+")";
					if(!TextUtils.isEmpty(BusLineVM.getString("PBus_Num"))) {
						titleString = BusLineVM.getString("PBus_Num");
						titleTextView.setText(titleString);
					}

					isCollectionBus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The old timer is cancelled before a new one is made, so only one periodic query
				// runs at a time.
				if(updateTimer != null) {
					updateTimer.cancel();
					updateTimer = null;
				}
				
				isEnableTime = true;
				updateTimer = new Timer(UPDATE_TIMER);
				updateTimer.scheduleAtFixedRate(new TimerTask() {
					
					@Override
					public void run() {
						updateGUI();
					}
				}, UPDATE_TIMER_DELAY, UPDATE_TIMER_PERIOD);
				judgeTimeEnable();
				
				// VISIBLE is 0. countMap was reset by the switch, so searchButtonProcess runs a
				// search for the new direction.
				if(linearLayoutmap.getVisibility() == 0) {
					searchButtonProcess(null);
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Handles the first line reply from onCreate. It fills the shared station list in the same way
	 * as handler1, reports the line as a common line once, and sets the favourite icon;
	 * judgeTimeEnable then leads on to setlocation and load. load later replaces this field with a
	 * plain Handler that is used only to post the scroll.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!czJson.equals("")) {
				try {
					BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().clear();
					JSONTokener jsonParser = new JSONTokener(czJson);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					JSONArray nameList = person.getJSONArray("BusStationVM");
					JSONObject oj;					
					BusLineVM = person.getJSONObject("BusLineVM");
					busID = BusLineVM.optString("PBus_ID");
					startendName = BusLineVM.optString("PBus_Name");
					// Called after busID is read, because sendCommonBusData sends nothing while
					// busID is empty.
					sendCommonBusData();
					for (int i = nameList.length()-1; i >=0; i--) {
						oj = nameList.getJSONObject(i);
						BusLineDetail_Ys_Cell Cell_Model = new BusLineDetail_Ys_Cell();
						Cell_Model.setBusSt_ID(oj.getInt("BusSt_ID"));
						Cell_Model.setBusSt_Index(i+1);
						Cell_Model.setBusSt_Name(oj.getString("BusSt_Name"));
						Cell_Model.setBusSt_Lng(oj.getDouble("BusSt_Lng"));
						Cell_Model.setBusSt_Lat(oj.getDouble("BusSt_Lat"));
						Cell_Model.setBusSt_Remark(oj.getString("BusSt_Remark"));
						BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().add(Cell_Model);
					}

					isCollectionBus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				judgeTimeEnable();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Raw text of the line reply, written by a worker thread before it sends the message. While it
	 * is empty, both line handlers do nothing.
	 */
	String czJson="";
	private String startendName = "";
	BusLineDetail_Ys_cellAdapter busLineAdapter;
	ArrayList<BusLineDetail_Ys_Cell> arr;
	TextView textViewName;
	TextView bus_item_start_time;
	TextView bus_item_end_time;
	TextView textViewRemark;
	ImageButton imageViewDZTX;
	ListView listView1;
	Timer updateTimer;
	private ImageButton mapqh;
	private Button rightButton;
	LinearLayout linearLayoutmap;
	RelativeLayout linearLayoutzjt;
	/**
	 * Boarding stop, alighting stop and full line name parsed from searchInfo. matchStartStation
	 * may shorten OnStopStr in place while it searches for a match.
	 */
	public String OnStopStr,OffStopStr,AllNameStr;
	private String busID;
	public String searchInfo;
	private String allName;

	/**
	 * Direction flag sent as upDown. load reads it from BusLineVM, and the direction button flips
	 * it between 0 and 1.
	 */
	public int PBus_updown;
	private AD_Banner ad_Banner;
	private AD_Banner bottom_ad_Banner;
	private AD_Banner ad_new;
	private BitmapCache bitmapCache;
	private ImageView ad_image;
	private RelativeLayout ad_relativelayout;
	private ImageView ad_close;
	private RelativeLayout linearLayout1;
	private TextView titleTextView;

	/**
	 * Guids echoed by the latest bus reply; it is compared with GUIDStr in the workers and again
	 * in both handlers.
	 */
	public String fhGuids;
	LinearLayout linearLayoutGJ1,linearLayoutGJ2;
	DashedLine Textgjx1,Textgjx2;
	TextView Textgj11,Textgj12,Textgj21,Textgj22;
	public TextView textXian;
	private RelativeLayout RelativeLayoutJiazai;

	private SharedPreferenceUtil spUtil;
	private ImageView btn_left;
	private String startStation;
	/**
	 * View binding, searchInfo parsing and the subway check must finish before the line request
	 * starts, because the handlers and matchStartStation read titleString, OnStopStr and the bound
	 * views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		clearSameActivity(this);
		super.onCreate(savedInstanceState);
		// The map SDK must be initialised before a layout that contains its MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.bus_line_info_ys);
		
		linearLayoutGJ1=(LinearLayout) findViewById(R.id.linearLayoutGJ1);
		linearLayoutGJ2=(LinearLayout) findViewById(R.id.linearLayoutGJ2);
		Textgjx1=(DashedLine) findViewById(R.id.Textgjx1);
		Textgjx2=(DashedLine) findViewById(R.id.Textgjx2);
		Textgj11=(TextView) findViewById(R.id.Textgj11);
		Textgj12=(TextView) findViewById(R.id.Textgj12);
		Textgj21=(TextView) findViewById(R.id.Textgj21);
		Textgj22=(TextView) findViewById(R.id.Textgj22);
		textXian=(TextView) findViewById(R.id.textXian);
		
		// Tapping a bus's text or its icon opens the enlarged panel for that bus: 0 for the first
		// bus and 1 for the second.
		Textgj11.setOnClickListener(new ShowBigTextOnClick(0));
		Textgj12.setOnClickListener(new ShowBigTextOnClick(0));
		Textgj21.setOnClickListener(new ShowBigTextOnClick(1));
		Textgj22.setOnClickListener(new ShowBigTextOnClick(1));
		
		// Both bus icons play the same animated resource, looked up by id; each view needs its own
		// controller.
		DraweeController mDraweeController1 = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/2130838316")).build();
		DraweeController mDraweeController2 = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
				.setUri(Uri.parse("res://" + getPackageName() + "/2130838316")).build();
		SimpleDraweeView imageViewche1 = (SimpleDraweeView) findViewById(R.id.imageViewche1); 
	    SimpleDraweeView imageViewche2 = (SimpleDraweeView) findViewById(R.id.imageViewche2); 
		imageViewche1.setController(mDraweeController1);
		imageViewche2.setController(mDraweeController2);
		imageViewche1.setOnClickListener(new ShowBigTextOnClick(0));
		imageViewche2.setOnClickListener(new ShowBigTextOnClick(1));
		
		initBigText();
		
		RelativeLayoutJiazai=(RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.GONE);
			}
		});
		
		linearLayout1 = (RelativeLayout) findViewById(R.id.linearLayout1);
		linearLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickAD(bottom_ad_Banner, "广告(竹下)");
			}
		});

		ad_relativelayout = (RelativeLayout) findViewById(R.id.ad_relativelayout);
		ad_image = (ImageView) findViewById(R.id.ad_image);
		ad_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickAD(ad_Banner, "广告(竹上)");	
			}
		});
		ad_close = (ImageView) findViewById(R.id.ad_close);
		ad_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad_relativelayout.setVisibility(View.GONE);
			}
		});

		Intent intent1 = new Intent(BusLineDetail_Ys.this, BusNotifyService.class);

		// cancle marks an opening made to cancel a running reminder. The service is stopped, the
		// saved flag is set false, and the line comes from the service's static fields or, if
		// those are empty, from saved preferences.
		boolean isCancle = getIntent().getBooleanExtra("cancle", false);

			if(isCancle) {
				stopService(intent1);
				setNotifyState(false);
				searchInfo = BusNotifyService.searchInfo;
				allName = BusNotifyService.allName;
				if(TextUtils.isEmpty(searchInfo) || TextUtils.isEmpty(allName)) {
					getSearchInfoFromSave();
				}
			}
		else {
				searchInfo = getIntent().getStringExtra("searchInfo");
				allName = getIntent().getStringExtra("allName");
				startStation = getIntent().getStringExtra("startStation");
			}
		// searchInfo must be a JSON object with BusName, OnStop, OffStop and AllName. If it is
		// not, titleString stays null and the subway check below throws into its own catch.
		try {
			JSONObject jsonObject = new JSONObject(searchInfo);
			titleString = jsonObject.getString("BusName");
			OnStopStr=jsonObject.getString("OnStop");
			OffStopStr=jsonObject.getString("OffStop");
			AllNameStr=jsonObject.getString("AllName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		requestAdData();
		titleTextView = (TextView) findViewById(R.id.tv_title);
		if(!TextUtils.isEmpty(titleString)) {
			titleTextView.setText(titleString);
		}
		
		try {
			// Digits are removed so that any numbered subway or tram line compares equal to the
			// generic text. A match forwards to BusLineDetailSubway with plType 6 or 7 and closes
			// this screen before any list or map setup.
			String buslinename=titleString.replaceAll("\\d+", "");
			Intent intent = new Intent();
			if(TextUtils.equals(buslinename, "地铁号线")) {
				 intent = new Intent(this, BusLineDetailSubway.class);
				intent.putExtra("plType", 6);
				intent.putExtra("companyName", OnStopStr);
				intent.putExtra("searchInfo", searchInfo);
				intent.putExtra("allName", allName);
				intent.putExtra("startStation", startStation);
				startActivity(intent);
				isSubWay = true;
				finish();
				return;
			} else if(TextUtils.equals(buslinename, "有轨电车号线")) {
				intent = new Intent(this, BusLineDetailSubway.class);
				intent.putExtra("plType", 7);
				intent.putExtra("companyName", OnStopStr);
				intent.putExtra("searchInfo", searchInfo);
				intent.putExtra("allName", allName);
				intent.putExtra("startStation", startStation);
				startActivity(intent);
				isSubWay = true;
				finish();
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		textViewName = (TextView) findViewById(R.id.textViewName);
		bus_item_start_time = (TextView) findViewById(R.id.bus_item_start_time);
		bus_item_end_time = (TextView) findViewById(R.id.bus_item_end_time);
		textViewRemark = (TextView) findViewById(R.id.textViewRemark);
		
		imageViewDZTX = (ImageButton) findViewById(R.id.imageViewDZTX);
		imageViewDZTX.setOnClickListener(DZTXClickListener);
		
		getNotifyState();
		linearLayoutmap=(LinearLayout) findViewById(R.id.linearLayoutmap);
		linearLayoutzjt=(RelativeLayout)findViewById(R.id.linearLayoutzjt);
		
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(rightClickListener);
		mapqh=(ImageButton) findViewById(R.id.mapqh);
		mapqh.setOnClickListener(mapqhClickListener);

		// Shows the loading cover and fetches the line on a worker thread; handler continues on
		// the main thread, and load hides the cover.
		try {
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			new Thread(new Runnable(){
			public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("SearchInfo",searchInfo));
			czJson=BllHttpPost.sendccyUrl("Wgj/GetBusLineInfoAI", params);
			Message m = handler.obtainMessage();
			handler.sendMessage(m); 
			}
			}).start();
			} catch (Exception ex) {
			RelativeLayoutJiazai.setVisibility(View.GONE);
			ex.getMessage();
			}
		mapLoad();
		
		rl_bus_detail_ad = (RelativeLayout) findViewById(R.id.rl_bus_detail_ad);
		// Touching the popup ad's backdrop, or its close button, hides it and saves today's date
		// as year-month-day, with months counted from 1. setSwitchAd reads this date to keep a
		// show-once ad hidden for the rest of the day.
		rl_bus_detail_ad.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_bus_detail_ad.setVisibility(View.GONE);
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				spUtil.setStringEditor("ad_new", year + "-" + month + "-" + day);
				return true;
			}
		});
		iv_bus_detail_ad_close = (ImageView) findViewById(R.id.iv_bus_detail_ad_close);
		iv_bus_detail_ad_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_bus_detail_ad.setVisibility(View.GONE);	
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				spUtil.setStringEditor("ad_new", year + "-" + month + "-" + day);
			}
		});
		iv_bus_detail_ad = (ImageView) findViewById(R.id.iv_bus_detail_ad);
		// Tapping the popup image follows its link and also counts as dismissing it for today.
		iv_bus_detail_ad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickAD(ad_new, "广告(竹中)");	
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				spUtil.setStringEditor("ad_new", year + "-" + month + "-" + day);
				rl_bus_detail_ad.setVisibility(View.GONE);
			}
		});
		spUtil = new SharedPreferenceUtil(this, "BusDetailAd");
	}
	
	private RelativeLayout rl_bus_detail_ad;
	private ImageView iv_bus_detail_ad;
	private ImageView iv_bus_detail_ad_close;
	/**
	 * isGoOn becomes false only when the saved date's three numeric parts equal today's year,
	 * month and day; a missing or dash-less value leaves it true.
	 */
	private void setSwitchAd() {
		isGoOn = true;
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String date = spUtil.getStringEditor("ad_new");
		if(!TextUtils.isEmpty(date) && date.contains("-")) {
			String[] dateArr = date.split("-");
			if(year == Integer.parseInt(dateArr[0]) && month == Integer.parseInt(dateArr[1]) && day == Integer.parseInt(dateArr[2])) {
				isGoOn = false;
			}
		}
	}
	
	private TextView showBigGJText;
	private RelativeLayout showBigGJRelative;
	private TextView showBigGJStation;
	private TextView showBigGJDirection;
	private TextView showBigGJLineName;
	
	/**
	 * Binds the enlarged bus panel; tapping anywhere on it hides it again.
	 */
	private void initBigText() {
		showBigGJText=(TextView) findViewById(R.id.showBigGJText);
		showBigGJRelative=(RelativeLayout) findViewById(R.id.showBigGJRelative);
		showBigGJRelative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBigGJRelative.setVisibility(View.GONE);
			}
		});
		showBigGJStation = (TextView) findViewById(R.id.showBigGJStation);
		showBigGJDirection = (TextView) findViewById(R.id.showBigGJDirection);
		showBigGJLineName = (TextView) findViewById(R.id.showBigGJLineName);
	}
	
	/**
	 * Shows the unfilled favourite icon when logged out; otherwise BusCollectionState decides from
	 * busID.
	 */
	private void isCollectionBus() {
		if(!AccountManager.isLogin()) {
			rightButton.setBackgroundResource(R.drawable.bus_line_uncollection);
		} else {
			if(BusCollectionState.isCollected(busID)) {
				rightButton.setBackgroundResource(R.drawable.bus_line_collection);
			} else {
				rightButton.setBackgroundResource(R.drawable.bus_line_uncollection);
			}
		}
	}
	
    /**
     * Timer thread name, then the first delay and the period in ms: queries start 10 s after
     * scheduling and repeat every 10 s.
     */
    public static final String UPDATE_TIMER = "gForceUpdate";
	public static final int UPDATE_TIMER_DELAY = 10000;
	public static final int UPDATE_TIMER_PERIOD = 10000;
	/**
	 * Called on the Timer thread. It moves to the main thread, which then starts a separate worker
	 * for the query.
	 */
	private void updateGUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PostGongJiaoDingShiQi();
			}
		});
	}
	
	/**
	 * Binds the shared station list to the ListView, sizes the list to its full height, chooses
	 * the boarding stop, schedules the scroll and fills the header texts. setlocation calls it on
	 * the main thread.
	 */
	private void load() {
		try {
			RelativeLayoutJiazai.setVisibility(View.GONE);
			
			// The first call creates the adapter over arr, a copy of the shared list made by
			// getHuahui; later calls refill arr and notify the adapter.
			if(busLineAdapter == null) {
				listView1 = (ListView) findViewById(R.id.listView1);
				arr = new ArrayList<BusLineDetail_Ys_Cell>();
				getHuahui();
				busLineAdapter = new BusLineDetail_Ys_cellAdapter(BusLineDetail_Ys.this, arr);
				listView1.setAdapter(busLineAdapter);
				
				listView1.setCacheColorHint(0x00000000);
				listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					}
				});
			} else {
				getHuahui();
			}
			
			// Every row gets its full height inside the outer scroll view, so the dp offsets used
			// for scrolling and bus placement line up with the rows.
			setListViewHeightBasedOnChildren(listView1);		
			
			matchStartStation();
			
			// Replaces the handler field with a plain Handler just to post the scroll. The 200 ms
			// delay lets the new list height take effect first.
			handler = new Handler();
			handler.postDelayed(runnable, 200);
			
			
			try
			{
				// In the first direction, the header shows the text between the first "(" and the
				// last character of AllName; "12(A-B)" gives "A-B". After a switch, the two ends
				// of the current header are swapped instead.
				if(countfzStr.equals(""))
				{
					textViewName.setText(AllNameStr.substring(AllNameStr.indexOf("(")+1, AllNameStr.length()-1));
				}
				else
				{
					String[] strarr = textViewName.getText().toString().split("-");
					if(strarr.length > 1) {
						textViewName.setText(strarr[1]+"-"+strarr[0]);
					}
				}
				
				bus_item_start_time.setText(BusLineVM.getString("PBus_StartTime"));
				bus_item_end_time.setText(BusLineVM.getString("PBus_EndTime"));
				PBus_updown = BusLineVM.getInt("PBus_updown");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks for OnStopStr in the shared list, trying in turn the exact name, the name without a
	 * trailing 站, the name cut before its first "(", and that cut name without a trailing 站. The
	 * first match sets idstr, suoyinid and remarkString, starts PostGongJiao and highlights the
	 * row. With no match, no stop is chosen and no query runs.
	 */
	private void matchStartStation() {
		if(!TextUtils.isEmpty(OnStopStr)) {
				boolean isMatch = false;
				for(int i = 0; i < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++) {
				BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(i);
				if(jingwei.getBusSt_Name().equals(OnStopStr)) {
					// The exact match uses the station name as the remark text; every trimmed
					// match below uses BusSt_Remark instead.
					idstr = jingwei.getBusSt_ID();
					suoyinid = jingwei.getBusSt_Index();
					remarkString = jingwei.getBusSt_Name();
					PostGongJiao();
					busLineAdapter.isChecked = i;
					isMatch = true;
					break;
				}
				
			}
				
			// Second try: drop a single trailing 站. OnStopStr keeps this trim for the later tries.
			if(!isMatch && "站".equals(OnStopStr.substring(OnStopStr.length()-1))) {
				OnStopStr = OnStopStr.substring(0, OnStopStr.length()-1);
				for(int i = 0; i < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++) {
					BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(i);
					if(jingwei.getBusSt_Name().equals(OnStopStr)) {
						idstr = jingwei.getBusSt_ID();
						suoyinid = jingwei.getBusSt_Index();
						remarkString = jingwei.getBusSt_Remark();
						PostGongJiao();
						busLineAdapter.isChecked = i;
						isMatch = true;
						break;
					}
					
				}
			}
				
			// Third try: cut at the first "(". Example: "A(北)站" fails the exact and no-站 tries as
			// "A(北)", then matches a station named "A".
			if(!isMatch){
				int index = OnStopStr.indexOf("(");
				if(index != -1) {
					OnStopStr = OnStopStr.substring(0, index);
					for(int i = 0; i < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++) {
						BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(i);
						if(jingwei.getBusSt_Name().equals(OnStopStr)) {
							idstr = jingwei.getBusSt_ID();
							suoyinid = jingwei.getBusSt_Index();
							remarkString = jingwei.getBusSt_Remark();
							PostGongJiao();
							busLineAdapter.isChecked = i;
							isMatch = true;
							break;
						}
						
					}
				}
			}
			
			// Last try, on the already cut name; nothing follows, so isMatch is not updated.
			if(!isMatch && "站".equals(OnStopStr.substring(OnStopStr.length()-1))) {
				OnStopStr = OnStopStr.substring(0, OnStopStr.length()-1);
				for(int i = 0; i < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++) {
					BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(i);
					if(jingwei.getBusSt_Name().equals(OnStopStr)) {
						idstr = jingwei.getBusSt_ID();
						suoyinid = jingwei.getBusSt_Index();
						remarkString = jingwei.getBusSt_Remark();
						PostGongJiao();
						busLineAdapter.isChecked = i;
						break;
					}
					
				}
			}
		}
	}
	
	/**
	 * Stops the periodic query and hides both bus rows after a service-hours warning. Clearing
	 * isEnableTime also blocks PostGongJiao until handler1 sets it again.
	 */
	private void showAlert(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isEnableTime = false;
				Alert.Alert_QR(BusLineDetail_Ys.this, text);
				if(updateTimer != null) {
					updateTimer.cancel();
					updateTimer = null;
					linearLayoutGJ1.setVisibility(View.GONE);
					linearLayoutGJ2.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Asks the server whether the line is running, given its start and end times. CloseType 0 and
	 * 1 show the two warnings, and other values show nothing. setlocation runs in every case
	 * unless the request or the parsing throws.
	 */
	private void judgeTimeEnable() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = BllHttpGet.sendccyMessage("Wgj/IsClosed?StartTime=" + BusLineVM.getString("PBus_StartTime") + "&EndTime=" + BusLineVM.getString("PBus_EndTime"));
					if(!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						int closeType = jsonObject.getInt("CloseType");
						switch (closeType) {
						case 0:
							showAlert("您有可能错过末班车");
							break;
						case 1:
							showAlert("该线路首车发车时间未到");
							break;
		
						default:
							break;
						}
					}
					setlocation();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * The timer stops while the screen is paused, so no queries run in the background; onResume
	 * starts a new one.
	 */
	@Override
	protected void onPause() {
		if(updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
		((MapView)findViewById(R.id.bmapView)).onPause();
		super.onPause();
	}
	
	/**
	 * Always starts a new timer, including on the first resume before the line is loaded. Those
	 * early queries do nothing, because isEffictiveParm rejects suoyinid 0.
	 */
	@Override
	protected void onResume() {
		isOnClick = false;
		updateTimer = new Timer(UPDATE_TIMER);
		updateTimer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				updateGUI();
			}
		}, UPDATE_TIMER_DELAY, UPDATE_TIMER_PERIOD);
		((MapView)findViewById(R.id.bmapView)).onResume();
		super.onResume();
	}

	/**
	 * Height is rows*itemHeight dp converted to px, plus a fixed 45 dp header. Example: 20 rows at
	 * 90 dp give 1800 dp plus 45 dp. Without an adapter nothing changes.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			totalHeight += Conn.dip2px(getApplicationContext(), this.itemHeight);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int headHeight =Conn.dip2px(this, 45.0F);
		params.height = totalHeight+ headHeight;
		listView.setLayoutParams(params);
	}
	
	/**
	 * A query needs a GUID, a line name, a positive station index and a non-negative direction.
	 * suoyinid 0 (no stop chosen yet) does not pass.
	 */
	private boolean isEffictiveParm(String guid, String busline, int stationIndex, int bus_updown) {
		return !TextUtils.isEmpty(guid) && !TextUtils.isEmpty(busline) && stationIndex > 0 && bus_updown >= 0;
	}
	
	//多线程-查询车辆位置
	public void PostGongJiao() {
		// The companyName extra, when present, takes the header remark's place instead of the
		// matched stop's remark.
		String companyName = getIntent().getStringExtra("companyName");
		if(!TextUtils.isEmpty(companyName)) {
			textViewRemark.setText(companyName);
		} else {
			textViewRemark.setText(remarkString);
		}
		

		// Both bus rows stay hidden until a matching reply is drawn by handlerChe.
		linearLayoutGJ1.setVisibility(View.GONE);
		linearLayoutGJ2.setVisibility(View.GONE);
		if(isEnableTime) {
			new Thread(new Runnable() {
				public void run() {
					try {
					// A fresh GUID for every request. The server echoes it as Guids, so a reply to
					// an older request can be told apart.
					GUIDStr = UUID.randomUUID().toString();
					if(isEffictiveParm(GUIDStr, titleString, suoyinid, PBus_updown)) {
						// staIndex is zero-based (suoyinid-1) and s is the current time in ms. The
						// token is an MD5 over the string plus EncryptUtil.key, and the whole
						// string is then encrypted into sign, with its source length sent as
						// signType.
						String param = "guid=" + GUIDStr + "&busNum=" + titleString + "&staIndex="+ (suoyinid-1) + "&upDown=" + PBus_updown + "&s=" + System.currentTimeMillis() + "&cityCode=" + CityConstants.getCityCode();
						param = param + "&token=" + EncryptUtil.md5(param + EncryptUtil.key);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new NameValuePair("sign", EncryptUtil.encryptData(BusLineDetail_Ys.this, param)));
						params.add(new NameValuePair("signType", EncryptUtil.getSourceLength(param) + ""));
						String result = BllHttpPost.sendUrlChe("WoBus/SlubGraph", params);
						if(!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							boolean flag = jsonObject.getBoolean("Flag");
							// Flag false carries a new Token, which replaces EncryptUtil.key for
							// the next request; this query is not sent again here.
							if(!flag) {
								String token = jsonObject.getString("Token");
								EncryptUtil.key = token;
							} else {
								// Flag true: each comma-separated item of list is decrypted with
								// SignType into one bus JSON object.
								int type = jsonObject.optInt("SignType");
								JSONObject modeljsonObject=jsonObject.getJSONObject("Model");
								String ErrorCode=modeljsonObject.getString("options");
								fhGuids=modeljsonObject.getString("Guids");
								if(GUIDStr.equals(fhGuids))
								{
									// "0000" means buses were found. The no-bus and expired-query
									// codes only pause 200 ms before the worker ends, and other
									// codes do nothing.
									if (ErrorCode.equals("0000")) {
										JSONArray jsonArray = new JSONArray();
										
										String resultlist = modeljsonObject.getString("list");
										String[] lists = resultlist.split(",");
										for(int i = 0; i < lists.length; i++) {
											String busString = EncryptUtil.decryptData(BusLineDetail_Ys.this, lists[i], type);
											JSONObject stemp = new JSONObject(busString);
											jsonArray.put(stemp);
										}
										
										
										// ListStr is replaced as a whole rather than edited in
										// place, and the message is sent only after the array is
										// complete.
										ListStr = jsonArray;
										Message m = handlerChe.obtainMessage();
										handlerChe.sendMessage(m);
									} else if(ErrorCode.equals("nobus") || ErrorCode.equals("Query time expired")) {
										Thread.sleep(200);
									}
								}
							}
						}
					}
					} catch (Exception ex) {
					ex.getMessage();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Timer version of PostGongJiao. It sends the same signed query, but hands results to
	 * handlerCheDingShiQi and leaves the rows visible while waiting. A GUID mismatch or an unknown
	 * code ends the worker; every other reply, including a token refresh, goes on to redraw the
	 * map markers.
	 */
	public void PostGongJiaoDingShiQi() {
		if(isEnableTime) {
			new Thread(new Runnable() {
				public void run() {
					try {
					GUIDStr = UUID.randomUUID().toString();
					if(isEffictiveParm(GUIDStr, titleString, suoyinid, PBus_updown)) {
						String param = "guid=" + GUIDStr + "&busNum=" + titleString + "&staIndex="+ (suoyinid-1) + "&upDown=" + PBus_updown + "&s=" + System.currentTimeMillis() + "&cityCode=" + CityConstants.getCityCode();
						param = param + "&token=" + EncryptUtil.md5(param + EncryptUtil.key);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new NameValuePair("sign", EncryptUtil.encryptData(BusLineDetail_Ys.this, param)));
						params.add(new NameValuePair("signType", EncryptUtil.getSourceLength(param) + ""));
					
						String result = BllHttpPost.sendUrlChe("WoBus/SlubGraph", params);
						if(!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							boolean flag = jsonObject.getBoolean("Flag");
							if(!flag) {
								String token = jsonObject.getString("Token");
								EncryptUtil.key = token;
							} else {
								int type = jsonObject.optInt("SignType");
								JSONObject modeljsonObject=jsonObject.getJSONObject("Model");
								String ErrorCode=modeljsonObject.getString("options");
								fhGuids=modeljsonObject.getString("Guids");
								// A mismatch here means a newer query has already replaced
								// GUIDStr, so this reply is dropped without a redraw.
								if(!GUIDStr.equals(fhGuids))
								{
									return;
								}
								if (ErrorCode.equals("0000")) {
								
									JSONArray jsonArray = new JSONArray();
									
									String resultlist = modeljsonObject.getString("list");
									String[] lists = resultlist.split(",");
									for(int i = 0; i < lists.length; i++) {
										String busString = EncryptUtil.decryptData(BusLineDetail_Ys.this, lists[i], type);
										JSONObject stemp = new JSONObject(busString);
										jsonArray.put(stemp);
									}
									
									ListStr = jsonArray;
									
									Message m = handlerCheDingShiQi.obtainMessage();
									handlerCheDingShiQi.sendMessage(m);
								} else if(ErrorCode.equals("nobus") || ErrorCode.equals("Query time expired")) {
									Thread.sleep(200);
									
								} else {
									return;
								}
							}
							runOnUiThread(new Runnable() {
								public void run() {
							// Markers are redrawn only after the map has been searched (countMap >
							// 0). All earlier bus and own-stop markers are removed, then one
							// marker is added per bus in ListStr, plus a marker at the chosen stop
							// alongside the first bus.
							if(countMap > 0) {
								if (MarkerList.size() > 0) {
									for (int i = 0; i < MarkerList.size(); i++) {
										MarkerList.get(i).remove();
									}
									MarkerList.clear();
								}
								if(ListStr != null && ListStr.length() > 0) {
								try {
									for(int i = 0; i < ListStr.length(); i++) {
									
									LatLng llA = new LatLng(ListStr.getJSONObject(i).getDouble(decodeString("lat")), ListStr.getJSONObject(i).getDouble(decodeString("lng")));
									
									// Server bus coordinates go through Conn.convertBaidu; the
									// stored stop coordinates below are used as they are.
									llA = Conn.convertBaidu(llA);
									OverlayOptions ooA = new MarkerOptions().position(llA).icon(sy_mapche).zIndex(900).draggable(true);
									MarkerList.add((Marker)mBaiduMap.addOverlay(ooA));
									if(i == 0) {
									
									for(int j = 0; j < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); j++) {
										BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(j);
										if(jingwei.getBusSt_ID() == idstr) {
											LatLng llAZJ = new LatLng(jingwei.getBusSt_Lat(), jingwei.getBusSt_Lng());
											OverlayOptions ooAZJ = new MarkerOptions().position(llAZJ).icon(sy_mapche_ziji).zIndex(900).draggable(true);
											MarkerList.add((Marker)mBaiduMap.addOverlay(ooAZJ));
											break;
										}
									}
									}
									
									}
								} catch(Exception e) {}
							}
								
							}
								}
							});
						}
					}
					} catch (Exception ex) {
					ex.getMessage();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Maps a readable field name to the one-letter key used in the decrypted bus objects, for
	 * example "Disc" to "d". A name not in the table returns "".
	 */
	private String decodeString(String content) {
		try {
			if (content.equals("StationIndex")) {
				return "a";
			} else if (content.equals("BusIndex")) {
				return "b";
			} else if (content.equals("DiscStr")) {
				return "c";
			} else if (content.equals("Disc")) {
				return "d";
			} else if (content.equals("Disc1")) {
				return "e";
			} else if (content.equals("NextDisc")) {
				return "f";
			} else if (content.equals("Time")) {
				return "g";
			} else if (content.equals("lng")) {
				return  "h";
			} else if (content.equals("lat")) {
				return  "i";
			} else if (content.equals("CarNum")) {
				return  "j";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}	

	

	/**
	 * Toggles the favourite through BusCollectionState. A success in either direction flips the
	 * icon and sets RESULT_OK for the calling screen, and every outcome lets the button work again
	 * 2 s later from a background thread.
	 */
	private void collectionBusLine() {
		BusCollectionState.collectionBusLine(this, busID, new BusCollectionState.CollectionBusInterface() {
			
			@Override
			public void cancleSuccess() {
				try {
					rightButton.setBackgroundResource(R.drawable.bus_line_uncollection);
					setResult(RESULT_OK);
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								isOnClick = false;
							} catch(InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			
			@Override
			public void collectionSuccess() {
				try {
					rightButton.setBackgroundResource(R.drawable.bus_line_collection);
					setResult(RESULT_OK);
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								isOnClick = false;
							} catch(InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			
			@Override
			public void failed() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							isOnClick = false;
						} catch(InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
	}
	
	/**
	 * Direction switch. It resets countMap so the map searches again, flips countfzStr and
	 * PBus_updown, and requests the line again. Sort is sent only after an odd number of switches,
	 * so an even switch asks for the default order; handler1 takes the reply.
	 */
	public void bntImgfzClickListener(View v)
	{
		countMap = 0;
		if(countfzStr.equals("")) {
			countfzStr = "1";
		} else {
			countfzStr = "";
		}
		if(PBus_updown == 1)
			PBus_updown = 0;
		else
			PBus_updown = 1;
		try {
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			new Thread(new Runnable(){
			public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("SearchInfo",searchInfo));
			if (countfzStr.equals("1")) {
				params.add(new NameValuePair("Sort",String.valueOf(PBus_updown)));
				}
			czJson=BllHttpPost.sendccyUrl("Wgj/GetBusLineInfoAI", params);
			Message m = handler1.obtainMessage();
			handler1.sendMessage(m); 
			}
			}).start();
			} catch (Exception ex) {
			RelativeLayoutJiazai.setVisibility(View.GONE);
			ex.getMessage();
			}
	}
	
	public void bntImgEvaluationClickListener(View v)
	{
		// Opens WantSayBus for this line, passing the title and busID.
		Intent intent = new Intent(this, WantSayBus.class);// 创建Intent对象，跳转到指定页面
		intent.putExtra("plName", titleString);
		intent.putExtra("plID", busID);
		startActivity(intent);// 调用startActivity方法发送意图给系统
	}
	
	
	/**
	 * Every marker added by the timer redraw and the route drawing, kept so that the next redraw
	 * can remove them; created in mapLoad.
	 */
	ArrayList<Marker> MarkerList;
	BitmapDescriptor sy_mapche;
	BitmapDescriptor sy_mapche_ziji;
	/**
	 * Copies the shared station list into arr in its reversed order; an empty shared list leaves
	 * arr as it was.
	 */
	public void getHuahui() {
			if (BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()>0) //不为空
	        {    		        	
				arr.clear();
            	for (int i = 0; i<BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++)
                {
            		BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(i);
					arr.add(jingwei);
                }
            	if (busLineAdapter != null) {
            		busLineAdapter.notifyDataSetChanged();
            	}
	        }
	}
	
	/***
     * 用于判断是否发送过常用公交请求
     */
    private boolean isSendCommonBus = false;
    /**
     * 发送用户常用公交请求
     */
    private void sendCommonBusData()
    {
    	// Sends at most one successful request per screen, and only for a logged-in user with a
    	// busID; a failed request leaves the flag false.
    	if(!this.isSendCommonBus && AccountManager.isLogin() && !TextUtils.isEmpty(this.busID)) {
    		new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						BllHttpGet.sendcheMessage(("WoBus/AddCommonBusLine" + "?busId=" + busID + "&memId=" + AccountManager.getLoginUser().getID()));
						isSendCommonBus = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
    	}
    }
	
	/**
	 * On the main thread, passes the last known device location to the map's location layer.
	 * Without a boarding stop from searchInfo, the station comes from
	 * BusUtil.calcBusStationdistance and is queried here; with one, load's matchStartStation does
	 * the choosing. A negative index leaves the list unloaded.
	 */
	private void setlocation() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					MyLocationData locData = new MyLocationData.Builder().accuracy(BaseActivity.location.getRadius()).
							latitude(BaseActivity.location.getLatitude()).longitude(BaseActivity.location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					if(TextUtils.isEmpty(OnStopStr) && BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()>0 ){
					int i = BusUtil.calcBusStationdistance(latitude, longitude);
                     if(i >= 0) {
	        					BusLineDetail_Ys_Cell jingwei=BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(i);
	        					// load runs before suoyinid is set here; the scroll it posts fires
	        					// 200 ms later and reads the value set below.
	        					load();
	                            idstr = jingwei.getBusSt_ID();
	                            suoyinid = jingwei.getBusSt_Index();
	                            remarkString = jingwei.getBusSt_Remark();
	                            // A remark containing "(" is cut at its first "(".
	                            if(remarkString.indexOf("(") >= 0) remarkString = remarkString.substring(0, remarkString.indexOf("("));
	                            PostGongJiao();
	                            busLineAdapter.isChecked = i;
                     }
					}else {
						 load();
					}
				
					} catch(Exception e) {
						e.printStackTrace();
					}
			}
		});
	}
	
	private List<BusStationInfo> busStationInfos = new ArrayList<BusStationInfo>();	
	
	private int selectPosition = 0;
	/**
	 * Builds the reminder dialog's station list from the shared list, in its reversed order, and
	 * looks up OffStopStr's one-based index. It then asks to open or to close the reminder,
	 * depending on isNortify.
	 */
	public void OpenAlarm() {
		try
		{
			busStationInfos.clear();
		String StrNameStop=OffStopStr;
		for(int i = 0; i < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); i++) {
			BusLineDetail_Ys_Cell buslist = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(i);
			BusStationInfo busStationInfo = new BusStationInfo();
			busStationInfo.setStationName(buslist.getBusSt_Name());
			busStationInfo.setLat(buslist.getBusSt_Lat());
			busStationInfo.setLon(buslist.getBusSt_Lng());
			busStationInfos.add(busStationInfo);
			
			// Exact name match on the alighting stop. If OffStopStr is null the loop throws into
			// the catch, leaving the list partly built.
			if(StrNameStop.equals(buslist.getBusSt_Name()))
			{
				selectPosition = buslist.getBusSt_Index();
			}
		}	
		}catch(Exception e)
		{
			e.printStackTrace();	
		}
		try
		{
		if(selectPosition > 0) {
			// Mirrors the one-based index into the dialog's list: 20 stops and index 5 give 15.
			// With no match the previous value is mirrored; on the first call 0 selects the
			// first entry.
			selectPosition = busStationInfos.size() - selectPosition;
		} else {
			selectPosition = 0;
		}
		
		if(!isNortify) {
			showOpenNotify("是否开启到站提醒?");
		} else {
			showCloseNotify("是否关闭到站提醒?");
		}
		}catch(Exception e)
		{
			e.printStackTrace();	
		}
	}
	
	/**
	 * Dialog with a station picker preset to selectPosition. Confirming stores the picked stop's
	 * coordinates and this line in the service's static fields and in preferences, starts
	 * BusNotifyService on the application context, and marks the reminder as on.
	 */
	private void showOpenNotify(String text) {
		try {
		final BusCustomDialog customDialog = new BusCustomDialog(BusLineDetail_Ys.this, text, "确认", "取消");
		customDialog.setPosition(selectPosition);
		customDialog.setBusStationInfos(busStationInfos);
		customDialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
				// The picker reports list positions, which index busStationInfos directly.
				selectPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		customDialog.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					BusStationInfo busStationInfo = busStationInfos.get(selectPosition);
					BusNotifyService.endlatitude = busStationInfo.getLat();
					BusNotifyService.endlongitude = busStationInfo.getLon();
					// Saved so that a later cancel can restore the line through
					// getSearchInfoFromSave when the service's static fields are empty.
					setSearchInfoToSave(searchInfo, allName);
					BusNotifyService.searchInfo = searchInfo;
					BusNotifyService.allName = allName;
					Intent intent = new Intent(BusLineDetail_Ys.this, BusNotifyService.class); 
					BusLineDetail_Ys.this.getApplicationContext().startService(intent);  
					imageViewDZTX.setImageDrawable(getResources().getDrawable(R.drawable.ys_dztx));
					isNortify = true;
					setNotifyState(true);
					customDialog.dismiss();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		customDialog.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					customDialog.dismiss();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		customDialog.show();
	} catch(Exception e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * Confirming stops BusNotifyService and saves the reminder as off; the reminder icon is not
	 * changed here.
	 */
	private void showCloseNotify(String text) {
		try {
		final CustomDialog customDialog = new CustomDialog(BusLineDetail_Ys.this, text, "确认", "取消");
		customDialog.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent1 = new Intent(BusLineDetail_Ys.this, BusNotifyService.class); 
					stopService(intent1);
					setNotifyState(false);
					customDialog.dismiss();
					isNortify = false;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		customDialog.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					customDialog.dismiss();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		customDialog.show();
	} catch(Exception e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * Reads the copy saved by setSearchInfoToSave, only when searchInfo is empty; missing values
	 * become empty strings.
	 */
	private void getSearchInfoFromSave() {
		try {
			if(TextUtils.isEmpty(searchInfo)) {
				SharedPreferences mySharedPreferences= getSharedPreferences("saveSearchInfo", MODE_PRIVATE); 
				searchInfo = mySharedPreferences.getString("searchInfo", "");
				allName = mySharedPreferences.getString("allName", "");
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * An empty searchInfo saves nothing, so an earlier saved line is kept.
	 */
	private void setSearchInfoToSave(String searchInfo, String allName) {
		try {
			if(!TextUtils.isEmpty(searchInfo)) {
				SharedPreferences mySharedPreferences = getSharedPreferences("saveSearchInfo", MODE_PRIVATE); 
				SharedPreferences.Editor editor = mySharedPreferences.edit(); 
				editor.putString("searchInfo", searchInfo);
				editor.putString("allName", allName);
				editor.commit();
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	private boolean isNortify = false;
	private String notifyAllName = "";
	/**
	 * isNortify is restored whatever line it belongs to, but the reminder icon is switched on only
	 * when the saved notifyAllName equals this screen's allName.
	 */
	private void getNotifyState() {
		try {
			SharedPreferences sharedPreferences = getSharedPreferences("busnotify", MODE_PRIVATE);
			isNortify = sharedPreferences.getBoolean("isNortify", false);
			notifyAllName = sharedPreferences.getString("notifyAllName", "");
			if(isNortify && notifyAllName.equals(allName)) {
				imageViewDZTX.setImageDrawable(getResources().getDrawable(R.drawable.ys_dztx));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the flag together with the current allName, so getNotifyState can tell which line the
	 * reminder belongs to.
	 */
	private void setNotifyState(boolean flag) {
		try {
			SharedPreferences mySharedPreferences = getSharedPreferences("busnotify", MODE_PRIVATE); 
			SharedPreferences.Editor editor = mySharedPreferences.edit(); 
			editor.putBoolean("isNortify", flag);
			editor.putString("notifyAllName", allName);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private PoiSearch mSearch = null;
	private BusLineSearch mBusLineSearch = null;
	private BaiduMap mBaiduMap = null;
	
	/**
	 * Creates the marker icons, the POI and bus-line searches with this screen as their listener,
	 * and a BusLineOverlay that also takes marker clicks. It then turns on the location layer and
	 * centres the map on a fixed point at zoom 12.
	 */
	private void mapLoad(){
		MarkerList = new ArrayList<Marker>();
        sy_mapche = BitmapDescriptorFactory.fromResource(R.drawable.sy_mapche);
        sy_mapche_ziji = BitmapDescriptorFactory.fromResource(R.drawable.sy_mapzb);
        MapView mMapView = (MapView)findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(this);
        mSearch = PoiSearch.newInstance();
		mSearch.setOnGetPoiSearchResultListener(this);		
		mBusLineSearch = BusLineSearch.newInstance();
		mBusLineSearch.setOnGetBusLineSearchResultListener(this);
		
		overlay = new BusLineOverlay(mBaiduMap);		
		mBaiduMap.setOnMarkerClickListener(overlay);
		
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		
		LatLng cenpt = new LatLng(41.810921,123.437359);
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(cenpt)
		.zoom(12)
		.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);		
		mBaiduMap.setMapStatus(mMapStatusUpdate);	
	}
	
	/**
	 * Map searches since creation or the last direction switch. searchButtonProcess searches only
	 * at 0, and the timer redraws markers only above 0.
	 */
	public int countMap = 0;

	/**
	 * Searches the city for POIs matching the line title; onGetPoiResult then looks for the
	 * matching line and its uid.
	 */
	public void searchButtonProcess(View v) {
		try {
			if(countMap==0)
			{
				countMap++;
				mSearch.searchInCity(new PoiCitySearchOption().city("沈阳").keyword(titleString));
			}
		}catch(Throwable e){  
            e.printStackTrace();
        }					
	}
	
	/**
	 * uid of the line matched by the POI search; while it is empty, SearchNextBusline does
	 * nothing.
	 */
	String busLineIndex = "";
	
	public void SearchNextBusline(View v) {
		try {
			if(!busLineIndex.equals("")){
				mBusLineSearch.searchBusLine((new BusLineSearchOption().city("沈阳").uid(busLineIndex)));
			}	
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * The shared station list is cleared unless this screen forwarded to the subway screen.
	 */
	@Override
	protected void onDestroy() {
		try {
			if(mSearch != null)
				mSearch.destroy();
			if(mBusLineSearch != null)
				mBusLineSearch.destroy();
			((MapView)findViewById(R.id.bmapView)).onDestroy();
			
			if(!isSubWay) {
				BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().clear();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	BusLineOverlay overlay;
	
	/**
	 * Clears the map, draws the route from the result and zooms to fit it. It then adds bus and
	 * own-stop markers from the current ListStr in the same way as the timer redraw.
	 */
	@Override
	public void onGetBusLineResult(BusLineResult result) {		
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BusLineDetail_Ys.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.clear();
		overlay.removeFromMap();
		overlay.setData(result);
		overlay.addToMap();
		overlay.zoomToSpan();
		
		Toast.makeText(BusLineDetail_Ys.this, result.getBusLineName(), Toast.LENGTH_SHORT).show();
		
		if(ListStr != null && ListStr.length() > 0) {
			try {
				for(int i = 0; i < ListStr.length(); i++) {

				LatLng llA = new LatLng(ListStr.getJSONObject(i).getDouble(decodeString("lat")), ListStr.getJSONObject(i).getDouble(decodeString("lng")));
				
					llA = Conn.convertBaidu(llA);
						
					OverlayOptions ooA = new MarkerOptions().position(llA).icon(sy_mapche).zIndex(900).draggable(true);
					MarkerList.add((Marker)mBaiduMap.addOverlay(ooA));
					if(i == 0) {
					
					for(int j = 0; j < BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size(); j++) {
						BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(j);
						if(jingwei.getBusSt_ID() == idstr) {
							LatLng llAZJ = new LatLng(jingwei.getBusSt_Lat(), jingwei.getBusSt_Lng());
							OverlayOptions ooAZJ = new MarkerOptions().position(llAZJ).icon(sy_mapche_ziji).zIndex(900).draggable(true);
							MarkerList.add((Marker)mBaiduMap.addOverlay(ooAZJ));
							break;
						}	
					}
						
					}
					
				}
			} catch(Exception e) {}
		}
		
	}
	
	/**
	 * Among bus and subway line POIs, takes the uid of the first whose name equals title(first
	 * stop-final stop), built from the shared list's last and first elements. Example: title 12
	 * with stops A to B gives "12(A-B)". With no match a toast is shown; otherwise the line search
	 * follows.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {			
		try {
			if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
				Toast.makeText(BusLineDetail_Ys.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}		
			
			busLineIndex = "";
			for (PoiInfo poi : result.getAllPoi()) {			
				if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
					try
					{
						String strname=titleString+"("+BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().size()-1).getBusSt_Name()+"-"+BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model().get(0).getBusSt_Name()+")";
						if(strname.equals(poi.name))
							busLineIndex = poi.uid;
						else
							continue;
						break;
					}catch(Exception e)
					{
						e.printStackTrace();
						continue;
					}
				}				
			}			
			
			if(busLineIndex.equals("")) {
				Toast.makeText(BusLineDetail_Ys.this, "没有查询到此条公交车线路", Toast.LENGTH_SHORT).show();
			} else {
				SearchNextBusline(null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}					
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {}

	@Override
	public void onMapClick(LatLng point) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
		
	}
	
	/**
	 * On the main thread, shows the top banner from its cached local image while ImageUtils says
	 * that image still matches the remote one, and otherwise shows a placeholder and downloads it.
	 * The bottom banner works the same way, but its image becomes linearLayout1's background,
	 * using ad_close as the holder.
	 */
	private void showAD() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(bitmapCache == null) {
						bitmapCache = new BitmapCache(BusLineDetail_Ys.this);
					}
					
					if(ad_Banner != null) {
						if(!TextUtils.isEmpty(ad_Banner.getLocal_asm_add()) && ImageUtils.isMatchingImage(ad_Banner.getAsm_Add(), ad_Banner.getLocal_asm_add())) {
							ad_image.setTag(ad_Banner.getLocal_asm_add());
							bitmapCache.displayBmp(ad_image, "", ad_Banner.getLocal_asm_add(), callback);
						} else {
							ad_image.setImageResource(R.drawable.touxiang);
							ImageUtils.downloadAsyncTask(ad_image, ad_Banner.getAsm_Add(), downLoadImageFilePlay);
						}
					}
					
					if(bottom_ad_Banner != null) {
						if(!TextUtils.isEmpty(bottom_ad_Banner.getLocal_asm_add()) && ImageUtils.isMatchingImage(bottom_ad_Banner.getAsm_Add(), bottom_ad_Banner.getLocal_asm_add())) {
							ad_close.setTag(bottom_ad_Banner.getLocal_asm_add());
							bitmapCache.displayBmp(ad_close, "", bottom_ad_Banner.getLocal_asm_add(), callback);
						} else {
							linearLayout1.setBackgroundResource(R.color.listViewCellBg);
							ImageUtils.downloadAsyncTask(ad_close, bottom_ad_Banner.getAsm_Add(), downLoadImageFilePlay);
						}
					}
					
					// The popup ad is used only when its switch value is 1.
					if(ad_new.getAsmt_IsShowCount() == 1) {
						setSwitchAd();
						// Starts from 470x560 px, converts to dp, enlarges by half with integer
						// division and converts back; a dpW of 235 becomes 117+235 = 352 dp.
						int w = 470,h=560;//px
						int dpW = Util.px2dip(getApplicationContext(), w);
				        int dpH = Util.px2dip(getApplicationContext(), h);
				        int pxW = Util.dip2px(getApplicationContext(), dpW/2 + dpW);
				        int pxH = Util.dip2px(getApplicationContext(), dpH/2 + dpH);
						ImageUtils.showImageForWH(getApplicationContext(), iv_bus_detail_ad, ad_new.getAsm_Add(), pxW, pxH);
						if(ad_new != null) {
							// ShowCount other than 1 shows the popup every time; 1 shows it unless
							// setSwitchAd cleared isGoOn.
							if(ad_new.getAsmt_ShowCount() != 1) {
								rl_bus_detail_ad.setVisibility(View.VISIBLE);
							} else {
								if(isGoOn) {
									rl_bus_detail_ad.setVisibility(View.VISIBLE);
								} else {
									rl_bus_detail_ad.setVisibility(View.GONE);
								}
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * After a banner image downloads, records its local path on the matching banner, tags the view
	 * with it and shows it through the cache; other views are ignored.
	 */
	private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				if(imageView == ad_image) {
					ad_Banner.setLocal_asm_add(imageLocalUrl);
					imageView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
				} else if(imageView == ad_close) {
					bottom_ad_Banner.setLocal_asm_add(imageLocalUrl);
					imageView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadHeadPhotoFinished(ImageView imageView,
				String imageLocalUrl) {}

		@Override
		public void play(String localURL) {}

		@Override
		public void downloadVideoFinished(String videoUrl,
				ImageView imageView) {}

		@Override
		public void downloadFileFinished(String fileUrl) {
			
		}
	};
	
	/**
	 * Applies a loaded bitmap only while the view's tag still equals the requested path, so an
	 * older load cannot overwrite a newer one. The bottom banner's bitmap becomes linearLayout1's
	 * background; the top banner is set on its view and its container is shown.
	 */
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback()
	{
		
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null)
			{
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag()))
				{
					if(imageView == ad_close) {
						linearLayout1.setBackgroundDrawable(new BitmapDrawable(bitmap));	
					} else {
						imageView.setImageBitmap(bitmap);
						ad_relativelayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};
	
	/**
	 * Type 1 opens a detail through Util.skipDetail. Type 2 opens the parsed URL in the in-app web
	 * view when IsBrowser is 0, with optional proxy settings, or else in an external viewer, and
	 * sends a statistics hit. Type 3 starts the activity whose class name is the URL. A null
	 * banner or any other type does nothing.
	 */
	private void clickAD(AD_Banner ad_Banner, String statisticsString) {
		try {
			if (ad_Banner != null) {
				switch (ad_Banner.getAsm_Type()) {
				case 1:
					Util.skipDetail(this, ad_Banner.getAsm_URl());
					break;
				case 2:
					if(ad_Banner.getAsmt_IsBrowser() == 0) {
						Intent webIntent = new Intent();

						webIntent.setClass(BusLineDetail_Ys.this, WebViewCCYActivity.class);

						webIntent.putExtra("title", ad_Banner.getAsmt_Title());
						webIntent.putExtra("url", ad_Banner.parseUrl(latitude, longitude));
						webIntent.putExtra("isProxy", ad_Banner.getAsmt_Agent()==1);
						webIntent.putExtra("host", ad_Banner.getAsmt_AgentIP());
						webIntent.putExtra("port", ad_Banner.getAsmt_AgentPort());

						startActivity(webIntent);
					} else {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(ad_Banner.parseUrl(latitude, longitude)));
						startActivity(intent);
					}
					BllHttpPost.sendStatisticsRequest(statisticsString, ad_Banner.getAsmt_Title(), ad_Banner.parseUrl(latitude, longitude));
					break;
				case 3:// 启动activity
					Intent intent = new Intent();
					intent.setClass(BusLineDetail_Ys.this, Class.forName(ad_Banner.getAsm_URl()));
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches ad positions 2, 3 and 4 one after another on a worker thread; position 4 also sends
	 * device JSON. Each present options object fills ad_Banner, bottom_ad_Banner or ad_new, and
	 * then showAD runs. Any exception skips the remaining positions and showAD.
	 */
	private void requestAdData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result = BllHttpGet.sendccy("AdvertsList?Position=2&type=Android&busNum=" + android.net.Uri.encode(titleString));
					if(!TextUtils.isEmpty(result)) {
						JSONObject resultJsonObject = new JSONObject(result);
						if(resultJsonObject.has("options") && !resultJsonObject.isNull("options")) {
							JSONObject jsonObject = resultJsonObject.getJSONObject("options");
							ad_Banner = new AD_Banner();
							ad_Banner.setAsm_Add(jsonObject.getString("Asmt_Adds"));
							ad_Banner.setAsm_ComID(jsonObject.getInt("Asmt_ComID"));
							ad_Banner.setAsm_Type(jsonObject.getInt("Asmt_Type"));
							ad_Banner.setAsm_URl(jsonObject.getString("Asmt_URL"));
							ad_Banner.setAsmt_IsBrowser(jsonObject.optInt("Asmt_IsBrowser"));
							ad_Banner.setAsmt_Params(jsonObject.optString("Asmt_Params"));
							ad_Banner.setAsmt_Times(jsonObject.optInt("Asmt_Times"));
							ad_Banner.setAsmt_Title(jsonObject.optString("Asmt_Title"));
							ad_Banner.setAsmt_Agent(jsonObject.optInt("Asmt_Agent"));
							ad_Banner.setAsmt_AgentIP(jsonObject.optString("Asmt_AgentIP"));
							ad_Banner.setAsmt_AgentPort(jsonObject.optString("Asmt_AgentPort"));
						}
					}
					
					result = BllHttpGet.sendccy("AdvertsList?Position=3&type=Android&busNum=" + android.net.Uri.encode(titleString));
					if(!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.has("options") && !jsonObject.isNull("options")) {
							jsonObject = jsonObject.getJSONObject("options");
							bottom_ad_Banner = new AD_Banner();
							bottom_ad_Banner.setAsm_Add(jsonObject.getString("Asmt_Adds"));
							bottom_ad_Banner.setAsm_ComID(jsonObject.getInt("Asmt_ComID"));
							bottom_ad_Banner.setAsm_Type(jsonObject.getInt("Asmt_Type"));
							bottom_ad_Banner.setAsm_URl(jsonObject.getString("Asmt_URL"));
							bottom_ad_Banner.setAsmt_IsBrowser(jsonObject.optInt("Asmt_IsBrowser"));
							bottom_ad_Banner.setAsmt_Params(jsonObject.optString("Asmt_Params"));
							bottom_ad_Banner.setAsmt_Times(jsonObject.optInt("Asmt_Times"));
							bottom_ad_Banner.setAsmt_Title(jsonObject.optString("Asmt_Title"));
							bottom_ad_Banner.setAsmt_Agent(jsonObject.optInt("Asmt_Agent"));
							bottom_ad_Banner.setAsmt_AgentIP(jsonObject.optString("Asmt_AgentIP"));
							bottom_ad_Banner.setAsmt_AgentPort(jsonObject.optString("Asmt_AgentPort"));
						}
					}
					
					// Asmt_IsShowCount  0(关闭开关) 1(打开开关)
					// Asmt_ShowCount 0(每次都显示) 1(只展示一次)
					result = BllHttpGet.sendccy("AdvertsList?Position=4&type=Android&busNum=" + android.net.Uri.encode(titleString) + "&json=" + Util.toJson(BusLineDetail_Ys.this));
					if(!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.has("options") && !jsonObject.isNull("options")) {
							jsonObject = jsonObject.getJSONObject("options");
							ad_new = new AD_Banner();
							ad_new.setAsm_Add(jsonObject.getString("Asmt_Adds"));
							ad_new.setAsm_ComID(jsonObject.getInt("Asmt_ComID"));
							ad_new.setAsm_Type(jsonObject.getInt("Asmt_Type"));
							ad_new.setAsm_URl(jsonObject.getString("Asmt_URL"));
							ad_new.setAsmt_IsBrowser(jsonObject.optInt("Asmt_IsBrowser"));
							ad_new.setAsmt_Params(jsonObject.optString("Asmt_Params"));
							ad_new.setAsmt_Times(jsonObject.optInt("Asmt_Times"));
							ad_new.setAsmt_Title(jsonObject.optString("Asmt_Title"));
							ad_new.setAsmt_Agent(jsonObject.optInt("Asmt_Agent"));
							ad_new.setAsmt_AgentIP(jsonObject.optString("Asmt_AgentIP"));
							ad_new.setAsmt_AgentPort(jsonObject.optString("Asmt_AgentPort"));
							ad_new.setAsmt_IsShowCount(jsonObject.getInt("Asmt_IsShowCount"));
							ad_new.setAsmt_ShowCount(jsonObject.getInt("Asmt_ShowCount"));
						}
					}
					
					showAD();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Fills the enlarged panel for bus 0 or 1 with its distance and time, worked out as in the
	 * small rows, plus CarNum when it is present. The panel also shows the chosen stop's name, the
	 * line title and the header's second end as the direction. A tap for a bus that is not in
	 * ListStr does nothing.
	 */
	private class ShowBigTextOnClick implements View.OnClickListener{
		private int position = 0;
		public ShowBigTextOnClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			try {
					if((position == 0 && ListStr.length() == 0) || (position == 1 && ListStr.length() < 2)) {
					return;
				}
			StringBuilder stringBuilder = new StringBuilder();
			JSONObject jsonObject = ListStr.getJSONObject(position);
			int distance = jsonObject.getInt(decodeString("Disc"));
			String showDistance;
			if(distance < 1000)
				showDistance="距"+ distance + "米";
			else
				showDistance="距"+jsonObject.getString(decodeString("DiscStr")).replace("Km", "公里");
			stringBuilder.append(showDistance);
			String showTime;
			if(jsonObject.getInt(decodeString("BusIndex")) == 0) {
				showTime="即将发车";
			} else {
				if(jsonObject.getString(decodeString("Time")).equals("0")) {
					showTime="即将到站";
				} else {
					showTime="约"+jsonObject.getString(decodeString("Time"))+"分钟";
				}
			}
			stringBuilder.append("\n").append(showTime);
			String CarNum=jsonObject.getString(decodeString("CarNum"));
			if(!TextUtils.isEmpty(CarNum)){
				stringBuilder.append("\n").append(CarNum);
			}
			showBigGJText.setText(stringBuilder.toString());
			
			// arr is reversed, so the chosen stop is at arr.size()-suoyinid; 20 stops and suoyinid
			// 5 give position 15.
			String stationname = arr.get(arr.size()-suoyinid).getBusSt_Name();
			
			showBigGJStation.setText(stationname);
			showBigGJLineName.setText(titleString);
			String[] strarr = textViewName.getText().toString().split("-");
			if(strarr.length > 1) {
				showBigGJDirection.setText("开往"+strarr[1]+"方向");				
			}
			
			showBigGJRelative.setVisibility(View.VISIBLE);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
		

	
}
