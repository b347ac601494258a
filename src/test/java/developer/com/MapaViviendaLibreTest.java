/*
 * Robolectric tests of the housing projects map. mapa starts it with a caso extra that selects
 * which projects show. The tests cover the marker dialog, reaching the map again from favourites
 * without caso, failed icons, a device without location, and a case read from its cache file.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapaViviendaLibreTest extends AppTestBase {

	private static MapaViviendaLibre mapa(String caso) {
		return start(MapaViviendaLibre.class,
				new Intent(RuntimeEnvironment.getApplication(), MapaViviendaLibre.class).putExtra("caso", caso));
	}

	@Test
	public void aMarkerShowsItsProjectAndVerProyectoOpensIt() {
		MapaViviendaLibre mapa = mapa("2");
		List<View> marcas = markers(root(mapa));
		// Case 2 shows five projects. Marker 1 is project 5, Bodegas La Estrella, shown with its
		// starting price.
		assertEquals(5, marcas.size());
		View dialogo = openMarker(marcas.get(1));
		assertEquals(1, texts(dialogo, "Bodegas La Estrella").size());
		assertEquals(1, texts(dialogo, "Desde $ 18'000.000,00").size());
		tap(dialogo, "Ver proyecto");
		assertEquals("5", follow(mapa, ViviendaVermas.class).getIntent().getStringExtra("proyecto"));
	}

	@Test
	public void theFooterOpensTheOtherScreensWhoseMapShowsEveryProject() {
		MapaViviendaLibre mapa = mapa("1");
		tap(root(mapa), "Lista");
		follow(mapa, ListaVivienda.class);
		tap(root(mapa), "Buscar");
		follow(mapa, BuscarViviendaLibre.class);
		tap(root(mapa), "Favoritos");
		FavoritosViviendaLibre favoritos = follow(mapa, FavoritosViviendaLibre.class);
		tap(root(favoritos), "Mapa");
		MapaViviendaLibre todos = follow(favoritos, MapaViviendaLibre.class);
		// The map reached from favourites carries no caso, and then all fifteen projects appear.
		assertNull(todos.getIntent().getStringExtra("caso"));
		assertEquals(15, markers(root(todos)).size());
	}

	@Test
	public void projectsWhoseIconsFailToComeStillShow() throws Exception {
		cutOff(IMAGES, () -> assertEquals(5, markers(root(mapa("2"))).size()));
	}

	@Test
	public void withoutAFixTheCameraDoesNotCloseInOnNowhere() {
		noLocation();
		MapaViviendaLibre mapa = mapa("2");
		assertEquals(5, markers(root(mapa)).size());
		// With no location, no zoom 14 camera text may appear, so the camera does not close in on
		// a missing position.
		assertTrue(texts(root(mapa), "zoom 14").isEmpty());
	}

	@Test
	public void aCaseAlreadyLoadedIsReadFromItsCacheFile() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A one-project array written here before the screen starts must make case 2 show just
		// that project, instead of the five it shows otherwise.
		File cache = new File(app.getDir("vivienda", Context.MODE_PRIVATE), "viviendaAlquilerJson.txt");
		try (FileOutputStream out = new FileOutputStream(cache)) {
			out.write("[[7,\"Locales Plaza Mayor\",\"d\",\"a\",3.4,-76.5,\"95000000\",\"i.png\",\"l.png\"]]".getBytes());
		}
		assertEquals(1, markers(root(mapa("2"))).size());
	}
}
