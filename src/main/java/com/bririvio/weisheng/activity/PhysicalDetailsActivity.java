/*
 * Shows one examination institution, identified by the "hid" extra of the launching intent.
 * initData sends that id to health/api/hospitaldetail_by_test. receiveData parses the reply into
 * BaseDataBean<PhysicalDetails>, and reciveMessage casts its result back to that type. It then
 * fills in the title, the address, up to two phone numbers and an HTML abstract shown in a
 * WebView.
 */
package com.bririvio.weisheng.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.bean.PhysicalDetails;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhysicalDetailsActivity extends ItotemBaseActivity {
	private TitleLayout llTitle;
	private TextView yuyue_physical_title;
	private TextView yuyue_physical_address;
	private TextView yuyue_physical_tel;
	private TextView yuyue_physical_tel2;
	private WebView yuyue_physical_abstracts;

	@Override
	protected void initView() {
		setContentView(R.layout.physical_details_view);
		llTitle = (TitleLayout) findViewById(R.id.llTitle);
		llTitle.setLeft1ResId(R.drawable.jijiu_button_normal);

		yuyue_physical_title = (TextView) findViewById(R.id.yuyue_physical_title);
		yuyue_physical_address = (TextView) findViewById(R.id.yuyue_physical_address);
		yuyue_physical_tel = (TextView) findViewById(R.id.yuyue_physical_tel);
		// setFlags replaces every paint flag, which clears antialiasing, so antialiasing is
		// switched back on right after. The same applies to the second number below.
		yuyue_physical_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		yuyue_physical_tel.getPaint().setAntiAlias(true);
		yuyue_physical_tel2 = (TextView) findViewById(R.id.yuyue_physical_tel2);
		yuyue_physical_tel2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		yuyue_physical_tel2.getPaint().setAntiAlias(true);
		yuyue_physical_abstracts = (WebView) findViewById(R.id.yuyue_physical_abstracts);
		// JavaScript is enabled for the abstract HTML, and a single-column layout keeps it inside
		// the view width without zoom.
		WebSettings settings = yuyue_physical_abstracts.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	}

	@Override
	protected void initData() {
		llTitle.setTitleName("体检");
		llTitle.setRight1Show(false);
		// If the extra is absent, hid is null and is sent as the parameter value unchanged.
		String hid = this.getIntent().getStringExtra("hid");
		getPhysicalDetailsRe(hid);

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

	// 获取体检机构详情
	private void getPhysicalDetailsRe(String hid) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api",
				"hospitaldetail_by_test");

		params.add(new BasicNameValuePair("hid", hid));
		new ReqJsonTask(getInfoRequest, this, true).execute(mp, params);
	}


	
	RequestInterface getInfoRequest = new RequestInterface() {	

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<PhysicalDetails> jr = (BaseDataBean<PhysicalDetails>) result;
				PhysicalDetails data = jr.getData();
				System.out.println("PhysicalDetails=" + data);
				// A reply whose data part is null leaves every view at its layout default.
				if (data != null) {
					yuyue_physical_title.setText(data.getTitle());
					yuyue_physical_address.setText(data.getAddress());
					String tel = data.getTel();
					// A trimmed value longer than 15 characters is taken to hold several numbers
					// and is split on runs of whitespace. A 25-character value with one space
					// gives two parts. Only the first two parts are shown, and a long value with
					// no whitespace gives one part and hides the second view.
					if(!TextUtils.isEmpty(tel) && tel.trim().length() > 15) {
						String[] tels = tel.trim().split("\\s{1,}");
						LogUtil.e("tels = " + tels.toString());
						yuyue_physical_tel.setText(tels[0]);
						if (tels.length > 1) {
							yuyue_physical_tel2.setText(tels[1]);
						} else {
							yuyue_physical_tel2.setVisibility(View.GONE);
						}
					}else {
						// A short or empty value is shown as is, and the second number view is
						// hidden.
						yuyue_physical_tel.setText(tel);
						yuyue_physical_tel2.setVisibility(View.GONE);
					}
					// The abstract is loaded as HTML with an empty base URL. When it is empty, the
					// placeholder text "暂无简介" is shown instead.
					if(!TextUtils.isEmpty(data.getAbstracts())) {
						yuyue_physical_abstracts.loadDataWithBaseURL("", data.getAbstracts(), "text/html", "utf-8", "");
					}else {
						yuyue_physical_abstracts.loadDataWithBaseURL("", "暂无简介", "text/html", "utf-8", "");
					}
				}

			}

		}

		@Override
		public void appearException(Exception e, String exception, String flag) {

		}

		@Override
		public Object receiveData(String requestURL, String dataJSON,
				String flag) {
			LogUtil.i("ysc", "requestURL=" + requestURL);
			LogUtil.i("ysc", "result=" + dataJSON);
			LogUtil.i("ysc", "flag=" + flag);
			Gson gson = new Gson();
			BaseDataBean<PhysicalDetails> result = null;
			Type cvbType = new TypeToken<BaseDataBean<PhysicalDetails>>() {
			}.getType();
			try {
				// A parse error is caught and printed, so null is returned, and reciveMessage only
				// logs it.
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

	};

}
