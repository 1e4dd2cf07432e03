/*
 * Lets the user search their collected chat items and act on the matches. Each change of the
 * search box text filters the static chatInfos list into associationChatInfos, and the list view
 * shows that subset through a CollectionListAdapter. Tapping a match opens, plays or downloads it
 * according to its Mes_Type, and a long press offers delete, copy and forward. Both handlers look
 * up associationChatInfos by row position, so the adapter has to show that same list. One
 * MediaPlayer serves all voice items, and file downloads report back through downLoadFile into the
 * item held in customServiceChatInfo.
 */
package com.ralnozo.rideeasy.personal.collection;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.forward.ForwardMessageActivity;
import com.ralnozo.rideeasy.customserver.location.ShowLocation;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.FileOpen;
import com.ralnozo.rideeasy.util.PinYinUtil;
import com.ralnozo.rideeasy.video.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectionSearchActivity extends BaseActivity {
    private CollectionListAdapter adapter;
    /**
     * Current search result and the list the adapter shows. The search replaces it with a new list
     * object rather than clearing it, and the click handlers index into it with the row position.
     */
    private List<CustomServiceChatInfo> associationChatInfos = new ArrayList<CustomServiceChatInfo>();
    private EditText collection_search_edittext;
    private boolean isSelectweburl = false;
    private boolean isSelectimage = false;
    private boolean isSelectvoice = false;
    private boolean isSelectlocation = false;
    private boolean isSelectvideo = false;
    /**
     * The list the search scans on each text change. initData fills missing pinyin names in it
     * during onCreate, so items added after that miss this step. A successful delete removes the
     * item here too.
     */
    public static List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
    private ImageView collection_serach_type_image, collection_serach_type_weburl, collection_serach_type_voice,
            collection_serach_type_location, collection_serach_type_video;
    private BitmapCache bitmapCache;
    /**
     * One player shared by all voice items; onDestroy releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private LinearLayout collection_serach_type_layout;
    private ListView listView;
    /**
     * The item tapped most recently. A file download points this back at the item it was started
     * for before downLoadFileFinished writes the download result into it.
     */
    private CustomServiceChatInfo customServiceChatInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_search_activity);

        bitmapCache = new BitmapCache(this);
        // When a clip ends, playFinished lets the adapter reset its playing display; the try keeps
        // any exception from that call inside the callback.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    adapter.playFinished();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // No adapter is set here, so the list stays empty until text is typed into the search box.
        initView();
        initData();
    }

    //将会话记录的用户都完善一遍，将名字转成拼音
    private void initData() {
        // One try covers the whole loop, so an exception on one item leaves the names of all later
        // items unfilled.
        try {
            for (int i = 0; i < chatInfos.size(); i++) {
                CustomServiceChatInfo chatInfo = chatInfos.get(i);
                if (TextUtils.isEmpty(chatInfo.getPinYinName())) {
                    chatInfo.setPinYinName(PinYinUtil.cn2Spell(chatInfo.getName()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {
        ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.collection_serach_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // The tapped item is kept in customServiceChatInfo so that a later download
                    // result can be written into it.
                    final CustomServiceChatInfo chatInfo = associationChatInfos.get(position);
                    customServiceChatInfo = chatInfo;
                    switch (chatInfo.getMes_Type()) {
                        case 2://图片
                            // Images open only when a local copy path is set, and the item reaches
                            // GalleryActivity through its static field rather than through the
                            // intent.
                            if (!TextUtils.isEmpty(chatInfo.getLocalImageURL())) {
                                GalleryActivity.chatInfo = chatInfo;
                                Intent intent = new Intent(CollectionSearchActivity.this,
                                        GalleryActivity.class);
                                intent.putExtra("position", "1");
                                startActivity(intent);
                            }
                            break;
                        case 3:
                        case 31:
                            // Voice items toggle: tapping an idle clip marks it playing, tapping
                            // the playing one marks it stopped, and playFinished runs first in
                            // both cases before the list is redrawn. For example, tapping clip A
                            // while another clip plays marks A playing, stops the player and then
                            // loads A; tapping A again marks it stopped, stops the player and
                            // starts nothing.
                            if (chatInfo.isPlaying()) {
                                adapter.playFinished();
                                chatInfo.setPlaying(false);
                            } else {
                                adapter.playFinished();
                                chatInfo.setPlaying(true);
                            }
                            setAdapter();
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            //播放语音
                            if (chatInfo.isPlaying()
                                    && !TextUtils.isEmpty(chatInfo.getLocalVoiceURL())) {
                                // reset returns the player to its idle state, which setDataSource
                                // needs once the player has been used; prepare runs synchronously,
                                // so start can follow at once.
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(chatInfo.getLocalVoiceURL());
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            }
                            break;
                        case 4://文件
                            // A file opens from its local path when that path is set and the file
                            // exists; otherwise it is fetched from serviceFileUrl.
                            if (!TextUtils.isEmpty(chatInfo.getLocalFileUrl())
                                    && FileHelper.judgeExists(chatInfo.getLocalFileUrl())) {
                                //打开文件
                                File file = new File(chatInfo.getLocalFileUrl());
                                FileOpen.openFile(file, CollectionSearchActivity.this);
                            } else {
                                //下载文件
                                FileHelper.downloadFile(chatInfo.getServiceFileUrl(), new Runnable() {
                                    public void run() {
                                        customServiceChatInfo = chatInfo;
                                    }
                                }, downLoadFile);
                                // downloadType becomes 1 when the download starts;
                                // downloadFileFinished later sets it to 3 when a file arrives or
                                // to 2 when none does.
                                chatInfo.setDownloadType(1);
                            }
                            break;
                        case 5:
                            // The local video path is passed as videoUrl without checking that it
                            // is set.
                            Intent videointent = new Intent(
                                    CollectionSearchActivity.this, VideoPlayActivity.class);
                            videointent.putExtra("videoUrl",
                                    chatInfo.getLocalVideoUrl());
                            startActivity(videointent);
                            break;
                        case 7:
                            Intent localtionintent = new Intent(
                                    CollectionSearchActivity.this, ShowLocation.class);
                            localtionintent.putExtra("lat", chatInfo.getLat());
                            localtionintent.putExtra("lon", chatInfo.getLon());
                            localtionintent.putExtra("name", chatInfo.getLocationName());
                            localtionintent.putExtra("address", chatInfo.getLocationAddress());
                            startActivity(localtionintent);
                            break;
                        case 8:
                            // Web items keep their link in content; if no app can view the URI,
                            // startActivity throws and the catch below only prints the error.
                            Uri uri = Uri.parse(chatInfo.getContent());
                            Intent webintent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(webintent);
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Returning true marks the long press as handled. If building or showing the
                // dialog throws, false is returned and the press is not consumed.
                boolean result = false;
                try {
                    final CustomServiceChatInfo chatInfo = associationChatInfos.get(position);

                    CollectionLongClickDialog clickDialog = new CollectionLongClickDialog(
                            CollectionSearchActivity.this,
                            new CollectionLongClickDialog.CollectionLongClickInterface() {
                                @Override
                                public void clickDelete() {
                                    // The delete request runs on a new thread, and its JSON reply
                                    // has to carry flag and msg. getBoolean and getString throw on
                                    // a missing key, and the catch swallows that, so nothing is
                                    // removed. A non-empty msg is shown whether or not flag is
                                    // true.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                String result = BllHttpGet.sendIMUrl("Chat/DeleteCollection?id=" + chatInfo.getId());
                                                if (!TextUtils.isEmpty(result)) {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    boolean flag = jsonObject.getBoolean("flag");
                                                    String msg = jsonObject.getString("msg");
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        showToastOnActivity(msg);
                                                    }
                                                    if (flag) {
                                                        // The lists change on the UI thread because the
                                                        // adapter reads them there.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The item is removed from both lists so a later
                                                                // search over chatInfos cannot bring it back.
                                                                // The item itself is removed, since the list may have been rebuilt by then.
                                                                associationChatInfos.remove(chatInfo);
                                                                chatInfos.remove(chatInfo);
                                                                setAdapter();
                                                            }
                                                        });
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }).start();

                                }

                                @Override
                                public void clickCopy() {
                                    try {
                                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Copies content as text whatever the item type, then
                                        // confirms with a short toast.
                                        cm.setText(chatInfo.getContent());
                                        Toast.makeText(CollectionSearchActivity.this,
                                                "复制成功", Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void clickForward() {
                                    try {
                                        // The item is handed over through ForwardMessageActivity's
                                        // static field, not through intent extras.
                                        ForwardMessageActivity.chatInfo = chatInfo;
                                        Intent intent = new Intent(CollectionSearchActivity.this, ForwardMessageActivity.class);
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, chatInfo);
                    clickDialog.show();
                    result = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
                }
                return result;
            }
        });

        collection_search_edittext = (EditText) findViewById(R.id.collection_search_edittext);
        collection_search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    //设置关联词查询集合
                    String content = s.toString().trim();
                    associationChatInfos = new ArrayList<CustomServiceChatInfo>();
                    if (!TextUtils.isEmpty(content)) {
                        for (int i = 0; i < chatInfos.size(); i++) {
                            if (chatInfos.get(i).isContainSimilar(content)) {
                                associationChatInfos.add(chatInfos.get(i));
                            }
                        }
                    }

                    // A fresh adapter is built because associationChatInfos is now a different
                    // list object from the one the current adapter was given.
                    setNewAdapter();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新适配器
     */
    private void setNewAdapter() {
        try {
            adapter = new CollectionListAdapter(CollectionSearchActivity.this,
                    associationChatInfos, bitmapCache);
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the existing adapter and only calls notifyDataSetChanged, which fits changes to the
     * current list or its items such as a removal, a playing flag or a download state; it creates
     * an adapter only when none was set yet.
     */
    private void setAdapter() {
        try {
            if (adapter == null) {
                adapter = new CollectionListAdapter(CollectionSearchActivity.this,
                        associationChatInfos, bitmapCache);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null after release lets the null check in the voice handler see
        // that the player is gone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Only downloadFileFinished does any work; the other callbacks are left empty on this screen.
     */
    public DownLoadFileInterface downLoadFile = new DownLoadFileInterface() {

        @Override
        public void play(String voiceUrl) {
        }

        @Override
        public void show(ImageView imageView, String imageUrl) {
        }

        @Override
        public void downloadVideoFinished(String videoUrl, ImageView imageView) {
        }

        @Override
        public void downloadHeadPhotoFinished(ImageView headPhotoImage, String headPhotoPath) {
        }

        @Override
        public void downloadFileFinished(String filePath) {
            try {
                // The result goes into customServiceChatInfo, the item the download was started
                // for. An empty path, or one that names no existing file, counts as a failure and
                // sets downloadType to 2. On success the local path is stored, the state becomes 3
                // and the file opens at once; either way the list is redrawn.
                if (!TextUtils.isEmpty(filePath)
                        && FileHelper.judgeExists(filePath)) {
                    customServiceChatInfo.setLocalFileUrl(filePath);
                    customServiceChatInfo.setDownloadType(3);
                    File file = new File(filePath);
                    FileOpen.openFile(file, CollectionSearchActivity.this);
                } else {
                    customServiceChatInfo.setDownloadType(2);
                }
                setAdapter();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
