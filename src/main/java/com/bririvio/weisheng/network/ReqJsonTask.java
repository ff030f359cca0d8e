/*
 * Runs one signed request through ItotemRequest.getJSON off the main thread and hands the result
 * to a RequestInterface listener. execute takes a ParamThree supplying m, c and a, then an
 * ArrayList of parameters. The listener receives the action name a where ReqDataAllTask passes a
 * URL. Failures come back from doInBackground as one of two message strings, which onPostExecute
 * turns into a toast and appearException before calling reciveMessage with null. Cancelling the
 * progress dialog cancels the task.
 */
package com.bririvio.weisheng.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.view.ProgressDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;

/**
 * 
 * 完整的请求框架,AsyncTask实现
 * 对接iTotem
 * 默认有对话框
 */
public class ReqJsonTask extends AsyncTask<Object , Integer, Object>{

	private static final String TAG = "ReqDataAllTask";
	private final String socketTimeoutException = "网络请求超时";
	private final String ioException = "请检查网络连接情况";
	ProgressDialog dialog;
	Context activity;
	String showStr = "加载数据信息...";
	boolean is_show = true;
	RequestInterface request;
	ParamThree mParam;
	
	public ReqJsonTask(Context activity,boolean isShow){
		this.activity = activity;
		this.is_show = isShow;
		// The dialog is built up front, so onPreExecute only has to show it. Cancelling it calls
		// cancel(true), which interrupts the request, and AsyncTask then calls onCancelled instead
		// of onPostExecute, so the listener hears nothing.
		dialog = new ProgressDialog(activity);
		dialog.setCanceledOnTouchOutside(false);//点击对话框外区域时不取消对话框
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
	}
	
	public ReqJsonTask(RequestInterface request,Context activity,boolean isShow){
		this.request = request;
		this.activity = activity;
		this.is_show = isShow;
		dialog = new ProgressDialog(activity);
		dialog.setCanceledOnTouchOutside(false);//点击对话框外区域时不取消对话框
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
	}
	
	public ReqJsonTask(RequestInterface request,boolean isShow){
		this.request = request;
		this.is_show = isShow;
		// No context is given here, so no dialog is built and none is shown.
		if(activity != null){
			dialog = new ProgressDialog(activity);
			dialog.setCanceledOnTouchOutside(false);//点击对话框外区域时不取消对话框
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
	}
	/**
	 * 设置请求监听器
	 * 
	 * @param request 请求监听器
	 */
	public void setRequestListener(RequestInterface request) {
		this.request = request;
	}
	
	public ReqJsonTask setLoadText(String showStr){
		this.showStr = showStr;
		return this;
	}

	@Override
	protected void onPreExecute() {
		// With is_show false, or no dialog, none appears and onPostExecute does not touch it.
		if(is_show && dialog != null && !dialog.isShowing()){
			dialog.show();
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

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be a ParamThree; it is kept in a field because onPostExecute reads getA()
		// again.
		mParam = (ParamThree) params[0];
		ArrayList<NameValuePair> reqData = null;
		// A call with only the ParamThree lands in the catch and leaves reqData null.
		try {
			if(params[1] != null)
			reqData = (ArrayList<NameValuePair>) params[1];
		} catch (IndexOutOfBoundsException e) {
		}
		String result = null;
		String m = mParam.getM();
		String c = mParam.getC();
		String a = mParam.getA();
		try {
			// A new ItotemRequest on each run reads the member id at call time, so the signature
			// reflects the current login.
			result = new ItotemRequest(activity).getJSON(reqData,m,c,a);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return socketTimeoutException;
		} catch (IOException e) {
			e.printStackTrace();
			return ioException;
		} catch (TimeoutException e) {
			e.printStackTrace();
			return socketTimeoutException;
		} 
		// A literal "null" body means no data; otherwise receiveData parses the text, keyed by
		// action a.
		if(result.equals("null")){
			return null;
		} else {
			if(request != null) 
				return request.receiveData(mParam.getA(), result,"");
			else
				return null;
			
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if(is_show){/*dialog消失*/
			if(dialog != null && dialog.isShowing()){
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "dialog ... ... 异常了");
				} finally{
					dialog.dismiss();
				}
			}
		}
		// The message strings skip this null check and are handled below, each reset to null
		// before reciveMessage.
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
			request.reciveMessage(mParam.getA(), result,"");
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
