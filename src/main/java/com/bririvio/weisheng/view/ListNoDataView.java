/*
 * A LinearLayout that holds one inflated no-data layout; both constructors inflate it at once and
 * add it as the only child, so the view is ready as soon as it is created.
 */
package com.bririvio.weisheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririvio.weisheng.R;

/**
 * 没有数据时显示无数据图片
 * 
 * 
 */
public class ListNoDataView extends LinearLayout {

	private RelativeLayout rellView;

	private void initView(Context context) {
		// In a layout editor preview nothing is inflated, so the view stays empty there.
		if (!isInEditMode()) {
			rellView = (RelativeLayout) View
					.inflate(context, R.layout.list_error, null);
			// The no-data layout fills this view in both directions.
			this.addView(rellView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public ListNoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ListNoDataView(Context context) {
		super(context);
		initView(context);
	}

}
