/*
 * Shows a grid of manual entries fetched from a JSON service. It also offers a search bar that can
 * be shown and hidden, and opens a detail activity for the tapped entry. initData starts the
 * full-list request, and its callback parses the reply with Gson into the shared result field and
 * builds the grid adapter. A search request goes through a second callback that writes the same
 * field and reuses or attaches an adapter, so item clicks read the cid from whichever of the two
 * replies was parsed last. Two booleans track whether the grid holds search results and whether
 * the next title-bar press should reveal the search bar.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.JibingSecondActivity;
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

public class JibingFragment extends ItotemBaseFragment implements
		View.OnClickListener,View.OnTouchListener {
	private View rootView;
	private TitleLayout lltitle;
	private ToggleLeftMenu leftMenu;
	private GridView jibingGv;
	private EditText jibingEt;
	/**
	 * Custom view that holds the search EditText; initView finds the text field inside it.
	 */
	private MyTextView searchLayout;
	private ImageView noDataIv;
	private JijiuGvAdapter jijiuGvAdapter;
	private String tag = "JibingFragment";
	private String cid;// 疾病id
	private ScrollView jbSCrollView;
	/**
	 * True while the grid shows the full list; set false by every search reply so that closing the
	 * search bar reloads the full list.
	 */
	private boolean searchFlag = true;
	/**
	 * True when the next right title-button press should reveal the search bar, false when it
	 * should try to hide it.
	 */
	private boolean showSearchFlag = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ToggleLeftMenu, or this cast throws ClassCastException
		// at attach time.
		leftMenu = (ToggleLeftMenu) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept, so a recreated view gets back the same grid, adapter
		// and search state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fr_jibing_homepage, null,
					false);
			// Touches on the background hide the soft keyboard through onTouch.
			rootView.setOnTouchListener(this);
		}
		return rootView;
	}

	/**
	 * Requests up to 100 entries from offset 0 under pid 2; the reply is parsed and shown by
	 * getInfoInterface.
	 */
	private void LoadData() {
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("start", "0"));
		param.add(new BasicNameValuePair("limit", "100"));
		ParamThree mp = new ParamThree("health", "api", "manual_list");
		param.add(new BasicNameValuePair("pid", "2"));
		ReqJsonTask task = new ReqJsonTask(getInfoInterface, getActivity(), true);
		task.execute(mp, param);
	}

	/**
	 * Callers pass a key that is already trimmed and non-empty; at most 10 matches are requested,
	 * and getSearchInfoInterface handles the reply.
	 */
	private void LoadSearchData(String key) {

		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("start", "0"));
		param.add(new BasicNameValuePair("limit", "10"));
		ParamThree mp = new ParamThree("health", "api", "manual_search");
		param.add(new BasicNameValuePair("key", key));
		param.add(new BasicNameValuePair("pid", "2"));
		LogUtil.i(tag, key);
		ReqJsonTask task = new ReqJsonTask(getSearchInfoInterface, getActivity(), true);
		task.execute(mp, param);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Last parsed list or search reply. Both list callbacks reset and write it in receiveData, and
	 * grid clicks read it to turn a position into a cid.
	 */
	private BaseDataBean<BaseListDataBean<JijiuResultBean>> result = null;

	@Override
	protected void initView() {
		DisplayMetrics outMetrics = new DisplayMetrics();   
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);   
		lltitle = (TitleLayout) rootView
				.findViewById(R.id.fr_jibing_title);
		lltitle.setBackgroundResource(R.drawable.tit_bj);
		lltitle.setTitleName("疾病手册");
		noDataIv = (ImageView) rootView
				.findViewById(R.id.fr_jibing_nodata_iv);
		searchLayout = (MyTextView) rootView
				.findViewById(R.id.fr_jibing_search_relayout);
		jibingGv = (GridView) rootView.findViewById(R.id.fr_jibing_gv);
		jibingGv.setOnTouchListener(this);
		jibingGv.getLayoutParams().height = outMetrics.heightPixels;
		// The final height is screen height plus search bar height plus 250, e.g. 1920 + 120 + 250
		// = 2290 px, so the grid is taller than the screen inside the ScrollView.
		jibingGv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
		outMetrics.heightPixels+searchLayout.getLayoutParams().height+250));

		jbSCrollView = (ScrollView) rootView
				.findViewById(R.id.fr_jibing_sv);
		// Posted so the scroll to the top runs after the layout pass has sized the grid.
		jbSCrollView.post(new Runnable() {
			
			@Override
			public void run() {
				jbSCrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		jibingEt = (EditText)searchLayout.findViewById(R.id.edit_search);
	}

	@Override
	protected void initData() {
		LoadData();

	}

	@Override
	protected void setListener() {

		lltitle.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden both before and after the menu toggles.
				PublicUtils.hideSoftMethod(getActivity());
				leftMenu.toggleLeftMenu();
				PublicUtils.hideSoftMethod(getActivity());
			}
		});
		lltitle.setRight1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A hidden bar is shown, and the view scrolls up so the bar is visible.
				if (showSearchFlag) {
					searchLayout.setVisibility(View.VISIBLE);
					jbSCrollView.post(new Runnable() {
						
						@Override
						public void run() {
							jbSCrollView.fullScroll(ScrollView.FOCUS_UP);
						}
					});
					showSearchFlag = false;
				} else {
					// If the grid shows search results, the full list is requested again before
					// the bar is closed.
					if (!searchFlag) {
						LoadData();
						searchFlag= true;
					}
					PublicUtils.hideSoftMethod(getActivity());
					// The test reduces to getScrollY() == 0. With height 800 and scrollY 0, 0 +
					// 800 == 800, so the bar hides. With scrollY 300, 1100 != 800, so the view
					// scrolls up and the bar stays; a second press then hides it.
					if (jbSCrollView.getScrollY()+jbSCrollView.getHeight()==jbSCrollView.getHeight()) {
						LogUtil.e("getScrollY:"+jbSCrollView.getScrollY()+"       getHeight:"+jbSCrollView.getHeight());
						searchLayout.setVisibility(View.GONE);
						showSearchFlag = true;
					}else {
						jibingGv.post(new Runnable() {
							
							@Override
							public void run() {
								jbSCrollView.fullScroll(ScrollView.FOCUS_UP);
							}
						});
						showSearchFlag = false;
					}
				}
			}
		});
		jibingEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// An empty or blank entry shows a toast and returns true, consuming the action.
				// Otherwise the search starts and false lets the default editor action proceed.
				if (TextUtils.isEmpty(v.getText()
						.toString().trim())) {
					Toast.makeText(getActivity(),
							"很抱歉，输入不可为空", Toast.LENGTH_SHORT).show();
					return true;
				} else {
					LoadSearchData(v.getText()
							.toString().trim());
				}
				return false;
			}
		});

		jibingGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position indexes into result, which matches the grid only while the
					// adapter shows that same reply. Any exception, such as a null result or an
					// out-of-range index, is swallowed and nothing opens. The cid is handed over
					// through CacheObject under "jibing_CID" rather than as an intent extra.
					String cid = result.getData().getList().get(position).getCid();
					CacheObject.getInance().put("jibing_CID", cid);
					startActivity(new Intent(getActivity(),
							JibingSecondActivity.class));
				} catch (Exception e) {

				}

			}
		});

	}

	RequestInterface getSearchInfoInterface = new RequestInterface() {
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			// Casting a null result yields null, so the cast is harmless before the null check
			// below.
			BaseDataBean<BaseListDataBean<JijiuResultBean>> resultBean = (BaseDataBean<BaseListDataBean<JijiuResultBean>>) result;
			if (result == null || resultBean.getData().getList() == null || resultBean.getData().getList().size() == 0) {
				// With no adapter yet, one is created but not attached to the grid, so clearData
				// always has an object to call.
				if (jijiuGvAdapter == null) {
					jijiuGvAdapter = new JijiuGvAdapter(getActivity(), result);
				}
				jijiuGvAdapter.clearData();
				noDataIv.setVisibility(View.VISIBLE);
				// Marks that a search ran, so hiding the search bar restores the full list.
				searchFlag = false;
				jbSCrollView.post(new Runnable() {
					
					@Override
					public void run() {
						jbSCrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
				
			} else {
				searchFlag = false;
				noDataIv.setVisibility(View.GONE);
				// While the grid shows no full list (none has arrived, or it was empty or failed),
				// the results get an adapter of their own on the grid.
				if (jibingGv.getAdapter() == null) {
					jijiuGvAdapter = new JijiuGvAdapter(getActivity(), result);
					jibingGv.setAdapter(jijiuGvAdapter);
				} else {
					jijiuGvAdapter.setData(result);
				}
				jbSCrollView.post(new Runnable() {
					
					@Override
					public void run() {
						jbSCrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}
		}

		@Override
		public void appearException(Exception e, String result, String flag) {
		}

		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("test", "requestURL=" + requestURL);
			LogUtil.i("test", "result=" + dataJSON);
			LogUtil.i("test", "flag=" + flag);
			Gson gson = new Gson();
			// Reset first, so a parse failure leaves result null instead of the previous list;
			// later item clicks then do nothing.
			result = null;
			Type jsonType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuResultBean>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, jsonType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// runOnUiThread puts the toast on the main thread from whichever thread calls
				// receiveData.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "没有数据返回", Toast.LENGTH_LONG)
								.show();
					}
				});
				return null;

			}
			// A reply without a data object, such as a failure reply, counts as no result.
			return result != null && result.getData() != null ? result : null;
		}

	};

	/**
	 * Parses an item-detail reply and caches it under "jibing_item_result". It then relaunches the
	 * host activity's own intent, retargeted to JibingSecondActivity so its extras carry over. It
	 * leaves the shared result field untouched.
	 */
	RequestInterface getItemInfoInterface = new RequestInterface() {
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result != null) {
				BaseDataBean<BaseListDataBean<JijiuItemResultBean>> resultBean = (BaseDataBean<BaseListDataBean<JijiuItemResultBean>>) result;
				Intent intent = getActivity().getIntent();
				CacheObject.getInance().put("jibing_item_result", resultBean);
				intent.setClass(getActivity(), JibingSecondActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void appearException(Exception e, String result, String flag) {
		}

		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("test", "requestURL=" + requestURL);
			LogUtil.i("test", "result=" + dataJSON);
			LogUtil.i("test", "flag=" + flag);
			Gson gson = new Gson();
			Type jsonType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuItemResultBean>>>() {
			}.getType();
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> itemResult;
			try {
				itemResult = gson.fromJson(dataJSON, jsonType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Here the toast is made directly, without runOnUiThread.
				Toast.makeText(getActivity(), "没有数据返回", Toast.LENGTH_LONG)
						.show();
				return null;

			}
			// Unlike the list callbacks, a parsed bean is returned even when its data is null, and
			// reciveMessage starts the activity for any non-null object.
			return itemResult;
		}

	};

	RequestInterface getInfoInterface = new RequestInterface() {
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			BaseDataBean<BaseListDataBean<JijiuResultBean>> resultBean = (BaseDataBean<BaseListDataBean<JijiuResultBean>>) result;
			// A null reply, a null list or an empty list all show the no-data image and clear the
			// adapter without attaching it.
			if (result == null || resultBean.getData().getList() == null || resultBean.getData().getList().size() == 0) {
				noDataIv.setVisibility(View.VISIBLE);
				if (jijiuGvAdapter==null) {
					jijiuGvAdapter = new JijiuGvAdapter(getActivity(), result);
				}
				jijiuGvAdapter.clearData();
			} else {
				noDataIv.setVisibility(View.GONE);
				// Each non-empty full list gets a fresh adapter on the grid, replacing any adapter
				// a search attached.
				jijiuGvAdapter = new JijiuGvAdapter(getActivity(), result);
				jibingGv.setAdapter(jijiuGvAdapter);
				try {
					// new Handler() binds to the calling thread's looper. The grid height is reset
					// 100 ms later, after the new adapter is set, and any exception from
					// scheduling is ignored.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							PublicUtils.setGridViewHeight(jibingGv, 3);
						}

					}, 100);
				} catch (Exception e) {

				}
			}
		}

		@Override
		public void appearException(Exception e, String result, String flag) {
		}

		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("test", "requestURL=" + requestURL);
			LogUtil.i("test", "result=" + dataJSON);
			LogUtil.i("test", "flag=" + flag);
			Gson gson = new Gson();
			result = null;
			Type jsonType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuResultBean>>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, jsonType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "没有数据返回", Toast.LENGTH_LONG)
								.show();
					}
				});

				return null;

			}
			// Logs the parsed bean before the null-data check below.
			LogUtil.i(tag, String.valueOf(result));
			// A reply without a data object, such as a failure reply, counts as no result.
			return result != null && result.getData() != null ? result : null;
		}

	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touch go on to the view, so the grid still scrolls and takes
		// clicks after the keyboard is hidden.
		PublicUtils.hideSoftMethod(getActivity());
		return false;
	}

}
