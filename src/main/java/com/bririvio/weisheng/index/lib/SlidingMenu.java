/*
 * Lays out two full-height FrameLayouts. The menu holder is measured to the width minus
 * behindOffset and pinned to the left or right edge, while the content holder fills the whole
 * width and draws on top. Showing the menu only sets a flag, changes the menu's visibility and
 * shifts the content by translationX, with no animation. On ACTION_DOWN the touch code decides
 * whether to track a gesture. It intercepts the gesture once it is a clear horizontal swipe and
 * opens or closes the menu on ACTION_UP.
 */
package com.bririvio.weisheng.index.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单(behind)在内容(above)下面，显示菜单时内容右移 (宽度 - behindOffset)
 */
public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	/**
	 * A move shorter than this many pixels counts as a tap.
	 */
	private final int mTouchSlop;
	/**
	 * 48dp in pixels, the width of the edge strip used in TOUCHMODE_MARGIN; at density 2.0 it is
	 * 96 px.
	 */
	private final int mMarginWidth;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree;
	private boolean mMenuShowing;
	/**
	 * True from a tracked ACTION_DOWN until ACTION_UP or ACTION_CANCEL; both touch methods read
	 * it.
	 */
	private boolean mTracking;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		// Hidden until showMenu, so it neither draws nor takes touches behind the content.
		mBehind.setVisibility(View.INVISIBLE);
		// mBehind is added before mAbove so the content draws over the menu.
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setContent(View view) {
		// Only one child is kept, and getContent returns child 0 or null.
		mAbove.removeAllViews();
		mAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return mAbove.getChildCount() > 0 ? mAbove.getChildAt(0) : null;
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return mBehind.getChildCount() > 0 ? mBehind.getChildAt(0) : null;
	}

	/** LEFT (0): the menu is on the left; RIGHT (1): on the right. */
	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			// Any other value throws and leaves the mode unchanged.
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		mMode = mode;
		requestLayout();
	}

	public int getMode() {
		return mMode;
	}

	/** Where a swipe on the content may open the menu: margin (0), full screen (1) or none (2). */
	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
			throw new IllegalStateException("TouchMode must be MARGIN, FULLSCREEN or NONE");
		}
		mTouchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	/** The width of the content left visible while the menu shows. */
	public void setBehindOffset(int px) {
		mBehindOffset = px;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getResources().getDimension(resId));
	}

	public int getBehindOffset() {
		return mBehindOffset;
	}

	public void setShadowWidth(int px) {
		mShadowWidth = px;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth((int) getResources().getDimension(resId));
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getResources().getDrawable(resId));
	}

	public void setShadowDrawable(Drawable d) {
		mShadowDrawable = d;
		invalidate();
	}

	/** How far the menu is dimmed while it slides in; the move here is immediate, so it is kept only. */
	public void setFadeDegree(float f) {
		if (f > 1.0f || f < 0.0f) {
			throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
		}
		mFadeDegree = f;
	}

	public float getFadeDegree() {
		return mFadeDegree;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	private void setMenuShowing(boolean show) {
		mMenuShowing = show;
		mBehind.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		updateOffset();
	}

	private void updateOffset() {
		// With width 1080 and behindOffset 200, the content moves 880 px: right for LEFT and left
		// for RIGHT. If behindOffset is wider than the view, the offset is 0. Before the first
		// layout getWidth is 0, which is why onLayout calls this again.
		int offset = mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0;
		mAbove.setTranslationX(mMode == LEFT ? offset : -offset);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		// The menu gets exactly the strip that the shifted content leaves open: 1080 - 200 = 880
		// px in the example above.
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), hSpec);
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		// For RIGHT the menu starts at w minus its width, 1080 - 880 = 200, so it ends at the
		// right edge.
		int left = mMode == LEFT ? 0 : w - mBehind.getMeasuredWidth();
		mBehind.layout(left, 0, left + mBehind.getMeasuredWidth(), b - t);
		mAbove.layout(0, 0, w, b - t);
		// The translation is applied again because the width may have changed since the last show
		// or hide.
		updateOffset();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow is drawn after the children, so it lies over both. It needs the menu showing,
		// a drawable and a positive width.
		if (mMenuShowing && mShadowDrawable != null && mShadowWidth > 0) {
			// onLayout places the content's left at 0, so x is the content's shifted edge, for
			// example 880 for LEFT.
			int x = (int) (mAbove.getLeft() + mAbove.getTranslationX());
			// For LEFT the shadow strip ends at the content's left edge; for RIGHT it starts at
			// the content's right edge.
			int left = mMode == LEFT ? x - mShadowWidth : x + mAbove.getWidth();
			mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/** While the menu shows, x lies on the part of the content still visible. */
	private boolean onContent(float x) {
		// For LEFT with width 1080 and behindOffset 200 this is x >= 880; for RIGHT it is x <=
		// 200.
		return mMode == LEFT ? x >= getWidth() - mBehindOffset : x <= mBehindOffset;
	}

	/** A swipe starting at x may open the menu under the current touch mode. */
	private boolean canOpenFrom(float x) {
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			// LEFT accepts x within the first mMarginWidth pixels, and RIGHT accepts x within the
			// last mMarginWidth pixels.
			return mMode == LEFT ? x <= mMarginWidth : x >= getWidth() - mMarginWidth;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// An open menu tracks only touches on the visible content; a closed menu tracks only
			// touches where canOpenFrom allows.
			mTracking = mMenuShowing ? onContent(mDownX) : canOpenFrom(mDownX);
			// 菜单打开时点内容区域直接交给自己处理（关闭菜单）
			return mMenuShowing && mTracking;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Taking over needs a tracked gesture that has moved past the slop and more sideways
			// than up or down, so vertical scrolling stays with the children.
			return mTracking && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the DOWN only when tracked keeps the later events of that gesture coming
			// here; otherwise the gesture is left alone.
			return mTracking;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				// Multiplying by -1 for RIGHT makes a positive dx always mean a move toward
				// opening. For LEFT with a slop of 16, a rightward swipe of 100 px gives dx 100 >
				// 16 and opens a closed menu.
				float dx = (ev.getX() - mDownX) * (mMode == LEFT ? 1 : -1);
				// An open menu ignores a swipe further in the opening direction, and a closed menu
				// ignores moves within the slop.
				if (mMenuShowing && dx <= mTouchSlop) {
					// a tap or a swipe back on the content closes the menu
					showContent();
				} else if (!mMenuShowing && dx > mTouchSlop) {
					showMenu();
				}
			}
			// Tracking is cleared on every UP, so the next gesture starts untracked.
			mTracking = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			return true;
		default:
			return mTracking;
		}
	}
}
