/*
 * A progress dialog in the CustomDialog style whose message and cancel views are looked up in
 * onCreate, so they exist only once the dialog has been created. The constructors choose the
 * message and whether the cancel text responds to taps.
 */
package com.bririvio.weisheng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bririvio.weisheng.R;

public class ProgressDialog extends Dialog implements android.view.View.OnClickListener {

	private boolean isCancel = true;
	private TextView msgTv;
	private TextView cancel;
	private String msgs = "";
	private Context context;

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ProgressDialog(Context context, boolean isCancel) {
		this(context, R.style.CustomDialog);
		this.isCancel = isCancel;
	}

	public ProgressDialog(Context context) {
		this(context, R.style.CustomDialog);
	}

	public ProgressDialog(Context context, String msgs) {
		this(context, R.style.CustomDialog);
		// A null message keeps the empty default, and onCreate then leaves the layout's own text.
		if (msgs != null) {
			this.msgs = msgs;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_view_progress_dialog);
		msgTv = (TextView) findViewById(R.id.tv_msg);
		cancel = (TextView) findViewById(R.id.tv_cancel);
		if (!TextUtils.isEmpty(msgs))
			msgTv.setText(msgs);
		// With isCancel false the cancel text gets no listener, so tapping it does nothing.
		if (isCancel) {
			cancel.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			cancel();
			break;

		default:
			break;
		}
	}

	/**
	 * msgTv is only assigned in onCreate, so both setMessage methods need the dialog to have been
	 * created first.
	 */
	public void setMessage(String msg) {
		msgTv.setText(msg);
	}
	
	public void setMessage(int msgId) {
		msgTv.setText(context.getResources().getString(msgId));
	}
}
