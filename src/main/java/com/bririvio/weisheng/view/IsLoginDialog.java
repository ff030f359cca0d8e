/*
 * Full-screen dialog, shown when the user is not logged in, with a confirm button and a return
 * button. The constructor loads the layout, sizes the window to the display, finds both buttons
 * and wires their clicks. Confirm runs the OKAction and dismisses, so an action must be set
 * through show(OKAction) or setOKAction beforehand. Return runs the optional CancelAction and
 * dismisses. setCancelListener replaces the return button's handler, which drops both the
 * CancelAction call and the automatic dismiss.
 */
package com.bririvio.weisheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bririvio.weisheng.R;

/**
 * 未登录时弹出框
 * 
 */
public class IsLoginDialog extends Dialog {

	private Context mContext;

	/** 确定按钮 */
	private Button un_ensure_btn;
	/** 返回按钮 */
	private Button un_return_btn;

	/** 事件动作 */
	private OKAction mAction;

	/**
	 * @param context
	 *            上下文信息
	 */
	public IsLoginDialog(Context context) {
		// Applies the app's dialog theme before the content is set.
		super(context, R.style.dialog_menu);
		this.mContext = context;

		setContentView(R.layout.unlogin_dialog);
		// Order matters: the window is sized and the buttons are looked up before the listeners
		// are attached to them.
		setProperty();
		initView();
		initData();
		setListener();
	}

	/**
	 * 设置属性
	 */
	private void setProperty() {
		Window window = this.getWindow();

		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// A factor of 1 fills the display height; the width below works the same way.
		p.height = d.getHeight() * 1; // 高度设置为屏幕高度
		p.width = d.getWidth() * 1; // 宽度设置为屏幕宽度

		window.setAttributes(p);
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		un_ensure_btn = (Button) findViewById(R.id.un_ensure_btn);
		un_return_btn = (Button) findViewById(R.id.un_return_btn);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		un_ensure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Throws if no OKAction has been set.
				mAction.doAction();
				dismiss();
			}
		});

		un_return_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CancelAction is optional.
				if(cancelAction !=null){
					cancelAction.cancelAction();
				}
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * 展示
	 * 
	 * @param action
	 *            事件动作
	 */
	public void show(OKAction action) {
		// Sets the action first so it is in place before the dialog can be clicked.
		setOKAction(action);
		show();
	}
	private CancelAction cancelAction;
    
	/**
	 * 获取取消事件动作
	 * 
	 * @return CancelAction
	 */
	public CancelAction getCancelAction() {
		return cancelAction;
	}

	public void setCancelAction(CancelAction cancelAction) {
		this.cancelAction = cancelAction;
	}
	
	
	/**
	 * 设置确定事件动作
	 * 
	 * @param action
	 *            事件触发Action
	 * @return IsLoginDialog
	 */
	public IsLoginDialog setOKAction(OKAction action) {
		this.mAction = action;
		return this;
	}

	/**
	 * 设置取消监听事件
	 * 
	 * @param l 监听事件
	 * @return IsLoginDialog
	 */
	public IsLoginDialog setCancelListener(android.view.View.OnClickListener l) {
		// Replaces the default listener, so CancelAction no longer runs and the dialog is not
		// dismissed unless l does it.
		un_return_btn.setOnClickListener(l);
		return this;
	}

	/**
	 * 确定事件动作
	 */
	public interface OKAction {
		/**
		 * 事件处理
		 */
		public void doAction();
	}
	
	
	/**
	 * 取消事件动作
	 */
	public interface CancelAction {
		/**
		 * 事件处理
		 */
		public void cancelAction();
	}

}
