/*
 * Feeds a looping banner gallery in which each item shows one banner image over a row of indicator
 * dots. Positions wrap by modulo, so the gallery scrolls as if endless unless there is exactly one
 * URL. A bitmap is looked up in the shared memory map, then in a "rideEasy" folder on disk.
 * Failing both, the "background_non_load" entry is shown while a LoadImageTask downloads it. The
 * task stores the result in memory and on disk and posts a message whose handler calls
 * notifyDataSetChanged, so getView runs again and finds the bitmap in memory. The dot count, and
 * the wrap used by getItem and the dots, come from Ccy_More_Static_List's banner list rather than
 * from imageUrls.
 */
package com.ralnozo.rideeasy.ccy.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

public class CcyMoreImageAdapter extends BaseAdapter{
	protected CcyMoreImageAdapter self;
	/**
	 * The constructor replaces this map with the caller's, so cached bitmaps, including any
	 * placeholder under "background_non_load", are shared with the caller.
	 */
	public  HashMap<String,Bitmap> imagesCache = new HashMap<String, Bitmap>();


	protected List<String> imageUrls;
	
	protected Context context;
	
	protected Intent intent;
	
	protected Uri uri;
	

	protected ImageView imageView;


	public CcyMoreImageAdapter(List<String> imageUrls, Context context,HashMap<String,Bitmap> imagesCache) {
		this.imageUrls = imageUrls;
		this.context = context;
		self = this;
		this.imagesCache=imagesCache;
	}

