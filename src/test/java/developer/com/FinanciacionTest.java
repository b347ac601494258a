/*
 * Robolectric tests of the financing flow. The entity list opens the quote form, and the quote
 * form computes a monthly payment and an amortization table. datos starts the form with an idFinan
 * extra. type enters the price key by key, so the field's formatting reacts as it would to typing.
 */
package developer.com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FinanciacionTest extends AppTestBase {

	@Test
	public void anEntityOpensItsProducts() {
		FinanciacionActivity lista = start(FinanciacionActivity.class);
		ListView entidades = (ListView) lista.findViewById(R.id.entidades);
		assertEquals(4, entidades.getAdapter().getCount());
		assertEquals("Banco de la Sabana", text(entidades.getChildAt(1), R.id.entidad));
		entidades.performItemClick(entidades.getChildAt(1), 1, 1);
		Finan_DatosActivity datos = follow(lista, Finan_DatosActivity.class);
		assertEquals("Banco de la Sabana", datos.getIntent().getStringExtra("banco"));
		Spinner productos = (Spinner) datos.findViewById(R.id.productos);
		assertEquals(2, productos.getCount());
		assertEquals("Hipotecario tasa fija", productos.getItemAtPosition(0));
	}

	@Test
	public void aQuoteShowsThePaymentAndTheTable() {
		Finan_DatosActivity datos = start(Finan_DatosActivity.class, datos("1"));
		EditText precio = (EditText) datos.findViewById(R.id.valor);
		type(precio, "150000000");
		// The field regroups digits as they arrive, in the same style MonedaTest checks, so
		// 150000000 shows as 150'000.000.
		assertEquals("150'000.000", precio.getText().toString());
		((Spinner) datos.findViewById(R.id.porcentaje)).setSelection(6);
		((Spinner) datos.findViewById(R.id.years)).setSelection(14);
		tap(root(datos), "Ver tabla");
		Finan_TablaActivity tabla = follow(datos, Finan_TablaActivity.class);
		View root = root(tabla);
		assertEquals("$ 105'000.000,00", text(root, R.id.valor));
		assertEquals("180", text(root, R.id.months));
		// This is the level payment for 105'000.000 at 1.05% a month over 180 months: 105'000.000
		// × 0.0105 × 1.0105^180 / (1.0105^180 − 1) is about 1'301.000.
		assertEquals("$ 1'300.989,00", text(root, R.id.share));
		assertEquals("1.05% M.V", text(root, R.id.rate));
		ListView filas = (ListView) tabla.findViewById(R.id.tabla_amortizacion);
		// One table row for each of the 180 months.
		assertEquals(180, filas.getAdapter().getCount());
	}

	@Test
	public void noPriceOrNoProductIsToldInAToast() {
		Finan_DatosActivity datos = start(Finan_DatosActivity.class, datos("1"));
		tap(root(datos), "Ver tabla");
		// With no price typed, a toast refuses the quote. With idFinan 99 and a price typed, the
		// toast asks for a product instead.
		assertEquals("No ingreso ningún valor", ShadowToast.getTextOfLatestToast());
		datos = start(Finan_DatosActivity.class, datos("99"));
		type((EditText) datos.findViewById(R.id.valor), "5000");
		tap(root(datos), "Ver tabla");
		assertEquals("Seleccione un producto", ShadowToast.getTextOfLatestToast());
	}

	private static Intent datos(String idFinan) {
		return new Intent(RuntimeEnvironment.getApplication(), Finan_DatosActivity.class).putExtra("idFinan", idFinan);
	}

	private static void type(EditText field, String digits) {
		for (char c : digits.toCharArray()) {
			// Each digit character becomes KEYCODE_0 plus the digit, so only 0–9 give valid codes.
			int code = KeyEvent.KEYCODE_0 + (c - '0');
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			// Sending both down and up gives the field a full key press for every digit.
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}
}
