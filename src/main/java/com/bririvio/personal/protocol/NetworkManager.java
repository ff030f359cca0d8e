package com.bririvio.personal.protocol;

import android.content.Context;

import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.weisheng.utils.PublicUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 个人中心的网络请求：一个工作线程按顺序执行，回调都在该线程上
 */
public class NetworkManager {

	private static final int TIMEOUT = 20 * 1000;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static NetworkManager instance;

	private Context mContext;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private NetworkManager() {
	}

	public static synchronized NetworkManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkManager();
		}
		if (context != null) {
			instance.mContext = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * @param url        地址
	 * @param params     表单参数
	 * @param fileParams 文件参数（字段名, 本地路径），不为 null 时用 multipart 上传
	 * @param interpret  回调，失败时 interpret("")
	 */
	public void asyncPostRequest(final String url, final List<NameValuePair> params,
			final List<NameValuePair> fileParams, final JSONInterpret interpret) {
		// 签名按提交时的会员生成
		final String sign = PublicUtils.getSign(UserInfoSharedPreferences.getInstance(mContext).getMemberId());
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (interpret != null) {
					interpret.launchProgress();
				}
				String json = post(url, sign, params, fileParams);
				if (interpret != null) {
					try {
						interpret.interpret(json);
					} finally {
						interpret.cancelProgress();
					}
				}
			}
		});
	}

	private String post(String url, String sign, List<NameValuePair> params, List<NameValuePair> fileParams) {
		// _secdata 在前，然后是调用者的参数
		List<NameValuePair> all = new ArrayList<NameValuePair>();
		all.add(new BasicNameValuePair("_secdata", sign));
		if (params != null) {
			all.addAll(params);
		}
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpPost post = new HttpPost(url);
			post.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build());
			HttpEntity entity;
			if (fileParams == null) {
				entity = new UrlEncodedFormEntity(all, UTF8);
			} else {
				MultipartEntityBuilder builder = MultipartEntityBuilder.create()
						.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF8);
				ContentType text = ContentType.create("text/plain", UTF8);
				for (NameValuePair p : all) {
					builder.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(), text);
				}
				for (NameValuePair f : fileParams) {
					builder.addBinaryBody(f.getName(), new File(f.getValue()));
				}
				entity = builder.build();
			}
			post.setEntity(entity);
			CloseableHttpResponse response = client.execute(post);
			try {
				if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
					return "";
				}
				return EntityUtils.toString(response.getEntity(), UTF8);
			} finally {
				response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				client.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
