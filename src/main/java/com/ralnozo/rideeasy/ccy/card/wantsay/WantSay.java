/*
 * Shows a form for evaluating a transport target. The form has a type spinner locked to the type
 * passed in the intent, a read-only name field, three satisfaction faces, an evaluation box and a
 * grid of photos kept in the static list Bimp.tempSelectBitmap. onCreate sends users who are not
 * logged in to Login; otherwise it runs initView, initData and initPhoto in that order. commit
 * validates the form, then a worker thread uploads photos that have no server path, joins the
 * paths and posts everything to WoBus/SubEvaluation. requestFinished hops back to the UI thread to
 * clear the busy state. Grid photos come back through UPDATE_PHOTO results, and long-press, back
 * and onPause toggle their delete marks.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.personal.PersonalInformationSetting;
import com.ralnozo.rideeasy.selectphoto.activity.AlbumActivity;
import com.ralnozo.rideeasy.selectphoto.activity.GalleryActivity;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "CutPasteId" })
public class WantSay extends BaseActivity implements View.OnClickListener {
	// Spinner labels indexed 0 to 14. The item listener maps index 0 to plType 15 and every other
	// index to the same plType, so this order must match the cases in initData and
	// getStringByType.
	private static final String[] types = new String[]{"软件评价","公    交","出租车","客    运","驾    校","修    车","地    铁","轻    轨","公交公司","出租车公司","旅游景点","IC卡","租大巴","水上景点","长途线路"};
	private Spinner spinner;
	private EditText want_day_spinner_name;
	private SimpleDraweeView unsatisfied_image;
	private SimpleDraweeView normal_image;
	private ImageView img_1;
	private ImageView img_2;
	private ImageView img_3;
	private SimpleDraweeView satisfied_image;
	private EditText want_say_evaluation;
	private ImageView want_say_pick_photo;
	private ImageView want_say_delete_photo;
	private Button want_say_commit;
	private final int TAKE_PHOTO = 0x1;
	private final int PICK_PHOTO = 0x2;
	// Request code used when the grid's add cell starts AlbumActivity; onActivityResult matches it
	// to append a taken photo and refresh the grid.
	private final int UPDATE_PHOTO=0x14;
	// Sent as PLType. It starts from the "plType" extra (0 when absent), initData turns 16 into 1,
	// and the spinner listener overwrites it with the mapped position.
	private int plType=1;
	private String plName="";
	private String photoPath = "";
	// Comma-joined server paths of uploaded photos, rebuilt inside commit's worker thread just
	// before posting.
	private String serverPictureUrl = "";
	// 0 means no choice yet and commit refuses to submit; onClick sets 1, 2 or 3 for the
	// satisfied, normal and unsatisfied choices, and 3 also makes evaluation text mandatory.
	private int satisfiedType = 0;
	// Set on the UI thread when a submission starts and cleared only in requestFinished, so a
	// second tap on commit does nothing while the worker thread runs.
	private boolean isRequestData = false;
	private DraweeController mDraweeController1;
	private DraweeController mDraweeController2;
	private DraweeController mDraweeController3;
	
	// Warns once the evaluation text reaches 2000 characters; input is not cut, and the toast
	// repeats on every edit at or above that length.
	private TextWatcher textWatcher = new TextWatcher() {  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
        }  
        public void beforeTextChanged(CharSequence s, int start,  
                int count, int after) {  
  
        }  
        
        public void afterTextChanged(Editable s) {  
            if(s.length() >= 2000){  
                Toast.makeText(WantSay.this, "超过输入上限!", Toast.LENGTH_SHORT).show();
            }  
        }  
    };
	private LinearLayout want_day_pingjia_layout;
	// Bitmap decoded from a PICK_PHOTO result and shown on the pick button; releasePickBitmap
	// recycles it before each new decode, on delete and in onDestroy.
	private Bitmap pickBitmap = null;
	// Loading overlay shown during commit and deletePersonalPhoto; a tap on it hides it.
	private RelativeLayout RelativeLayoutJiazai;
	// From the "isEdit" extra; only type 10 in getStringByType uses it, to decide whether the name
	// field becomes editable.
	private boolean isEdit;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private LoginUser loginUser;
	Button btn_left;
	TextView title;

	// What 0 shows the loading overlay and what 1 hides it. Built as a field with the no-argument
	// constructor, so it runs on the thread that creates the activity.
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// 线程未被中断时才处理消息
			if (!(Thread.currentThread().isInterrupted())) {
				switch (msg.what) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_say_layout);
		// Read before the login check, so it can be null on the redirect path; only newAdapter and
		// deletePersonalPhoto use it.
		loginUser = AccountManager.getLoginUser();
		// Without a login the screen finishes right after starting Login, and none of the views or
		// the grid adapter get bound.
		if(!AccountManager.isLogin()){
			Intent intent = new Intent(this,Login.class);
			startActivity(intent);
			finish();
		}else{
			title  = (TextView)findViewById(R.id.tv_title);
			// Missing extra gives 0, which keeps the generic title and selects spinner index 0.
			plType = getIntent().getIntExtra("plType", 0);
			plName = getIntent().getStringExtra("plName");
			isEdit = getIntent().getBooleanExtra("isEdit", false);
			// 返回按钮
			btn_left = (Button) findViewById(R.id.btn_left);
			btn_left.setOnClickListener(btn_leftbnt);
			RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
			RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 遮罩层,点击取消界面
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				}
			});
			// initView must come first because initData writes to the spinner, name field and
			// commit button it looks up.
			initView();
			initData();
			initPhoto();
		}
	}

	// The grid adapter reads Bimp.tempSelectBitmap directly; ColorDrawable(0) gives a transparent
	// selector.
	private void initPhoto() {
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(0));
		adapter = new GridAdapter(this);
		// update returns early while the activity's adapter field is null, so the assignment above
		// has to happen first.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
	}

	// Locks the name field (no cursor, not focusable) and the spinner, so type and target come
	// only from the intent. Then it picks the title from plType and selects the matching spinner
	// row.
	private void initData() {
		if(TextUtils.isEmpty(plName)){
			plName = "";
		}else{
			want_day_spinner_name.setText(plName);
		}
		want_day_spinner_name.setCursorVisible(false);
		want_day_spinner_name.setFocusable(false);
		want_day_spinner_name.setFocusableInTouchMode(false);
		spinner.setEnabled(false);
		spinner.setBackgroundResource(R.color.title_green);
		// Checked before the switch because case 16 rewrites plType to 1, after which the
		// complaint button style could no longer be chosen.
		if(plType == 16){
			want_say_commit.setBackgroundResource(R.drawable.btn_pingjia1);
		}
		String titleName = "我要评价";
		switch (plType) {
		case 0:
			titleName = "我要评价";
			break;
		case 1:
			titleName = "公交评价";
			break;
		case 2:
			titleName = "出租车评价";
			break;
		case 3:
			titleName = "客运评价";
			break;
		case 4:
			titleName = "驾校评价";
			break;
		case 5:
			titleName = "修车评价";
			break;
		case 6:
			titleName = "地铁评价";
			break;
		case 7:
			titleName = "轻轨评价";
			break;
		case 8:
			titleName = "公交公司评价";
			break;
		case 9:
			titleName = "出租车公司评价";
			break;
		case 10:
			titleName = "旅游景点评价";
			break;
		case 11:
			titleName = "IC卡受理中心评价";
			break;
		case 12:
			titleName = "租大巴公司评价";
			break;
		case 13:
			titleName = "市内水上景点评价";
			break;
		case 14:
			titleName = "长途线路评价";
			break;
		case 15:
			titleName = "软件评价";
			break;
		case 16:
			// A bus complaint keeps its own title but is submitted as bus type 1.
			plType=1;
			titleName = "公交投诉";
			break;
		default:
			break;
		}
		// Software type 15 sits at index 0 and every other type at its own index; plType 3 selects
		// index 3, and plType 0 also lands on index 0, which the listener turns into 15.
		spinner.setSelection(plType == 15 ? 0 : plType);
		title.setText(titleName);
	}

	private void initView() {
		img_1 = (ImageView) findViewById(R.id.satisfied_image_other);
		img_2 = (ImageView) findViewById(R.id.satisfied_image_other_2);
		img_3 = (ImageView) findViewById(R.id.satisfied_image_other_3);
		img_1.setOnClickListener(this);
		img_2.setOnClickListener(this);
		img_3.setOnClickListener(this);

		
		spinner = (Spinner) findViewById(R.id.want_day_spinner);
		// Custom layout for the closed spinner, platform layout for the dropdown rows.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.want_say_spinner_item,types); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 becomes 15, the software type; any other position p becomes plType p.
				// The hint lookup that follows can also change the name field's editability.
				if(position==0)plType=15;
				else plType = position;
				String hintString =  getStringByType();
				want_day_spinner_name.setHint(hintString);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner.setVisibility(View.VISIBLE);
		want_day_spinner_name = (EditText) findViewById(R.id.want_day_spinner_name);

		unsatisfied_image = (SimpleDraweeView) findViewById(R.id.unsatisfied_image);
		normal_image = (SimpleDraweeView) findViewById(R.id.normal_image);
		satisfied_image = (SimpleDraweeView) findViewById(R.id.satisfied_image);
		want_say_evaluation = (EditText) findViewById(R.id.want_say_evaluation);
		want_say_pick_photo = (ImageView) findViewById(R.id.want_say_pick_photo);
		want_say_delete_photo = (ImageView) findViewById(R.id.want_say_delete_photo);
		want_say_commit = (Button) findViewById(R.id.want_say_commit);
		mDraweeController1=Fresco.newDraweeControllerBuilder()
				.setAutoPlayAnimations(true)
				.setUri(Uri.parse("res://" + getPackageName() + "/"+ R.drawable.fb_happy_2))
				.build();
		satisfied_image.setController(mDraweeController1);
		
		mDraweeController2=Fresco.newDraweeControllerBuilder()
				.setAutoPlayAnimations(true)
				.setUri(Uri.parse("res://" + getPackageName() + "/"+ R.drawable.fb_normal_2))
				.build();
		normal_image.setController(mDraweeController2);
		
		mDraweeController3=Fresco.newDraweeControllerBuilder()
				.setAutoPlayAnimations(true)
				.setUri(Uri.parse("res://" + getPackageName() + "/"+ R.drawable.fb_unhappy_2))
				.build();
		unsatisfied_image.setController(mDraweeController3);
		
		// All these clicks go to this activity's onClick, which dispatches on view id.
		unsatisfied_image.setOnClickListener(this);
		normal_image.setOnClickListener(this);
		satisfied_image.setOnClickListener(this);
		want_say_pick_photo.setOnClickListener(this);
		want_say_delete_photo.setOnClickListener(this);
		want_say_commit.setOnClickListener(this);
		want_say_evaluation.addTextChangedListener(textWatcher);
		want_say_evaluation.setSelection(0);
		// With more than four lines of text, asks the parent not to intercept touches so the box
		// scrolls its own text instead of the page; ACTION_UP hands interception back. Returning
		// false lets the EditText still handle the event for focus and cursor.
		want_say_evaluation.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if(want_say_evaluation.getLineCount()>4){
					    v.getParent().requestDisallowInterceptTouchEvent(true);
					}
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					    //继续传递事件
					    case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					    default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			
		});
		
		
		
	}

	
	// Returns the prompt for the current plType. commit reuses it as the toast when the name is
	// empty. Types 3, 10 and 15 also change the name field: 3 becomes editable, 10 becomes
	// editable only when isEdit is set, and 15 is cleared and disabled. Unknown types return "".
	private String getStringByType() {
		String result = "";
		if(TextUtils.isEmpty(plName)){
		}
		switch (plType) {
		// Types 1 and 16 share the bus route prompt.
		case 1:
		case 16:
			result = "请输入公交线路";
			break;
		case 2:
			result = "请输入出租车牌号";
			break;
		case 3:
			result = "请输入客运公司名称";
			want_day_spinner_name.setCursorVisible(true);
			want_day_spinner_name.setFocusable(true);
			want_day_spinner_name.setFocusableInTouchMode(true);
			break;
		case 4:
			result = "请输入驾校全称";
			break;
		case 5:
			result = "请输入修车公司名称";
			break;
		case 6:
			result = "请输入地铁线路";
			break;
		case 7:
			result = "请输入轻轨线路";
			break;
		case 8:
			result = "请输入公交公司名称";
			break;
		case 9:
			result = "请输入出租车公司名称";
			break;
		case 10:
			result = "请输入旅游景点名称";
			want_day_spinner_name.setCursorVisible(isEdit);
			want_day_spinner_name.setFocusable(isEdit);
			want_day_spinner_name.setFocusableInTouchMode(isEdit);
			break;
		case 11:
			result = "请输入IC卡受理中心名称";
			break;
		case 12:
			result = "请输入租大巴公司名称";
			break;
		case 13:
			result = "请输入市内水上景点名称";
			break;
		case 14:
			result = "请输入长途线路名称";
			break;
		// Software evaluation has no target, which is also why commit skips the name check for 15.
		case 15:
			want_day_spinner_name.setText("");
			result = "乘车易";
			want_day_spinner_name.setEnabled(false);
			break;
		}
		return result;
	}

	// Each satisfaction level has two views, the animated face and a static image, and both set
	// the same satisfiedType. showpic resets all three static images, so each highlight must be
	// applied after it.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.want_say_pick_photo:
			pickPicture();
			break;
		case R.id.want_say_delete_photo:
			deletePicture();
			break;
		case R.id.want_say_commit:
			commit();
			break;
			
		case R.id.satisfied_image:
			showpic();
			img_1.setBackgroundResource(R.drawable.pingjia_satisfaction_2);
			satisfiedType = 1;
			break;
		case R.id.satisfied_image_other:
			satisfiedType = 1;
			showpic();
			img_1.setBackgroundResource(R.drawable.pingjia_satisfaction_2);
			break;
		case R.id.normal_image:
			satisfiedType = 2;
			showpic();
			img_2.setBackgroundResource(R.drawable.pingjia_general_2);
			break;
		case R.id.satisfied_image_other_2:
			satisfiedType = 2;
			showpic();
			img_2.setBackgroundResource(R.drawable.pingjia_general_2);
			break;
		case R.id.unsatisfied_image:
			satisfiedType = 3;
			showpic();
			img_3.setBackgroundResource(R.drawable.pingjia_discontent_2);
			break;
		case R.id.satisfied_image_other_3:
			satisfiedType = 3;
			showpic();
			img_3.setBackgroundResource(R.drawable.pingjia_discontent_2);
			break;
		}
	}

	// The first choice hides the three animated faces and reveals the static row. Later calls only
	// reset the backgrounds to their unselected state, so after the first tap further choices come
	// from img_1 to img_3.
	private void showpic() {
		if (img_1.getVisibility() == View.GONE)
			img_1.setVisibility(View.VISIBLE);
		if (img_2.getVisibility() == View.GONE)
			img_2.setVisibility(View.VISIBLE);
		if (img_3.getVisibility() == View.GONE)
			img_3.setVisibility(View.VISIBLE);
		if (satisfied_image.getVisibility() == View.VISIBLE)
			satisfied_image.setVisibility(View.GONE);
		if (normal_image.getVisibility() == View.VISIBLE)
			normal_image.setVisibility(View.GONE);
		if (unsatisfied_image.getVisibility() == View.VISIBLE)
			unsatisfied_image.setVisibility(View.GONE);
		img_1.setBackgroundResource(R.drawable.pingjia_satisfaction_3);
		img_2.setBackgroundResource(R.drawable.pingjia_general_3);
		img_3.setBackgroundResource(R.drawable.pingjia_discontent_3);
	}

	// Checks run in order: name (except type 15), then a satisfaction level, then text when the
	// level is 3. Only if all pass and no request is in flight does it show the overlay, set the
	// flag and start the worker.
	private void commit() {
		try {
			if (!TextUtils.isEmpty(photoPath) && !isWIFI()) {
			}
			if(plType!=15&&TextUtils.isEmpty(want_day_spinner_name.getText().toString())){
				Toast.makeText(this, getStringByType(), Toast.LENGTH_SHORT).show();
			}else if (this.satisfiedType == 0) {
				Toast.makeText(this, "请选择满意度", Toast.LENGTH_SHORT)
						.show();
			} else if (this.satisfiedType == 3 && TextUtils.isEmpty(this.want_say_evaluation.getText().toString())) {
				Toast.makeText(this, "请填写评价", Toast.LENGTH_SHORT)
						.show();
			} else if (!isRequestData) {
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				isRequestData = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Uploads, one by one, each photo without a server path and stores the
							// returned path on the item, so a later commit skips photos already
							// uploaded.
							List<ImageItem> imageItems = Bimp.tempSelectBitmap;
							for (int i = 0; i < imageItems.size(); i++) {
								if (TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
									String serverUrl = BllHttpPost.sendIMPicture(imageItems.get(i).imagePath);
									imageItems.get(i).serverImagePath = serverUrl;
								}
							}
							// Joins the non-empty paths with leading commas and drops the first
							// comma: paths a.jpg and b.jpg give ",a.jpg,b.jpg", then
							// "a.jpg,b.jpg". With no photos the value stays "".
							serverPictureUrl = "";
							for (int i = 0; i < imageItems.size(); i++) {
								if (!TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
									serverPictureUrl += "," + imageItems.get(i).serverImagePath;
								}
							}
							serverPictureUrl = serverPictureUrl.replaceFirst(",", "");
							// 会员ID-MemID 评价类型-PLType 评价状态-EvaState 评价目标-CarNum 评论图片-ImgURL 评价内容-Context
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// Member id is read from AccountManager again rather than from the
							// loginUser field.
							params.add(new NameValuePair("MemID", ""+AccountManager.getLoginUser().getMem_ID()));
							String type = plType + "";
							params.add(new NameValuePair("PLType", type));
							params.add(new NameValuePair("EvaState", satisfiedType + ""));
							params.add(new NameValuePair("CarNum", want_day_spinner_name.getText().toString()));
							params.add(new NameValuePair("ImgURL", serverPictureUrl));
							params.add(new NameValuePair("Context", want_say_evaluation.getText().toString()));
							String result = BllHttpPost.sendccyUrl("WoBus/SubEvaluation", params);
							Log.i("tag", "接口返回:" + result);
							// Expects JSON with a boolean "flag". When flag is true, "options"
							// Exist, Success or Error each produce their own toast, and only
							// Success closes the screen. flag false means the target was rejected.
							// An empty reply or any exception, including missing keys, falls to
							// requestFinished(""), which shows the network error toast.
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								boolean isSuccess = jsonObject.getBoolean("flag");
								if (isSuccess) {
									String options = jsonObject.getString("options");
									if (options.equals("Exist")) {
										requestFinished("今日已评价");
									} else if (options.equals("Success")) {
										requestFinished("评价成功");
										finish();
									} else if (options.equals("Error")) {
										requestFinished("评价失败");
									}
								} else {
									requestFinished("评价目标无效");
								}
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

	// Can be called from worker threads because it posts to the UI thread. It clears
	// isRequestData, hides the overlay and shows the text, or the network error message when the
	// text is empty.
	private void requestFinished(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isRequestData = false;
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(text)) {
					Toast.makeText(WantSay.this, text, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WantSay.this, "网络错误!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void pickPicture() {
	}

	// Clears the single-photo state only: server URL, pick button image, delete button and bitmap.
	// photoPath and the grid list stay as they are.
	private void deletePicture() {
		try {
			this.serverPictureUrl = "";
			this.want_say_pick_photo.setImageResource(R.drawable.want_say_pick_photo);
			this.want_say_delete_photo.setVisibility(View.GONE);
			releasePickBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Recycles the picked bitmap and calls Bimp.clearImageItem on the static photo list before the
	// activity goes away.
	@Override
	protected void onDestroy() {
		releasePickBitmap();
		Bimp.clearImageItem();
		super.onDestroy();
	}

	private void releasePickBitmap() {
		// The isRecycled check avoids recycling twice, and nulling the field makes later calls
		// skip.
		if (this.pickBitmap != null && !this.pickBitmap.isRecycled()) {
			this.pickBitmap.recycle();
			this.pickBitmap = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return other result codes and leave all state unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Decodes the picked image in two passes (size first, then a sampled decode), shows
			// it, then re-encodes it as JPEG under roughly 100 KB into a timestamped file whose
			// path goes to photoPath.
			case PICK_PHOTO:
				try {
					releasePickBitmap();
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					// 返回数据类型为InputStream
					InputStream input = cr.openInputStream(uri);

					// 1、只读取图片大小
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					// With inJustDecodeBounds, decodeStream fills outWidth and outHeight and
					// returns null, so pickBitmap is null after this first pass.
					newOpts.inJustDecodeBounds = true;
					try {
						this.pickBitmap = BitmapFactory.decodeStream(input, null, newOpts);
					} finally {
						input.close();
					}
					int w = newOpts.outWidth;
					int h = newOpts.outHeight;
					float hh = 800f;// 我们想要的高度（设置图片高度为
									// 800px,低于会被拉伸）
					float ww = 480f;// 我们想要的宽度（设置图片宽度为 480px,低于会被拉伸）
					int be = 1;// be是个倍数 1代表不缩放 2代表缩小为1/2
					// Sample size comes from the longer side. A 1920x1080 image gives 1920 / 480 =
					// 4 and is decoded at about 480x270. Square images use the height branch.
					if (w > h && w > ww) {// 按倍数值高
						be = (int) (newOpts.outWidth / ww);
					} else if (w <= h && h > hh) {// 按倍数值宽
						be = (int) (newOpts.outHeight / hh);
					}
					if (be <= 0)
						be = 1;

					// 2、真正读取图片
					newOpts = new BitmapFactory.Options();
					// A fresh Options object leaves inJustDecodeBounds off, so this pass decodes
					// real pixels at the chosen sample size.
					newOpts.inSampleSize = be;// 设置缩放比例
					// 重新读入图片，读取缩放后的bitmap
					input = cr.openInputStream(uri);
					// 使用decodeStream方法读取图片
					try {
						this.pickBitmap = BitmapFactory.decodeStream(input, null, newOpts);
					} finally {
						input.close();
					}

					this.want_say_delete_photo.setVisibility(View.VISIBLE);
					this.want_say_pick_photo.setImageBitmap(this.pickBitmap);

					// 图片预处理，将大图压缩.
					FileOutputStream fout = null;
					try {
						String filename = ImageUtils.BASE_SDCARD_IMAGES + System.currentTimeMillis() + ".jpg";
						this.photoPath = filename;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int option = 100;// 图片压缩比例(最大是100，最小是0)
						// First try is at full quality 100. Each loop pass re-encodes 20 lower
						// (80, 60, 40, 20, 0) while the result is over the limit. After quality 0
						// option drops to -20 and the loop ends whatever the size.
						this.pickBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						option -= 20;
						// Integer division in KB: 103423 bytes gives 100 and stops, 103424 gives
						// 101 and compresses again.
						while ((baos.toByteArray().length / 1024) > 100 && option >= 0) {// 循环判断压缩后图片大小是否超过100kb,超过100kb再压缩
							baos.reset();
							this.pickBitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
							option -= 20;// 每次都减少20
						}
						try {
							fout = new FileOutputStream(filename);
							fout.write(baos.toByteArray());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// The stream is flushed and closed only if it was opened; a failed open or
						// write is caught above and leaves fout null or partly written.
						if (null != fout) {
							try {
								fout.flush();
								fout.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// A taken photo comes back as a "url" extra and is appended as a new item with that
			// local path. Otherwise only the grid is refreshed.
			case UPDATE_PHOTO:
				try {
					if (data != null) {
						boolean isTakePhoto = data.getBooleanExtra("isTakePhoto", false);
						if (isTakePhoto) {
							// 拍照
							String url = data.getStringExtra("url");
							ImageItem imageItem = new ImageItem();
							imageItem.imagePath = url;
							Bimp.tempSelectBitmap.add(imageItem);
						}
					}
					if (adapter != null) {
						adapter.update();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	// True only when an active network exists and its type is Wi-Fi; no network or any exception
	// gives false.
	private boolean isWIFI() {
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 确定取消对话框
	 */
	public void Alert_QX_QR_A(String message) {
		Alert.Alert_QR(this, message);
	}

	/*
	 * 上传未上传的照片并拼接照片地址
	 */
	private void updatePersonalPhoto() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<ImageItem> imageItems = Bimp.tempSelectBitmap;

					for (int i = 0; i < imageItems.size(); i++) {
						if (TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
							String serverUrl = BllHttpPost.sendIMPicture(imageItems.get(i).imagePath);
							imageItems.get(i).serverImagePath = serverUrl;
						}
					}

					String pic = "";
					for (int i = 0; i < imageItems.size(); i++) {
						if (!TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
							int id = imageItems.get(i).getId();
							pic += "," + imageItems.get(i).serverImagePath + Uri.encode("|") + id;

						}
					}
					pic.replaceFirst(",", "");

				} catch (Exception e) {
					// A failure hides the loading overlay through dissmisDialog.
					dissmisDialog();
					e.printStackTrace();
				}
			}

		}).start();
	}

	/*
	 * 同步数据
	 */
	private void newAdapter() {
		// On the UI thread, refills the static photo list from the login user's stored items and
		// binds a new adapter. The field is assigned before update so its null check passes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Bimp.clearImageItem();
					Bimp.tempSelectBitmap.addAll(loginUser.getImageItems());
					adapter = new GridAdapter(WantSay.this);
					adapter.update();
					noScrollgridview.setAdapter(adapter);
				} catch (Exception e) {
					dissmisDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 隐藏加载遮罩
	 */
	private void dissmisDialog() {
		// Posts to the UI thread, so worker threads can call it. It uses GONE, while
		// requestFinished uses INVISIBLE.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					RelativeLayoutJiazai.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// Must be called on the UI thread because it shows the overlay directly. It sends a GET to
	// Home/DoDelPicalbumAction with the image id and toasts the reply's non-empty "msg".
	// dissmisDialog runs at the end whatever the outcome.
	private void deletePersonalPhoto(final int id) {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "Home/DoDelPicalbumAction?imgid=";
					url += id;
					String result = BllHttpGet.sendIMUrl(url);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						String msg = jsonObject.getString("msg");
						if (!TextUtils.isEmpty(msg)) {
							showToastOnActivity(msg);
						}
						String options = jsonObject.getString("options");
						// On Success, removes the first item with this id from both the static
						// list and the user's items. It then rebuilds the stored string with
						// unencoded bars, saves the user and refreshes the grid.
						if ("Success".equals(options)) {
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
											if (id == Bimp.tempSelectBitmap.get(i).getId()) {
												Bimp.tempSelectBitmap.remove(i);
												break;
											}
										}
										for (int i = 0; i < loginUser.getImageItems().size(); i++) {
											if (id == loginUser.getImageItems().get(i).getId()) {
												loginUser.getImageItems().remove(i);
												break;
											}
										}
										String pic = "";
										for (int i = 0; i < loginUser.getImageItems().size(); i++) {
											pic += "," + loginUser.getImageItems().get(i).serverImagePath + "|" + loginUser.getImageItems().get(i).getId();
										}
										// Items (a.jpg, 3) and (b.jpg, 7) give ",a.jpg|3,b.jpg|7",
										// then "a.jpg|3,b.jpg|7"; no items give "".
										pic = pic.replaceFirst(",", "");
										loginUser.setPhotosOnly(pic);
										AccountManager.saveLoginUserToSharedPreferences(WantSay.this);
										adapter.update();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dissmisDialog();
			}
		}).start();
	}

	// Cells are the photos in Bimp.tempSelectBitmap plus one add cell at index size, capped at
	// nine cells. Delete icons follow each item's isSelected flag.
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Sets the grid height to 100 dp per row: one row below three photos, two rows otherwise.
		 * Conn.dip2px converts to pixels. It does nothing while the activity's adapter field is
		 * null.
		 */
		public void update() {
			if (adapter != null) {
				int lineNum = 1;
				if (Bimp.tempSelectBitmap.size() < 3) {
					lineNum = 1;
				} else if (Bimp.tempSelectBitmap.size() <= 6) {
					lineNum = 2;
				} else {
					lineNum = 2;
				}
				noScrollgridview.getLayoutParams().height = Conn.dip2px(WantSay.this, lineNum * 100);
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			// 0 photos give 1 cell (add only), 4 give 5, and 8 give 9. At 9 or more photos the
			// count stays 9, so no position equals the size and the add cell disappears.
			return (Bimp.tempSelectBitmap.size() < 9 ? Bimp.tempSelectBitmap.size() + 1 : 9);
		}

		/**
		 * Cells read the static list by position directly, so item and id lookups are not used.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		private int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}
/**
 * Reuses recycled rows through the ViewHolder tag but rebinds every listener, because each
 * listener captures the current position.
 */
@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);

				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
							holder.deleteimage = (ImageView) convertView.findViewById(R.id.item_grida_delete_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Marks every photo for deletion and redraws so all delete icons appear. Returning
				// true consumes the press so no click follows; an exception returns false.
				holder.image.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						boolean bool = false;
						try {
							for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
								Bimp.tempSelectBitmap.get(i).isSelected = true;
							}
							notifyDataSetChanged();
							bool = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return bool;
					}
				});

				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The add cell opens the album for result UPDATE_PHOTO; a photo with a
							// local path opens the gallery at its position in view mode.
							if (position == Bimp.tempSelectBitmap.size()) {
								Intent intent = new Intent(WantSay.this, AlbumActivity.class);
								intent.putExtra("isHideOriginal", false);
								intent.putExtra("isPersonalType", true);
								startActivityForResult(intent, UPDATE_PHOTO);
							} else {
								if (!TextUtils.isEmpty(Bimp.tempSelectBitmap.get(position).imagePath)) {
									Intent intent = new Intent(WantSay.this, GalleryActivity.class);
									intent.putExtra("position", position);
									intent.putExtra("isLook", true);
									intent.putExtra("isShowSelect", true);// 显示删除供能
									intent.putExtra("isHideOriginal", true);
									startActivity(intent);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				holder.deleteimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							final ImageItem imageItem = Bimp.tempSelectBitmap.get(position);
							// Removes by position, then update recalculates the grid height and
							// redraws.
							Bimp.tempSelectBitmap.remove(position);
							update();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Resets visibility on every bind because a recycled row may still carry the
				// previous cell's state.
				holder.deleteimage.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);
				if (position == Bimp.tempSelectBitmap.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.want_say_pick_photo));
					// With six photos the add cell lands at position 6 and is hidden.
					if (position == 6) {
						holder.image.setVisibility(View.GONE);
						holder.deleteimage.setVisibility(View.GONE);
					}
				} else {
					ImageItem imageItem = Bimp.tempSelectBitmap.get(position);
					if (imageItem.isSelected) {
						holder.deleteimage.setVisibility(View.VISIBLE);
					} else {
						holder.deleteimage.setVisibility(View.GONE);
					}
					// Photos with a local path show their bitmap. Others show a placeholder while
					// ImageUtils downloads the server path; downLoadGridView then stores the local
					// path and shows the image.
					if(!TextUtils.isEmpty(imageItem.imagePath)){
						holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
					}else{
						holder.image.setImageResource(R.drawable.touxiang);
						 ImageUtils.downloadPersonalAsyncTask(position,holder.image, imageItem.serverImagePath, downLoadGridView);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public  ImageView deleteimage;
		}

		/**
		 * What 1 redraws the activity's grid adapter; loading is the only sender.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Raises Bimp.max one step at a time until it equals the list size, sending a redraw after
		 * each step and one at the end. For max 2 and size 4 it sends three messages.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press while any delete mark is showing clears all marks and is consumed.
		// A press with no marks goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean isReturn = true;
			try {
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					if (Bimp.tempSelectBitmap.get(i).isSelected) {
						isReturn = false;
						break;
					}
				}
				if (!isReturn) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						Bimp.tempSelectBitmap.get(i).isSelected = false;
					}
					adapter.update();
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Clears delete marks whenever the screen pauses. The catch covers the case where adapter
		// was never built because onCreate redirected to Login.
		try {
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				Bimp.tempSelectBitmap.get(i).isSelected = false;
			}
			adapter.update();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}
	// The title bar back button finishes directly, without the mark-clearing step that the
	// hardware back key performs.
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	// Download callback from ImageUtils: saves the downloaded local path on the item at the given
	// position and shows its bitmap; errors are only logged.
	private PersonalInformationSetting.DownloadPersonalGridView downLoadGridView = new PersonalInformationSetting.DownloadPersonalGridView() {
		@Override
		public void show(int position, ImageView imageView,String imageLocalUrl) {
			 try {
				 Bimp.tempSelectBitmap.get(position).imagePath = imageLocalUrl;
				 imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			} catch (Exception e) {
				 e.printStackTrace();
			}
		}
	};
}
