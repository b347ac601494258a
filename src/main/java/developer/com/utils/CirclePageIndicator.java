/*
 * Draws a centred row with one circle per page of the attached ViewPager, filling the circle of
 * the current page and outlining the rest. setViewPager makes this view the pager's page-change
 * listener, so each page selection updates mCurrentPage and redraws. Every callback is then
 * forwarded to the listener given through setOnPageChangeListener, if there is one. A pager must
 * be attached before setCurrentItem is called.
 */
package developer.com.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle a page of its ViewPager, the current page's filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final float mRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp in pixels: at a density of 2.0 it is 8 px, which gives a stroke of
		// about 2.67 px.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(mRadius / 3);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height holds two diameters plus padding; with an 8 px radius that is ceil(32) = 32
		// px before padding.
		int height = (int) Math.ceil(4 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or no adapter the count is 0, and the loop draws nothing.
		int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
		float step = 3 * mRadius;
		// Circle centres are 3 radii apart and the row is centred: for 3 pages, radius 8 and width
		// 200, the step is 24 and x runs (200 - 48) / 2 = 76, then 100, then 124.
		float x = (getWidth() - step * (count - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++, x += step) {
			mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, y, mRadius, mPaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Detaches from the previous pager first, so its page changes stop reaching this
		// indicator.
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// mViewPager is used without a check, so a pager must already be attached through
		// setViewPager.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Selection is the only callback that changes the drawn state; the scroll callbacks are
		// only passed on.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
