package com.ralnozo.rideeasy.ccy.card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.stubserver.CardApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the card tests share: the local server, a member logged in, starting screens, waiting for the server's answers. */
public abstract class CardsTestBase {
	protected LocalServer server;
	protected CardApi api;

	@Before
	public void startServerAndLogIn() throws Exception {
		server = LocalServer.start();
		api = CardApi.api;
		LoginUser member = new LoginUser();
		member.setID("7");
		member.setMem_ID(7);
		member.setLoginName("13800000007");
		AccountManager.setLoginUser(member);
		Bimp.clearImageItem();
	}

	protected static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the screen to start another one and gives its Intent. */
	protected static Intent awaitStarted(final Activity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return next(activity);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the text into a search bar and taps its search text, as a user does. */
	protected static void search(Activity activity, int searchView, String text) {
		View bar = activity.findViewById(searchView);
		((TextView) bar.findViewById(R.id.search_content_text)).setText(text);
		bar.findViewById(R.id.search_confirm_text).performClick();
	}

	/** The texts of a list's row views, as shown. */
	protected static String row(ListView list, int position, int textId) {
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(textId)).getText().toString();
	}

	/** Taps a row of a list. */
	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Runs the main looper until the condition holds: the screens ask the server on threads of their own. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** A picture on the device, as the media store lists it for the album picker. */
	protected static String pictureInAlbum() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bus.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Album.picture = file.getAbsolutePath();
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		return Album.picture;
	}

	/** The media store with one picture in the folder "Camera". */
	public static class Album extends ContentProvider {
		static String picture;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String column = projection[i];
				row[i] = column.equals(MediaStore.Images.Media.DATA) ? picture
						: column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera"
						: column.equals(MediaStore.Images.Media.DATE_MODIFIED) ? (Object) 1700000000L : (Object) 1L;
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
