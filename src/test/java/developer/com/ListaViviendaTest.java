package developer.com;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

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
		assertEquals("Desde $ 250'000.000,00", price.getText().toString());
	}
}
