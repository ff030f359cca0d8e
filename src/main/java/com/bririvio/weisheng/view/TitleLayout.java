/*
 * Custom title bar that inflates title_layout into itself and exposes setters that forward to the
 * title text, the bar's inner root background and the left and right buttons.
 */
package com.bririvio.weisheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvio.weisheng.R;

/**
 * 类描述：自定义titlelayout
 */
public class TitleLayout extends LinearLayout {

	/**
	 * 标题
	 */
	private TextView tvTitle;

	private RelativeLayout rellTitle;

	private RelativeLayout rellTitleRoot;

	private Button btnLeft1;

	private Button btnRight1;

	private void initView(Context context) {
		// In the layout editor nothing is inflated and the child fields stay null.
		if (!isInEditMode()) {
			// With a null parent the inflated view's layout_ attributes are dropped, so addView
			// gives it this LinearLayout's default parameters.
			rellTitle = (RelativeLayout) View.inflate(context,
					R.layout.title_layout, null);
			addView(rellTitle);
			rellTitleRoot = (RelativeLayout) rellTitle
					.findViewById(R.id.rellTitleRoot);
			tvTitle = (TextView) rellTitle.findViewById(R.id.tvTitle);
			btnLeft1 = (Button) rellTitle.findViewById(R.id.btnLeft1);
			btnRight1 = (Button) rellTitle.findViewById(R.id.btnRight1);
		}
	}

	/**
	 * 设置标题的背景
	 * 
	 * @param resid
	 */
	public void setTitleBg(int resid) {
		// The background goes on the inner root found by id, not on this LinearLayout.
		rellTitleRoot.setBackgroundResource(resid);
	}

	/**
	 * 设置标题名
	 * 
	 * @param textResId
	 */
	public void setTitleName(int textResId) {
		tvTitle.setText(textResId);
	}

	/**
	 * 设置标题名
	 * 
	 * @param titleName
	 */
	public void setTitleName(String titleName) {
		tvTitle.setText(titleName);
	}

	/**
	 * 获取标题名
	 * 
	 * @return 标题名
	 */
	public String getTitleName() {
		// Returns the displayed text as a plain String, dropping any styling.
		return tvTitle.getText().toString();
	}

	/**
	 * 设置右1按钮是否显示
	 * 
	 * @param isShow
	 */
	public void setRight1Show(boolean isShow) {
		if (isShow) {
			btnRight1.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the hidden button still takes up its space in the
			// bar.
			btnRight1.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置左1按钮是否显示
	 * 
	 * @param isShow
	 */
	public void setLeft1Show(boolean isShow) {
		if (isShow) {
			btnLeft1.setVisibility(View.VISIBLE);
		} else {
			btnLeft1.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeft1ResId(int resid) {
		btnLeft1.setBackgroundResource(resid);
	}

	public void setRight1ResId(int resid) {
		btnRight1.setBackgroundResource(resid);
	}

	public void setRight1WidthAndHeight(int width, int height) {
		// Values are pixels and fix the button's exact size.
		btnRight1.setWidth(width);
		btnRight1.setHeight(height);
	}

	public void setRight1Text(String rightText) {
		btnRight1.setText(rightText);
		// The text colour is set to opaque white each time the text is set.
		btnRight1.setTextColor(0xffffffff);
	}

	public void setLeft1Listener(OnClickListener l) {
		btnLeft1.setOnClickListener(l);
	}

	public void setRight1Listener(OnClickListener l) {
		btnRight1.setOnClickListener(l);
	}

	/**
	 * Both constructors build the children at once, so the setters work right after construction.
	 */
	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleLayout(Context context) {
		super(context);
		initView(context);
	}

}
