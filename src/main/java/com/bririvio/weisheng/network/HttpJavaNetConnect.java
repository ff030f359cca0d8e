/*
 * Sends POST requests and turns the responses into strings or streams, using two client stacks. On
 * the HttpURLConnection path, httpConnect(JSONObject, url) calls httpConnect2, which calls
 * httpConnect(url, reqStr); that method writes the body through the preset connection from
 * getHttpURLCon, and getHttpInputStream reads the reply into text. The executeRequest methods and
 * executeMultiDataRequest each build a fresh DefaultHttpClient with their own timeouts and send
 * form fields, a raw string or multipart parts. Nothing but the log tag is shared, and every call
 * blocks the calling thread, so it must run off the Android UI thread.
 */
package com.bririvio.weisheng.network;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.Md5Util;
import com.bririvio.weisheng.utils.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
 * 本类是用于进行网络请求的主要管理类。
 * 该类具体负责以下几个方面的工作
 * 1.
 * 以指定的url进行请求，请求采用的是HttpURLConnection或HttpClient；
 * 2.
 * 将返回的数据交给调用该请求方法的程序
 */
public class HttpJavaNetConnect {
	
	private static final String TAG = "HttpJavaNetConnect";

	protected static String httpConnect(JSONObject reqJSONObject, String url) throws IOException{
		// The whole JSON object is sent as the request body text.
		String reqStr = reqJSONObject.toString();
		
		return httpConnect2(url, reqStr);
	}
	
	protected static String httpConnect(String url, HashMap<String,String> map) throws IOException{
		TimeUtils.getDateMyFormat();

		
		if(map != null){
			int size = map.size();
			Iterator iterator = map.keySet().iterator();
			for (int i = 0; i < size; i++) { 
				String key = (String) iterator.next();
				String value= map.get(key);
				LogUtil.i(TAG,"httpConnect : key : " + key + " , value : " + value);
				
				if(i == (size -1))//最后一项
				{
					return null;
				}
				
			}
		}
		
		return null;
	}
	
	public static String httpConnect2(String url, String reqStr) throws IOException{
		// A null stream, which comes from any status other than 200 or 204, comes back from here
		// as a null string.
		InputStream input_stream = httpConnect(url, reqStr);
		//根据输入流，生成字符串
		String updateStr = getHttpInputStream(input_stream);
		LogUtil.i(TAG, "return info: "+updateStr);
		
		return updateStr;
	}

	public static InputStream httpConnect(String url, String reqStr) throws IOException {
		LogUtil.i(TAG, "send data reqStr : " + reqStr);
		LogUtil.i(TAG, "request url = " + url);
		InputStream inputStream = null;
		HttpURLConnection con = null;

		con = getHttpURLCon(url);
		// reqStr must not be null: its length is read here before any check, so a null value fails
		// with a NullPointerException.
		con.setRequestProperty("Content-Lenght", reqStr.length() + "");

		// An empty string sends no body, but the request still goes out as a POST once the
		// response code is read.
		if(!TextUtils.isEmpty(reqStr)){
			OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), "UTF-8");

