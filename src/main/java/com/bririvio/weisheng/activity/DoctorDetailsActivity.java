/*
 * Shows the doctors of one list as a swipeable gallery, opened at the "position" extra. The list
 * comes from the shared CacheObject: origin 1 reads the "doctors" key and origin 2 reads
 * "doctors_h", which HospitalDetailsActivity fills. initView finds the views and links the gallery
 * to the title and the two doctor layouts, and initData needs those views, so it has to run after
 * initView. initData builds the adapter, selects the start item, loads the thumbnails around it
 * and checks whether every doctor belongs to the same hospital. The details button then either
 * closes this screen or opens HospitalDetailsActivity for the selected doctor. onDestroy recycles
 * every bitmap this screen made or cached.
 */
package com.bririvio.weisheng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itotem.loghandler.MyLog;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.ImageAdapter;
import com.bririvio.weisheng.bean.Doctor;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.GalleryFlow;
import com.bririvio.weisheng.view.TitleLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * description 医生详情页面
 */
public class DoctorDetailsActivity extends ItotemBaseActivity implements OnClickListener {
	private TitleLayout llTitle; // 标题布局
	private Button detailsButton; // 查看医院详情
	private Button leftButton;
	private Button rightButton;
	/**
	 * The list is taken from CacheObject and is not copied. It stays null when origin is neither 1
	 * nor 2, and the null checks in initData and the details button depend on that.
	 */
	private ArrayList<Doctor> doctors; // 放置该医院所拥有的所有专家的数组
	private GalleryFlow gallery; // 画廊
	private ImageAdapter imageAdapter; // 画廊数据的适配器
	private int position; // 当前索引位置
	/**
	 * The default of 3 matches neither branch in initData, so a missing "origin" extra leaves
	 * doctors null.
	 */
	private int origin; // 是否是医院进入
	private TextView doctor_size; // 共有几个医生
	private final static int DOCTORDETAILSACTIVITY = 1;
	/**
	 * Stays true unless checkHospital finds a doctor from another hospital. It is passed on as the
	 * "flag" extra, and together with origin 2 it makes the details button simply finish.
	 */
	private boolean flag = true;
	private Bitmap bitmap_bg;
	private Bitmap default_loading;
	/**
	 * Cleared on the first tap that opens the hospital page and set again in onResume, so repeated
	 * taps start only one page per visit.
	 */
	private boolean isClick = true; //防止连续点击，开启几个页面

	@Override
	protected void initView() {
		MyLog.i("cxm", "initView");
		setContentView(R.layout.hospital_details_1);
		llTitle = (TitleLayout) findViewById(R.id.llTitle);
		llTitle.setLeft1ResId(R.drawable.jijiu_button_normal);
		llTitle.setRight1Show(false);
		detailsButton = (Button) findViewById(R.id.find_hospital_details);
		doctor_size = (TextView) findViewById(R.id.doctor_size);
		gallery = (GalleryFlow) findViewById(R.id.gallery_flow);
		gallery.setCallbackDuringFling(false); // 滑动过程中不回调选中监听
		gallery.setSpacing(getResources().getDimensionPixelSize(R.dimen.gallery_image_distance)); // 设置两个图片之间的距离
		gallery.setDoctorLayout((LinearLayout) findViewById(R.id.doctor_name_yuyue));
		gallery.setDoctorDetailsLayout((LinearLayout) findViewById(R.id.doctor_layout));
		gallery.setDoctorTitle(llTitle); // 把标题传进画廊，以便根据selected改变其中的文字显示
		leftButton = (Button) findViewById(R.id.hospital_gallery_left);
		rightButton = (Button) findViewById(R.id.hospital_gallery_right);
	}

