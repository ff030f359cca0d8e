/*
 * Shows a paged list of cost records for the user cached under "yibao_user". It starts from a
 * reply already held in CacheObject under "cost_info" and fetches further pages of ten when the
 * list footer is tapped. initView builds the screen and fills the adapter from the cache.
 * onLoadReq and onRefreshReq pass an offset to getEquiment, which sends the query through
 * ReqJsonTask with getInfoRequest as its callback. receiveData parses the JSON into a
 * BaseDataBean, and reciveMessage casts its result to that type and appends or replaces rows
 * according to the shared isrefresh flag.
 */
package com.bririvio.weisheng.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.ExpenseLvAdapter;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.CostInfoBean;
import com.bririvio.weisheng.bean.LoginUser;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InsuranceCostInfoActivity extends ItotemBaseActivity implements View.OnClickListener {

	private ListView expenseLv;
	private ExpenseLvAdapter expenseAdapter;
	private TextView callTv;

	/**
	 * true makes the next reply replace the adapter's rows, false appends them; the callback reads
	 * it when the reply arrives, not when the request is sent.
	 */
	private boolean isrefresh;
	/**
	 * Offset of the next page to request; onLoadReq advances it by 10 and appearException steps it
	 * back when a request fails.
	 */
	private int start;
	private View footView;
	private PullToRefreshListView refreshView;
	private String tag = "InsuranceCostInfoActivity";

	private LoginUser user;

	@Override
	protected void initView() {

		setContentView(R.layout.ac_expense_info);
		BaseDataBean<BaseListDataBean<CostInfoBean>> costResultValue = (BaseDataBean<BaseListDataBean<CostInfoBean>>) CacheObject.getInance().get("cost_info");
		// Begins at 10 rather than 0, so the first footer tap asks for rows from offset 10 onward,
		// after the cached rows set into the adapter below.
		start=10;

		// getEquiment reads this user's ids for every request, so a null here makes building the
		// request throw.
		user = (LoginUser) CacheObject.getInance().get("yibao_user");
		// 获取分辨率信息
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		LinearLayout call_linlayout = (LinearLayout) findViewById(R.id.expense_call_linlayout);
		call_linlayout.setOnClickListener(this);
		callTv=(TextView) findViewById(R.id.expense_call_tv);
		callTv.setText(Html.fromHtml("<u>12333</u>"));
		
		TitleLayout TTtitle = (TitleLayout) findViewById(R.id.costinfo_title);
		TTtitle.setTitleName("消费信息");
		TTtitle.setBackgroundResource(R.drawable.tit_bj);
		TTtitle.setLeft1ResId(R.drawable.jijiu_button_normal);
		TTtitle.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TTtitle.setRight1Show(false);

		expenseLv = (ListView) findViewById(R.id.expense_lv);

		int heightPixels = outMetrics.heightPixels;
		footView = View.inflate(this, R.layout.item_expense_footerview, null);
		// Tapping the footer is the trigger for loading further pages in this screen, as
		// setPullListener registers nothing.
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadReq();
			}
		});
		expenseLv.addFooterView(footView);

		expenseAdapter = new ExpenseLvAdapter(this);
		expenseLv.setAdapter(expenseAdapter);
		// A cached reply may lack its data part; a NullPointerException while reading it is
		// printed and the list simply starts empty.
		if(costResultValue!=null){
			try {
				if(costResultValue.getData()!=null){
					expenseAdapter.setData(costResultValue.getData().getList());
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		// Only these exact pixel heights get a fixed list height, e.g. an 854-pixel-high screen
		// sets 420, while any other height keeps the height from the layout file.
		if (heightPixels == 800) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 380;

			expenseLv.setLayoutParams(params);
		}
		if (heightPixels == 854) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 420;

			expenseLv.setLayoutParams(params);
		}

		if (heightPixels == 960) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 520;
			expenseLv.setLayoutParams(params);
		}

		if (heightPixels == 1280) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 640;
			expenseLv.setLayoutParams(params);
		}
		if (heightPixels == 1024) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 560;
			expenseLv.setLayoutParams(params);
		}
		if (heightPixels == 480) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 210;
			expenseLv.setLayoutParams(params);
		}

		setPullListener();
	}
	private void setPullListener() {
	}

	protected void onLoadReq() {

		isrefresh = false;
		getEquiment(start, isrefresh);
		// Advanced after the request is built, so getEquiment received the old offset: with start
		// 10 it sends 10 and leaves start at 20.
		start = start + Integer.parseInt("10");
	}
	// 获取数据的方法 封装形参。
		private void getEquiment(int start, boolean isRefresh) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			ParamThree mp = new ParamThree("life", "api",
					"yibao_query");

			if (isRefresh) {
				params.add(new BasicNameValuePair("limit", "10"));
			} else {
				params.add(new BasicNameValuePair("limit", "10"));
			}
			// Both ids come from the cached user; a null user throws here.
			params.add(new BasicNameValuePair("personal_id", user.getPersonal_id()));
			params.add(new BasicNameValuePair("secial_no", user.getSecialNum()));
			params.add(new BasicNameValuePair("method", "protect_pay_info"));
			params.add(new BasicNameValuePair("start", start + ""));

			new ReqJsonTask(getInfoRequest, this, true).execute(mp, params);

		}

		RequestInterface getInfoRequest = new RequestInterface() {
			@Override
			public void reciveMessage(String requestURL, Object result, String flag) {

				BaseDataBean<BaseListDataBean<CostInfoBean>> jr = (BaseDataBean<BaseListDataBean<CostInfoBean>>) result;

				// result is tested first so that jr is not dereferenced when parsing returned
				// null, and the data part before its list (an error reply has none).
				if (result == null || jr.getData() == null || jr.getData().getList() == null) {
					LogUtil.i("test", "result is null");
				} else {
					// An empty page means there is nothing further, so the footer that triggers
					// loading is removed.
					if (jr.getData().getList().isEmpty()) {
						expenseLv.removeFooterView(footView);
					} else {

						ArrayList<CostInfoBean> dataList = new ArrayList<CostInfoBean>();

						// Null entries are left out and also remove the footer, while the non-null
						// rows of the same page are still shown.
						for (int i = 0; i < jr.getData().getList().size(); i++) {
							if (jr.getData().getList().get(i)!=null) {
								dataList.add(jr.getData().getList().get(i));
							} else {
								expenseLv.removeFooterView(footView);
							}

						}

						// A refresh replaces the adapter's rows with this page; a footer load
						// appends it after the rows already shown.
						if (dataList != null && dataList.size() > 0) {
							if (isrefresh) {
								expenseAdapter.setData(dataList);
							} else {
								expenseAdapter.addData(dataList);
							}

						}

					}
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public Object receiveData(String requestURL, String dataJSON, String flag) {
				LogUtil.i(tag, dataJSON);
				Gson gson = new Gson();
				// Stays null when the JSON does not parse, which reciveMessage then only logs.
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
				// Undoes the advance made by onLoadReq so the failed page is requested again: a
				// failed request for 10 leaves start at 20, which goes back to 10; at 10 or below
				// nothing changes.
				if (start > Integer.parseInt("10")) {
					start = start - Integer.parseInt("10");
				}
			}
		};


		/**
		 * Reloads from the beginning: offset 0 is requested with isrefresh true so the reply
		 * replaces the list, and start is then set to 10 for the next footer load.
		 */
		protected void onRefreshReq() {
			start = 0;
			isrefresh = true;
			getEquiment(0, isrefresh);
			start = Integer.parseInt("10");
		}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expense_call_linlayout:
			// ACTION_DIAL opens the dialer with 12333 filled in, the same number shown underlined
			// in callTv, without placing the call itself.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + "12333"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
