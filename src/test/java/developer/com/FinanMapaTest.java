/*
 * Robolectric test of the financing entities map: six branch markers, where the third marker's
 * info view offers both a quote and a route.
 */
package developer.com;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;

public class FinanMapaTest extends AppTestBase {

	@Test
	public void aBranchMarkerQuotesAndRoutes() {
		FinanMapaActivity mapa = start(FinanMapaActivity.class);
		List<View> marcas = markers(root(mapa));
		assertEquals(6, marcas.size());
		View vista = openMarker(marcas.get(2));
		assertEquals(1, texts(vista, "Banco de la Sabana Calle 72").size());
		assertEquals(1, texts(vista, "Teléfono: 6015550502").size());
		// Cotizar opens the quote form for this bank, and its product spinner lists that bank's
		// products.
		tap(vista, "Cotizar");
		Finan_DatosActivity datos = follow(mapa, Finan_DatosActivity.class);
		Spinner productos = (Spinner) datos.findViewById(R.id.productos);
		assertEquals("Hipotecario en UVR", productos.getItemAtPosition(1));
		// The same info view is tapped again, this time for the route, which ends at the branch's
		// latitude and longitude joined by %20.
		tap(vista, "Ruta");
		RutasMapa ruta = follow(mapa, RutasMapa.class);
		assertEquals("4.658%20-74.056", ruta.getIntent().getStringExtra("latlngFin"));
		assertEquals(2, markers(root(ruta)).size());
	}
}
