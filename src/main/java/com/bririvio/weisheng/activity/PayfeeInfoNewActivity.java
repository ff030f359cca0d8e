/*
 * Shows a list of payment detail entries and offers a tap-to-dial action for the number 12333. The
 * first page comes from CacheObject under "payfee_info", and the user under "yibao_user" supplies
 * the ids for later requests. Tapping the list footer calls onLoadReq, which asks getEquiment for
 * 10 more entries at the current offset and then advances the offset. getInfoRequest parses each
 * reply and either replaces or appends adapter data, as the isrefresh flag directs. On screens of
 * certain exact pixel heights the list is given a fixed height.
 */
package com.bririvio.weisheng.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.PayfeeLvAdapter;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.LoginUser;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.bean.PayfeeInfoBean;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayfeeInfoNewActivity extends ItotemBaseActivity implements
		View.OnClickListener {
	private LinearLayout callLayout;
	private ListView expenseLv;
	private LoginUser user;
	private TitleLayout TTtitle;
	private TelephonyManager phoneManager;
	private PayfeeLvAdapter payfeeLvAdapter;
	private String tag = "PayfeeInfoActivity";
	private View footView;
	/**
	 * Offset for the next page request, moved in steps of 10. It starts at 10, so the first footer
	 * tap asks for entries from offset 10.
	 */
	private int start;
	/**
	 * Set by the last request: true makes the reply replace the adapter data, false makes it
	 * append.
	 */
	private boolean isrefresh;

	@Override
	protected void initView() {
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
		final int heightPixels = outMetrics.heightPixels;
		
		setContentView(R.layout.ac_payfee_info_new);
		BaseDataBean<BaseListDataBean<PayfeeInfoBean>> costResultValue = (BaseDataBean<BaseListDataBean<PayfeeInfoBean>>) CacheObject
				.getInance().get("payfee_info");
		// getEquiment reads personal_id and the social number from this object, so page requests
		// depend on it being cached.
		user = (LoginUser) CacheObject.getInance().get("yibao_user");
		callLayout = (LinearLayout) findViewById(R.id.payfee_call_linlayout);
		expenseLv = (ListView) findViewById(R.id.ac_payfee_lv);

		// Tapping the footer is the only way the list loads more pages.
		footView = View.inflate(this, R.layout.item_expense_footerview, null);
		start = Integer.parseInt("10");
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadReq();
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		expenseLv.addFooterView(footView);
		payfeeLvAdapter = new PayfeeLvAdapter(this);
		// With no cached page the adapter is given null. With a cached page its data part must be
		// non-null, because getList is called on it whatever the result code is.
		if(costResultValue != null) {
			LogUtil.e("EEE = " + costResultValue.toString());
			if("0".equals(costResultValue.getResult())) {
				
			}
			payfeeLvAdapter.setData(costResultValue.getData().getList());
		} else {
			payfeeLvAdapter.setData(null);
		}
		expenseLv.setAdapter(payfeeLvAdapter);
		// Exact screen heights map to fixed list heights: 480→210, 800→380, 854→420, 960→520,
		// 1024→560, 1280→640. Any other height, for example 720, keeps the height from the layout
		// file.
		if(heightPixels == 854) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 420;
			expenseLv.setLayoutParams(params);
		}
		
		if(heightPixels == 800) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 380;
			expenseLv.setLayoutParams(params);
		}
		
		if(heightPixels == 960) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 520;
			expenseLv.setLayoutParams(params);
		}
        
		if(heightPixels == 1280) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 640;
			expenseLv.setLayoutParams(params);
		}
		
		if(heightPixels == 1024) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 560;
			expenseLv.setLayoutParams(params);
		}
		
		if(heightPixels == 480) {
			ViewGroup.LayoutParams params = expenseLv.getLayoutParams();
			params.height = 210;
			expenseLv.setLayoutParams(params);
		}
		TextView callTv = (TextView) findViewById(R.id.payfee_call_tv);
		callTv.setText(Html.fromHtml("<u>12333</u>"));
		TTtitle = (TitleLayout) findViewById(R.id.payfee_title);
		TTtitle.setTitleName("缴费明细");
		TTtitle.setRight1Show(false);
		TTtitle.setLeft1ResId(R.drawable.jijiu_button_normal);
		TTtitle.setBackgroundResource(R.drawable.tit_bj);

		TTtitle.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		setPullListener();
	}

	private void setPullListener() {
	}

	RequestInterface getInfoRequest = new RequestInterface() {

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			// The cast is done before the null check, which is fine because casting null yields
			// null.
			BaseDataBean<BaseListDataBean<PayfeeInfoBean>> jr = (BaseDataBean<BaseListDataBean<PayfeeInfoBean>>) result;
			// An error reply has no data part and is passed over like no result.
			if (result == null || jr.getData() == null) {
				LogUtil.i("test", "result is null");
			} else {
				// An empty page shows "数据已经加载完了". The offset has already been advanced by
				// onLoadReq at this point.
				if(jr.getData().getList().size()!=0){
					ArrayList<PayfeeInfoBean> dataList = new ArrayList<PayfeeInfoBean>();
					for (int i = 0; i < jr.getData().getList().size(); i++) {
						// Each null entry is skipped and removes the footer, so a page containing
						// a null stops further loading while its other entries are still shown.
						if (jr.getData().getList().get(i) != null) {
							dataList.add(jr.getData().getList().get(i));
						} else {
							expenseLv.removeFooterView(footView);
						}
					}

					if (dataList != null && dataList.size() > 0) {
						if (isrefresh) {
							payfeeLvAdapter.setData(dataList);
						} else {
							payfeeLvAdapter.addData(dataList);
						}
					}
				}else{
					Toast.makeText(PayfeeInfoNewActivity.this, "数据已经加载完了", Toast.LENGTH_SHORT).show();
				}
				
			}
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
			// After a failure, the advance made by onLoadReq is undone, so the next tap retries
			// the same page. For example, requesting offset 10 sets start to 20; on failure it
			// goes back to 10. At 10 it is left unchanged.
			if (start > Integer.parseInt("10")) {
				start -= Integer.parseInt("10");
			}
		}

		@Override
		public Object receiveData(String requestURL, String dataJSON,
				String flag) {
			
			
			LogUtil.i(tag, dataJSON);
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

	};

	/**
	 * Requests the page at the current offset and then advances it. The first tap requests offset
	 * 10 and the second requests offset 20.
	 */
	protected void onLoadReq() {
		isrefresh = false;
		getEquiment(start, isrefresh);
		start += Integer.parseInt("10");

	}

	/**
	 * Reloads from offset 0, replaces the list, and resets the next-page offset to 10.
	 */
	protected void onRefreshReq() {
		isrefresh = true;
		getEquiment(0, isrefresh);
		start = Integer.parseInt("10");
	}

	/**
	 * The start parameter shadows the field, so the caller picks the offset. Both branches send a
	 * limit of 10.
	 */
	private void getEquiment(int start, boolean isRefresh) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("life", "api",
				"yibao_query");
		if (isRefresh) {
			params.add(new BasicNameValuePair("limit",
					"10"));
		} else {
			params.add(new BasicNameValuePair("limit",
					"10"));
		}
		params.add(new BasicNameValuePair("personal_id",user.getPersonal_id()));
		params.add(new BasicNameValuePair("secial_no",user.getSecialNum()));
		params.add(new BasicNameValuePair("method",
				"protect_pay_detail"));
		params.add(new BasicNameValuePair("start", start
				+ ""));

		new ReqJsonTask(getInfoRequest, PayfeeInfoNewActivity.this, true)
				.execute(mp, params);
	}

	@Override
	protected void initData() {
		phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	protected void setListener() {
		callLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
		// no call permission is needed.
		case R.id.payfee_call_linlayout:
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
