/*
 * A LinearLayout that also keeps one ViewGroup.LayoutParams reference for callers to store and
 * read back; it does not apply those params itself, and computeScroll only defers to LinearLayout.
 */
package com.bririvio.weisheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PersonInfoLinearLayout extends LinearLayout {

	public ViewGroup.LayoutParams getDefaultLP() {
		return defaultLP;
	}

	public void setDefaultLP(ViewGroup.LayoutParams defaultLP) {
		this.defaultLP = defaultLP;
	}

	private ViewGroup.LayoutParams defaultLP;

	public PersonInfoLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonInfoLinearLayout(Context context) {
		super(context);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}
}