	@Override
	public int getCount() {
		try {
			if(imageUrls.size() == 1){
				return 1;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		} 
		// Integer.MAX_VALUE makes the gallery effectively endless. This also applies to an empty
		// list and to a null list, whose size call throws and is caught above.
		return Integer.MAX_VALUE;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Wraps by the static banner list's size, so imageUrls must be at least that long.
		return imageUrls.get(position % Ccy_More_Static_List.getCcy_More_Banners().size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.ccy_more_top_item, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
				viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.gallery_point_linear);
	
				viewHolder.linearLayout.removeAllViews();
				
				// Dots are created only when a new item view is inflated: one per static banner,
				// with the first one selected. Recycled views keep their dots.
				for(int i = 0; i < Ccy_More_Static_List.getCcy_More_Banners().size(); i++){
					ImageView imageView = new ImageView(context);
					if(i==0){
						imageView.setBackgroundResource(R.drawable.feature_point_cur_yyt);	//刚开始的时候默认第一个点被选中
					}else{
						imageView.setBackgroundResource(R.drawable.feature_point);
					}
					viewHolder.linearLayout.addView(imageView);
				}
				
				Gallery.LayoutParams params = new Gallery.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	
			// A single banner needs no indicator, so its dot row is hidden.
			if(imageUrls.size() == 1){
				viewHolder.linearLayout.setVisibility(View.GONE);
			}
	
			imageView = viewHolder.imageView;
			// 此处会加载网络图片
	
			Bitmap image = getBitmap(position, imageView);
			imageView.setImageBitmap(image);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	
			if (!Ccy_More_Static_List.getCcy_More_Banners().isEmpty()) {
				// Highlights the dot for the wrapped index; for example, position 7 with 3 banners
				// selects dot 1.
				changePointView(position % Ccy_More_Static_List.getCcy_More_Banners().size(), viewHolder.linearLayout);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public void changePointView(int cur, LinearLayout pointLinear) {
		for (int i = 0; i < Ccy_More_Static_List.getCcy_More_Banners().size(); i++) {
			View view = pointLinear.getChildAt(i);
			if (i == cur) {
				view.setBackgroundResource(R.drawable.feature_point_cur_yyt);
			} else {
				view.setBackgroundResource(R.drawable.feature_point);
			}
		}

	}

	protected Bitmap getBitmap(int position, ImageView convertView) {
		Bitmap image;
		if (imageUrls.isEmpty()) {
			image = imagesCache.get(0);
		} else {
			// Example: position 7 with 3 URLs loads imageUrls[1]. The memory map is keyed by the
			// full URL.
			image = imagesCache.get(imageUrls.get(position % imageUrls.size()));

			if (image == null) {
				String image_name = "";
				//需要到文件中读取文件
				if(imageUrls.get(position % imageUrls.size())!=null){
					image_name = Util.getInstance().getImageName(imageUrls.get(position % imageUrls.size()));
				}
				// The file lookup uses the name Util derives from the URL, in the same "rideEasy"
				// folder that the download task writes to.
				Bitmap bitmap_file = getBitmapFromFile((Activity) context,image_name, "rideEasy");
				if(bitmap_file!=null){
					//本地已经保存有数据
					image = bitmap_file;
					imagesCache.put(imageUrls.get(position % imageUrls.size()), image);//放到内存中
				}else{//本地没有数据,需要从网络上取数据
					// Each miss starts its own download, so later getView calls can request a URL
					// that is still loading.
					image = imagesCache.get("background_non_load");//先默认加载
					LoadImageTask task = new LoadImageTask(convertView);
					task.execute(imageUrls.get(position % imageUrls.size()));
					
				}
			}
		}

		return image;
	}

	/**
	 * 从文件中获取Bitmap对象
	 * 
	 * @param mActivity
	 *            调用此方法的activity
	 * @param imageName
	 *            图片名，注意格式带.png或.jpg
	 * @param path
	 *            图片文件夹
	 * @return Bitmap 返回图片资源
	 */
	private Bitmap getBitmapFromFile(Activity mActivity, String imageName,String path) {
		Bitmap bitmap = null;
		try {
			if (imageName != null) {
				String real_path = null;
				if (Util.getInstance().hasSDCard()) {
					// The path "rideEasy" becomes "<external path>/rideEasy", while a path already
					// starting with "/" is appended as is. setBitmapToFile and
					// removeBitmapFromFile repeat this rule, so all three resolve the same folder.
					real_path = Util.getInstance().getExtPath() + ((path==null || !path.startsWith("/"))? "/"+path : path);
				} else {
					real_path = Util.getInstance().getPackagePath(mActivity) + ((path==null || !path.startsWith("/"))? "/"+path : path);
				}
				File f = new File(real_path, imageName);
				if (f.exists()) {
					FileInputStream fis = new FileInputStream(f);
					try {
						bitmap = BitmapFactory.decodeStream(fis);
					} finally {
						fis.close();
					}
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure, including a decode error, yields null, so getBitmap falls back to
			// downloading.
			bitmap = null;
		}
		return bitmap;
	}
	
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		
		private View resultView;
		
		private String url;
		
		LoadImageTask(View resultView){
			this.resultView = resultView;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread, and sets the tag of the given view to the bitmap whatever
			// the outcome.
			resultView.setTag(result);
			if (result != null && url != null) {
				// Caches under the URL recorded in doInBackground, which is the key getBitmap
				// looks up. The handler refresh then redraws the visible items.
				imagesCache.put(url, result);
				Message m = new Message();
				m.what = 0;
				mHandler.sendMessage(m);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap image = null;
			try {
				url = params[0];
				URL imageUrl = new URL(params[0]);
				URLConnection conn = imageUrl.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				image = BitmapFactory.decodeStream(is);
				is.close();
				String image_name = Util.getInstance().getImageName(params[0]);
				// If saving fails, for example because decoding returned null and compress throws,
				// the file setBitmapToFile created is deleted. That way a later getBitmapFromFile
				// does not find an empty file.
				if(!setBitmapToFile("rideEasy", (Activity)context, image_name, image)){//保存失败,删除对应的文件
					removeBitmapFromFile("rideEasy", (Activity)context, image_name);
				}
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return image;
		}
		
	}
	
	/**
	 * Handler() binds to the looper of the thread that builds the adapter. Message 0 refreshes the
	 * whole list, and any exception is swallowed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
	
				case 0:
					self.notifyDataSetChanged();
					break;
	
				}
				super.handleMessage(msg);
			} catch (Exception exp) {

			}
	
		}
	};
	

	/**
	 * 保存Bitmap对象到文件
	 * 
	 * @param path
	 *            图片文件夹
	 * @param mActivity
	 *            调用此方法的activity
	 * @param imageName
	 *            图片名，注意格式带.png或.jpg
	 * @param bitmap
	 *            Bitmap
	 * @return boolean 返回是否保存成功
	 */
	private boolean setBitmapToFile(String path, Activity mActivity,String imageName, Bitmap bitmap) {
		boolean boo = false;
		try {
			String real_path = null;
			if (Util.getInstance().hasSDCard()) {
				real_path = Util.getInstance().getExtPath() + ((path==null || !path.startsWith("/"))? "/"+path : path);
			} else {
				real_path = Util.getInstance().getPackagePath(mActivity) + ((path==null || !path.startsWith("/"))? "/"+path : path);
			}

			File f = new File(real_path, imageName);
			FileOutputStream os = null;
			// Creates the folder when the file is absent, then an empty file, before writing to
			// it.
			if (!f.exists()) {
				File p = new File(real_path + "/");
				p.mkdirs();
			}
			
			f.createNewFile();
			
			try {
			if (Util.getInstance().hasSDCard()) {
				os = new FileOutputStream(f);
			} else {
				// Without external storage the bytes go through openFileOutput under imageName
				// instead of through the File f built above.
				os = mActivity.openFileOutput(imageName,Context.MODE_PRIVATE);
			}

			// A name containing ".png" or ".PNG" selects PNG, which ignores the quality of 90; any
			// other name selects JPEG.
			if (imageName != null && (imageName.contains(".png") || imageName.contains(".PNG"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);// 保存PNG
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);// 保存JPG
			}
			os.flush();
			} finally {
			if (os != null) {
				os.close();
			}
			}
			// Reached only if every step above succeeded; any exception leaves the result false.
			boo = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return boo;
	}
	
	/**
	 * 从文件中移除Bitmap对象
	 * 
	 * @param path
	 *            图片文件夹
	 * @param mActivity
	 *            调用此方法的activity
	 * @param imageName
	 *            图片名，注意格式带.png或.jpg
	 */
	private void removeBitmapFromFile(String path, Activity mActivity,String imageName) {
		try {
			String real_path = null;
			if (Util.getInstance().hasSDCard()) {
				real_path = Util.getInstance().getExtPath() + ((path==null || !path.startsWith("/"))? "/"+path : path);
			} else {
				real_path = Util.getInstance().getPackagePath(mActivity) + ((path==null || !path.startsWith("/"))? "/"+path : path);
			}

			File f = new File(real_path, imageName);
			if(f!=null){
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the inflated image and dot row in the item view's tag, so reused views skip
	 * findViewById.
	 */
	public static class ViewHolder {
		public ImageView imageView;
		public LinearLayout linearLayout;

	}
}
