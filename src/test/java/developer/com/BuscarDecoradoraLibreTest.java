/*
 * Drives the free decorator search screen through its spinners and search button, then checks the
 * markers or alerts on Decoracion_resultActivity. The cases cover a country, city and service
 * filter, and a country with no decorators. They also cover overlapping country picks followed by
 * a failed city load, and a return to no country.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BuscarDecoradoraLibreTest extends AppTestBase {

	@Test
	public void countryCityAndServiceFindTheirBranches() {
		BuscarDecoradoraLibre buscar = start(BuscarDecoradoraLibre.class);
		select(buscar, R.id.deco_paises, 1); // Colombia
		// Once Colombia's cities have arrived, the city spinner holds five entries.
		assertEquals(5, ((Spinner) buscar.findViewById(R.id.deco_ciudades)).getCount());
		select(buscar, R.id.deco_ciudades, 3); // Cali
		select(buscar, R.id.servicios, 3); // Muebles
		buscar.findViewById(R.id.buscar).performClick();
		Decoracion_resultActivity result = follow(buscar, Decoracion_resultActivity.class);
		List<View> markers = markers(root(result));
		assertEquals(2, markers.size());
		// Markers come in the order they were added, so the expected latitudes also fix the order
		// of the results.
		assertEquals(3.456, ((Marker) markers.get(0).getTag()).getPosition().latitude, 1e-6);
		assertEquals(3.43, ((Marker) markers.get(1).getTag()).getPosition().latitude, 1e-6);
	}

	@Test
	public void aCountryWithoutDecoratorsGetsTheNoResultsAlert() {
		BuscarDecoradoraLibre buscar = start(BuscarDecoradoraLibre.class);
		select(buscar, R.id.deco_paises, 4); // Panamá
		// Picking this country raises an alert, which is dismissed before the search button is
		// pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		buscar.findViewById(R.id.buscar).performClick();
		Decoracion_resultActivity result = follow(buscar, Decoracion_resultActivity.class);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("¡No encontramos resultados"));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting the no-results alert finishes the result screen, and no marker was placed.
		assertTrue(result.isFinishing());
		assertEquals(0, markers(root(result)).size());
	}

	@Test
	public void aCountryPickedWhileAnotherLoadsAndCitiesThatFailToComeLeaveTheFormUsable() throws Exception {
		BuscarDecoradoraLibre buscar = start(BuscarDecoradoraLibre.class);
		// Country 2 and then country 1 are picked before either city load is handled; five cities
		// afterwards show that the last pick's cities are the ones kept.
		pickInTurn((Spinner) buscar.findViewById(R.id.deco_paises), 2, 1);
		assertEquals(5, ((Spinner) buscar.findViewById(R.id.deco_ciudades)).getCount());
		// Every request is dropped while country 3 loads, and the form must answer with the
		// no-cities alert instead of failing.
		cutOff(".*", () -> select(buscar, R.id.deco_paises, 3));
		assertEquals("¡No encontramos ciudades en el país seleccionado, intenta con otro!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void noCountryAgainSearchesEveryCountry() {
		BuscarDecoradoraLibre buscar = start(BuscarDecoradoraLibre.class);
		select(buscar, R.id.deco_paises, 4); // Panamá
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		select(buscar, R.id.deco_paises, 0);
		buscar.findViewById(R.id.buscar).performClick();
		Decoracion_resultActivity result = follow(buscar, Decoracion_resultActivity.class);
		// With position 0 picked again, the search covers every country and yields all 15
		// branches.
		assertEquals(15, markers(root(result)).size());
	}
}
