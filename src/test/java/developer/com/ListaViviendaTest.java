/*
 * Robolectric tests of the housing projects list and its search results screen. ordenar taps
 * Ordenar and picks an option by position in the sort dialog. buscar types text into the search
 * dialog and follows to BuscarPorListaVivienda. nombre reads a row's project name from the
 * adapter. The tests cover the alphabetical first page, paging to the end, sorting by nearness or
 * name, searches that match some or nothing, and rows that must not change while a page is
 * loading.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import developer.com.models.Vivienda;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ListaViviendaTest extends AppTestBase {

	@Test
	public void firstPageListsProjectsAlphabeticallyWithTheirPrices() {
		ListaVivienda lista = start(ListaVivienda.class);
		ListView list = (ListView) lista.findViewById(R.id.listVivienda);
		TextView first = (TextView) list.getChildAt(0).findViewById(R.id.nombreProyecto);
		TextView second = (TextView) list.getChildAt(1).findViewById(R.id.nombreProyecto);
		TextView price = (TextView) list.getChildAt(0).findViewById(R.id.nombrePrecio);
		assertEquals("Altos del Bosque", first.getText().toString());
		assertEquals("Balcones de Chapinero", second.getText().toString());
		// A price is shown as Desde plus the moneda grouping, with two decimals after a comma.
		assertEquals("Desde $ 250'000.000,00", price.getText().toString());
	}

	@Test
	public void scrollingLoadsEveryPageUntilTheLast() {
		ListView list = (ListView) start(ListaVivienda.class).findViewById(R.id.listVivienda);
		scrollToEnd(list);
		// Fifteen projects in all after every page has loaded. Row 14 must be the alphabetically
		// last name.
		assertEquals(15, list.getCount());
		assertEquals("Villas Cumbres", nombre(list, 14));
	}

	@Test
	public void ordenarSortsByNearnessOrByNameAndARowOpensItsProject() {
		ListaVivienda lista = start(ListaVivienda.class);
		ListView list = (ListView) lista.findViewById(R.id.listVivienda);
		// Option 0 sorts by nearness, putting Balcones de Chapinero first.
		ordenar(lista, 0);
		assertEquals("Balcones de Chapinero", nombre(list, 0));
		assertEquals("Edificio Oficentro 93", nombre(list, 1));
		// Choosing nearness again while it is already active only shows a toast.
		ordenar(lista, 0);
		assertEquals("Ya está buscando por cercanía", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).performClick();
		// Row 0 in nearness order is project 2.
		assertEquals("2", follow(lista, ViviendaVermas.class).getIntent().getStringExtra("proyecto"));
		ordenar(lista, 1);
		assertEquals("Altos del Bosque", nombre(list, 0));
	}

	@Test
	public void buscarListsTheMatchingProjectsPageByPage() {
		ListView list = (ListView) buscar("de").findViewById(R.id.listVivienda);
		scrollToEnd(list);
		// Eight projects match de, and scrolling to the end must pull in every page of the search.
		assertEquals(8, list.getCount());
		assertEquals("Residencial Coyoacán", nombre(list, 7));
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() {
		buscar("zzz");
		assertEquals("¡No encontramos resultados que concuerden con su búsqueda, ¡vuelva a intentarlo!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	@Config(qualifiers = "h360dp")
	public void theRowsChangeOnlyWhenTheirPageComes() {
		// Both the full list and a search result list must change rows only when their page
		// arrives.
		scrollWhileLoading((ListView) start(ListaVivienda.class).findViewById(R.id.listVivienda));
		scrollWhileLoading((ListView) buscar("a").findViewById(R.id.listVivienda));
	}

	@Test
	public void aSearchLooksForTheWholeTextEvenPastAnAmpersand() {
		// No name holds "Casas & Parque"; the text cut at "&" would find Casas del Parque.
		buscar("Casas & Parque");
		assertEquals("¡No encontramos resultados que concuerden con su búsqueda, ¡vuelva a intentarlo!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static BuscarPorListaVivienda buscar(String texto) {
		ListaVivienda lista = start(ListaVivienda.class);
		tap(root(lista), "Buscar");
		// The dialog is fetched right after the tap, while the search dialog is still the latest
		// alert.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialogo.findViewById(R.id.editInp)).setText(texto);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Queued work must run after the OK click before the results screen can be followed.
		idle();
		return follow(lista, BuscarPorListaVivienda.class);
	}

	private static void ordenar(ListaVivienda lista, int opcion) {
		tap(root(lista), "Ordenar");
		// The option is picked by its position in the dialog's list, and the re-sort must complete
		// before the caller reads the rows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcion);
		idle();
	}

	private static String nombre(ListView list, int fila) {
		// Reads the adapter item rather than the row view, so rows scrolled off the screen can
		// still be checked.
		return ((Vivienda) list.getItemAtPosition(fila)).getNombre();
	}
}
