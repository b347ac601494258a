/*
 * Shows a full-screen map of housing projects loaded from a web service, with one marker per
 * project and a detail dialog when a marker is tapped. onCreate resets the shared image loader and
 * wires the footer tabs, then prepararMapa gets the map, builds the service URL from the "caso"
 * extra, centres on the GPS fix and starts viviendaTask. For case "1" or "2" the task reads the
 * JSON from a per-case file in private app storage, or fetches it and writes that file; with no
 * case it always fetches. It turns each row into a vivienda with a 60x60 icon. onPostExecute adds
 * the markers and records each in tablaProye by marker id, which the click listener reads back.
 */
package developer.com;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import developer.com.utils.ajax;
import developer.com.utils.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

public class MapaViviendaLibre extends ActionBarActivity {
	private String url;
	private GoogleMap mMap;
	/**
	 * Marker id to project row; filled only in onPostExecute and read by the marker click
	 * listener, so taps before loading finishes find no entry.
	 */
	private Hashtable<String, vivienda> tablaProye = new Hashtable<String, vivienda>();

	/**
	 * Kept so onDestroy can cancel a load that is still running.
	 */
	private viviendaTask viviTask;
	/**
	 * Fix read in prepararMapa; onPostExecute uses it for the closer zoom after the markers are
	 * placed.
	 */
	private double latUp, lonUp;
	/**
	 * Created in prepararMapa only when null, and set back to null once onPostExecute dismisses
	 * it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Intent extra that picks both the query parameter and the cache file the task uses.
	 */
	private String caso;
	/**
	 * Prefix joined to the icon and logo file names that come in the feed rows.
	 */
	private static final String serverMedia = "http://cms.bienesraicesapp.com/media/";

	
	ImageView imgLogo;

	 ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance

	 /**
	  * Disk caching only; shared by the marker icons loaded in the task and the logo shown in the
	  * dialog.
	  */
	 DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		//inicializar
		setContentView(R.layout.activity_mapa_vivienda_libre);
		
		// ImageLoader is a process-wide singleton, so a configuration left by another screen is
		// torn down before this screen initialises its own default one.
		if (imageLoader.isInited()) {
			//Detenemos el ImageLoader si se encuentra en ejecución.
			imageLoader.destroy();
		}

		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		options = new DisplayImageOptions.Builder()

				.cacheInMemory(false).cacheOnDisk(true).build();

		// Runs after setContentView because it looks up the map fragment in this layout.
		prepararMapa();



		// Botones Footer

		LinearLayout mapa = (LinearLayout) findViewById(R.id.mapa);

