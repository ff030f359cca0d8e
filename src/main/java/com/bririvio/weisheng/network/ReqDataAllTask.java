/*
 * Runs one HttpJavaNetConnect request off the main thread and reports the outcome to a
 * RequestInterface listener. execute takes the URL and an optional HashMap of parameters.
 * doInBackground returns the listener's parsed object from receiveData, null, or one of two fixed
 * error messages. onPostExecute maps those messages to toasts and appearException, then passes the
 * final result to reciveMessage. A ProgressDialog is shown only when an Activity and a non-empty
 * load text are both set.
 */
package com.bririvio.weisheng.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * 
 * 完整的请求框架,AsyncTask实现
 */
public class ReqDataAllTask extends AsyncTask<Object , Integer, Object>{

	private static final String TAG = "ReqDataAllTask";
	private final String socketTimeoutException = "网络请求超时";
	private final String ioException = "请检查网络连接情况";
	ProgressDialog dialog;
	Activity activity;
	String url;
	String showStr = "加载数据信息...";
	RequestInterface request;
	public ReqDataAllTask(Activity activity){
		this.activity = activity;
	}
	public ReqDataAllTask(RequestInterface request){
		this.request = request;
	}
	public ReqDataAllTask(RequestInterface request,Activity activity){
		this.request = request;
		this.activity = activity;
	}
	
	/**
	 * 设置请求监听器
	 * 
	 * @param request 请求监听器
	 */
	public void setRequestListener(RequestInterface request) {
		this.request = request;
	}
	
	public ReqDataAllTask setLoadText(String showStr){
		this.showStr = showStr;
		return this;
	}

	@Override
	protected void onPreExecute() {
		// An empty showStr set through setLoadText suppresses the dialog.
		if(activity != null && !TextUtils.isEmpty(showStr)){
			if(dialog == null){
				dialog = new ProgressDialog(activity);
			}
			dialog.setCancelable(false);
			if(!dialog.isShowing()){
				dialog.setMessage(showStr);
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "dialog exception ");
				}
			} 
			super.onPreExecute();
		}
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		url = (String) params[0];
		HashMap<String, String> reqData = null;
		try {
			// A call with only the URL makes params[1] throw ArrayIndexOutOfBoundsException, a
			// subclass of the caught type, which leaves reqData null.
			if(params[1] != null)
			reqData = (HashMap<String, String>) params[1];
		} catch (IndexOutOfBoundsException e) {
		}
		
		String result = null;
		// SocketTimeoutException must be caught before IOException, its superclass, or the timeout
		// message would never be chosen.
		try {
			if(url.startsWith("http://")){
				result = HttpJavaNetConnect.executeRequest(url, reqData);
			} 
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return socketTimeoutException;
		} catch (IOException e) {
			e.printStackTrace();
			return ioException;
		} 
		// The literal text "null" from the server counts as no data, the same as a null result.
		if(result == null || result.equals("null")){
			return null;
		} else {
			if(request != null) 
				return request.receiveData(url, result,"");
			else
				return null;
			
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		/*dialog消失*/
		if(dialog != null && dialog.isShowing()){
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "dialog ... ... 异常了");
			}
		}
		// The error messages are non-null strings, so they skip this branch and are reported
		// below; each is reset to null, so reciveMessage gets null on any failure.
		if(result == null && request != null){
			request.appearException(null, "数据未获得","");
		}
		if(ioException.equals(result)){
			if(activity != null){
				Toast.makeText(activity, ioException, Toast.LENGTH_SHORT).show();
			}
			if(request != null)
				request.appearException(null, ioException,"");
			result = null;
		}
		if(socketTimeoutException.equals(result)){
			if(activity != null){
				Toast.makeText(activity, socketTimeoutException, Toast.LENGTH_SHORT).show();
			}
			if(request != null)
				request.appearException(null, socketTimeoutException,"");
			result = null;
		}
		if(request != null)
			request.reciveMessage(url, result,"");
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	
}
