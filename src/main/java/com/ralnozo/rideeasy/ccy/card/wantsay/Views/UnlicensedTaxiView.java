/*
 * Builds and submits a form for reporting an unlicensed taxi. The layout is inflated into the
 * public view field, the time is prefilled from the current clock, area and violation type come
 * from dialogs fed by TaxiComplaintState, and up to four photos can be attached. The host activity
 * must forward onActivityResult here, because date and photo picks return through it. Photos
 * travel to and from the album screens through the static Bimp.tempSelectBitmap list: putImageData
 * copies the local list out before launching, and saveImageData copies it back on a result. commit
 * validates the fields, then on a background thread uploads any unsent photos and sends everything
 * as one GET query. A true Flag in the reply finishes the activity.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay.Views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.view.LastInputEditText;
import com.ralnozo.rideeasy.ccy.card.wantsay.TaxiComplaintMainActivity;
import com.ralnozo.rideeasy.ccy.card.wantsay.TaxiComplaintState;
import com.ralnozo.rideeasy.ccy.card.wantsay.bean.WantSayBusTypeInfo;
import com.ralnozo.rideeasy.ccy.card.wantsay.schedule.ScheduleDataPick;
import com.ralnozo.rideeasy.ccy.card.wantsay.schedule.ScheduleDateTimeUtil;
import com.ralnozo.rideeasy.selectphoto.activity.AlbumActivity;
import com.ralnozo.rideeasy.selectphoto.activity.GalleryActivity;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.util.ToastUtil;
import com.ralnozo.rideeasy.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The form lives in the inflated view field, not in this View itself. This View's getResources
 * supplies the add-photo drawable.
 */
