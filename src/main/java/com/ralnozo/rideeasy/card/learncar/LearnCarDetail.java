/*
 * Displays the details of the single item held in CardHolder.learnCarItem. onCreate takes the
 * title from the intent extra "titleName", finds the views and calls bindData. bindData fills
 * every text field, hides each row whose value is empty or the literal "null", and adds one
 * ImageView per comma-separated photo path, which ImageLoader fills. The map and comment links
 * open CardDetailMap and WantSay, passing the title and coordinates as extras. If no item is held,
 * the activity finishes.
 */
package com.ralnozo.rideeasy.card.learncar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardDetailMap;
import com.ralnozo.rideeasy.card.CardHolder;
import com.ralnozo.rideeasy.card.WantSay;
import com.ralnozo.zxsc.ImageLoader;

public class LearnCarDetail extends BaseActivity {
	Button backButton;

	private TextView nameText;
	private TextView typeText;
	private TextView addressText;
	private TextView phoneText;
	private TextView timeText;
	private TextView priceText;
	private TextView routeText;
	private TextView stopText;
	private TextView levelText;
	private TextView directionText;
	private TextView mapLinkText;
	private TextView extraText;
	private TextView commentText;
	private Button wantSayButton;
	private ImageView wantSayIcon;

	private LinearLayout typeRow;
	private LinearLayout addressRow;
	private LinearLayout phoneRow;
	private LinearLayout timeRow;
	private LinearLayout priceRow;
	private LinearLayout routeRow;
	private LinearLayout nearbyRow;
	private LinearLayout stopRow;
	private LinearLayout directionRow;
	private LinearLayout mapRow;
	private LinearLayout extraRow;
	private LinearLayout commentRow;
	private LinearLayout photoLayout;

	String titleName = "";
	/**
	 * Set in bindData and read later by openMap for the destination coordinates.
	 */
	CardInfo cardInfo;
	/**
	 * One loader instance serves every photo of this screen.
	 */
	private ImageLoader imageLoader = new ImageLoader();