		// The map tab is the current screen, so its click does nothing.
		mapa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// you are here ;)

			}

		});

		LinearLayout lista = (LinearLayout) findViewById(R.id.lista);

		lista.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MapaViviendaLibre.this,
						ListaVivienda.class);

				startActivity(intent);

			}

		});

		LinearLayout lupa = (LinearLayout) findViewById(R.id.lupa);

		lupa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MapaViviendaLibre.this,
						BuscarViviendaLibre.class);

				startActivity(intent);

				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			}

		});

		LinearLayout estrella = (LinearLayout) findViewById(R.id.estrella);

		estrella.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MapaViviendaLibre.this,
						FavoritosViviendaLibre.class);

				startActivity(intent);

				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			}

		});


	}

	@Override
	public void onDestroy(){
		// La carga en curso usaría el ImageLoader que se detiene abajo
		if (viviTask != null) {
			// Passing true interrupts the background thread; the row loop in doInBackground also
			// stops once isCancelled turns true.
			viviTask.cancel(true);
		}
		//deteniendo  ImageLoader
		imageLoader.destroy();
		super.onDestroy();
	}


	// MENU OPTIONS

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// checks for the Menu key

		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(
				keyCode, event);
	}

	// MAPA

	public void prepararMapa() {
		// Once mMap is set, later calls do nothing; if getMap returns null, no dialog, task or
		// listener is set up.
		if (mMap == null) {

			mMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();
			// Comprobamos si tenemos el mapa
			if (mMap != null) {
				if (progressDialog == null) {

					progressDialog = new ProgressDialog(MapaViviendaLibre.this);
					progressDialog.setMessage("Cargando, por favor espere...");
					progressDialog.setCancelable(false);
					progressDialog.show();

				}

				// A null extra gives the unfiltered URL; for example caso "2" appends para=2 to
				// the query string.
				caso = getIntent().getStringExtra("caso");

				if (caso != null) {
					url = "http://cms.bienesraicesapp.com/ws/proyectos/new/?para="
							+ caso;
				} else {
					url = "http://cms.bienesraicesapp.com/ws/proyectos/new/";
				}

				// Ubicamos el GPS
				GPSTracker gps = new GPSTracker(MapaViviendaLibre.this);

				// Comprobamos si tenemos el servicio del GPS
				if (gps.canGetLocation()) {
					// latUp and lonUp are set only when a fix exists. Otherwise they keep 0.0, and
					// onPostExecute leaves the camera where it is.
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(gps.getLatitude(), gps.getLongitude()),
							12));

					latUp = gps.getLatitude();
					lonUp = gps.getLongitude();
					// Both coordinates are read before the tracker is stopped.
					gps.stopUsingGPS();
				} else {
					// Si no se puede obtener la localizacion primero debe
					// habilitarse el GPS
					gps.showSettingsAlert();
					gps.stopUsingGPS();
				}

				mMap.setMyLocationEnabled(true);


				// Started only after url and the GPS fix are set, since the task reads caso and
				// onPostExecute reads latUp and lonUp.
				viviTask = new viviendaTask();
				viviTask.execute(url);

				mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(final Marker marker) {


						marker.hideInfoWindow();
						// Lookup by marker id in the table that onPostExecute filled for this
						// marker.
						final vivienda vivi = tablaProye.get(marker.getId());

						final Dialog builder = new Dialog(MapaViviendaLibre.this);
						builder.requestWindowFeature(Window.FEATURE_NO_TITLE);


						LayoutInflater inflator = LayoutInflater
								.from(MapaViviendaLibre.this);
						View v = inflator.inflate(R.layout.info_vivienda, null);

						ImageView logo = (ImageView) v.findViewById(R.id.logo);

						// Logo file name from feed column 8, prefixed with the media base.
						String image = serverMedia + vivi.getLogo();

						imageLoader.displayImage(image, logo, options);


						TextView proyecto = (TextView) v
								.findViewById(R.id.proyecto);

						proyecto.setText(vivi.getProyecto());

						TextView precio = (TextView) v.findViewById(R.id.precio);


						precio.setText("Desde $ "
								+ tools.moneda(vivi
								.getPrecio())
								+ ",00");

						TextView descripcion = (TextView) v
								.findViewById(R.id.descripcion);
						descripcion.setText(vivi.getDescripcion());

						TextView direccion = (TextView) v
								.findViewById(R.id.direccion);
						direccion.setText(vivi.getDireccion());

						Button ver_mas = (Button) v
								.findViewById(R.id.ver_proyecto);
						ver_mas.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(
										MapaViviendaLibre.this,
										ViviendaVermas.class);

								// The project id from feed column 0 is what the detail screen
								// receives as "proyecto".
								intent.putExtra("proyecto", vivi.getIdProyecto());
								startActivity(intent);
							}
						});

						TextView cerrar = (TextView) v
								.findViewById(R.id.cerrar);

						cerrar.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								marker.hideInfoWindow();
								// Closing only dismisses the dialog; the marker stays on the map.
								builder.dismiss();

							}
						});

						builder.setContentView(v);

						builder.show();

						// Returning false keeps the map's default marker-click handling in
						// addition to the dialog.
						return false;
					}
				});

			}
		}
	}

	/**
	 * Reads line by line and appends "\n" after each line, so any non-empty result ends in a
	 * newline; closing the reader also closes the given stream.
	 */
	public String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	private class viviendaTask extends
			AsyncTask<String, Integer, ArrayList<vivienda>> {
		@Override
		protected ArrayList<vivienda> doInBackground(String... params) {
			// con lo que nos devuelva la llamada a la url

			String filepath = "vivienda";
			// Asegura que exista el directorio de cache
			new ContextWrapper(MapaViviendaLibre.this).getDir(filepath, Context.MODE_PRIVATE);

			String puntos = null;

			//Ruta donde se almaceno el archivo

			String filename = "";
			FileOutputStream outputStream;
			String puntosCadena;
			File myInternalFile = null;
			// With no case there is no cache file, so every run goes to the network.
			if (caso == null) { // Sin caso: todos los proyectos, sin caché
				puntos = new ajax().getUrlContent(params[0]);
			}
			if ("1".equals(caso)) {  	//CASO COMPRA DE INMUEBLE

				filename = "viviendaCompraJson.txt";
				filepath = "vivienda";
				ContextWrapper contextWrapper = new ContextWrapper(MapaViviendaLibre.this);
				File directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
				 myInternalFile = new File(directory, filename);

				// Once this file exists it is read instead of the network, so the server is not
				// asked again for this case while the file remains.
				if (myInternalFile.exists()) {

					// El caso se intenta recuperar el archivo local
					try {

						FileInputStream fin = new FileInputStream(myInternalFile);

						puntos = convertStreamToString(fin);

						// Make sure you close all streams.

						fin.close();

					} catch (Exception e) {

						e.printStackTrace();

					}

				} else {

					//SI NO SE HA ENCONTRADO EL ARCHIVO LOCAL SE DEBE REALIZAR LA PETICION

					ajax ajaxRequest = new ajax();
					puntos = ajaxRequest.getUrlContent(params[0]);
					try {

						puntosCadena = String.valueOf(puntos);

						contextWrapper = new ContextWrapper(MapaViviendaLibre.this);
						directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
						File myInternalFileOut = new File(directory, filename);
					    // si hay algo en puntosJson se guarda en el caché local
					    if (!puntosCadena.isEmpty()) {

					    	try

					    	{

					    		outputStream = new FileOutputStream(myInternalFileOut);

					    		//Almacena los datos en el fichero
					    		outputStream.write(puntosCadena.getBytes());
					    		outputStream.close();


					    	} catch (IOException e) {

					    		e.printStackTrace();

					    	}


					    }

					} catch (Exception e) {

				    }


				}

			}


			// Same cache-or-fetch flow as case "1", with a separate file.
			if ("2".equals(caso)) { // CASO ALQUILER DE VIVIENDA
				// Its own file name keeps the rental data apart from the purchase data in the same
				// directory.
				filename = "viviendaAlquilerJson.txt";
				filepath = "vivienda";
				ContextWrapper contextWrapper = new ContextWrapper(MapaViviendaLibre.this);
				File directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
				 myInternalFile = new File(directory, filename);

				if (myInternalFile.exists()) {

					// Se intenta recuperar el archivo local
					try {

						FileInputStream fin = new FileInputStream(myInternalFile);

						puntos = convertStreamToString(fin);

						// Make sure you close all streams.

						fin.close();

					} catch (Exception e) {

						e.printStackTrace();

					}
				} else {

					//Si no se encontro el archivo se debe realizar la Peticion HTTP

					ajax ajaxRequest = new ajax();

					puntos = ajaxRequest.getUrlContent(params[0]);

				    try {

						puntosCadena = String.valueOf(puntos);

						contextWrapper = new ContextWrapper(MapaViviendaLibre.this);
						directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
						File myInternalFileOut = new File(directory, filename);
					     //si hay algo en puntosJson se guarda en el caché local
					     if (!puntosCadena.isEmpty()) {
					    	 try {

					     		outputStream = new FileOutputStream(myInternalFileOut);

					     		//Almacena los datos en el fichero
					     		outputStream.write(puntosCadena.getBytes());
					     		outputStream.close();

					     	} catch (IOException e) {

					     		e.printStackTrace();

					     	}

					     }
				    } catch (Exception e) {

					}

				}

			}


			// Stays empty if parsing fails before the first row, so onPostExecute then adds no
			// markers.
			ArrayList<vivienda> listVivienda = new ArrayList<vivienda>();

			JSONArray pnts;

			try {

				// datos en JSON

				pnts = new JSONArray(puntos);

				// Each row is a positional array: 0 id, 1 name, 2 description, 3 address, 4
				// latitude, 5 longitude, 6 price, 7 icon file, 8 logo file. Cancelling stops the
				// loop and returns the rows read so far.
				for (int j = 0; j < pnts.length() && !isCancelled(); j++) {

					JSONArray veh = pnts.getJSONArray(j);

					ImageSize targetSize = new ImageSize(60, 60);


					// Blocking download on this background thread, once per row; a failed load
					// leaves the icon null, which onPostExecute replaces with the default marker.
					Bitmap icono = imageLoader.loadImageSync(serverMedia+veh.getString(7),targetSize,options);


					vivienda vivi = new vivienda();

					vivi.setIdProyecto(veh.getString(0));

					vivi.setProyecto(veh.getString(1));

					vivi.setLatitud(veh.getDouble(4));

					vivi.setLongitud(veh.getDouble(5));

					vivi.setIcono(icono);

					vivi.setDescripcion(veh.getString(2));

					vivi.setDireccion(veh.getString(3));

					vivi.setPrecio(veh.getString(6));

					vivi.setLogo(veh.getString(8));

					listVivienda.add(vivi);

				}

			} catch (JSONException e) {

				// Rows built before the bad row are kept and still returned.
				e.printStackTrace();

			}

			return listVivienda;
		}

		@Override
		protected void onPostExecute(ArrayList<vivienda> result) {
			// cargar los resultados en el mapa

			for (vivienda lstvivi : result) {

				// Marker ids come from the map, so the table key is only known after addMarker
				// returns.
				Marker marker = mMap.addMarker(new MarkerOptions()

						.position(
								new LatLng(lstvivi.getLatitud(), lstvivi
										.getLongitud())).icon(lstvivi.getIcono() != null ? BitmapDescriptorFactory.fromBitmap(lstvivi.getIcono()) : BitmapDescriptorFactory.defaultMarker()));

				tablaProye.put(marker.getId(), lstvivi);

			}

			// Nulling the field lets a later prepararMapa call show a new dialog.
			progressDialog.hide();

			try {

				progressDialog.dismiss();

				progressDialog = null;

			} catch (Exception e) {

				e.printStackTrace();

			}

			// Without a fix there is no place of the user's to close in on.
			if (latUp != 0 || lonUp != 0) {
				// Zoom 14 is closer than the 12 used when the camera first moved to the fix.
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(

				new LatLng(latUp, lonUp), 14);
				
				mMap.animateCamera(cameraUpdate);
			}

		}

	}

	/**
	 * One project row from the feed; set only in doInBackground and read in onPostExecute and the
	 * marker dialog.
	 */
	class vivienda {
		private String idProyecto;
		private String proyecto;
		private String descripcion;
		private String direccion;
		/**
		 * Kept as the feed's string and formatted only when the dialog shows it.
		 */
		private String precio;
		private double latitud;
		private double longitud;
		private String logo;

		/**
		 * Decoded 60x60 bitmap for the marker, null when the download failed.
		 */
		private Bitmap icono;

		public void setIdProyecto(String idProyecto) {
			this.idProyecto = idProyecto;
		}

		public String getIdProyecto() {
			return idProyecto;
		}

		public void setProyecto(String proyecto) {
			this.proyecto = proyecto;
		}

		public String getProyecto() {
			return proyecto;
		}

		public void setDescripcion(String descripcion) {
			this.descripcion = descripcion;
		}

		public String getDescripcion() {
			return descripcion;
		}

		public void setDireccion(String direccion) {
			this.direccion = direccion;
		}

		public String getDireccion() {
			return direccion;
		}

		public void setPrecio(String precio) {
			this.precio = precio;
		}

		public String getPrecio() {
			return precio;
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

	}

}
