/*
 * Stacks five cards with a fixed vertical step and a growing left inset, and lets the user drag a
 * card by its title to move it away from the stack; a downward drag also moves every card below
 * it. TitleTouch only updates the shared offset CHANGE_TOP and the index clickCard, then requests
 * a layout, and onLayout reads both to place every card. On release, a Scroller drives
 * computeScroll to walk CHANGE_TOP back to DEFAULT_TOP frame by frame. The exception is a card
 * dragged more than 50 px upward, which fills the group for one layout pass via top_flag.
 */
package com.bririvio.weisheng.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;

import java.util.ArrayList;

public class TestEvernoteViewGroup extends ViewGroup {

	private static final int PADDING = 5;
	/**
	 * Vertical distance in pixels between the tops of neighbouring cards.
	 */
	private static final int JIAN_GE = 68;
	/**
	 * Card widths in pixels, one per index; each position above the last loses two PADDING steps.
	 */
	private ArrayList<Integer> widths;
	private ArrayList<TestEvernoteCardLayout> cards;
	/**
	 * Screen size in pixels read in init, used for card widths and for a card promoted to full
	 * size.
	 */
	private int height;
	private static final int SIZE = 5;
	private int width;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Children are measured against the group's own specs, and the group adopts the spec sizes
		// unchanged.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);

