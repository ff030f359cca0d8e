/*
 * A full-screen wheel picker for MedicineData items that the caller fills through setData and
 * answers through a ConfirmAction. setData stores the list, wraps it in a WheelDistrictAdapter and
 * resets the wheel to the first row; confirming reads the adapter's bean at the wheel's current
 * row and passes it to doAction. Tapping the root layout or cancel calls cancel on the action, and
 * each of the three taps dismisses the dialog. The back key is swallowed, so these taps are the
 * dialog's own ways to close.
 */
package com.bririvio.weisheng.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.WheelDistrictAdapter;
import com.bririvio.weisheng.bean.MedicineData;
import com.bririvio.weisheng.picker.OnWheelChangedListener;
import com.bririvio.weisheng.picker.WheelView;

import java.util.ArrayList;

/**
 * 选择用药数据的滚轮对话框
 * 
 * 
 */
public class MedicineWheelViewDialog extends Dialog implements View.OnClickListener {

	private Button button_cancel;
	private Button button_ok;
	private ViewGroup layout_root;

	private WheelView wheelView_view1;
	private WheelDistrictAdapter adapter;
	private Activity mContext;
	private ArrayList<MedicineData> districtInfo = null;

	public MedicineWheelViewDialog(Activity context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		this.setContentView(R.layout.medicine_dialog_wheelview);
		setProperty();
		initView();
		initData();
		setListener();

	}

	/**
	 * Gives the window the full width and height of the default display.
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
		layout_root = (ViewGroup) this.findViewById(R.id.layout_root);

		wheelView_view1 = (WheelView) findViewById(R.id.wheelView_view1);
		button_cancel = (Button) this.findViewById(R.id.wheel_button_cancel);
		button_ok = (Button) this.findViewById(R.id.wheel_button_ok);

	}

	private void initData() {
	}

	private void setListener() {
		this.layout_root.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAction != null) {
					mAction.cancel();
				}
				MedicineWheelViewDialog.this.dismiss();
			}
		});

		wheelView_view1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		this.button_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doAction is only called when both an action and a list are set; with no list
				// from setData the dialog just closes without reporting a choice.
				if (mAction != null) {
					if (districtInfo != null) {
						MedicineData bean = null;
						// setData creates the adapter together with districtInfo, so here bean is
						// the item at the wheel's row, for example row 2 gives the third item.
						if (adapter != null) {
							bean = adapter.getBean(wheelView_view1
									.getCurrentItem());
						}
						mAction.doAction(bean);
					}
				}
				MedicineWheelViewDialog.this.dismiss();
			}
		});
		this.button_cancel
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mAction != null) {
							mAction.cancel();
						}
						MedicineWheelViewDialog.this.dismiss();
					}
				});

	}

	/**
	 * Replaces the list and adapter on each call and jumps back to row 0, so an earlier wheel
	 * position is lost; call setCurrentItem afterwards to restore one.
	 */
	public void setData(ArrayList<MedicineData> rootcatas) {
		this.districtInfo = rootcatas;
		adapter = new WheelDistrictAdapter(mContext, rootcatas);
		wheelView_view1.setViewAdapter(adapter);
		wheelView_view1.setCurrentItem(0);
	}

	public void setCurrentItem(int currentItem) {
		wheelView_view1.setCurrentItem(currentItem);
	}

	/**
	 * Returns 0 if the wheel view was not found, the same value as the first row.
	 */
	public int getCurrentItem() {
		if (wheelView_view1 != null)
			return wheelView_view1.getCurrentItem();
		return 0;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void show() {
		super.show();
	}

	public void show(ConfirmAction action) {
		setConfirmAction(action);
		show();
	}

	private ConfirmAction mAction;

	public void setConfirmAction(ConfirmAction action) {
		mAction = action;
	}

	/**
	 * ask action interface
	 * 
	 * 
	 */
	public static interface ConfirmAction {
		public void doAction(MedicineData data);

		public void cancel();
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}
}
