/* Stand-in for Google Play services maps: a marker on the map, created by GoogleMap.addMarker. */
package com.google.android.gms.maps.model;

public final class Marker {
	private final String id;
	private final LatLng position;

	public Marker(String id, LatLng position) {
		this.id = id;
		this.position = position;
	}

	/** Unique within its map: "m0", "m1", ... */
	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	/** This stand-in draws no info windows, so there is nothing to hide. */
	public void hideInfoWindow() {
	}
}
