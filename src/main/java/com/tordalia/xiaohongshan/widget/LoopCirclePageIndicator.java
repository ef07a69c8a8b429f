package com.tordalia.xiaohongshan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under a looping pager. The pager's adapter pads its data as [last, items..., first] when
 * there is more than one item, so the dots stand for the real pages only, and a padded copy is
 * left for the matching real page when the pager settles on it or at the next tick. Between
 * startPagerTask and stopPagerTask the pager moves on one page every delay.
 */
public class LoopCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private long mDelayTime;
	private Handler mHandler = new Handler();
	private Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;

	private Runnable mPagerTask = new Runnable() {
		@Override
		public void run() {
			if (getCount() > 1) {
				// 停在补位页上时先无动画跳到同一张图的真实页，再前进一页
				jumpToRealPage();
				// With count 5 (3 real pages), a tick from page 3 moves to page 4, the copy of
				// page 1. The idle callback or the next tick swaps it for the real page.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			// It re-posts even when there is one page or none, so the loop starts advancing once
			// data arrives.
			mHandler.postDelayed(this, mDelayTime);
		}
	};

	public LoopCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintNormal.setColor(0x80FFFFFF);
		mPaintSelected.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// setOnPageChangeListener replaces any listener set earlier, so this view becomes the
		// pager's only listener.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	public void setDelayTime(long delayTime) {
		mDelayTime = delayTime;
	}

	public void startPagerTask() {
		// Removing first keeps a single pending task, so repeated starts never add extra ticks.
		mHandler.removeCallbacks(mPagerTask);
		mHandler.postDelayed(mPagerTask, mDelayTime);
		// 数据可能刚到，按新的页数重新量一次
		requestLayout();
		invalidate();
	}

	public void stopPagerTask() {
		mHandler.removeCallbacks(mPagerTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the ticks so the pager isn't moved after the view leaves the window.
		stopPagerTask();
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	/**
	 * 真实页数：多于一项时去掉首尾两个补位页
	 */
	private int getRealCount() {
		int count = getCount();
		// One item is not padded and stays 1; 0 stays 0.
		return count > 1 ? count - 2 : count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes four radii. Example: 3 real pages at density 2 give a radius of 6px and 3
		// * 24 = 72px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getRealCount() * mRadius * 4);
		int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int realCount = getRealCount();
		if (realCount == 0) {
			return;
		}
		int selected = mViewPager.getCurrentItem();
		if (getCount() > 1) {
			// Page p maps to dot (p - 1) mod realCount. With realCount 3, page 0 (copy of the
			// last) gives dot 2 and page 4 (copy of the first) gives dot 0.
			selected = (selected - 1 + realCount) % realCount;
		}
		float space = mRadius * 4;
		// Centres the row, then moves half a slot in to the first dot's centre.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - space * realCount) / 2 + space / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < realCount; i++) {
			canvas.drawCircle(left + i * space, cy, mRadius, i == selected ? mPaintSelected : mPaintNormal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// It waits for idle so the swap happens after the animation has landed on the padded page.
		if (state == ViewPager.SCROLL_STATE_IDLE && getCount() > 1) {
			jumpToRealPage();
		}
		invalidate();
	}

	/**
	 * Page 0 shows the last item and page count-1 the first, so each jumps without animation to
	 * the real page with the same image.
	 */
	private void jumpToRealPage() {
		int count = getCount();
		int current = mViewPager.getCurrentItem();
		if (current == 0) {
			// count - 2 is the last real page: with count 5, page 0 jumps to 3 and page 4 jumps to
			// 1.
			mViewPager.setCurrentItem(count - 2, false);
		} else if (current == count - 1) {
			mViewPager.setCurrentItem(1, false);
		}
	}
}
