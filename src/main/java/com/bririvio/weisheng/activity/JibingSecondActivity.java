/*
 * Lists manual entries for the category id cached under "jibing_CID" in pages of ten, loaded by
 * pull-down from offset 0 and by pull-up from the next offset, and can instead show search results
 * for a typed key. getEquiment sends page requests with getInfoRequest as callback, LoadSearchData
 * sends searches with getSearchInfoInterface, and both callbacks parse the JSON with Gson and fill
 * JijiuLvAdapter. The searchFlag field links the two modes: a search reply sets it false, which
 * stops pull paging until the title's right button reloads the full list. The start, total and
 * isRefresh fields are shared between the request methods and getInfoRequest.
 */
package com.bririvio.weisheng.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.JijiuLvAdapter;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.JijiuItemResultBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.MyTextView;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JibingSecondActivity extends ItotemBaseActivity implements View.OnClickListener {

	private TitleLayout titleLayout;

	private JijiuLvAdapter jibingLvAdapter;
	private ListView jibingLv;

	private PullToRefreshListView jijiuPullToRefreshListView;
	private ArrayList<JijiuItemResultBean> dataList;
	/**
	 * true while the paged category list is shown; false after a search reply, which makes both
	 * pull gestures send nothing.
	 */
	private boolean searchFlag = true;
	/**
	 * Chooses in getInfoRequest whether a reply replaces the rows (true) or is appended (false).
	 */
	private boolean isRefresh = true;

	/**
	 * Offset for the next pull-up; onLoadReq advances it by 10 and appearException steps it back
	 * on failure.
	 */
	private int start;
	private String cid;
	private BaseDataBean<BaseListDataBean<JijiuItemResultBean>> result;
	private String tag = "JibingSecondActivity";
	private ParamThree mp;
	private ImageView noDataIv;

	private MyTextView searchLayout;
	private EditText searchEt;
	boolean showSearchLayout=true;

	@Override
	protected void initView() {

		setContentView(R.layout.ac_jibing);

		cid = (String) CacheObject.getInance().get("jibing_CID");
		// The search header is built in code and starts hidden; the title's right button shows and
		// hides it.
		searchLayout = new MyTextView(this);
		searchLayout.setGravity(Gravity.CENTER);
		searchLayout.setVisibility(View.GONE);

		noDataIv = (ImageView) findViewById(R.id.ac_jibing_nodata_iv);
		noDataIv.setVisibility(View.GONE);
		
		// MyTextView must contain a view with id edit_search, otherwise this lookup returns null
		// and the next line throws.
		searchEt = (EditText) searchLayout.findViewById(R.id.edit_search);
		searchEt.getText().toString();

		titleLayout = (TitleLayout) findViewById(R.id.ac_jibing_a_title);
		titleLayout.setLeft1ResId(R.drawable.jijiu_button_normal);
		titleLayout.setTitleName("疾病手册");
		titleLayout.setBackgroundResource(R.drawable.tit_bj);

		jijiuPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.jibing_lv);
		jibingLv = jijiuPullToRefreshListView.getRefreshableView();
		// As a header it takes a list position ahead of the adapter rows, which the item-click
		// handler allows for when indexing the adapter.
		jibingLv.addHeaderView(searchLayout);

		jibingLvAdapter = new JijiuLvAdapter(this);
		jibingLv.setAdapter(jibingLvAdapter);

		jibingLv.setDivider(getResources().getDrawable(R.drawable.hospital_line_g));

		jibingLv.setAdapter(jibingLvAdapter);
		

	}

	@Override
	protected void initData() {
		// The first page is requested as a refresh, so its reply replaces whatever the adapter
		// holds.
		onRefreshReq();
	}

	/**
	 * A search asks only for the first 10 matches within the current cid; its reply goes to
	 * getSearchInfoInterface, not to the paging callback.
	 */
	private void LoadSearchData(String key) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "10"));
		mp = new ParamThree("health", "api",
				"manual_content_search");

		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("cid", cid));


		LogUtil.i(tag, key);
		new ReqJsonTask(getSearchInfoInterface, this, true).execute(mp,
				params);
	}

	RequestInterface getSearchInfoInterface = new RequestInterface() {
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			@SuppressWarnings("unchecked")
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> jr = (BaseDataBean<BaseListDataBean<JijiuItemResultBean>>) result;
			// result is checked before jr is used. An empty result (or one without data) clears
			// the list and shows the no-data image. searchFlag goes false in both branches.
			if (result == null || jr.getData() == null || jr.getData().getList().size() == 0) {
				if (jibingLvAdapter ==null) {
					jibingLvAdapter = new JijiuLvAdapter(JibingSecondActivity.this);
				}
				jibingLvAdapter.clearData();
				searchFlag = false;
				noDataIv.setVisibility(View.VISIBLE);
			} else {
				if (jibingLvAdapter ==null) {
					jibingLvAdapter = new JijiuLvAdapter(JibingSecondActivity.this);
				}
				noDataIv.setVisibility(View.GONE);
				jibingLvAdapter.clearData();
				jibingLvAdapter.setData(jr.getData().getList());
				searchFlag = false;
			}
			
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object receiveData(String requestURL, String dataJSON,
				String flag) {

			LogUtil.i("test", "requestURL=" + requestURL);
			LogUtil.i("test", "result=" + dataJSON);
			LogUtil.i("test", "flag=" + flag);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuItemResultBean>>>() {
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

	@Override
	protected void setListener() {
		setPullListener();
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A blank key is refused with a toast and true consumes the action; otherwise the
				// trimmed text is searched and returning false lets the editor's default action
				// run as well.
				if (TextUtils.isEmpty(v.getText().toString().trim())) {
					Toast.makeText(JibingSecondActivity.this, "很抱歉，输入不可为空", Toast.LENGTH_SHORT)
							.show();
					return true;
				}

				LoadSearchData(v.getText().toString().trim());
				return false;
			}
		});

		jibingLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private JijiuItemResultBean jijiuItemResultBean;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					if (!jibingLvAdapter.getList().isEmpty()) {
						// The tapped position is shifted by 2 before indexing the adapter's list,
						// so position 2 opens the first row; an index outside the list throws and
						// the empty catch turns the tap into a no-op.
						jijiuItemResultBean = jibingLvAdapter
								.getList().get(position - 2);
						// The article id is handed to JibingWebViewActivity through CacheObject
						// rather than through the Intent.
						CacheObject.getInance().put("jibing_item_news",
								jijiuItemResultBean.getArticle_id());
						startActivity(new Intent(JibingSecondActivity.this,
								JibingWebViewActivity.class));
					}

				} catch (Exception e) {
				}

			}
		});

		titleLayout.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchLayout.getVisibility() == View.GONE) {
					searchLayout.setVisibility(View.VISIBLE);
					// Posting the scroll lets it run after the header's visibility change has been
					// handled, so the list scrolls to the header.
					jibingLv.post(new Runnable() {
						@Override
						public void run() {
							jibingLv.setSelection(0);
						}
					});
					showSearchLayout=false;
				} else {

					// Leaving search mode reloads the full category list from offset 0 and sets
					// searchFlag back to true, so paging works again.
					if (!searchFlag) {
						noDataIv.setVisibility(View.GONE);
						searchFlag = true;
						onRefreshReq();
					}
					showSearchLayout=true;
					// 如果处于第一个界面就执行下面这一部
					int firstVisiblePosition = jibingLv.getFirstVisiblePosition();

					// The header is hidden only when the list is already at the top; otherwise
					// this tap just scrolls up and a further tap hides it.
					if (firstVisiblePosition == 0) {
						searchLayout.setVisibility(View.GONE);
					} else {
						jibingLv.post(new Runnable() {
							@Override
							public void run() {
								jibingLv.setSelection(0);
							}
						});
					}
				}
			}
		});

		titleLayout.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Row count reported by the server; getEquiment stops requesting once start reaches it. Until
	 * the first reply sets it, 11 allows offsets 0 and 10.
	 */
	private int total = 11;

	private void setPullListener() {

		jijiuPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						// The pull indicator is closed at once; any data arrives later through
						// getInfoRequest.
						jijiuPullToRefreshListView.onRefreshComplete();
						if (searchFlag) {
							onRefreshReq();
						}
					}

					@Override
					public void onPullUpToRefresh() {
						jijiuPullToRefreshListView.onRefreshComplete();
						if (searchFlag) {
							onLoadReq();
						}
					}
				});

	}

	// 获取数据的方法 封装形参。
	private void getEquiment(int start, boolean isRefresh) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health",
				"api", "manual_content");

		if (isRefresh) {
			params.add(new BasicNameValuePair("limit", "10"));
		} else {
			params.add(new BasicNameValuePair("limit", "10"));
		}
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("start", start + ""));
		// Paging stops once start reaches total. Example: with total 25, offsets 0, 10 and 20 are
		// requested, and 30 only shows the toast; with total 20, offset 20 only shows the toast.
		if (start >= total) {
			LogUtil.i(tag, start + "");
			ToastAlone.show(this, "数据加载完成");
		} else {
			LogUtil.i(tag, start + "");
			new ReqJsonTask(getInfoRequest, this, true).execute(mp, params);
		}

	}

	RequestInterface getInfoRequest = new RequestInterface() {
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {

			@SuppressWarnings("unchecked")
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> jr = (BaseDataBean<BaseListDataBean<JijiuItemResultBean>>) result;

			if (result == null || jr.getData() == null || jr.getData().getList().size() == 0) {
				LogUtil.i("test", "result is null");
				if (jibingLvAdapter ==null) {
					jibingLvAdapter = new JijiuLvAdapter(JibingSecondActivity.this);
				}
				// A pull-up that brings nothing keeps the rows already shown.
				if (isRefresh) {
					jibingLvAdapter.clearData();
					noDataIv.setVisibility(View.VISIBLE);
				}
			} else {
				if (jibingLvAdapter ==null) {
					jibingLvAdapter = new JijiuLvAdapter(JibingSecondActivity.this);
				}
				noDataIv.setVisibility(View.GONE);
				ArrayList<JijiuItemResultBean> dataList = jr.getData()
						.getList();
				try {
					// A missing or non-numeric total keeps the previous value, so paging goes on
					// against the old limit.
					total = Integer.parseInt(jr.getData().getTotal());
				} catch (Exception e) {
				}

				// A refresh swaps in this page; a pull-up appends it after the rows already shown.
				if (dataList != null && dataList.size() > 0) {
					if (isRefresh) {
						jibingLvAdapter.clearData();
						jibingLvAdapter.setData(jr.getData().getList());
					} else {
						jibingLvAdapter.addData(jr.getData().getList());
					}

				}

			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object receiveData(String requestURL, String dataJSON,
				String flag) {

			Gson gson = new Gson();
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuItemResultBean>>>() {
			}.getType();
			try {
				BaseDataBean<BaseListDataBean<JijiuItemResultBean>> result = gson
						.fromJson(dataJSON, cvbType);
				return result;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// After this toast null is returned, which reciveMessage handles as an empty
				// reply: on a refresh the list is cleared and the no-data image appears.
				Toast.makeText(JibingSecondActivity.this, "没有数据返回", Toast.LENGTH_LONG).show();
			}
			return null;
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
			// Undoes the advance made by onLoadReq so a failed page is asked for again, e.g. 30
			// goes back to 20; at 10 or below start stays unchanged.
			if (start > Integer.parseInt("10")) {
				start = start - Integer.parseInt("10");
			}
		}
	};

	protected void onLoadReq() {

		// Set before the request and read only when the reply arrives, so if a refresh and a load
		// overlap, both replies follow whichever call set it last.
		isRefresh = false;
		getEquiment(start, isRefresh);
		// start advances even when getEquiment only showed the completion toast: with total 25 and
		// start 30, start becomes 40 until a refresh resets it.
		start = start + Integer.parseInt("10");
	}

	protected void onRefreshReq() {
		start = 0;
		isRefresh = true;
		getEquiment(0, isRefresh);
		// Set after the request so the next pull-up asks for offset 10.
		start = Integer.parseInt("10");
	}

	@Override
	public void onClick(View v) {

	}
}
