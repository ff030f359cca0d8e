/*
 * Runs POST requests for the personal center on one worker thread, strictly in the order they are
 * submitted. asyncPostRequest computes the _secdata signature on the calling thread. The worker
 * then calls launchProgress, post, interpret and cancelProgress in turn. post sends either a plain
 * form through BaseRequest or a multipart body built here, and turns every failure into an empty
 * string, so callbacks see only one form of error.
 */
package com.bririvio.personal.protocol;

import android.content.Context;

import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.weisheng.network.BaseRequest;
import com.bririvio.weisheng.utils.PublicUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人中心的网络请求：一个工作线程按顺序执行，回调都在该线程上
 */
public class NetworkManager {

	/**
	 * Connect and read timeouts, used only on the multipart path.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static NetworkManager instance;

	private Context mContext;
	/**
	 * With a single thread, a second request waits until the first request's callbacks have
	 * returned.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private NetworkManager() {
	}

	public static synchronized NetworkManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkManager();
		}
		// Each call swaps in the application context; a null context keeps the previous one.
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
				// With no callback, the request is still sent and its result discarded.
				if (interpret != null) {
					interpret.launchProgress();
				}
				String json = post(url, sign, params, fileParams);
				if (interpret != null) {
					// cancelProgress is in finally, so a progress dialog is closed even if
					// interpret throws.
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
		// The signature is always the first field, ahead of the caller's parameters.
		all.add(new BasicNameValuePair("_secdata", sign));
		if (params != null) {
			all.addAll(params);
		}
		try {
			BaseRequest request = new BaseRequest();
			// Only a null list takes the plain path; an empty list still sends multipart.
			if (fileParams == null) {
				return request.inputToString(request.postConnRequest(all, url), "UTF-8");
			}
			// multipart：文本字段在前，文件字段在后
			String boundary = "----bririvio" + System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (NameValuePair p : all) {
				// A null value is sent as an empty part.
				part(out, boundary, "name=\"" + p.getName() + "\"",
						(p.getValue() == null ? "" : p.getValue()).getBytes(UTF8));
			}
			for (NameValuePair f : fileParams) {
				// The pair's value is a local path, and only its last name part is sent as the
				// filename.
				File file = new File(f.getValue());
				part(out, boundary, "name=\"" + f.getName() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream", read(file));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
			out.close();
			// Any status other than 200 is treated as a failure and yields "".
			if (conn.getResponseCode() != 200) {
				return "";
			}
			return request.inputToString(conn.getInputStream(), "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
	}

	private static void part(OutputStream out, String boundary, String disposition, byte[] body) throws IOException {
		// Writes one part. For field a=1 and boundary B, the bytes are --B, the disposition line
		// with name="a", a blank line, 1, then CRLF.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n").getBytes(UTF8));
		out.write(body);
		out.write("\r\n".getBytes(UTF8));
	}

	private static byte[] read(File file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[4096];
			// Reads until read returns -1, holding the whole file in memory.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