	View.OnClickListener clickListener = new BackClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learncardetail);
		Intent currentIntent = getIntent();
		titleName = currentIntent.getStringExtra("titleName");
		AppSession.init(this);

		// initViews must run before bindData, which writes into those fields. Because finish()
		// only returns from bindData, onCreate still goes on to wire the back button and title.
		initViews();
		bindData();

		backButton = (Button) findViewById(R.id.lblBackButton);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.lblTitle);
		titleText.setText(titleName);
	}

	/**
	 * Many views are looked up by raw numeric ids instead of R.id constants. These only work while
	 * they match the ids generated for this layout.
	 */
	private void initViews() {
		typeRow = (LinearLayout) findViewById(2131427408);
		addressRow = (LinearLayout) findViewById(2131427709);
		phoneRow = (LinearLayout) findViewById(2131427711);
		timeRow = (LinearLayout) findViewById(2131427713);
		priceRow = (LinearLayout) findViewById(2131427715);
		routeRow = (LinearLayout) findViewById(2131427549);
		nearbyRow = (LinearLayout) findViewById(2131427717);
		stopRow = (LinearLayout) findViewById(R.id.stopRow);
		directionRow = (LinearLayout) findViewById(2131427721);
		mapRow = (LinearLayout) findViewById(2131427414);
		extraRow = (LinearLayout) findViewById(2131427723);
		commentRow = (LinearLayout) findViewById(2131427412);
		photoLayout = (LinearLayout) findViewById(2131427724);

		this.nameText = (TextView) findViewById(2131427407);
		this.typeText = (TextView) findViewById(2131427409);
		this.addressText = (TextView) findViewById(2131427710);
		this.phoneText = (TextView) findViewById(2131427712);
		this.timeText = (TextView) findViewById(2131427714);
		this.priceText = (TextView) findViewById(2131427716);
		this.routeText = (TextView) findViewById(2131427550);
		this.stopText = (TextView) findViewById(2131427718);
		this.levelText = (TextView) findViewById(2131427720);
		this.directionText = (TextView) findViewById(2131427722);
		this.mapLinkText = (TextView) findViewById(2131427415);
		// The map link and comment text are clickable and pass this activity to their listeners,
		// which reach openMap and openComment.
		this.mapLinkText.setOnClickListener(new OpenMapClickListener(this));
		this.extraText = (TextView) findViewById(2131427561);
		this.commentText = (TextView) findViewById(2131427413);
		this.commentText.setOnClickListener(new OpenCommentClickListener(this));
		this.wantSayButton = (Button) findViewById(R.id.wantListen);
		this.wantSayButton.setOnClickListener(new WantSayClickListener(this));
		this.wantSayIcon = (ImageView) findViewById(R.id.wantListenImg);
		this.wantSayIcon.setOnClickListener(new HelpIconClickListener(this));
	}

	/**
	 * Reads the shared static item rather than an intent extra. When it is null, the activity
	 * finishes and no field is filled.
	 */
	private void bindData() {
		cardInfo = CardHolder.learnCarItem;
		if (cardInfo == null) {
			finish();
			return;
		}

		// All texts are set first. Each row is then hidden on its own test, so hiding one row
		// never affects another.
		nameText.setText(cardInfo.getName());
		typeText.setText(cardInfo.getType());
		addressText.setText(cardInfo.getAddress());
		phoneText.setText(cardInfo.getPhone());
		timeText.setText(cardInfo.getTime());
		priceText.setText(cardInfo.getPrice());
		routeText.setText(cardInfo.getRoute());
		stopText.setText(cardInfo.getStop());
		levelText.setText(cardInfo.getLevel());
		directionText.setText(cardInfo.getDirection());
		mapLinkText.setText(cardInfo.getMapText());
		extraText.setText(cardInfo.getExtra());
		commentText.setText(cardInfo.getComment());

		// hide rows whose value is missing
		if (this.isEmptyText(cardInfo.getType())) {
			typeRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getAddress())) {
			addressRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getPhone())) {
			phoneRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getTime())) {
			timeRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getPrice())) {
			priceRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getRoute())) {
			routeRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getStop())) {
			nearbyRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getLevel())) {
			stopRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getDirection())) {
			directionRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getMapText())) {
			mapRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getExtra())) {
			extraRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getComment())) {
			commentRow.setVisibility(View.GONE);
		}
		if (this.isEmptyText(cardInfo.getPhotos())) {
			photoLayout.setVisibility(View.GONE);
		} else {
			// For example, "a.jpg,b/c.jpg" yields two images. An empty entry between commas still
			// gets an ImageView whose URL is the base alone, while trailing empty entries are
			// dropped by split.
			String[] photos = cardInfo.getPhotos().split(",");
			for (int i = 0; i < photos.length; i++) {
				ImageView imgItem = new ImageView(this);
				// The tag holds the same full URL that is passed to imageLoader.load below.
				imgItem.setTag(AppSession.imageBaseUrl + photos[i]);
				// Each image spans the full width at 200 dp high with a 5 dp top margin and shows
				// the loading placeholder until its file arrives.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						AppSession.dipToPx(this, 200.0F));
				params.topMargin = AppSession.dipToPx(this, 5.0F);
				imgItem.setLayoutParams(params);
				imgItem.setImageResource(R.drawable.loading_image);
				imgItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
				photoLayout.addView(imgItem);
				// The local folder is "/rideEasy/" plus the directory part of the path, e.g.
				// "a/b/c.jpg" gives "/rideEasy/a/b". An entry with no "/" uses "/rideEasy/"
				// itself.
				imageLoader.load(AppSession.imageBaseUrl + photos[i], imgItem,
						"/rideEasy/"
								+ photos[i].substring(0,
										Math.max(0, photos[i].lastIndexOf("/"))), this,
						new ImageLoadCallback(this));
			}
		}
	}

	/**
	 * True for null, "" or the text "null", for example a missing value rendered as a string. A
	 * single space counts as non-empty.
	 */
	private boolean isEmptyText(String text) {
		return TextUtils.isEmpty(text) || text.equals("null");
	}

	/**
	 * Sends the item's destination longitude and latitude plus the screen title to the map screen.
	 */
	public void openMap() {
		Intent mapIntent = new Intent(this, CardDetailMap.class);
		mapIntent.putExtra("destinationlongitude",
				this.cardInfo.getDestLongitude());
		mapIntent.putExtra("destinationlatitude",
				this.cardInfo.getDestLatitude());
		mapIntent.putExtra("titleName", this.titleName);
		this.startActivity(mapIntent);
	}

	/**
	 * Opens the comment screen with type code 4 and the title as the name.
	 */
	public void openComment() {
		Intent commentIntent = new Intent(this, WantSay.class);
		commentIntent.putExtra("plType", 4);
		commentIntent.putExtra("plName", this.titleName);
		this.startActivity(commentIntent);
	}
}
