/*
 * Collects a satisfaction rating and optional text, then posts them to the server as feedback.
 * Clicking one of three face images sets satisfiedType and swaps the backgrounds so only the
 * chosen face shows its selected drawable. The submit button runs commit, which checks the input
 * on the UI thread and starts a background thread for the HTTP post. The thread hands its result
 * to requestFinished, which switches back to the UI thread. The isRequestData flag and the loading
 * overlay RelativeLayoutJiazai are the shared state that limits the screen to one request at a
 * time.
 */
package com.ralnozo.rideeasy.feedback;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *意见反馈Activity
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	TextView title;
	Button btn_left;
	
	private static final String[] types = { " 软件反馈", " 线路反馈" };
	
	private ImageView unsatisfied_image;
	private ImageView normal_image;
	private ImageView satisfied_image;
	private EditText want_say_evaluation;
	private Button want_say_commit;
	/**
	 * Sent as the type parameter; no code in this class reassigns it, so each post carries 0.
	 */
	private int plType = 0;
	private String plName = "";
	private String serverPictureUrl = "";

	private TextView version_name;
	private String versionName;
	private RelativeLayout RelativeLayoutJiazai;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_say_layout);
		this.versionName = getIntent().getStringExtra("versionName");
		title = (TextView)this.findViewById(R.id.tv_title);
		btn_left = (Button)this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai=(RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// The loading overlay starts hidden and is shown while a post is in flight. Tapping it
		// hides it early without clearing isRequestData, so another submit is still ignored until
		// the request returns.
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		initView();
		initData();
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

    private void initData(){
    	String titleName = "意见反馈";
    	title.setText(titleName);
    }
    
	private void initView() {
		unsatisfied_image = (ImageView) this.findViewById(R.id.unsatisfied_image);
		normal_image = (ImageView) this.findViewById(R.id.normal_image);
		satisfied_image = (ImageView) this.findViewById(R.id.satisfied_image);
		want_say_evaluation = (EditText) this.findViewById(R.id.want_say_evaluation);
		want_say_commit = (Button)this.findViewById(R.id.want_say_commit);
		
		unsatisfied_image.setOnClickListener(FeedbackActivity.this);
		normal_image.setOnClickListener(FeedbackActivity.this);
		satisfied_image.setOnClickListener(FeedbackActivity.this);
		want_say_commit.setOnClickListener(FeedbackActivity.this);
		
		want_say_evaluation.addTextChangedListener(textWatcher);

	}

	private String getStringByType() {
		String result = "";
		switch (plType) {
		case 0:
			result = "请输入反馈内容";
			break;
		case 1:
			result = "请输入班车线路";
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.want_say_commit:
	            commit();
				break;
			case R.id.satisfied_image:
				//满意按钮
				unsatisfied_image.setBackgroundResource(R.drawable.unsatisfied_image);
				normal_image.setBackgroundResource(R.drawable.normal_image);
				satisfied_image.setBackgroundResource(R.drawable.satisfied_selected_image);
				// The values are 0 for satisfied, 1 for indifferent and 2 for unsatisfied; commit
				// sends this value as state.
				satisfiedType = 0;
				break;
			case R.id.normal_image:
				//无所谓按钮
				unsatisfied_image.setBackgroundResource(R.drawable.unsatisfied_image);
				normal_image.setBackgroundResource(R.drawable.normal_selected_image);
				satisfied_image.setBackgroundResource(R.drawable.satisfied_image);
				satisfiedType = 1;
				break;
			case R.id.unsatisfied_image:
				//不满意按钮
				unsatisfied_image.setBackgroundResource(R.drawable.unsatisfied_selected_image);
				normal_image.setBackgroundResource(R.drawable.normal_image);
				satisfied_image.setBackgroundResource(R.drawable.satisfied_image);
				satisfiedType = 2;
				break;
			default:
				break;
		}
	}

	/**
	 * -1 means no rating has been chosen yet; commit refuses to post until a face image sets it to
	 * 0, 1 or 2.
	 */
	private int satisfiedType = -1;
	/**
	 * Set when a post starts and cleared inside requestFinished's UI-thread runnable; both writes
	 * happen on the UI thread, so a double tap cannot start two posts.
	 */
	private boolean isRequestData = false;
	private void commit(){
		try {
			// Text is required only for the unsatisfied rating (2); a satisfied or indifferent
			// rating may be sent with an empty box.
			if (satisfiedType == -1) {
				Toast.makeText(this, "请选择喜欢度", Toast.LENGTH_SHORT).show();
			} else if (satisfiedType == 2
					&& TextUtils.isEmpty(want_say_evaluation.getText().toString())) {
				Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
			} else {
				// Returns without a message while an earlier post is still pending.
				if (isRequestData)
					return;
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				isRequestData = true;
				// Every exit path ends in requestFinished, including an empty reply and any
				// exception, so the flag and the overlay are always reset.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new NameValuePair("type", String
									.valueOf(plType)));
							params.add(new NameValuePair("state", String
									.valueOf(satisfiedType)));
							params.add(new NameValuePair("target", "bba"));
							params.add(new NameValuePair("Context",
									want_say_evaluation.getText().toString()));
							// Posts type, state, a fixed target and the typed text to
							// Home/DoEvaluate; for example, an unsatisfied rating sends type=0,
							// state=2 and target=bba.
							String result = BllHttpPost.sendIMUrl(
									"Home/DoEvaluate", params);
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								// The server's options string becomes the success message; if that
								// key is missing, getString throws and the catch reports a network
								// error instead.
								String options = jsonObject.getString("options");
								requestFinished(options);
							} else {
								requestFinished("");
							}
						} catch (Exception e) {
							requestFinished("");
							e.printStackTrace();
						}

					}
				}).start();
			}
		} catch (Exception e) {
			requestFinished("");
			e.printStackTrace();
		}
	}
	
	/**
	 * A non-empty text counts as success: it is shown as a toast and the screen closes. An empty
	 * text counts as failure and keeps the screen open so the user can retry.
	 */
	private void requestFinished(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				isRequestData = false;
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(text)) {
					Toast.makeText(FeedbackActivity.this, text, Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(FeedbackActivity.this, "网络错误!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {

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
			// This only warns once the text reaches 200 characters; input is not truncated, and
			// the warning repeats on every further edit at or past the limit.
			if (s.length() >= 200) {
				Toast.makeText(FeedbackActivity.this, "超过输入上限!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		releasePickBitmap();
		super.onDestroy();
	}

	private Bitmap pickBitmap = null;

	private void releasePickBitmap() {
		// Because of the null and isRecycled checks, this can run any number of times.
		if (pickBitmap != null && !pickBitmap.isRecycled()) {
			pickBitmap.recycle();
			pickBitmap = null;
		}
	}
	
	/**
	 * Message what 0 shows the loading overlay and 1 hides it; other codes change nothing but
	 * still reach the base handler.
	 */
	Handler handler = new Handler(){      
        @Override
        public void handleMessage(Message msg) {      
            if(!Thread.currentThread().isInterrupted()){      
                switch(msg.what){
                case 0: 
                    RelativeLayoutJiazai.setVisibility(View.VISIBLE); 
                    break;
                case 1: 
                	RelativeLayoutJiazai.setVisibility(View.INVISIBLE); 
                    break;
                }      
            }      
            super.handleMessage(msg);
        }
	};
	
	/** 返回键 */ 
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	
	/**
	 * 消息提示
	 * 
	 * @param alert
	 */
	public void Alert_QX_QR_A(String alert) {
		showToastOnActivity(alert);
	}
	
}
