/*
 * Pages through four fixed help images in a ViewPager and watches raw touches to detect a leftward
 * swipe on the last page. leave() then acts on the "from" extra read in initData.
 */
package com.bririvio.weisheng.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;

/**
 * 引导页/帮助：左右滑动查看帮助图片，在最后一页继续向左滑离开。
 * 从启动页进入(无from=1)时记下已看过引导并打开首页；从“更多”进入(from=1)时只关闭。
 */
public class GuideActivity extends ItotemBaseActivity {
	private static final int[] PICS = { R.drawable.help01, R.drawable.help02,
			R.drawable.help03, R.drawable.help04 };
	private ViewPager guide_viewPager;
	private int from;
	private float downX;

	@Override
	protected void initView() {
		setContentView(R.layout.guide);
		guide_viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
	}

	@Override
	protected void initData() {
		// A missing extra defaults to 0, which takes the first-launch path.
		from = getIntent().getIntExtra("from", 0);
		guide_viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PICS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own ImageView, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A fresh ImageView is made per page; destroyItem removes it from the pager again.
				ImageView image = new ImageView(GuideActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(PICS[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void setListener() {
		// 在最后一页向左滑（滑过最后一页）时离开；不消费事件，翻页照常
		guide_viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					// Example: with a touch slop of 16 px, pressing at x=300 and lifting at x=250
					// on the last page is a 50 px drag, so leave runs. A 10 px drag or any
					// rightward drag does not.
					if (guide_viewPager.getCurrentItem() == PICS.length - 1
							&& downX - event.getX() > ViewConfiguration.get(GuideActivity.this).getScaledTouchSlop()) {
						leave();
					}
					break;
				}
				// Returning false keeps the ViewPager receiving the events, so page swipes still
				// work.
				return false;
			}
		});
	}

	private void leave() {
		// Stops a second lift from starting IndexActivity again while the first finish is pending.
		if (isFinishing()) {
			return;
		}
		if (from != 1) {
			// Stores the string "false" in the help1 preference before opening the home screen.
			spUtil.setHelp1("false");
			startActivity(new Intent(this, IndexActivity.class));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
	}
}
