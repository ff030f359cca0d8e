/*
 * Shows a paged list of doctors from a JSON service, filtered by department or hospital through
 * wheel-picker dialogs, or by a keyword typed into a search bar at the top of the list. Each
 * request reads the shared query fields (getOrsearch, key, currentType, categoryId, currentId) in
 * getEquipmentOrHospitalRe, and getInfoRequest parses the reply. If isRefresh is set, the reply
 * replaces the adapter's doctors; otherwise it is appended. The two tab buttons open their picker
 * through showCategoryPicker, which posts a message to dialogHandler, which then calls
 * onCreateDialog. Confirming a pick rewrites the query fields and reloads from offset 0. Pulling
 * down reloads the first page, and pulling up appends the next page until the server's total is
 * reached.
 */
package com.bririvio.weisheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.DoctorDetailsActivity;
import com.bririvio.weisheng.adapter.HospitalAdapter;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.CachePreSearch;
import com.bririvio.weisheng.bean.Doctor;
import com.bririvio.weisheng.bean.Hospital;
import com.bririvio.weisheng.bean.MedicineData;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.db.DBUtil;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheDataUtils;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.HospitalWheelViewDialog;
import com.bririvio.weisheng.view.MedicineWheelViewDialog;
import com.bririvio.weisheng.view.MyTextView;
import com.bririvio.weisheng.view.TitleLayout;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HospitalEquipmentFragment extends ItotemBaseFragment implements View.OnTouchListener {

	private Handler mHandler;
	private TitleLayout llTitle;
	private ListView hlistView;
	private Button btnEquipment;
	private Button btnHospital; 
	/**
	 * True while the equipment (department) tab has the selected style; changeTabStyle only
	 * restyles when this flag disagrees with the requested tab.
	 */
	private boolean isDistance = true;
	private HospitalAdapter hospitalAdapter;
	/**
	 * Decides how the next reply is applied: true replaces the adapter's list, false appends to
	 * it.
	 */
	private boolean isRefresh;
	/**
	 * Total doctor count reported by the server for the current query, compared with the adapter
	 * count to stop paging.
	 */
	private int total;
	private int start;
	private ImageView preImageView;
	private ImageView hospital_nodata;
	
	private ImageView hospital_line_g;
	private MyTextView hRelativeLayout;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Search keyword; it is sent as the "key" parameter only when non-empty, and is reset to null
	 * by every non-search query.
	 */
	private String key;
	private static final int EQUIPMENT_DIALOG  = 1;
	private static final int HOSPITAL_DIALOG   = 2;
	private CacheDataUtils cacheDataUtils;
	/**
	 * Action name passed to ParamThree: "doctor_list" for browsing and filtering, "search_doctor"
	 * for keyword search.
	 */
	private String getOrsearch;// 请求方式
	private ToggleLeftMenu toggleLeftMenu;
	private EditText hospital_SearchContent;
	private View rootView = null;
	/**
	 * Whether the search header is currently visible; the title's right button toggles it.
	 */
	private boolean isShow = false;

	/**
	 * Name of the filter parameter ("departmentid" or "hospitalid"), sent with currentId as its
	 * value.
	 */
	private String categoryId;
	private String currentId; //分类ID
	/**
	 * Tab ids (1 equipment, 2 hospital) of the latest and previous tab clicks; a picker's cancel
	 * compares them to restore the earlier tab style.
	 */
	private int currentClick = 1;
	private int oldClick = 0;
	private ArrayList<MedicineData> mMedicineData = null;
	private ArrayList<Hospital> hospitals = null;
	private int currentType = 0  ;//类型：0 全部，1 科室，2 医院
	/**
	 * Snapshot of the query fields taken before a search, used to restore the pre-search list when
	 * the search bar closes.
	 */
	private CachePreSearch cachePreSearch;
	private boolean isSearched = false; //是否进行了搜索操作

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ToggleLeftMenu; the cast fails here at attach time
			// rather than later when the title's left button is tapped.
			toggleLeftMenu = (ToggleLeftMenu) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ToggleLeftMenu");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once and kept, so later view creations return the same view with
		// its state.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fr_hospital_equipment, null, false);
			// Touching the root hides the soft keyboard through onTouch.
			rootView.setOnTouchListener(this);
		}
		
		return rootView;
	}

	@Override
	protected void initView() {
		llTitle = (TitleLayout) getView().findViewById(R.id.llTitle);
		btnEquipment = (Button) getView().findViewById(R.id.btnEquipment);
		btnHospital = (Button) getView().findViewById(R.id.btnHospital);
		btnEquipment.setOnTouchListener(this);
		btnHospital.setOnTouchListener(this);
		pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.hospital_listView);  
		hlistView = pullToRefreshListView.getRefreshableView();
		hlistView.setOnTouchListener(this);
		
		//模拟搜索导航条
		hRelativeLayout = new MyTextView(getActivity());
		// The search bar is a list header, so it scrolls with the rows and stays hidden (GONE)
		// until the title's right button shows it.
		hRelativeLayout.setGravity(Gravity.CENTER);
		// The search field is looked up inside the header view, not the fragment layout.
		hospital_SearchContent = (EditText) hRelativeLayout.findViewById(R.id.edit_search);
		hlistView.setDividerHeight(0);
		hRelativeLayout.setVisibility(View.GONE);
		hlistView.addHeaderView(hRelativeLayout);
		hospital_nodata = (ImageView) getView().findViewById(R.id.hospital_nodata);
		hospital_line_g = (ImageView) getView().findViewById(R.id.hospital_line_g);
	}

	@Override
	protected void initData() {
		llTitle.setTitleName("医院专家");
		hospitalAdapter = new HospitalAdapter(getActivity(),imageLoader);
		cacheDataUtils = new CacheDataUtils(this);
		// Department and hospital lists come from the local database first; if empty, a tab click
		// fetches them through cacheDataUtils instead.
		hospitals = DBUtil.getHospitals(getActivity());
		mMedicineData = DBUtil.getMedicines(getActivity());
		setListData();
	}

	private void setListData(){
		//初始化数据
		start = 0;
		isRefresh= true;
		getOrsearch = "doctor_list";
		currentType = 0;	
		key = null;
		getEquipmentOrHospitalRe(0,true);
	}
	
	/**
	 * Page size is fixed at 10. For example, a hospital pick sends type=2 and hospitalid=<hid>.
	 * With currentId null, as after choosing "-1", no filter parameter is sent.
	 */
	private void getEquipmentOrHospitalRe(int start,boolean isFirst){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api",getOrsearch);
				
		params.add(new BasicNameValuePair("limit", "10"));
		if(!TextUtils.isEmpty(key)){
			params.add(new BasicNameValuePair("key", key));
		}
		params.add(new BasicNameValuePair("start", start + ""));
		params.add(new BasicNameValuePair("type", currentType + ""));
		if(!TextUtils.isEmpty(currentId)){
			params.add(new BasicNameValuePair(categoryId, currentId));
		}
		LogUtil.i("cxm", getOrsearch + "," +key + "," + currentType + "," + currentId);
		new ReqJsonTask(getInfoRequest, getActivity(), true).execute(mp,params);	
	}
	
	@SuppressWarnings("unchecked")
	RequestInterface getInfoRequest = new RequestInterface() {

		@Override
		public Object receiveData(String requestURL, String data, String flag) {
			LogUtil.i("ysc", "requestURL=" + requestURL);
			LogUtil.i("ysc", "result=" + data);
			LogUtil.i("ysc", "flag=" + flag);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<Doctor>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<Doctor>>>() {
			}.getType();
			try {
				// Malformed JSON is only logged; the null result then goes to reciveMessage, which
				// handles it as a failed request.
				result = gson.fromJson(data, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void appearException(Exception e, String reqUrl, String flag) {

		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			// On a failed reply, the no-data image appears only if nothing is listed yet, so pages
			// already loaded stay visible.
			if (null == result) {
				LogUtil.i("test", "result is null");
				if (hospitalAdapter.getData() == null || hospitalAdapter.getData().size() == 0) {
					hospital_nodata.setVisibility(View.VISIBLE);
				}
				return;
			}
			BaseDataBean<BaseListDataBean<Doctor>> jr = (BaseDataBean<BaseListDataBean<Doctor>>) result;
			
			// The total arrives as a string; an empty value is treated as 0.
			if(!TextUtils.isEmpty(jr.getData().getTotal())){
				total = Integer.parseInt(jr.getData().getTotal());
			}else{
				total = 0;
			}
		
			BaseListDataBean<Doctor> dataList = jr.getData();
			ArrayList<Doctor> doctors = dataList.getList();
			// A missing list is replaced by an empty one, so a refresh clears the adapter and
			// shows the no-data image instead of keeping stale rows.
			if(doctors == null){
				doctors = new ArrayList<Doctor>();
			}
			hospital_nodata.setVisibility(View.GONE);
			LogUtil.i("ysc", "dataList="+doctors);
			if(isRefresh){
				if(doctors.size() == 0){
					hospital_nodata.setVisibility(View.VISIBLE);
				}
				hospitalAdapter.setData(doctors);
			}else{
				hospitalAdapter.addData(doctors);
			}
		}
	};
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnEquipment:
				// The previous tab is recorded before switching so the picker's cancel handler can
				// tell whether this click changed tabs.
				oldClick = currentClick;
				currentClick = 1;
				changeTabStyle(1);
				if(mMedicineData != null && mMedicineData.size() > 0){
					showCategoryPicker(1);
				}else{
					// No cached departments, so they are requested instead of opening an empty
					// picker. createShowDialog case 2 reloads them and opens picker 1.
					cacheDataUtils.getHospitalsOrMedicines(0,2);
				}
				break;
			case R.id.btnHospital:
				oldClick = currentClick;
				currentClick = 2;
				changeTabStyle(2);
				if(hospitals != null && hospitals.size() > 0){
					showCategoryPicker(2);
				}else{
					cacheDataUtils.getHospitalsOrMedicines(0,1);
				}
				
				break;
			}
		}
	};
	/**
	 * Dialogs are opened from the message queue instead of directly from the click or load
	 * callback.
	 */
	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOSPITAL_DIALOG:
				onCreateDialog(HOSPITAL_DIALOG);
				break;
			case EQUIPMENT_DIALOG:
				onCreateDialog(EQUIPMENT_DIALOG);
				break;
			}
		}
	};
	
	@Override
	protected void setListener() {
		llTitle.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicUtils.hideSoftMethod(getActivity());
				toggleLeftMenu.toggleLeftMenu();
			}
		});
		llTitle.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShow) {
					hRelativeLayout.setVisibility(View.VISIBLE);
					hospital_line_g.setVisibility(View.GONE);
					// The scroll to the top is posted so it runs after the newly visible header
					// has been laid out.
					hlistView.post(new Runnable() {
						
						@Override
						public void run() {
							hlistView.setSelection(0);
						}
					});
					int fvp = hlistView.getFirstVisiblePosition();
					System.out.println("--------------------"+fvp);
					
					isShow = true;
					isSearched = false;
				} else {
					// The header is hidden only when the list is already at the top; otherwise
					// this tap just scrolls up, and a second tap closes the bar.
					if (hlistView.getFirstVisiblePosition() == 0) {
						hRelativeLayout.setVisibility(View.GONE);
						hospital_line_g.setVisibility(View.VISIBLE);
						
						PublicUtils.hideSoftMethod(getActivity());
						// Closing the bar after a search restores the saved browse query and
						// clears the keyword, so the list goes back to what was shown before the
						// search.
						if(isSearched && cachePreSearch != null){
							categoryId = cachePreSearch.getCategoryId();
							currentId = cachePreSearch.getCurrentId();
							currentType = cachePreSearch.getCurrentType();
							getOrsearch = cachePreSearch.getOrsearch();
							LogUtil.i("cxm", categoryId + "," + currentId + "," + currentType + "," + getOrsearch);
							key = null ;
							onRefreshReq();
						}
						isShow = false;
					} else {
						hlistView.post(new Runnable() {
							
							@Override
							public void run() {
								hlistView.setSelection(0);
							}
						});
						
					}
				}
			}
		});
		btnEquipment.setOnClickListener(listener);
		btnHospital.setOnClickListener(listener);
		setOnPullListener();
		hlistView.setAdapter(hospitalAdapter);
		hlistView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		hlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted by 2 to get the adapter index, so position 5 opens
				// doctor 3. The whole list is passed through CacheObject under "doctors", not in
				// the intent.
				hospitalAdapter.setPos(position - 2);
				Intent intent = new Intent(getActivity(),DoctorDetailsActivity.class);
				intent.putExtra("position", position - 2);
				intent.putExtra("origin", 1);
				CacheObject.getInance().put("doctors", hospitalAdapter.getData());
				startActivity(intent);
			}
		});
		
		setSearchLayoutListener();
	}

	private void setSearchLayoutListener() {
		hospital_SearchContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				System.out.println("keycode=" + keyCode);
				if(cachePreSearch == null){
					cachePreSearch = new CachePreSearch();
				}
				// The query state is saved only while no search has run, so closing the search bar
				// restores the list shown before the search.
				if (!isSearched) {
					cachePreSearch.setCategoryId(categoryId);
					cachePreSearch.setCurrentId(currentId);
					cachePreSearch.setCurrentType(currentType);
					cachePreSearch.setOrsearch(getOrsearch);
				}
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == 0) {
					// Enter is handled on key-down (action 0) only, so one press sends one search.
					key = hospital_SearchContent.getText().toString();
					// Blank or whitespace-only input shows a prompt and sends no request.
					if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
						ToastAlone.show(getActivity(), R.string.pleast_input_not_null);
					}else{
						System.out.println("key:" + key);
						getOrsearch = "search_doctor"; 
						onRefreshReq();
						// Set after the request is sent, so later key presses no longer overwrite
						// the saved pre-search query.
						isSearched = true;
					}
				}
				// Returning false lets the EditText still handle every key, including typing.
				return false;
			}
		});
	}

	private void setOnPullListener(){
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// The pull indicator closes right away, before the request finishes.
				pullToRefreshListView.onRefreshComplete();
				if(getOrsearch == "search_doctor" && TextUtils.isEmpty(key)){
					
				}else{
					onRefreshReq();
				}
			}

			@Override
			public void onPullUpToRefresh() {
				pullToRefreshListView.onRefreshComplete();
				// Paging stops once the adapter holds as many rows as the server's total. For
				// example, with a total of 23, pages of 10, 10 and 3 reach 23 and the next pull
				// only shows a toast.
				if (receiveAll()) {
				} else {
					onLoadReq();
				}
			}
		});
	}

	private void onRefreshReq() {
		// The offset is reset to 0, and isRefresh makes the reply replace the current rows.
		start = 0;
		isRefresh = true;
		getEquipmentOrHospitalRe(0, true);
	}

	private boolean receiveAll() {
		boolean allLoaded = false;
		if (total == hospitalAdapter.getCount()) {
			String info = "数据加载完成";
			Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
			allLoaded = true;
		}
		return allLoaded;
	}
	private void onLoadReq() {
		isRefresh = false;
		// The current row count is the next offset. With 20 doctors listed, the request sends
		// start=20 and the reply is appended.
		getEquipmentOrHospitalRe(hospitalAdapter.getCount(), false);
	}

	@Override
	public void createShowDialog(int dialog) {
		switch (dialog) {
		case 1:
			hospitals = DBUtil.getHospitals(getActivity());
			showCategoryPicker(2);
			break;
		case 2:
			mMedicineData = DBUtil.getMedicines(getActivity());
			showCategoryPicker(1);
			break;
		}
	}
	
	//修改Tab样式
	protected void changeTabStyle(int i) {
		// Selecting a tab that is already styled as selected does nothing, because isDistance
		// already matches.
		switch (i) {
		case 1:
			if (!isDistance) {
				isDistance = !isDistance;
				btnEquipment.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
				btnEquipment.setBackgroundResource(R.drawable.tab_bg_selected);
				btnHospital.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));
				btnHospital.setBackgroundResource(R.drawable.tab_bg);
				currentClick = 1;
			}
			break;
		case 2:
			if (isDistance) {
				isDistance = !isDistance;
				btnEquipment.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));
				btnEquipment.setBackgroundResource(R.drawable.tab_bg);
				btnHospital.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
				btnHospital.setBackgroundResource(R.drawable.tab_bg_selected);
				currentClick = 2;
			}
			break;
		}
	}
	//通过Handler弹出选择对话框
	protected void showCategoryPicker(int id) {
		// An id other than 1 or 2 leaves what at 0, which dialogHandler ignores.
		Message msg = new Message();
		if(id == EQUIPMENT_DIALOG){
			msg.what = EQUIPMENT_DIALOG;
		}
		if(id == HOSPITAL_DIALOG){
			msg.what = HOSPITAL_DIALOG;
		}
		dialogHandler.sendMessage(msg);
	}
	
	
	/**
	 * Last wheel positions of the department and hospital pickers, reused when a picker is
	 * reopened.
	 */
	int departmentItem = 0;
	int hospitalItem = 0;
	
	protected void onCreateDialog(final int id) {
		// Both dialogs are built on every call, but only the one matching id is shown.
		final MedicineWheelViewDialog dialog = new MedicineWheelViewDialog(getActivity());
		final HospitalWheelViewDialog hosDialog = new HospitalWheelViewDialog(getActivity());
		switch (id) {
		case EQUIPMENT_DIALOG:
			// Data and the last wheel position are set only when the list is non-empty; the dialog
			// is still shown either way.
			if (mMedicineData != null && !mMedicineData.isEmpty()) {
				LogUtil.i("ysc", "dialog---"+dialog + ",rootCatas=" + mMedicineData);
				dialog.setData(mMedicineData);
				dialog.setCurrentItem(departmentItem);
				}
			dialog.show(new MedicineWheelViewDialog.ConfirmAction() {
				
				@Override
				public void doAction(MedicineData medicineData) {
					LogUtil.i("ysc", "dialog---"+medicineData.getTitle() + ",rootCatas=" + String.valueOf(mMedicineData));
					currentId = medicineData.getDid();
					departmentItem = dialog.getCurrentItem();
					// A did of "-1" resets to the unfiltered list: setListData sets type 0,
					// "doctor_list" and no keyword. Any other department sets type 1 with the
					// "departmentid" filter.
					if("-1".equals(currentId)){
						currentId = null;
						setListData();
					}else{
						currentType = 1;
						categoryId = "departmentid";
						getOrsearch = "doctor_list";
						key = null;
						onRefreshReq();
					}
					
				}
				@Override
				public void cancel() {
					// If this click had switched tabs, the style goes back to the hospital tab,
					// which was selected before.
					if(currentClick != oldClick){
						changeTabStyle(2);
					}
				}
			});
			break;
		case HOSPITAL_DIALOG:
			if (hospitals != null && !hospitals.isEmpty()) {
				LogUtil.i("ysc", "dialog---"+dialog + ",rootCatas=" + hospitals);
				hosDialog.setData(hospitals);
				hosDialog.setCurrentItem(hospitalItem);
			}
			hosDialog.show(new HospitalWheelViewDialog.ConfirmAction() {
				
				@Override
				public void doAction(Hospital hospital) {
					currentId = hospital.getHid();
					hospitalItem = hosDialog.getCurrentItem();
					// A hid of "-1" resets to the unfiltered list; any other hospital sets type 2
					// with the "hospitalid" filter.
					if("-1".equals(currentId)){
						currentId = null;
						setListData();
					}else{
						currentType = 2;
						categoryId = "hospitalid";
						getOrsearch = "doctor_list";
						key = null;
						onRefreshReq();
					}
				}
				@Override
				public void cancel() {
					// If this click had switched tabs, the style goes back to the equipment tab.
					if(currentClick != oldClick){
						changeTabStyle(1);
					}
				}
				
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the root, tabs or list hides the keyboard; returning false lets normal
		// touch handling go on.
		PublicUtils.hideSoftMethod(getActivity());
		return false;
	}
}
