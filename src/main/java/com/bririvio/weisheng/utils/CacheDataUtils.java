/*
 * Fetches paged hospital, department and town lists from the server and stores each non-empty page
 * in the local database, then asks the owning fragment to show a dialog keyed by the list kind.
 * getHospitalsOrMedicines picks the endpoint from a kind code and starts a ReqJsonTask with one of
 * three callback objects. In each callback, receiveData turns the JSON reply into a typed
 * BaseDataBean wrapper with Gson, and reciveMessage unwraps the list, writes it through DBUtil and
 * calls showDialog with its own kind constant. The fragment given to the constructor supplies the
 * Activity used both as the request context and for the database writes.
 */
package com.bririvio.weisheng.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.bean.AreaBean;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.Hospital;
import com.bririvio.weisheng.bean.MedicineData;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.db.DBUtil;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CacheDataUtils {

	/**
	 * Kind codes accepted by getHospitalsOrMedicines. The callbacks also pass them to the
	 * fragment's createShowDialog, which tells it which list was just stored.
	 */
	private static final int HOSPITALS = 1;
	private static final int MEDICINES = 2;
	private static final int AREA = 3;
	/**
	 * Holds the kind of the latest request. The callbacks pass their own fixed constant to
	 * showDialog rather than reading this field.
	 */
	private int hospitalOrMedicine = HOSPITALS;
	private ItotemBaseFragment itotemBaseFragment;
	
	public CacheDataUtils(ItotemBaseFragment itotemBaseFragment) {
		this.itotemBaseFragment = itotemBaseFragment;
	}
	
	/**
	 * Starts one asynchronous request for a page of the chosen list and returns at once, with the
	 * reply handled later by the matching callback. start is the row offset, sent as a decimal
	 * string. Hospital and department pages ask for 10 rows, so a caller pages with start 0, 10,
	 * 20 and so on. Any code other than 1, 2 or 3 sends nothing.
	 */
	public void getHospitalsOrMedicines(int start , int hospitalOrMedicine){
		this.hospitalOrMedicine = hospitalOrMedicine;
		
		switch (hospitalOrMedicine) {
		case HOSPITALS: {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			ParamThree mp = new ParamThree("health", "api", "hospital_list");
			params.add(new BasicNameValuePair("limit", "10"));
			params.add(new BasicNameValuePair("start", start+""));
			// execute receives the module/controller/action triple and the query parameters, and
			// getInfoRequest1 handles the reply.
			new ReqJsonTask(getInfoRequest1,
					itotemBaseFragment.getActivity(), false).execute(mp, params);
		}
			break;

		case MEDICINES: {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The MEDICINES kind is served by the department_list action and stored with
			// DBUtil.addMedicines.
			ParamThree mp = new ParamThree("health", "api", "department_list");
			params.add(new BasicNameValuePair("limit", "10"));
			params.add(new BasicNameValuePair("start",start+""));
			new ReqJsonTask(getInfoRequest2,
					itotemBaseFragment.getActivity(), false).execute(mp, params);
		}
			break;
			// The town request sends only the offset, with no limit parameter.
			case AREA:{
				LogUtil.e("PDSe getHospitalsOrMedicines case area");
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				ParamThree mp = new ParamThree("health","api","town_list");
				params.add(new BasicNameValuePair("start",start+""));
				new ReqJsonTask(getInfoRequest3,
						itotemBaseFragment.getActivity(),false).execute(mp,params);

			}
			break;
		default:
			break;
		}
	}
	/*添加到数据库中*/
	RequestInterface getInfoRequest1 = new RequestInterface() {
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("cxm", "requestURL="+ requestURL);
			LogUtil.i("cxm", "result=" + dataJSON);
			LogUtil.i("cxm", "flag=" + flag);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<Hospital>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<Hospital>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

		public void reciveMessage(String requestURL, Object jsonResult, String flag) {
			if (jsonResult == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<BaseListDataBean<Hospital>> jr = (BaseDataBean<BaseListDataBean<Hospital>>) jsonResult;
				BaseListDataBean<Hospital> dataList = jr.getData();
				// A reply with no data block, or with a null or empty list, skips both the
				// database write and the dialog.
				ArrayList<Hospital> list = dataList == null ? null : dataList.getList();
				if (list != null && list.size() > 0) {
					//请求成功，添加至数据库
					DBUtil.addHospitals(itotemBaseFragment.getActivity(), list);
					// The dialog is requested only after the rows have been handed to DBUtil.
					showDialog(HOSPITALS);

				}
			}
		}
		public void appearException(Exception e, String exception, String flag) {
		  }
	};
	
	/**
	 * Same flow as getInfoRequest1, but for department_list replies parsed into MedicineData rows.
	 */
	RequestInterface getInfoRequest2 = new RequestInterface() {
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("ysc", "requestURL="+ requestURL);
			LogUtil.i("ysc", "result=" + dataJSON);
			LogUtil.i("ysc", "flag=" + flag);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<MedicineData>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<MedicineData>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

		public void reciveMessage(String requestURL, Object jsonResult, String flag) {
			if (jsonResult == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<BaseListDataBean<MedicineData>> jr = (BaseDataBean<BaseListDataBean<MedicineData>>) jsonResult;
				BaseListDataBean<MedicineData> dataList = jr.getData();
				ArrayList<MedicineData> list = dataList == null ? null : dataList.getList();
				if (list != null && list.size() > 0) {
					//请求成功，添加至数据库
					DBUtil.addMedicines(itotemBaseFragment.getActivity(), list);
					showDialog(MEDICINES);

				}
			}
		}
		public void appearException(Exception e, String exception, String flag) {
		}
	};

	/**
	 * Same flow for town_list replies, parsed into AreaBean rows and stored with
	 * DBUtil.addAreaList.
	 */
	RequestInterface getInfoRequest3 = new RequestInterface() {
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.e("PDSe getInfoRequest3 json = " + dataJSON );
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<AreaBean>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<AreaBean>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		public void reciveMessage(String requestURL, Object jsonResult, String flag) {
			if (jsonResult == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<BaseListDataBean<AreaBean>> jr = (BaseDataBean<BaseListDataBean<AreaBean>>) jsonResult;
				BaseListDataBean<AreaBean> dataList = jr.getData();
				ArrayList<AreaBean> list = dataList == null ? null : dataList.getList();
				if (list != null && list.size() > 0) {
					//请求成功，添加至数据库
					DBUtil.addAreaList(itotemBaseFragment.getActivity(), list);
					showDialog(AREA);
				}
			}
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};

	/**
	 * Forwards the kind code to the fragment, which decides what dialog to show.
	 */
	private void showDialog(int id){
		itotemBaseFragment.createShowDialog(id);
	}
}
