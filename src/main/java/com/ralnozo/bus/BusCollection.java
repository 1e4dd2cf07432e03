/*
 * Builds and drives the saved-bus-lines page that BusCollectionViewPager shows as one of its tabs.
 * It is a plain object that holds an inflated view, not an activity; the Context it is given must
 * be an Activity, because the code casts it for runOnUiThread and getIntent. Loading and deleting
 * run on new threads through BusCollectionLoader and BusCollectionDeleteTask, and parsed results
 * are applied to the list on the UI thread. The progress overlay comes from the owner and may be
 * shared with other pages, so any of them can hide it.
 */
package com.ralnozo.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bus.adapter.CollectionAdapter;
import com.ralnozo.rideeasy.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.util.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusCollection {
	public View view;
	ListView listView;
	TextView emptyView;
	RelativeLayout rootLayout;
	Context context;
	
	List collections = new ArrayList();
	CollectionAdapter collectionAdapter;
	Handler handler = new Handler();
	
	public BusCollection(Context context,RelativeLayout progressLayout) {
		this.context = context;
		// The overlay belongs to the host screen; this page only changes its visibility.
		this.rootLayout = progressLayout;
		// The view is inflated with no parent; the host attaches it itself.
		view = LayoutInflater.from(context).inflate(R.layout.bus_collection, null);

		emptyView = (TextView)view.findViewById(R.id.emptyview);
		listView = (ListView)view.findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
	}
	
	public void requestData()
	{
		// This sets the view directly rather than through showProgress, so requestData expects to
		// be called on the UI thread, as it is from loadData and onActivityResult.
		rootLayout.setVisibility(View.VISIBLE);
        
		Thread requestThread = new Thread(new BusCollectionLoader(this));
		requestThread.start();
	}
	
	final void parseCollections(String response) {
		try { 
			if(!TextUtils.isEmpty(response)){
				// Parsing happens on the calling thread; only the list changes below are posted to
				// the UI thread, where the adapter must be updated.
				final JSONArray json = new JSONObject(response).getJSONArray("CollBusList");
				((Activity)context).runOnUiThread(new Runnable() { 		public void run() {
					collections.clear();
					for(int i=0;i<json.length();i++){
						collections.add(json.opt(i));
					}
					collectionAdapter = new CollectionAdapter((Activity)context, collections);
					listView.setAdapter(collectionAdapter);  
			        listView.setVisibility(View.VISIBLE);
			        // With zero entries, the empty view is shown alongside the visible list.
			        emptyView.setVisibility(collections.size() < 1 ? View.VISIBLE : View.GONE);
				}});
			}
			// This runs even when the response is empty, so a blank reply still clears the overlay
			// without touching the list.
			hideProgress();
		
		}catch(Exception ex){
			// A parse error also clears the overlay and leaves the previous list as it was.
			hideProgress();
			ex.printStackTrace();
		}
	}
	
	final void showProgress() {
		((Activity)context).runOnUiThread(new Runnable() { 		public void run() {
			rootLayout.setVisibility(View.VISIBLE);
		}});
	}
	
	final void hideProgress() {
		((Activity)context).runOnUiThread(new Runnable() { 		public void run() {
			rootLayout.setVisibility(View.INVISIBLE);
		}});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// RESULT_OK reloads the list whatever the request code.
		if(resultCode == android.app.Activity.RESULT_OK)
			requestData();
	}
	
	public void DellCollBus(final String collId,final int position) {
		// The entry is deleted only after the user confirms; cancel just closes the dialog.
		final ConfirmDialog dialog = new ConfirmDialog(context, "是否取消收藏?", "取消", "确认");
        dialog.setCancelClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(new OnClickListener() {
            public void onClick(View v) {
            	
            	deleteCollection(collId,position); 
                
                dialog.dismiss();
            }
        });
        dialog.show();
		
		
	}

	final void deleteCollection(final String collId,final int position){
		
		// If the user is not logged in, the Login screen opens instead and nothing is deleted.
		if(AppSession.isLoggedIn())
    	{
			
        	Thread requestThread = new Thread(new BusCollectionDeleteTask(this, collId, position));
			requestThread.start();
    	}
    	else
    	{
    		context.startActivity(new Intent(context, Login.class));
    	}
	}
	
	final void onDeleteResult(String response,int position){

        ((Activity)context).runOnUiThread(new Runnable() { 	public void run() { 	
        	// Removes the row at the given position without reading the response.
        	collectionAdapter.remove(position);
        }});
	}
	
	private OnItemClickListener itemClickListener = new OnItemClickListener(){
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// The saved entry's JSON text is passed on together with the host activity's "allName"
	    	// extra.
	    	GetBusLineInfo(collections.get(position).toString(),((Activity)context).getIntent().getStringExtra("allName"));
	    }
	};

	public void GetBusLineInfo(String json,String allName) {
		Intent intent= new Intent(this.context,BusLineDetail_Ys.class);
		try { 
			JSONObject jo = new JSONObject(json);
			// The start and end stops are blanked so the line detail opens with no chosen trip; if
			// parsing fails, the unchanged JSON is sent instead.
			jo.put("OnStop", "");
			jo.put("OffStop", "");
			json = jo.toString();
			
		}catch(Exception ex){ex.printStackTrace();}

		intent.putExtra("searchInfo",json);
		intent.putExtra("allName",allName);
		context.startActivity(intent);
	}
}
