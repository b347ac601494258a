/*
 * Turns a horizontal drag over a ListView row into a left or right swipe callback that carries
 * that row's position. ACTION_DOWN records where the finger landed and which row lies under it.
 * ACTION_UP measures the drag and, if it counts as a swipe, cancels the list's own handling of the
 * gesture before calling back. Pausing during scrolls works only if the listener from
 * makeScrollListener is installed on the same list.
 */
package developer.com.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Finds the row under a horizontal swipe and hands it to the callback, for the enabled
 * directions. Swiping pauses while the list scrolls.
 */
public class SwipeListViewTouchListener implements View.OnTouchListener {
	private final ListView mListView;
	private final OnSwipeCallback mCallback;
	private final boolean mSwipeLeft;
	private final boolean mSwipeRight;
	private boolean mPaused;
	private float mDownX, mDownY;
	/**
	 * Row under the last ACTION_DOWN, or INVALID_POSITION when the touch began off any row or
	 * while the list was being dragged.
	 */
	private int mDownPosition = ListView.INVALID_POSITION;

	public interface OnSwipeCallback {
		void onSwipeLeft(ListView listView, int[] reverseSortedPositions);

		void onSwipeRight(ListView listView, int[] reverseSortedPositions);
	}

	public SwipeListViewTouchListener(ListView listView, OnSwipeCallback callback, boolean swipeLeft, boolean swipeRight) {
		mListView = listView;
		mCallback = callback;
		mSwipeLeft = swipeLeft;
		mSwipeRight = swipeRight;
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll pauses swiping; a fling or idle state sets mPaused
				// back to false.
				mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mDownPosition = mPaused ? ListView.INVALID_POSITION : mListView.pointToPosition((int) mDownX, (int) mDownY);
			// Returns false so the list still receives the down event and can scroll or click as
			// usual.
			return false;
		case MotionEvent.ACTION_UP:
			int position = mDownPosition;
			// Cleared before the checks, so an ACTION_UP without a fresh ACTION_DOWN cannot reuse
			// this row.
			mDownPosition = ListView.INVALID_POSITION;
			float dx = event.getX() - mDownX;
			// With a 400 px wide list, dx = -150 and dy = 40 pass both distance tests (150 >= 100
			// and 150 >= 80) and count as a left swipe if mSwipeLeft is set.
			float dy = event.getY() - mDownY;
			// A swipe runs a quarter of the list's width at least, and mostly sideways.
			if (position == ListView.INVALID_POSITION || Math.abs(dx) < mListView.getWidth() / 4f
					|| Math.abs(dx) < 2 * Math.abs(dy) || (dx < 0 ? !mSwipeLeft : !mSwipeRight)) {
				return false;
			}
			// Feeding the list a copy of this event as ACTION_CANCEL stops it from treating the
			// gesture as a press or tap on the row; the copy is recycled afterwards.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			mListView.onTouchEvent(cancel);
			cancel.recycle();
			if (dx < 0) {
				// The array holds exactly one position, the row under the initial touch.
				mCallback.onSwipeLeft(mListView, new int[] { position });
			} else {
				mCallback.onSwipeRight(mListView, new int[] { position });
			}
			// Consumes the up event once the swipe has been reported.
			return true;
		default:
			return false;
		}
	}
}
