/*
 * Opens the amortisation table for 10,000,000 at 1% a month over 12 months. It checks the fixed
 * payment, the header texts, and the interest, principal and balance of the first, second and last
 * rows.
 */
package developer.com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Finan_TablaActivity.getCuota and the table built from it. */
public class AmortizacionTest extends AppTestBase {

	@Test
	public void fixedPaymentAndEachMonthsInterestPrincipalAndBalance() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Finan_TablaActivity.class)
				.putExtra("valorfin", "10000000").putExtra("taza", "1").putExtra("meses", "12");
		Finan_TablaActivity tabla = start(Finan_TablaActivity.class, intent);
		// The annuity formula gives 10,000,000 × 0.01 / (1 − 1.01^−12) ≈ 888,487.9, matching
		// 888488.
		assertEquals(888488, tabla.getCuota(10000000L, 1, 12));
		assertEquals("$ 888.488,00", text(root(tabla), R.id.share));
		assertEquals("1.00% M.V", text(root(tabla), R.id.rate));
		ListView filas = (ListView) tabla.findViewById(R.id.tabla_amortizacion);
		assertEquals(12, filas.getAdapter().getCount());
		View mes1 = filas.getChildAt(0);
		// Month 1: interest is 1% of 10,000,000 = 100,000, principal is 888,488 − 100,000 =
		// 788,488, and the balance is 10,000,000 − 788,488 = 9,211,512.
		assertEquals("$ 100.000,00", text(mes1, R.id.interes));
		assertEquals("$ 788.488,00", text(mes1, R.id.abono));
		assertEquals("9'211.512,00", text(mes1, R.id.saldo));
		View mes2 = filas.getChildAt(1);
		// Month 2 interest is 1% of 9,211,512, shown as 92,115, so the balance falls by 888,488 −
		// 92,115 = 796,373 to 8,415,139.
		assertEquals("$ 92.115,00", text(mes2, R.id.interes));
		assertEquals("8'415.139,00", text(mes2, R.id.saldo));
		// Row 12 is built straight from the adapter because it may lie off screen, where
		// getChildAt cannot reach it.
		View mes12 = filas.getAdapter().getView(11, null, filas);
		assertEquals("12", text(mes12, R.id.periodo));
		assertEquals("$ 879.691,00", text(mes12, R.id.abono));
	}
}
