/* Stand-in for Google Play services maps: a Street View panorama; it shows only the position as text. */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public final class StreetViewPanorama {
	final TextView view;

	StreetViewPanorama(Context context) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(0xffd8e0e8);
		view.setText("Street View");
	}

	public void setPosition(LatLng position) {
		view.setText("Street View\n" + position.latitude + ", " + position.longitude);
	}
}
