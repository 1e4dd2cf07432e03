/*
 * Shows the details of one water route taken from the shared CardHolder.shipDetail, with the
 * screen title from the titleName intent extra. fillDetail copies each field into its text view
 * and hides the row of any field that is empty or the text "null"; the route text is turned into
 * tappable spans by buildClickableRoute. If no detail is held, the activity finishes. openComment
 * starts the review screen named after the title.
 */
package com.ralnozo.rideeasy.card.ship;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardHolder;
import com.ralnozo.rideeasy.card.WantSay;

public class MainShipSearchDetail extends BaseActivity {
	// 返回按钮
	Button backButton;
	// 船名
	private TextView nameText;
	// 子标题、公交线路、票价、首末班时间、停靠站、备注
	private TextView subtitleText, routeText, fareText, timeText,
			stopText, noteText;
	// 子标题、公交线路、票价、首末班时间、停靠站、备注布局
	private LinearLayout subtitleLayout, routeLayout,
			fareLayout, timeLayout, stopLayout, remarkLayout;
	// 点评图标
	private ImageView commentIcon;
	// 标题文本
	String titleName = "";
	// 公交详情
	private ShipDetail detail;
	// 返回点击监听器
	View.OnClickListener backClickListener = new DetailBackListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ship_detail);
		// 标题
		titleName = getIntent().getStringExtra("titleName");
		// 初始化Session
		AppSession.init(this);
		// 初始化视图
		initViews();
		// 填充实体
		fillDetail();
		// 返回按钮
		backButton = (Button) findViewById(R.id.common_button_back);
		backButton.setOnClickListener(backClickListener);
		// 标题
		((TextView) findViewById(R.id.common_title)).setText(titleName);
	}

	/**
	 * Looks up every row layout and text view so fillDetail, which runs next, can fill or hide
	 * them.
	 */
	private void initViews() {
		subtitleLayout = (LinearLayout) findViewById(R.id.detail_subtitle_layout);
		routeLayout = (LinearLayout) findViewById(R.id.detail_tourRoute_layout);
		fareLayout = (LinearLayout) findViewById(R.id.detail_fare_layout);
		timeLayout = (LinearLayout) findViewById(R.id.detail_time_layout);
		stopLayout = (LinearLayout) findViewById(R.id.detail_site_layout);
		remarkLayout = (LinearLayout) findViewById(R.id.detail_remark_layout);
		nameText = (TextView) findViewById(R.id.detail_name);
		noteText = (TextView) findViewById(R.id.detail_remarkText);
		subtitleText = (TextView) findViewById(R.id.detail_subtitle_text);
		routeText = (TextView) findViewById(R.id.detail_tourRoute_text);
		fareText = (TextView) findViewById(R.id.detail_fare_text);
		timeText = (TextView) findViewById(R.id.detail_time_text);
		stopText = (TextView) findViewById(R.id.detail_site_text);
		commentIcon = (ImageView) findViewById(R.id.detail_comment_icon);
		commentIcon.setOnClickListener(new CommentIconListener(this));
	}

	private void fillDetail() {
		// The detail comes from the static CardHolder.shipDetail rather than from the intent; when
		// it is null the activity finishes and no view is filled.
		detail = CardHolder.shipDetail;
		if (detail == null) {
			finish();
		} else {
			nameText.setText(detail.getName());
			subtitleText.setText(detail.getSubtitle());
			// LinkMovementMethod is set so that taps on clickable spans in the route text reach
			// them; without it the spans would show but not react.
			routeText.setMovementMethod(LinkMovementMethod.getInstance());
			// Commas become a space plus newline, so each route item sits on its own line and the
			// space is what buildClickableRoute splits on; for example "A:X,Y" becomes "A:X \nY".
			routeText.setText(
					buildClickableRoute(detail.getRoute().replaceAll(",", " \n")),
					TextView.BufferType.SPANNABLE);
			fareText.setText(detail.getFare());
			timeText.setText(detail.getTime());
			stopText.setText(detail.getStop());
			noteText.setText(detail.getNote());

			// isBlankText also treats the literal text "null" as blank, so a field holding that
			// string hides its row too.
			if (isBlankText(detail.getSubtitle()))
				subtitleLayout.setVisibility(View.GONE);
			if (isBlankText(detail.getRoute()))
				routeLayout.setVisibility(View.GONE);
			if (isBlankText(detail.getFare()))
				fareLayout.setVisibility(View.GONE);
			if (isBlankText(detail.getTime()))
				timeLayout.setVisibility(View.GONE);
			if (isBlankText(detail.getStop()))
				stopLayout.setVisibility(View.GONE);
			if (isBlankText(detail.getNote()))
				remarkLayout.setVisibility(View.GONE);
		}
	}

	private boolean isBlankText(String text) {
		return TextUtils.isEmpty(text) || text.equals("null");
	}

	/**
	 * Returns the whole route as text with spans over each space-separated piece: a piece with no
	 * colon gets one PlainClickableSpan, and a piece with a colon gets a highlight colour on the
	 * part up to and including the colon and a RouteClickableSpan on the rest. Any exception is
	 * printed and the builder is still returned with the spans set so far.
	 */
	private SpannableStringBuilder buildClickableRoute(String route) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(route);
		try {
			String lines[] = route.split(" ");
			if (lines.length > 0) {
				for (int i = 0; i < lines.length; i++) {
					String line = lines[i];
					// Offsets come from the first place the piece occurs in route. Tracing "A:X
					// \nY": the pieces are "A:X" and "\nY"; "\nY" has no colon, starts at 4 and is
					// spanned over 4 to 6, newline included.
					if (line.indexOf(":") == -1) {
						int start = route.indexOf(line);
						sb.setSpan(new PlainClickableSpan(this, line), start,
								start + line.length(),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else {
						line = lines[i];
						int c = line.indexOf(":");
						// For "A:X", c is 1 and start is 0 + 1 = 1, the colon's offset in route;
						// the route span then covers 2 to 3 ("X") and the colour span covers start
						// - c to start + 1, that is 0 to 2 ("A:").
						int start = route.indexOf(line) + c;
						line = line.substring(c + 1, line.length());
						sb.setSpan(new RouteClickableSpan(this, line), start + 1,
								start + 1 + line.length(),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						sb.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.text_highlight_color)),
								start - c, start + 1,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sb;
	}

	/**
	 * Uses the same plType 13 as the ship menu but names the entry after the screen title, which
	 * is null if the titleName extra was absent.
	 */
	public void openComment() {
		Intent intent = new Intent(this, WantSay.class);
		// plType=13表示水上旅游点评
		intent.putExtra("plType", 13);
		intent.putExtra("plName", titleName);
		startActivity(intent);
	}
}
