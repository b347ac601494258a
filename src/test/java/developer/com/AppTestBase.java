package developer.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.StubBackend;

import com.google.android.gms.maps.model.Marker;

/**
 * Runs the app against the stand-in backend, with a device location in Bogotá, and gives the
 * steps a user takes: start a screen, wait for its loads, find and tap a text.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final double LAT = 4.65, LNG = -74.06;

	@BeforeClass
	public static void startBackend() {
		StubBackend.start();
	}

	@Before
	public void setUpDevice() {
		// AsyncTasks run their background part at once; their results wait for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens the screen that the activity started last, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return start(screen, assertNext(from, screen));
	}

	/** The intent of the screen that the activity started last, which must be of that class. */
	static Intent assertNext(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void select(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		idle();
	}

	/** Scrolls to the last row until no more pages come. */
	static void scrollToEnd(ListView list) {
		for (int i = 0; i < 5; i++) {
			list.setSelection(list.getCount() - 1);
			idle();
		}
	}

	/** Drags a finger half the list's width to the left over the row. */
	static void swipeLeft(ListView list, int row) {
		View view = list.getChildAt(row);
		float x = list.getWidth() * 0.8f, y = view.getTop() + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - list.getWidth() / 4f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - list.getWidth() / 2f, y, 0));
		idle();
	}

	static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The shown views, in tree order, whose text contains the given text. */
	static List<TextView> texts(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			found.add((TextView) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
			}
		}
		return found;
	}

	/** Taps the first view showing the text, or the clickable parent around it. */
	static void tap(View root, String text) {
		List<TextView> found = texts(root, text);
		org.junit.Assert.assertFalse("no view shows " + text, found.isEmpty());
		View view = found.get(0);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	/** The map's marker views, in the order the markers were added. */
	static List<View> markers(View root) {
		List<View> found = new ArrayList<View>();
		if (root.getTag() instanceof Marker) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(markers(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	/** Taps the marker view and gives the view of the dialog it opens. */
	static View openMarker(View marker) {
		marker.performClick();
		idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
