/*
 * Shows one person's special-group record as text fields, in a child layout or an older-person
 * layout chosen by the "age" argument. onCreateView fixes age to 1 or 2, and initView looks up
 * only the fields of the layout it inflated. initData sends the JKDACX_TSRQ request at once, with
 * s_grid and that age as a string. The Gson-parsed reply fills the child fields from ETXX or the
 * older-person fields from LNRXX. There is no pull gesture, so calling refushData is the only way
 * to load again.
 */
package com.bririvio.weisheng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeETXXBean;
import com.bririvio.weisheng.bean.WSeJKDACX_TSRQReqBean;
import com.bririvio.weisheng.bean.WSeJKDACX_TSRQResBean;
import com.bririvio.weisheng.bean.WSeLNRXXBean;
import com.bririvio.weisheng.network2.ReqWSeInterface;
import com.bririvio.weisheng.network2.ReqWebServiceTask;
import com.bririvio.weisheng.network2.WSeStyle;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.ToastAlone;

import java.lang.reflect.Type;

/**
 * 特殊人群
 */
public class JKDACardTSRQFragment extends ItotemBaseFragment {

	/**
	 * The layout, the field lookups, the request body and the reply branch all read this value, so
	 * they agree only because it is set once in onCreateView before any of them run.
	 */
	int age = 1;
	// 儿童
	private TextView tvFQXM;
	private TextView tvFQJBS;
	private TextView tvMQXM;
	private TextView tvMQJBS;
	private TextView tvETHBXX;
	// 老人
	private TextView tvJKRQ;
	private TextView tvXY;
	private TextView tvKFXT;
	private TextView tvDGC;
	private TextView tvGYSZ;
	private TextView tvPGRQ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getArguments() must not be null. A missing "age" key makes Bundle.getInt return 0, which
		// takes the older-person branch. Example: 3 is stored as 2 and sent as "2".
		age = getArguments().getInt("age");
		// No layout is cached here: each call inflates a new one, and initView's lookups through
		// getView() reach that newest layout.
		View view;
		if (1 == age) {
			view = inflater.inflate(R.layout.fr_jkda_tsrq_child, null, false);
		} else {
			// 非1的值一律按老人处理
			age=2;
			view = inflater.inflate(R.layout.fr_jkda_tsrq_old, null, false);
		}
		return view;
	}

	@Override
	protected void initView() {
		// Only the chosen group is looked up and the other stays null, so the reply handler must
		// branch on the same age.
		if (1 == age) {
			tvFQXM = (TextView) getView().findViewById(R.id.tvFQXM);
			tvFQJBS = (TextView) getView().findViewById(R.id.tvFQJBS);
			tvMQXM = (TextView) getView().findViewById(R.id.tvMQXM);
			tvMQJBS = (TextView) getView().findViewById(R.id.tvMQJBS);
			tvETHBXX = (TextView) getView().findViewById(R.id.tvETHBXX);
		} else {
			tvJKRQ = (TextView) getView().findViewById(R.id.tvJKRQ);
			tvXY = (TextView) getView().findViewById(R.id.tvXY);
			tvKFXT = (TextView) getView().findViewById(R.id.tvKFXT);
			tvDGC = (TextView) getView().findViewById(R.id.tvDGC);
			tvGYSZ = (TextView) getView().findViewById(R.id.tvGYSZ);
			tvPGRQ = (TextView) getView().findViewById(R.id.tvPGRQ);
		}
	}

	@Override
	protected void initData() {
		// Loads as soon as data setup runs, because this screen has no refresh gesture to start a
		// request.
		refushData();
	}

	@Override
	protected void setListener() {

	}

	public void refushData() {
		WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_TSRQReqBean> baseBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_TSRQReqBean>();
		WSeDefaultHeadBean headBean = new WSeDefaultHeadBean(
				"JKDACX_TSRQ", "", "");
		WSeJKDACX_TSRQReqBean bodyBean = new WSeJKDACX_TSRQReqBean(
				JKDAIndexFragment.s_grid, String.valueOf(age));
		baseBean.setBODY(bodyBean);
		baseBean.setHEAD(headBean);
		ReqWebServiceTask task = new ReqWebServiceTask(getActivity(),
				baseBean, WSeStyle.J, new ReqWSeInterface() {
					@Override
					public void result(String json) {
						LogUtil.e("JKDACX_TSRQ json = " + json);

						WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_TSRQResBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_TSRQResBean>();
						final Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_TSRQResBean>>() {
						}.getType();
						try {
							baseWebserviceBean = new Gson().fromJson(json, cvbType);
						} catch (JsonSyntaxException e) {
							// A parse failure shows a toast and keeps the bean constructed above,
							// which has no body.
							ToastAlone.show(getActivity(),
									R.string.return_json_data_error);
							e.printStackTrace();
						}
						// A malformed, empty or bodiless reply, or one without this person's
						// record, leaves the fields as they are.
						if (baseWebserviceBean == null || baseWebserviceBean.getBODY() == null
								|| (1 == age ? baseWebserviceBean.getBODY().getETXX() : baseWebserviceBean.getBODY().getLNRXX()) == null) {
							return;
						}
						if (1 == age) {
							WSeETXXBean etxxBean = baseWebserviceBean.getBODY()
									.getETXX();

							tvFQXM.setText(etxxBean.getFQXM());
							tvFQJBS.setText(etxxBean.getFQJBS());
							tvMQXM.setText(etxxBean.getMQXM());
							tvMQJBS.setText(etxxBean.getMQJBS());
							tvETHBXX.setText(etxxBean.getETHBXX());
						} else {
							WSeLNRXXBean lnrxxBean = baseWebserviceBean
									.getBODY().getLNRXX();

							// JCRQ is converted from a timestamp into a yyyy-MM-dd date only when
							// it is non-empty; otherwise tvJKRQ keeps its previous text.
							if (!TextUtils.isEmpty(lnrxxBean.getJCRQ())) {
								tvJKRQ.setText(PublicUtils.TimeStamp2Date(
										lnrxxBean.getJCRQ(), "yyyy-MM-dd"));
							}
							tvXY.setText(lnrxxBean.getXY());
							tvKFXT.setText(lnrxxBean.getKFXT());
							tvDGC.setText(lnrxxBean.getZDGC());
							tvGYSZ.setText(lnrxxBean.getGYSZ());
							tvPGRQ.setText(PublicUtils.TimeStamp2Date(
									lnrxxBean.getPGRQ(), "yyyy-MM-dd"));
						}
					}

					@Override
					public void exception(String ex) {

					}
				}, false);
		task.execute("");
	}
}
