/*
 * Backs a list of CustomServiceChatInfo messages, where each recycled row view carries its own
 * CloudDiskListItem holder in its tag, and getView hands every message to that holder's setData. A
 * single MediaPlayer and the caller's BitmapCache are shared with every holder. When playback
 * completes, playFinished clears the playing flag on every message and redraws, so rows stop their
 * voice animation. deleteData removes a message from the shared list and redraws.
 */
package com.ralnozo.rideeasy.personal.clouddisk;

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

public class CloudDiskListAdapter extends BaseAdapter
{
	
	Context context;
	/**
	 * Replaced in the constructor by the caller's own list reference, so removals in deleteData
	 * also change the caller's list.
	 */
	List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
	/**
	 * One player for the whole list, handed to every holder; its completion listener is set once
	 * in the constructor.
	 */
	public MediaPlayer mediaPlayer = new MediaPlayer();
	public BitmapCache bitmapCache;

	public CloudDiskListAdapter(Context context,
			List<CustomServiceChatInfo> chatInfos, BitmapCache bitmapCache)
	{
		super();
		this.context = context;
		this.chatInfos = chatInfos;
		this.bitmapCache = bitmapCache;
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						playFinished();
					}
				});
	}

	@Override
	public int getCount()
	{
		return chatInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return chatInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// With an empty list no row is inflated or bound, and convertView is returned exactly as
		// passed in.
		if (chatInfos.size() > 0)
		{
			CustomServiceChatInfo chatInfo = chatInfos.get(position);
			CloudDiskListItem view = null;
			// A recycled view already holds its holder in the tag, so the layout is inflated and
			// its child views looked up only once per row view.
			if (convertView != null)
			{
				view = (CloudDiskListItem) convertView.getTag();
			} else
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.collection_list_item, parent, false);
				view = new CloudDiskListItem(context, convertView, this);
				convertView.setTag(view);
			}
			// Rebinding runs on every call because a recycled view may have shown a different
			// message before.
			view.setData(chatInfo);
		}
		return convertView;
	}

	/**
	 * Clearing every flag rather than one message's makes each visible row take the stop-animation
	 * path on its next bind after the redraw.
	 */
	public void playFinished()
	{
		try
		{
			for (int i = 0; i < chatInfos.size(); i++)
			{
				((CustomServiceChatInfo) getItem(i)).setPlaying(false);
			}
			notifyDataSetChanged();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void pause(){
		try{
			// Stops only a player that is running; any exception from the player is printed and
			// the list is left untouched.
			if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void deleteData(CustomServiceChatInfo chatInfo)
	{
		try
		{
			// Removal uses equals on the message; if it is not in the list, nothing is removed but
			// the list still redraws.
			chatInfos.remove(chatInfo);
			notifyDataSetChanged();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
