/* Stand-in for Google Play services maps: builds camera changes. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}

	/** Centres on the bounds, at the zoom where the larger span fills 360 degrees / 2^zoom (2..21); padding is ignored. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
				bounds.northeast.longitude - bounds.southwest.longitude);
		double zoom = span > 0 ? Math.log(360 / span) / Math.log(2) : 21;
		return new CameraUpdate(bounds.getCenter(), (float) Math.max(2, Math.min(21, zoom)));
	}
}
