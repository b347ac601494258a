/*
 * Robolectric tests of the route map screen. ruta opens a project's detail screen and taps Cómo
 * llegar. The tests check the two end pins, the Street View and tour menu items, and the alert
 * shown when no route is found. Two helpers are also called directly on a bare RutasMapa:
 * getPolyline, which picks the first route's overview polyline, and decodePolylines.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class RutasMapaTest extends AppTestBase {

	private static RutasMapa ruta(String proyecto) {
		// Uses ViviendaVermasTest.open to start the detail screen for the given project id.
		ViviendaVermas vermas = ViviendaVermasTest.open(proyecto);
		tap(root(vermas), "Cómo llegar");
		return follow(vermas, RutasMapa.class);
	}

	private static void assertPoint(double lat, double lng, LatLng point) {
		assertEquals(lat, point.latitude, 1e-9);
		assertEquals(lng, point.longitude, 1e-9);
	}

	private static LatLng pin(View marker) {
		// Each marker view carries its Marker in its tag, and the position is read from that
		// Marker.
		return ((Marker) marker.getTag()).getPosition();
	}

	@Test
	public void drawsTheRouteToTheProjectThenStreetViewAndTheTour() {
		RutasMapa rutas = ruta("3");
		List<View> pins = markers(root(rutas));
		assertEquals(2, pins.size());
		assertPoint(LAT, LNG, pin(pins.get(0)));
		// The end pin is project 3's position. Street View must then show the same coordinates as
		// text.
		assertPoint(6.1985, -75.574, pin(pins.get(1)));
		shadowOf(rutas).clickMenuItem(R.id.streetView);
		Street_view street = follow(rutas, Street_view.class);
		assertEquals(1, texts(root(street), "6.1985, -75.574").size());
		shadowOf(rutas).clickMenuItem(R.id.tres);
		Recorrido recorrido = follow(rutas, Recorrido.class);
		// Project 3 has a tour, so the tres item exists and loads that tour's address into the
		// WebView.
		assertEquals("http://recorridos.example/tour/casas-del-parque",
				shadowOf((WebView) recorrido.findViewById(R.id.recorrido)).getLastLoadedUrl());
	}

	@Test
	public void withoutATourTheMenuOffersOnlyStreetView() {
		RutasMapa rutas = ruta("2");
		// The options menu is built by hand into a RoboMenu so its items can be counted. Project 2
		// has no tour, so only Street View remains.
		RoboMenu menu = new RoboMenu(rutas);
		rutas.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertNull(menu.findItem(R.id.tres));
	}

	@Test
	public void noRouteShowsTheAlertAndAtrasCloses() {
		// Only the start point is given and no latlngFin, so no route is found and the alert
		// shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RutasMapa.class);
		intent.putExtra("lati", "4.65");
		intent.putExtra("longi", "-74.06");
		intent.putExtra("latlngIni", "4.65%20-74.06");
		RutasMapa rutas = start(RutasMapa.class, intent);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u00a1No encontramos rutas disponibles!", shadowOf(alert).getMessage());
		assertTrue(markers(root(rutas)).isEmpty());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(rutas.isFinishing());
	}

	@Test
	public void getPolylineTakesTheFirstRouteOrNone() {
		RutasMapa rutas = new RutasMapa();
		// With two routes, the first route's points are returned. An empty routes array, non-JSON
		// text and null each give None.
		assertEquals("abc", rutas.getPolyline(
				"{\"routes\":[{\"overview_polyline\":{\"points\":\"abc\"}},{\"overview_polyline\":{\"points\":\"x\"}}]}"));
		assertEquals("None", rutas.getPolyline("{\"routes\":[]}"));
		assertEquals("None", rutas.getPolyline("<html>"));
		assertEquals("None", rutas.getPolyline(null));
	}

	@Test
	public void decodePolylinesReadsGoogleEncodedPoints() {
		// Decoding must give exactly these four points, each compared to within 1e-9 degrees.
		List<LatLng> puntos = new RutasMapa().decodePolylines("_p~iF~ps|U_ulLnnqC_mqNvxq`@zynpIwgtlH");
		assertEquals(4, puntos.size());
		assertPoint(38.5, -120.2, puntos.get(0));
		assertPoint(40.7, -120.95, puntos.get(1));
		assertPoint(43.252, -126.453, puntos.get(2));
		assertPoint(-12.04318, -77.02824, puntos.get(3));
	}
}
