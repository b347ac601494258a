/*
 * Robolectric test that the compra button opens the project map with caso 1, which shows ten
 * markers.
 */
package developer.com;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EleccionViviendaTest extends AppTestBase {

	@Test
	public void compraOpensTheMapOfProjectsForSale() {
		EleccionVivienda eleccion = start(EleccionVivienda.class);
		eleccion.findViewById(R.id.compra).performClick();
		MapaViviendaLibre mapa = follow(eleccion, MapaViviendaLibre.class);
		assertEquals("1", mapa.getIntent().getStringExtra("caso"));
		assertEquals(10, markers(root(mapa)).size());
	}
}
