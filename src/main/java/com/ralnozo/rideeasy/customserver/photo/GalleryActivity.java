package com.ralnozo.rideeasy.customserver.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture or video of chatInfo full screen, one page each. Opened from a conversation
 * (extra "friendid" with "isGroupChat"), its other pictures and videos stored on the phone are
 * the pages beside it, to swipe through. A page's original picture can be downloaded, a video
 * played (GalleryImageRealativeLayout).
 */
public class GalleryActivity extends BaseActivity {

	/** Gets the downloaded original of a picture (local path, "" on failure) and the percent done. */
	public interface DownLoadOriginalInterface {
		void show(ImageView imageView, String imageLocalUrl);

		void onProgressUpdate(Integer... values);
	}

	/** The message whose picture is shown; set before the screen starts. */
	public static CustomServiceChatInfo chatInfo;

	private final List<GalleryImageRealativeLayout> pages = new ArrayList<GalleryImageRealativeLayout>();
	private int current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_gallery_activity);
		if (chatInfo == null) {
			finish();
			return;
		}
		BitmapCache bitmapCache = new BitmapCache(this);
		List<CustomServiceChatInfo> shown = conversationMedia();
		for (int i = 0; i < shown.size(); i++) {
			GalleryImageRealativeLayout page = new GalleryImageRealativeLayout(this, shown.get(i), bitmapCache);
			page.init();
			pages.add(page);
			if (shown.get(i) == chatInfo) {
				current = i;
			}
		}
		ViewPager pager = (ViewPager) findViewById(R.id.chat_gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = pages.get(position).view;
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(current);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pages.get(current).closeVideoPlay();
				current = position;
			}
		});
	}

	/**
	 * The pictures and videos of the conversation in the order sent, chatInfo among them; only
	 * chatInfo when there is no conversation or it is not stored.
	 */
	private List<CustomServiceChatInfo> conversationMedia() {
		List<CustomServiceChatInfo> shown = new ArrayList<CustomServiceChatInfo>();
		String friendid = getIntent().getStringExtra("friendid");
		if (!TextUtils.isEmpty(friendid)) {
			boolean isGroupChat = getIntent().getBooleanExtra("isGroupChat", false);
			boolean found = false;
			for (CustomServicePersonInfo personInfo : new IMSqliteUtil(this).getAllMessageById(friendid, isGroupChat)) {
				for (CustomServiceChatInfo stemp : personInfo.getChatInfos()) {
					if (stemp.getMes_Type() != CustomServiceChatInfo.IMAGE_TYPE
							&& stemp.getMes_Type() != CustomServiceChatInfo.VIDEO_TYPE) {
						continue;
					}
					if (TextUtils.equals(stemp.getToken(), chatInfo.getToken())) {
						shown.add(chatInfo);
						found = true;
					} else {
						shown.add(stemp);
					}
				}
			}
			if (!found) {
				shown.clear();
			}
		}
		if (shown.isEmpty()) {
			shown.add(chatInfo);
		}
		return shown;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (current < pages.size()) {
			pages.get(current).closeVideoPlay();
		}
	}

	@Override
	protected void onDestroy() {
		for (GalleryImageRealativeLayout page : pages) {
			page.recycle();
		}
		super.onDestroy();
	}
}
