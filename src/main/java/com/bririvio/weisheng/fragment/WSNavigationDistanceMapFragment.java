/*
 * Shows hospitals on a Baidu map as markers, with the user's position as a location layer, inside
 * WSNavigationFragment. The markers come from the hospital list cached under the key "dt". A
 * keyword search sends a request, and its JSON reply replaces that cache, refreshes the list
 * through the parent and redraws the markers with refureMapMarker. Tapping a marker shows a bubble
 * with the name, address and distance, and tapping the bubble opens WSHospitalInfoActivity.
 * Location fixes only begin once the locate button starts the client, and onDestroy stops them.
 */
package com.bririvio.weisheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.WSHospitalInfoActivity;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.HospitalInfoBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.bririvio.weisheng.utils.ToastAlone;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSNavigationDistanceMapFragment extends Fragment {
	private Button btnMapLocate;
	private EditText etSearchContent;
	private ParamThree mpSearch;
	private TextView tvAddress;
	private TextView tvFlag;
	
	/**
	 * Registered with mLocClient in initData, so every fix the client delivers arrives here.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationData locData = null;
	MyLocationOverlay myLocationOverlay = null;
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	private MapView mMapView = null;
	private MapController mMapController = null;

	/**
	 * Holds the last parsed search reply and is overwritten by each new response.
	 */
	private BaseDataBean<BaseListDataBean<HospitalInfoBean>> baseDataForAsyncTask = null;
	
	/**
	 * receiveData hands back the raw JSON. reciveMessage parses it, caches the list, refreshes the
	 * sibling list fragment, records the total and redraws the markers. A null result is ignored, and
	 * a result of "0" only shows its error_msg.
	 */
	private RequestInterface setDataRequest = new RequestInterface() {
		@Override
		public Object receiveData(String requestURL, String dataJSON,
				String flag) {
			LogUtil.e("WSNDLFr setDataRequest json = "
					+ dataJSON.trim());
			// Returns the raw string unchanged, so all parsing happens in reciveMessage.
			return dataJSON;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result != null) {
				String json = (String) result;
				Gson gson = new Gson();
				Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<HospitalInfoBean>>>() {
				}.getType();
				
				try {
					baseDataForAsyncTask = gson.fromJson(json, cvbType);
					// A result of "0" returns before the cache is touched, so the previous markers
					// and list stay as they were.
					if("0".equals(baseDataForAsyncTask.getResult())){
						ToastAlone.show(getActivity(), baseDataForAsyncTask.getError_msg());
						return;
					}
					// This must be written before refureMapMarker below, because that method reads
					// its markers from "dt".
					CacheObject.getInance().put("dt", baseDataForAsyncTask.getData().getList());
					
					// The cast relies on this fragment being a child of WSNavigationFragment,
					// which is how that class adds it.
					WSNavigationFragment navFragment = (WSNavigationFragment)WSNavigationDistanceMapFragment.this.getParentFragment();	
					navFragment.changeListData();
					// The total arrives as a string, and an empty or null value counts as 0; for
					// example "23" sets 23.
					String tot = baseDataForAsyncTask.getData().getTotal();
					if(!TextUtils.isEmpty(tot)){
					WSNavigationDistanceListFragment.total = Integer.parseInt(tot);
					}else{
						WSNavigationDistanceListFragment.total = 0;
					}
					
					if(baseDataForAsyncTask.getData().getList().size() == 0){
						ToastAlone.show(getActivity(), R.string.map_no_data);
					}
					
					refureMapMarker();
				} catch (JsonSyntaxException e) {
					
					// Malformed JSON only shows the error toast, and the cache and markers keep
					// their previous content.
					ToastAlone.show(getActivity(), R.string.return_json_data_error);
					e.printStackTrace();
				}
			}
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
	};
	
	/**
	 * Set by the locate button, and by refureMapMarker when no hospitals are cached. The listener
	 * only animates to a fix while this is true, and clears it once it has.
	 */
	private boolean isClickDiWei = false;

	@Override
	public void onAttach(Activity activity) {
		LogUtil.e("MAP onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		LogUtil.e("MAP onDetach");
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e("MAP onCreateView");
		View view = inflater.inflate(R.layout.fr_ws_navigation_distance_map,
				null, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.e("MAP onActivityCreated");

		// initView has to run first, because initData and setListener use the views it looks up.
		initView();
		initData();

		setListener();

		super.onActivityCreated(savedInstanceState);
	}

	protected void initView() {
		etSearchContent = (EditText) getView().findViewById(R.id.edit_search);
		tvAddress = (TextView) getView().findViewById(R.id.tvAddress);
		btnMapLocate = (Button) getView().findViewById(R.id.btnMapLocate);
		mMapView = (MapView) getView().findViewById(R.id.bmapView);
		tvFlag = (TextView) getView().findViewById(R.id.tvFlag);
		// Stays visible until the first refureMapMarker call hides it.
		tvFlag.setVisibility(View.VISIBLE);
	}
	protected SharedPreferencesUtil spUtil;
	protected void initData() {
		mOverlay = null;
		// Must be assigned before the delayed refureMapMarker below, which reads the current
		// street from it.
		spUtil =SharedPreferencesUtil.getinstance(getActivity());
		
		mMapController = mMapView.getController();
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		mMapController.setZoom(15.5f);

		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 5000 ms scan span the client keeps delivering fixes after it starts, not just
		// one.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		
		// The overlay and the listener share locData; the listener writes each fix into that same
		// object.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		mMapView.refresh();
		
		mpSearch = new ParamThree("health", "api",
				"search_hospital");
		etSearchContent.clearFocus();
		
		// The Handler is created on the main thread. After 300 ms it draws markers from whatever
		// list is already cached, so the map opens showing the list's current results.
		new Handler(){  
		}.postDelayed(new Runnable(){  
			@Override
			public void run() {
				refureMapMarker();
				
			}
		}, 300L);
		
		
	}

	private void searchContentToRefush(String content) {
		// Sets a static flag on the list fragment, which is shared with that class.
		WSNavigationDistanceListFragment.isSearch = true;
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Asks for the first page of ten results (start 0, limit 10).
		params.add(new BasicNameValuePair("limit", "10"));
		params.add(new BasicNameValuePair("type", WSNavigationDistanceListFragment.type.toString()));
		params.add(new BasicNameValuePair("start", "0"));
		
		// The position comes from the stored preferences, not from the fixes this fragment
		// receives.
		params.add(new BasicNameValuePair("longitude", SharedPreferencesUtil.getinstance(getActivity()).getLocationLng()));
		params.add(new BasicNameValuePair("latitude", SharedPreferencesUtil.getinstance(getActivity()).getLocationLat()));
		
		params.add(new BasicNameValuePair("distance", "10000000000000000"));
		// type and townid are the list fragment's statics, so a search uses the same filters as
		// the list.
		params.add(new BasicNameValuePair("townid", WSNavigationDistanceListFragment.townid));
		params.add(new BasicNameValuePair("key", content));
		try {
			// The reply is delivered to setDataRequest; an exception while launching the task is
			// only printed.
			new ReqJsonTask(setDataRequest, getActivity(), true).execute(
					mpSearch, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 定位SDK
	LocationClient mLocClient;

	public void requestLocClick() {
		// The client is started here rather than in initData, so no fixes arrive before the first
		// press.
		mLocClient.start();// 定位SDK
		// isRequest is set before requestLocation so the fix that follows counts as a manual
		// request.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(getActivity(), "正在定位……", Toast.LENGTH_SHORT).show();
	}

	// 定位监听函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and leaves every flag unchanged.
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc) {
				// 移动地图到定位点
				if(isClickDiWei){
					LogUtil.i("cxm", "animationTo--dingwei");
					// Fixes are requested as bd09ll, so unlike hospital points they skip
					// getTruePoint. Degrees become micro-degrees, e.g. 39.9 → 39900000.
					mMapController.animateTo(new GeoPoint(
							(int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)));
					// Cleared so that later periodic fixes do not pull the map away from where the
					// user panned.
					isClickDiWei = false;
				}
				// isRequest is reset even when no animation happened.
				isRequest = false;
			}
			// After the first non-null fix, only a manual request can move the map.
			isFirstLoc = false;
		}

	}
	
	public void clearOverlay(){
		// mOverlay is null until initOverlay runs, and initData resets it to null.
		if(mOverlay != null)
		mOverlay.removeAll();
		if ( mMapView != null ) mMapView.refresh();
	}
	
	protected void setListener() {
		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				String searchContent = etSearchContent.getText().toString();
				// An empty query shows a toast and sends nothing; returning true consumes the
				// editor action in both cases.
				if (TextUtils.isEmpty(searchContent)) {
					ToastAlone.show(getActivity(),R.string.pleast_input_not_null);
				} else {
					searchContentToRefush(searchContent);

				}
				return true;
			}
		});
		btnMapLocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before requestLocClick so the resulting fix animates the map to the user.
				isClickDiWei = true;
				requestLocClick();
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		LogUtil.e("MAP onDestroyView");
		super.onDestroyView();
		
	}
	@Override
	public void onDestroy() {
		LogUtil.e("MAP onDestroy");
		// The client polls until stopped, and its fixes would reach the destroyed map view.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		try {
			// Wrapped so that a failure here still lets super.onDestroy run.
			mMapView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	
	public void refureMapMarker(){
		tvFlag.setVisibility(View.GONE);
		// The old bubble and markers are removed before the cache is read, so an empty cache
		// leaves a blank map.
		cleanView();
		clearOverlay();
		 tvAddress.setText(spUtil.getCurrentStress());
		ArrayList<HospitalInfoBean> list = (ArrayList<HospitalInfoBean>)CacheObject.getInance().get("dt");
		if(list == null || list.size() == 0){
			// With no hospitals, nothing is drawn and the next qualifying fix centres the map on
			// the user.
			isClickDiWei = true;
		}else{
			initOverlay(list);
		}
		
	}
	TextView tvTitle ;
	TextView tvTaddress ;
	TextView tvDis ;
	
	/**
	 * 标注覆盖物
	 * 
	 * @param list
	 */
	public void initOverlay(final ArrayList<HospitalInfoBean> list) {
		// The previous overlay is detached first so that repeated calls do not stack overlays.
		mMapView.getOverlays().remove(mOverlay);
		mOverlay = new MyOverlay(null, mMapView);
		if(list != null && list.size() != 0){
			// The first hospital is handled on its own so the map can be centred on it. The loop
			// skips index 0, so each hospital is added once and in list order, which lets onTap
			// map its index back to a list position.
			HospitalInfoBean hib = list.get(0);
			 // Latitude and longitude must be numeric strings, because Double.parseDouble throws
			 // on anything else.
			 GeoPoint firstPoint = new GeoPoint((int)(Double.parseDouble(hib.getLatitude())*1e6),(int)(Double.parseDouble(hib.getLongitude())*1e6));
			 firstPoint = getTruePoint(firstPoint);
			 OverlayItem firstItem = new OverlayItem(firstPoint, "覆盖物1", "");
			 LogUtil.i("cxm", "0" + "------" + hib.getLatitude() + "," + hib.getLongitude());
			 firstItem.setMarker(getResources().getDrawable(R.drawable.dps_sign));
			 mOverlay.addItem(firstItem);
			 mMapController.setCenter(firstPoint);
			 int leng = list.size();
			for(int i = 0 ;i < leng ;i++){
				if(i != 0){
				 LogUtil.i("cxm",i +"------" + list.get(i).getLatitude() + "," + list.get(i).getLongitude());
				 GeoPoint hospitalPoint = new GeoPoint((int)(Double.parseDouble(list.get(i).getLatitude())*1e6),(int)(Double.parseDouble(list.get(i).getLongitude())*1e6));
				 hospitalPoint = getTruePoint(hospitalPoint);
				 OverlayItem hospitalItem = new OverlayItem(hospitalPoint, "覆盖物1", "");
				 hospitalItem.setMarker(getResources().getDrawable(R.drawable.dps_sign));
				 mOverlay.addItem(hospitalItem);
				}
			}
		}
		
		mMapView.getOverlays().add(mOverlay);
		// 执行刷新后生效
		mMapView.refresh();
		// The bubble view is inflated again on every redraw, and onTap fills the three text views
		// found here.
		viewCache = getActivity().getLayoutInflater().inflate(
				R.layout.map_marker, null);
		 tvTitle = (TextView) viewCache.findViewById(R.id.tvTitle);
		 tvTaddress = (TextView) viewCache.findViewById(R.id.tvAddress);
		 tvDis = (TextView) viewCache.findViewById(R.id.tvDis);
	}
	
    private GeoPoint getTruePoint(GeoPoint poi){
    	// 将国测局gcj02坐标转换成百度坐标
		return CoordinateConvert.fromGcjToBaidu(poi);
	}
    
    /**
     * From 1000 m up, the distance is shown in km with one decimal, e.g. 1530 → 1.53 → "1.5km" and
     * 1000 → "1.0km". Below that it stays in metres, e.g. 850 → "850m".
     */
    private CharSequence getDistance(int meters){
    	double temp =Double.valueOf(meters);
		String s;
		if(meters >= 1000){
			double dd = temp / 1000;
			DecimalFormat df = new DecimalFormat("#.0");
			String s1 = df.format(dd);
			s = s1 + "km";
		}else{
			String s1 = String.valueOf(meters);
			s = s1 + "m";
		}
		return s;
    }
    
    private View viewCache = null;
	public class MyOverlay extends ItemizedOverlay {
		/**
		 * Passes no default marker, because each item sets its own marker in initOverlay.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(final int index) {
			// The list is read from the cache at tap time, and index equals its position in the
			// list.
			final ArrayList<HospitalInfoBean> list = (ArrayList<HospitalInfoBean>) CacheObject.getInance().get("dt");
			HospitalInfoBean bean = list.get(index);
			tvTitle.setText(bean.getTitle());
			tvTaddress.setText(bean.getAddress());
			
			if(!TextUtils.isEmpty(bean.getDistance())){
				// The distance is parsed as whole metres; an empty value leaves the text blank.
				int meters = Integer.parseInt(bean.getDistance());
				tvDis.setText(getDistance(meters));
			}else{
				tvDis.setText("");
			}
			GeoPoint pt = new GeoPoint((int)(Double.parseDouble(bean.getLatitude())*1e6),(int)(Double.parseDouble(bean.getLongitude())*1e6));
			pt = getTruePoint(pt);
			mMapController.animateTo(pt);

			// 更新气泡位置,并使之显示
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pt,
			0, -32, MapView.LayoutParams.BOTTOM_CENTER);
			
			mMapView.addView(viewCache, layoutParam);
			// The listener is replaced on each tap, so the bubble opens the hospital tapped last.
			viewCache.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HospitalInfoBean infoBean = list.get(index);
					startActivity(new Intent(getActivity(),
							WSHospitalInfoActivity.class).putExtra("bean",
							infoBean));
				}
			});
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// 消除气泡
			mMapView.removeView(viewCache);
			return false;

		}
		
	}
	
	public void cleanView() {
		// The null checks allow the parent to call this before this fragment has a map view or has
		// inflated a bubble.
		if (mMapView != null && viewCache != null)
			mMapView.removeView(viewCache);
	}
	private MyOverlay mOverlay = null;
	@Override
	public void onPause() {
		// Lifecycle calls are forwarded to the MapView only once initView has found it.
		if(mMapView != null){
			mMapView.onPause();
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		if(mMapView != null){
			mMapView.onResume();
		}
		super.onResume();
	}
	
}
