/* Stand-in for Google Play services maps: creates marker images. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}

	/** Throws NullPointerException for a null bitmap, as the real library does. */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		if (image == null) {
			throw new NullPointerException("image must not be null");
		}
		return new BitmapDescriptor(image, 0);
	}

	/** The map's own pin. */
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(null, 0);
	}
}
