/*
 * Shows one person's TJJL records in a pull-to-refresh list. A pull down sends a JKDACX_TJJL
 * web-service request for the id in JKDAIndexFragment.s_grid, decodes the JSON reply with Gson and
 * gives its list to a TJJLAdapter. The list's size then chooses between showing the no-data view
 * or imageView3. initView needs the layout that onCreateView returned, and initData must create
 * the adapter before clearData or a reply reaches it. The refresh indicator is closed on every
 * callback path.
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
import com.bririvio.weisheng.adapter.TJJLAdapter;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_TJJLReqBean;
import com.bririvio.weisheng.bean.WSeJKDACX_TJJLResBean;
import com.bririvio.weisheng.network2.ReqWSeInterface;
import com.bririvio.weisheng.network2.ReqWebServiceTask;
import com.bririvio.weisheng.network2.WSeStyle;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.ListNoDataView;

import java.lang.reflect.Type;

/**
 * 体检记录
 */
public class JKDACardTJJLFragment extends ItotemBaseFragment {

	/**
	 * Holds the first inflated layout, which onCreateView hands back on every later call instead
	 * of inflating again.
	 */
	private View rootView;
	// 体检记录列表
	private ListView lvTJJL;
	private PullToRefreshListView ptrlvTJJL;
	/**
	 * Assigned in initData; clearData and the reply handler use it without a check, so they rely
	 * on initData running first.
	 */
	TJJLAdapter adapter;
	private ListNoDataView lvNoDataView;
	/**
	 * Visible only when the latest reply had items; INVISIBLE keeps its place in the layout when
	 * it is hidden.
	 */
	private TextView imageView3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fr_jkda_tjjl, null, false);
		}
		return rootView;
	}

	@Override
	protected void initView() {
		// Depends on onCreateView having returned the layout, because getView() is read here.
		ptrlvTJJL = (PullToRefreshListView) getView().findViewById(
				R.id.ptrlvTJJL);
		lvTJJL = ptrlvTJJL.getRefreshableView();
		lvTJJL.setSelector(android.R.color.transparent);
		lvTJJL.setDivider(getResources().getDrawable(
				android.R.color.transparent));
		// A transparent divider of 20 pixels separates the rows with space only.
		lvTJJL.setDividerHeight(20);
		lvNoDataView=(ListNoDataView)getView().findViewById(R.id.lvNoDataView);
		imageView3=(TextView)getView().findViewById(R.id.imageView3);
	}

	@Override
	protected void initData() {
		adapter = new TJJLAdapter(getActivity());
		lvTJJL.setAdapter(adapter);
	}

	/**
	 * Empties the adapter without a new request; the no-data view and imageView3 are left as they
	 * were.
	 */
	public void clearData() {
		adapter.cleanDatas();
	}

	@Override
	protected void setListener() {

		ptrlvTJJL.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				refushData();
			}

			@Override
			public void onPullUpToRefresh() {
				// Pulling up loads nothing more; it reports that loading is done and closes the
				// indicator.
				ToastAlone.show(getActivity(), R.string.data_loading_done);
				ptrlvTJJL.onRefreshComplete();
			}
		});

	}

	/**
	 * 获取数据，向webservice发送网络请求
	 */
	public void refushData() {
		WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_TJJLReqBean> baseBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_TJJLReqBean>();
		WSeDefaultHeadBean headBean = new WSeDefaultHeadBean(
				"JKDACX_TJJL", "", "");
		// The fixed strings "0" and "10" go out with whatever s_grid holds at the time of the
		// pull, so every pull repeats the same request.
		WSeJKDACX_TJJLReqBean bodyBean = new WSeJKDACX_TJJLReqBean(
				JKDAIndexFragment.s_grid, "0", "10");
		baseBean.setBODY(bodyBean);
		baseBean.setHEAD(headBean);
		ReqWebServiceTask task = new ReqWebServiceTask(getActivity(),
				baseBean, WSeStyle.J, new ReqWSeInterface() {
					@Override
					public void result(String json) {
						LogUtil.e("MZZL json--- = " + json);

						WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_TJJLResBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean,WSeJKDACX_TJJLResBean>();
						final Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_TJJLResBean>>() {
						}.getType();
						try {
							baseWebserviceBean = new Gson().fromJson(json, cvbType);
						} catch (JsonSyntaxException e) {
							// Parsing errors show a toast and keep the bean constructed above, which
							// has no body.
							ToastAlone.show(getActivity(),
									R.string.return_json_data_error);
							e.printStackTrace();
						}
						// A malformed, empty or bodiless reply ends the refresh like a failed request.
						if (baseWebserviceBean == null || baseWebserviceBean.getBODY() == null) {
							ptrlvTJJL.onRefreshComplete();
							return;
						}
						// Example: two records hide the no-data view and show imageView3; an empty
						// or missing list shows the no-data view and hides imageView3.
						if (null != baseWebserviceBean.getBODY().getLIST()) {
							if (baseWebserviceBean.getBODY().getLIST().size() == 0) {
								lvNoDataView.setVisibility(View.VISIBLE);
								imageView3.setVisibility(View.INVISIBLE);
							}else{
								lvNoDataView.setVisibility(View.INVISIBLE);
								imageView3.setVisibility(View.VISIBLE);
							}
						} else {
							lvNoDataView.setVisibility(View.VISIBLE);
							imageView3.setVisibility(View.INVISIBLE);
						}

						adapter.setDatas(baseWebserviceBean.getBODY().getLIST());
						ptrlvTJJL.onRefreshComplete();
					}

					@Override
					public void exception(String ex) {
						// A failed request closes the indicator and changes nothing else, so the
						// list and status views keep the last parsed reply.
						ptrlvTJJL.onRefreshComplete();
					}
				}, false);
		task.execute("");
	}

}
