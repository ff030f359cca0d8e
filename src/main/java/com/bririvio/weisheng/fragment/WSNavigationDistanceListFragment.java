/*
 * Shows a pull-to-refresh list of hospitals fetched from the server, with an advertising strip at
 * the bottom. The list can be sorted by distance, limited to a chosen town, or filtered by a
 * search keyword. Each load path sets the shared static mode fields through changeBaseAtt, refills
 * the single params list through changeParams, and starts a ReqJsonTask against either the plain
 * list endpoint or the search endpoint. setDataRequest replaces the rows and addDataRequest
 * appends a page; both parse the reply with Gson, record the reported total and pass the rows to
 * refushListData. refushListData caches the rows under "dt" and asks the parent
 * WSNavigationFragment to update its map. initView and initData must have run before any load,
 * since loads use the views, adapter, params and endpoint descriptors they create.
 */
package com.bririvio.weisheng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.WSHospitalInfoActivity;
import com.bririvio.weisheng.adapter.WSNavigationAdapter;
import com.bririvio.weisheng.bean.ADBean;
import com.bririvio.weisheng.bean.AreaBean;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.BeanAdList;
import com.bririvio.weisheng.bean.HospitalInfoBean;
import com.bririvio.weisheng.bean.MedicineData;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.db.DBUtil;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheDataUtils;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.BottomAdvertisingView;
import com.bririvio.weisheng.view.ListNoDataView;
import com.bririvio.weisheng.view.MedicineWheelViewDialog;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 卫生导航的医院列表，支持按距离、按区域以及关键字搜索加载数据
 */
public class WSNavigationDistanceListFragment extends ItotemBaseFragment implements View.OnTouchListener{
	/**
	 * Load mode sent as the "type" request parameter: toString is overridden so type.toString()
	 * yields the server code, "0" for all by distance, "1" for distance, "2" for area.
	 */
	enum WSType{
		TYPE_ALL { public String toString() { return "0"; } }, 
		TYPE_DIS { public String toString() { return "1"; }},
		TYPE_AREA{ public String toString() { return "2"; }};
	}
	/**
	 * Static, so it is shared by every instance of this fragment; onPullUpToRefresh compares it
	 * with the adapter's row count to stop paging.
	 */
	public static int total = 0;									//数据的总条数
	/**
	 * Static mode that decides how each reload and page request is built; changeBaseAtt is the
	 * only method here that writes it.
	 */
	public static WSType type = WSType.TYPE_DIS;			//加载数据类型
	/**
	 * Town id picked in the area dialog, sent as "townid" in all-towns and area requests and in
	 * searches; refushDataForTownid treats "0" as all towns.
	 */
	public static String townid = "";
	public static boolean isSearch = false;							//是否为搜索模式，默认为false
	
	private Button btnDistance;
	private Button btnArea;
	private PullToRefreshListView ptrlvDistances;
	
	private ListView lvDistances;
	private EditText etSearchContent;
	private WSNavigationAdapter adapter;
	/**
	 * Tracks which tab is styled as selected and is changed only by changeTabStyle; it is separate
	 * from the static type, which drives the adapter's distance flag.
	 */
	private boolean isDistance = true;
	/**
	 * Paging offset sent as "start": 0 for a fresh load, the adapter's current row count for the
	 * next page.
	 */
	private int start = 0;
	/**
	 * Wheel position last confirmed in the area dialog, restored each time the dialog is opened
	 * again.
	 */
	private int selectItem;
	private MedicineWheelViewDialog dialog;
	/**
	 * View id passed to the latest changeTabStyle call; oldClickFlag below holds the previous one,
	 * and the dialog's cancel handler compares the two.
	 */
	private int currentClickFlag;
	private int oldClickFlag;
	/**
	 * Endpoint descriptors: mpHDefault for the plain list, mpHSearch for keyword searches.
	 */
	private ParamThree mpHDefault;
	private ParamThree mpHSearch;
	/**
	 * Shared list parameters; changeParams clears and refills it right before every list request.
	 */
	private ArrayList<NameValuePair> params;
	private BottomAdvertisingView adView;
	/**
	 * Area rows converted for the wheel dialog, cleared and refilled each time the dialog is
	 * opened.
	 */
	ArrayList<MedicineData> mMedicineDataForArea = new ArrayList<MedicineData>();	//用来显示区域数据
	/**
	 * Last parsed list reply; both list callbacks write it.
	 */
	private BaseDataBean<BaseListDataBean<HospitalInfoBean>> baseDataForAsyncTask = null;

