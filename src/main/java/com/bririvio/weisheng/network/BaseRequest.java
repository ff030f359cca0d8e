/*
 * Sends blocking HTTP requests over HttpURLConnection. open applies both timeouts, the POST path
 * writes a URL-encoded UTF-8 body of fixed length, and response turns any status but 200 into an
 * IOException after disconnecting. Callers get the raw response stream and must close it
 * themselves, or pass it to inputToString, which reads all of it and then closes it.
 */
package com.bririvio.weisheng.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * HTTP 请求 (HttpURLConnection)。超时抛 SocketTimeoutException, 其他失败抛 IOException, 不返回 null。
 */
public class BaseRequest {

	/**
	 * Both timeouts are in milliseconds: 15 s to connect and 20 s of silence while reading.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	/** POST 表单 (UTF-8), 返回响应流 */
	public InputStream postConnRequest(List<NameValuePair> params, String url) throws IOException {
		// Encoded up front so its exact byte length is known for setFixedLengthStreamingMode.
		byte[] body = URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Must come before getOutputStream; the body is then streamed unbuffered, and writing any
		// count other than body.length fails.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			// Closing the stream ends the request body before response reads the status.
			out.close();
		}
		return response(conn);
	}

	public String postRequest(List<NameValuePair> params, String url) throws IOException {
		return inputToString(postConnRequest(params, url), "utf-8");
	}

	/** GET, 返回响应流 */
	public InputStream getRequest(String url) throws IOException {
		return response(open(url));
	}

	/** 读出全部内容并关闭流 */
	public String inputToString(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// The bytes are decoded only after all of them are collected, so a multi-byte
			// character split across two reads is still decoded whole.
			return new String(bos.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private InputStream response(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if needed and blocks until the status arrives; a 404,
		// for example, becomes IOException("HTTP 404").
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code);
		}
		return conn.getInputStream();
	}
}
