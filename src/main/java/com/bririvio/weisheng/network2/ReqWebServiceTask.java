/*
 * Runs one SOAP web-service call off the main thread and hands the reply to a ReqWSeInterface. The
 * constructor can build a progress dialog that is not cancelled by outside touches; onPreExecute
 * shows it. doInBackground turns the bean into JSON with Gson and sends it through WebServiceUtil
 * to the operation chosen by the WSeStyle. onPostExecute hides the dialog and routes the text to
 * result() or exception().
 */
package com.bririvio.weisheng.network2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.ProgressDialog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ReqWebServiceTask extends AsyncTask<String, Void, String>{

	private boolean isShowLoadding;
	private WSeBaseBean<?,?> baseBean;
	private ProgressDialog dialog;
	private Activity mContext;
	private WSeStyle wSeStyle;
	private ReqWSeInterface reqWSeInterface;
	/**
	 * Set by the dialog listeners; once it is true, onPostExecute delivers nothing to the
	 * callback.
	 */
	private boolean isCancel;
	
	public void setReqWSeInterface(ReqWSeInterface reqWSeInterface) {
		this.reqWSeInterface = reqWSeInterface;
	}

	public ReqWebServiceTask(Activity context,WSeBaseBean<?,?> wSeBaseBean,WSeStyle wSeStyle,
			ReqWSeInterface reqWSeInterface,boolean isShowLoadding){
		mContext = context;
		baseBean = wSeBaseBean;
		this.wSeStyle = wSeStyle;
		this.reqWSeInterface = reqWSeInterface;
		this.isShowLoadding = isShowLoadding;
		isCancel = false;
		if(this.isShowLoadding){
			dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			// Back-press calls cancel(true), so AsyncTask runs onCancelled instead of
			// onPostExecute.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					isCancel = true;
				}
			});
			// Dismiss also fires on the dismiss() in onPostExecute, but by then the isCancel check
			// has passed, so delivery goes ahead.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
					isCancel = true;
				}
			});
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		if(dialog != null || isShowLoadding)
			dialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		WebServiceUtil serviceUtil = new WebServiceUtil(wSeStyle);
		// Returned unchanged, as an empty JSON object, if no case matches.
		String result = "{}";
		try {
			switch (wSeStyle) {
			case J:
				result = serviceUtil.getResult("healthyQuery", new String[]{"jsonStr"}, new String[]{new Gson().toJson(baseBean)});
				break;
			case Y:
				LogUtil.i("cxm", "toJson=="+new Gson().toJson(baseBean));
				// Y also sends JSON, although its single parameter is named xml.
				result = serviceUtil.getResult("makeAnAppointment", new String[]{"xml"}, new String[]{new Gson().toJson(baseBean)});
				break;
			default:
				break;
			}
		} catch (IOException e) {
			// These tag strings replace the reply so that onPostExecute can route failures to
			// exception().
			result = "io";
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			result = "xml";
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		if(!isCancel){
			if(dialog != null || isShowLoadding)
				dialog.dismiss();
			// Only the io tag also shows a short toast; xml failures reach the callback without
			// one.
			if("io".equals(result)){
				reqWSeInterface.exception(result);
				ToastAlone.showToast(mContext, "网络异常", Toast.LENGTH_SHORT);
			}
			else if("xml".equals(result)){
				reqWSeInterface.exception(result);
			}else{
				reqWSeInterface.result(result);
			}
		}
		super.onPostExecute(result);
	}

}
