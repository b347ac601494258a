/*
 * Robolectric tests of the decorators list screen, each starting DecoracionLista and moving
 * between screens by tapping labelled views. The tests cover scrolling the list to its end,
 * opening one decorator's branches, and the nearest-branches list with the route a row opens. One
 * test checks that branches still load when no location is available. assertEnds is static so that
 * DecoracionVerSedesTest can check where a drawn route starts and ends with it too.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import developer.com.models.decoracionItemList;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DecoracionListaTest extends AppTestBase {

	@Test
	public void scrollingLoadsTheSecondPageAndARowOpensTheDecoratorsBranches() {
		DecoracionLista lista = start(DecoracionLista.class);
		ListView list = (ListView) lista.findViewById(R.id.listDeco);
		scrollToEnd(list);
		// The count is taken only after scrolling to the very end, so it covers every page the
		// list loads, including the second page the test name refers to.
		assertEquals(6, list.getCount());
		tap(root(lista), "Textiles Hogar Dulce");
		DecoracionVerSedes sedes = follow(lista, DecoracionVerSedes.class);
		assertEquals(2, ((ListView) sedes.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void ordenarListsEveryBranchNearestFirstAndARowRoutesToIt() {
		DecoracionLista lista = start(DecoracionLista.class);
		tap(root(lista), "Ver sedes cercanas");
		Decoracion_sedes_cercania cercania = follow(lista, Decoracion_sedes_cercania.class);
		ListView list = (ListView) cercania.findViewById(R.id.listView);
		scrollToEnd(list);
		// Fifteen rows means branches from every decorator, across every page, are listed. They
		// are sorted nearest first, so row 0 must be the Chapinero branch.
		assertEquals(15, list.getCount());
		assertEquals("Cortinas y Estilo Chapinero", ((decoracionItemList) list.getItemAtPosition(0)).getNombre());
		// Clicking row 1 must open a route that starts at the base class's LAT/LNG position and
		// ends at that branch's coordinates, 4.635, -74.075.
		shadowOf(list).performItemClick(1);
		RutasMapa ruta = follow(cercania, RutasMapa.class);
		assertEnds(ruta, LAT, LNG, 4.635, -74.075);
	}

	/**
	 * The h360dp qualifier gives a short screen, so few rows fit and a scroll can reach the end
	 * while a page is still loading.
	 */
	@Test
	@Config(qualifiers = "h360dp")
	public void theRowsChangeOnlyWhenTheirPageComes() {
		DecoracionLista lista = start(DecoracionLista.class);
		scrollWhileLoading((ListView) lista.findViewById(R.id.listDeco));
		tap(root(lista), "Ver sedes cercanas");
		scrollWhileLoading((ListView) follow(lista, Decoracion_sedes_cercania.class).findViewById(R.id.listView));
	}

	@Test
	public void withoutAFixTheBranchesStillLoad() {
		// With no location available, the nearest-branches list must still show ten rows instead
		// of staying empty.
		noLocation();
		DecoracionLista lista = start(DecoracionLista.class);
		tap(root(lista), "Ver sedes cercanas");
		ListView sedes = (ListView) follow(lista, Decoracion_sedes_cercania.class).findViewById(R.id.listView);
		assertEquals(10, sedes.getCount());
	}

	/** The route's start and end pins stand at the two points. */
	static void assertEnds(RutasMapa ruta, double lat1, double lng1, double lat2, double lng2) {
		// The first and last marker views are read as the route's start and end pins. Each view's
		// tag holds its map Marker, which gives the position.
		List<View> pins = markers(root(ruta));
		LatLng start = ((Marker) pins.get(0).getTag()).getPosition();
		LatLng end = ((Marker) pins.get(pins.size() - 1).getTag()).getPosition();
		// The 1e-6 degree tolerance absorbs floating-point rounding of coordinates parsed from
		// text.
		assertEquals(lat1, start.latitude, 1e-6);
		assertEquals(lng1, start.longitude, 1e-6);
		assertEquals(lat2, end.latitude, 1e-6);
		assertEquals(lng2, end.longitude, 1e-6);
	}
}
