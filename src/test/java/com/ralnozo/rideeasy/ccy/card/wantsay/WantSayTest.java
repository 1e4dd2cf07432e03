/*
 * Posts reviews through one screen whose kind comes from the plType extra: 9 gives a taxi company
 * review and 15 the app review, each with its own title. The first test adds a photo by running
 * the album screen and passing its result back. It checks that the album's broadcast receiver is
 * gone after the album is destroyed, then posts the review and compares what was kept, including
 * the served image bytes against the file. The second test checks that the face picked last
 * decides the state that is posted.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;
import com.ralnozo.rideeasy.selectphoto.activity.AlbumActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** A review of a taxi company, with a photo picked in the album, posts and is kept. */
@RunWith(RobolectricTestRunner.class)
public class WantSayTest extends CardsTestBase {

	@Test
	public void reviewWithTextAndPhotoIsPostedAndKept() throws Exception {
		// The picture is prepared before the album is built so that it can appear among the
		// album's entries.
		String picture = pictureInAlbum();
		Intent intent = intent(WantSay.class);
		intent.putExtra("plType", 9);
		intent.putExtra("plName", "沈阳金桥出租汽车有限公司");
		WantSay say = start(WantSay.class, intent);
		assertEquals("出租车公司评价", text(say, R.id.tv_title));

		// the add cell opens the album; the picture is chosen there and confirmed
		GridView grid = (GridView) say.findViewById(R.id.noScrollgridview);
		// While no photo is chosen, cell 0 of the grid is the add cell. Its view is built from the
		// adapter and clicked directly.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_image).performClick();
		Intent toAlbum = next(say);
		assertEquals(AlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
		// The album is driven through a controller instead of start so that it can be destroyed
		// later on.
		ActivityController<AlbumActivity> albumScreen = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup();
		AlbumActivity album = albumScreen.get();
		GridView pictures = (GridView) album.findViewById(R.id.myGrid);
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.choosedbt).performClick();
		album.findViewById(R.id.ok_button).performClick();
		shadowOf(say).receiveResult(toAlbum, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		// Two cells are expected: the chosen picture at position 1 of the album, plus one more
		// cell.
		assertEquals(2, grid.getAdapter().getCount());
		albumScreen.destroy(); // the album's redraw receiver goes with it
		// After destroy, no registered receiver may still listen for the album's redraw action.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(receiver.getIntentFilter().hasAction("data.broadcast.action"));
		}

		// The first face is chosen, and it is posted as EvaState 1.
		say.findViewById(R.id.satisfied_image).performClick();
		((EditText) say.findViewById(R.id.want_say_evaluation)).setText("车辆干净，司机礼貌");
		say.findViewById(R.id.want_say_commit).performClick();
		waitFor(say::isFinishing);

		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JSONObject kept = api.reviews.get(api.reviews.size() - 1);
		assertEquals("7", kept.getString("MemID"));
		assertEquals("9", kept.getString("PLType"));
		assertEquals("1", kept.getString("EvaState"));
		assertEquals("沈阳金桥出租汽车有限公司", kept.getString("CarNum"));
		assertEquals("车辆干净，司机礼貌", kept.getString("Context"));
		// ImgURL must point to a served copy whose bytes equal the picked file, which shows the
		// upload kept the image unchanged.
		try (java.io.InputStream served = new java.net.URL(kept.getString("ImgURL")).openStream()) {
			assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(picture).toPath()), served.readAllBytes());
		}
	}

	/** The app review opens on its own row and posts the face chosen last. */
	@Test
	public void appReviewPostsTheLastFaceChosen() throws Exception {
		// Only plType 15 is given, with no plName. The day spinner starts at position 0.
		WantSay say = start(WantSay.class, intent(WantSay.class).putExtra("plType", 15));
		assertEquals("软件评价", text(say, R.id.tv_title));
		assertEquals(0, ((Spinner) say.findViewById(R.id.want_day_spinner)).getSelectedItemPosition());

		// the first face shows the three small ones; the unhappy one is chosen among them
		say.findViewById(R.id.satisfied_image).performClick();
		// Picking the third small face after the first face overrides it, so EvaState 3 is posted.
		say.findViewById(R.id.satisfied_image_other_3).performClick();
		((EditText) say.findViewById(R.id.want_say_evaluation)).setText("打开就闪退");
		say.findViewById(R.id.want_say_commit).performClick();
		waitFor(say::isFinishing);

		JSONObject kept = api.reviews.get(api.reviews.size() - 1);
		assertEquals("15", kept.getString("PLType"));
		assertEquals("3", kept.getString("EvaState"));
		assertEquals("打开就闪退", kept.getString("Context"));
	}
}
