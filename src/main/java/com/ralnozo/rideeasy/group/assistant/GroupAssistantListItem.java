/*
 * Binds one broadcast message to a recycled row. It shows exactly one of image, voice or text, and
 * shows a time header when the message is far enough from the previous one. It takes the adapter's
 * BitmapCache and MediaPlayer, so every row plays voice through one shared player. Playback state
 * lives in each record's isPlaying flag, which rows re-read on every bind to keep the animation in
 * step. Tapping the image opens GalleryActivity through a static field, and the send link opens
 * GroupAssistantSendActivity with the recipients.
 */
package com.ralnozo.rideeasy.group.assistant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.ralnozo.rideeasy.util.FileHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupAssistantListItem {

    private TextView group_assistant_list_item_time_remind;
    private TextView group_assistant_list_item_people_count;
    private TextView group_assistant_list_item_nicknames;
    private TextView group_assistant_list_item_content;
    private TextView group_assistant_list_item_send;

    private ImageView custom_service_item_right_image;
    private ImageView custom_service_item_right_voice_anim;
    private RelativeLayout custom_service_item_right_voice_relativeLayout;
    private TextView custom_service_item_right_voice_time;


    private Context context;
    private BitmapCache bitmapCache;
    private GroupAssistantAdapter groupAssistantAdapter;
    private MediaPlayer mediaPlayer;
    /**
     * Loaded once per holder in init and reused for every record the row later shows.
     */
    private AnimationDrawable rightAnim = null;

    /**
     * Copies bitmapCache and mediaPlayer from the adapter at construction, so both must already be
     * set on the adapter; a later replacement there is not seen by this holder.
     */
    public GroupAssistantListItem(Context context, View view, GroupAssistantAdapter groupAssistantAdapter) {
        this.groupAssistantAdapter = groupAssistantAdapter;
        this.context = context;
        bitmapCache = groupAssistantAdapter.bitmapCache;
        mediaPlayer = groupAssistantAdapter.mediaPlayer;
        init(view);
    }

    private void init(View view) {
        group_assistant_list_item_time_remind = (TextView) view.findViewById(R.id.group_assistant_list_item_time_remind);//时间提示
        group_assistant_list_item_people_count = (TextView) view.findViewById(R.id.group_assistant_list_item_people_count);//人数
        group_assistant_list_item_nicknames = (TextView) view.findViewById(R.id.group_assistant_list_item_nicknames);//名称
        group_assistant_list_item_content = (TextView) view.findViewById(R.id.group_assistant_list_item_content);
        group_assistant_list_item_send = (TextView) view.findViewById(R.id.group_assistant_list_item_send);

        // The cast requires right_voice_gif to be an animation-list drawable.
        rightAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.right_voice_gif);
        custom_service_item_right_image = (ImageView) view.findViewById(R.id.custom_service_item_right_image);
        custom_service_item_right_image.setOnClickListener(imageOnClickListener);

        custom_service_item_right_voice_relativeLayout = (RelativeLayout) view.findViewById(R.id.custom_service_item_right_voice_relativeLayout);
        custom_service_item_right_voice_anim = (ImageView) view.findViewById(R.id.custom_service_item_right_voice_anim);
        custom_service_item_right_voice_time = (TextView) view.findViewById(R.id.custom_service_item_right_voice_time);
        custom_service_item_right_voice_relativeLayout.setOnClickListener(voiceOnClickListener);
    }

    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Only image messages open the gallery; the record goes through a static field
                // because the intent carries only the "position" extra.
                if (!TextUtils.isEmpty(groupAssistantBaseInfo.getLocalImageUIrl())) {
                    GalleryActivity.groupAssistantBaseInfo = groupAssistantBaseInfo;
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private View.OnClickListener voiceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                voiceOnclick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void stopAnim() {
        try {
            if (rightAnim != null) {
                rightAnim.stop();
                // Resets the view to the still frame right_voice3 after the animation stops.
                custom_service_item_right_voice_anim.setBackgroundResource(R.drawable.right_voice3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAnim() {
        try {
            custom_service_item_right_voice_anim.setBackgroundDrawable(rightAnim);
            rightAnim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by setData and read by the click listeners; before the first bind it is null, and a
     * click then throws inside the caught block.
     */
    private GroupAssistantBaseInfo groupAssistantBaseInfo;

    /**
     * A null record leaves the row as it was. The animation is stopped first because a recycled
     * row may still be animating for another record, then restarted only if this record is
     * playing.
     */
    public void setData(final GroupAssistantBaseInfo groupAssistantBaseInfo, GroupAssistantBaseInfo lastgroupAssistantBaseInfo) {
        if (groupAssistantBaseInfo != null) {
            try {
                this.groupAssistantBaseInfo = groupAssistantBaseInfo;
                stopAnim();
                if (groupAssistantBaseInfo.isPlaying()){
                    startAnim();
                }

                // Hidden by default, so the first row, which has no previous record, never shows a
                // header.
                group_assistant_list_item_time_remind.setVisibility(View.GONE);
                if (lastgroupAssistantBaseInfo != null) {
                   // For example, previous 10:00:00 and this 10:15:00: if that day is today it
                   // shows "10:15", and on another day it shows the full date string. If the gap
                   // were 10 minutes or less it would show "" and stay hidden.
                   String showString=compareDate(groupAssistantBaseInfo.getDate(),lastgroupAssistantBaseInfo.getDate());
                   if(TextUtils.isEmpty(showString)){
                       group_assistant_list_item_time_remind.setVisibility(View.GONE);
                   }else{
                       group_assistant_list_item_time_remind.setVisibility(View.VISIBLE);
                       group_assistant_list_item_time_remind.setText(showString);
                   }
                }
                group_assistant_list_item_people_count.setText(groupAssistantBaseInfo.getCount() + "位收件人");
                group_assistant_list_item_nicknames.setText(groupAssistantBaseInfo.getNicknames());

                // All three bodies are hidden and then one is revealed, since a recycled row keeps
                // the visibility of the record it showed before.
                group_assistant_list_item_content.setVisibility(View.GONE);
                custom_service_item_right_image.setVisibility(View.GONE);
                custom_service_item_right_voice_relativeLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(groupAssistantBaseInfo.getLocalImageUIrl())) {
                    custom_service_item_right_image.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(groupAssistantBaseInfo.getLocalImageUIrl())) {
                        // The tag holds the path so the load callback can check the row still
                        // shows this image.
                        custom_service_item_right_image.setTag(groupAssistantBaseInfo.getLocalImageUIrl());
                        bitmapCache.displayBmp(custom_service_item_right_image, "", groupAssistantBaseInfo.getLocalImageUIrl(), callback);
                    }
                } else if (!TextUtils.isEmpty(groupAssistantBaseInfo.getLocalVoiceUrl())) {
                    custom_service_item_right_voice_relativeLayout.setVisibility(View.VISIBLE);
                    custom_service_item_right_voice_time.setText(groupAssistantBaseInfo.getSeconds() + "''");
                } else {
                    group_assistant_list_item_content.setVisibility(View.VISIBLE);
                    group_assistant_list_item_content.setText(groupAssistantBaseInfo.getContent());
                }

                // A new listener is built for each bind so it captures the record now shown, not
                // the one the recycled row held before.
                group_assistant_list_item_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, GroupAssistantSendActivity.class);
                            intent.putExtra("count", groupAssistantBaseInfo.getCount());
                            intent.putExtra("nicknames", groupAssistantBaseInfo.getNicknames());
                            intent.putExtra("userids", groupAssistantBaseInfo.getUserids());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the shared player and this row's animation. If this record was playing, it only clears
     * the flag, which turns the clip off. Otherwise it calls the adapter's playFinished and plays
     * the local file if it exists, then sets the flag, starts the animation and notifies the
     * adapter so other rows rebind against the new flags.
     */
    private void voiceOnclick() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            stopAnim();
            if (groupAssistantBaseInfo.isPlaying()) {
                groupAssistantBaseInfo.setPlaying(false);
            } else {
                groupAssistantAdapter.playFinished();
                // If the local file is missing, nothing plays and the flag stays false.
                if (!TextUtils.isEmpty(groupAssistantBaseInfo.getLocalVoiceUrl()) && FileHelper.judgeExists(groupAssistantBaseInfo.getLocalVoiceUrl())) {
                    // reset puts a previously used player back into a state where setDataSource is
                    // allowed; prepare runs synchronously before start.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(groupAssistantBaseInfo.getLocalVoiceUrl());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    groupAssistantBaseInfo.setPlaying(true);
                    startAnim();
                    groupAssistantAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            // Drops bitmaps whose path no longer matches the view's tag, since a slow load may
            // finish after the row was recycled.
            if (imageView != null && bitmap != null) {
                try {
                    String url = (String) params[0];
                    if (url != null && url.equals((String) imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @SuppressLint("SimpleDateFormat")
    private String compareDate(String date, String lastdate) {
        String showdate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = format.parse(date);
            Date lastdate1 = format.parse(lastdate);
            long timestamp = date1.getTime();
            long lasttimestamp = lastdate1.getTime();
            if (timestamp - lasttimestamp > 10 * 60 * 1000) {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                String todayd = dayFormat.format(new Date());
                String datesdf = dayFormat.format(date1);
                // Compares calendar days against the device's current date, not against the
                // previous message.
                if (!todayd.equals(datesdf)) {
                    showdate = date;
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    showdate = sdf.format(date1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showdate;
    }
}
