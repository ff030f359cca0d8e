/*
 * Shows a server-supplied list of manual categories in a grid, searches it, and opens
 * JijiuSecondActivity for a tapped category. initData calls LoadData, whose reply goes through
 * getInfoInterface: receiveData parses the JSON into the shared result field, and reciveMessage
 * fills the grid or shows the no-data image. A search from the keyboard goes through
 * getSearchInfoInterface, which writes the same result field, so a grid click reads its cid from
 * whichever list was parsed last. The title's right button opens and closes the search layout, and
 * closing it after a search reloads the full list.
 */
package com.bririvio.weisheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.JijiuSecondActivity;
import com.bririvio.weisheng.adapter.JijiuGvAdapter;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.JijiuItemResultBean;
import com.bririvio.weisheng.bean.JijiuResultBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.view.MyTextView;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JijiuFragment extends ItotemBaseFragment implements View.OnClickListener, View.OnTouchListener {

	// 日志打印标签
	private String tag = "JijiuFragment";
	// 自定义侧拉菜单显示，隐藏相关接口
	private ToggleLeftMenu leftMenu;
	// 根根布局
	private View rootView;
	// TitleLayout
	private TitleLayout lltitle;
	// 搜索框
	private EditText jijiuEt;
	// 搜索删除
	private MyTextView deleteLayout;
	// GridView 控件
	private GridView jijiuGv;
	// JijiuGVAdapter
	private JijiuGvAdapter jijiuGvAdapter;
	// 无网络数据
	private ImageView noDataIv;
	// QA类型
	private String cid;
	// result
	private BaseDataBean<BaseListDataBean<JijiuResultBean>> result;
	// 搜索Flag
	private boolean searchFlag = true;
	// searchLinearLayout true:显示 fasle:隐藏
	private boolean showSearchFlag = true;
	// 所有内容滑动
	private ScrollView jjSCrollView;
	// 获取屏幕高度
	int height;
	// 接收searchKey
	private String searchKey;
	private ArrayList<String> strInfos;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs the host activity to implement ToggleLeftMenu; any other host throws
		// ClassCastException here.
		leftMenu = (ToggleLeftMenu) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept in rootView and returned again whenever the view is
		// recreated, so the existing views are reused rather than rebuilt.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fr_jijiu_homepage, null, false);
			// Touching the background goes to onTouch, which hides the soft keyboard.
			rootView.setOnTouchListener(this);
		}
		return rootView;
	}

	/**
	 * 进入急救手册首页获取手册类型
	 */
	private void LoadData() {
		// 封装请求参
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// 开始行
		params.add(new BasicNameValuePair("start", "0"));
		// 每行显示的数目
		params.add(new BasicNameValuePair("limit", "100"));
		// With start 0 and limit 100, one request asks for up to 100 categories under pid 1.
		ParamThree mp = new ParamThree("health", "api", "manual_list");
		params.add(new BasicNameValuePair("pid", "1"));
		new ReqJsonTask(getInfoInterface, getActivity(), true).execute(mp,params);
	}

	/**
	 * 获取接口信息
	 */
	RequestInterface getInfoInterface = new RequestInterface() {

		@Override
		public void reciveMessage(String url, Object result, String flag) {
			// 返回得result
			final BaseDataBean<BaseListDataBean<JijiuResultBean>> jr = (BaseDataBean<BaseListDataBean<JijiuResultBean>>) result;
			// result is null when receiveData rejected the reply; a list of any size, even an
			// empty one, takes this branch and replaces the grid's adapter.
			if (result != null && jr.getData().getList() != null) {
				if (jijiuGvAdapter == null) {
					jijiuGvAdapter = new JijiuGvAdapter(getActivity(),jr);
				}
				noDataIv.setVisibility(View.GONE);
				// 获取到查询的result数据
				jijiuGvAdapter = new JijiuGvAdapter(getActivity(), result);
				jijiuGv.setAdapter(jijiuGvAdapter);
				try {
					// The height call waits 100 ms after setAdapter, so it runs once the grid has
					// been handed its new items.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							PublicUtils.setGridViewHeight(jijiuGv, 3);
						}
					}, 100);
				} catch (Exception e) {
				}
			} else {
				// 显示无网络数据
				noDataIv.setVisibility(View.VISIBLE);
				// When the first reply fails there is no adapter yet, so one is made just so
				// clearData has something to clear.
				if (jijiuGvAdapter == null) {
					jijiuGvAdapter = new JijiuGvAdapter(getActivity(), result);
				}
				// 清空Adapter
				jijiuGvAdapter.clearData();
			}
		}

		@Override
		public Object receiveData(String url, String result, String flag) {
			Gson gson = new Gson();
			// Clearing first means that a parse failure leaves result null, not the previous list,
			// so a grid click cannot index stale data.
			JijiuFragment.this.result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuResultBean>>>() {
			}.getType();
			try {
				// Gson returns null for an empty reply, and that null falls through to the check
				// below.
				JijiuFragment.this.result = gson.fromJson(result, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// A reply without a data object, such as a failure reply, counts as no result.
			return JijiuFragment.this.result != null && JijiuFragment.this.result.getData() != null
					? JijiuFragment.this.result : null;
		}

		// Request errors change nothing on screen: the grid and the no-data image stay as they
		// were.
		@Override
		public void appearException(Exception e, String url, String flag) {

		}
	};

	/**
	 * 点击类型获取详细信息
	 * 
	 * @param cid
	 */
	private void LoadItemData(String cid) {
		// 封装请求参
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// 开始行
		params.add(new BasicNameValuePair("start", "0"));
		// 每行显示的数目
		params.add(new BasicNameValuePair("limit", "10"));
		// This asks the content call for at most 10 rows of the given cid.
		ParamThree mp = new ParamThree("health", "api", "manual_content");
		params.add(new BasicNameValuePair("cid", cid));
		LogUtil.i(tag, cid);
		new ReqJsonTask(getItemInfoInterface, getActivity(), true).execute(mp,params);
	}

	/**
	 * 获取接口信息
	 */
	RequestInterface getItemInfoInterface = new RequestInterface() {

		@Override
		public void reciveMessage(String url, Object result, String flag) {

			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> resultValue = (BaseDataBean<BaseListDataBean<JijiuItemResultBean>>) result;
			if (result != null && resultValue.getData().getList() != null) {
				// The host activity's own intent is reused with only its target class changed, so
				// any extras it already holds go to the second screen.
				Intent intent = getActivity().getIntent();
				intent.setClass(getActivity(), JijiuSecondActivity.class);
				// The reply and the fragment's cid field reach the second screen through
				// CacheObject keys, not through intent extras.
				CacheObject.getInance().put("jijiu_item_result", resultValue);
				CacheObject.getInance().put("jijiu_cid", cid);
				startActivity(intent);
			}
		}

		@Override
		public Object receiveData(String url, String result, String flag) {
			LogUtil.i("test", "requestURL=" + url);
			LogUtil.i("test", "result=" + result);
			LogUtil.i("test", "flag=" + flag);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> itemResult = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuItemResultBean>>>() {
			}.getType();
			try {
				itemResult = gson.fromJson(result, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			LogUtil.i(tag, itemResult.toString());
			return itemResult;
		}

		@Override
		public void appearException(Exception e, String url, String flag) {

		}
	};

	/**
	 * 搜索相应内容的信息
	 * 
	 * @param key
	 */
	private void LoadSearchData(String key) {
		// 封装请求参
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// 开始行
		params.add(new BasicNameValuePair("start", "0"));
		// 每行显示的数目
		params.add(new BasicNameValuePair("limit", "10"));
		// A search sends the trimmed key under pid 1 and asks for at most 10 matches.
		ParamThree mp = new ParamThree("health", "api", "manual_search");
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("pid", "1"));
		new ReqJsonTask(getSearchInfoInterface, getActivity(), true).execute(
				mp,params);
	}

	/**
	 * 搜索返回接口
	 */
	RequestInterface getSearchInfoInterface = new RequestInterface() {

		@Override
		public void reciveMessage(String url, Object result, String flag) {
			// 返回得result
			final BaseDataBean<BaseListDataBean<JijiuResultBean>> jr = (BaseDataBean<BaseListDataBean<JijiuResultBean>>) result;
			// An empty or missing list counts as no match and takes the no-data branch.
			if (result != null && jr.getData().getList() != null && jr.getData().getList().size() != 0) {
				// 在搜索是返回ScrollView到最顶端
				jjSCrollView.post(new Runnable() {
					public void run() {
						jjSCrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
				// 隐藏无网络数据
				noDataIv.setVisibility(View.GONE);
				// 搜索Flag
				searchFlag = false;
				// 获取到查询的result数据
				// While the grid shows no category list (none has arrived, or it failed), the
				// results get an adapter of their own on the grid.
				if (jijiuGv.getAdapter() == null) {
					// A null grid adapter means no category list has reached the grid, so the
					// results get a new adapter; otherwise the existing adapter just takes the new
					// data.
					jijiuGvAdapter = new JijiuGvAdapter(getActivity(), result);
					jijiuGv.setAdapter(jijiuGvAdapter);
				} else {
					jijiuGvAdapter.setData(jr);
				}
			} else {
				// The adapter is still null when nothing was ever loaded, and the catch swallows
				// the resulting exception so the no-data image still appears.
				try {
					jijiuGvAdapter.clearData();
				} catch (Exception e) {
				}
				// 搜索页面如果没有和搜索对应数据的返回时,显示无网络数据
				noDataIv.setVisibility(View.VISIBLE);
				// 搜索Flag
				searchFlag = false;
				jjSCrollView.post(new Runnable() {
					public void run() {
						jjSCrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}
		}

		@Override
		public Object receiveData(String url, String result, String flag) {
			LogUtil.i("test", "requestURL=" + url);
			LogUtil.i("test", "result=" + result);
			LogUtil.i("test", "flag=" + flag);
			Gson gson = new Gson();
			JijiuFragment.this.result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuResultBean>>>() {
			}.getType();
			try {
				JijiuFragment.this.result = gson.fromJson(result, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// The toast is posted through runOnUiThread, and returning null sends
				// reciveMessage to its no-data branch.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "没有数据返回", Toast.LENGTH_LONG).show();
					}
				});
				return null;
			}
			// A reply without a data object, such as a failure reply, counts as no result.
			return JijiuFragment.this.result != null && JijiuFragment.this.result.getData() != null
					? JijiuFragment.this.result : null;
		}

		@Override
		public void appearException(Exception e, String url, String flag) {

		}
	};

	@Override
	public void onClick(View v) {

	}

	
	@Override
	protected void initView() {
		//获取屏幕高度
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// height holds the full display height in pixels, read once when the views are set up.
		height = metrics.heightPixels;
		
		deleteLayout = (MyTextView) rootView.findViewById(R.id.fr_jijiu_search_relayout);
		jijiuEt = (EditText) rootView.findViewById(R.id.edit_search);
		searchKey = jijiuEt.getText().toString();
		noDataIv = (ImageView) rootView.findViewById(R.id.fr_jijiu_nodata_iv);
		lltitle = (TitleLayout) rootView.findViewById(R.id.jijiu_title);
		lltitle.setTitleName("急救手册");
		lltitle.setBackgroundResource(R.drawable.tit_bj);
		jijiuGv = (GridView) rootView.findViewById(R.id.jijiu_gv);
		jijiuGv.setOnTouchListener(this);
		jjSCrollView = (ScrollView) rootView.findViewById(R.id.fr_jijiu_sv);
		// Posting the scroll delays it until the ScrollView has been laid out, so the page opens
		// at its top.
		jjSCrollView.post(new Runnable() {
			public void run() {
				jjSCrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	protected void initData() {
		LoadData();
		
	}

	@Override
	protected void setListener() {

		// GridView点击事件
		jijiuGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取到Item的Category
				try {
					// position indexes the shared result, which holds the categories or the last
					// search results, whichever was parsed last; a null result or an out-of-range
					// index is swallowed and nothing opens.
					cid = result.getData().getList().get(position).getCid();
					// Only the cid goes to JijiuSecondActivity here, through the same CacheObject
					// key that the item request uses.
					CacheObject.getInance().put("jijiu_cid", cid);
					startActivity(new Intent(getActivity(),JijiuSecondActivity.class));
				} catch (Exception e) {
				}
			}
		});

		// 设置导航按钮事件
		lltitle.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftMenu.toggleLeftMenu();
				PublicUtils.hideSoftMethod(getActivity());
			}
		});

		// 点击搜索按钮进行搜索
		lltitle.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first press shows the search layout and clears showSearchFlag; later presses
				// take the else branch.
				if (showSearchFlag) {
					// 显示searchlayout
					deleteLayout.setVisibility(View.VISIBLE);
					jijiuGv.post(new Runnable() {
						public void run() {
							jjSCrollView.fullScroll(ScrollView.FOCUS_UP);
						}
					});
					showSearchFlag = false;
				} else {
					// After any search, the full list is requested once and searchFlag is set back
					// to true, so repeated presses do not reload again.
					if (!searchFlag) {
						LoadData();
						searchFlag = true;
					}
					// 隐藏键盘
					PublicUtils.hideSoftMethod(getActivity());
					// The test reduces to getScrollY() == 0. With scrollY 0 and height 800, 0 +
					// 800 == 800, so the layout hides. With scrollY 120 the sum is 920, so the
					// view scrolls to the top instead and a further press hides it.
					if (jjSCrollView.getScrollY() + jjSCrollView.getHeight() == jjSCrollView.getHeight()) {
						LogUtil.e("getScrollY:" +  jjSCrollView.getScrollY() + "       getHeight:" + 
					    jjSCrollView.getHeight());
						// 隐藏searchlayout
						deleteLayout.setVisibility(View.GONE);
						showSearchFlag = true;
					} else {
						jijiuGv.post(new Runnable() {
							public void run() {
								jjSCrollView.fullScroll(ScrollView.FOCUS_UP);
							}
						});
						showSearchFlag = false;
					}
				}
			}
		});
		// 点击软键盘的搜索进行搜索
		jijiuEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 点击搜索内容为空给出提示
				if (TextUtils.isEmpty(v.getText().toString().trim())) {
					Toast.makeText(getActivity(), "很抱歉，输入不可为空",
							Toast.LENGTH_SHORT).show();
					return true;
				} else {
					LoadSearchData(v.getText().toString().trim());
				}
				// After a search starts, false lets the editor's default action handling continue.
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PublicUtils.hideSoftMethod(getActivity());
		// Returning false leaves the touch unconsumed, so the grid still scrolls and takes clicks
		// after the keyboard is hidden.
		return false;
	}

}
