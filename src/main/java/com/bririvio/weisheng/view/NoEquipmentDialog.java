/*
 * A full-screen notice dialog using the no_equipment_dialog layout; tapping the RelativeLayout1
 * view closes it through dis.
 */
package com.bririvio.weisheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bririvio.weisheng.R;

public class NoEquipmentDialog extends Dialog {

	private RelativeLayout RelativeLayout1;

	public NoEquipmentDialog(Context context) {
		super(context, R.style.dialog_menu);
		this.setContentView(R.layout.no_equipment_dialog);
		setProperty();

		RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		RelativeLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dis();

			}
		});

	}

	/**
	 * Wraps dismiss so the anonymous click listener and subclasses can close the dialog.
	 */
	protected void dis() {
		this.dismiss();
	}

	/**
	 * Sets the window's height and width to the default display's height and width.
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
}
