/*
 * Shows a hospital's details taken from the serialized HospitalInfoBean in the "bean" intent
 * extra: its title, thumbnail, alias, address, one or two phone numbers, and an HTML abstract in a
 * WebView. Tapping tvCKZJ sends a doctor-list query for this hospital through ReqJsonTask.
 * getInfoRequest1 parses the JSON reply with Gson into a typed bean. If the reply holds a
 * non-empty list, the list is stored in CacheObject under "doctors_h" and DoctorDetailsActivity
 * opens at position 0; otherwise a toast is shown.
 */
package com.bririvio.weisheng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.Doctor;
import com.bririvio.weisheng.bean.HospitalInfoBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.TitleLayout;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSHospitalInfoActivity extends ItotemBaseActivity {

	private WebSettings mWebSettings;
	
	private ImageView imavPic;
	private TextView tvName, tvJianJie, tvAddress, tvTel1, tvTel2, tvCKZJ;
	private WebView wvAbstracts;

	/**
	 * Hospital record read in onCreate; initData fills every view from it, and
	 * getEquipmentOrHospitalRe sends its getHid() as hospitalid.
	 */
	HospitalInfoBean bean;
	private TitleLayout llTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 未做数据有效性处理，默认存在
		bean = (HospitalInfoBean) getIntent().getSerializableExtra("bean");
		LogUtil.e("WSHospitalInfoActivity");
		LogUtil.e("bean = " + bean.toString());
		setContentView(R.layout.ws_hospital_info);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		llTitle = (TitleLayout) findViewById(R.id.llTitle);
		
		imavPic = (ImageView) findViewById(R.id.imavPic);
		tvName = (TextView) findViewById(R.id.tvName);
		tvJianJie = (TextView) findViewById(R.id.tvJianJie);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvTel1 = (TextView) findViewById(R.id.tvTel1);
		tvTel2 = (TextView) findViewById(R.id.tvTel2);
		tvCKZJ = (TextView) findViewById(R.id.tvCKZJ);
		wvAbstracts = (WebView) findViewById(R.id.wvAbstracts);
	}

	@Override
	protected void initData() {
		llTitle.setTitleName(bean.getTitle());
		llTitle.setRight1Show(false);
		llTitle.setLeft1ResId(R.drawable.jijiu_button_normal);
		
		imageLoader.displayImage(bean.getThumb(), imavPic);
		// This call loads the same thumbnail again, with a listener: when a bitmap arrives it
		// fades in over 500 ms and is set on the view, and a null bitmap leaves the view as it
		// was.
		imageLoader.displayImage(bean.getThumb(), imavPic,new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					FadeInBitmapDisplayer.animate(imageView, 500);
					imageView.setImageBitmap(loadedImage);
				}
			}
		});
		
		tvName.setText(bean.getTitle());
		tvJianJie.setText(bean.getAlias());
		tvAddress.setText(bean.getAddress());
		
		// 电话较长时按空白拆分为两个号码
		if (bean.getTel().trim().length() > 15) {
			String[] tels = bean.getTel().trim().split("\\s{1,}");
			LogUtil.e("tels = " + tels.toString());
			tvTel1.setText(tels[0]);
			if (tels.length > 1) {
				tvTel2.setText(tels[1]);
			} else {
				tvTel2.setVisibility(View.GONE);
			}
		} else {
			// Values of 15 characters or fewer go unchanged into the first view.
			tvTel1.setText(bean.getTel());
			tvTel2.setVisibility(View.GONE);
		}

		mWebSettings = wvAbstracts.getSettings();
		wvAbstracts.getSettings().setJavaScriptEnabled(true);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// TextUtils.isEmpty is true for both null and "", so either case shows the fallback text
		// instead of a blank page.
		if (!TextUtils.isEmpty(bean.getAbstracts())) {
			wvAbstracts.loadDataWithBaseURL("", bean.getAbstracts(), "text/html", "utf-8", "");
		} else {
			wvAbstracts.loadDataWithBaseURL("", "暂无简介", "text/html", "utf-8", "");
		}
	}

	@Override
	protected void setListener() {
		tvCKZJ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Always asks for the list from offset 0, and this is the only call in the
				// activity.
				getEquipmentOrHospitalRe(0);
			}
		});
		
		llTitle.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WSHospitalInfoActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取该医院的专家列表
	 * 
	 * @param start 
	 */
	private void getEquipmentOrHospitalRe(int start) {
		// The ParamThree triple selects the doctor_list endpoint, type "2" is a fixed value, and
		// hospitalid limits the query to this hospital.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api", "doctor_list");

		params.add(new BasicNameValuePair("start", start + ""));
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("hospitalid", bean.getHid()));

		ReqJsonTask task = new ReqJsonTask(getInfoRequest1, this, true);
		task.execute(mp, params);
	}

	// 更多的知名专家专家
	RequestInterface getInfoRequest1 = new RequestInterface() {

		@SuppressWarnings("unchecked")
		@Override
		public Object receiveData(String requestURL, String result, String flag) {
			LogUtil.i("ysc", "requestURL=" + requestURL);
			LogUtil.i("ysc", "result=" + result);
			LogUtil.i("ysc", "flag=" + flag);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<Doctor>> jr = null;
			// Generic type arguments are erased at runtime, so Gson needs this TypeToken to build
			// the nested BaseDataBean, BaseListDataBean and Doctor types.
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<Doctor>>>() {
			}.getType();
			try {
				jr = gson.fromJson(result, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return jr;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<BaseListDataBean<Doctor>> jr = (BaseDataBean<BaseListDataBean<Doctor>>) result;
				BaseListDataBean<Doctor> dataList = jr.getData();
				ArrayList<Doctor> doctors = dataList == null ? null : dataList.getList();

				if (doctors != null && doctors.size() > 0) {
					// The doctor list is passed through CacheObject under "doctors_h", not in the
					// intent; the intent carries only position 0 and origin 2.
					Intent intent = new Intent(getApplicationContext(), DoctorDetailsActivity.class);
					intent.putExtra("position", 0);
					intent.putExtra("origin", 2);
					CacheObject.getInance().put("doctors_h", doctors);
					startActivity(intent);
				} else {
					// A reply without data, or a null or empty list, shows this toast and opens
					// nothing.
					ToastAlone.show(WSHospitalInfoActivity.this, "暂时没有您需要的专家信息");
				}
			}
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
	};

}
