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
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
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

	/** Picks the positions one after another, each before what the one before asked for has come. */
	static void pickInTurn(Spinner spinner, int... positions) {
		for (int position : positions) {
			spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
		}
		idle();
	}

	/** Holds back the background part of the AsyncTasks started from now on; running the list lets them go. */
	static List<Runnable> holdLoads() {
		List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		return loads;
	}

	/** Turns the device's location off, so no fix can be had. */
	static void noLocation() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/** Runs the step while every request whose path matches is dropped, as a failing network does. */
	static void cutOff(String paths, Runnable step) throws IOException {
		final ServerSocket dead = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread dropper = new Thread(() -> {
			while (true) {
				try {
					dead.accept().close();
				} catch (IOException e) {
					return;
				}
			}
		});
		dropper.setDaemon(true);
		dropper.start();
		final ProxySelector backend = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return uri.getPath().matches(paths)
						? Collections.singletonList(new Proxy(Proxy.Type.HTTP, dead.getLocalSocketAddress()))
						: backend.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			step.run();
		} finally {
			ProxySelector.setDefault(backend);
			dead.close();
		}
	}

	/** The paths of the backend's images. */
	static final String IMAGES = "/(media|files)/.*";

	/**
	 * Scrolls to the last row, which asks for the next page, and checks that the rows that the list
	 * reads stay as they are until that page comes, as a list requires.
	 */
	static void scrollWhileLoading(ListView list) {
		int shown = list.getCount();
		list.setSelection(shown - 1);
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		org.junit.Assert.assertEquals("rows changed before their page came", shown, list.getAdapter().getCount());
		idle();
		org.junit.Assert.assertTrue("the next page came", list.getCount() > shown);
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