			out.write(reqStr);
			out.flush();
			out.close();
		}

		// getResponseCode sends the request and waits for the status line, so the body must be
		// fully written and closed before this call.
		int code = con.getResponseCode();

		LogUtil.i(TAG,"update back  getResponseCode = "+ code);

		// Only 200 and 204 yield a stream. Any other code, such as 404, returns null instead of
		// throwing. A 204 with an empty body becomes an empty string in getHttpInputStream.
		if (code == 204 || code == 200) {
			try {
				inputStream = con.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return inputStream;
	}
	
	
	/**
	 * 将输入流转换成字符串
	 */
	private static String getHttpInputStream(InputStream inputStream) {
		// 请求失败时没有输入流
		if (inputStream == null) {
			return null;
		}
		String result = null;
		// readLine drops line endings and each line gets a "\n" back, so "a\r\nb" comes out as
		// "a\nb\n". Bytes are decoded with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream), 8192);
		String tempStr = null;
		StringBuilder resultStrBuilder = new StringBuilder();
		try {
			while ((tempStr = br.readLine()) != null) {
				resultStrBuilder.append(tempStr + "\n");
			}
			result = resultStrBuilder.toString();
		} catch (IOException e) {
			Log.e(TAG, "Caught IOException in convertStreamToString()", e);
			// Any read or close error makes the whole result null rather than a partial string.
			result = null;
		} finally {
			try {
				// The stream is closed here in every case, so the caller never closes it after
				// passing it in.
				inputStream.close();
			} catch (IOException e) {
				Log.e(TAG, "Caught IOException in convertStreamToString()", e);
				result = null;
			}
		}
		return result;
	}

	private static HttpURLConnection getHttpURLCon(String urlString)
			throws IOException {
		URL targetUrl = new URL(urlString);
		HttpURLConnection httpUrlConnection = null;
		// openConnection returns an HttpURLConnection only for http and https URLs; other schemes
		// fail at the cast below with a ClassCastException.
		URLConnection url_con = targetUrl.openConnection();
		url_con.setDoOutput(true);//需要输出
		url_con.setDoInput(true);//需要输入
		// 100 * 1000 ms gives 100 seconds for connecting and the same for reading.
		url_con.setConnectTimeout(100 * 1000);//设置连接超时时间
		url_con.setReadTimeout(100 * 1000);//设置读取超时时间
		httpUrlConnection = (HttpURLConnection) url_con; //返回需要的
		// Every connection from here is a POST with output enabled, even when the caller writes
		// nothing.
		httpUrlConnection.setRequestMethod("POST");//设置请求的方式为POST
		httpUrlConnection.setRequestProperty("Content-Type",
				"text/xml; charset=utf-8");//设置内容类型
		return httpUrlConnection;
	}
	
	/**
	 * 使用httpclient的httpPost方式进行请求
	 */
	public static String executeRequest(String url,HashMap<String,String> map)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, ParseException, IllegalArgumentException,
			MalformedURLException, SocketTimeoutException,
			ClientProtocolException {
		
		HttpClient mHttpClient = new DefaultHttpClient();
		HttpParams mHttpParams = mHttpClient.getParams();
		Log.e(TAG, "request url = " + url);
		// 设置连接超时和伴侣超时
		HttpConnectionParams.setConnectionTimeout(mHttpParams,
				50000);
		HttpConnectionParams.setSoTimeout(mHttpParams,
				50000);//设置超时时间，这个在httpjavaconnect中也有进行处理
		HttpPost mHttpPost = new HttpPost(url);
		
		// A null or empty map still produces a form entity, just with an empty body.
		List<NameValuePair> params = new ArrayList<NameValuePair>(0);
		
		if(map != null){
			int size = map.size();
			Iterator iterator = map.keySet().iterator();
			for (int i = 0; i < size; i++) { 
				String key = (String) iterator.next();
				String value= map.get(key);
				LogUtil.i(TAG,"add : key : " + key + " , value : " + value);
				
				params.add(new BasicNameValuePair(key, value));
				
			}
		}
		
		mHttpPost.setEntity(new UrlEncodedFormEntity(params,// 建立表单,模拟浏览器行为(即键值对)
				"UTF-8"));
		
		
		HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
		HttpEntity resEntity = mHttpResponse.getEntity();// mHttpResponse.getEntity()
		String responseStr = "";
		if (resEntity != null) {
			try {
				responseStr = EntityUtils.toString(resEntity, "utf-8");
				
				// A body starting with a brace or bracket is kept as it is. Any other non-empty
				// body loses its first character, so "#abc" becomes "abc". An empty body stays "".
				if(responseStr.startsWith("{") || responseStr.startsWith("[")){//{ 或 [ 这里判断返回的参数是否是一个json数据
					Log.e(TAG, "responseStr正确数据 =" + responseStr);
				}else if(responseStr.length() > 0){
					responseStr = responseStr.substring(1);
					Log.e(TAG, "responseStr = " + responseStr);
				}
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
		// hhtpResponse.xxx() 会返回一个HttpEntity对象。该对象是org.apache.http.HttpEntity下的。
		// 使用实例就是使用它的getContent()、writeTo()、isStreaming()等方法对返回的消息体进行访问。
		return responseStr;
		
	}

	public static InputStream executeRequestStream(String url,String postStr)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, ParseException, IllegalArgumentException,
			MalformedURLException, SocketTimeoutException,
			ClientProtocolException {
		
		HttpClient mHttpClient = new DefaultHttpClient();
		HttpParams mHttpParams = mHttpClient.getParams();
		LogUtil.i(TAG, "request url = " + url);
		// 设置连接超时和伴侣超时
		HttpConnectionParams.setConnectionTimeout(mHttpParams,
				50000);
		HttpConnectionParams.setSoTimeout(mHttpParams,
				50000);//设置超时时间，这个在httpjavaconnect中也有进行处理
		HttpPost mHttpPost = new HttpPost(url);
		
		StringEntity entity = new StringEntity(postStr);
		mHttpPost.setEntity(entity);// entity 表示请求体
		
		HttpResponse httpResponse = mHttpClient.execute(mHttpPost);
		HttpEntity resEntity = httpResponse.getEntity();// mHttpResponse.getEntity()
		// The response stream is returned unread and unclosed, so the caller owns it and must
		// close it.
		InputStream is = resEntity.getContent();
		
		return is;
	}
	
	/**
	 * 使用java网络请求方式 获取 inputStream数据
	 */
	public static InputStream executeRequestGetInputStream(String url,HashMap<String,String> map) throws ClientProtocolException, IOException{
		HttpURLConnection conn = getHttpURLCon(url);
		
		// This replaces the text/xml type set by getHttpURLCon, since the body here is URL-encoded
		// form data.
		conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		conn.setUseCaches(false);

		StringBuilder post_agrs = new StringBuilder();
		
		if(map != null){
			Set<Map.Entry<String, String>> entrys = map.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				// Each pair gets a leading "&", and the first one is removed after the loop. For
				// a=1 and b="x y" the body is "a=1&b=x+y", in HashMap iteration order. Only values
				// are encoded, not keys.
				post_agrs.append("&");
				post_agrs.append(entry.getKey()).append("=");
				post_agrs.append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
		}
		
		if(post_agrs.length() > 0){
			post_agrs.deleteCharAt(0);
		}
		
		conn.getOutputStream().write(post_agrs.toString().getBytes());
		// Unlike httpConnect, no status code is checked here: getInputStream throws an IOException
		// for error statuses, and the stream it returns is left open for the caller.
		InputStream is = conn.getInputStream();
		
		return is;
	}
	
	/*****************************************************************************************************/
	
	/**
	 * 上传多部分数据
	 */
	public static String executeMultiDataRequest(String url,HashMap<String,String> map,HashMap<String,String> files)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, ParseException, IllegalArgumentException,
			MalformedURLException, SocketTimeoutException,
			ClientProtocolException {
		
		HttpClient mHttpClient = new DefaultHttpClient();
		HttpParams mHttpParams = mHttpClient.getParams();
		LogUtil.i(TAG, "request url = " + url);
		// 设置连接超时和伴侣超时
		HttpConnectionParams.setConnectionTimeout(mHttpParams,
				50000);
		HttpConnectionParams.setSoTimeout(mHttpParams,
				50000);//设置超时时间，这个在httpjavaconnect中也有进行处理
		
		String model = Build.MODEL;
		TimeUtils.getDateMyFormat();

		HttpPost mHttpPost = new HttpPost(url);
		MultipartEntity reqEntity = new MultipartEntity();  

		if(map != null){
			int size = map.size();
			Iterator iterator = map.keySet().iterator();
			for (int i = 0; i < size; i++) { 
				String key = (String) iterator.next();
				String value= map.get(key);
				LogUtil.i(TAG,"add : key : " + key + " , value : " + value);
				
					// Each text field becomes a UTF-8 part named by its map key.
					StringBody valueb = new StringBody(value,Charset.forName("utf-8"));
					reqEntity.addPart(key,valueb);
				
			}
		}
		if(files != null && files.size() > 0){
			Set<Map.Entry<String, String>> entrys = files.entrySet();
			
			for(Map.Entry<String, String> entry : entrys){
				// Map values are file paths, and each file becomes a part named by its map key. A
				// missing file shows up as an IOException when the request body is written.
				FileBody file = new FileBody(new File(entry.getValue()));
				String key = entry.getKey();
				Log.e(TAG, "key:" + key +", file :" + file.getFilename());
				reqEntity.addPart(key,file);
			}
		}
		
		mHttpPost.setEntity(reqEntity);// entity 表示请求体
		
		HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
		HttpEntity resEntity = mHttpResponse.getEntity();// mHttpResponse.getEntity()
		String responseStr = "";
		if (resEntity != null) {
			try {
				responseStr = EntityUtils.toString(resEntity, "utf-8");
				LogUtil.i(TAG, "responseStr = " + responseStr);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
		
		return responseStr;
		
	}

	public static String executeRequest(String url)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, ParseException, IllegalArgumentException,
			MalformedURLException, SocketTimeoutException,
			ClientProtocolException {
		
		HttpClient mHttpClient = new DefaultHttpClient();
		HttpParams mHttpParams = mHttpClient.getParams();
		// 设置连接超时和伴侣超时
		HttpConnectionParams.setConnectionTimeout(mHttpParams,
				10 * 1000);
		HttpConnectionParams.setSoTimeout(mHttpParams,
				10 * 1000);
		String device_no = android.os.Build.MODEL;
		String time_str = TimeUtils.getDateMyFormat();
		// The check code is the MD5 of a fixed string followed by time_str, and the same time_str
		// is sent below, so both form values must come from this one call.
		String check_code = Md5Util.getMD5Str("PASSWORD_PLACEHOLDER" + time_str);
		
		HttpPost mHttpPost = new HttpPost(url);// 使用的请求方式
		// The form has only fixed fields: five baseDTO entries for OS type, device, time, check
		// code and user name, plus an MD5-hashed password.
		List<NameValuePair> params = new ArrayList<NameValuePair>(0);// 建表单
		/**
		 * 宿主信息
		 */
		params.add(new BasicNameValuePair("baseDTO.os_type", "a"));//操作系统类型
		params.add(new BasicNameValuePair("baseDTO.device_no", device_no));//设备编号
		params.add(new BasicNameValuePair("baseDTO.time_str", time_str));//时间戳
		params.add(new BasicNameValuePair("baseDTO.check_code", check_code));//检查码
		params.add(new BasicNameValuePair("baseDTO.user_name", "demo_user"));//用户名称
		/**
		 * 登录密码
		 */
		params.add(new BasicNameValuePair("password",Md5Util.getMD5Str("PASSWORD_PLACEHOLDER")));//密码
		mHttpPost.setEntity(new UrlEncodedFormEntity(params,// 建立表单,模拟浏览器行为(即键值对)
				"UTF-8"));// 编码
		HttpResponse mHttpResponse = null;
		try {
			// Any failure while executing, including a timeout, is caught and returns "" instead
			// of throwing, unlike the other executeRequest overload.
			mHttpResponse = mHttpClient.execute(mHttpPost);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		HttpEntity resEntity = mHttpResponse.getEntity();// mHttpResponse.getEntity()
		String responseStr = "";
		if (resEntity != null) {
			try {
				// No charset is given, so decoding follows the response's declared charset or the
				// library's default.
				responseStr = EntityUtils.toString(resEntity);
				LogUtil.i(TAG, "responseStr = " + responseStr);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
		// hhtpResponse.xxx() 会返回一个HttpEntity对象。该对象是org.apache.http.HttpEntity下的。
		// 使用实例就是使用它的getContent()、writeTo()、isStreaming()等方法对返回的消息体进行访问。
		return responseStr;
		
	}
	
}
