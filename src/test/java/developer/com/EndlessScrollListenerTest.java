package developer.com;

import static org.junit.Assert.assertEquals;

import developer.com.utils.EndlessScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The page counting: a list showing 3 rows asks for the next page within 2 rows of its end. */
public class EndlessScrollListenerTest {
	private final List<Integer> asked = new ArrayList<Integer>();
	private final EndlessScrollListener listener = new EndlessScrollListener() {
		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			asked.add(page);
		}
	};

	private void scroll(int first, int total) {
		listener.onScroll(null, first, 3, total);
	}

	@Test
	public void asksEachNextPageOnceAndStopsWhenAPageAddsNothing() {
		scroll(0, 0); // page 1 not yet come
		scroll(0, 10); // page 1 came, the end is far
		scroll(5, 10); // near the end
		scroll(6, 10); // still loading page 2
		scroll(6, 20); // page 2 came
		scroll(15, 20);
		scroll(17, 20); // page 3 added nothing: no page 4
		scroll(17, 20);
		assertEquals(Arrays.asList(2, 3), asked);
	}

	@Test
	public void startsOverWhenTheListShrinks() {
		scroll(0, 5);
		scroll(0, 10);
		scroll(0, 0); // a new sort empties the list
		scroll(0, 5); // its page 1 came
		assertEquals(Arrays.asList(2, 2), asked);
	}
}
