/*
 * Shows one first-aid manual article as HTML in a WebView. initView configures the WebView and the
 * title bar, reads the article id that JijiuSecondActivity cached under "jijiu_item_news", and
 * requests that article straight away. getJijiuItemDataInterface then turns a blank reply into
 * null, sets the no-data layout by whether the body is empty, and hands the body to the WebView.
 * initData, setListener and onClick do nothing.
 */
package com.bririvio.weisheng.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.view.TitleLayout;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 急救手册的WebView展示页面
 */
public class JijiuWebvewActivity extends ItotemBaseActivity {
	private WebView jjWebView;
	private RelativeLayout noDataLayout;

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		setContentView(R.layout.ac_jijiuwebview);
		jjWebView = (WebView) findViewById(R.id.ac_jijiu_webview);
		final WebSettings wsettings = jjWebView.getSettings();
		// 重写shouldOverrideUrlLoading()，使http链接在WebView内部打开，其他链接交给系统处理
		   jjWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only URLs that begin with "http:" are reloaded here and consumed by returning
				// true. Any other URL, https included, gets false, so the WebView carries on
				// loading it itself.
				if(url.startsWith("http:")) {
					    view.loadUrl(url);
					    return true;
				}
				return false;
			}
		});
		// JavaScript is on, zoom is off, and SINGLE_COLUMN fits the content to the width of the
		// view.
		wsettings.setJavaScriptEnabled(true);
		wsettings.setSupportZoom(false);
		wsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		noDataLayout = (RelativeLayout)findViewById(R.id.webview_jijiu_nodata_relayout);
		TitleLayout llLayout = (TitleLayout) findViewById(R.id.ac_jijiuwebview_title);
		llLayout.setTitleName("急救手册");
		llLayout.setLeft1ResId(R.drawable.ic_title_back);
		llLayout.setRight1Show(false);
		llLayout.setBackgroundResource(R.drawable.tit_bj);
		llLayout.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JijiuWebvewActivity.this.finish();
			}
		});
		String article_id = (String) CacheObject.getInance().get("jijiu_item_news");
		// Any exception thrown while the request is built or started is caught and dropped, which
		// leaves the WebView empty.
		try {
			loadItemData(article_id);
		} catch (Exception e1) {
		}
	}
	
	/**
	 * 点击ListView标题后跳转到当前页面，加载该条目的图文内容
	 * @param article_id
	 */
	protected void loadItemData(String article_id) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The same start 0 and limit 10 fields as the list request are sent, with article_id
		// choosing the article.
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "10"));
		ParamThree mp = new ParamThree("health", "api", "manual_content_show");
		params.add(new BasicNameValuePair("article_id", article_id));
		new ReqJsonTask(getJijiuItemDataInterface, this, true).execute(mp, params);
	}
	
	RequestInterface getJijiuItemDataInterface = new RequestInterface(){

		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			// A null or whitespace-only body becomes null, so reciveMessage sees it as empty.
			if(dataJSON == null || dataJSON.trim().equals("")){
				return null;
			}
			return dataJSON;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			String htmlStr = (String)result;
			if(TextUtils.isEmpty(htmlStr)){
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);
			}
			// The load runs in both branches, after the no-data layout's visibility has been set
			// from whether the body is empty.
			jjWebView.loadDataWithBaseURL("", htmlStr, "text/html", "utf-8", "");
			
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {
			
		}
	};

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

}
