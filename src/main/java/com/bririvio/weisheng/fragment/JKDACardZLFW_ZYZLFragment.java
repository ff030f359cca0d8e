/*
 * Shows one of two referral lists, chosen by the "flag" argument: 1 queries JKDACX_ZYZL and 2
 * queries JKDACX_SSQK, both for the "grid" argument. refushData maps the flag to a service name,
 * and asyncLoad sends the request, parses the JSON reply with Gson, sets the no-data marker and
 * fills the adapter. Loading runs from initData and on pull-down. Arguments must be set before the
 * fragment starts, and initView must run before initData because it creates the adapter.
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
import com.bririvio.weisheng.adapter.ZYZLAdapter;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_ZYZLReqBean;
import com.bririvio.weisheng.bean.WSeJKDACX_ZYZLResBean;
import com.bririvio.weisheng.network2.ReqWSeInterface;
import com.bririvio.weisheng.network2.ReqWebServiceTask;
import com.bririvio.weisheng.network2.WSeStyle;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.ListNoDataView;

import java.lang.reflect.Type;

/**
 * 转诊服务列表，按flag加载住院转诊(1)或SSQK(2)数据
 */
public class JKDACardZLFW_ZYZLFragment extends ItotemBaseFragment {

	private PullToRefreshListView ptrlvZYZL;
	private ListView lvZYZL;
	private ZYZLAdapter adapter;
	private ListNoDataView lvNoDataView;
	/**
	 * Cached so that onCreateView inflates the layout only once.
	 */
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fr_jkda_zlfw_zyzl, null);
		}
		return rootView;
	}

	@Override
	protected void initView() {
		ptrlvZYZL = (PullToRefreshListView) getView().findViewById(R.id.ptrlvZYZL);
		lvZYZL = ptrlvZYZL.getRefreshableView();
		// 去掉ListView选择背景色及分隔线
		lvZYZL.setSelector(android.R.color.transparent);
		// setDivider resets the divider height from the drawable, so the 20-pixel height must be
		// set after it. The transparent divider then leaves blank space between rows.
		lvZYZL.setDivider(getResources().getDrawable(android.R.color.transparent));
		lvZYZL.setDividerHeight(20);
		adapter = new ZYZLAdapter(getActivity());
		lvZYZL.setAdapter(adapter);
		
		lvNoDataView = (ListNoDataView)getView().findViewById(R.id.lvNoDataView);
		
		
	}

	@Override
	protected void initData() {
		refushData();
		
	}
	
	private void refushData(){
		// getArguments must not be null; both places in the parent that create this fragment set
		// "flag" and "grid" before committing it.
		String grid = getArguments().getString("grid");
		// Any flag other than 1 or 2, including the default 0 when the key is missing, sends no
		// request and leaves the list unchanged.
		switch (getArguments().getInt("flag")) {
		case 1://住院
			asyncLoad(grid,"JKDACX_ZYZL");
			break;
			
		case 2:
			asyncLoad(grid,"JKDACX_SSQK");
			break;
		}
		
	}

	@Override
	protected void setListener() {
		ptrlvZYZL.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				refushData();
			}

			@Override
			public void onPullUpToRefresh() {
				ToastAlone.show(getActivity(), R.string.data_loading_done);
				ptrlvZYZL.onRefreshComplete();
			}
		});

	}

	
	private void asyncLoad(String grid,String type){
		WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_ZYZLReqBean> baseBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_ZYZLReqBean>();
		WSeDefaultHeadBean headBean = new WSeDefaultHeadBean(type, "", "");
		// The body sends grid with the fixed arguments "1" and "10", while the head names the
		// service chosen in refushData.
		WSeJKDACX_ZYZLReqBean bodyBean = new WSeJKDACX_ZYZLReqBean(grid,"1","10");
		baseBean.setBODY(bodyBean);
		baseBean.setHEAD(headBean);
		new ReqWebServiceTask(getActivity(), baseBean, WSeStyle.J,new ReqWSeInterface() {
			@Override
			public void result(String json) {
				LogUtil.e("ZYZL json = "+json);
				Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_ZYZLResBean>>() {}.getType();
				WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_ZYZLResBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_ZYZLResBean>();
				
				try {
					// Gson returns null for an empty reply; on a syntax error the bean created
					// above is kept for the check below.
					baseWebserviceBean = new Gson().fromJson(json, cvbType);
				} catch (JsonSyntaxException e) {
					ToastAlone.show(getActivity(), R.string.return_json_data_error);
					e.printStackTrace();
				}
				// A malformed, empty or bodiless reply ends the refresh like a failed request.
				if (baseWebserviceBean == null || baseWebserviceBean.getBODY() == null) {
					ptrlvZYZL.onRefreshComplete();
					return;
				}
				
				// 查询的数据是否为空
		        if (baseWebserviceBean.getBODY().getLIST() != null) {
		        	// A null list always shows the no-data marker. An empty list shows it only
		        	// while JKDAIndexFragment.isShowNullFlag is set. A non-empty list hides it.
		        	if (baseWebserviceBean.getBODY().getLIST().size() == 0) {
		        		if (JKDAIndexFragment.isShowNullFlag) {
		        			lvNoDataView.setVisibility(View.VISIBLE);
						}else {
							lvNoDataView.setVisibility(View.INVISIBLE);
						}
					}else {
						lvNoDataView.setVisibility(View.INVISIBLE);
					}
		        }else {
		        	lvNoDataView.setVisibility(View.VISIBLE);
				}
				
				// The adapter receives the list even when it is null or empty.
				adapter.setDatas(baseWebserviceBean.getBODY().getLIST());
				ptrlvZYZL.onRefreshComplete();
			}

			@Override
			public void exception(String ex) {
				// A failed request only stops the refresh indicator; the adapter keeps its current
				// rows.
				ptrlvZYZL.onRefreshComplete();
				
			}
		}, true).execute("");
	}
	
}
