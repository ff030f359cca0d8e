/*
 * Shows one manual article whose HTML is fetched from the health api by the article_id extra.
 * initData requests the page only when that extra is non-empty. getHtmlRequest passes the raw
 * reply through unchanged and loads it into the WebView, or shows the term_ad image when the reply
 * is null or empty. Tapped links load inside the same WebView, except those containing tel:, which
 * are dropped.
 */
package com.bririvio.weisheng.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 术语详情
 */
public class TermDetailsActivity extends ItotemBaseActivity implements
		View.OnClickListener {
	private String article_id;
	private WebView physical_webView;
	private ImageView term_ad;
	private TitleLayout llTitle;

	@Override
	protected void initView() {
		setContentView(R.layout.term_details);
		llTitle = (TitleLayout) findViewById(R.id.llTitle);
		llTitle.setLeft1ResId(R.drawable.jijiu_button_normal);

		physical_webView = (WebView) findViewById(R.id.physical_webView);
		term_ad = (ImageView) findViewById(R.id.term_ad);
		// Zoom off and a single-column layout fit the article to the view's width.
		WebSettings settings = physical_webView.getSettings();
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@Override
	protected void initData() {
		llTitle.setTitleName("术语详情");
		llTitle.setRight1Show(false);
		article_id = getIntent().getStringExtra("article_id");
		// Without an article id no request is sent and the page keeps its layout state.
		if (!TextUtils.isEmpty(article_id)) {
			getHtmlRe();
		}
		physical_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing "tel:" anywhere is consumed without loading; returning true
				// keeps every link inside this WebView.
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}
				return true;
			}
		});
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

	private void getHtmlRe() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api", "manual_content_show");
		// Reads the extra again rather than the article_id field; both hold the same value.
		params.add(new BasicNameValuePair("article_id", getIntent()
				.getStringExtra("article_id")));
		ReqJsonTask task = new ReqJsonTask(getHtmlRequest, this, true);
		task.execute(mp, params);
	}

	RequestInterface getHtmlRequest = new RequestInterface() {

		@Override
		public Object receiveData(String requestURL, String html, String flag) {
			LogUtil.i("ysc", "requestURL=" + requestURL);
			LogUtil.i("ysc", "result=" + html);
			LogUtil.i("ysc", "flag=" + flag);
			// The body is not parsed, so reciveMessage receives it as a String.
			return html;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
				term_ad.setVisibility(View.VISIBLE);
			} else {
				String html = (String) result;
				if (!TextUtils.isEmpty(html)) {
					term_ad.setVisibility(View.GONE);
					// Empty base and history URLs are used, and the content is decoded as UTF-8
					// HTML.
					physical_webView.loadDataWithBaseURL("", html, "text/html",
							"utf-8", "");
				} else {
					term_ad.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
		}

	};

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