	@Override 
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (doctors == null) {
			System.exit(0);
		}
	}
	
	@Override
	protected void initData() {
		MyLog.i("cxm", "initData");
		try {
			bitmap_bg = BitmapFactory.decodeResource(getResources(), R.drawable.hospital_shixin);
			imageAdapter = new ImageAdapter(getApplicationContext(), bitmap_bg); // 实例化适配器
			// The placeholder is scaled, cut to rounded corners and turned gray by the adapter's
			// own helpers. This activity keeps the result and recycles it in onDestroy.
			default_loading = imageAdapter.getRoundedCornerGrayscaleBitmap(imageAdapter.resizeImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_loading)));
			imageAdapter.setDefault_loading(default_loading);
			
			position = getIntent().getIntExtra("position", 0);
			origin = getIntent().getIntExtra("origin", 3);
			if (origin == 1) {
				doctors = (ArrayList<Doctor>) CacheObject.getInance().get("doctors");
			}
			if (origin == 2) {
				doctors = (ArrayList<Doctor>)CacheObject.getInance().get("doctors_h");
			}
			imageAdapter.setData(doctors); // 设置适配器的数据源
			gallery.setAdapter(imageAdapter);

			// Selecting 0 while item 0 is already selected may not fire the gallery's selection
			// callback. So the first item is passed straight to the gallery's onItemSelected,
			// which updates the linked doctor layout.
			if (position == 0) {
				gallery.onItemSelected(null, (LinearLayout) findViewById(R.id.doctor_layout), position, 0);
			} else {
				gallery.setSelection(position); // 设置当前的图片位置
			}
			imageAdapter.setPos(position); // 设置当前图片位置
			if (doctors != null) {
				MyLog.i("cxm", "doctors != null--requestDoctorImages");
				requestDoctorImages(doctors);
			}
		} catch (Error e) {
			ToastAlone.show(context, "加载失败");
		}
		// This line needs the position extra to be a valid index into doctors; a larger value
		// would throw here.
		if (doctors != null && doctors.get(position) != null) {
			llTitle.setTitleName(doctors.get(position).getHospital_name());
		}
		if (doctors != null) {
			doctor_size.setText("共有专家" + doctors.size() + "位");
		}
		
		if (this.doctors != null) {
			checkHospital(doctors.get(position).getHospital_name());
		}
	}
	
	private void checkHospital(String hospital_name) {
		// Compares every doctor with the selected doctor's hospital name and stops at the first
		// one that differs. If the selected name is empty, flag stays true.
		for (Doctor doctor : doctors) {
			if (!TextUtils.isEmpty(hospital_name) && !hospital_name.equals(doctor.getHospital_name())) {
				flag = false;
				break;
			}
		}
	}
	
	/**
	 * 请求图片，加载缓存到CacheMap中
	 * 请求（pos-2）到（pos+2）的图片
	 * 缩放、切角、灰度化等操作
	 * @param doctors
	 */
	private void requestDoctorImages(ArrayList<Doctor> doctors) {
		// Loads at most five thumbnails, from position-2 to position+2, clamped to the list. For
		// example, position 1 of 10 gives start 0 and end 3, and position 8 of 10 gives start 6
		// and end 9. An empty list gives end -1, so nothing loads.
		int start, end;
		if (position - 2 <= 0) {
			start = 0;
		} else {
			start = position - 2;
		}
		if (position + 2 >= doctors.size() - 1) {
			end = doctors.size() - 1;
		} else {
			end = position + 2;
		}
		System.out.println("----start=" + start + ",end=" + end);
		for (int x = start; x <= end; x++) {
			System.out.println("----doctor.getThumb()=" + x);
			ImageLoader.getInstance().loadImage(doctors.get(x).getThumb(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
 				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String url, View view, Bitmap bitmap) {
					System.out.println("----url=" + url + ",bitmap=" + bitmap);
					if (bitmap != null) {
						Bitmap resizeImage = null;
						try {
							resizeImage = imageAdapter.resizeImage(bitmap);
							if (imageAdapter.getCacheMp().get(url) == null) {
								imageAdapter.getCacheMp().put(url, imageAdapter.getRoundedCornerBitmap(resizeImage));
							}						
							if (imageAdapter.getCacheMp2().get(url) == null) {
								imageAdapter.getCacheMp2().put(url, imageAdapter.getRoundedCornerGrayscaleBitmap(resizeImage));
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						imageAdapter.notifyDataSetChanged();
						// The resized bitmap is only an intermediate. It is recycled once both
						// cache entries have been built from it.
						if (resizeImage != null && !resizeImage.isRecycled()) {
							resizeImage.recycle();
						}
					} 
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isClick = true; 
	}
	
	@Override
	protected void setListener() {
		llTitle.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		
		detailsButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// When the gallery was opened from a hospital page and every doctor is from that
				// hospital, finishing returns to that page instead of stacking a copy of it.
				if (origin == 2 && flag) {
					finish();
				} else {
				
					if (isClick) {
						isClick = false;
						if (doctors != null) {
							// The doctor id comes from the gallery's current selection, not from
							// the start position.
							int doc_id = doctors.get(gallery.getSelectedItemPosition()).getDoc_id();
							Intent intent = new Intent(getApplicationContext(), HospitalDetailsActivity.class);
							intent.putExtra("doc_id", doc_id);
							intent.putExtra("flag", flag);
							startActivity(intent);
						}
					}
				
				}
			}
		});
		
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = gallery.getSelectedItemPosition();
				// The arrow stops at the first item: at selection 0 the decrement gives -1 and
				// nothing changes.
				if (--position >=0) {
					gallery.setSelection(position);
				}
			}
		});
		
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = gallery.getSelectedItemPosition();
				// The arrow stops at the last item: with 5 doctors and selection 4 the increment
				// gives 5, which fails the check.
				if (++position <= imageAdapter.getData().size() - 1) {
					gallery.setSelection(position);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageAdapter != null) {
			
			HashMap<String, Bitmap> colorCache = imageAdapter.getCacheMp();
			if (colorCache != null) {
				Iterator<String> it = colorCache.keySet().iterator();
				while (it.hasNext()) {
					Object key = it.next();
					Bitmap bitmap = colorCache.get(key);
					if (bitmap != null && !bitmap.isRecycled()) {
						LogUtil.i("cxm", "cacheMap--bitmap=" + bitmap);
						bitmap.recycle();
					} 
				}
				colorCache.clear();
			}
			
			HashMap<String, Bitmap> grayscaleCache = imageAdapter.getCacheMp2();
			if (grayscaleCache != null) {
				Iterator<String> ite = grayscaleCache.keySet().iterator();
				while (ite.hasNext()) {
					Object key = ite.next();
					Bitmap bitmap = grayscaleCache.get(key);
					if (bitmap != null && !bitmap.isRecycled()) {
						LogUtil.i("cxm", "cacheMp2--bitmap=" + bitmap);
						bitmap.recycle();
					} 
				}
				grayscaleCache.clear();
			}
		}
		
		if (bitmap_bg != null && !bitmap_bg.isRecycled()) {
			LogUtil.i("cxm", "bitmap_bg");
			bitmap_bg.recycle();
			bitmap_bg = null;
		}
		
		if (default_loading != null && !default_loading.isRecycled()) {
			LogUtil.i("cxm", "default_loading");
			default_loading.recycle();
			default_loading = null;
		}
		
		imageAdapter.images.clear();
	}
	
}
