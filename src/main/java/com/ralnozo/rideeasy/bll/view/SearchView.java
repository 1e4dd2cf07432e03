/*
 * Combines an auto-complete input, a confirm text, a type icon and a clear icon, all inflated into
 * this layout. Typing shows or hides the clear icon, the keyboard's search or Enter key triggers
 * the confirm text's click, and the clear icon empties the input. Callers attach listeners, an
 * adapter and a hint through the setters and read the trimmed query.
 */
package com.ralnozo.rideeasy.bll.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.view.BusSearchArrayAdapter;

public class SearchView extends RelativeLayout {
	private TextView search_confirm_text;
	private ImageView search_type_image;
	private AutoCompleteTextView search_content_text;
	private ImageView search_clear_image;
	private Context context;

	public SearchView(Context context) {
		super(context);
		init(context);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Every constructor calls this, and all setters depend on the views found here; the layout is
	 * inflated with this view as its parent.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.search_view, this);
		search_confirm_text = (TextView) findViewById(R.id.search_confirm_text);
		search_type_image = (ImageView) findViewById(R.id.search_type_image);
		search_content_text = (AutoCompleteTextView) findViewById(R.id.search_content_text);
		search_content_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The text is trimmed first, so input made only of spaces still hides the
					// clear icon.
					String content = s.toString().trim();
					showCloseImage(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 监听软键盘的确定
		search_content_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Fires on the keyboard's search action or on any Enter key event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					// A null event means only the action was sent. With a key event only the press
					// clicks, not the release, so one Enter gives one search, yet both are
					// reported as handled.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						search_confirm_text.performClick();
					}
					handled = true;
				}
				return handled;
			}
		});
		search_clear_image = (ImageView) findViewById(R.id.search_clear_image);
		search_clear_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also runs afterTextChanged, which hides this icon.
				search_content_text.setText("");
			}
		});
	}

	public void setSearchTypeImageGone() {
		search_type_image.setVisibility(View.GONE);
	}

	public void setSearchTypeClickListener(OnClickListener onClickListener) {
		search_type_image.setOnClickListener(onClickListener);
	}

	/**
	 * This and setClickListener set the same confirm listener, so whichever is called last wins.
	 */
	public void setSearchConfirmClickListener(OnClickListener onClickListener) {
		search_confirm_text.setOnClickListener(onClickListener);
	}

	public void setClickListener(OnClickListener onClickListener) {
		search_confirm_text.setOnClickListener(onClickListener);
	}

	public void setHint(String content) {
		search_content_text.setHint(content);
	}

	public void setText(String content) {
		try {
			search_content_text.setText(content);
			// Moves the caret to the end of the new text; null content fails here and the
			// exception is printed.
			search_content_text.setSelection(content.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdapter(BusSearchArrayAdapter<String> suggestAdapter) {
		search_content_text.setAdapter(suggestAdapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		search_content_text.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Empty or null content hides the clear icon, and any other string, even one of only spaces,
	 * shows it.
	 */
	public void showCloseImage(String content) {
		if (TextUtils.isEmpty(content)) {
			search_clear_image.setVisibility(View.GONE);
		} else {
			search_clear_image.setVisibility(View.VISIBLE);
		}
	}

	public void addTextChangedListener(TextWatcher watcher) {
		search_content_text.addTextChangedListener(watcher);
	}

	/**
	 * Trims surrounding whitespace, so an entry of only spaces gives an empty string.
	 */
	public String getContentString() {
		return search_content_text.getText().toString().trim();
	}

	public void clearContentFocus() {
		search_content_text.clearFocus();
	}

	public AutoCompleteTextView getAutoCompleteTextView() {
		return search_content_text;
	}
}