	private ListNoDataView lvNoDataView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_ws_navigation_distance_list, null, false);
		// The root takes touches and is clickable so that taps on empty space reach onTouch, which
		// hides the soft keyboard.
		view.setOnTouchListener(this);
		view.setClickable(true);
		return view;
	}
	
	@Override
	protected void initView() {
		//ListView和Button
		ptrlvDistances = (PullToRefreshListView)getView().findViewById(R.id.ptrlvDistances);
		// The inner ListView gets the adapter, selector and click listener, while the wrapper
		// handles the pull gestures.
		lvDistances = ptrlvDistances.getRefreshableView();
		lvDistances.setOnTouchListener(this);
		lvDistances.setSelector(getResources().getDrawable(R.color.color_list_press));
		lvDistances.setDividerHeight(0);
		etSearchContent = (EditText) getView().findViewById(R.id.edit_search);
		btnDistance = (Button)getView().findViewById(R.id.btnDistance);
		btnArea = (Button)getView().findViewById(R.id.btnArea);
		//添加触屏事件，触屏时隐藏软键盘
		btnDistance.setOnTouchListener(this);
		btnArea.setOnTouchListener(this);	
		//广告
		adView = (BottomAdvertisingView) getView().findViewById(R.id.adView);
		adView.setModule("卫生导航广告");
		//无数据时
		lvNoDataView = (ListNoDataView) getView().findViewById(R.id.lvNoDataView);
		
	}
	@Override
	protected void initData() {	
		// params and both endpoint descriptors must exist before firstLoadData, which runs further
		// down in this method.
		params = new ArrayList<NameValuePair>();
		mpHDefault = new ParamThree("health", "api", "hospital_list_nav");
		mpHSearch = new ParamThree("health", "api", "search_hospital");
		
		lvDistances.setFadingEdgeLength(0);	//去掉黑边
		adapter = new WSNavigationAdapter(getActivity(), imageLoader);
		lvDistances.setAdapter(adapter);
		// With arguments (false, true), image loading is paused during flings but keeps going
		// during ordinary scrolling.
		lvDistances.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		etSearchContent.clearFocus();
		
		dialog = new MedicineWheelViewDialog(getActivity());

		//获取网络数据
		firstLoadData();
		// The ad request is sent only when no "ws_ad_id" value is cached.
		String adId = (String) CacheObject.getInance().get("ws_ad_id");
		if(TextUtils.isEmpty(adId)){
			getAdPicture();
			adView.sendMessages();
		}
	}
	
	/**
	 * 获取广告图片与内容
	 */
	private void getAdPicture() {
		// A local list, separate from the params field, so the ad request leaves the list
		// parameters untouched.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("ad", "api", "get_ad");
		params.add(new BasicNameValuePair("pid",String.valueOf(pid) ));
		new ReqJsonTask(getAddRequest, getActivity(), false).execute(mp,params);
	}
	
	/**
	 * Resets to non-search distance mode at offset 0 and asks for 10 rows with type "1" and the
	 * default town id "-1"; setDataRequest replaces the rows with the reply.
	 */
	private void firstLoadData() {		
		//默认参数设置为起始值
		changeBaseAtt(false, WSType.TYPE_DIS, 0);
		changeParams("10", type.toString(), String.valueOf(start), DISTANCE, DEFAULT_DOWNID);
		
		//向网络请求数据
		new ReqJsonTask(setDataRequest, getActivity(), true).execute(mpHDefault, params);
	}
	
	/**
	 * 该方法用于修改基本属性
	 * 参数：@isSearch		true为搜索模式
	 * 		@type			加载数据类型，为null时保持不变
	 * 		@start			分页加载起始值
	 */
	private void changeBaseAtt(boolean isSearch, WSType type, int start) {
		// Writes the static field, not the parameter of the same name.
		WSNavigationDistanceListFragment.isSearch = isSearch;
		if (type != null) {
			WSNavigationDistanceListFragment.type = type;
		}
		this.start = start;
	}
	
	
	/**
	 * 该方法用于下拉刷新调取网络数据
	 */
	private void pullDownToRefresh() {
		LogUtil.e("下拉刷新获取数据");
		// A pull-down always restarts at offset 0 in the current mode. In search mode the request
		// goes to mpHSearch with the stored searchContent as "key"; distance mode sends town id
		// "-1", the other modes the stored townid.
		if(isSearch){
			switch (type) {
			case TYPE_ALL:
				changeBaseAtt(isSearch, WSType.TYPE_ALL, 0);
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, townid, searchContent);
				break;
			case TYPE_DIS:
				changeBaseAtt(isSearch, WSType.TYPE_DIS, 0);
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, DEFAULT_DOWNID, searchContent);
				break;
			case TYPE_AREA:
				changeBaseAtt(isSearch, WSType.TYPE_AREA, 0);
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, townid, searchContent);
				break;
			}
			new ReqJsonTask(setDataRequest, getActivity(), true).execute(mpHSearch, params);
			
		}else{
			switch (type) {
			case TYPE_ALL:
				changeBaseAtt(isSearch, WSType.TYPE_ALL, 0);
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, townid);
				break;
			case TYPE_DIS:
				// Outside search mode, a distance pull-down is the same as the first load, which
				// sends its own request, so the return skips the one below.
				firstLoadData();
				return;
			case TYPE_AREA:
				changeBaseAtt(isSearch, WSType.TYPE_AREA, 0);
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, townid);
				break;
			}
			
			new ReqJsonTask(setDataRequest, getActivity(), true).execute(mpHDefault, params);
		}
	}
	/**
	 * 该方法用于上拉加载，从当前已加载的条数开始请求下一页数据
	 */
	private void pullUpToRefresh() {
		LogUtil.e("上拉加载数据");
		if(isSearch){
			switch (type) {
			case TYPE_ALL:
				// The offset is the adapter's row count: with 20 rows shown, start is "20" and the
				// next 10 are requested, then appended through addDataRequest.
				changeBaseAtt(isSearch, WSType.TYPE_ALL, adapter.getCount());
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, DEFAULT_DOWNID, searchContent);
				break;
			case TYPE_DIS:
				changeBaseAtt(isSearch, WSType.TYPE_DIS, adapter.getCount());
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, DEFAULT_DOWNID, searchContent);
				break;
			case TYPE_AREA:
				changeBaseAtt(isSearch, WSType.TYPE_AREA, adapter.getCount());
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, townid, searchContent);
				break;
			}
			new ReqJsonTask(addDataRequest, getActivity(), true).execute(mpHSearch, params);
		}else{
			switch (type) {
			case TYPE_ALL:
				changeBaseAtt(isSearch, WSType.TYPE_ALL, adapter.getCount());
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, DEFAULT_DOWNID);
				break;
			case TYPE_DIS:
				changeBaseAtt(isSearch, WSType.TYPE_DIS, adapter.getCount());
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, DEFAULT_DOWNID);
				break;
			case TYPE_AREA:
				changeBaseAtt(isSearch, WSType.TYPE_AREA, adapter.getCount());
				changeParams("10", type.toString(), String.valueOf(start), DISTANCE, townid);
				break;
			}
			new ReqJsonTask(addDataRequest, getActivity(), true).execute(mpHDefault, params);
		}
	}
	private final String MAX_DISTANCE = "1000000000000000"; //最大距离
	/**
	 * DEFAULT_DOWNID is sent as "townid" in distance mode; DISTANCE is sent as "distance" in every
	 * list request here.
	 */
	private final String DEFAULT_DOWNID = "-1"; //默认区域编号
	private final String DISTANCE = "1000000000000000";	//默认距离
	/**
	 * 点击距离按钮引起数据重新加载
	 * 0全部按距离排序,1按距离排序,2按区域id排序
	 */
	private void refushDataForDistance(){
		// Tapping the distance tab leaves search mode, so an active keyword search ends there.
		changeBaseAtt(false, WSType.TYPE_DIS, 0);
		changeParams("10", type.toString(), String.valueOf(start), DISTANCE, DEFAULT_DOWNID);
		new ReqJsonTask(setDataRequest, getActivity(), true).execute(mpHDefault, params);
	}
	
	/**
	 * 选择某一乡镇而引起数据重新加载
	 * 乡镇编号为"0"时加载全部，否则按区域加载
	 */
	private void refushDataForTownid(){
		
		// Example: a town whose id is "0" sends type "0" with townid "0"; any other id, say "5",
		// sends type "2" with townid "5".
		if (townid.equals("0")) {
			changeBaseAtt(false, WSType.TYPE_ALL, 0);
		} else {
			changeBaseAtt(false, WSType.TYPE_AREA, 0);
		}
		changeParams("10", type.toString(), String.valueOf(start), DISTANCE, townid);
		new ReqJsonTask(setDataRequest, getActivity(), true).execute(mpHDefault, params);
	}
	/**
	 * 包含搜索内容的
	 * @param content：搜索关键字
	 */
	private void searchContentToRefush(String content){
		
		// Stored so that later pull-down and pull-up requests repeat the same keyword.
		searchContent = content;
		// A null type keeps the current mode, so a search made after choosing a town stays in that
		// mode and sends the stored townid; the offset resets to 0.
		changeBaseAtt(true, null, 0);
		changeParams("10", type.toString(), String.valueOf(start), DISTANCE, townid, content);
		new ReqJsonTask(setDataRequest, getActivity(), true).execute(mpHSearch, params);
	}
	private String searchContent;
	/**
	 * 不带关键字的网络加载参数
	 */
	private void changeParams(String limit, String type, String start, String distance, String townid) {
		// An empty keyword means changeParams adds no "key" entry.
		changeParams(limit, type, start, distance, townid, "");
	}
	
	/**
	 * 该方法用来修改网络加载参数
	 * 参数：@param limit			设置每页条数
	 * 		@param type			设置排序方式， 0全部按距离排序, 1按距离排序, 2按区域id排序
	 * 		@param start			设置分页偏移量
	 * 		@param distance		设置加载范围
	 * 		@param townid		设置区域编号
	 * 		@param content		关键字，为空时不添加
	 */
	private void changeParams(String limit, String type, String start, String distance, String townid, String content) {
		// Clearing first leaves only this request's values; longitude and latitude are read again
		// on every call, so each request uses the latest stored location.
		params.clear();
		params.add(new BasicNameValuePair("limit",limit));
		params.add(new BasicNameValuePair("type",type));
		params.add(new BasicNameValuePair("start",start));
		params.add(new BasicNameValuePair("longitude", SharedPreferencesUtil.getinstance(getActivity()).getLocationLng()));
		params.add(new BasicNameValuePair("latitude", SharedPreferencesUtil.getinstance(getActivity()).getLocationLat()));

		params.add(new BasicNameValuePair("distance",distance));
		params.add(new BasicNameValuePair("townid",townid));

		// TextUtils.isEmpty treats null and "" alike, so neither adds "key".
		if(!TextUtils.isEmpty(content)){
			params.add(new BasicNameValuePair("key",content));
		}
	}
	@Override
	protected void setListener() {
		//搜索框的搜索事件
		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String searchContent = etSearchContent.getText().toString();
				LogUtil.e("执行搜索 searchContent = " + searchContent);
				// Blank or whitespace-only input shows a toast instead of searching, and the
				// trimmed text is what gets searched. Returning true consumes every editor action,
				// whatever its action id.
				if(TextUtils.isEmpty(searchContent.trim())){
					ToastAlone.show(getActivity(), R.string.pleast_input_not_null);
				}else{
					searchContentToRefush(searchContent.trim());
				}
				return true;
			}
		});
		//点击每一项医院跳转到相应界面
		lvDistances.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one, so list position 1 maps to index 0 of the cached
				// "dt" list, which refushListData keeps matching the adapter's rows.
				ArrayList<HospitalInfoBean> list = (ArrayList<HospitalInfoBean>) CacheObject.getInance().get("dt");
				adapter.toggle(position - 1);
				startActivity(new Intent(getActivity(),
						WSHospitalInfoActivity.class).putExtra("bean", list.get(position - 1)));
			}
		});
		
		//点击距离列表按钮时切换事件
		btnDistance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTabStyle(v.getId());
				refushDataForDistance();
			}
		});
		//点击区域列表时切换事件
		btnArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//区域数据只有一条时，重新获取区域数据
				ArrayList<AreaBean> temps = DBUtil.getAreas(getActivity());
				// With a single stored area, CacheDataUtils is asked to fetch again with arguments
				// 0 and 3; createShowDialog below handles id 3 by rebuilding the dialog from the
				// database.
				if(1 == temps.size()){
					CacheDataUtils cacheDataUtils = new CacheDataUtils(WSNavigationDistanceListFragment.this);
					cacheDataUtils.getHospitalsOrMedicines(0, 3);
				}
				// The tab is restyled before the dialog opens; cancelling the dialog may switch
				// the style back to the distance tab.
				changeTabStyle(v.getId());
				refushAreaDialogData(temps);
			}
		});
		//下拉刷新的监听事件
		ptrlvDistances.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				pullDownToRefresh();
			}
			
			@Override
			public void onPullUpToRefresh() {
				// When every row the server reported is already shown, no request is made and the
				// indicator is closed here so it does not stay open. Example: total 25 with 25
				// rows shown. This also holds for 0 and 0.
				if (adapter.getCount() == total) {
					ToastAlone.show(getActivity(), R.string.data_loading_done);
					ptrlvDistances.onRefreshComplete();
					return;
				}
				pullUpToRefresh();
			}
		});
	}
	
	
	private RequestInterface setDataRequest = new RequestInterface() {
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.e("WSNDLFr setDataRequest json = " + dataJSON.trim());
			// The raw string is returned unchanged; reciveMessage casts it back to String and
			// parses it there.
			return dataJSON;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if(null != result){
				String json = (String) result;
				Gson gson = new Gson();
				Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<HospitalInfoBean>>>(){}.getType();
				try {
					baseDataForAsyncTask = gson.fromJson(json, cvbType);
					// A result of "0" is a server-side failure. Its error_msg is shown, the refresh
					// indicator is closed and the list is left as it was.
					if("0".equals(baseDataForAsyncTask.getResult())){
						ToastAlone.show(getActivity(), baseDataForAsyncTask.getError_msg());
						ptrlvDistances.onRefreshComplete();
					}else{
						// An empty total string counts as 0, so a later pull-up with no rows shown
						// stops at once.
						if(TextUtils.isEmpty(baseDataForAsyncTask.getData().getTotal())){
							total = 0;
						}else{
							total = Integer.parseInt(baseDataForAsyncTask.getData().getTotal());
						}
						ptrlvDistances.onRefreshComplete();
						// Mode 1 replaces every row, hides or shows the no-data view and updates
						// the cache and map.
						refushListData(baseDataForAsyncTask.getData().getList(), 1);
					}
					
				}catch (JsonSyntaxException e) {
					ptrlvDistances.onRefreshComplete();
					// A reply that is not valid JSON empties the list and shows the no-data view.
					refushListData(null, 1);
					e.printStackTrace();
				}
			}
		}
		@Override
		public void appearException(Exception e, String exception, String flag) {
			ptrlvDistances.onRefreshComplete();
			
		}
	};

	private RequestInterface addDataRequest = new RequestInterface() {
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.e("WSNDLFr addDataRequest json = " + dataJSON.trim());
			return dataJSON;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if(null != result){
				String json = (String) result;
				Gson gson = new Gson();
				Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<HospitalInfoBean>>>(){}.getType();
				try {
					baseDataForAsyncTask = gson.fromJson(json, cvbType);
					// A result of "0" carries no data: its error_msg is shown and the rows stay.
					if("0".equals(baseDataForAsyncTask.getResult())){
						ToastAlone.show(getActivity(), baseDataForAsyncTask.getError_msg());
						ptrlvDistances.onRefreshComplete();
						return;
					}
					// Each page reply updates total, so paging stops once the adapter's row count
					// reaches the latest reported number.
					if(TextUtils.isEmpty(baseDataForAsyncTask.getData().getTotal())){
						total = 0;
					}else{
						total = Integer.parseInt(baseDataForAsyncTask.getData().getTotal());
					}
					ptrlvDistances.onRefreshComplete();
					// Mode 2 appends the page to the rows already shown.
					refushListData(baseDataForAsyncTask.getData().getList(), 2);
				}catch (JsonSyntaxException e) {
					// A malformed page reply leaves the shown rows as they were.
					ptrlvDistances.onRefreshComplete();
					e.printStackTrace();
				}
			}
		}
		@Override
		public void appearException(Exception e, String exception, String flag) {
			ptrlvDistances.onRefreshComplete();
		}
	};
	
	@Override
	public void createShowDialog(int id){
		// Only id 3 is handled: it reopens the area dialog with areas read again from DBUtil.
		switch(id){
			case 3:
				refushAreaDialogData(DBUtil.getAreas(getActivity()));
				break;
		}
	}
	private void refushAreaDialogData(ArrayList<AreaBean> temps) {
		// The wheel items are rebuilt from the given areas on every call, and the wheel starts at
		// the last confirmed position.
		mMedicineDataForArea.clear();
		for(AreaBean ab : temps){	
			mMedicineDataForArea.add(ab.toMedicineData());
		}
		dialog.show();
		dialog.setData(mMedicineDataForArea);
		dialog.setCurrentItem(selectItem);
		dialog.setConfirmAction(new MedicineWheelViewDialog.ConfirmAction() {
			@Override
			public void doAction(MedicineData root) {
				LogUtil.e("城镇id = " + root.getDid() + " -- 城镇名字 = " + root.getTitle());
				// Confirming stores the chosen item's did as townid and reloads in all-towns or
				// area mode; the wheel position is then saved for the next opening.
				townid = root.getDid();
				refushDataForTownid();
				selectItem = dialog.getCurrentItem();
			}

			@Override
			public void cancel() {
				// The two flags differ only when the latest tab change came from the other button,
				// e.g. from the distance tab to the area tab; cancelling then restores the
				// distance tab style, while reopening from an already selected area tab leaves it
				// as is.
				if(currentClickFlag != oldClickFlag){
					changeTabStyle(R.id.btnDistance);
				}
				
			}
		});
	}
	/**
	 * Mode 1 replaces the rows, 2 appends and -1 shows the cached rows; any other mode does
	 * nothing. A null list counts as empty. The parent is cast on every call, so this fragment
	 * must sit inside a WSNavigationFragment.
	 */
	protected void refushListData(ArrayList<HospitalInfoBean> list, int mode) {
		if(null == list){
			list = new ArrayList<HospitalInfoBean>();
		}
		WSNavigationFragment navFragment = (WSNavigationFragment) getParentFragment();
		switch (mode) {
		case 1:
			if(list.size() != 0){
				lvNoDataView.setVisibility(View.GONE);
				adapter.setDatas(list, isDistance());
				CacheObject.getInance().put("dt", list);			//保存到缓存中
			}else{
				lvNoDataView.setVisibility(View.VISIBLE);
				adapter.setDatas(list, isDistance());
				CacheObject.getInance().put("dt", list);			//保存到缓存中
			}
			navFragment.changeMap();
			break;
		case -1:
			//从缓存中读取数据
			ArrayList<HospitalInfoBean> tempData = (ArrayList<HospitalInfoBean>) CacheObject.getInance().get("dt");
			if(null != tempData){
				if(tempData.size() != 0){
					lvNoDataView.setVisibility(View.GONE);
					adapter.setDatas(tempData, isDistance());
				}else{
					lvNoDataView.setVisibility(View.VISIBLE);
					adapter.setDatas(list, isDistance());
				}
			}
			break;
		case 2:
			adapter.addDatas(list, isDistance());
			// The whole adapter list is cached, not just the new page, so item clicks keep finding
			// the right row after paging.
			CacheObject.getInance().put("dt", adapter.getDatas());
			navFragment.changeMap();
			break;
		}
	}
	
	/** 当前加载类型是否为按距离加载 */
	private boolean isDistance() {
		// True only in distance mode; the adapter receives this flag together with the rows.
		return WSType.TYPE_DIS == type;
	}
	/**
	 * 此方法用来改变Tab切换的效果
	 * 如果需要改变，则修改UI以及boolean值
	 * 在所有事件执行之前，先把当前效果作为原先的值保存
	 * @param viewId
	 */
	protected void changeTabStyle(int viewId) {
		// The previous id is saved first so the area dialog's cancel handler can compare the two.
		// Styles change only when the tapped tab was not already selected.
		oldClickFlag = currentClickFlag;
		switch (viewId) {
		case R.id.btnDistance:
			// 当上一次选中此按钮时。不需要改变UI和boolean值
			if(!isDistance){
				// Inside this branch isDistance is false, so the flip always sets it to true.
				isDistance = isDistance ? false : true;
				btnDistance.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
				btnDistance.setBackgroundResource(R.drawable.tab_bg_selected);
				btnArea.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));
				btnArea.setBackgroundResource(R.drawable.tab_bg);
			}
			break;
		case R.id.btnArea:
			if(isDistance){
				// Inside this branch isDistance is true, so the flip always sets it to false.
				isDistance = isDistance ? false : true;
				btnDistance.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));
				btnDistance.setBackgroundResource(R.drawable.tab_bg);
				btnArea.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
				btnArea.setBackgroundResource(R.drawable.tab_bg_selected);
			}
			break;
		}
		currentClickFlag = viewId;
	}
	//点击背景，软键盘消失
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PublicUtils.hideSoftMethod(getActivity());
		// Returning false lets the touch go on to clicks, scrolls and pull gestures.
		return false;
	}
	//广告
	//==================================================================
	private String pid = "30";
	//先向网络请求广告地址，广告内容
	RequestInterface getAddRequest = new RequestInterface() {
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			Gson gson = new Gson();
			BeanAdList<ADBean> result = null;
	        Type cvbType = new TypeToken<BeanAdList<ADBean>>(){}.getType();
	        try {
				// Parsing happens here; invalid JSON leaves result null, which reciveMessage only
				// logs.
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if(null == result){
				LogUtil.i("test", "result is null");
			}else {
				@SuppressWarnings("unchecked")
				BeanAdList<ADBean> adBean = (BeanAdList<ADBean>) result;
				ArrayList<ADBean> adlist = adBean.getData();
				// Only a non-empty ad list is passed to adView.
				if (null != adlist && adlist.size() > 0) {
					System.out.println(adlist);
					adView.setADList(adlist);
				}
			}
		}
		
		// Failures of the ad request are ignored.
		@Override
		public void appearException(Exception e, String exception, String flag) {
			
		}
	};
	
}
