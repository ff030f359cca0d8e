/*
 * Loads one hospital's details from the server by doctor id and fills the header, phone numbers, a
 * grid of featured departments and an HTML abstract. initData sends the request through
 * getHospitalRe. getInfoRequest parses the JSON with Gson and passes the Hospital to setData,
 * which calls getData to build the department rows. When there are featured departments, the
 * abstract's container is expanded only when the arrow is tapped or the abstract is touched, using
 * the shared params. Unless flag is set, the doctors button requests the hospital's doctor list
 * and opens DoctorDetailsActivity with origin 2.
 */
package com.bririvio.weisheng.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.Department;
import com.bririvio.weisheng.bean.Doctor;
import com.bririvio.weisheng.bean.Hospital;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * description 开诊医院详情
 */
public class HospitalDetailsActivity extends ItotemBaseActivity implements OnClickListener {
	private TitleLayout llTitle; // 详情标题布局
	private Button detailsButton; // 查看名医详情
	private LinearLayout layout; // 承载科室具体布局
	private ImageView hospital_title_imageView; //医院title图片
	private RelativeLayout relativeLayout_webView_content; //医院简介webView 所在布局
	private ImageView sImageView;//更多箭头。
	private TextView hospital_outpatient; // 有特色科室时显示的提示文字
	private TextView hospital_title; // 医院名称
	private TextView hospital_alias; // 曾用名
	private TextView hospital_address; // 地址
	private TextView hospital_tel; // 电话
	private String currentId; // 当前的医院id
	/**
	 * Defaults to false when the "flag" extra is missing, because initData passes the field's
	 * current value as the fallback.
	 */
	private boolean flag; // 从哪进入到该页面标识，主要是判断是否可以点击“查看开诊专家”转到别的页面
	private Hospital hospital; //医院对象
	private WebView hospital_content; // 医院简介
	private TextView hospital_tel2; //电话号码02
	/**
	 * Makes the layout listener in setData check the abstract's height only once, on the first
	 * layout pass after it is added.
	 */
	private boolean isLoad = false;
	/**
	 * Wrap-content params, created in setData. Applying them to the abstract's container lets it
	 * size to the whole abstract.
	 */
	private LinearLayout.LayoutParams params;
	
	@Override
	protected void initView() {
		setContentView(R.layout.hospital_details_2);
		llTitle = (TitleLayout) findViewById(R.id.llTitle);
		detailsButton = (Button) findViewById(R.id.find_doctor_details);
		layout = (LinearLayout) findViewById(R.id.hospital_details_bottom);
		hospital_title_imageView = (ImageView) findViewById(R.id.hospital_title_imageView);
		relativeLayout_webView_content = (RelativeLayout) findViewById(R.id.webView_content);
		sImageView = (ImageView) findViewById(R.id.hospital_sanjiao);
		
		hospital_content = (WebView) findViewById(R.id.hospital_content);
		WebSettings settings = hospital_content.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		hospital_outpatient = (TextView) findViewById(R.id.hospital_outpatient);
		hospital_title = (TextView) findViewById(R.id.hospital_title);
		hospital_alias = (TextView) findViewById(R.id.hospital_alias);
		hospital_address = (TextView) findViewById(R.id.hospital_address);
		hospital_tel = (TextView) findViewById(R.id.hospital_tel);
		hospital_tel2 = (TextView) findViewById(R.id.hospital_tel2);
		hospital_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 为字体添加下划线
		hospital_tel.getPaint().setAntiAlias(true); // 抗锯齿
		hospital_tel2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 为字体添加下划线
		hospital_tel2.getPaint().setAntiAlias(true); // 抗锯齿
	}
	
