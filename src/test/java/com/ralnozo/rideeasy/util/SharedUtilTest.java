/*
 * Robolectric tests of util helpers the screens share. They check that the request sign decrypts
 * back to its query and that md5 gives lowercase hex. Downloaded images are checked against their
 * own address, with a local LocalServer route serving fixed bytes. Dates from a year back, and
 * phone and plate inputs, are checked as well. Each test stands alone, and download is a helper
 * that waits on the main looper for the image callback.
 */
package com.ralnozo.rideeasy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The shared util rules the screens rest on: the sign protocol, the file cache, the chat dates, input checks. */
@RunWith(RobolectricTestRunner.class)
public class SharedUtilTest {

	@Test
	public void signRoundTripsWithItsLengthAndMd5IsHex() {
		// The query holds an empty value (memId=) and a non-ASCII value, so both must survive the
		// round trip.
		String q = "lng=123.4&lat=41.8&memId=&cityCode=2101&s=1&token=沈阳";
		String sign = EncryptUtil.encryptData(null, q);
		// The sign must not show the query in plain text.
		assertFalse(sign.contains("cityCode"));
		// Decryption takes the length of the source query, taken here from getSourceLength.
		assertEquals(q, EncryptUtil.decryptData(null, sign, EncryptUtil.getSourceLength(q)));
		// The expected value is the well-known MD5 test digest of "abc", written as 32 lowercase
		// hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.md5("abc"));
	}

	@Test
	public void downloadedImageMatchesOnlyItsOwnServerAddress() throws Exception {
		LocalServer server = LocalServer.start();
		server.route("/ccyweb/head/1.png", request -> new byte[] { 1, 2, 3 });
		final String url = server.url() + "/ccyweb/head/1.png";
		String local = download(url);
		// Three bytes on disk show the file holds exactly what the route served.
		assertEquals(3, new File(local).length());
		assertTrue(ImageUtils.isMatchingImage(url, local));
		// Same file name in another directory does not match, so the local copy is tied to the
		// whole address, not the name alone.
		assertFalse(ImageUtils.isMatchingImage(server.url() + "/ccyweb/head2/1.png", local));
		// an address that comes already escaped is asked for as it is
		server.route("/ccyweb/head/路 1.png", request -> new byte[] { 4, 5 });
		// A length of 2 shows the escaped address reached the route for the unescaped path, so it
		// was not escaped a second time.
		assertEquals(2, new File(download(server.url() + "/ccyweb/head/%E8%B7%AF%201.png")).length());
	}

	private static String download(String url) throws Exception {
		// A one-element array, because the anonymous callback can only capture an effectively
		// final variable.
		final String[] local = new String[1];
		ImageUtils.downloadAsyncTask(new ImageView(RuntimeEnvironment.getApplication()), url,
				new DownLoadFileAdapter() {
					@Override
					public void show(ImageView imageView, String imageLocalUrl) {
						local[0] = imageLocalUrl;
					}
				});
		// Waits at most 100 × 50 ms = 5 seconds, idling the main looper each time so a callback
		// posted there can run; gives back null if show never ran.
		for (int i = 0; i < 100 && local[0] == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return local[0];
	}

	@Test
	public void aDateOfLastYearShowsItsMonthAndDay() {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.YEAR, -1);
		// Calendar.MONTH counts from 0, so one is added; a date a year back shows only its month
		// and day.
		assertEquals((date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日",
				DateCompareUtil.getShowDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime())));
	}

	@Test
	public void phoneAndPlateChecks() {
		assertTrue(Util.isMobileNO("13812345678"));
		// Eleven digits, but a 128 prefix is rejected.
		assertFalse(Util.isMobileNO("12812345678"));
		// Ten digits are rejected even with a valid prefix.
		assertFalse(Util.isMobileNO("1381234567"));
		assertTrue(Util.isCarNum("辽A12345"));
		// A lowercase letter and a letter at the end are accepted.
		assertTrue(Util.isCarNum("辽a1234d"));
		// Without the leading Chinese character the plate fails.
		assertFalse(Util.isCarNum("A123456"));
		assertFalse(Util.isCarNum("辽A123"));
	}

	/**
	 * Gives empty bodies to the interface's other callbacks, so download implements only show.
	 */
	private abstract static class DownLoadFileAdapter implements DownLoadFileInterface {
		public void downloadFileFinished(String netPathInfo) {
		}

		public void downloadVideoFinished(String netPathInfo, ImageView imageView) {
		}

		public void downloadHeadPhotoFinished(ImageView imageView, String netPathInfo) {
		}

		public void play(String title) {
		}
	}
}
