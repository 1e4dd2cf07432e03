/*
 * Shows the details of one repair shop. The shop is taken from CardHolder.selectedRepairShop, and
 * the screen closes at once if none is set. onCreate reads titleName from the intent, finds all
 * views, then fills them. Rows whose value is empty or the text "null" are hidden. The address and
 * tags become clickable spans, and each comma-separated picture path gets its own ImageView loaded
 * through a shared ImageLoader. openMap starts CardDetailMap with the shop's coordinates, and
 * openComment starts WantSay; both pass titleName.
 */
package com.ralnozo.rideeasy.card.repaircar;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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

public class RepairCarDetail extends BaseActivity {
	
	Button backButton;
	
	/**
	 * Stays null until bindData copies the selected shop; openMap reads its coordinates.
	 */
	RepairShop card;
	
	/**
	 * Overwritten in onCreate by the intent extra; getStringExtra returns null when the extra is
	 * missing.
	 */
	String titleName = "";

	private ImageView photoImage;
	private TextView tagsText;
	private TextView typeText;
	private TextView contactText;
	private TextView scopeText;
	private TextView serviceText;
	private TextView hoursText;
	private TextView phoneText;
	private TextView addressText;
	private TextView yearText;
	private TextView priceText;
	private TextView modelText;
	private TextView brandText;
	private TextView nameText;
	private LinearLayout imagesLayout;
	private LinearLayout tagsRow;
	private LinearLayout typeRow;
	private LinearLayout contactRow;
	private LinearLayout scopeRow;
	private LinearLayout serviceRow;
	private LinearLayout hoursRow;
	private LinearLayout phoneRow;
	private LinearLayout addressRow;
	private LinearLayout priceRow;
	private LinearLayout modelRow;
	private LinearLayout brandRow;
	private LinearLayout nameRow;
	private Button commentButton;
	/**
	 * One loader instance serves every picture on this screen.
	 */
	private ImageLoader imageLoader = new ImageLoader();
	android.view.View.OnClickListener clickListener = new DetailClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_card_detail);
		
		titleName = getIntent().getStringExtra("titleName");
		
		AppSession.addActivity(this);
		
		// initViews must run before bindData, because bindData writes into the views it finds.
		initViews();
		// If bindData calls finish(), onCreate still continues and wires the header before the
		// activity closes.
		bindData();
		backButton = (Button)this.findViewById(R.id.header_backbtn);
		backButton.setOnClickListener(clickListener);
		TextView titleView = (TextView)this.findViewById(R.id.header_title_text);
		titleView.setText(titleName);
	}
	
	private void initViews()
	{
		nameRow = (LinearLayout) this.findViewById(R.id.pName_layout);
		brandRow = (LinearLayout) this.findViewById(R.id.repaircar_brand_layout);
		modelRow = (LinearLayout) this.findViewById(R.id.repaircar_model_layout);
		priceRow = (LinearLayout) this.findViewById(R.id.repaircar_price_layout);
		addressRow = (LinearLayout) this.findViewById(R.id.repaircar_address_layout);
		phoneRow = (LinearLayout) this.findViewById(R.id.repaircar_phonenumber_layout);
		hoursRow = (LinearLayout) this.findViewById(R.id.repaircar_businesshours_layout);
		serviceRow = (LinearLayout) this.findViewById(R.id.repaircar_services_layout);
		scopeRow = (LinearLayout) this.findViewById(R.id.repaircar_main_layout);
		contactRow = (LinearLayout) this.findViewById(R.id.repairshop_contact_layout);
		typeRow = (LinearLayout) this.findViewById(R.id.card_market_type_layout);
		tagsRow = (LinearLayout) this.findViewById(R.id.card_gallery_tags_text_layout);
		imagesLayout = (LinearLayout) this.findViewById(R.id.card_market_images_layout);
		nameText = (TextView) this.findViewById(R.id.pName_text);
		brandText = (TextView) this.findViewById(R.id.repaircar_brand_text);
		modelText = (TextView) this.findViewById(R.id.repaircar_model_text);
		priceText = (TextView) this.findViewById(R.id.repaircar_price_text);
		yearText = (TextView) this.findViewById(R.id.repaircar_year_text);
		addressText = (TextView) this.findViewById(R.id.repaircar_address_text);
		phoneText = (TextView) this.findViewById(R.id.repaircar_phonenumber_text);
		hoursText = (TextView) this.findViewById(R.id.repaircar_businesshours_text);
		serviceText = (TextView) this.findViewById(R.id.repaircar_services_text);
		scopeText = (TextView) this.findViewById(R.id.repaircar_main_text);
		contactText = (TextView) this.findViewById(R.id.repairshop_contact_text);
		// The contact text is also the tap target for MapClickListener.
		contactText.setOnClickListener(new MapClickListener(this));
		typeText = (TextView) this.findViewById(R.id.card_market_type_text);
		tagsText = (TextView) this.findViewById(R.id.card_gallery_tags_text);
		commentButton = (Button) this.findViewById(R.id.card_market_comment_button);
		commentButton.setOnClickListener(new CommentClickListener(this));
		photoImage = (ImageView) this.findViewById(R.id.repaircar_photo_image);
        photoImage.setOnClickListener(new ImageClickListener(this));
	}
	
	// Makes every space-separated part of the text a clickable span.
	private SpannableStringBuilder buildLinkText(String text) {
		
		// The full text is appended first, so each span range is an offset into that same text.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(text);
		try {
			// With an address "A,B", bindData passes "A \nB". That splits into "A", spanned over
			// 0–1, and "\nB", spanned over 2–4, so the space itself gets no span. A text of only
			// spaces splits into zero parts and comes back with no spans. An empty text gives one
			// empty part and a zero-length span at 0.
			String[] texts = text.split(" ");
			if (texts.length > 0) {
				for (int i = 0; i < texts.length; i++) {
					String item = texts[i];
					// The start offset comes from searching the whole text for the part.
					int startPos = text.indexOf(item);
					LinkClickableSpan link = new LinkClickableSpan(this, item);
					// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of a span join it,
					// while text inserted at its start does not.
					builder.setSpan(link, startPos, startPos + item.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				return builder;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return builder;
	}

	private void bindData(){
		
		// The shop comes from a static holder; when it is null, the screen finishes before any
		// view is filled.
		card = CardHolder.selectedRepairShop;
		if (card == null) {
			finish();
			return;
		}
		nameText.setText(card.getName());
		brandText.setText(card.getBrand());
		modelText.setText(card.getModel());
		priceText.setText(card.getPrice());
		yearText.setText(card.getYear());
		
		addressText.setText(card.getAddress());
		// LinkMovementMethod is what lets the clickable spans receive taps. The plain setText
		// above is replaced by the spannable version, where commas become a space plus a line
		// break.
		addressText.setMovementMethod(LinkMovementMethod.getInstance());
		addressText.setText(buildLinkText(card.getAddress().replaceAll(",", " \n")), TextView.BufferType.SPANNABLE);
		
		phoneText.setText(card.getPhoneNumber());
		hoursText.setText(card.getBusinessHours());
		serviceText.setText(card.getServices());
		scopeText.setText(card.getMainBusiness());
		contactText.setText(card.getContact());
		typeText.setText(card.getType());
		
		tagsText.setText(card.getTags());
		tagsText.setMovementMethod(LinkMovementMethod.getInstance());
		tagsText.setText(buildLinkText(card.getTags().replaceAll(",", " \n")), TextView.BufferType.SPANNABLE);
		
		// Each row is hidden after its text is set, so a hidden row still holds the "null" or
		// empty value.
		if (isEmptyText(card.getName()))
			nameRow.setVisibility(View.GONE);

		if (isEmptyText(card.getBrand()))
			brandRow.setVisibility(View.GONE);

		if (isEmptyText(card.getModel()))
			modelRow.setVisibility(View.GONE);

		if (isEmptyText(card.getPrice()))
			priceRow.setVisibility(View.GONE);
		
		if (isEmptyText(card.getAddress()))
			addressRow.setVisibility(View.GONE);
		
		if (isEmptyText(card.getPhoneNumber()))
			phoneRow.setVisibility(View.GONE);
		
		if (isEmptyText(card.getBusinessHours()))
			hoursRow.setVisibility(View.GONE);
		
		if (isEmptyText(card.getServices()))
			serviceRow.setVisibility(View.GONE);
		
		if (isEmptyText(card.getMainBusiness()))
			scopeRow.setVisibility(View.GONE);
		
		if (isEmptyText(card.getContact()))
			contactRow.setVisibility(View.GONE);
		
		if (isEmptyText(card.getType()))
			typeRow.setVisibility(View.GONE);

		if (isEmptyText(card.getTags()))
			tagsRow.setVisibility(View.GONE);
		
		// An empty or "null" picture list hides the images area; otherwise one ImageView is added
		// per comma-separated path.
		if (isEmptyText(card.getPictures())){
			imagesLayout.setVisibility(View.GONE);
		}
		else {
			String[] pictures = card.getPictures().split(",");
			for (int i = 0; i < pictures.length; i++) {
				ImageView image = new ImageView(RepairCarDetail.this);
				// The tag holds the same full URL that is passed to loadImage for this view.
				image.setTag(AppSession.serverUrl + pictures[i]);
				// Each image fills the width, gets a height of 200 and a top margin of 5 passed
				// through AppSession.dip2px, and shows the logo until the loader replaces it.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppSession.dip2px(this, 200.0F));
				layoutParams.topMargin = AppSession.dip2px(this, 5.0F);
				image.setLayoutParams(layoutParams);
				image.setImageResource(R.drawable.logo);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imagesLayout.addView(image);
				// The local folder mirrors the picture's directory. For example, "up/shop/1.jpg"
				// is stored under "/rideEasy/up/shop", and "1.jpg" under "/rideEasy/".
				imageLoader.loadImage(AppSession.serverUrl + pictures[i], image, "/rideEasy/" + pictures[i].substring(0, Math.max(0, pictures[i].lastIndexOf("/"))), RepairCarDetail.this, new ImageLoadCallback(this));
			}
		}
	}
	
	// The server sends the literal text "null" for missing values.
	private boolean isEmptyText(String text) {
		// Also true for null and for ""; a text of only spaces is not treated as empty, because it
		// is not trimmed.
		return TextUtils.isEmpty(text) || text.equals("null");
	}
	
	/**
	 * Sends the shop's longitude and latitude under the destination keys, plus the title for the
	 * map screen.
	 */
	public void openMap() {
		
		Intent intent = new Intent(this, CardDetailMap.class);
		intent.putExtra("destinationlongitude", card.getLongitude());
		intent.putExtra("destinationlatitude", card.getLatitude());
		intent.putExtra("titleName", titleName);
		startActivity(intent);
	}
	
	/**
	 * Passes the fixed type value 5 as plType and the screen title as plName.
	 */
	public void openComment(){
		Intent intent = new Intent(this, WantSay.class);
		intent.putExtra("plType", 5);
		intent.putExtra("plName", titleName);
		startActivity(intent);
	}
}
