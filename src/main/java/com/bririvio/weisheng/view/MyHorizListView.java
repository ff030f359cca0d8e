/*
 * A plain HorizontalScrollView under its own name, with the two usual constructors and no added
 * behaviour, which layouts can refer to.
 */
package com.bririvio.weisheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 预约挂号页的横向滚动标签栏
 */
public class MyHorizListView extends HorizontalScrollView {

	public MyHorizListView(Context context) {
		super(context);
	}

	public MyHorizListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
