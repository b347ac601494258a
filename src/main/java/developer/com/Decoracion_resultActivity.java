/*
 * Shows on a map the decoration locations returned by a search URL passed in the "urlDeco" extra.
 * onCreate sets up the image loader, progress dialog and map and centres the camera on the device
 * when a location is available. It then either shows a no-results alert for a fixed set of "id"
 * values or starts decoracionesAsync. The task downloads a JSON array of entries, each with shared
 * details, an icon and a "sedes" list of locations, and flattens them into one list. onPostExecute
 * adds a marker for each location, records marker id to location in tableDeco and fits the camera;
 * tapping a marker uses that table to open an info dialog that can launch DecoracionVermas.
 */
package developer.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import developer.com.utils.ajax;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Decoracion_resultActivity extends ActionBarActivity{

	/**
	 * Kept so onDestroy can cancel the running search.
	 */
	private decoracionesAsync decoAsync;
	/**
	 * Maps marker ids to this screen's locations.
	 */
	private Hashtable<String, sedes> tableDeco = new Hashtable<String, sedes>();
	private static final String serverMedia = "http://cms.catalogo.example/media/";
	private GoogleMap mMap;
	ProgressDialog progressDialog;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Collects the position of each marker added in onPostExecute, so the camera can fit all of
	 * them.
	 */
	LatLngBounds.Builder builder = new LatLngBounds.Builder();
	/**
	 * Holds the last camera update built in onPostExecute.
	 */
	CameraUpdate cu;
	GPSTracker gps;
	double latitude;
	double longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_decoracion_result);
		
		if(imageLoader.isInited()){imageLoader.destroy();}
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// These options cache on disk but not in memory. They are used for the marker icons and
		// for the dialog logo.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		
		if (progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Cargando, por favor espere...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
		mMap = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.map_decoracion)).getMap();
		mMap.setMyLocationEnabled(true);
		
		gps = new GPSTracker(Decoracion_resultActivity.this);
		// On success the camera jumps to zoom 10 around the device. The tracker is stopped in both
		// branches because only this one reading is used.
		if(gps.canGetLocation()){
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 10));
            gps.stopUsingGPS();
		}else{
			gps.showSettingsAlert();
			gps.stopUsingGPS();
		}
		
		// Para estas categorías no hay resultados: se avisa y se vuelve a la búsqueda
		String idPais = getIntent().getStringExtra("id");
		// For these fifteen ids no download starts. The dialog is closed and only the alert is
		// shown.
		if(idPais.equals("14")||
		   idPais.equals("15")||
		   idPais.equals("4")||
		   idPais.equals("16")||
		   idPais.equals("6")||
		   idPais.equals("7")||
		   idPais.equals("5")||
		   idPais.equals("8")||
		   idPais.equals("9")||
		   idPais.equals("10")||
		   idPais.equals("18")||
		   idPais.equals("19")||
		   idPais.equals("12")||
		   idPais.equals("11")||
		   idPais.equals("20")){
			progressDialog.dismiss();
			progressDialog = null;
			// The alert cannot be cancelled, so its button is the only way out, and it finishes
			// this screen.
			new AlertDialog.Builder(Decoracion_resultActivity.this)
			.setTitle("Información")
			.setMessage("¡No encontramos resultados que concuerden con su búsqueda, vuelva a intentarlo!")
			.setPositiveButton("Volver a buscar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})		
			.setIcon(R.drawable.logoalerta)
			.setCancelable(false)
			.show();
		}else{
			decoAsync = new decoracionesAsync();
			decoAsync.execute(getIntent().getStringExtra("urlDeco"));
		}

		// Propiedades del mapa
		mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only onPostExecute adds markers, and it stores each new one in tableDeco, so
				// every tapped marker has an entry.
				final sedes dec = tableDeco.get(marker.getId());
				// This local Dialog named builder shadows the LatLngBounds field inside the
				// listener.
				final Dialog builder = new Dialog(Decoracion_resultActivity.this);
				builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflator = LayoutInflater
						.from(Decoracion_resultActivity.this);
				View vistaInfo = inflator.inflate(
						R.layout.info_decoracion, null);
				ImageView logo =(ImageView) vistaInfo.findViewById(R.id.logo);
				imageLoader.displayImage(serverMedia+dec.getDecoraciones().getLogo(), logo,options);
				TextView nombre = (TextView) vistaInfo.findViewById(R.id.nombre);
				nombre.setText(dec.getNombre());
				TextView direccion = (TextView) vistaInfo.findViewById(R.id.direccion);
				direccion.setText(dec.getDireccion());
				TextView sitio_web = (TextView) vistaInfo.findViewById(R.id.sitio_web);
				sitio_web.setText(dec.getDecoraciones().getSitio_web());
				TextView detalles = (TextView) vistaInfo.findViewById(R.id.detalles);
				detalles.setText(dec.getDecoraciones().getDetalles());
				TextView horario = (TextView) vistaInfo.findViewById(R.id.horario);
				horario.setText(dec.getDecoraciones().getHorario());
				
				Button verMas = (Button)vistaInfo.findViewById(R.id.ver_mas);
				verMas.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent vm = new Intent(Decoracion_resultActivity.this,DecoracionVermas.class);
						// The int id is sent as text under the key that DecoracionVermas reads.
						vm.putExtra("decoracion", String.valueOf(dec.getIdDeco()));
						startActivity(vm);
					}
				});
				TextView cerrar = (TextView) vistaInfo.findViewById(R.id.cerrar);
				cerrar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
				builder.setContentView(vistaInfo);
				builder.show();
				// Returning false lets the map also run its default marker behaviour after the
				// dialog is shown.
				return false;
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		// A search still loading is dropped with the screen, so it adds nothing to a closed map.
		if (decoAsync != null) {
			decoAsync.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The menu key is consumed, so pressing it does nothing on this screen.
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_MENU: 
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	private class decoracionesAsync extends AsyncTask<String, Integer, ArrayList<sedes>> {
		@Override
		protected ArrayList<sedes> doInBackground(String... params) {
			ajax a = new ajax();
			JSONArray pnts = null;
			// The network read runs here on the background thread.
			String puntos = a.getUrlContent(params[0]);
			try {
				// If parsing fails or the answer is empty, the loop is skipped and an empty list is
				// returned. The dialog has to be posted with runOnUiThread because this code runs
				// on the background thread.
				pnts = new JSONArray(puntos);
				// Una búsqueda sin resultados ([]) muestra el mismo aviso que una respuesta inválida
				if(pnts.length() == 0){
					throw new JSONException("Sin resultados");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(Decoracion_resultActivity.this)
						.setTitle("Información")
						.setMessage("¡No encontramos resultados que concuerden con su búsqueda, vuelva a intentarlo!")
						.setPositiveButton("Volver a buscar", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})		
						.setIcon(R.drawable.logoalerta)
						.setCancelable(false)
						.show();
					}
				});
				
			}

			sedes decoracion;
			ArrayList<sedes> listDeco = new ArrayList<sedes>();
			decoraciones dec;
			// isCancelled is checked before each entry, so a cancel from onDestroy stops further
			// icon loads and parsing.
			for (int j = 0; pnts != null && j < pnts.length() && !isCancelled(); j++) {
				try {
					JSONObject deco = pnts.getJSONObject(j);
					ImageSize targetSize = new ImageSize(60, 60);
					// Each icon is loaded synchronously on this background thread with a 60×60
					// target size.
					Bitmap icono = imageLoader.loadImageSync(serverMedia+ deco.getString("icono"), targetSize, options);
					 // One decoraciones object is shared by all locations of an entry, so their
					 // dialogs show the same logo, site, details and hours.
					 dec = new decoraciones();
					dec.setSitio_web(deco.getString("sitio_web"));
					dec.setDetalles(deco.getString("detalles"));
					dec.setHorario(deco.getString("horarios"));
					dec.setLogo(deco.getString("logo"));
					dec.setIcono(icono);

					// A missing key drops the rest of the current entry, but locations already
					// added are kept and later entries still run. For example, if the second of
					// three sedes lacks "direccion", only the first is added.
					JSONArray arrayS = deco.getJSONArray("sedes");
					for (int e = 0; e < arrayS.length(); e++) {
						JSONObject sd = arrayS.getJSONObject(e);
						decoracion = new sedes();
						decoracion.setIdDeco(sd.getInt("idDeco"));
						decoracion.setNombre(sd.getString("nombre"));
						decoracion.setLatitud(sd.getDouble("latitud"));
						decoracion.setLongitud(sd.getDouble("longitud"));
						decoracion.setDireccion(sd.getString("direccion"));										
						decoracion.setDecoracion(dec);
						listDeco.add(decoracion);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return listDeco;
		}

		@Override
		protected void onPostExecute(ArrayList<sedes> result) {
			// Sin sedes no hay límites que encuadrar
			if (result.isEmpty()) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				return;
			}
			for (sedes deco : result) {
				try {
					// Any exception leaves that location without a marker and outside the bounds. An
					// icon that did not load gets the map's own pin.
					Bitmap icono = deco.getDecoraciones().getIcono();
					Marker marker = mMap.addMarker(new MarkerOptions()
							.position(new LatLng(deco.getLatitud(),deco.getLongitud()))
							.icon(icono != null ? BitmapDescriptorFactory.fromBitmap(icono) : BitmapDescriptorFactory.defaultMarker()));
					tableDeco.put(marker.getId(), deco);
					builder.include(marker.getPosition());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The bounds cover every marker added in the loop above.
			LatLngBounds bounds = builder.build();
			try{
				progressDialog.dismiss();
				progressDialog= null;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
			// With a single point the bounds have no size, so the camera fits them and then zooms
			// to 14. With two or more points, 90 px of padding is used instead.
			if(result.size()<2){
				final GoogleMap goog = mMap;
				int padding = 10;//píxeles
				cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				// The zoom to 14 starts only in onFinish, so an interrupted fit animation leaves
				// the zoom at the fitted level.
				goog.animateCamera(cu, new CancelableCallback() {				
					@Override
					public void onFinish() {
						CameraUpdate zoom = CameraUpdateFactory.zoomTo(14);
						goog.animateCamera(zoom);
					}				
					@Override
					public void onCancel() {}
				});
			}else{
				System.out.println("dos o mayor");
				int padding = 90;//píxeles
				cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				mMap.animateCamera(cu);
			}	
		}
	}
	
	/**
	 * Holds the details shared by an entry's locations, plus the icon bitmap used for their
	 * markers.
	 */
	private class decoraciones{
		private String detalles,logo,sitio_web,horario;
		Bitmap icono;
		
		public void setDetalles(String detalles) {
			this.detalles = detalles;
		}
		public String getDetalles() {
			return detalles;
		}
		public void setIcono(Bitmap icono) {
			this.icono = icono;
		}
		public Bitmap getIcono() {
			return icono;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getLogo() {
			return logo;
		}
		public void setSitio_web(String sitio_web) {
			this.sitio_web = sitio_web;
		}
		public String getSitio_web() {
			return sitio_web;
		}
		public void setHorario(String horario) {
			this.horario = horario;
		}
		public String getHorario() {
			return horario;
		}
		
	}
	
	/**
	 * Holds one location and links to its parent entry's shared decoraciones, which the marker
	 * dialog reads.
	 */
	private class sedes{
		private int idDeco;
		private String nombre, direccion;
		private double latitud, longitud;
		private decoraciones deco;

		public void setDecoracion(decoraciones deco) {
			this.deco = deco;
		}
		public decoraciones getDecoraciones() {
			return deco;
		}
		public void setIdDeco(int idDeco) {
			this.idDeco = idDeco;
		}
		public int getIdDeco() {
			return idDeco;
		}
		public void setNombre(String nombre) {
			this.nombre = nombre;
		}
		public String getNombre() {
			return nombre;
		}
		public void setDireccion(String direccion) {
			this.direccion = direccion;
		}
		public String getDireccion() {
			return direccion;
		}
		public void setLatitud(double latitud) {
			this.latitud = latitud;
		}
		public double getLatitud() {
			return latitud;
		}
		public void setLongitud(double longitud) {
			this.longitud = longitud;
		}
		public double getLongitud() {
			return longitud;
		}
	}
}
