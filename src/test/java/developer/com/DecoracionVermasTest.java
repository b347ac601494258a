/*
 * Robolectric tests of the branch detail screen, which vermas starts with the branch id in the
 * decoracion extra. The first test walks through the logo, call, mail and route actions and reads
 * the intents they start. The second test holds the data loads, so the route is asked for before
 * the branch's data has arrived. The third test checks that the favourite switch is kept per
 * branch across newly started screens.
 */
package developer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Switch;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DecoracionVermasTest extends AppTestBase {

	private static DecoracionVermas vermas(String sede) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecoracionVermas.class);
		intent.putExtra("decoracion", sede);
		return start(DecoracionVermas.class, intent);
	}

	@Test
	public void showsTheBranchAndItsPhotosAndLeadsToRouteWebCallAndMail() {
		DecoracionVermas vermas = vermas("33");
		assertEquals(1, texts(root(vermas), "Muebles La Casona Granada").size());
		assertEquals(1, texts(root(vermas), "Cali").size());
		// Two pager pages, one for each photo of branch 33.
		assertEquals(2, ((ViewPager) vermas.findViewById(R.id.view_pager)).getAdapter().getCount());

		vermas.findViewById(R.id.logo).performClick();
		// Each getNextStartedActivity call takes the next recorded intent, so these checks must
		// follow the order of the clicks.
		assertEquals("http://www.muebleslacasona.example", shadowOf(vermas).getNextStartedActivity().getDataString());
		shadowOf(vermas).clickMenuItem(R.id.llamar);
		assertEquals("tel:6015550303", shadowOf(vermas).getNextStartedActivity().getDataString());
		shadowOf(vermas).clickMenuItem(R.id.mail);
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does. The
		// address is the scheme-specific part of its mailto data.
		Intent correo = shadowOf(vermas).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contacto@lacasona.example", correo.getData().getSchemeSpecificPart());

		tap(root(vermas), "Cómo llegar");
		RutasMapa ruta = follow(vermas, RutasMapa.class);
		// The route end is the latitude and longitude joined by an encoded space, %20.
		assertEquals("3.456%20-76.532", ruta.getIntent().getStringExtra("latlngFin"));
		assertEquals(2, markers(root(ruta)).size());
	}

	@Test
	public void aRouteAskedBeforeTheBranchHasComeDoesNotLeadToTheOneSeenBefore() {
		vermas("33");
		// The held loads are never run, so the screen for branch 11 never receives its data.
		List<Runnable> loads = holdLoads();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecoracionVermas.class).putExtra("decoracion", "11");
		DecoracionVermas otra = Robolectric.buildActivity(DecoracionVermas.class, intent).setup().get();
		tap(root(otra), "Cómo llegar");
		// latlngFin must be null, so that the coordinates of branch 33, loaded by the first
		// screen, do not leak into the route for branch 11.
		assertNull(assertNext(otra, RutasMapa.class).getStringExtra("latlngFin"));
	}

	@Test
	public void theSwitchKeepsTheBranchAsFavouriteUntilSwitchedOff() {
		// The favourite is switched on in one screen, and a newly started screen for branch 11
		// must read it back as checked while branch 12 stays off.
		vermas("11").findViewById(R.id.switch1).performClick();
		Switch favorito = (Switch) vermas("11").findViewById(R.id.switch1);
		assertTrue(favorito.isChecked());
		assertFalse(((Switch) vermas("12").findViewById(R.id.switch1)).isChecked());
		// Switching it off on the earlier screen must also be stored, as the next new screen
		// shows.
		favorito.performClick();
		assertFalse(((Switch) vermas("11").findViewById(R.id.switch1)).isChecked());
	}
}
