/* Stand-in for Google Play services maps: map controls; this stand-in draws none. */
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
