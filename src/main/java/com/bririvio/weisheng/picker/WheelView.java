/*
 * A vertical picker that always shows five rows: the current item in the middle, two neighbours on
 * each side, and the adapter's empty rows as padding past either end. refresh rebuilds every row
 * view from the adapter whenever the adapter, its data or the current item changes. Dragging moves
 * the selection by whole rows, and a tap with no drag selects the tapped row. Both go through
 * setCurrentItem, which notifies listeners only when the index really changes.
 */
package com.bririvio.weisheng.picker;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bririvio.weisheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示当前行及上下各两行，当前行居中标记；拖动按整行移动，点击上下行选中该行
 */
public class WheelView extends LinearLayout {

	/**
	 * Odd so that one row sits in the middle: half is 2, giving two rows above it and two below.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * The Y position at which the last whole-row step was taken. It moves by whole rows only, so
	 * any leftover distance carries into the next move.
	 */
	private float mLastY;
	/**
	 * Set once a drag has moved the selection, so the following ACTION_UP is not also treated as a
	 * tap.
	 */
	private boolean mDragged;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {
			refresh();
		}
	};

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		refresh();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** 下标越界时忽略；当前行改变时通知监听 */
	public void setCurrentItem(int index) {
		// With no adapter or an index out of range, nothing changes and no listener runs.
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		refresh();
		if (old != index) {
			// Loops over a copy, so a listener that adds listeners does not disturb this loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private void refresh() {
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		// Clamps the index after the data shrinks; for example, index 7 with 3 items becomes 2,
		// and with no items it becomes 0.
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		if (mAdapter == null) {
			return;
		}
		int half = VISIBLE_ITEMS / 2;
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int index = mCurrentItem - half + i;
			// null is passed as convertView, so each refresh asks the adapter for new row views.
			View row = index >= 0 && index < count ? mAdapter.getItem(index, null, this)
					: mAdapter.getEmptyItem(null, this);
			if (row == null) {
				row = new View(getContext());
			}
			// Only the middle row (i == 2) gets the selection background.
			if (i == half) {
				row.setBackgroundResource(R.drawable.wheel_val);
			}
			// Height 0 with weight 1 splits the wheel's height evenly among the five rows.
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 行视图不处理触摸，全部交给滚轮
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		// One fifth of the height, but at least 1, so the division below cannot be by zero before
		// layout.
		int rowHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates toward zero. With 40-pixel rows, a 90-pixel drag down gives 2
			// rows and moves the current item 2 back, and the remaining 10 pixels stay pending
			// against mLastY.
			int rows = (int) ((y - mLastY) / rowHeight);
			if (rows != 0) {
				// 向下拖动显示前面的行
				int target = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, mCurrentItem - rows));
				setCurrentItem(target);
				mLastY += rows * rowHeight;
				mDragged = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragged) {
				// A tap on child i selects current + i - 2; for example, the top row while at 5
				// selects 3. A padding row yields an index that setCurrentItem ignores.
				for (int i = 0; i < getChildCount(); i++) {
					View row = getChildAt(i);
					if (y >= row.getTop() && y < row.getBottom()) {
						setCurrentItem(mCurrentItem + i - VISIBLE_ITEMS / 2);
						break;
					}
				}
			}
			return true;
		default:
			return true;
		}
	}
}
