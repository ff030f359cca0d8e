/*
 * Full-screen dialog built from verify_register that shows hospital, office, doctor and date texts
 * with a confirm and a return button. The constructor sets the content, sizes the window, looks up
 * views and wires listeners in that order, since the lookups need the content in place. Confirm
 * runs the OKAction without closing; return runs the CancelAction and closes; a tap on the root
 * layout also closes, skipping the CancelAction.
 */
package com.bririvio.weisheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvio.weisheng.R;

/**
 * 类描述：申请注册成功后，输入验证码核实的提示框
 */
public class VerifyRegistDialog extends Dialog {

	private Context mContext;
	private OKAction mAction;
	private CancelAction cancelAction;
	private RelativeLayout layout_root;
	private TextView hospital, office, doctor, date;
	private Button return_btn, ensure_btn;

	public VerifyRegistDialog(Context context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		// Content must be set before setProperty and initView, which read the window and find
		// views in it.
		setContentView(R.layout.verify_register);

		setProperty();
		initView();
		initData();
		setListener();
	}

	@SuppressWarnings("deprecation")
	private void setProperty() {
		Window window = getWindow();
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		// The window takes the display's full width and height in pixels via the deprecated
		// Display getters.
		p.height = d.getHeight() * 1; // 高度设置为屏幕的1.0
		p.width = d.getWidth() * 1; // 宽度设置为屏幕的1.0
		window.setAttributes(p);

	}

	private void initView() {
		layout_root = (RelativeLayout) findViewById(R.id.layout_root);
		hospital = (TextView) findViewById(R.id.hospital);
		office = (TextView) findViewById(R.id.office);
		doctor = (TextView) findViewById(R.id.doctor);
		date = (TextView) findViewById(R.id.date);
		return_btn = (Button) findViewById(R.id.return_btn);
		ensure_btn = (Button) findViewById(R.id.ensure_btn);

	}

	/**
	 * 设置要显示的医院
	 * 
	 * @param hosp
	 */
	public void setHospital(String hosp) {
		// The text setters work any time after construction, before or after show.
		hospital.setText(hosp);
	}

	/**
	 * 设置要显示的科系
	 * 
	 * @param off
	 */
	public void setOffice(String off) {
		office.setText(off);
	}

	/**
	 * 设置要显示的医生
	 * 
	 * @param doct
	 */
	public void setDoctor(String doct) {
		doctor.setText(doct);
	}

	/**
	 * 设置要显示的日期
	 * 
	 * @param dat
	 */
	public void setDate(String dat) {
		date.setText(dat);
	}

	private void initData() {

	}

	private void setListener() {
		ensure_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no OKAction the button does nothing, and the dialog stays open either way.
				if (mAction != null) {
					mAction.doAction();
				}
			}
		});

		return_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelAction != null) {
					cancelAction.cancelAction();
				}
				// Dismisses after the optional cancel callback has run.
				dismiss();
			}
		});

		layout_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing by tapping the root layout does not call the CancelAction.
				dismiss();
			}
		});

	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Sets the confirm action and shows in one call, replacing any action set earlier.
	 */
	public void show(OKAction action) {
		setOKAction(action);
		this.show();
	}

	public CancelAction getCancelAction() {
		return cancelAction;
	}

	public void setCancelAction(CancelAction cancelAction) {
		this.cancelAction = cancelAction;
	}

	/**
	 * 自定义dialog的监听接口
	 */
	public interface OKAction {
		abstract void doAction();
	}

	public interface CancelAction {
		abstract void cancelAction();
	}

	/**
	 * Returns this so calls can be chained before show.
	 */
	public VerifyRegistDialog setOKAction(OKAction action) {
		this.mAction = action;
		return this;
	}

	/**
	 * Replaces the return listener installed in setListener, so that button no longer runs the
	 * CancelAction or dismisses unless l does.
	 */
	public VerifyRegistDialog setCancelListener(
			android.view.View.OnClickListener l) {
		this.return_btn.setOnClickListener(l);
		return this;
	}
}
