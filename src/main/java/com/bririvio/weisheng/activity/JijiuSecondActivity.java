/*
 * Lists first-aid manual articles for the category id cached under "jijiu_cid", ten at a time, and
 * offers a keyword search. Paged loads run getEquiment and then getInfoRequest: the field start
 * holds the next offset and total caps how far pulls go, refreshes replace the adapter's rows, and
 * pull-ups append to them. A search runs LoadSearchData and then getSearchInfoInterface, fills the
 * list with its results and clears searchFlag. That stops both pull gestures until the title's
 * right button leaves search mode and reloads page 0. Tapping a row caches its article id and
 * opens JijiuWebvewActivity.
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

/**
 * 急救手册页面：分页加载列表，并支持按关键字搜索
 */
public class JijiuSecondActivity extends ItotemBaseActivity implements View.OnClickListener {
	private String tag = JijiuSecondActivity.class.getSimpleName();
	private String cid;
	private TitleLayout titleLayout;
	private ListView jijiuLv;
	private MyTextView searchLayout;
	private ImageView noDataIv;
	private PullToRefreshListView refreshListView;
	/**
	 * Offset of the next page to request. It is advanced by ten after every paged call and stepped
	 * back after a failed one.
	 */
	private int start;
	private EditText searchEt;
	private JijiuLvAdapter jijiuAdapter;
	/**
	 * True when the last paged request was a refresh; getInfoRequest reads it to choose between
	 * replacing rows and appending them.
	 */
	boolean isRefresh = true;
	private boolean showSearchLayout = true;
	/**
	 * True in normal list mode and false once a search result has been shown; both pull gestures
	 * check it.
	 */
	private boolean searchFlag = true;
	/**
	 * Row count reported by the server. Starting at 11 lets the first request, at offset 0, pass
	 * the start >= total check before any reply has set it.
	 */
	private int total = 11;
	ParamThree mp;

	@Override
	protected void initView() {
		cid = (String) CacheObject.getInance().get("jijiu_cid");

		setContentView(R.layout.ac_jijiu_second);
		titleLayout = (TitleLayout) findViewById(R.id.ac_jijiu_title);
		titleLayout.setLeft1ResId(R.drawable.jijiu_button_normal);
		titleLayout.setTitleName("急救手册");
		titleLayout.setBackgroundResource(R.drawable.tit_bj);
		// The search header is built in code and stays hidden until the title's right button is
		// tapped.
		searchLayout = new MyTextView(this);
		// 搜索框居中显示
		searchLayout.setGravity(Gravity.CENTER);
		searchLayout.setVisibility(View.GONE);
		searchEt = (EditText) searchLayout.findViewById(
				R.id.edit_search);
		refreshListView = (PullToRefreshListView) findViewById(R.id.jijiu_lv);
		jijiuLv = refreshListView.getRefreshableView();
		// As a header view, the search box scrolls with the list and shifts item positions, which
		// the item-click handler has to undo.
		jijiuLv.addHeaderView(searchLayout);// 添加搜索的布局
		jijiuAdapter = new JijiuLvAdapter(this);
		jijiuLv.setDivider(getResources().getDrawable(R.drawable.hospital_line_g));
		jijiuLv.setAdapter(jijiuAdapter);
		noDataIv = (ImageView) findViewById(R.id.ac_jijiu_nodata_iv);
		noDataIv.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		onRefreshReq();
	}

	private void onRefreshReq() {
		start = 0;
		isRefresh = true;
		getEquiment(start, isRefresh);
		// start moves to 10 right after the call, so the next pull-up asks for offset 10.
		start = start + Integer.parseInt("10");
	}

	@Override
	protected void setListener() {
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// The refresh indicator is closed at once; the list changes later, when the reply
				// arrives.
				refreshListView.onRefreshComplete();
				// 在搜索状态下，下拉不刷新
				if (searchFlag) {
					onRefreshReq();
				}
			}

