/*
 * Tracks the device position for callers that read latitude and longitude after construction. The
 * constructor tries the GPS provider and then the network provider. It registers itself for
 * updates on each enabled provider it visits, and takes the coordinates from the first last-known
 * fix it finds. onLocationChanged then keeps them current until stopUsingGPS unregisters the
 * listener. A missing location permission leaves canGetLocation false.
 */
package developer.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's location, from the GPS or the network provider.
 */
public class GPSTracker implements LocationListener {
	private final Context mContext;
	private LocationManager locationManager;
	private boolean canGetLocation = false;
	public double latitude;
	public double longitude;

	public GPSTracker(Context context) {
		mContext = context;
		try {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (!locationManager.isProviderEnabled(provider)) {
					continue;
				}
				// Set as soon as a provider is enabled, even if it has no last-known fix, so true
				// does not prove that the coordinates hold a real position; without any fix they
				// stay 0.0.
				canGetLocation = true;
				// Asks for updates at most every 60000 ms or after 10 metres of movement; this
				// object stays registered as listener until stopUsingGPS removes it.
				locationManager.requestLocationUpdates(provider, 60000, 10, this);
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Breaking here lets a GPS fix win over a network one; if GPS is enabled but
					// has no fix, the loop goes on and also registers on the network provider.
					break;
				}
			}
		} catch (SecurityException e) {
			// The exception can come after the flag was set, so it is reset; since coordinates are
			// written only just before the break, they stay 0.0.
			canGetLocation = false;
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * mContext must be able to host a dialog; the positive button opens the system location
	 * settings, and the negative one only closes the dialog.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle("Ubicación");
		alert.setMessage("La ubicación no está activada. ¿Desea ir a la configuración?");
		alert.setPositiveButton("Configuración", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alert.setNegativeButton("Cancelar", null);
		alert.show();
	}

	/**
	 * Each update from any registered provider overwrites both fields, so readers get the newest
	 * fix from whichever provider reported last.
	 */
	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
