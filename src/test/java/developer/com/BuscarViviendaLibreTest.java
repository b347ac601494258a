/*
 * Walks the free housing search from its spinners to Vivienda_resultActivity and on to a project
 * page. It checks the spinner contents loaded for Colombia, the marker count, the marker dialog,
 * and the map centring on a single hit. It also checks the alerts for a country with no data. A
 * last case opens the results directly while image requests fail.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BuscarViviendaLibreTest extends AppTestBase {

	@Test
	public void aPriceRangeOfColombiaFindsItsProjectsAndAMarkerOpensOne() {
		BuscarViviendaLibre buscar = start(BuscarViviendaLibre.class);
		select(buscar, R.id.paises, 1);
		Spinner precio = (Spinner) buscar.findViewById(R.id.precio);
		// The spinner items are plain strings, so getItemAtPosition compares directly with the
		// label.
		assertEquals("Desde 301 - Hasta 600 Millones COP", precio.getItemAtPosition(2));
		assertEquals("Habitar Constructores S.A.S.",
				((Spinner) buscar.findViewById(R.id.desarrolladoras)).getItemAtPosition(3));
		select(buscar, R.id.precio, 2);
		buscar.findViewById(R.id.buscar).performClick();
		Vivienda_resultActivity result = follow(buscar, Vivienda_resultActivity.class);
		List<View> marcas = markers(root(result));
		assertEquals(2, marcas.size());
		// The first marker's dialog shows the project's starting price, written with an apostrophe
		// before the millions.
		View dialogo = openMarker(marcas.get(0));
		assertEquals(1, texts(dialogo, "Desde $ 520'000.000,00").size());
		tap(dialogo, "Ver proyecto");
		// Ver proyecto opens ViviendaVermas with the project id as the string extra proyecto.
		assertEquals("3", follow(result, ViviendaVermas.class).getIntent().getStringExtra("proyecto"));
	}

	@Test
	public void aSearchInACityFindingOneProjectCentresTheMapOnIt() {
		BuscarViviendaLibre buscar = start(BuscarViviendaLibre.class);
		select(buscar, R.id.paises, 1);
		select(buscar, R.id.ciudades, 1);
		select(buscar, R.id.para, 1);
		select(buscar, R.id.tipo_inmueble, 2);
		buscar.findViewById(R.id.buscar).performClick();
		Vivienda_resultActivity result = follow(buscar, Vivienda_resultActivity.class);
		assertEquals(1, markers(root(result)).size());
		// The map's camera is read back as text in the view tree: a single hit centres the map on
		// that project at zoom 14.
		assertEquals(1, texts(root(result), "Map  4.7265, -74.0302  zoom 14.0").size());
	}

	@Test
	public void aCountryWithoutProjectsSaysSoAndGoesBackToTheSearch() {
		BuscarViviendaLibre buscar = start(BuscarViviendaLibre.class);
		// Country 6 has no cities, so the no-cities alert appears; the search still runs and ends
		// in the no-results alert.
		select(buscar, R.id.paises, 6);
		assertEquals("¡No encontramos ciudades en el país seleccionado, intenta con otro!", mensaje());
		buscar.findViewById(R.id.buscar).performClick();
		Vivienda_resultActivity result = follow(buscar, Vivienda_resultActivity.class);
		assertEquals("¡No encontramos resultados que concuerden con su búsqueda, vuelva a intentarlo!", mensaje());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(result.isFinishing());
	}

	@Test
	public void projectsWhoseIconsFailToComeStillShow() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Vivienda_resultActivity.class)
				.putExtra("urlFin", "http://backend.portal.example/ws/proyectos/buscar/?status=true&pais=1");
		// While requests under /media or /files are dropped, all ten projects still get markers,
		// so a missing icon must not cost a project its marker.
		cutOff(IMAGES, () -> assertEquals(10, markers(root(start(Vivienda_resultActivity.class, intent))).size()));
	}

	private static CharSequence mensaje() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}
}