		// TODO 当高度设为wrap_content时候，需要设置,暂时不做
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// A pending top_flag means the last release promoted that card, so it alone fills the
		// group while the others keep their stacked slots.
		if (-1 != top_flag) {
			for (int i = 0; i < SIZE; i++) {
				if (top_flag == i) {
					cards.get(i).layout(0, 0, r, b);
				} else {
					// Stacked slot for card i has left inset PADDING*(SIZE-i-1) and top
					// DEFAULT_TOP+JIAN_GE*i, so card 0 sits at (20, 260) and card 4 at (0, 532);
					// every card stretches to the group's right and bottom.
					cards.get(i).layout(PADDING * (SIZE - i - 1),
							DEFAULT_TOP + JIAN_GE * i, r, b);
				}
			}
			// Reset so the promotion applies to this pass only.
			top_flag = -1;
		} else {
			for (int i = 0; i < SIZE; i++) {
				// Dragged upward: only the touched card follows the offset.
				if (CHANGE_TOP < DEFAULT_TOP) {
					if (i == clickCard) {
						cards.get(i).layout(PADDING * (SIZE - i - 1),
								CHANGE_TOP + JIAN_GE * i, r, b);
					} else {
						cards.get(i).layout(PADDING * (SIZE - i - 1),
								DEFAULT_TOP + JIAN_GE * i, r, b);
					}
				} else if (CHANGE_TOP > DEFAULT_TOP) {
					// Dragged downward: the touched card and every card with a higher index move
					// together by the same offset.
					if (i >= clickCard) {
						cards.get(i).layout(PADDING * (SIZE - i - 1),
								CHANGE_TOP + JIAN_GE * i, r, b);
					} else {
						cards.get(i).layout(PADDING * (SIZE - i - 1),
								DEFAULT_TOP + JIAN_GE * i, r, b);
					}
				} else {
					cards.get(i).layout(PADDING * (SIZE - i - 1),
							DEFAULT_TOP + JIAN_GE * i, r, b);
				}
			}
		}
	}

	/**
	 * Index of the card whose title last received a touch, read by onLayout to choose which cards
	 * move.
	 */
	private int clickCard;
	/**
	 * Raw screen Y of the previous touch event; each move measures its delta from here.
	 */
	private float downY;
	private float changeY;
	private float currentY;
	/**
	 * Index of a card to lay out full-size on the next pass, or -1 for none.
	 */
	private int top_flag = -1;

	private void init(Context context) {
		mScroller = new Scroller(context);
		mContext = context;

		// Screen size comes from the Activity's display, so the context given to any constructor
		// must be an Activity or the cast fails.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		ToastAlone.show(mContext, width + " -- " + height);
		if (!isInEditMode()) {
			cards = new ArrayList<TestEvernoteCardLayout>();
			for (int i = 0; i < SIZE; i++) {
				cards.add(new TestEvernoteCardLayout(mContext, i));
			}

			widths = new ArrayList<Integer>();
			for (int i = 0; i < SIZE; i++) {
				// With a 1080 px screen, index 0 gets 1080 - 4*5*2 = 1040 and index 4 gets the
				// full 1080.
				widths.add(width - (SIZE - i - 1) * PADDING * 2);
			}

			for (int j = 0; j < cards.size(); j++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						widths.get(j), LinearLayout.LayoutParams.MATCH_PARENT);
				cards.get(j).setLayoutParams(lp);
				// Cards are added in index order, so higher indexes are drawn over lower ones
				// where they overlap.
				addView(cards.get(j));
			}
			// Each title gets its own listener bound to its card, which is how a touch learns its
			// card index.
			for (int ii = 0; ii < cards.size(); ii++) {
				cards.get(ii).setTitleOnTouchListener(
						new TitleTouch(cards.get(ii)));
			}
		}
	}

	public enum CardMove {
		;
	}

	private Context mContext;

	public TestEvernoteViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TestEvernoteViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TestEvernoteViewGroup(Context context) {
		super(context);
		init(context);
	}

	private class TitleTouch implements OnTouchListener {
		TestEvernoteCardLayout layout;
		/**
		 * Kept per card, so a release with no move event on this card does nothing.
		 */
		private boolean isMove = false;

		public TitleTouch(TestEvernoteCardLayout l) {
			super();
			layout = l;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LogUtil.e("evernoteView -- TitleTouch event = " + event.getAction()
					+ " v.index = " + layout.getI());
			// Every event, not just the first, records the touched card and the current raw Y.
			clickCard = layout.getI();
			currentY = event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtil.e("evernoteView -- TitleTouch event = down");
				downY = event.getRawY();

				break;
			case MotionEvent.ACTION_MOVE:
				isMove = true;
				LogUtil.e("evernoteView -- TitleTouch event = move");

				// Advancing downY makes CHANGE_TOP accumulate the drag step by step; the compound
				// assignment truncates the float sum, e.g. 260 + 12.7 becomes 272.
				changeY = currentY - downY;
				downY = currentY;
				CHANGE_TOP +=changeY ;
				// Offsets within 5 px of the resting top skip the relayout.
				if(Math.abs(CHANGE_TOP - DEFAULT_TOP) < 5){
					LogUtil.e("evernoteView -- TitleTouch event = move 55 ");
				}else{
					LogUtil.e("evernoteView -- TitleTouch event = move gogo");
					requestLayout();
				}

				break;
			case MotionEvent.ACTION_UP:
				if (isMove) {
					isMove = false;
					LogUtil.e("evernoteView -- TitleTouch event = up");
					// 现在只实现归中操作，其他操作还不管
					if (CHANGE_TOP > DEFAULT_TOP) { // 代表是向下移动的
						// 加入滑动
						move = CHANGE_TOP - DEFAULT_TOP;
						// lastY is zeroed because computeScroll works from changes in getCurrY,
						// which runs from 0 to move over 500 ms; the x values are not read.
						mScroller.forceFinished(true);
						lastY = 0;
						mScroller.startScroll(1, 0, 1, move, 500);
						postInvalidate();
					} else {
						// Here move is the upward distance, 0 when CHANGE_TOP equals DEFAULT_TOP.
						move = DEFAULT_TOP - CHANGE_TOP;
						if (move > 50) {
							ToastAlone.show(mContext, "如果大于50，则点击的布局在最上面,其余card去最下面");
							// The card is sized to the screen and marked in top_flag so the next
							// onLayout draws it at the origin.
							LayoutParams ll = cards.get(layout.getI())
									.getLayoutParams();
							ll.height = height;
							ll.width = width;
							top_flag = layout.getI();
							// Later passes return to the stack, and the next drag starts from it.
							CHANGE_TOP = DEFAULT_TOP;

							requestLayout();
						} else {
							mScroller.forceFinished(true);
							lastY = 0;
							mScroller.startScroll(1, 0, 1, move, 500);
							postInvalidate();
						}

					}
				}
				break;
			default:
				break;
			}

			// Consuming every event keeps the following move and up events coming to this
			// listener.
			return true;
		}
	}

	private Scroller mScroller;
	private static final int DEFAULT_TOP = 260;
	/**
	 * Static, so the drag offset is shared by every instance of this view group.
	 */
	private static int CHANGE_TOP = DEFAULT_TOP;
	/**
	 * Distance in pixels the settle animation covers, zero or more.
	 */
	int move;
	private int lastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		LogUtil.e("evernoteView -- onInterceptTouchEvent ev = " + ev.getAction());
		// Never intercepts, so touches reach the card titles and their TitleTouch listeners.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtil.e("evernoteView -- onTouchEvent event = " + event.getAction());
		return false;
	}

	/**
	 * Builds a 3000 ms entry effect: the view rises from 123 dp below its place while its width
	 * grows from 90% to full about its horizontal centre and top edge.
	 */
	private AnimationSet getShowAnim_Bottom2Top(int size) {
		AnimationSet set = new AnimationSet(true);
		Animation translate_top = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, dip2px(mContext, 123),
				TranslateAnimation.ABSOLUTE, 0);

		float ffX;
		ffX = 0.9f;
		ToastAlone.show(mContext, "ffX = " + ffX);
		Animation scale = new ScaleAnimation(ffX, 1.0f, 1.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);

		set.addAnimation(translate_top);
		set.addAnimation(scale);

		set.setDuration(3000);

		return set;
	}

	private static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 123 dp at density 1.5 gives 184.5 + 0.5
		// = 185 px.
		return (int) (dipValue * scale + 0.5f);
	}

	// 重写computeScroll()方法
	@Override
	public void computeScroll() {
		// 判断Scroller是否执行完毕：
		if (mScroller.computeScrollOffset()) {
			// y is the distance covered so far and y - lastY the step for this frame, applied
			// toward DEFAULT_TOP; with CHANGE_TOP 300 and move 40, frames at y 10 and 40 give 290
			// then 260.
			int y = mScroller.getCurrY();
			if (y == 0) {
				// The first frames of the scroll report no progress yet: nothing moves.
			} else {
				if (CHANGE_TOP > DEFAULT_TOP) {
					CHANGE_TOP -= y - lastY;
				} else {
					CHANGE_TOP += y - lastY;
				}
			}
			// 必须调用该方法，否则不一定能看到滚动效果
			requestLayout();
			lastY = y;
		}

	}
}
