/*
 * Shows one person's JHMY records in a pull-to-refresh list backed by a JHMYAdapter. A pull down
 * sends a JKDACX_JHMY web-service request for the id in JKDAIndexFragment.s_grid. The JSON reply
 * is parsed with Gson, its list is handed to the adapter, and the no-data view is shown or hidden
 * from the list's size. initView must find the views once onCreateView has supplied the layout,
 * and initData must create the adapter before cleanData or a reply uses it. Each callback closes
 * the refresh indicator.
 */
package com.bririvio.weisheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.JHMYAdapter;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_JHMYReqBean;
import com.bririvio.weisheng.bean.WSeJKDACX_JHMYResBean;
import com.bririvio.weisheng.network2.ReqWSeInterface;
import com.bririvio.weisheng.network2.ReqWebServiceTask;
import com.bririvio.weisheng.network2.WSeStyle;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.ListNoDataView;

import java.lang.reflect.Type;

public class JKDACardJHMYFragment extends ItotemBaseFragment {
	/**
	 * Inflated once and then returned again by onCreateView, so the same layout survives the view
	 * being requested again.
	 */
	private View rootView;
	private ListView lvJHMY;
	private PullToRefreshListView ptrlvJHMY;
	/**
	 * Set in initData; cleanData and the reply handler call it directly, so both depend on
	 * initData having run first.
	 */
	private JHMYAdapter adapter;
	
	private ListNoDataView lvNoDataView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fr_jkda_jhmy, null, false);
		}
		return rootView;
	}

	@Override
	protected void initView() {
		// These lookups go through getView(), which has the layout only after onCreateView
		// returned it.
		ptrlvJHMY=(PullToRefreshListView)getView().findViewById(R.id.ptrlvJHMY);
		lvJHMY = ptrlvJHMY.getRefreshableView();
		lvJHMY.setSelector(android.R.color.transparent);
		// Rows are spaced by a transparent divider 20 pixels high instead of a visible line.
		lvJHMY.setDivider(getResources().getDrawable(
				android.R.color.transparent));
		lvJHMY.setDividerHeight(20);
		lvNoDataView=(ListNoDataView)getView().findViewById(R.id.lvNoDataView);
	}

	@Override
	protected void initData() {
		adapter = new JHMYAdapter(getActivity());
		lvJHMY.setAdapter(adapter);
	}

	/**
	 * Clears only the adapter's data and sends no request, so the no-data view stays as the last
	 * reply left it.
	 */
	public void cleanData(){
		adapter.cleanDatas();
	}
	
	@Override
	protected void setListener() {
		ptrlvJHMY.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				refushData();
			}

			@Override
			public void onPullUpToRefresh() {
				// No second page is loaded; pulling up just reports that loading is done and stops
				// the indicator.
				ToastAlone.show(getActivity(), R.string.data_loading_done);
				ptrlvJHMY.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 获取数据，向webservice发送网络请求
	 */
	public void refushData() {
		WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JHMYReqBean> baseBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JHMYReqBean>();
		WSeDefaultHeadBean headBean = new WSeDefaultHeadBean("JKDACX_JHMY",
				"","");
		// Each pull sends the fixed values "0" and "10" with the current s_grid, so repeated pulls
		// ask for the same data.
		WSeJKDACX_JHMYReqBean bodyBean = new WSeJKDACX_JHMYReqBean(JKDAIndexFragment.s_grid,"0","10");
		baseBean.setBODY(bodyBean);
		baseBean.setHEAD(headBean);
		ReqWebServiceTask task = new ReqWebServiceTask(getActivity(), baseBean, WSeStyle.J,
				new ReqWSeInterface() {
					@Override
					public void result(String json) {
						LogUtil.e("MZZL json = " + json);
						
						WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JHMYResBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JHMYResBean>();
						final Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JHMYResBean>>() {
						}.getType();
						try {
							baseWebserviceBean = new Gson().fromJson(json, cvbType);
						} catch (JsonSyntaxException e) {
							// After a parse failure the toast is shown and the bean constructed
							// above, which has no body, is kept.
							ToastAlone.show(getActivity(), R.string.return_json_data_error);
							e.printStackTrace();
						}
						// A malformed, empty or bodiless reply ends the refresh like a failed request.
						if (baseWebserviceBean == null || baseWebserviceBean.getBODY() == null) {
							ptrlvJHMY.onRefreshComplete();
							return;
						}
						
						// Example: five items hide the no-data view; zero items or no list at all
						// show it.
						if(null != baseWebserviceBean.getBODY().getLIST()){
							if (baseWebserviceBean.getBODY().getLIST().size() == 0) {
								lvNoDataView.setVisibility(View.VISIBLE);
							} else {
								lvNoDataView.setVisibility(View.INVISIBLE);
							}
						}else{
							lvNoDataView.setVisibility(View.VISIBLE);
						}
						
						adapter.setDatas(baseWebserviceBean.getBODY().getLIST());						
						ptrlvJHMY.onRefreshComplete();
					}
					@Override
					public void exception(String ex) {
						// On a failed request only the indicator closes; the adapter and the
						// no-data view keep their earlier state.
						ptrlvJHMY.onRefreshComplete();
					}
				}, false);
		task.execute("");
	}
}
