/*
 * Horizontal scroll view that reports touch start and end to two listeners while leaving scrolling
 * itself to the superclass. A down seen while intercepting sets the static isdown flag and fires
 * ScrollAction. Any later non-move action seen there, and an up reaching onTouchEvent, fire
 * CeaseScrollAction, and that up also clears isdown. Both listeners have to be set before the
 * first touch, because they are called without null checks.
 */
package com.bririvio.weisheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.bririvio.weisheng.utils.LogUtil;

public class CustomHorizontalScrollView extends HorizontalScrollView {

	private ScrollAction mScrollAction;
	/**
	 * Static, so one flag is shared by every instance in the process.
	 */
	public static boolean isdown=false;
	public CustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// getAction() is unmasked, so cancel and pointer events fall to the else branch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			LogUtil.i("cxm", "onInterceptTouchEvent--ACTION_DOWN");
			isdown=true;
			mScrollAction.doScrollAction();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			LogUtil.i("cxm", "onInterceptTouchEvent-ACTION_MOVE--"+ev.getX()+","+ev.getY());

		} else {
			LogUtil.i("cxm", "onInterceptTouchEvent--ACTION_UP");
			// Also reached for UP, CANCEL and pointer actions, so the cease listener runs once for
			// each such event seen here.
			mCeaseAction.doCeaseAction();
		}

		// Returns the superclass decision so interception and scrolling behave as in
		// HorizontalScrollView.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.i("cxm", "onTouchEvent-ACTION_UP");
			mCeaseAction.doCeaseAction();
			// isdown is cleared only on an up handled here.
			isdown=false;
			break;

		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	private CeaseScrollAction mCeaseAction;

	
	/**
	 * 设置滑动事件
	 * @param scrollAction 滑动事件
	 * @return CustomHorizontalScrollView
	 */
	public CustomHorizontalScrollView setScrollAction(
			ScrollAction scrollAction) {

		// Returns this so the two setters can be chained.
		this.mScrollAction = scrollAction;
		return this;
	}

	/**
	 * 设置停止滑动事件
	 * @param ceaseAction 停止滑动事件
	 * @return CustomHorizontalScrollView
	 */
	public CustomHorizontalScrollView setCeaseScrollAction(
			CeaseScrollAction ceaseAction) {

		this.mCeaseAction = ceaseAction;
		return this;
	}

	/**
	 * 停止滑动事件
	 * 
	 */
	public static interface CeaseScrollAction {
		/**
		 * 停止滑动事件
		 */
		public void doCeaseAction();
	}
	 
	/**
	 * 滑动事件
	 * 
	 */
	public static interface ScrollAction {
		/**
		 * 开始滚动触发的事件
		 */
		public void doScrollAction();
	}
}
