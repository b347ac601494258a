/*
 * Opens the ViviendaVermas screen for a project id and checks what it shows and what it starts:
 * name and price, photo pages with a page indicator, the favourite switch, the call, mail and site
 * intents, and the financing dialogs that lead to Finan_DatosActivity. Each test opens its own
 * screen through open(). Robolectric shadows replay menu clicks and list-dialog item clicks, and
 * keep a queue of started activities that getNextStartedActivity takes one at a time, in start
 * order.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ViviendaVermasTest extends AppTestBase {

	/**
	 * The project id goes as a String extra named "proyecto".
	 */
	static ViviendaVermas open(String proyecto) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViviendaVermas.class);
		intent.putExtra("proyecto", proyecto);
		return start(ViviendaVermas.class, intent);
	}

	/** The style of each circle the indicator draws, in order. */
	private static List<Paint.Style> circles(View indicator) {
		final List<Paint.Style> styles = new ArrayList<Paint.Style>();
		// This Canvas overrides only drawCircle, which records the Paint style instead of drawing,
		// so the list holds one entry per circle in drawing order.
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				styles.add(paint.getStyle());
			}
		});
		return styles;
	}

	@Test
	public void showsTheProjectAndItsPhotosWithTheIndicatorFollowingThePager() {
		ViviendaVermas vermas = open("3");
		assertEquals("Casas del Parque", ((TextView) vermas.findViewById(R.id.nombre)).getText().toString());
		assertEquals("Desde $ 520'000.000,00", ((TextView) vermas.findViewById(R.id.precio)).getText().toString());
		ViewPager pager = (ViewPager) vermas.findViewById(R.id.view_pager);
		// Project 3 has three photos, one pager page each.
		assertEquals(3, pager.getAdapter().getCount());
		View indicator = vermas.findViewById(R.id.indicator);
		// A filled circle marks the current page: page 0 at first, then page 2 after
		// setCurrentItem(2), when circle 0 turns to an outline.
		assertEquals(Paint.Style.FILL, circles(indicator).get(0));
		pager.setCurrentItem(2);
		List<Paint.Style> styles = circles(indicator);
		assertEquals(Paint.Style.STROKE, styles.get(0));
		assertEquals(Paint.Style.FILL, styles.get(2));
	}

	@Test
	public void aProjectWhoseTourIsNullStillShows() {
		// Only the name is checked; the point is that the screen opens and fills in for this
		// project at all.
		assertEquals("Edificio Oficentro 93", text(root(open("4")), R.id.nombre));
	}

	@Test
	public void theSwitchSavesTheFavouriteAndRemovesIt() {
		ViviendaVermas vermas = open("3");
		vermas.findViewById(R.id.proyecto).performClick();
		FavoritosViviendaLibre favoritos = start(FavoritosViviendaLibre.class);
		assertEquals(1, texts(root(favoritos), "Casas del Parque").size());
		// A newly opened screen for the same project starts with the switch checked, so the saved
		// favourite is read back. Clicking it again must drop the row from the favourites list.
		Switch again = (Switch) open("3").findViewById(R.id.proyecto);
		assertTrue(again.isChecked());
		again.performClick();
		favoritos = start(FavoritosViviendaLibre.class);
		assertTrue(texts(root(favoritos), "Casas del Parque").isEmpty());
	}

	@Test
	public void menuCallsAndMailsTheBuilderAndTheLogoOpensItsSite() {
		ViviendaVermas vermas = open("3");
		shadowOf(vermas).clickMenuItem(R.id.llamar);
		Intent call = shadowOf(vermas).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The builder's phone number goes straight into an ACTION_CALL tel: URI.
		assertEquals("tel:6045550103", call.getDataString());
		shadowOf(vermas).clickMenuItem(R.id.mail);
		// The started intent carries the mail intent under EXTRA_INTENT; the scheme-specific part
		// of that intent's data URI is the bare address.
		Intent mail = shadowOf(vermas).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@habitarconstructores.example", mail.getData().getSchemeSpecificPart());
		vermas.findViewById(R.id.logoCons).performClick();
		assertEquals("http://www.habitarconstructores.example",
				shadowOf(vermas).getNextStartedActivity().getDataString());
	}

	@Test
	public void financingPicksACountryAndABankAndPassesThePrice() {
		ViviendaVermas vermas = open("3");
		tap(root(vermas), "Financiación");
		// The country list comes first; picking a country opens a second dialog with that
		// country's banks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Colombia
		// idle() runs queued work, so the bank dialog is up before it is fetched as the latest
		// dialog.
		idle();
		AlertDialog bancos = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, bancos.getListView().getAdapter().getCount());
		assertEquals("Banco de la Sabana", bancos.getListView().getAdapter().getItem(1));
		shadowOf(bancos).clickOnItem(1);
		Finan_DatosActivity datos = follow(vermas, Finan_DatosActivity.class);
		assertEquals("2", datos.getIntent().getStringExtra("idFinan"));
		// The value field gets the header's price, "Desde $ 520'000.000,00", without the prefix
		// and the decimals.
		assertEquals("520'000.000", ((EditText) datos.findViewById(R.id.valor)).getText().toString());
	}

	@Test
	public void aCountryWithoutBanksSaysSoAndOpensNothing() {
		ViviendaVermas vermas = open("3");
		tap(root(vermas), "Financiación");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // Costa Rica
		idle();
		AlertDialog bancos = ShadowAlertDialog.getLatestAlertDialog();
		// With no banks, the dialog shows one placeholder row, and clicking it must start no
		// activity.
		assertEquals("No se encontraron bancos", bancos.getListView().getAdapter().getItem(0));
		shadowOf(bancos).clickOnItem(0);
		assertNull(shadowOf(vermas).getNextStartedActivity());
	}
}
