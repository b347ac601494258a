package developer.com.utils;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list nears its end and the last load added rows. The caller
 * has loaded page 1, so the first call passes 2. While a load adds nothing (no more pages) it
 * waits; when the list shrinks (a new sort) it starts over.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
	private static final int VISIBLE_THRESHOLD = 2;
	private int currentPage = 1;
	private int previousTotal = 0;
	private boolean loading = true;

	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount < previousTotal) {
			currentPage = 1;
			previousTotal = totalItemCount;
			loading = totalItemCount == 0;
		}
		if (loading && totalItemCount > previousTotal) {
			loading = false;
			previousTotal = totalItemCount;
		}
		if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
			loading = true;
			currentPage++;
			onLoadMore(currentPage, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
