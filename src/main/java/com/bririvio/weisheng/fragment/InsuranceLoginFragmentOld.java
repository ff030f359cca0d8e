/*
 * Shows two tabs. One is a form for querying a medical-insurance account; the other is a
 * searchable, paged news list. A login click sends the ID and social numbers, and the reply is
 * stored in CacheObject. On success the form is replaced by an account menu, whose entries fetch
 * payment or cost details, cache them and open activities. The news list is filled by LoadNewsData
 * when its tab first opens and extended by pull-to-refresh through onRefreshReq, onLoadReq and
 * getEquiment, which share the start, isRefresh and total fields. Each request runs through
 * ReqJsonTask with a RequestInterface whose receiveData parses the JSON with Gson and whose
 * reciveMessage updates the views.
 */
package com.bririvio.weisheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.Constants;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.InsuranceCostInfoActivity;
import com.bririvio.weisheng.activity.PayfeeInfoNewActivity;
import com.bririvio.weisheng.activity.YibaoUserInfoActivity;
import com.bririvio.weisheng.activity.YibaoWebviewActivity;
import com.bririvio.weisheng.adapter.YibaoNewsAdapter;
import com.bririvio.weisheng.bean.ADBean;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.BeanAdList;
import com.bririvio.weisheng.bean.CostInfoBean;
import com.bririvio.weisheng.bean.LoginUser;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.bean.PayfeeInfoBean;
import com.bririvio.weisheng.bean.YibaoLoginInfo;
import com.bririvio.weisheng.bean.YibaoNewsBean;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.utils.UMengUtil;
import com.bririvio.weisheng.view.BottomAdvertisingView;
import com.bririvio.weisheng.view.MyTextView;
import com.bririvio.weisheng.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click and touch listener, so onClick switches on the view id and onTouch serves
 * every view registered with setOnTouchListener(this).
 */
public class InsuranceLoginFragmentOld extends ItotemBaseFragment implements View.OnClickListener, View.OnTouchListener{
	private RelativeLayout noRelayout;
	private MyTextView searchRelayout;
	private EditText socialNumEt;
	private EditText cardNumEt;
	/**
	 * The social and ID numbers as last read by the login click; the payment and cost requests
	 * reuse them, so they hold form values only after a login click has run.
	 */
	private String socialNumStr;
	private String cardNumStr;
	private TextView loginTv;
	/** 标题栏*/
	private RelativeLayout yiliaoTitle;
	private RelativeLayout newsTitle;
	private TextView newsTitleTv;
	private TextView yiliaoTitleTv;
	private LinearLayout loginRootLayout;
	private ImageView nodataIv;
	private LinearLayout lvLayout;
	private PullToRefreshListView refreshView;
	private RelativeLayout costInfoLayout;
	private RelativeLayout payfeeLayout;
	private RelativeLayout userInfoLayout;
	/**
	 * Last reply of the first-page news load in getNewsDataReq; the paged and search callbacks use
	 * their own local variables instead.
	 */
	private BaseDataBean<BaseListDataBean<YibaoNewsBean>> jr;
	/**
	 * True while the list shows regular news; the search callback sets it false, which stops
	 * pull-to-refresh and load-more until a news load or closing the search bar sets it back.
	 */
	private boolean searchFlag = true;
	private LinearLayout loginInfoRootLayout;
	/**
	 * Upper limit for the load-more offset in getEquiment, replaced by the server's total after
	 * each paged reply; starting at 11 lets the first load-more at offset 10 go through.
	 */
	private int total = 11;
	private LinearLayout callLayout;
	private LinearLayout beforeCallLayout;
	private BaseDataBean<YibaoLoginInfo> resultValue;
	/**
	 * Set after a successful login so the medical tab reopens the account menu instead of the
	 * login form.
	 */
	private Boolean showLoginFlag = false;
	/**
	 * Offset of the next load-more page, advanced by 10 per request and reset by a refresh or a
	 * first-page load.
	 */
	private int start;
	private int currentCount;
	/**
	 * Read when a paged reply arrives to choose between replacing and appending adapter data, so
	 * it holds the value set by the latest onLoadReq or onRefreshReq.
	 */
	private boolean isRefresh;
	private String tag = "InsuranceLoginFragment";
	private ListView newsLv;
	private YibaoNewsAdapter newsAdapter;
	/**
	 * Kept across onCreateView calls so the view and the fields bound to it in initView are built
	 * only once.
	 */
	private View rootView;
	private View advertRelayout;
	private BottomAdvertisingView advertView;
	private TitleLayout llTitle;
	private LinearLayout radio_layout;

