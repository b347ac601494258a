/*
 * Draws a route between two points passed in the intent, using the Google Directions web service.
 * onCreate centres on the "lati"/"longi" extras, builds the request from "latlngIni" and
 * "latlngFin", and starts RutasMapasAsync. Its onPostExecute takes the first route's overview
 * polyline, decodes it into lstLatLng, and graficarRuta draws the line, the start and end markers
 * and fits the camera to both ends. With no polyline, a dialog closes the screen. The end point is
 * kept for the Street View item, and the "tres" extra picks which menu is inflated.
 */
package developer.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import developer.com.utils.ajax;

import java.util.ArrayList;

import org.json.JSONObject;

public class RutasMapa extends ActionBarActivity {
	private GoogleMap mMap;
	/**
	 * decodePolylines appends to this list and returns it, so graficarRuta draws from the same
	 * list.
	 */
	public final ArrayList<LatLng> lstLatLng = new ArrayList<LatLng>();
	public final String urlRuta = "http://maps.googleapis.com/maps/api/directions/json?";
	/**
	 * Holds both route ends so the camera can be fitted to them.
	 */
	LatLngBounds.Builder builder = new LatLngBounds.Builder();
	CameraUpdate cu;
	/**
	 * Route end point, 0 until graficarRuta runs; the Street View item sends these values.
	 */
	double latitude, longitude;
	/**
	 * When present, the menu with the R.id.tres item is inflated and the value is passed on to
	 * Recorrido.
	 */
	private String tres;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_rutas_mapa);

		mMap = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.map_rutas)).getMap();
		mMap.setMyLocationEnabled(true);
		// Both extras must be present and parse as doubles, or parseDouble throws here.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double
				.parseDouble(getIntent().getStringExtra("lati")), Double
				.parseDouble(getIntent().getStringExtra("longi"))), 10));
		// The origin and destination extras are put into the query as given, without encoding.
		String urlFinal = urlRuta + "origin="
				+ getIntent().getStringExtra("latlngIni") + "&destination="
				+ getIntent().getStringExtra("latlngFin");
		tres = getIntent().getStringExtra("tres");
		Log.d("derecha", urlFinal);

		new RutasMapasAsync().execute(urlFinal);

	}

	/**
	 * Needs at least one point; with exactly one, both markers sit on the same spot.
	 */
	public void graficarRuta(ArrayList<LatLng> lstLatLng) {
		PolylineOptions polylines = new PolylineOptions(); // Creamos el
															// objeto para
															// el Polyline
		polylines.color(Color.BLUE); // Color
		for (LatLng latLng : lstLatLng) {
			// agregar
			polylines.add(latLng);
		}
		MarkerOptions markerA = new MarkerOptions();

		markerA.position(lstLatLng.get(0));
		markerA.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_inicio));

		MarkerOptions markerB = new MarkerOptions();
		markerB.position(lstLatLng.get(lstLatLng.size() - 1));
		markerB.icon(BitmapDescriptorFactory.fromResource(R.drawable.fin));
		latitude =lstLatLng.get(lstLatLng.size() - 1).latitude;
		longitude = lstLatLng.get(lstLatLng.size() - 1).longitude;
		// The jump to the start is replaced by the bounds animation at the end of this method.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lstLatLng.get(0), 10));
		mMap.addMarker(markerA);
		mMap.addPolyline(polylines);
		mMap.addMarker(markerB);
		// / Creamos el limite de la camara con los dos extremos
		builder.include(markerA.getPosition());
		builder.include(markerB.getPosition());
		LatLngBounds bounds = builder.build();
		int padding = 90;// Margen de 90 pixeles entre los marcadores y el
							// limite del mapa para que se puedan ver todos los
							// marcadores.
		cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
		mMap.animateCamera(cu);
	}

	public String getPolyline(String content) {
		// "None" is returned for any parsing failure and is what onPostExecute checks for.
		String polyline = "None";
		try {

			JSONObject jObject = new JSONObject(content);
			// Only the first route in the response is drawn.
			JSONObject routes = jObject.getJSONArray("routes").getJSONObject(0);
			JSONObject overviewPolylines = routes
					.getJSONObject("overview_polyline");
			polyline = overviewPolylines.getString("points");
		} catch (Exception e) {
		}
		return polyline;

	}

	// Decodifica la polilinea codificada de Google en puntos lat/long de la ruta
	public ArrayList<LatLng> decodePolylines(String encodedPoints) {

		// lat and lng hold running totals in units of 1e-5 degrees; each encoded pair is a delta
		// added to them.
		int index = 0;
		int lat = 0, lng = 0;
		while (index < encodedPoints.length()) {
			int b = 0, shift = 0, result = 0;
			do {
				// Each char minus 63 gives 5 data bits plus a continuation bit 0x20; for "A" (65)
				// b is 2, the loop stops, and result is 2.
				b = encodedPoints.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// Low bit set means negative: result 2 gives +1 and result 3 gives ~1, which is -2.
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encodedPoints.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			// Divides by 1e5, so a total of 1 becomes 0.00001 degrees.
			lstLatLng.add(new LatLng((lat / 1E5), (lng / 1E5)));

		}
		return lstLatLng;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (tres != null) {
			// Two menus, one with the R.id.tres item and one without it.
			getMenuInflater().inflate(R.menu.street_view, menu);
		} else {
			getMenuInflater().inflate(R.menu.street_view_solo, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.streetView) {
			Intent intent = new Intent(this, Street_view.class);
			// Sent as strings, taken from the route's last point.
			intent.putExtra("latitud", String.valueOf(latitude));
			intent.putExtra("longitud", String.valueOf(longitude));
			startActivity(intent);
		} else if (id == R.id.tres) {
			Intent intent = new Intent(this, Recorrido.class);
			intent.putExtra("tres", tres);
			startActivity(intent);

		} else {
			// use end super method
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	//Se obtiene la ruta del usuario
	private class RutasMapasAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			ajax ajaxRequest = new ajax();
			String rutaUsuario = ajaxRequest.getUrlContent(params[0]);

			return rutaUsuario;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or error response still leads to "None", since getPolyline catches every
			// failure.
			String polyline = getPolyline(result);

			if (polyline.equals("None")) {
				// Si la ruta esta vacia se envía un alert
				new AlertDialog.Builder(RutasMapa.this)
						.setTitle("Informaci\u00f3n")
						.setMessage("\u00a1No encontramos rutas disponibles!")
						.setPositiveButton("Atr\u00e1s",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The only choice in the non-cancelable dialog closes the
										// screen.
										finish();
									}

								}).setIcon(R.drawable.logoalerta)
						.setCancelable(false).show();
			} else {
				// The decoded points are drawn only when a polyline was found.
				graficarRuta(decodePolylines(polyline));

			}

		}
	}
}
