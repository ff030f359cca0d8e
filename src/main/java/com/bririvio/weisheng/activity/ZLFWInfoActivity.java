/*
 * Shows the details of one outpatient visit. onCreate reads a WSeMZZLBean from the "data" extra
 * and a "grid" string. initData builds a web-service request with head "JKDACX_MZZL_MX" and a body
 * of grid plus the visit's MZID, then sends it through ReqWebServiceTask. The callback parses the
 * JSON reply with Gson into WSeJKDACX_MZZL_MXResBean and copies the visit detail's eight fields
 * into the text views. The title bar's left button closes the screen.
 */
package com.bririvio.weisheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_MZZL_MXReqBean;
import com.bririvio.weisheng.bean.WSeJKDACX_MZZL_MXResBean;
import com.bririvio.weisheng.bean.WSeMZZLBean;
import com.bririvio.weisheng.bean.WSeMZZLMXBean;
import com.bririvio.weisheng.network2.ReqWSeInterface;
import com.bririvio.weisheng.network2.ReqWebServiceTask;
import com.bririvio.weisheng.network2.WSeStyle;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;

/**
 * 诊疗服务明细信息.
 */
public class ZLFWInfoActivity extends ItotemBaseActivity {

	private WSeMZZLBean bean;
	private TitleLayout llTitle;

	private TextView tvManXingBingName;// 就诊时间
	private TextView tvZhenLiaoJiGou;// 就诊机构
	private TextView tvJiuZhenKeShi;// 就诊科室
	private TextView tvJiuZhenYiSheng;// 就诊医生
	private TextView tvZhenDuan;// 诊断
	private TextView tvZhuSu;// 主述
	private TextView tvYiZhu;// 医嘱
	private TextView tvYongYao;// 用药
	/**
	 * Taken from the "grid" extra and sent with the visit's MZID. getStringExtra gives null when
	 * the extra is absent.
	 */
	private String grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bean = (WSeMZZLBean) getIntent().getSerializableExtra("data");
		grid = getIntent().getStringExtra("grid");
		setContentView(R.layout.ac_zlfw_info);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		llTitle = (TitleLayout) findViewById(R.id.llTitle);
		
		tvManXingBingName = (TextView) findViewById(R.id.tvManXingBingName);
		tvZhenLiaoJiGou = (TextView) findViewById(R.id.tvZhenLiaoJiGou);
		tvJiuZhenKeShi = (TextView) findViewById(R.id.tvJiuZhenKeShi);
		tvJiuZhenYiSheng = (TextView) findViewById(R.id.tvJiuZhenYiSheng);
		tvZhenDuan = (TextView) findViewById(R.id.tvZhenDuan);
		tvZhuSu = (TextView) findViewById(R.id.tvZhuSu);
		tvYiZhu = (TextView) findViewById(R.id.tvYiZhu);
		tvYongYao = (TextView) findViewById(R.id.tvYongYao);
	}

	@Override
	protected void initData() {
		llTitle.setTitleName("诊疗服务");
		llTitle.setLeft1ResId(R.drawable.ic_title_back);
		llTitle.setRight1ResId(R.drawable.ic_title_logout);

		// Without the "data" extra no request is sent, and the views keep whatever the layout
		// shows.
		if (bean != null) {
			WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZL_MXReqBean> baseBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZL_MXReqBean>();
			WSeDefaultHeadBean headBean = new WSeDefaultHeadBean("JKDACX_MZZL_MX", "", "");
			WSeJKDACX_MZZL_MXReqBean bodyBean = new WSeJKDACX_MZZL_MXReqBean(grid, bean.getMZID());
			
			baseBean.setBODY(bodyBean);
			baseBean.setHEAD(headBean);
			
			// The anonymous ReqWSeInterface receives the reply: result() gets the JSON string, and
			// execute("") starts the task.
			new ReqWebServiceTask(this, baseBean, WSeStyle.J, new ReqWSeInterface() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void result(String json) {
					WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZL_MXResBean> baseWebserviceBean = 
							new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZL_MXResBean>();
					LogUtil.e("ZLFWInfo json = " + json);
					// Gson needs this TypeToken because the two generic arguments of WSeBaseBean
					// are erased at runtime.
					Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_MZZL_MXResBean>>(){}.getType();
				
					try {
						baseWebserviceBean = new Gson().fromJson(json, cvbType);
					} catch (JsonSyntaxException e) {
						// A malformed reply shows the JSON-error toast and returns before any view
						// is touched.
						ToastAlone.show(ZLFWInfoActivity.this, R.string.return_json_data_error);
							e.printStackTrace();
							return;
					}
					
					// This local bean hides the field bean inside this callback. An empty reply, or
					// one without the visit's detail (an error reply), leaves all fields untouched.
					WSeMZZLMXBean bean = baseWebserviceBean == null || baseWebserviceBean.getBODY() == null
							? null : baseWebserviceBean.getBODY().getMZZLMX();
					if (bean == null) {
						return;
					}
					
					// JZSJ is a timestamp that is shown with the pattern yyyy-MM-dd, so only the
					// visit date appears and the time of day is dropped.
					tvManXingBingName.setText(PublicUtils.TimeStamp2Date(bean.getJZSJ(),"yyyy-MM-dd"));
					tvZhenLiaoJiGou.setText(bean.getJZJG());
					tvJiuZhenKeShi.setText(bean.getJZKS());
					tvJiuZhenYiSheng.setText(bean.getJZYS());
					tvZhenDuan.setText(bean.getZD());
					tvZhuSu.setText(bean.getZS());
					tvYiZhu.setText(bean.getYZ());
					tvYongYao.setText(bean.getYY());
				}
				
				@Override
				public void exception(String ex) {
				}
			}, true).execute("");
		}
	}

	@Override
	protected void setListener() {

		llTitle.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