public class UnlicensedTaxiView extends View {
	/**
	 * Root of the inflated layout. It is inflated with a null parent, so nothing attaches it here.
	 */
	public  View view;
	private Context context;
	// 照片
	private GridView noScrollgridview;
	/**
	 * Request code for the album result. It differs from UNLICENSED_DATE_PICK so the switch in
	 * onActivityResult can tell the two results apart.
	 */
	private final int UNLICENSED_UPDATE_PHOTO = 0x15;
	private GridAdapter adapter;
	/**
	 * This form's own photo list. The grid count, the cells and the upload loop all read it, while
	 * Bimp.tempSelectBitmap is only a hand-off copy.
	 */
	private List<ImageItem> imageItems = new ArrayList<>();
	//时间
	private TextView unlicensed_taxi_time_text;
	private final int UNLICENSED_DATE_PICK = 0x16;
	/**
	 * initTime replaces these -1 values with the current time before initView reads them, unless
	 * Calendar throws.
	 */
	private int hour = -1;
	private int minuts = -1;
	private int day;
	private int month;
	private int year;
	//区域
	private TextView unlicensed_taxi_area_text;
	/**
	 * Zero means no area has been chosen yet, and commit rejects it.
	 */
	private int areasId;
	//车牌号码
	private LastInputEditText unlicensed_taxi_plate_number_text;
	//违法类型
	private TextView unlicensed_taxi_type_text;
	/**
	 * Zero means no violation type has been chosen yet, and commit rejects it.
	 */
	private int typeId;
	//内容
	private EditText unlicensed_taxi_content_text;
	//举报人/
	private EditText unlicensed_taxi_report_name_text;
	//电话
	private EditText unlicensed_taxi_report_phone_text;
	//提交
	private TextView unlicensed_taxi_commit_text;
	/**
	 * Set while a submit thread runs and cleared when it ends, so taps made in between do not
	 * start a second submit.
	 */
	private boolean isClick = false;
	@SuppressLint("InflateParams")
	public UnlicensedTaxiView(Context context) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.unlicensed_taxi_view, null);
		// Must run before initView, which formats the time label from year, month, day, hour and
		// minuts.
		initTime();
		initView();
		initPhoto();
	}
	
	private void initView(){
		//时间
		unlicensed_taxi_time_text = (TextView) view.findViewById(R.id.unlicensed_taxi_time_text);
		unlicensed_taxi_time_text.setText(ScheduleDateTimeUtil.getCommitServerDate(year, month, day, hour, minuts));
		LinearLayout unlicensed_taxi_time_LinearLayout = (LinearLayout) view.findViewById(R.id.unlicensed_taxi_time_LinearLayout);
		unlicensed_taxi_time_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					 // Passes the current selection so the picker opens on it. The pick returns
					 // with UNLICENSED_DATE_PICK. A context that is not an Activity makes the cast
					 // throw, which is caught and printed.
					 Intent intent = new Intent(context, ScheduleDataPick.class);
					 intent.putExtra("year", year);
					 intent.putExtra("month", month);
					 intent.putExtra("day", day);
					 intent.putExtra("hour", hour);
					 intent.putExtra("minuts", minuts);
					 ((Activity)context).startActivityForResult(intent, UNLICENSED_DATE_PICK);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//位置
		unlicensed_taxi_area_text = (TextView) view.findViewById(R.id.unlicensed_taxi_area_text);
		LinearLayout unlicensed_taxi_area_LinearLayout = (LinearLayout) view.findViewById(R.id.unlicensed_taxi_area_LinearLayout);
		unlicensed_taxi_area_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Both lists are read on each tap. The tapped index is used in both, so the
					// labels and the entries must be in the same order.
					final List<WantSayBusTypeInfo> areas = TaxiComplaintState.getAreas();
					final String[] areasStrings = TaxiComplaintState.getAreasStrings();
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
							context, android.R.style.Theme_Holo_Light_Dialog));
					builder.setItems(areasStrings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								unlicensed_taxi_area_text.setText(areasStrings[which]);
								// Tapping row 2, for example, shows areasStrings[2] and stores
								// areas.get(2).id for submission.
								areasId = areas.get(which).id;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//车牌号
		unlicensed_taxi_plate_number_text = (LastInputEditText) view.findViewById(R.id.unlicensed_taxi_plate_number_text);
		//车辆违法类型
		unlicensed_taxi_type_text = (TextView) view.findViewById(R.id.unlicensed_taxi_type_text);
		LinearLayout unlicensed_taxi_type_LinearLayout = (LinearLayout) view.findViewById(R.id.unlicensed_taxi_type_LinearLayout);
		unlicensed_taxi_type_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final List<WantSayBusTypeInfo> types = TaxiComplaintState.getUnlicensedtypes();
					final String[] typesStrings = TaxiComplaintState.getUnlicensedtypesStrings();
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
							context, android.R.style.Theme_Holo_Light_Dialog));
					builder.setItems(typesStrings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								unlicensed_taxi_type_text.setText(typesStrings[which]);
								typeId = types.get(which).id;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//内容
		unlicensed_taxi_content_text = (EditText) view.findViewById(R.id.unlicensed_taxi_content_text);
		//举报人
		unlicensed_taxi_report_name_text = (EditText) view.findViewById(R.id.unlicensed_taxi_report_name_text);
		//电话
		unlicensed_taxi_report_phone_text = (EditText) view.findViewById(R.id.unlicensed_taxi_report_phone_text);
		//提交
		unlicensed_taxi_commit_text = (TextView) view.findViewById(R.id.unlicensed_taxi_commit_text);
		unlicensed_taxi_commit_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交
				commit();
			}
		});
	}
	
	private void commit() {
		// Checks run in form order. The first failure shows its toast and stops, so only one
		// problem is reported per tap.
		if (areasId == 0) {
			ToastUtil.showToast("请选择违法地点");
			return;
		}
		final String plate_number = unlicensed_taxi_plate_number_text.getText().toString().trim();
		if (TextUtils.isEmpty(plate_number)) {
			ToastUtil.showToast("车牌照号不能为空");
			return;
		}
		// Beyond being non-empty, the plate must also pass Util.isCarNum.
		if (!Util.isCarNum(plate_number)) {
			ToastUtil.showToast("车牌照号不正确");
			return;
		}
		if (typeId == 0) {
			ToastUtil.showToast("请选择车辆违法类型");
			return;
		}
		final String content = unlicensed_taxi_content_text.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast("违法内容不能为空");
			return;
		}
		final String reportName = unlicensed_taxi_report_name_text.getText().toString().trim();
		final String reportPhone = unlicensed_taxi_report_phone_text.getText().toString().trim();
		
		// The phone is optional: an empty value passes, and a non-empty one must satisfy
		// Util.isMobileNO.
		if (!TextUtils.isEmpty(reportPhone) && !Util.isMobileNO(reportPhone)) {
			ToastUtil.showToast("请填写正确的手机号");
			return;
		}
		// The time is read back from the label text, the same string ScheduleDateTimeUtil
		// produced, not rebuilt from the numeric fields.
		final String reportTime = unlicensed_taxi_time_text.getText().toString().trim();
		
		// While a submit is still in flight, a further tap passes validation and then does
		// nothing.
		if(!isClick){
			isClick = true;
			((TaxiComplaintMainActivity)context).showLoadDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Only items without a serverImagePath are uploaded. Photos that succeeded
						// before a failed attempt are not sent again on retry. An exception from
						// any upload skips the rest and goes to the failure toast.
						for (int i = 0; i < imageItems.size(); i++) {
							if (TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
								String serverUrl = BllHttpPost.sendIMPicture(imageItems.get(i).imagePath);
								imageItems.get(i).serverImagePath = serverUrl;
							}
						}
						
						String serverPictureUrl = "";
						// Paths "a" and "b" give ",a,b", and removing the first comma leaves
						// "a,b". No uploaded photos give an empty string.
						for (int i = 0; i < imageItems.size(); i++) {
							if(!TextUtils.isEmpty(imageItems.get(i).serverImagePath)){
								serverPictureUrl += "," + imageItems.get(i).serverImagePath;
							}
						}
						serverPictureUrl = serverPictureUrl.replaceFirst(",", "");
						
						// Plate, content and name are passed through Uri.encode. Time, picture
						// paths and phone are appended as they are.
						StringBuilder sb = new StringBuilder("Traffic/SaveBlackCar");
						sb.append("?timePoint=").append(reportTime);
						sb.append("&precinct=").append(areasId);
						sb.append("&carNo=").append(Uri.encode(plate_number));
						sb.append("&carImgs=").append(serverPictureUrl);
						sb.append("&type=").append(typeId);
						sb.append("&content=").append(Uri.encode(content));
						sb.append("&name=").append(Uri.encode(reportName));
						sb.append("&phone=").append(reportPhone);
						// Any exception while building or sending the request, including from
						// getLoginUser, ends in the catch and shows the generic failure toast.
						sb.append("&memId=").append(AccountManager.getLoginUser().getID());
						
						// An empty reply shows no toast and does not finish, so the form stays
						// open.
						String result = BllHttpGet.sendccyMessage(sb.toString());
						if(!TextUtils.isEmpty(result)){
							JSONObject jsonObject = new JSONObject(result);
							ToastUtil.showToast(jsonObject.optString("Msg"));
							// The server's Msg is shown either way. Only a true Flag closes the
							// activity.
							boolean flag = jsonObject.optBoolean("Flag");
							if(flag){
								((Activity)context).finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast("提交失败，请稍后重试");
					}
					((TaxiComplaintMainActivity)context).dismissLoadDialog();
					isClick = false;
				}
			}).start();
		}
	}

	private void initTime() {
		try {
			long time = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			minuts = mCalendar.get(Calendar.MINUTE);
			
			day = mCalendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH counts from zero, so adding 1 makes January 1. This 1-based value is
			// what the picker and ScheduleDateTimeUtil receive.
			month = mCalendar.get(Calendar.MONTH) + 1;
			year = mCalendar.get(Calendar.YEAR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片
	 */
	private void initPhoto() {
		noScrollgridview = (GridView) view.findViewById(R.id.noScrollgridview);
		// A transparent selector keeps the grid from drawing its own press highlight over the
		// cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(context);
		// The adapter field is already assigned here, so update does notify, though no grid is
		// observing yet.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case UNLICENSED_UPDATE_PHOTO:
			try {
				if (data != null) {
					// When a photo is taken, the album returns its path, and it is appended to
					// Bimp so the copy below brings it into imageItems.
					boolean isTakePhoto = data.getBooleanExtra("isTakePhoto", false);
					if (isTakePhoto) {
						String url = data.getStringExtra("url");
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = url;
						Bimp.tempSelectBitmap.add(imageItem);
					}
				}
				// Replaces the local list with whatever the album left in Bimp, including
				// additions and removals.
				saveImageData();
				if (adapter != null) {
					adapter.update();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case UNLICENSED_DATE_PICK:
			try {
				// Missing extras become 0. A null data throws inside the try and leaves the
				// previous time in place.
				year = data.getIntExtra("year", 0);
				month = data.getIntExtra("month", 0);
				day = data.getIntExtra("day", 0);
				hour = data.getIntExtra("hour", 0);
				minuts = data.getIntExtra("minuts", 0);
				
				unlicensed_taxi_time_text.setText(ScheduleDateTimeUtil.getCommitServerDate(year, month, day, hour, minuts));
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * 隐藏删除按钮
	 */
	private void hideDeleteImage() {
		try {
			// Marks every shared item as not selected, hiding the delete icons. Both lists hold
			// the same item objects after a copy, so the cells reflect the change.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				Bimp.tempSelectBitmap.get(i).isSelected = false;
			}
			adapter.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveImageData(){
		// Clearing first keeps a repeated result from duplicating photos.
		imageItems.clear();
		imageItems.addAll(Bimp.tempSelectBitmap);
	}
	
	public void putImageData(){
		// Gives the album screens the current photos as their starting selection.
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmap.addAll(imageItems);
	}
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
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

		public void update() {
			// Checks the outer adapter field, so calls made before initPhoto assigns it do
			// nothing.
			if (adapter != null) {
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			// One extra "add" cell appears until four photos exist. Two photos give 3 cells, and
			// four photos give 4 cells with no add cell.
			return (imageItems.size() < 4 ? imageItems.size() + 1 : 4);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New cells are inflated once and tagged with a holder. Recycled cells reuse their
			// looked-up views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_taxi_complaint_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.deleteimage = (ImageView) convertView.findViewById(R.id.item_grida_delete_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Listeners are set again on every bind so they capture this cell's current
				// position.
				holder.image.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						boolean result = false;
						try {
							// A long press on any cell marks all photos selected, so every delete
							// icon appears after the rebind.
							for (int i = 0; i < imageItems.size(); i++) {
								imageItems.get(i).isSelected = true;
							}
							notifyDataSetChanged();
							result = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}
				});
				holder.image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// A position equal to the photo count is the add cell, so it opens the
							// album. Any other position opens the gallery on that photo.
							if (position == imageItems.size()) {
								putImageData();
								Intent intent = new Intent(context,AlbumActivity.class);
								intent.putExtra("isShowDelete", true);
								intent.putExtra("isHideOriginal", true);
								intent.putExtra("isTaxiComplaintType", true);
								((Activity) context).startActivityForResult(intent, UNLICENSED_UPDATE_PHOTO);
							} else {
								// A photo with no local path is not opened.
								if(TextUtils.isEmpty(imageItems.get(position).imagePath)){
									return;
								}
								putImageData();
								Intent intent = new Intent(context, GalleryActivity.class);
								intent.putExtra("position", position);
								intent.putExtra("isLook", true);
								intent.putExtra("isShowSelect", true);
								intent.putExtra("isHideOriginal", true);
								// Started without a request code, so no result for it reaches
								// onActivityResult.
								context.startActivity(intent);
							}
							// After either screen is launched, the selection is cleared so the
							// delete icons are gone on return.
							hideDeleteImage();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				holder.deleteimage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Removes the photo from the local list only. Bimp picks up the change
							// on the next putImageData.
							imageItems.remove(position);
							update();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Hidden by default because a recycled cell may still show the icon from an
				// earlier position.
				holder.deleteimage.setVisibility(View.GONE);
				if (position == imageItems.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.want_say_pick_photo));
					if (position == 4) {
						holder.image.setVisibility(View.GONE);
						holder.deleteimage.setVisibility(View.GONE);
					}
				} else {
					ImageItem imageItem = imageItems.get(position);
					if (imageItem.isSelected) {
						holder.deleteimage.setVisibility(View.VISIBLE);
					} else {
						holder.deleteimage.setVisibility(View.GONE);
					}
					// The thumbnail comes from ImageItem.getBitmap for this position.
					holder.image.setImageBitmap(imageItems.get(position).getBitmap());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView image;
			ImageView deleteimage;
		}
	}
}
