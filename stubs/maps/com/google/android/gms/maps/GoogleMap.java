/*
 * Stand-in for Google Play services maps: no map tiles. The map is a light scrolling list: a line
 * with the camera target and zoom, then one row per marker (its icon, id and position). Each
 * marker row has the Marker as tag and "marker" as content description, and clicking it calls the
 * OnMarkerClickListener with that Marker.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {
	public interface OnMarkerClickListener {
		/** Returning false lets the map do its default: centre the camera on the marker. */
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	final ScrollView view;
	private final LinearLayout rows;
	private final TextView cameraRow;
	private final UiSettings uiSettings = new UiSettings();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnMarkerClickListener onMarkerClickListener;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private int nextMarkerId;

	GoogleMap(Context context) {
		view = new ScrollView(context);
		view.setBackgroundColor(0xffe8efe0);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		view.addView(rows);
		cameraRow = new TextView(context);
		rows.addView(cameraRow);
		showCamera();
	}

	/** No location layer in this stand-in. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		showCamera();
	}

	/** No animation: the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** The camera moves at once; callback.onFinish() is posted to the main looper. */
	public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker("m" + nextMarkerId++, options.getPosition());
		TextView row = new TextView(view.getContext());
		row.setText(marker.getId() + "  " + marker.getPosition().latitude + ", "
				+ marker.getPosition().longitude);
		row.setPadding(8, 8, 8, 8);
		BitmapDescriptor icon = options.getIcon();
		if (icon != null && icon.getBitmap() != null) {
			row.setCompoundDrawablesWithIntrinsicBounds(
					new BitmapDrawable(row.getResources(), icon.getBitmap()), null, null, null);
		} else if (icon != null && icon.getResourceId() != 0) {
			row.setCompoundDrawablesWithIntrinsicBounds(icon.getResourceId(), 0, 0, 0);
		} else {
			row.setBackgroundColor(0xffff7060);
		}
		row.setTag(marker);
		row.setContentDescription("marker");
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
					moveCamera(new CameraUpdate(marker.getPosition(), Float.NaN));
				}
			}
		});
		rows.addView(row);
		return marker;
	}

	/** Only records the points; nothing is drawn. */
	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options);
	}

	private void showCamera() {
		cameraRow.setText("Map  " + target.latitude + ", " + target.longitude + "  zoom " + zoom);
	}
}
