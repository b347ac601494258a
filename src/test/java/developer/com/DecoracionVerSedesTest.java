/*
 * Robolectric tests of the screen that lists one decorator's branches. verSedes starts it with the
 * decorator id in the idDeco extra. The tests check the phone text, the nearest-first order, the
 * route a row opens, the Ver más button and the map menu item.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import developer.com.models.decoracionItemList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DecoracionVerSedesTest extends AppTestBase {

	@Test
	public void aBranchNearestFirstRoutesFromHere() {
		DecoracionVerSedes sedes = verSedes("1");
		// The phone text only has to appear somewhere among the screen's views.
		assertFalse(texts(root(sedes), "Teléfono. 6015550301").isEmpty());
		ListView list = (ListView) sedes.findViewById(R.id.listView);
		assertEquals("Cortinas y Estilo Chapinero", ((decoracionItemList) list.getItemAtPosition(0)).getNombre());
		assertEquals("Cortinas y Estilo Usaquén", ((decoracionItemList) list.getItemAtPosition(1)).getNombre());
		// Row 1 is the Usaquén branch, so the route must run from the LAT/LNG point to 4.695,
		// -74.03. This is checked with the assertEnds helper from DecoracionListaTest.
		shadowOf(list).performItemClick(1);
		RutasMapa ruta = follow(sedes, RutasMapa.class);
		DecoracionListaTest.assertEnds(ruta, LAT, LNG, 4.695, -74.03);
	}

	@Test
	public void verOpensTheNearestBranchAndMapaShowsEveryBranch() {
		DecoracionVerSedes sedes = verSedes("3");
		tap(root(sedes), "Ver más");
		DecoracionVermas vermas = follow(sedes, DecoracionVermas.class);
		assertFalse(texts(root(vermas), "Muebles La Casona Centro").isEmpty());
		shadowOf(sedes).clickMenuItem(R.id.mapa);
		Decoracion_resultActivity mapa = follow(sedes, Decoracion_resultActivity.class);
		// Three markers: the map opened from the menu shows every branch of decorator 3, not only
		// the nearest one.
		assertEquals(3, markers(root(mapa)).size());
	}

	private static DecoracionVerSedes verSedes(String idDeco) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecoracionVerSedes.class);
		return start(DecoracionVerSedes.class, intent.putExtra("idDeco", idDeco));
	}
}
