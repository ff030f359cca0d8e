/*
 * A confirmation dialog in the dialog_menu style that is sized to the whole display. The
 * constructor sets the content, the window size, the view lookups and then the listeners, in that
 * order, because the listeners need the buttons already found. Callers set the title text and an
 * OK action, then show it; OK runs the action and dismisses, and cancel runs the optional
 * CancelAction and dismisses.
 */
package com.bririvio.weisheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bririvio.weisheng.R;

/**
 * 注销确认的dialog
 * 
 */
public class LogoutYyghDialog extends Dialog {
	private OKAction mAction;
	private CancelAction cancelAction;
	private Context mContext;
	private Button logout_ok;
	private Button logout_cancel;
	private TextView logout_title;

	public LogoutYyghDialog(Context context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		this.setContentView(R.layout.logout_yygh);
		setProperty();
		initView();
		initData();
		setListener();
	}

	/**
	 * Copies the display size into the window attributes, so on a 1080 by 1920 screen the dialog
	 * window is also 1080 by 1920.
	 */
	private void setProperty() {
		Window window = this.getWindow();
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		Display d = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		p.height = (int) (d.getHeight() * 1.0); // 高度设置为屏幕的
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的
		window.setAttributes(p);
	}

	private void initView() {
		logout_title = (TextView) findViewById(R.id.logout_title);
		logout_ok = (Button) findViewById(R.id.logout_ok);
		logout_cancel = (Button) findViewById(R.id.logout_cancel);
	}

	public void setHospital(String hosp) {
		logout_title.setText(hosp);
	}

	private void initData() {
	}

	private void setListener() {
		logout_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action runs before dismiss, so it sees the dialog still showing; mAction
				// must be set through setOKAction or show(OKAction) before OK is tapped.
				mAction.doAction();
				LogoutYyghDialog.this.dismiss();
			}
		});

		logout_cancel
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cancelAction != null)
							cancelAction.cancelAction();
						LogoutYyghDialog.this.dismiss();
					}
				});
	}

	@Override
	public void show() {
		super.show();

	}

	public void show(OKAction action) {
		setOKAction(action);
		show();
	}

	public CancelAction getCancelAction() {
		return cancelAction;
	}

	public void setCancelAction(CancelAction cancelAction) {
		this.cancelAction = cancelAction;
	}

	public LogoutYyghDialog setOKAction(OKAction action) {
		this.mAction = action;
		return this;
	}

	/**
	 * Replaces the cancel listener installed by setListener, so the CancelAction is no longer
	 * called and the dialog only closes if l dismisses it.
	 */
	public LogoutYyghDialog setCancelListener(View.OnClickListener l) {
		logout_cancel.setOnClickListener(l);
		return this;
	}

	/**
	 * 辅助确定事件接口
	 */
	public static interface OKAction {
		public void doAction();
	}

	public interface CancelAction {
		public void cancelAction();
	}

}
