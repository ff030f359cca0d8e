/*
 * A full-screen dialog holding one WheelView of hospitals, filled by setData through a private
 * adapter that shows each hospital's title. show(action) stores the callback. OK passes the
 * hospital under the wheel's current row to doAction, while Cancel or a tap on the background
 * calls cancel; either way the dialog is dismissed. The back key is swallowed, so the buttons and
 * the background are the only ways out.
 */
package com.bririvio.weisheng.view;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.Hospital;
import com.bririvio.weisheng.picker.WheelView;
import com.bririvio.weisheng.picker.WheelViewAdapter;

import java.util.ArrayList;

/**
 * 选择医院的滚轮对话框，与MedicineWheelViewDialog相同
 */
public class HospitalWheelViewDialog extends Dialog {

	private ViewGroup layout_root;
	private WheelView wheelView_view1;
	private HospitalAdapter adapter;
	private Activity mContext;
	private ArrayList<Hospital> hospitals = null;
	private ConfirmAction mAction;

	public HospitalWheelViewDialog(Activity context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		setContentView(R.layout.medicine_dialog_wheelview);
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		// The window is sized to the whole display, so layout_root covers the screen and catches
		// taps outside the wheel.
		p.height = d.getHeight();
		p.width = d.getWidth();
		window.setAttributes(p);
		// These lookups only work after setContentView, and setListener needs layout_root already
		// assigned.
		layout_root = (ViewGroup) findViewById(R.id.layout_root);
		wheelView_view1 = (WheelView) findViewById(R.id.wheelView_view1);
		setListener((Button) findViewById(R.id.wheel_button_ok),
				(Button) findViewById(R.id.wheel_button_cancel));
	}

	private void setListener(Button ok, Button cancel) {
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mAction may be unset if the dialog was shown with plain show().
				if (mAction != null) {
					mAction.cancel();
				}
				dismiss();
			}
		};
		// 点外面和取消按钮一样
		layout_root.setOnClickListener(cancelListener);
		cancel.setOnClickListener(cancelListener);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未设置数据时只关闭
				if (mAction != null && hospitals != null) {
					// setData assigns adapter and hospitals together, so adapter is set whenever
					// hospitals is.
					mAction.doAction(adapter.getBean(wheelView_view1.getCurrentItem()));
				}
				dismiss();
			}
		});
	}

	/**
	 * Replaces the list and moves the wheel back to the first row.
	 */
	public void setData(ArrayList<Hospital> list) {
		hospitals = list;
		// Each call makes a new adapter; setViewAdapter unregisters the old one's observer and
		// redraws the rows.
		adapter = new HospitalAdapter(mContext, list);
		wheelView_view1.setViewAdapter(adapter);
		// Listeners fire only if the index left by the redraw was not already 0.
		wheelView_view1.setCurrentItem(0);
	}

	public void setCurrentItem(int currentItem) {
		wheelView_view1.setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		// Falls back to 0 if the wheel view was not found.
		if (wheelView_view1 != null)
			return wheelView_view1.getCurrentItem();
		return 0;
	}

	public void show(ConfirmAction action) {
		// Replaces any earlier callback; the buttons read mAction at tap time, so the latest show
		// wins.
		mAction = action;
		show();
	}

	public static interface ConfirmAction {
		public void doAction(Hospital data);

		public void cancel();
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	/** 医院滚轮的数据：每行显示医院名称 */
	private static class HospitalAdapter implements WheelViewAdapter {
		private final LayoutInflater inflater;
		private final ArrayList<Hospital> list;
		/**
		 * Nothing in this class calls notifyChanged, so the wheel redraws only when setData
		 * installs a new adapter or the current item moves.
		 */
		private final DataSetObservable observable = new DataSetObservable();

		HospitalAdapter(Activity context, ArrayList<Hospital> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		Hospital getBean(int index) {
			return list.get(index);
		}

		@Override
		public int getItemsCount() {
			// A null list counts as empty, so setData(null) shows five empty rows and OK only
			// closes the dialog.
			return list == null ? 0 : list.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Builds the blank row first, then puts the hospital's title on its text view.
			View row = getEmptyItem(convertView, parent);
			((TextView) row.findViewById(R.id.station_wheel_textView)).setText(getBean(index).getTitle());
			return row;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// Reuses convertView when one is given, and clears its text so a reused row shows no
			// old title.
			View row = convertView != null ? convertView : inflater.inflate(
					R.layout.layout_station_wheel_text, parent, false);
			((TextView) row.findViewById(R.id.station_wheel_textView)).setText("");
			return row;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
