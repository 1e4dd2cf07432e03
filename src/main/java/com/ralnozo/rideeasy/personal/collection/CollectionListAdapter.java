/*
 * Binds the collection list to rows built by CollectionListItem, reusing the holder stored as each
 * row's tag. It keeps the caller's list object rather than a copy, so the activity's edits appear
 * after notifyDataSetChanged. Each holder receives this adapter so it can call back into it.
 */
package com.ralnozo.rideeasy.personal.collection;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class CollectionListAdapter extends BaseAdapter {

	 
	List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
	Context context;
	public BitmapCache bitmapCache;
	/**
	 * This player is separate from the activity's; when it completes, it also clears the play
	 * flags.
	 */
	public MediaPlayer mediaPlayer = new MediaPlayer();
	
	public CollectionListAdapter(Context context,List<CustomServiceChatInfo> chatInfos,BitmapCache bitmapCache)
	{
		this.context=context;
		this.chatInfos = chatInfos;
		this.bitmapCache = bitmapCache;
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				playFinished();
			}
		});
		
	}

	@Override
	public int getCount() {
		return chatInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return chatInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(chatInfos.size()>0)
		{
			CustomServiceChatInfo chatInfo = chatInfos.get(position);
			CollectionListItem view = null; 
			
			// A recycled row already carries its CollectionListItem holder in its tag, so only new
			// rows are inflated.
			if (convertView != null) 
			{
				view = (CollectionListItem)convertView.getTag();
			}else{
				
				
				convertView = LayoutInflater.from(context).inflate(
						R.layout.collection_list_item, parent, false);
				
				view = new CollectionListItem(context,convertView,this);
				convertView.setTag(view);
			}
			
			view.setData(chatInfo);
		}
		
		return convertView;
	}

	/**
	 * Sets the play flag false on every item and redraws; it is called when playback ends and
	 * before a new item is marked playing.
	 */
	public void playFinished() {
		try {
			for(int i = 0 ; i<chatInfos.size();i++)
			{
				chatInfos.get(i).setPlaying(false);
			}
			
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止语音播放
	 */
	public void  pause() {
		try {
			// Stops only this adapter's own player.
			if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Removes the item from the list passed in, which, when built by CollectionActivity, is the
	 * activity's own list.
	 */
	public void deleteData(CustomServiceChatInfo chatInfo)
	{
		try {
			chatInfos.remove(chatInfo);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