	/**
	 * The local flag hides the field of the same name; here it only marks a last, partly filled
	 * row. Each font_item row must hold at least four TextView children, since up to four are
	 * filled per row.
	 */
	private void getData() {
		boolean flag = false;
		LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.font_item, null);
		if (hospital != null && hospital.getFeature() != null && hospital.getFeature().size() > 0) {
			hospital_outpatient.setVisibility(View.VISIBLE);
			ArrayList<Department> depart = hospital.getFeature();
			// For example, 6 departments give a remainder of 2, so the row holding departments 5
			// and 6 is added at the last index. Its other two cells keep the layout's defaults.
			// With 8 departments, both rows are added by the check below, and the fresh row
			// inflated after the last one is never added.
			if (depart.size() % 4 != 0) {
				flag = true;
			}
			int j = 0;
			for (int x = 0; x < depart.size(); x++) {
				TextView textView = (TextView) child.getChildAt(j);
				textView.setText(depart.get(x).getTitle());
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.hospital_kouqiang));
				j++;
				// Every fourth department closes the current row, adds it to the layout and starts
				// a new one.
				if ((x + 1) % 4 == 0) {
					layout.addView(child);
					child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.font_item, null);
					j = 0;
				}
				if (flag && x == depart.size() - 1) {
					layout.addView(child);
				}
			}
		}
	}
	
	@Override
	protected void initData() {
		int doc_id = getIntent().getIntExtra("doc_id", 0);
		flag = getIntent().getBooleanExtra("flag", flag);
		// The request runs asynchronously; the views are filled later, in getInfoRequest's
		// reciveMessage.
		getHospitalRe(doc_id);
		llTitle.setLeft1ResId(R.drawable.jijiu_button_normal);
		llTitle.setRight1Show(false);
	}
	
	/**
	 * 获取医院数据
	 */
	private void getHospitalRe(int doc_id) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api", "get_hospital_infor");
		params.add(new BasicNameValuePair("doc_id", doc_id+""));
		new ReqJsonTask(getInfoRequest, this, true).execute(mp, params);
	}
	
	/** 获取医院详情的请求回调 */
	RequestInterface getInfoRequest = new RequestInterface() {
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("ysc", "requestURL="+requestURL);
			LogUtil.i("ysc", "result="+dataJSON);
			LogUtil.i("ysc", "flag="+flag);
			Gson gson = new Gson();
			Type cvbType = new TypeToken<BaseDataBean<Hospital>>(){}.getType(); 
			BaseDataBean<Hospital> result = null;
			try {
				result = gson.fromJson(dataJSON, cvbType);	
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			} else {
				@SuppressWarnings("unchecked")
				BaseDataBean<Hospital> jr = (BaseDataBean<Hospital>)result;
				hospital = jr.getData();
				if (hospital != null) {
					LogUtil.i("ysc", "hospital="+hospital);
					setData();
				}
			}
		}
		
		@Override
		public void appearException(Exception e, String exception, String flag) {
		
		}
	};
	
	private void setData() {
		llTitle.setTitleName(hospital.getTitle());
		hospital_title.setText(hospital.getTitle()); //设置医院名称
		hospital_alias.setText(hospital.getAlias()); //设置医院曾用名
		hospital_address.setText(hospital.getAddress()); //设置医院地址
		
		imageLoader.displayImage(hospital.getThumb(),hospital_title_imageView);
		
		String tel = hospital.getTel();
		// Only a value longer than 15 characters is split, on runs of whitespace. For example, two
		// 12-character numbers joined by one space (25 characters) fill both fields. Any third
		// part is dropped, and a single part hides the second field.
		if (!TextUtils.isEmpty(tel) && tel.trim().length() > 15) {
			String[] tels = tel.trim().split("\\s{1,}"); 
			LogUtil.e("tels = "+tels.toString());
			hospital_tel.setText(tels[0]);
			if (tels.length > 1) {
				hospital_tel2.setText(tels[1]);
			} else {
				hospital_tel2.setVisibility(View.GONE);
			}
		} else {
			hospital_tel.setText(tel);
			hospital_tel2.setVisibility(View.GONE);
		}
		// The hospital id needed later by the doctor-list request; while it is empty, the doctors
		// button does nothing.
		currentId = hospital.getHid(); //设置当前id
		getData(); //获取查看开诊专家底下的信息
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		if (!TextUtils.isEmpty(hospital.getAbstracts())) {
			hospital_content.loadDataWithBaseURL("", hospital.getAbstracts(), "text/html", "utf-8", "");
			
			// With featured departments the abstract starts collapsed and the arrow offers to
			// expand it. Without them, the container is expanded at once.
			if (hospital.getFeature() != null && hospital.getFeature().size() > 0) {
				// Right after loadDataWithBaseURL the view may not be laid out yet, so the height
				// is also checked again in the layout listener below.
				if (hospital_content.getHeight() > 90) {
					sImageView.setVisibility(View.VISIBLE);
				}
				LogUtil.e("cxm", "hospital_content.getHeight()=" + hospital_content.getHeight());
				hospital_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!isLoad) {
							if (hospital_content.getHeight() > 90 ){
								sImageView.setVisibility(View.VISIBLE);
							}
							isLoad = true;
						}
					}
				});				
			} else {
				relativeLayout_webView_content.setLayoutParams(params);
			}			
		} else {
			// Without an abstract a fixed placeholder text is shown, and the arrow stays hidden.
			hospital_content.loadDataWithBaseURL("", "暂无简介", "text/html", "utf-8", "");
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
				// True when the caller's gallery holds only this hospital's doctors, so closing
				// this screen returns to it.
				if (flag) {
					finish();
				} else {
					if (!TextUtils.isEmpty(currentId)) {
						getEquipmentOrHospitalRe(0);
					}
				}
			}
		});
		
		sImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// params is created only in setData, which runs only once hospital is set, so this
				// check keeps a null params from being applied.
				if (hospital != null) {
					relativeLayout_webView_content.setLayoutParams(params);
				}
				sImageView.setVisibility(View.GONE);
			}
		});
		
		hospital_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch on a collapsed abstract expands it and hides the arrow.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (sImageView.getVisibility() == View.VISIBLE) {
						relativeLayout_webView_content.setLayoutParams(params);
						sImageView.setVisibility(View.GONE);
					}
				}
				// Returning false leaves the event to the WebView, so it still scrolls and reacts
				// to taps.
				return false;
			}
		});
		
		relativeLayout_webView_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hospital != null) {
					relativeLayout_webView_content.setLayoutParams(params);
				}
				sImageView.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 获取医院的专家列表
	 */
	private void getEquipmentOrHospitalRe(int start) {
		// Requests only the first page, at offset 0, of type "2" doctors for currentId.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api", "doctor_list");
		params.add(new BasicNameValuePair("start", start+""));
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("hospitalid",currentId));
		ReqJsonTask reqTask = new ReqJsonTask(getInfoRequest1, this, true);
		reqTask.execute(mp, params);
	}
	
	/**
	 * 获取医院专家列表的请求回调
	 */
	RequestInterface getInfoRequest1 = new RequestInterface() {
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("ysc", "requestURL="+requestURL);
			LogUtil.i("ysc", "result="+dataJSON);
			LogUtil.i("ysc", "flag="+flag);
			Gson gson = new Gson();
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<Doctor>>>(){}.getType(); 
			BaseDataBean<BaseListDataBean<Doctor>> result = null;
			try {
				result = gson.fromJson(dataJSON, cvbType);	
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<BaseListDataBean<Doctor>> jr = (BaseDataBean<BaseListDataBean<Doctor>>)result;
				BaseListDataBean<Doctor> dataList = jr.getData();
				// A reply with no data object counts the same as an empty list.
				ArrayList<Doctor> doctors = dataList == null ? null : dataList.getList();
				if (doctors != null && doctors.size() > 0) {
					Intent intent = new Intent(getApplicationContext(), DoctorDetailsActivity.class);
					intent.putExtra("position", 0);
					intent.putExtra("origin", 2);
					// The list must be cached under "doctors_h" before the start, because origin 2
					// makes DoctorDetailsActivity read it from there. An empty list, or a reply
					// without data, opens nothing.
					CacheObject.getInance().put("doctors_h", doctors);
					startActivity(intent);
				}
			}
		}
		
		@Override
		public void appearException(Exception e, String exception, String flag) {
		
		}
	};
}
