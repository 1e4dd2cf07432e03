/*
 * Lets a logged-in user submit a rating of a transport service or of the app: a target name, a
 * satisfaction level of one to three, a comment and an optional photo. onCreate turns away users
 * who are not logged in or have no network. It then reads a type code and a preset name from the
 * launching intent and builds the views, the header and the photo grid, in that order. A photo
 * picked with request code 2 is downsampled, shown as a preview, and saved as a JPEG under
 * AppPaths.rootDir after being recompressed toward 100 KB. submit checks the fields and hands the
 * upload to SubmitTask on a new thread, refusing to start another while submitting is set.
 */
package com.ralnozo.rideeasy.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.bll.AppPaths;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.selectphoto.util.PhotoSelection;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WantSay extends BaseActivity implements View.OnClickListener {
	TextView titleView;
	Button backButton;
	RelativeLayout progressLayout;
	
	//内容
	private final int typeOne = 1;
	private final int typeTwo = 2;
	/**
	 * Spinner entries in array order, 15 of them at indexes 0 to 14; the leading spaces are part
	 * of the displayed text.
	 */
	private static final String[] typeLabels = new String[] { 
		"   软件评价", "    公    交", "    出租车", "    客    运",
		"    驾    校", "    修    车", "    地    铁", "    轻    轨",
		"  公交公司", "出租车公司", "  旅游景点", "        IC卡",
		"    租大巴", "  水上景点", "  长途线路"};
	/**
	 * The typeOne start value is overwritten in onCreate by the plType extra, which defaults to 0.
	 */
	int currentType = typeOne;
	/**
	 * getStringExtra returns null when plName is absent; updateTitle turns that into an empty
	 * string.
	 */
	private String presetName = "";	//从上一界面带入的名称
	
	private Spinner typeSpinner;
	EditText contentEdit;
	private ImageView ratingIconThree;
	private ImageView ratingIconTwo;
	private ImageView ratingIconOne;
	EditText commentEdit;
	
	/**
	 * Path of the saved JPEG. It stays empty until a picked photo is processed, and submit tests
	 * it to see whether a photo exists.
	 */
	private String imageName = "";
	private ImageView photoPreview;
	private ImageView photoRemoveButton;
	private Button submitButton;

	private GridView photoGrid;
	PhotoGridAdapter photoAdapter;

	String photoUrl = "";	//图片名称
	/**
	 * onClick sets it to 1, 2 or 3 according to the tapped icon.
	 */
	int ratingLevel = 0;	//满意度，0为未选择
	/**
	 * Set when a SubmitTask thread starts; while it is true, submit starts no further thread.
	 */
	boolean submitting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_say);

		// A logged-out user stops here with no views bound. onResume copes with this because
		// photoAdapter is then still null.
		if (!AppSession.isLoggedIn()) {
			startActivity(new Intent(this, Login.class));
			this.finish();
			return;
		}
		
		if (!checkNetwork())
		{
			this.finish();
			return;
		}
		
		AppSession.setupActivity(this);

		titleView = (TextView) findViewById(R.id.activity_title);
		// A missing plType gives 0, which updateTitle treats as a free choice with the spinner
		// enabled.
		currentType = this.getIntent().getIntExtra("plType", 0);
		presetName = this.getIntent().getStringExtra("plName");
		
		backButton = (Button) findViewById(R.id.btn_navigation_back);
		backButton.setOnClickListener(clickListener);
		
		progressLayout = (RelativeLayout) findViewById(R.id.btn_navigation_home);
		// The home area is hidden at first; submit makes it visible as the busy indicator while a
		// submission runs.
		progressLayout.setVisibility(View.INVISIBLE);
		progressLayout.setOnClickListener(new WantSayHomeClickListener(this));
		
		// The order matters: initViews binds contentEdit and typeSpinner, and updateTitle reads
		// both.
		initViews();
		updateTitle();
		initPhotoGrid();
	}
	
	/**
	 * 界面恢复时刷新图片
	 */
	@Override
	protected void onResume() {
		try {
			// Null when onCreate returned early, so the grid is neither refreshed nor resized in
			// that case.
			if (photoAdapter != null)
			{
				photoAdapter.update();
				
				//动态设置GridView高度
				int rows = PhotoSelection.selectedPhotos.size() < 3 ? 1 : 
					(PhotoSelection.selectedPhotos.size() < 6? 2 : 3); 
				// Row count: fewer than 3 photos give one row, 3 to 5 give two, and 6 or more give
				// three. With 4 photos the grid is 2 × 100 dp = 200 dp tall, converted to pixels
				// by AppSession.dpToPx.
				photoGrid.getLayoutParams().height = AppSession.dpToPx(this, 100 * rows);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onResume();
	}
	
	/**
	 * 初始化图片列表
	 */
	private void initPhotoGrid() {
		photoGrid = (GridView) findViewById(R.id.photo_panel);
	    // A transparent selector removes the highlight drawn behind a pressed grid cell.
	    photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
        photoAdapter = new PhotoGridAdapter(this, this);
		// The adapter is filled before it is attached, so the grid shows the current selection on
		// its first draw.
		photoAdapter.update();
        photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));
	}
	
	/**
	 * 更新界面
	 */
	private void updateTitle() {
		// A null or empty preset becomes an empty string and leaves the content field editable. A
		// non-empty preset fills the field and locks it.
		if (TextUtils.isEmpty(presetName))
			presetName = "";
		else
		{
			contentEdit.setText(presetName);
			contentEdit.setEnabled(false);	//不允许修改
		}
		
		//是否启用评价内容设置
		if (currentType != 0)
		{
			// A type handed in by the caller is fixed and shown on a gray background; only type 0
			// lets the user pick from the spinner.
			typeSpinner.setEnabled(false);
			typeSpinner.setBackgroundResource(R.color.light_gray);
		}
		else
		{
			typeSpinner.setEnabled(true);
			typeSpinner.setBackgroundResource(R.drawable.dropdown_bg);
		}
		
		String title = "我要评价";
		switch (currentType)
		{
		case  0 : title = "我要评价";break;
		case  1 : title = "公交评价";break;
		case  2 : title = "出租车评价";break;
		case  3 : title = "客运评价";break;
		case  4 : title = "驾校评价";break;
		case  5 : title = "修车评价";break;
		case  6 : title = "地铁评价";break;
		case  7 : title = "轻轨评价";break;
		case  8 : title = "公交公司评价";break;
		case  9 : title = "出租车公司评价";break;
		case 10 : title = "旅游景点评价";break;
		case 11 : title = "IC卡受理中心评价";break;
		case 12 : title = "租大巴公司评价";break;
		case 13 : title = "市内水上景点评价";break;
		case 14 : title = "长途线路评价";break;
		case 15 : title = "软件评价";break;
		}
		// Selects the spinner row whose index equals the type code, so the code also serves as a
		// position in typeLabels.
		typeSpinner.setSelection(currentType);
		titleView.setText(title);
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		typeSpinner = (Spinner) findViewById(R.id.spinner_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.select_layout, typeLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new TypeSelectedListener(this));
		typeSpinner.setVisibility(View.VISIBLE);
        
        contentEdit = (EditText) findViewById(R.id.edit_content);
		ratingIconThree = (ImageView) findViewById(R.id.icon_three);
		ratingIconTwo = (ImageView) findViewById(R.id.icon_two);
		ratingIconOne = (ImageView) findViewById(R.id.icon_one);
		commentEdit = (EditText) findViewById(R.id.edit_comment);
		
		photoPreview = (ImageView) findViewById(R.id.photo_preview);
		photoRemoveButton = (ImageView) findViewById(R.id.photo_clear);
		submitButton = (Button) findViewById(R.id.btn_submit);
		
		ratingIconThree.setOnClickListener(this);
		ratingIconTwo.setOnClickListener(this);
		ratingIconOne.setOnClickListener(this);
		photoPreview.setOnClickListener(this);
		photoRemoveButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		commentEdit.addTextChangedListener(commentWatcher);
		commentEdit.setSelection(0);
		commentEdit.setHint("");
		commentEdit.setOnTouchListener(new CommentTouchListener(this));
	}
	
	/**
	 * 获取提示内容
	 */
	final String getPlaceholderHint() {
		// Re-enables the content field unless a preset name locked it. Type 15 below clears the
		// field and locks it again.
		if (TextUtils.isEmpty(presetName))
			contentEdit.setEnabled(true);	//允许修改
		
		String hint = "";
		// Type 0, or any code not listed, leaves the hint empty.
		switch (currentType)
		{
		case  1:
			hint = "请输入公交线路";
			break;
		case  2:
			hint = "请输入出租车牌号";
			break;
		case  3:
			hint = "请输入客运公司名称";
			break;
		case  4:
			hint = "请输入驾校全称";
			break;
		case  5:
			hint = "请输入修车公司名称";
			break;
		case  6:
			hint = "请输入地铁线路";
			break;
		case  7:
			hint = "请输入轻轨线路";
			break;
		case  8:
			hint = "请输入公交公司名称";
			break;
		case  9:
			hint = "请输入出租车公司名称";
			break;
		case 10:
			hint = "请输入旅游景点名称";
			break;
		case 11:
			hint = "请输入IC卡受理中心名称";
			break;
		case 12:
			hint = "请输入租大巴公司名称";
			break;
		case 13:
			hint = "请输入市内水上景点名称";
			break;
		case 14:
			hint = "请输入长途线路名称";
			break;
		case 15:
			contentEdit.setText("");
			hint = "我的沈阳·乘车易";
			contentEdit.setEnabled(false);
			break;
		}

		return hint;
	}
	
	/**
	 * Handles the views registered in initViews: three rating icons, the photo preview, the photo
	 * clear button and submit. Any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.icon_one:
			// Each icon resets all three backgrounds, so only the tapped one shows its full
			// drawable and the earlier choice is cleared.
			ratingIconThree.setBackgroundResource(R.drawable.bg_three_stars_light);
			ratingIconTwo.setBackgroundResource(R.drawable.bg_two_star_gray);
			ratingIconOne.setBackgroundResource(R.drawable.bg_one_star);
			ratingLevel = 1;
			break;
		case R.id.icon_two:
			ratingIconThree.setBackgroundResource(R.drawable.bg_three_stars_light);
			ratingIconTwo.setBackgroundResource(R.drawable.bg_two_stars);
			ratingIconOne.setBackgroundResource(R.drawable.bg_one_star_gray);
			ratingLevel = 2;
			break;
		case R.id.icon_three:
			ratingIconThree.setBackgroundResource(R.drawable.bg_three_stars);
			ratingIconTwo.setBackgroundResource(R.drawable.bg_two_star_gray);
			ratingIconOne.setBackgroundResource(R.drawable.bg_one_star_gray);
			ratingLevel = 3;
			break;
			
		case R.id.photo_preview:
			onPhotoAddClick();
			break;
		case R.id.photo_clear:
			removePhoto();
			break;
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	/**
	 * 发送请求
	 */
	private void submit()
	{
		try
		{
			if(!TextUtils.isEmpty(imageName)){
				isWifiConnected();
			}
			
			// Checks run in order: content, which is skipped for type 15 where the field is
			// cleared and locked; then the rating; then a comment, which is needed only for level
			// 3. The first failure shows a toast and nothing is sent; for empty content, the toast
			// text is the type's input hint.
			if(currentType != 15 && TextUtils.isEmpty(contentEdit.getText().toString()))
			{
				Toast.makeText(this , getPlaceholderHint() , Toast.LENGTH_SHORT).show();
			}
			else if(ratingLevel == 0)
			{
				Toast.makeText(this , "请选择满意度" , Toast.LENGTH_SHORT).show();
			}
			else if((ratingLevel == 3) && TextUtils.isEmpty(commentEdit.getText().toString()))
			{
				Toast.makeText(this , "请填写评价" , Toast.LENGTH_SHORT).show();
			}
			else if(!submitting){
				progressLayout.setVisibility(View.VISIBLE);
				submitting = true;
				new Thread(new SubmitTask(this)).start();
			}
		} catch (Exception e) {
			// Any exception in the checks or the thread start ends in an error toast with an empty
			// message.
			showErrorOnUi("");
			e.printStackTrace();
		}
	}
	
	/**
	 * 页面上显示一个提示
	 */
	final void showErrorOnUi(String sMsg) {
		// Posting through runOnUiThread lets this be called from a background thread, while
		// ErrorToastTask still runs on the main thread.
		runOnUiThread(new ErrorToastTask(this, sMsg));
	}
	
	/**
	 * 点击图片选择控件
	 */
	private void onPhotoAddClick() {
	}
	
	/**
	 * 移除图片控件
	 */
	private void removePhoto() {
		try {
			// Resets the photo URL, the preview image and the clear button, then frees the decoded
			// bitmap.
			photoUrl = "";
			photoPreview.setImageResource(R.drawable.bg_camera);
			photoRemoveButton.setVisibility(View.GONE);
			
			//回收原图
			recycleBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		//回收原图
		recycleBitmap();
		
		//释放选择图片列表
		PhotoSelection.clearSelection();
		// PhotoSelection.selectedPhotos is static and is read again by onResume, so clearing it
		// here keeps the next opening of this screen from showing this one's photos.
		super.onDestroy();
	}

	/**
	 * 处理选中的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful result with request code 2 is handled; a cancelled picker or any other
		// code does nothing.
		if (resultCode == (int) RESULT_OK) {
			switch (requestCode)
			{
			case 2://选择照片
				ByteArrayOutputStream outStream = null;
				FileOutputStream fileOutStream = null;
				InputStream inputStream = null;
				try {
					// The old preview and bitmap are cleared first, so a failed decode below
					// leaves the camera placeholder rather than a stale photo.
					photoPreview.setImageResource(R.drawable.bg_camera);
					photoRemoveButton.setVisibility(View.GONE);
					//回收原图
					recycleBitmap();

		            Uri originalUri = data.getData();//获得图片的uri 
		            BitmapFactory.Options opts = new BitmapFactory.Options(); 				
		     		// With inJustDecodeBounds, this decode returns no pixels, only outWidth and
		     		// outHeight, so the size is read without allocating the image. The stream is
		     		// reopened afterward because this read consumed it.
		     		opts.inJustDecodeBounds = true; 
		            inputStream = this.getContentResolver().openInputStream(originalUri); 
		            photoBitmap = BitmapFactory.decodeStream(inputStream, null, opts);
		            inputStream.close();

			        int w = opts.outWidth;
			        int h = opts.outHeight;
			        
			        int tWidth = 480;
			        int tHeight = 800; 
			        int s = 1; 
			        // The sample size is the long side divided by its limit, truncated. A
			        // 1920×1080 image gives 1920/480 = 4, and a 600×1000 image gives 1000/800 → 1.
			        // A square image is scaled by its height.
			        if(w > h && w > tWidth){
			        	s = (int) ((opts.outWidth) / (float) tWidth); 
			        } else if(w <= h && h > tHeight){
			        	s = (int) ((opts.outHeight) / (float) tHeight); 
			        } 
			        // s is kept at 1 or more. The decoder also rounds inSampleSize down to a power
			        // of two, so a value of 3 acts as 2.
			        if(s <= 0){
			        	s = 1; 
			        }
					BitmapFactory.Options sampleOpts = new BitmapFactory.Options();
					sampleOpts.inSampleSize = s; 
										
					inputStream = this.getContentResolver().openInputStream(originalUri); 
			        photoBitmap = BitmapFactory.decodeStream(inputStream, null, sampleOpts);
					inputStream.close();
					
					photoRemoveButton.setVisibility(View.VISIBLE);
					photoPreview.setImageBitmap(photoBitmap);

					// The file name comes from the current time in milliseconds, so each pick
					// writes a new file under rootDir.
					imageName = AppPaths.rootDir + System.currentTimeMillis() + ".jpg";
					
					outStream = new ByteArrayOutputStream();
					// The first pass uses quality 100. While the result is over 100 KB, the loop
					// retries at 80, 60, 40, 20 and 0, at most five retries, and keeps the last
					// pass. The test uses integer division by 1024, so 102,400 bytes counts as 100
					// and ends the loop.
					photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					int options = 80;
					while( (outStream.toByteArray().length)/1024 > 100 && options >= 0)
					{
						outStream.reset();//重置ByteArrayOutputStream
						photoBitmap.compress(Bitmap.CompressFormat.JPEG, options, outStream);
						options -= 20;
					}

					// Write errors are caught here, so the preview already shown stays even if the
					// file is not written.
					try {
						fileOutStream = new FileOutputStream(imageName);
						fileOutStream.write(outStream.toByteArray());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (fileOutStream != null) {
								fileOutStream.flush();
								fileOutStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 回收图片位图
	 */
	private void recycleBitmap()
	{
		// recycle frees the pixel memory at once. Setting the field to null lets later calls skip
		// it, and the isRecycled check prevents a second recycle.
		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
	}
	
	/**
	 * Like the other fields below, this initializer runs before onCreate, so initViews can attach
	 * commentWatcher and the back button can use clickListener.
	 */
	View.OnClickListener clickListener = new WantSayClickListener(this);
	
	private Bitmap photoBitmap = null;
	private TextWatcher commentWatcher = new CommentTextWatcher(this); 
	
	//网络请求
	Handler handler = new WantSayHandler(this);
	
	/** 
	 * 判断wifi是否连接 
	 */  
	private boolean isWifiConnected() {  
		try {
			// Returns true only when an active network exists and its type is WIFI. It returns
			// false for no network, any other network type, or an exception.
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = connectivityManager.getActiveNetworkInfo();  
			if (mWiFiNetworkInfo != null) {
				if(mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){
					return true;  
				} 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;  
	}  
}
