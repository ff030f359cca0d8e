/*
 * Full-screen notice dialog built from yygh_dialog, with a text view that scrolls its own content
 * and an enter button that closes it. The constructor sets the content, sizes the window to the
 * display, finds the views, makes the text scrollable and wires the button, in that order.
 */
package com.bririvio.weisheng.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bririvio.weisheng.R;

/**
 * 类描述：提示注意事项的dialog
 */
public class WarnYyghDialog extends Dialog {

	private Context mContext;
	private OKAction mAction;
	private Button enter_btn;
	private TextView yygh_textview;

	public WarnYyghDialog(Context context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		setContentView(R.layout.yygh_dialog);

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
		// The window matches the display's full pixel size.
		p.height = d.getHeight() * 1; // 高度设置为屏幕的1.0
		p.width = d.getWidth() * 1; // 宽度设置为屏幕的1.0
		window.setAttributes(p);

	}

	private void initView() {
		enter_btn = (Button) findViewById(R.id.enter_btn);
		yygh_textview = (TextView) findViewById(R.id.yygh_textview);
	}

	private void initData() {
		// Lets the text view scroll when its text is taller than the view.
		yygh_textview.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void setListener() {
		enter_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only dismisses; no callback runs here.
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Stores the action before showing, replacing any earlier one.
	 */
	public void show(OKAction action) {
		setOKAction(action);
		this.show();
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
	 * Returns this for chaining.
	 */
	public WarnYyghDialog setOKAction(OKAction action) {
		this.mAction = action;
		return this;
	}

}
