package com.ralnozo.rideeasy.group.assistant;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

import java.util.List;

/**
 * Adapter of the broadcasts sent with the group assistant. All rows play voice through the one
 * mediaPlayer; playFinished() stops it and clears every row's playing mark.
 */
public class GroupAssistantAdapter extends BaseAdapter {

    private Context context;
    private List<GroupAssistantBaseInfo> list;
    public BitmapCache bitmapCache;
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public GroupAssistantAdapter(Context context, List<GroupAssistantBaseInfo> list) {
        this.context = context;
        this.list = list;
        bitmapCache = new BitmapCache(context);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playFinished();
            }
        });
    }

    /**
     * Stops the voice that is playing, if any, and redraws the rows as not playing.
     */
    public void playFinished() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setPlaying(false);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            GroupAssistantListItem item;
            if (convertView != null) {
                item = (GroupAssistantListItem) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_assistant_list_item, parent, false);
                item = new GroupAssistantListItem(context, convertView, this);
                convertView.setTag(item);
            }
            // The row before gives the time header its reference; the first row has none.
            GroupAssistantBaseInfo last = position > 0 ? list.get(position - 1) : null;
            item.setData(list.get(position), last);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
