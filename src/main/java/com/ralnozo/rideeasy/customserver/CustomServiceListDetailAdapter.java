/*
 * Backs a chat message list with a list of CustomServiceChatInfo, reusing row views through the
 * CustomServiceListDetailItem stored in each view's tag and giving each row the message before it.
 * Its bitmap cache and MediaPlayer are taken from the owning CustomServiceListDetail, so playback
 * state is shared with that screen. When playback completes, the screen's two auto-play lists are
 * cleared first and then every message's playing flag is reset and the list redrawn. pause,
 * finished and isPlaying all act on that shared player.
 */
package com.ralnozo.rideeasy.customserver;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceListDetailAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's own list object, so deleteData
     * removes from the caller's list as well.
     */
    private List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
    public BitmapCache bitmapCache;
    Context context;

    /**
     * A fresh player is built here, but the constructor releases it unless it is the screen's
     * player, and then points this field at the screen's player.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public CustomServiceListDetail customServiceListDetail;

    /**
     * Reference time for the 1000 ms window checked in setLastPosition; it starts at construction.
     */
    public long startTime = System.currentTimeMillis();

    public CustomServiceListDetailAdapter(Context context,
                                          List<CustomServiceChatInfo> chatInfos,
                                          final CustomServiceListDetail customServiceListDetail) {
        this.context = context;
        this.chatInfos = chatInfos;
        this.customServiceListDetail = customServiceListDetail;
        bitmapCache = customServiceListDetail.bitmapCache;

        // The initializer's player is always a new instance, so it is released here to free its
        // native resources before the reference is overwritten.
        if (mediaPlayer != null && mediaPlayer != customServiceListDetail.mediaPlayer) {
            mediaPlayer.release();
        }
        mediaPlayer = customServiceListDetail.mediaPlayer;
        // Setting the listener on the shared player replaces any completion listener set on it
        // before.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                customServiceListDetail.removeAutoPlayList();
                customServiceListDetail.removeOrderAutoPlayList();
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // With an empty list nothing is bound and the incoming view is returned unchanged.
        if (chatInfos.size() > 0) {
            CustomServiceChatInfo chatInfo = chatInfos.get(position);
            CustomServiceListDetailItem item = null;
            if (view != null) {
                item = (CustomServiceListDetailItem) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(
                        R.layout.custom_service_list_detail_item, viewGroup,
                        false);
                item = new CustomServiceListDetailItem(context, view, this);
                view.setTag(item);
            }
            CustomServiceChatInfo lastChatInfo = null;
            // Position 0 gets null as its previous message; position 3, for example, gets the
            // message at index 2.
            if (position != 0) {
                lastChatInfo = chatInfos.get(position - 1);
            }
            item.setData(chatInfo, lastChatInfo, position);
        }
        return view;
    }

    public void playFinished() {
        try {
            for (int i = 0; i < chatInfos.size(); i++) {
                chatInfos.get(i).setPlaying(false);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                isPlaying = mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isPlaying;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // This stops rather than pauses; a stopped MediaPlayer must be prepared again
                // before it can play.
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放播放资源
     */
    public void finished() {
        try {
            mediaPlayer.stop();
            // After release the shared player cannot be used by this adapter or by the screen that
            // owns it.
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteData(CustomServiceChatInfo chatInfo) {
        try {
            // List.remove(Object) drops only the first element equal to chatInfo.
            chatInfos.remove(chatInfo);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastPosition() {
        try {
            long curTime = System.currentTimeMillis();
            // A call is forwarded only within 1000 ms of the last accepted call or of
            // construction. With startTime at 0, a call at 800 forwards and moves startTime to
            // 800; a call at 2000 does nothing and leaves startTime at 800, so later calls keep
            // failing the check.
            if (curTime - startTime <= 1000) {
                startTime = curTime;
                customServiceListDetail.setLastPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