			@Override
			public void onPullUpToRefresh() {
				refreshListView.onRefreshComplete();
				// 在搜索状态下，上拉不加载
				if (searchFlag) {
					onLoadReq();
				}
			}

		});

		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// 搜索关键字为空时给予提示
				if (TextUtils.isEmpty(v.getText().toString().trim())) {
					Toast.makeText(JijiuSecondActivity.this,
							"很抱歉，输入不可为空",
							Toast.LENGTH_SHORT).show();
					return true;
				}
				LoadSearchData(v.getText().toString().trim());

				// Returning false leaves the editor action unconsumed, so the keyboard's default
				// handling still runs after the search is sent.
				return false;
			}
		});

		jijiuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The clicked position is shifted back by two to index the adapter's list. A
					// tap that maps outside the list throws, and the catch leaves that click
					// without effect.
					if (jijiuAdapter.getList().isEmpty()) {
					}else{
					JijiuItemResultBean jijiuItemResultBean = jijiuAdapter.getList()
							.get(position - 2);
					// The article id travels through CacheObject under "jijiu_item_news", the key
					// that JijiuWebvewActivity reads in initView.
					CacheObject.getInance().put("jijiu_item_news", jijiuItemResultBean.getArticle_id());
					startActivity(new Intent(JijiuSecondActivity.this, JijiuWebvewActivity.class));
					}
				} catch (Exception e) {

				}
			}
		});

		titleLayout.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JijiuSecondActivity.this.finish();
			}
		});

		titleLayout.setRight1Listener(new View.OnClickListener() {

			private int firstPosition;

			@Override
			public void onClick(View v) {
				// The first tap shows the search header and posts a scroll to the top, so the
				// scroll runs after the layout pass and the box comes into view.
				if (searchLayout.getVisibility() == View.GONE) {
					searchLayout.setVisibility(View.VISIBLE);
					jijiuLv.post(new Runnable() {
						@Override
						public void run() {
							jijiuLv.setSelection(0);
						}
					});
					showSearchLayout = false;
				} else {
					// 1.退出搜索状态，重新加载列表
					if (searchFlag == false) {
						// Leaving search mode hides the empty-result image and reloads page 0
						// through onRefreshReq.
						noDataIv.setVisibility(View.GONE);
						searchFlag = true;
						onRefreshReq();
					}
					// 2.搜索之后点击搜索按钮
					showSearchLayout = true;
					// The header is hidden only when the list already sits at its top. Otherwise
					// the list just scrolls back up, and the header stays visible until the next
					// tap.
					firstPosition = jijiuLv.getFirstVisiblePosition();
					if (firstPosition == 0) {
						searchLayout.setVisibility(View.GONE);
					} else {
						jijiuLv.post(new Runnable() {
							@Override
							public void run() {
								jijiuLv.setSelection(0);
							}
						});
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	private void LoadSearchData(String key) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// A search always asks for the first ten matches within the current cid. The results are
		// not paged further, because once they are shown searchFlag blocks pull-up.
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "10"));
		mp = new ParamThree("health", "api", "manual_content_search");
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("cid", cid));
		LogUtil.i(tag, key);
		new ReqJsonTask(getSearchInfoInterface, this, true).execute(mp, params);
	}

	RequestInterface getSearchInfoInterface = new RequestInterface() {

		@SuppressWarnings("unchecked")
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("test", "requestURL=" + requestURL);
			LogUtil.i("test", "result=" + dataJSON);
			LogUtil.i("test", "flag=" + flag);
			Gson gson = new Gson();
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuItemResultBean>>>() {
                    }.getType();
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> result = null;
			try {
				// Malformed JSON is caught and leaves result null, which reciveMessage handles as
				// an empty search.
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> jr = (BaseDataBean<BaseListDataBean<JijiuItemResultBean>>) result;
			// Both branches clear searchFlag, so even an empty search result (or one without
			// data) switches to search mode and turns off pull refresh.
			if (result == null || jr.getData() == null || jr.getData().getList().size() == 0) {
				if (jijiuAdapter == null) {
					jijiuAdapter = new JijiuLvAdapter(JijiuSecondActivity.this);
				}
				jijiuAdapter.clearData();
				noDataIv.setVisibility(View.VISIBLE);
				searchFlag = false;
			} else {
				noDataIv.setVisibility(View.GONE);
				jijiuAdapter.clearData();
				jijiuAdapter.setData(jr.getData().getList());
				searchFlag = false;
			}
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
		}

	};

	/** 获取数据 **/
	RequestInterface getInfoRequest = new RequestInterface() {

		@SuppressWarnings("unchecked")
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i(tag, dataJSON);
			Gson gson = new Gson();
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuItemResultBean>>>() {
                    }.getType();
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> result = null;
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> jr = (BaseDataBean<BaseListDataBean<JijiuItemResultBean>>) result;
			// A null reply, a reply without data or an empty list all take this branch.
			if (result == null  || jr.getData() == null || jr.getData().getList().size() == 0) {
				LogUtil.i("test", "result is null");
				if (jijiuAdapter == null) {
					jijiuAdapter = new JijiuLvAdapter(JijiuSecondActivity.this);
				}
				// A pull-up that brings nothing keeps the rows already shown.
				if (isRefresh) {
					jijiuAdapter.clearData();
					noDataIv.setVisibility(View.VISIBLE);
				}
			} else {
				if (jijiuAdapter == null) {
					jijiuAdapter = new JijiuLvAdapter(JijiuSecondActivity.this);
				}
				noDataIv.setVisibility(View.GONE);
				ArrayList<JijiuItemResultBean> dataList = jr.getData().getList();
				try {
					// The server sends total as a string; if it cannot be parsed, the previous
					// value of total is kept.
					total = Integer.parseInt(jr.getData().getTotal());
				} catch (Exception e) {
				}
				if (dataList != null && dataList.size() > 0) {
					// A refresh replaces the rows; a pull-up appends its rows after the ones
					// already shown.
					if (isRefresh) {
						jijiuAdapter.clearData();
						jijiuAdapter.setData(jr.getData().getList());
					} else {
						jijiuAdapter.addData(jr.getData().getList());
					}
				}
			}
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
			// A failed request takes back the ten added after it, but only while start is above
			// 10. After a failure at offset 10, start goes from 20 back to 10, so the next pull-up
			// retries that page. At start 10 nothing changes.
			if (start > Integer.parseInt("10")) {
				start = start - Integer.parseInt("10");
			}
		}
	};

	/**
	 * The parameters shadow the fields of the same name, so this method only reads the offset it
	 * is given and never moves start itself.
	 */
	private void getEquiment(int start, boolean isRefresh) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api", "manual_content");
		params.add(new BasicNameValuePair("limit", "10"));
		params.add(new BasicNameValuePair("cid", cid));
		System.out.println("cid:----------------------" + cid);
		params.add(new BasicNameValuePair("start", "" + start));
		// For example, with a total of 25, offsets 0, 10 and 20 are requested. At offset 30 (or 20
		// with a total of 20) only the toast is shown, but onLoadReq still advances start.
		if (start >= total) {
			ToastAlone.show(this, "数据加载完成");
		} else {
			new ReqJsonTask(getInfoRequest, this, true).execute(mp, params);
		}
	}

	protected void onLoadReq() {
		// With isRefresh false, getInfoRequest appends the new rows and keeps the existing ones
		// when a page comes back empty.
		isRefresh = false;
		getEquiment(start, isRefresh);
		start = start + Integer.parseInt("10");
	}
}
