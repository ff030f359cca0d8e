/*
 * Lists manual articles from the health api in pages of ten, filtered by the cid extra, and opens
 * a clicked article in TermDetailsActivity. Every request goes through getReadPhysicalRe. The
 * shared isRefresh field, set just before each request, tells the result callback whether to
 * replace the adapter data (first load and pull-down) or append to it (pull-up). Pull-up asks for
 * the next page at the adapter's current count, and stops with a toast once that count equals the
 * server's total.
 */
package com.bririvio.weisheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.SurgeryAdapter;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.JijiuItemResultBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SurgeryActivity extends ItotemBaseActivity implements
		View.OnClickListener {
	private SurgeryAdapter surgeryAdapter;
	/**
	 * Article count reported by the server; 0 when the reply's total is empty.
	 */
	private int total;
	private ListView surgeryListView;
	/**
	 * reciveMessage reads this to choose setData over addData, so it must be set before each
	 * request is sent.
	 */
	private boolean isRefresh;
	private PullToRefreshListView surgery_listView;
	/**
	 * Offset reset to 0 on refresh; page loads pass the adapter count instead.
	 */
	private int start;
	private String cid;
	private TitleLayout llTitle;
	private ImageView surgery_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// The layout is set here rather than in onCreate, and the views below are looked up in it.
		setContentView(R.layout.surgery_view);
		llTitle = (TitleLayout) findViewById(R.id.llTitle);
		llTitle.setLeft1ResId(R.drawable.jijiu_button_normal);
		llTitle.setRight1Show(false);
		surgery_listView = (PullToRefreshListView) findViewById(R.id.surgery_listView);
		surgeryListView = surgery_listView.getRefreshableView();
		surgeryListView.setDividerHeight(1);
		surgery_nodata = (ImageView) findViewById(R.id.surgery_nodata);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		llTitle.setTitleName(intent.getStringExtra("name"));
		surgeryAdapter = new SurgeryAdapter(this);
		surgeryListView.setAdapter(surgeryAdapter);
		// A missing or empty cid leaves the request unfiltered.
		cid = getIntent().getStringExtra("cid");
		start = 0;
		isRefresh = true;
		getReadPhysicalRe(start, true);
	}

	@Override
	protected void setListener() {
		llTitle.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		surgeryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int postion, long id) {
						Intent intent = new Intent(getApplicationContext(),
								TermDetailsActivity.class);
						// The row position is one ahead of the adapter index, so it is reduced by
						// one before the article id is read.
						intent.putExtra("article_id", surgeryAdapter.getData()
								.get(postion - 1).getArticle_id());
						startActivity(intent);
					}
				});
		setOnPullListener();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 下拉刷新的设置
	 */
	private void setOnPullListener() {
		surgery_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// The refresh indicator closes before the request is sent, not when its reply
				// arrives.
				surgery_listView.onRefreshComplete();
				onRefreshReq();
			}

			@Override
			public void onPullUpToRefresh() {
				surgery_listView.onRefreshComplete();
				// No request is sent once every article has arrived.
				if (!receiveAll()) {
					onLoadReq();
				}
			}
		});
	}

	private void onRefreshReq() {
		start = 0;
		isRefresh = true;
		getReadPhysicalRe(0, true);
	}

	private boolean receiveAll() {
		boolean flag = false;
		// Checks equality only: total 25 with 25 rows gives true and shows a toast, while 20 rows
		// gives false.
		if (total == surgeryAdapter.getCount()) {
			Toast.makeText(this, "数据加载完成", Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;
	}

	private void onLoadReq() {
		isRefresh = false;
		// Example: with 20 rows and a total of 25, the next page starts at offset 20 and appends
		// up to 5 more.
		getReadPhysicalRe(surgeryAdapter.getCount(), false);
	}

	private void getReadPhysicalRe(int start, boolean isRefresh) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Builds a query with limit 10 and the given offset, adding cid only when it is set;
		// getInfoRequest handles the reply.
		ParamThree mp = new ParamThree("health", "api", "manual_content");
		params.add(new BasicNameValuePair("limit", "10"));
		params.add(new BasicNameValuePair("start", start + ""));
		if (!TextUtils.isEmpty(cid)) {
			params.add(new BasicNameValuePair("cid", cid));
		}
		ReqJsonTask task = new ReqJsonTask(getInfoRequest, this, true);
		task.execute(mp, params);

	}

	RequestInterface getInfoRequest = new RequestInterface() {

		@Override
		public Object receiveData(String requestURL, String dataJSON,
				String flag) {
			LogUtil.i("ysc", "requestURL=" + requestURL);
			LogUtil.i("ysc", "result=" + dataJSON);
			LogUtil.i("ysc", "flag=" + flag);
			Gson gson = new Gson();
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<JijiuItemResultBean>>>() {}.getType();
			BaseDataBean<BaseListDataBean<JijiuItemResultBean>> result = null;
			try {
				// Malformed JSON leaves result null, which is handled as a failed request.
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			// A reply without data (an error reply) counts as a failed request.
			if (result == null || ((BaseDataBean<?>) result).getData() == null) {
				LogUtil.i("test", "result is null");
				// On failure the no-data image appears only when nothing is listed yet, so a
				// failed page load keeps the existing rows.
				if (surgeryAdapter.getData() == null
						|| surgeryAdapter.getData().size() == 0) {
					surgery_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				@SuppressWarnings("unchecked")
				BaseDataBean<BaseListDataBean<JijiuItemResultBean>> jr = (BaseDataBean<BaseListDataBean<JijiuItemResultBean>>) result;
				BaseListDataBean<JijiuItemResultBean> dataList = jr.getData();
				// The total arrives as a string: "25" becomes 25, and an empty value becomes 0.
				if (!TextUtils.isEmpty(jr.getData().getTotal())) {
					total = Integer.parseInt(jr.getData().getTotal());
				} else {
					total = 0;
				}

				ArrayList<JijiuItemResultBean> categorylist = dataList
						.getList();
				// A null list changes neither the adapter nor the no-data image.
				if (null != categorylist) {
					surgery_nodata.setVisibility(View.GONE);
					if (isRefresh) {
						// A refresh that returns an empty list shows again the no-data image
						// hidden just above, and still passes the empty list to setData.
						if(categorylist.size()==0){
							surgery_nodata.setVisibility(View.VISIBLE);
						}
						surgeryAdapter.setData(categorylist);
					} else {
						surgeryAdapter.addData(categorylist);
					}
				}
			}

		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
		}

	};
}
