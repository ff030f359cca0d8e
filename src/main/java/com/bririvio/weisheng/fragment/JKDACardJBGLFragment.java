/*
 * Shows one person's JBGL records in a pull-to-refresh list. A pull down sends a JKDACX_JBGL
 * web-service request built from the id held in JKDAIndexFragment.s_grid, parses the JSON reply
 * with Gson and passes its list to a JBGLAdapter. Views are looked up in initView, which needs the
 * layout from onCreateView. The adapter is created in initData, and cleanData and the reply
 * handler need it to exist. Each reply decides whether the no-data view or imageView3 is shown,
 * and each callback ends the refresh indicator.
 */
package com.bririvio.weisheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.JBGLAdapter;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_JBGLReqBean;
import com.bririvio.weisheng.bean.WSeJKDACX_JBGLResBean;
import com.bririvio.weisheng.network2.ReqWSeInterface;
import com.bririvio.weisheng.network2.ReqWebServiceTask;
import com.bririvio.weisheng.network2.WSeStyle;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.ListNoDataView;

import java.lang.reflect.Type;

/**
 * 基本管理
 */
public class JKDACardJBGLFragment extends ItotemBaseFragment {

	/**
	 * Kept after the first inflation, so a later onCreateView call returns this same layout
	 * instead of building a new one.
	 */
	private View rootView;
	// 基本管理列表
	private ListView lvJBGL;
	private PullToRefreshListView ptrlvJBGL;
	/**
	 * Created in initData; cleanData and the reply handler dereference it, so neither may run
	 * before initData.
	 */
	JBGLAdapter adapter;
	private ListNoDataView lvNoDataView;
	/**
	 * Shown only when the last reply held at least one item; hidden with INVISIBLE, so it keeps
	 * its space in the layout.
	 */
	private TextView imageView3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fr_jkda_jbgl, null, false);
		}
		return rootView;
	}

	@Override
	protected void initView() {
		// getView() returns the layout only after onCreateView has returned it, so these lookups
		// depend on running after that.
		ptrlvJBGL=(PullToRefreshListView)getView().findViewById(R.id.ptrlvJBGL);
		lvJBGL = ptrlvJBGL.getRefreshableView();
		lvJBGL.setSelector(android.R.color.transparent);
		// A transparent divider 20 pixels high spaces the rows without drawing a line between
		// them.
		lvJBGL.setDivider(getResources().getDrawable(
				android.R.color.transparent));
		lvJBGL.setDividerHeight(20);
		lvNoDataView = (ListNoDataView) getView().findViewById(R.id.lvNoDataView);
		imageView3=(TextView)getView().findViewById(R.id.imageView3);
	}

	/**
	 * Empties the adapter without sending a request; the no-data view and imageView3 keep the
	 * visibility the last reply gave them.
	 */
	public void cleanData(){
		adapter.cleanDatas();
	}
	
	@Override
	protected void initData() {
		adapter = new JBGLAdapter(getActivity());
		lvJBGL.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		ptrlvJBGL.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh() {
				refushData();
			}

			@Override
			public void onPullUpToRefresh() {
				// Pulling up never fetches more: it only reports that loading is done and closes
				// the indicator.
				ToastAlone.show(getActivity(), R.string.data_loading_done);
				ptrlvJBGL.onRefreshComplete();
			}
		});
	}

	/**
	 * 获取数据，向webservice发送网络请求
	 */
	public void refushData() {
		WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JBGLReqBean> baseBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JBGLReqBean>();
		WSeDefaultHeadBean headBean = new WSeDefaultHeadBean("JKDACX_JBGL",
				"","");
		// The body always carries the same fixed "0" and "10", so each pull down repeats the same
		// request; s_grid is read only when the pull happens.
		WSeJKDACX_JBGLReqBean bodyBean = new WSeJKDACX_JBGLReqBean(JKDAIndexFragment.s_grid,"0","10");
		baseBean.setBODY(bodyBean);
		baseBean.setHEAD(headBean);
		ReqWebServiceTask task = new ReqWebServiceTask(getActivity(), baseBean, WSeStyle.J,
				new ReqWSeInterface() {
					@Override
					public void result(String json) {
						LogUtil.e("MZZL json = " + json);

						WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JBGLResBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JBGLResBean>();
						final Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_JBGLResBean>>() {
						}.getType();
						try {
							baseWebserviceBean = new Gson().fromJson(json, cvbType);
						} catch (JsonSyntaxException e) {
							// On a parse failure the toast is shown and the bean constructed above,
							// which has no body, is kept.
							ToastAlone.show(getActivity(), R.string.return_json_data_error);
							e.printStackTrace();
						}
						// A malformed, empty or bodiless reply ends the refresh like a failed request.
						if (baseWebserviceBean == null || baseWebserviceBean.getBODY() == null) {
							ptrlvJBGL.onRefreshComplete();
							return;
						}

						// Example: a list of three items hides the no-data view and shows
						// imageView3; an empty list or a missing one shows the no-data view
						// instead.
						if(null != baseWebserviceBean.getBODY().getLIST()){
							if (baseWebserviceBean.getBODY().getLIST().size() == 0) {
								lvNoDataView.setVisibility(View.VISIBLE);
								imageView3.setVisibility(View.INVISIBLE);
							} else {
								lvNoDataView.setVisibility(View.INVISIBLE);
								imageView3.setVisibility(View.VISIBLE);
							}
						}else{
							lvNoDataView.setVisibility(View.VISIBLE);
							imageView3.setVisibility(View.INVISIBLE);
						}
						
						adapter.setDatas(baseWebserviceBean.getBODY().getLIST());
						
						ptrlvJBGL.onRefreshComplete();
					}
					@Override
					public void exception(String ex) {
						// A failed request only closes the indicator; the list and both status
						// views keep what the last parsed reply set.
						ptrlvJBGL.onRefreshComplete();
					}
				}, false);
		task.execute("");
	}
}
