/*
 * Hands an already-loaded doctor list to a gallery while a progress dialog is shown. The
 * constructor builds the dialog and ties its cancellation to the task. onPreExecute shows the
 * dialog on the UI thread, and doInBackground only stores the list passed to execute.
 * onPostExecute closes the dialog, gives the list to the adapter and moves the gallery to the
 * requested position.
 */
package com.bririvio.weisheng.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.bririvio.weisheng.adapter.ImageAdapter;
import com.bririvio.weisheng.bean.Doctor;
import com.bririvio.weisheng.view.GalleryFlow;
import com.bririvio.weisheng.view.ProgressDialog;

import java.util.ArrayList;

/**************************************************************
 * 
 *         DoctorAsyncTask异步将医生数据设置到画廊
 * 
 **************************************************************/
public class DoctorAsyncTask extends AsyncTask<ArrayList<Doctor>, Integer, String> {
	private static final String TAG = "ReqDataAllTask";
	private Context context;
	ProgressDialog dialog;
	private final String socketTimeoutException = "网络请求超时";
	private final String ioException = "请检查网络连接情况";
	private ArrayList<Doctor> doctors;
	String showStr = "加载数据信息...";

	private ImageAdapter adapter;
	private GalleryFlow gallery;
	private int position;
	boolean is_show = true;

	public DoctorAsyncTask(Context context, ImageAdapter adapter,
			int position, GalleryFlow gallery) {
		this.context = context;
		this.adapter = adapter;
		this.position = position;
		this.gallery = gallery;
		dialog = new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, for example with the back key, cancels the task, so
				// AsyncTask skips onPostExecute and the adapter never receives the list.
				DoctorAsyncTask.this.cancel(true);
			}
		});
	}

	@Override
	protected String doInBackground(ArrayList<Doctor>... params) {
		// Only the first argument is read. The list is kept in a field because onPostExecute
		// receives only the null result, not the list.
		doctors = params[0];
		return null;
	}

	/*
	 * The function passed to publishProgress(), publishProgress(Progress...) ,
	 * is invoked on the UI thread, and is used for updating the UI during
	 * asynchronous computation (such as an animated progress bar).
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		// 显示正在加载信息
		if (is_show) {
			if (!dialog.isShowing()) {
				dialog.show();
				dialog.setMessage(showStr);
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "dialog exception ");
				}
			}
		}
		super.onPreExecute();
	}

	/*
	 * After the background thread is finished, the data is then sent to the UI
	 * thread
	 */
	@Override
	protected void onPostExecute(String result) {
			/**
			 * 关闭加载弹出提示框
			 */
			if (is_show) {
				if (dialog != null && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "dialog ... ... 异常了");
					}
				}
			}
			adapter.setData(doctors);
			// Selection comes after setData so that position refers to an index in the new list.
			gallery.setSelection(position);
		super.onPostExecute(result);
	}
}
