/*
 * Shows the outpatient referral list for the record in JKDAIndexFragment.s_grid inside a
 * pull-to-refresh list. refushData builds a JKDACX_MZZL request, sends it through
 * ReqWebServiceTask, parses the JSON reply with Gson, sets the no-data marker and hands the rows
 * to the adapter. It runs from initData, on pull-down, and when called by the parent tab fragment.
 * Tapping a row opens ZLFWInfoActivity with that row and the grid. The adapter exists only after
 * initData, so cleanMzzl and the reply handling depend on initData having run.
 */
package com.bririvio.weisheng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.ZLFWInfoActivity;
import com.bririvio.weisheng.adapter.MZZLAdapter;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_MZZLReqBean;
import com.bririvio.weisheng.bean.WSeJKDACX_MZZLResBean;
import com.bririvio.weisheng.network2.ReqWSeInterface;
import com.bririvio.weisheng.network2.ReqWebServiceTask;
import com.bririvio.weisheng.network2.WSeStyle;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.ListNoDataView;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 门诊转诊
 */
public class JKDACardZLFW_MZZLFragment extends ItotemBaseFragment {

	private PullToRefreshListView ptrlvMZZL;
	private ListView lvMZZL;
	private MZZLAdapter adapter;
	private ListNoDataView lvNoDataView;
	/**
	 * Cached so that repeated onCreateView calls reuse one inflated view.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fr_jkda_zlfw_mzzl, null, false);
		}
		return rootView;
	}

	@Override
	protected void initView() {
		ptrlvMZZL = (PullToRefreshListView) getView().findViewById(R.id.ptrlvMZZL);
		// The adapter, divider and item-click listener all attach to this inner ListView, not to
		// the pull-to-refresh wrapper.
		lvMZZL = ptrlvMZZL.getRefreshableView();
		
        lvNoDataView = (ListNoDataView)getView().findViewById(R.id.lvNoDataView);
		
		// 设置ListView分隔线
		lvMZZL.setDivider(getResources().getDrawable(R.drawable.list_divider));
	}
	
	/**
	 * 清空门诊转诊数据
	 */
	public void cleanMzzl(){
		// Requires initData to have created the adapter; the parent reaches this only through the
		// tagged fragment.
		adapter.cleanDatas();
	}

	@Override
	protected void initData() {
		adapter = new MZZLAdapter(getActivity());
		lvMZZL.setAdapter(adapter);
		ptrlvMZZL.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				refushData();
			}

			@Override
			public void onPullUpToRefresh() {
				// Pull-up loads no further page; it only reports that all data is loaded and stops
				// the indicator.
				ToastAlone.show(getActivity(), R.string.data_loading_done);
				ptrlvMZZL.onRefreshComplete();
			}
		});
		refushData();
	}

	@Override
	protected void setListener() {
		lvMZZL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter data is read at position minus one, so the row at list position 1 opens
				// element 0. The element is passed as a Serializable extra.
				startActivity(new Intent(getActivity(), ZLFWInfoActivity.class)
					.putExtra("data", (Serializable)adapter.getDatas().get(position-1))
					.putExtra("grid", JKDAIndexFragment.s_grid));
			}
		});
	}

	// 刷新门诊转诊数据
	public void refushData() {
		WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZLReqBean> baseBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZLReqBean>();
		WSeDefaultHeadBean headBean = new WSeDefaultHeadBean("JKDACX_MZZL", "", "");
		// The body always carries s_grid with the fixed arguments "0" and "10", so every refresh
		// sends the same query.
		WSeJKDACX_MZZLReqBean bodyBean = new WSeJKDACX_MZZLReqBean(JKDAIndexFragment.s_grid,"0","10");
		baseBean.setBODY(bodyBean);
		baseBean.setHEAD(headBean);
		new ReqWebServiceTask(getActivity(), baseBean, WSeStyle.J,new ReqWSeInterface() {
			@Override
			public void result(String json) {
				LogUtil.e("MZZL json = "+json);
				Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZLResBean>>() {}.getType();
				WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZLResBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZLResBean>();
				
				try {
					// Gson returns null for an empty reply; on a syntax error the bean created
					// above is kept, and the check below decides what happens.
					baseWebserviceBean = new Gson().fromJson(json, cvbType);
				} catch (JsonSyntaxException e) {
					ToastAlone.show(getActivity(), R.string.return_json_data_error);
					e.printStackTrace();
				}
				// A malformed, empty or bodiless reply ends the refresh like a failed request.
				if (baseWebserviceBean == null || baseWebserviceBean.getBODY() == null) {
					ptrlvMZZL.onRefreshComplete();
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
				ptrlvMZZL.onRefreshComplete();
			} 

			@Override
			public void exception(String ex) {
				// A failed request only stops the refresh indicator; the adapter is left as it
				// was.
				ptrlvMZZL.onRefreshComplete();
			}
		}, false).execute("");
		
	}
	
	/**
	 * 隐藏"暂无数据"标志
	 */
	public void hideDataNullFlag() {
		// The null check lets the parent call this before this fragment's views exist.
		if (lvNoDataView!=null) {
			lvNoDataView.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
}
