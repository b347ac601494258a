/*
 * Robolectric test of the housing favourites list. Projects 3, 5 and 9 are made favourites by
 * checking the proyecto switch on each project's detail screen, and then row 1 is swiped away. The
 * rows that remain must still open their own projects, and a newly started list must keep two
 * rows.
 */
package developer.com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FavoritosViviendaLibreTest extends AppTestBase {

	@Test
	public void swipingLeftDeletesAFavouriteAndTheRowsStillOpenTheirProjects() {
		for (String id : new String[] { "3", "5", "9" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViviendaVermas.class);
			((Switch) start(ViviendaVermas.class, intent.putExtra("proyecto", id)).findViewById(R.id.proyecto))
					.setChecked(true);
		}
		FavoritosViviendaLibre favoritos = start(FavoritosViviendaLibre.class);
		ListView list = (ListView) favoritos.findViewById(R.id.favoritos);
		assertEquals(3, list.getCount());
		// The swiped row is Bodegas La Estrella. The row now at position 1 must then open project
		// 9, the one that followed the deleted row.
		swipeLeft(list, 1);
		assertEquals("Favorito borrado con éxito", ShadowToast.getTextOfLatestToast());
		assertEquals(0, texts(root(favoritos), "Bodegas La Estrella").size());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("9", follow(favoritos, ViviendaVermas.class).getIntent().getStringExtra("proyecto"));
		ListView otraVez = (ListView) start(FavoritosViviendaLibre.class).findViewById(R.id.favoritos);
		assertEquals(2, otraVez.getCount());
	}
}
