/*
 * Robolectric tests of the decoration favourites list, shown both in its own screen and inside
 * DecoracionHost. guardar saves branches through the detail screen's switch. swipeAndOpen then
 * checks the list, swipes the first row away and opens the row that is left. Each test ends by
 * starting the screen again to see that the deletion was stored.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import developer.com.models.favoritos;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class FavoritosDecoracionTest extends AppTestBase {

	/** Switches the favourite on in DecoracionVermas of each branch. */
	private static void guardar(String... sedes) {
		for (String sede : sedes) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecoracionVermas.class);
			intent.putExtra("decoracion", sede);
			start(DecoracionVermas.class, intent).findViewById(R.id.switch1).performClick();
		}
	}

	/** Swipes the first of two favourites away, then opens the one left. */
	private static void swipeAndOpen(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.favoritos);
		assertEquals(2, list.getCount());
		// Row 1 is branch 33, whose image path ends in the casona photo.
		assertTrue(((favoritos) list.getAdapter().getItem(1)).getImagen().endsWith("/media/decoracion/casona.jpg"));
		// After row 0 is deleted, branch 33 is the only row, so clicking position 0 must start a
		// screen with decoracion 33.
		swipeLeft(list, 0);
		assertEquals("Favorito eliminado correctamente", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
		assertEquals(1, texts(list, "Muebles La Casona Granada").size());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("33", shadowOf(screen).getNextStartedActivity().getStringExtra("decoracion"));
	}

	@Test
	public void savedBranchesAreListedAndSwipedAwayInFavoritosDecoracionLibre() {
		guardar("11", "33");
		swipeAndOpen(start(FavoritosDecoracionLibre.class));
		// A newly started screen shows one favourite, so the swipe's deletion was kept beyond the
		// first screen.
		assertEquals(1, ((ListView) start(FavoritosDecoracionLibre.class).findViewById(R.id.favoritos)).getCount());
	}

	@Test
	@Config(qualifiers = "h640dp")
	public void savedBranchesAreListedAndSwipedAwayInTheHostsFragment() {
		guardar("11", "33");
		swipeAndOpen(start(DecoracionHost.class));
		assertEquals(1, ((ListView) start(DecoracionHost.class).findViewById(R.id.favoritos)).getCount());
	}
}
