/*
 * Robolectric tests of the main menu. Each labelled button must start its section's screen, and
 * the decoration host must hold the search and favourites fragments.
 */
package developer.com;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuPrincipalTest extends AppTestBase {

	@Test
	public void eachButtonOpensItsSection() throws Exception {
		MenuPrincipal menu = start(MenuPrincipal.class);
		// Each pair is a button label and a simple class name. Class.forName adds the package
		// prefix, so a renamed screen class makes the test throw.
		String[][] secciones = { { "Vivienda", "EleccionVivienda" }, { "Decoración", "MapaDecoracionLibre" },
				{ "Buscar y favoritos", "DecoracionHost" }, { "Financiación", "FinanciacionActivity" },
				{ "Entidades en el mapa", "FinanMapaActivity" } };
		for (String[] seccion : secciones) {
			tap(root(menu), seccion[0]);
			assertNext(menu, Class.forName("developer.com." + seccion[1]));
		}
	}

	@Test
	public void theDecorationHostShowsTheSearchAndTheFavourites() {
		DecoracionHost host = start(DecoracionHost.class);
		assertEquals(DecoracionBuscar.class, host.getSupportFragmentManager().findFragmentById(R.id.fragment_buscar).getClass());
		assertEquals(DecoracionFavoritos.class, host.getSupportFragmentManager().findFragmentById(R.id.fragment_favoritos).getClass());
	}
}
