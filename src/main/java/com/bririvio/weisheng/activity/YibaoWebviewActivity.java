/*
 * Shows one insurance news article as HTML. initView reads the article id from CacheObject under
 * Constants.YIBAO_NEWS_ITEM and starts the "manual_content_show" request. It then sets up the
 * WebView with JavaScript and zoom off and builds the title bar. getYibaoItemDataInterface passes
 * the raw reply string through unparsed. It then shows the nodata layout for an empty reply, or
 * loads the reply into the WebView with every "tel:" removed.
 */
package com.bririvio.weisheng.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bririvio.weisheng.Constants;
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
 * 医保资讯子项详情页面
 */
public class YibaoWebviewActivity extends ItotemBaseActivity implements View.OnClickListener {

    private String tag = "YibaoWebviewActivity";

    private WebView ybWebView;

    private WebSettings settings;

    private RelativeLayout nodata;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_yibao_newswebview);
        // The id comes from the shared cache, so the screen that opens this one must store it
        // first. The request starts before ybWebView and nodata are looked up below.
        String articleId = (String) CacheObject.getInance().get(Constants.YIBAO_NEWS_ITEM);
        loadYibaoItemData(articleId);
        ybWebView = (WebView) findViewById(R.id.ac_yibao_webview);
        ybWebView.clearFocus();
        ybWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        TitleLayout llLayout = (TitleLayout) findViewById(R.id.ac_yibaowebview_title);
        llLayout.setBackgroundResource(R.drawable.tit_bj);
        llLayout.setTitleName("医保资讯");
        settings = ybWebView.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ybWebView.setSelected(false);
        llLayout.setLeft1ResId(R.drawable.ic_title_back);
        llLayout.setRight1Show(false);
        nodata = (RelativeLayout) findViewById(R.id.ac_yibao_nodata_relayout);
        llLayout.setLeft1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    protected void loadYibaoItemData(String articleId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // start 0 and limit 10 are sent with the article id as fixed values.
        params.add(new BasicNameValuePair("start", "0"));
        params.add(new BasicNameValuePair("limit", "10"));
        ParamThree mp = new ParamThree("health", "api", "manual_content_show");
        params.add(new BasicNameValuePair("article_id", articleId));
        ReqJsonTask task = new ReqJsonTask(getYibaoItemDataInterface, this, true);
        task.execute(mp, params);
    }

    RequestInterface getYibaoItemDataInterface = new RequestInterface() {

        @Override
        public void reciveMessage(String requestURL, Object result, String flag) {
            // A reply of only whitespace counts as empty and shows the nodata layout instead of a
            // blank page.
            if (result == null || result.toString().trim().equals("")) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                // 去掉电话链接
                nodata.setVisibility(View.GONE);
                // replaceAll takes a regex, but "tel:" has no metacharacters, so it matches
                // literally and removes every occurrence in the HTML.
                ybWebView.loadDataWithBaseURL("", result.toString().replaceAll("tel:", ""),
                                "text/html", "UTF-8", "");
            }

        }

        @Override
        public Object receiveData(String requestURL, String result, String flag) {
            LogUtil.i(tag, result);
            if (result == null && result.trim().equals("")) {
                Toast.makeText(YibaoWebviewActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                return null;
            } else {
                // The reply is handed on as a plain string, and reciveMessage loads it as HTML.
                return result;
            }
        }

        @Override
        public void appearException(Exception e, String exception, String flag) {
        }
    };
}
