/*
 * Runs the decorator search embedded in DecoracionHost. It covers a search with nothing chosen and
 * a search after picking country, city and service. It also covers overlapping country picks
 * followed by a failed city load.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A 640 dp tall screen is tall enough for the check that the Buscar button is visible.
 */
@Config(qualifiers = "h640dp")
public class DecoracionBuscarTest extends AppTestBase {

	@Test
	public void searchInTheHostFindsAllBranchesOrThoseOfCityAndService() {
		DecoracionHost host = start(DecoracionHost.class);
		assertTrue("Buscar is on screen", host.findViewById(R.id.buscar).getGlobalVisibleRect(new Rect()));
		tap(root(host), "Buscar");
		Decoracion_resultActivity todas = follow(host, Decoracion_resultActivity.class);
		// An untouched form sends the id extra "0", and the results show all 15 branches.
		assertEquals("0", todas.getIntent().getStringExtra("id"));
		assertEquals(15, markers(root(todas)).size());

		((Spinner) host.findViewById(R.id.deco_paises)).setSelection(1);
		idle();
		Spinner ciudades = (Spinner) host.findViewById(R.id.deco_ciudades);
		assertEquals("Cali", ciudades.getItemAtPosition(3));
		ciudades.setSelection(3);
		((Spinner) host.findViewById(R.id.servicios)).setSelection(3);
		tap(root(host), "Buscar");
		Decoracion_resultActivity cali = follow(host, Decoracion_resultActivity.class);
		assertEquals(2, markers(root(cali)).size());
	}

	@Test
	public void aCountryPickedWhileAnotherLoadsAndCitiesThatFailToComeLeaveTheFormUsable() throws Exception {
		DecoracionHost host = start(DecoracionHost.class);
		// Countries 2 and then 1 are picked before either city load is handled; Cali at position 3
		// shows that the last pick's cities win.
		pickInTurn((Spinner) host.findViewById(R.id.deco_paises), 2, 1);
		assertEquals("Cali", ((Spinner) host.findViewById(R.id.deco_ciudades)).getItemAtPosition(3));
		// All requests are dropped while country 3 loads, which must end in the no-cities alert
		// rather than a broken form.
		cutOff(".*", () -> select(host, R.id.deco_paises, 3));
		assertEquals("¡No encontramos ciudades en el país seleccionado, intenta con otro!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
