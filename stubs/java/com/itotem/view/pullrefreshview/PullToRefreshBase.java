// Stand-in for the maker's pull-to-refresh view library (com.itotem.view.pullrefreshview): a vertical drag past the top
// of the list calls onPullDownToRefresh, past the bottom onPullUpToRefresh.
package com.itotem.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	protected final T mRefreshableView;
	private OnRefreshListener2 mListener;
	private final float mTouchSlop;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = 60 * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** shows or hides the refreshing state */
	protected abstract void onRefreshState(boolean refreshing);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2 listener) {
		mListener = listener;
	}

	/** Read-only accessor for tests: the listener the screen registered (tests fire pulls through it). */
	public final OnRefreshListener2 getOnRefreshListener() {
		return mListener;
	}

	public final void onRefreshComplete() {
		onRefreshState(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
				startRefresh(true);
			} else if (dy < -mTouchSlop && !mRefreshableView.canScrollVertically(1)) {
				startRefresh(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(boolean down) {
		if (mListener == null) {
			return;
		}
		onRefreshState(true);
		if (down) {
			mListener.onPullDownToRefresh();
		} else {
			mListener.onPullUpToRefresh();
		}
	}
}
