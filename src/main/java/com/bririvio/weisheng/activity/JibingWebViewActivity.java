/*
 * Shows one disease-manual article as HTML in a WebView. initView builds the WebView and the title
 * bar, reads the article id the previous screen left in CacheObject under "jibing_item_news", and
 * requests that article at once through ReqJsonTask. The reply passes through
 * getJibingItemDataInterface: receiveData turns a blank body into null, and reciveMessage either
 * shows the no-data layout or loads the body as HTML. initData, setListener and onClick do
 * nothing, so all the work starts from initView.
 */
package com.bririvio.weisheng.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.view.TitleLayout;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 疾病手册
 */
public class JibingWebViewActivity extends ItotemBaseActivity {
	private String tag = JibingWebViewActivity.class.getSimpleName();
	private byte[] encodeStrs;
	private WebView jbWebView;
	private TitleLayout llLayout;
	private RelativeLayout noDataLayout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		setContentView(R.layout.ac_jibingwebview);
		jbWebView = (WebView) findViewById(R.id.ac_jibing_webview);//find webview
		// A default WebChromeClient is attached; no WebViewClient is set on this WebView.
		jbWebView.setWebChromeClient(new WebChromeClient());
		final WebSettings wsettings = jbWebView.getSettings();
		// JavaScript is on for the served HTML and zoom is off.
		wsettings.setJavaScriptEnabled(true);
		wsettings.setSupportZoom(false);
		// SINGLE_COLUMN lays the content out in one column the width of the view.
		wsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		noDataLayout = (RelativeLayout)findViewById(R.id.webview_jibing_nodata_relayout);

		llLayout = (TitleLayout) findViewById(R.id.ac_jibingwebview_title);
		llLayout.setTitleName("疾病手册");
		llLayout.setBackgroundResource(R.drawable.tit_bj);
		llLayout.setLeft1ResId(R.drawable.ic_title_back);
		llLayout.setRight1Show(false);
		llLayout.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The id comes from the shared cache rather than the Intent, so the caller must store it
		// under this key before it starts the activity. If the entry is missing, null is still
		// passed on and sent as article_id.
		String articleId = (String) CacheObject.getInance().get("jibing_item_news");
		LoadItemData(articleId);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 加载当前点击item的网络数据
	 */
	protected void LoadItemData(String article_id) {
		// The article is fetched with the same start 0 and limit 10 paging fields as the list
		// requests, plus its article_id.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "10"));
		ParamThree mp = new ParamThree("health", "api", "manual_content_show");
		params.add(new BasicNameValuePair("article_id", article_id));
		new ReqJsonTask(getJibingItemDataInterface, this, true).execute(mp, params);
	}

	RequestInterface getJibingItemDataInterface = new RequestInterface() {

		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i(tag, dataJSON);
			
			// A null or whitespace-only body becomes null, which reciveMessage treats as having no
			// content.
			if(dataJSON == null || dataJSON.trim().equals(""))
				return null;
			
			return dataJSON;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			// The result is the raw response string returned by receiveData, or null.
			String resultStr = (String) result;
			//判断是否有图文信息
			if (TextUtils.isEmpty(resultStr)) {
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);
				// The reply body itself is rendered as UTF-8 HTML, with empty strings for the base
				// URL and the history URL.
				jbWebView.loadDataWithBaseURL("", resultStr, "text/html", "utf-8", "");
			}
			
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};

}
