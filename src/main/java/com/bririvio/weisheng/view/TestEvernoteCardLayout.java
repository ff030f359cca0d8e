/*
 * A card made of a white content frame and a title bar stacked in a RelativeLayout, with the
 * card's index i shown in the title and in a toast when the title's left control is tapped. The
 * frame gets a top margin equal to title_next_layout_margin_top and is added before the title bar,
 * so the title bar draws on top of it.
 */
package com.bririvio.weisheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.utils.ToastAlone;

public class TestEvernoteCardLayout extends RelativeLayout {

	private TitleLayout titleLayout;
	private FrameLayout flContent;
	private Context mContext;
	private int i;

	/**
	 * Only this constructor sets i; the others leave it at 0.
	 */
	public TestEvernoteCardLayout(Context context, int i) {
		super(context);
		this.i = i;
		init(context);
	}

	public int getI() {
		return i;
	}

	private void init(Context context) {
		mContext = context;
		if (!isInEditMode()) {
			titleLayout = new TitleLayout(context);
			flContent = new FrameLayout(context);
			flContent.setBackgroundColor(getResources().getColor(
					R.color.color_white));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			// getDimension returns pixels as a float, which is truncated to int here.
			lp.setMargins(0, (int) getResources().getDimension(
					R.dimen.title_next_layout_margin_top), 0, 0);
			this.addView(flContent, lp);
			this.addView(
					titleLayout,
					new RelativeLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							(int) getResources().getDimension(
									R.dimen.title_hight)));
			titleLayout.setLeft1Listener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastAlone.show(mContext, "i = " + i);
				}
			});
			titleLayout.setTitleName("i = " + i);

		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	public TestEvernoteCardLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TestEvernoteCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TestEvernoteCardLayout(Context context) {
		super(context);
		init(context);

	}

	/**
	 * Needs titleLayout, which init does not create in edit mode.
	 */
	public void setTitleOnTouchListener(View.OnTouchListener l) {
		titleLayout.setOnTouchListener(l);
	}

}
