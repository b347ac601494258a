/*
 * Robolectric tests of the free decoration map. They cover a branch marker's dialog and its Ver
 * más button, leaving the screen while loads are held, and the footer buttons that open the list,
 * search and favourites screens.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapaDecoracionLibreTest extends AppTestBase {

	@Test
	public void aBranchMarkerShowsItsDecoratorAndVerMasOpensTheBranch() {
		MapaDecoracionLibre mapa = start(MapaDecoracionLibre.class);
		List<View> markers = markers(root(mapa));
		// Fifteen markers. Marker 1 is the Usaquén branch, whose dialog shows its opening hours.
		assertEquals(15, markers.size());
		View dialog = openMarker(markers.get(1));
		assertEquals(1, texts(dialog, "Cortinas y Estilo Usaquén").size());
		assertEquals(1, texts(dialog, "Lunes a sábado de 9:00 a 19:00").size());
		tap(dialog, "Ver más");
		DecoracionVermas vermas = follow(mapa, DecoracionVermas.class);
		assertFalse(texts(root(vermas), "Carrera 6 # 119-20").isEmpty());
	}

	@Test
	public void leavingWhileTheBranchesLoadStopsTheLoad() {
		List<Runnable> loads = holdLoads();
		// The screen is destroyed before the held loads run, and the test passes as long as
		// running them afterwards throws nothing.
		Robolectric.buildActivity(MapaDecoracionLibre.class).setup().pause().stop().destroy();
		loads.forEach(Runnable::run);
		idle();
	}

	@Test
	public void theFooterOpensListSearchAndFavourites() {
		MapaDecoracionLibre mapa = start(MapaDecoracionLibre.class);
		tap(root(mapa), "Lista");
		// Each footer tap must start the named screen before the next tap is made.
		assertNext(mapa, DecoracionLista.class);
		tap(root(mapa), "Buscar");
		assertNext(mapa, BuscarDecoradoraLibre.class);
		tap(root(mapa), "Favoritos");
		assertNext(mapa, FavoritosDecoracionLibre.class);
	}
}
