/*
 * Robolectric tests of the map screen that shows search results. intent builds the start intent
 * with the search address in the urlDeco extra and id 1. The tests change the query string of URL
 * to get five, one or no branches. Other tests cut off image loading, or hold the loads and
 * destroy the screen before they run.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class Decoracion_resultActivityTest extends AppTestBase {
	/**
	 * Base search address. Tests append servicio or ciudad filters, or swap pais=1 for pais=2, to
	 * reach other result sets.
	 */
	static final String URL = "http://cms.listings.example/ws/decoraciones/new/?status=true&pais=1";

	@Test
	public void aMarkerDialogOpensItsBranch() {
		Decoracion_resultActivity result = result(URL + "&servicio=4");
		List<View> markers = markers(root(result));
		// servicio=4 yields five markers. The last one is opened, and its dialog leads to the
		// branch detail.
		assertEquals(5, markers.size());
		View dialog = openMarker(markers.get(4));
		assertEquals(1, texts(dialog, "Hogar Dulce San Fernando").size());
		tap(dialog, "Ver más");
		DecoracionVermas vermas = follow(result, DecoracionVermas.class);
		assertFalse(texts(root(vermas), "Calle 5 # 36-12").isEmpty());
	}

	@Test
	public void aSingleBranchIsZoomedInEvenAfterASearchWithMany() {
		// A many-branch search runs first, and the single-branch screen that follows must still be
		// zoomed in on its own branch.
		result(URL);
		Decoracion_resultActivity result = result(URL + "&ciudad=4");
		assertEquals(1, markers(root(result)).size());
		// The map view is expected to report its camera as this text: centred on the one branch at
		// zoom 14.
		assertEquals(1, texts(root(result), "Map  10.99, -74.8  zoom 14.0").size());
	}

	@Test
	public void aSearchWithoutBranchesSaysSoAndGoesBackToTheSearch() {
		// pais=2 finds nothing, so the no-results alert shows and no markers are drawn.
		Decoracion_resultActivity result = result(URL.replace("pais=1", "pais=2"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Información", shadowOf(alert).getTitle());
		assertEquals("¡No encontramos resultados que concuerden con su búsqueda, vuelva a intentarlo!", shadowOf(alert).getMessage());
		assertTrue(markers(root(result)).isEmpty());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once queued work has run after the OK click, the screen must be finishing, which returns
		// the user to the search.
		idle();
		assertTrue(result.isFinishing());
	}

	@Test
	public void branchesWhoseIconsFailToComeStillShow() throws Exception {
		// All fifteen markers must appear even while IMAGES is cut off, so a failed icon load does
		// not drop its branch.
		cutOff(IMAGES, () -> assertEquals(15, markers(root(result(URL))).size()));
	}

	@Test
	public void leavingBeforeTheAnswerComesPutsNothingOnTheClosedScreen() {
		List<Runnable> loads = holdLoads();
		ActivityController<Decoracion_resultActivity> screen = Robolectric.buildActivity(Decoracion_resultActivity.class, intent(URL)).setup();
		// The screen is destroyed before any held load runs. Running the loads afterwards must add
		// no markers to it.
		screen.pause().stop().destroy();
		loads.forEach(Runnable::run);
		idle();
		assertTrue(markers(root(screen.get())).isEmpty());
	}

	private static Intent intent(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Decoracion_resultActivity.class);
		return intent.putExtra("urlDeco", url).putExtra("id", "1");
	}

	private static Decoracion_resultActivity result(String url) {
		return start(Decoracion_resultActivity.class, intent(url));
	}
}
