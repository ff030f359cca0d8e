/*
 * Bound Android service that downloads reference data into the local database and configures
 * location updates. onCreate stores the service in the static instance, creates a LocalBinder and
 * takes the location client and vibrator from the application. getHospitalsOrMedicines picks one
 * of three paged JSON requests by flag and runs it through ReqJsonTask. Each RequestInterface
 * parses the reply with Gson in receiveData, then writes the list through DBUtil in reciveMessage.
 * startLocation depends on onCreate having run, because it configures the client obtained there.
 */
package com.bririvio.weisheng.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.WeiShengApplication;
import com.bririvio.weisheng.bean.AreaBean;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.Hospital;
import com.bririvio.weisheng.bean.MedicineData;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.db.DBUtil;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 本地服务
 *
 */
public class PerpareDataService extends Service {
	/**
	 * Used as the scan span in setLocationOption.
	 */
	private static final int mLocationUpdateMinTime = 300000; // 5分钟更新一次
	/**
	 * Set in onCreate; gives static access to the service without binding.
	 */
	public static PerpareDataService instance;
	public Binder binder;
	private Context mContext;
	private Vibrator mVibrator = null;
	private LocationClient mLocClient;

	/**
	 * Applies the options first, so the client starts with GPS off, gcj02 coordinates, full
	 * address data and the periodic scan span; mLocClient is null until onCreate.
	 */
	public void startLocation() {
		setLocationOption();
		mLocClient.start();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("gcj02");
		option.setAddrType("all");
		option.setScanSpan(mLocationUpdateMinTime);
		mLocClient.setLocOption(option);
	}

	/**
	 * Flags for getHospitalsOrMedicines, each selecting the endpoint and callback of one request.
	 */
	private static final int HOSPITALS = 1;
	private static final int MEDICINES = 2;
	private static final int AREA = 3;
	private int hospitalOrMedicine = HOSPITALS;

	/**
	 * 获取区域信息
	 */
	RequestInterface getInfoRequest3 = new RequestInterface() {

		// Malformed JSON is logged and yields null, which reciveMessage treats as no data; the
		// anonymous TypeToken keeps the full generic type so Gson builds AreaBean elements instead
		// of maps.
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.e("PDSe getInfoRequest3 json = " + dataJSON);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<AreaBean>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<AreaBean>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException je) {
				je.printStackTrace();
			}

			return result;
		}

		// On success the area list is always written, even when empty, because a null list is
		// swapped for an empty one.
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<BaseListDataBean<AreaBean>> jr = (BaseDataBean<BaseListDataBean<AreaBean>>) result;
				BaseListDataBean<AreaBean> dataList = jr.getData();
				ArrayList<AreaBean> area = dataList.getList();
				if (area == null)
					area = new ArrayList<AreaBean>();

				DBUtil.addAreaList(mContext, area);
			}

		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
			// Writes an empty area table only when the database holds no areas, so areas already
			// stored stay untouched after a failed refresh.
			if (DBUtil.getAreas(mContext).size() == 0) {
				ArrayList<AreaBean> area = new ArrayList<AreaBean>();
				DBUtil.addAreaList(mContext, area); // 预先准备一个空的Area数据表，当联网获取数据失败时，用此空表替代
			}
		}

	};

	/**
	 * 获取部分医院信息，并保存到数据库
	 */
	RequestInterface getInfoRequest1 = new RequestInterface() {

		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("cxm", "requestURL=" + requestURL);
			LogUtil.i("cxm", "result=" + dataJSON);
			LogUtil.i("cxm", "flag=" + flag);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<Hospital>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<Hospital>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException je) {
				je.printStackTrace();
			}

			return result;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<BaseListDataBean<Hospital>> jr = (BaseDataBean<BaseListDataBean<Hospital>>) result;
				BaseListDataBean<Hospital> dataList = jr.getData();
				ArrayList<Hospital> list = dataList.getList();
				// Unlike areas, an empty or missing hospital list skips the database write.
				if (list != null && list.size() > 0) {
					DBUtil.addHospitals(mContext, list);
				}
			}

		}

		// Hospital request failures leave the database unchanged.
		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};

	/**
	 * 获取部分科室信息，并保存到数据库
	 */
	RequestInterface getInfoRequest2 = new RequestInterface() {

		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("ysc", "requestURL=" + requestURL);
			LogUtil.i("ysc", "result=" + dataJSON);
			LogUtil.i("ysc", "flag=" + flag);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<MedicineData>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<MedicineData>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException je) {
				je.printStackTrace();
			}
			return result;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<BaseListDataBean<MedicineData>> jr = (BaseDataBean<BaseListDataBean<MedicineData>>) result;
				BaseListDataBean<MedicineData> dataList = jr.getData();
				ArrayList<MedicineData> medicine = dataList.getList();
				// Departments follow the hospital rule: only a non-empty list is written.
				if (medicine != null && medicine.size() > 0) {
					DBUtil.addMedicines(mContext, medicine);
				}
			}

		}

		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};

	/**
	 * Example: start 20 with HOSPITALS requests hospital_list with limit 10 and start 20, the
	 * third page of ten. AREA sends only start with no limit, and a flag outside the three
	 * constants sends nothing.
	 */
	public void getHospitalsOrMedicines(int start, int flag) {
		hospitalOrMedicine = flag;
		switch (flag) {
		case HOSPITALS:
			ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();
			ParamThree mp1 = new ParamThree("health", "api", "hospital_list");
			params1.add(new BasicNameValuePair("limit", "10")); // 一次最多获取10个医院
			params1.add(new BasicNameValuePair("start", start + ""));
			new ReqJsonTask(getInfoRequest1, mContext, false).execute(mp1, params1);
			break;
		case MEDICINES:
			ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
			ParamThree mp2 = new ParamThree("health", "api", "department_list");
			params2.add(new BasicNameValuePair("limit", "10")); // 一次最多获取10个科室
			params2.add(new BasicNameValuePair("start", start + ""));
			new ReqJsonTask(getInfoRequest2, mContext, false).execute(mp2, params2);
			break;
		case AREA:
			LogUtil.e("PDSe getHospitalsOrMedicines case area");
			ArrayList<NameValuePair> params3 = new ArrayList<NameValuePair>();
			ParamThree mp3 = new ParamThree("health", "api", "town_list");
			params3.add(new BasicNameValuePair("start", start + ""));
			new ReqJsonTask(getInfoRequest3, mContext, false).execute(mp3, params3);
			break;
		}

	}

	/**
	 * Lets a client that binds from the same process call this service object directly.
	 */
	public class LocalBinder extends Binder {
		public PerpareDataService getService() {
			return PerpareDataService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		instance = this;
		binder = new LocalBinder();
		// Casts the application to WeiShengApplication, so the service must run under that
		// application class; the location client is taken from there, not created here.
		mLocClient = ((WeiShengApplication) getApplication()).mLocationClient;
		// The vibrator is fetched here and also stored on the application object.
		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		((WeiShengApplication) getApplication()).mVibrator = mVibrator;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * stopSelf ends a started service, but Android keeps it alive while clients are still bound.
	 */
	public void doStop() {
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
