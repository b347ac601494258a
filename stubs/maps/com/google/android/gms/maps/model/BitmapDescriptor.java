/* Stand-in for Google Play services maps: a marker image, either a bitmap or a drawable resource. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The bitmap, or null when built from a resource or for the default pin. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The drawable resource id, or 0 when built from a bitmap. */
	public int getResourceId() {
		return resourceId;
	}
}