	private ToggleLeftMenu leftMenu;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ToggleLeftMenu; otherwise this cast throws
		// ClassCastException when the fragment attaches.
		leftMenu = (ToggleLeftMenu) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only on the first call; later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fr_insurance_login_old, null,false);
			rootView.setOnTouchListener(this);
		}
		return rootView;
	}
	
	@Override
	protected void initView() {
		llTitle = (TitleLayout) getView().findViewById(R.id.llTitle);
		llTitle.setTitleName("医保");
		llTitle.setBackgroundResource(R.drawable.tit_bj);
		llTitle.setRight1Show(true);
		llTitle.setRight1ResId(R.drawable.ic_title_search);
		// The search button is configured here but stays hidden while the medical tab is the
		// default; the news-tab click shows it.
		llTitle.setRight1Show(false);
		 beforeCallLayout = (LinearLayout) rootView.findViewById(R.id.beforelogin_call_linlayout);
		 radio_layout = (LinearLayout) rootView.findViewById(R.id.radio_layout);
		 radio_layout.setOnTouchListener(this);
		 TextView firstCallTv = (TextView) rootView.findViewById(R.id.beforelogin_call_tv);
			
			advertRelayout=rootView.findViewById(R.id.login_advert_relayout);
			advertView = (BottomAdvertisingView) rootView.findViewById(R.id.login_advert_iv);
			advertView.setModule("医保广告");
			// Html.fromHtml underlines the number; tapping its layout dials it through the
			// ACTION_DIAL branch of onClick.
			firstCallTv.setText(Html.fromHtml("<u>12333</u>"));
			refreshView = (PullToRefreshListView) rootView.findViewById(R.id.login_news_lv);
			newsLv = refreshView.getRefreshableView();
			newsLv.setOnTouchListener(this);
			newsLv.setDivider(getResources().getDrawable(R.drawable.divider_line));
			//初始化搜索栏目
			searchRelayout = new MyTextView(getActivity());
			searchRelayout.setGravity(Gravity.CENTER);
			EditText searchEt = (EditText) searchRelayout.findViewById(R.id.edit_search);
			searchRelayout.setVisibility(View.GONE);
			newsLv.addHeaderView(searchRelayout);
			//初始化点击事件
			llTitle.setRight1Listener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With both the list and the search bar visible, the button closes the bar
					// when the list is at its top and otherwise scrolls back up to it; in any
					// other state it opens the bar.
					if (lvLayout.getVisibility() == View.VISIBLE && searchRelayout.getVisibility() == View.VISIBLE) {//资讯列表及搜索栏均显示
						//判断搜索栏位置
						int firstVisiblePosition = newsLv.getFirstVisiblePosition();
						// At the top the button acts as "close": if search results are on screen
						// (searchFlag false), a refresh first restores the regular news.
						if (firstVisiblePosition == 0) {
							if (!searchFlag) {
								onRefreshReq();
								searchFlag = true;
							}
							searchRelayout.setVisibility(View.GONE);
						}else {//滚动到搜索栏目之下，显示搜索栏目
							searchRelayout.setVisibility(View.VISIBLE);
							// post queues setSelection(0) to run after the visibility change has
							// been handled, so the list jumps to the now-visible header.
							newsLv.post(new Runnable() {
								
								@Override
								public void run() {
									newsLv.setSelection(0);
								}
							});
						}
					}else {//显示搜索栏并滚动到顶部
						searchRelayout.setVisibility(View.VISIBLE);
						newsLv.post(new Runnable() {
							
							@Override
							public void run() {
								newsLv.setSelection(0);
							}
						});
						
						//点击搜索时，隐藏软键盘
						PublicUtils.hideSoftMethod(getActivity());
					}
				
				}
			});
			
			yiliaoTitle = (RelativeLayout) rootView.findViewById(R.id.login_yiliao_title);
			yiliaoTitle.setOnTouchListener(this);
			newsTitle = (RelativeLayout) rootView.findViewById(R.id.login_news_title);
			newsTitle.setOnTouchListener(this);
			newsTitleTv = (TextView) rootView.findViewById(R.id.login_news_title_tv);
			yiliaoTitleTv = (TextView) rootView.findViewById(R.id.login_yiliao_title_tv);
			yiliaoTitleTv.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
			newsTitleTv.setTextColor(getResources().getColor(R.color.color_tab_text_normal));
			yiliaoTitleTv.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
			loginRootLayout = (LinearLayout) rootView.findViewById(R.id.login_root_linlayout);
			loginTv = (TextView) rootView.findViewById(R.id.login_bt);
			socialNumEt = (EditText) rootView.findViewById(R.id.social_num_et);
			cardNumEt = (EditText) rootView.findViewById(R.id.card_num_et);
			nodataIv = (ImageView) rootView.findViewById(R.id.fr_login_nodata_iv);
			lvLayout = (LinearLayout) rootView.findViewById(R.id.fr_login_lv_linlayout);
			// Empty or all-blank input shows a toast and returns true to consume the action;
			// otherwise the search starts and false lets the default editor handling go on.
			searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (TextUtils.isEmpty(v.getText().toString().trim())) {
						Toast.makeText(getActivity(), "很抱歉，输入不可为空", Toast.LENGTH_SHORT).show();
						return true;
					}else {
						LoadSearchData(v.getText().toString().trim());
					}
					return false;
				}
			});
			loginInfoRootLayout = (LinearLayout) rootView.findViewById(R.id.login_rootlayout);
			costInfoLayout = (RelativeLayout) rootView.findViewById(R.id.login_costinfo_relayout);
			payfeeLayout = (RelativeLayout) rootView.findViewById(R.id.login_payfee_relayout);
			userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.login_userinfo_relayout);
			callLayout = (LinearLayout) rootView.findViewById(R.id.login_call_linlayout);
			callLayout.setOnClickListener(this);
			TextView secondCallTv = (TextView) rootView.findViewById(R.id.login_call_tv);
			secondCallTv.setText(Html.fromHtml("<u>12333</u>"));
			// Start state: the login form is shown and the account menu is hidden until a login
			// succeeds.
			loginInfoRootLayout.setVisibility(View.GONE);
			loginRootLayout.setVisibility(View.VISIBLE);
	}


	@Override
	protected void initData() {
		// The ad check runs before the adapter exists; the news adapter created below starts
		// empty, which is what the news-tab click tests to decide whether to load.
		LoadAdevice();
		//初始化Adapter
		newsAdapter = new YibaoNewsAdapter(getActivity());
		newsLv.setAdapter(newsAdapter);
	}
	private void LoadAdevice() {
		// Ads are only requested when nothing is cached under "yibao_ad" (the bar's closed flag).
		// Otherwise the closed bar stays hidden.
		String addStr = (String) CacheObject.getInance().get("yibao_ad");
		if (TextUtils.isEmpty(addStr)) {
			LoadAdvertise();
			advertView.sendMessages();
		}else {
			advertView.setVisibility(View.GONE);
		}
		
	}
	private void LoadAdvertise() {
		// Fixed pid and num parameters for the ad endpoint; getAdvertiseInterface hands the
		// returned list to advertView.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("ad", "api", "get_ad");
		params.add(new BasicNameValuePair("pid", "33"));
		params.add(new BasicNameValuePair("num", "100"));
		new ReqJsonTask(getAdvertiseInterface, getActivity(), false).execute(
				mp, params);
		
	}
	@Override
	protected void setListener() {
		//标题栏
		llTitle.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PublicUtils.hideSoftMethod(getActivity());//隐藏软件盘
				leftMenu.toggleLeftMenu();
				PublicUtils.hideSoftMethod(getActivity());
			}
		});
		 beforeCallLayout.setOnClickListener(this);
		 newsTitle.setOnClickListener(this);
		 loginTv.setOnClickListener(this);
		 callLayout.setOnClickListener(this);
		 costInfoLayout.setOnClickListener(this);
		 payfeeLayout.setOnClickListener(this);
		 userInfoLayout.setOnClickListener(this);
		 yiliaoTitle.setOnClickListener(this);
		 advertView.setOnClickListener(this);
		 //初始化上下拉刷新
		 refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				
				@Override
				public void onPullDownToRefresh() {
					refreshView.onRefreshComplete();
					if (searchFlag) {//只有在非搜索状态下才可以刷新
						onRefreshReq();
					}
					
				}
				
				@Override
				public void onPullUpToRefresh() {
					refreshView.onRefreshComplete();
					if (searchFlag) {//只有在非搜索状态下才可以加载
						onLoadReq();
					}
				}
			});
		//点击每个Item事件
		newsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Held in the listener, so a click when getList() is null reuses the previous bean; a
			// null bean or an out-of-range index throws, and the empty catch makes that click do
			// nothing.
			private YibaoNewsBean yibaoNewsBean;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if(newsAdapter.getList()!=null){
						// Example: a click at position 5 reads adapter index 3.
						yibaoNewsBean = newsAdapter.getList().get(position - 2);
					}
					// The article id goes through CacheObject under YIBAO_NEWS_ITEM, and the web
					// activity is started without extras.
					CacheObject.getInance().put(Constants.YIBAO_NEWS_ITEM, yibaoNewsBean.getArticle_id());
					startActivity(new Intent(getActivity(),YibaoWebviewActivity.class));
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * 加载更多网络请求
	 */
	protected void onLoadReq() {
		// Requests the page at the current offset, then advances it by 10. Example: after a
		// refresh start is 10, so load-more asks for offset 10 and leaves start at 20.
		isRefresh = false;
		
		getEquiment(start,isRefresh);
		start += Integer.parseInt("10");
	}
	/**
	 * 刷新网络请求
	 */
	protected void onRefreshReq() {
		
		// A refresh always asks for offset 0 and then sets start to 10, so the next load-more
		// fetches the second page.
		start = 0;
		isRefresh = true;
		getEquiment(0,isRefresh);
		start = Integer.parseInt("10");
	}
	/**
	 * 点击事件编写
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Medical tab: hides the news list, then shows the account menu if a login succeeded and
		// the form is hidden, else shows the login form.
		case R.id.login_yiliao_title://医疗跟踪
			PublicUtils.hideSoftMethod(getActivity());
			llTitle.setRight1Show(false);
			newsTitleTv.setTextColor(getResources().getColor(R.color.color_tab_text_normal));
			yiliaoTitleTv.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
			yiliaoTitle.setBackgroundResource(R.drawable.anditu_c);
			newsTitle.setBackgroundResource(R.drawable.anditu_n);
			lvLayout.setVisibility(View.GONE);
			// The form is also hidden by the news tab, so showLoginFlag is what tells a logged-in
			// state apart from a merely switched tab.
			if (loginRootLayout.getVisibility()==View.GONE && showLoginFlag) {
				loginInfoRootLayout.setVisibility(View.VISIBLE);
			}else {
				
				MobclickAgent.onEvent(getActivity(), "YiBao_YBCX");
				UMengUtil.endLastEvent();
				loginRootLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.login_news_title://医保资讯
			PublicUtils.hideSoftMethod(getActivity());
			llTitle.setRight1Show(true);
			// Loads only when switching in from the other tab and the adapter holds no rows, so
			// returning to the tab keeps the rows already loaded.
			if (lvLayout.getVisibility()==View.GONE) {//如果不是正在显示资讯信息，需要执行联网动作
				MobclickAgent.onEvent(getActivity(), "YiBao_YBZX");
				UMengUtil.beginEvent(getActivity(), "YiBao_YBZX");
				if (newsAdapter!=null && newsAdapter.getList().size() == 0) {//如果没有显示医保资讯的内容
					//加载其内容
					LoadNewsData();
				}
			}
			yiliaoTitleTv.setTextColor(getResources().getColor(R.color.color_tab_text_normal));
			newsTitleTv.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
			yiliaoTitle.setBackgroundResource(R.drawable.anditu_n);
			newsTitle.setBackgroundResource(R.drawable.anditu_c);
			loginInfoRootLayout.setVisibility(View.GONE);
			lvLayout.setVisibility(View.VISIBLE);
			loginRootLayout.setVisibility(View.GONE);
			break;
		case R.id.login_bt://登陆
			socialNumStr = socialNumEt.getText().toString();
			cardNumStr = cardNumEt.getText().toString();
			// Letters in the ID number are sent uppercase, whatever case was typed.
			cardNumStr = cardNumStr.toUpperCase();
			// The ID number is checked before the social number, so only the first empty field is
			// reported.
			if (TextUtils.isEmpty(cardNumStr)) {
				Toast.makeText(getActivity(), "身份证号不能为空", Toast.LENGTH_LONG).show();
			}else if (TextUtils.isEmpty(socialNumStr)) {
				Toast.makeText(getActivity(), "社保号号不能为空", Toast.LENGTH_LONG).show();
			}else {
				getLoginResult();
			}
			break;
		case R.id.beforelogin_call_linlayout:
			Intent intent = new Intent();
			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:12333"));
			startActivity(intent);
			break;
		case R.id.login_userinfo_relayout:
			// setClass retargets the host activity's own Intent object, so any extras it carries
			// go along to the user-info screen.
			Intent userInfointent = getActivity().getIntent();
			userInfointent.setClass(getActivity(), YibaoUserInfoActivity.class);
			startActivity(userInfointent);
			break;
		case R.id.login_payfee_relayout:
			//获取缴费信息
			getPayfeeInfo();
			break;
		case R.id.login_costinfo_relayout:
			//获取费用信息
			getCostInfo();
			break;
		case R.id.login_call_linlayout:
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:12333"));
			startActivity(callIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * Payment reply: a result of "0" shows a no-data toast; otherwise the bean is cached under
	 * "payfee_info" before PayfeeInfoNewActivity is started.
	 */
	RequestInterface getPayfeeInfoReq = new RequestInterface() {
		
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			}else {
				BaseDataBean<BaseListDataBean<PayfeeInfoBean>> payfeeResultValue = (BaseDataBean<BaseListDataBean<PayfeeInfoBean>>) result;
				if (payfeeResultValue != null || payfeeResultValue.getData().getList().size() != 0) {
					if ("0".equals(payfeeResultValue.getResult())) {
						ToastAlone.show(getActivity(), "很抱歉！无数据");
					}else 
					{
						CacheObject.getInance().put("payfee_info", payfeeResultValue);
						startActivity(new Intent(getActivity(),PayfeeInfoNewActivity.class));
					}
				}
			}
		}
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("cxm", dataJSON);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<PayfeeInfoBean>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<PayfeeInfoBean>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
	};
	/**
	 * Same endpoint as getCostInfo, told apart only by the method value; the numbers come from the
	 * last login click.
	 */
	private void getPayfeeInfo() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "10"));
		ParamThree mp = new ParamThree("life", "api", "yibao_query");
		params.add(new BasicNameValuePair("secial_no", socialNumStr));
		params.add(new BasicNameValuePair("personal_id", cardNumStr));
		params.add(new BasicNameValuePair("method", "protect_pay_detail"));
		new ReqJsonTask(getPayfeeInfoReq, getActivity(), true).execute(
				mp, params);
	}

	/**
	 * Cost reply: "0" shows the no-data toast; otherwise the bean is cached under "cost_info" and
	 * InsuranceCostInfoActivity is opened through the host activity's Intent.
	 */
	RequestInterface getCostInfoReq = new RequestInterface() {
		
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			}else {
				BaseDataBean<BaseListDataBean<CostInfoBean>> costResultValue = (BaseDataBean<BaseListDataBean<CostInfoBean>>) result;
				if ("0".equals(costResultValue.getResult())) {
					ToastAlone.show(getActivity(), "很抱歉！无数据");
					return;
				}else {
					Intent costInfoIntent = getActivity().getIntent();
					CacheObject.getInance().put("cost_info", costResultValue);
					
					costInfoIntent.setClass(getActivity(), InsuranceCostInfoActivity.class);
					startActivity(costInfoIntent);
				}
			}
		}
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("cxm", dataJSON);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<CostInfoBean>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<CostInfoBean>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
	};

	private void getCostInfo() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "10"));
		ParamThree mp = new ParamThree("life", "api", "yibao_query");
		params.add(new BasicNameValuePair("secial_no", socialNumStr));
		params.add(new BasicNameValuePair("personal_id", cardNumStr));
		params.add(new BasicNameValuePair("method", "protect_pay_info"));
		new ReqJsonTask(getCostInfoReq, getActivity(), true).execute(
				mp, params);
	}
	/**
	 * Login reply: "0" means the ID or social number was not accepted; any other result is cached
	 * under "login_info", sets showLoginFlag and swaps the form for the account menu. A null reply
	 * changes nothing.
	 */
	RequestInterface getLoginInfoReq = new RequestInterface() {
		
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			resultValue = (BaseDataBean<YibaoLoginInfo>) result;
			if (resultValue != null) {
				if (resultValue.getResult().equals("0")) {
					Toast.makeText(getActivity(), "身份证号或者社保号错误", Toast.LENGTH_SHORT).show();
				}else {
					
					CacheObject.getInance().put("login_info", resultValue);
					showLoginFlag = true;
					lvLayout.setVisibility(View.GONE);
					loginInfoRootLayout.setVisibility(View.VISIBLE);
					loginRootLayout.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("cxm", dataJSON);
			Gson gson = new Gson();
			BaseDataBean<YibaoLoginInfo> result = null;
			Type cvbType = new TypeToken<BaseDataBean<YibaoLoginInfo>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
	};
	
	/**
	 * First-page news reply. On a missing list the no-data image shows only when the adapter is
	 * empty, so rows already shown stay visible.
	 */
	RequestInterface getNewsDataReq = new RequestInterface() {
		
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			jr = (BaseDataBean<BaseListDataBean<YibaoNewsBean>>) result;
			if (result == null || jr.getData() == null || jr.getData().getList()== null) {//无数据显示
				if (newsAdapter.getList().size() == 0) {
					LogUtil.i("test", "result is null");
					nodataIv.setVisibility(View.VISIBLE);
				}else {
					//不显示
					nodataIv.setVisibility(View.GONE);
				}
			}else {
				//initial start
				start = 10;
				// Leaves search mode so pull-to-refresh and load-more work again on the fresh
				// list.
				searchFlag = true;
				nodataIv.setVisibility(View.GONE);
				newsAdapter.setData(jr.getData().getList());
				newsLv.setAdapter(newsAdapter);
			}
		}
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i(tag, "getNewsDataReq:" + dataJSON);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<YibaoNewsBean> > result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<YibaoNewsBean>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
	};
	//加载广告接口
	RequestInterface getAdvertiseInterface = new RequestInterface() {
		
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result != null) {
				BeanAdList<ADBean> jr = (BeanAdList<ADBean>) result;
				ArrayList<ADBean> adlist = jr.getData();
				if (adlist != null && adlist.size() > 0 ) {
					System.out.println(adlist);
					advertView.setADList(adlist);
				}
			}
			
		}
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			Gson gson = new Gson();
			BeanAdList<ADBean> result = null;
			Type cvbType = new TypeToken<BeanAdList<ADBean>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
	};
	
	
	/**
	 * Loads offset 0 with limit 10 through getNewsDataReq rather than getNewsInfoRequest, so
	 * isRefresh plays no part here and start is reset to 10 on success.
	 */
	private void LoadNewsData() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "10"));
		ParamThree mp = new ParamThree("health", "api", "hospital_infor_list");
		new ReqJsonTask(getNewsDataReq, getActivity(), true).execute(
				mp, params);
	}
	/**
	 * A search always fetches the first 10 matches for the trimmed key; there is no paging of
	 * search results.
	 */
	private void LoadSearchData(String key) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "10"));
		ParamThree mp = new ParamThree("health","api", "search_health_advisory");
		params.add(new BasicNameValuePair("key", key));
		LogUtil.i(tag, key);
		new ReqJsonTask(getSearchInfoInterface,getActivity(),true).execute(mp,params);
	}
	//搜索信息接口
	RequestInterface getSearchInfoInterface = new RequestInterface() {
		
		// Both branches set searchFlag false, so paging stays off whether or not matches were
		// found; an empty reply clears the list and shows the no-data image.
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			BaseDataBean<BaseListDataBean<YibaoNewsBean>> jr = (BaseDataBean<BaseListDataBean<YibaoNewsBean>>) result;
			if (result == null || jr.getData() == null || jr.getData().getList() == null || jr.getData().getList().size()== 0) {
				newsAdapter.clearData();
				nodataIv.setVisibility(View.VISIBLE);
				searchFlag = false;
			}else {
				//无数据图片隐藏
				nodataIv.setVisibility(View.GONE);
				newsAdapter.clearData();
				newsAdapter.setData(jr.getData().getList());
				searchFlag = false;
			}
		}
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("test", "requestURL="+requestURL);
			LogUtil.i("test", "result="+dataJSON);
			LogUtil.i("test", "flag="+flag);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<YibaoNewsBean>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<YibaoNewsBean>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			LogUtil.i(tag, String.valueOf(result));
			return result;
		}
		
		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
	};
	/**
	 * The LoginUser is cached under "yibao_user" before the request is sent, so it is stored even
	 * when the login later fails.
	 */
	private void getLoginResult() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "10"));
		ParamThree mp = new ParamThree("life", "api", "shebao_query");
		params.add(new BasicNameValuePair("secial_no", socialNumStr));
		params.add(new BasicNameValuePair("personal_id", cardNumStr));
		params.add(new BasicNameValuePair("method", "userinfo"));
		LoginUser user = new LoginUser(cardNumStr, socialNumStr);
		CacheObject.getInance().put("yibao_user", user);
		
		LogUtil.i(tag, "login request sent");
		new ReqJsonTask(getLoginInfoReq, getActivity(), true).execute(
				mp, params);
		
	}
	/**
	 * Sends a page request unless the offset exceeds total, in which case it only shows a "loading
	 * finished" toast. Example: with total 25, offsets 0, 10 and 20 are requested and 30 is not;
	 * with total 20, offset 20 is still requested.
	 */
	private void getEquiment(int start, boolean isRefresh) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api", "hospital_infor_list");
		if (isRefresh) {
			params.add(new BasicNameValuePair("limit", "10"));
		}else {
			params.add(new BasicNameValuePair("limit", "10"));
		}
		params.add(new BasicNameValuePair("start", start+""));
		if (start > total) {
			Toast.makeText(getActivity(), "数据加载完成", Toast.LENGTH_SHORT).show();
		}else {
			new ReqJsonTask(getNewsInfoRequest, getActivity(), true).execute(
					mp, params);
		}
	}

	/**
	 * Paged reply: total is updated when it parses, and a failed parse keeps the old value;
	 * refresh replaces the rows, load-more appends them, and an empty list leaves the adapter as
	 * it was.
	 */
	RequestInterface getNewsInfoRequest = new RequestInterface() {

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			BaseDataBean<BaseListDataBean<YibaoNewsBean>> jr = (BaseDataBean<BaseListDataBean<YibaoNewsBean>>) result;
			if (result == null || jr.getData() == null) {
				LogUtil.i("test", "result is null");
			} else {
				try {
					// The no-data image is hidden even when the total fails to parse, because the
					// exception is thrown only after this line.
					nodataIv.setVisibility(View.GONE);
					total = Integer.parseInt(jr.getData().getTotal());
				} catch (Exception e) {
				}
				ArrayList<YibaoNewsBean> dataList = jr.getData().getList();
				if (dataList!=null && dataList.size()>0) {
				if(isRefresh){
					newsAdapter.clearData();
					newsAdapter.setData(dataList);
				}else{
					newsAdapter.addData(jr.getData().getList());
				}
				}
			}
		}

		@Override
		public Object receiveData(String requestURL, String result, String flag) {
			LogUtil.i(tag, result);

			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<YibaoNewsBean>> dataInfo = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<YibaoNewsBean>>>() {
			}.getType();
			try {
				dataInfo = gson.fromJson(result, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return dataInfo;
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//点击隐藏软键盘
		PublicUtils.hideSoftMethod(getActivity());
		// Returning false lets the touched view keep its normal handling, such as scrolling and
		// clicks, after the keyboard is hidden.
		return false;
	}

}
