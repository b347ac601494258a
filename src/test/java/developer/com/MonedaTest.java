/*
 * Unit test of tools.moneda. Digits are grouped in threes from the right, and the separators
 * alternate dot, apostrophe, dot, apostrophe from the right: 1234567890 gives 1.234'567.890. Empty
 * input stays empty.
 */
package developer.com;

import static org.junit.Assert.assertEquals;

import developer.com.utils.tools;

import org.junit.Test;

public class MonedaTest {

	@Test
	public void groupsThousandsWithADotAndMillionsWithAnApostrophe() {
		assertEquals("", tools.moneda(""));
		assertEquals("999", tools.moneda("999"));
		assertEquals("1.000", tools.moneda("1000"));
		assertEquals("2'500.000", tools.moneda("2500000"));
		assertEquals("250'000.000", tools.moneda("250000000"));
		assertEquals("1.234'567.890", tools.moneda("1234567890"));
		assertEquals("1'000.000'000.000", tools.moneda("1000000000000"));
	}
}
