/*
 * A header bar that inflates its own layout and forwards clicks on two tab buttons, a back button
 * and a delete button to the hosting Context. The constructor casts that Context to
 * OnTabClickListener, so the host must implement it. A tab click first restyles both tabs and then
 * reports the tab index. The delete button shows a hint dialog through mHandler, which then posts
 * itself a message that dismisses the dialog five seconds later.
 */
package com.bririvio.personal.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvio.personal.R;

public class AppointmentHeadView extends RelativeLayout implements View.OnClickListener {

	private Button buttonUnused;
	private Button buttonExpired;
	private Button buttonBack;
	private Button buttonDele;
	
	private OnTabClickListener mTabClick;
	private static final int UNUSED_TAB = 0;
	private static final int EXPIRED_TAB = 1;

	private AlertDialog mHintDialog;
	private static final int DIALOG_SHOW = 3; // 显示删除提示
	private static final int DIALOG_DISMISS = 4; // 隐藏删除提示
	public Context context;

	public AppointmentHeadView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// The cast throws ClassCastException if the context that inflates this view does not
		// implement OnTabClickListener.
		mTabClick = (OnTabClickListener) context;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_appointment_view, this);
		
		buttonUnused = (Button) findViewById(R.id.unused_btn);
		buttonExpired = (Button) findViewById(R.id.expired_btn);
		buttonBack = (Button) findViewById(R.id.back_btn);
		buttonDele = (Button) findViewById(R.id.vouche_delete_btn);
		
		buttonUnused.setOnClickListener(this);
		buttonExpired.setOnClickListener(this);
		buttonBack.setOnClickListener(this);
		buttonDele.setOnClickListener(this);

		// Runs once per construction, after the listeners are attached, and gives the host its own
		// reference to the delete button.
		mTabClick.getDeleButton(buttonDele);
	}

	@Override
	public void onClick(View v) {
		if (buttonUnused == v) {
			resetFocus(UNUSED_TAB);
			mTabClick.onTabClick(UNUSED_TAB);
		} else if (buttonExpired == v) {
			resetFocus(EXPIRED_TAB);
			mTabClick.onTabClick(EXPIRED_TAB);
		} else if (buttonBack == v) {
			mTabClick.toFinish();
		} else if (buttonDele == v) {
			// The dialog is not built here: the message is handled later by mHandler on the looper
			// thread the Handler was created on.
			mHandler.sendEmptyMessage(DIALOG_SHOW);
		} 
	}

	@SuppressWarnings("deprecation")
	private void resetFocus(int focusId) {
		// Only UNUSED_TAB and EXPIRED_TAB change styling; any other value leaves both buttons as
		// they are.
		switch (focusId) {
		case UNUSED_TAB:
			buttonUnused.setTextColor(context.getResources().getColor(R.color.color_white));
			buttonExpired.setTextColor(context.getResources().getColor(R.color.color_gray));
			buttonUnused.setBackgroundResource(R.drawable.coupon_button);
			// Resource id 0 removes the background, so only the chosen tab keeps the coupon_button
			// drawable.
			buttonExpired.setBackgroundResource(0);
			buttonUnused.setSelected(true);
			buttonExpired.setSelected(false);
			break;
		case EXPIRED_TAB:
			buttonUnused.setTextColor(context.getResources().getColor(R.color.color_gray));
			buttonExpired.setTextColor(context.getResources().getColor(R.color.color_white));
			buttonUnused.setBackgroundResource(0);
			buttonExpired.setBackgroundResource(R.drawable.coupon_button);
			buttonUnused.setSelected(false);
			buttonExpired.setSelected(true);
			break;
		default:
			break;
		}

	}

	public interface OnTabClickListener {
		public void onTabClick(int focusId);

		public void toFinish();
		
		public void getDeleButton(Button button);
		
	}

	/**
	 * Field initializers run before the constructor body, so mHandler exists before any click can
	 * reach onClick.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIALOG_SHOW:

				// Each DIALOG_SHOW builds a new dialog and replaces mHintDialog, and the dismiss
				// message acts on whichever dialog that field holds.
				mHintDialog = new AlertDialog.Builder(context).create();
				mHintDialog.setCancelable(true);
				mHintDialog.setCanceledOnTouchOutside(true);
				mHintDialog.show();
				Window window = mHintDialog.getWindow();
				// The content view is replaced only after show(), because AlertDialog installs its
				// own content when it is first shown and would overwrite an earlier call.
				window.setContentView(R.layout.dlg_login);
				TextView txt = (TextView) window.findViewById(R.id.dlg_text);
				txt.setText("\u957f\u6309\u6761\u76ee\u5220\u9664\u6216\u53d6\u6d88\u9884\u7ea6\u6302\u53f7");
				// 5 * 1000 = 5000 ms. If the user already closed the dialog, the later dismiss
				// finds isShowing() false and does nothing.
				mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 5 * 1000);

				break;
			case DIALOG_DISMISS:
				if (mHintDialog != null && mHintDialog.isShowing()) {
					mHintDialog.dismiss();
				}

				break;

			default:
				break;
			}
		}

	};
}
