/*
 * Sends SwipeListViewTouchListener one synthetic down and up touch per gesture on a three-row, 320
 * px wide ListView, and records what its callback reported as a letter plus a row, such as "L1"
 * for a left swipe on row 1. listener() builds a fresh list and stores it in the list field. So it
 * must run before swipe(), which reads that list's row positions.
 */
package developer.com;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import developer.com.utils.SwipeListViewTouchListener;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SwipeListViewTouchListenerTest extends AppTestBase {
	/**
	 * swipe() empties this first, so it holds only the calls from one gesture; each callback adds
	 * its direction letter and the first position it was given.
	 */
	private final StringBuilder swipes = new StringBuilder();
	private ListView list;

	/** A list of three rows on a 320 px wide screen, swiping in the given directions. */
	private SwipeListViewTouchListener listener(boolean left, boolean right) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		activity.setContentView(list);
		idle();
		// The thresholds asserted below rest on this width: 80 px is a quarter of 320.
		assertEquals(320, list.getWidth());
		return new SwipeListViewTouchListener(list, new SwipeListViewTouchListener.OnSwipeCallback() {
			public void onSwipeLeft(ListView listView, int[] positions) {
				swipes.append("L").append(positions[0]);
			}

			public void onSwipeRight(ListView listView, int[] positions) {
				swipes.append("R").append(positions[0]);
			}
		}, left, right);
	}

	/** Down on the row (or below the last one), up dx, dy away; what the callback got. */
	private String swipe(SwipeListViewTouchListener listener, int row, float dx, float dy) {
		swipes.setLength(0);
		// x 160 is mid-list. Row 3 does not exist, so for it y falls 20 px below the last row's
		// bottom, on empty list space.
		float x = 160, y = row < 3 ? list.getChildAt(row).getTop() + 5 : list.getChildAt(2).getBottom() + 20;
		listener.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// No ACTION_MOVE is sent between down and up, which are 10 ms apart, so only these two
		// points describe the gesture.
		listener.onTouch(list, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		return swipes.toString();
	}

	@Test
	public void aSwipeRunsAQuarterOfTheWidthMostlySidewaysInAnEnabledDirection() {
		SwipeListViewTouchListener soloIzquierda = listener(true, false);
		assertEquals("L1", swipe(soloIzquierda, 1, -80, 0));
		// 79 px is one short of a quarter of 320, so nothing fires.
		assertEquals("", swipe(soloIzquierda, 1, -79, 0));
		assertEquals("L2", swipe(soloIzquierda, 2, -160, 80));
		// With dx -160, a dy of 80 still counts and 81 does not, so here the vertical drift may be
		// at most half the sideways run.
		assertEquals("", swipe(soloIzquierda, 2, -160, 81));
		// A right swipe is ignored when only the left direction is enabled, even at half the
		// width.
		assertEquals("", swipe(soloIzquierda, 0, 160, 0));
		assertEquals("R0", swipe(listener(false, true), 0, 160, 0));
	}

	@Test
	public void noSwipeWhileTheListScrollsNorBelowTheRows() {
		SwipeListViewTouchListener listener = listener(true, false);
		AbsListView.OnScrollListener scroll = listener.makeScrollListener();
		// While the scroll listener's last reported state is TOUCH_SCROLL, a full swipe is
		// ignored; after IDLE the same gesture fires again.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals("", swipe(listener, 0, -160, 0));
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("L0", swipe(listener, 0, -160, 0));
		assertEquals("", swipe(listener, 3, -160, 0));
	}
}
