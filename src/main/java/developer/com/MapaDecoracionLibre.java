/*
 * Shows each sede (branch) of the entries in a server JSON list as a marker on a Google map, and
 * opens a detail dialog when a marker is tapped. onCreate resets the shared image loader and calls
 * prepararMapa. prepararMapa centres the map on a GPS fix when there is one, shows a blocking
 * progress dialog and starts decoracionesAsync. That task reads the list from a private cache
 * file, or downloads it and caches it, and saves each entry's icon to internal storage. Its
 * onPostExecute adds the markers, fills tableDeco for the click listener, dismisses the dialog and
 * zooms in on the stored fix.
 */
package developer.com;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapaDecoracionLibre extends ActionBarActivity {

	private GoogleMap mMap;
	/**
	 * The list is fetched from this address only while the cache file in doInBackground does not
	 * exist yet.
	 */
	private String url = "http://server.example/ws/decoraciones/new/";
    private decoracionesAsync decoAsync;
    /**
     * Prefix for the relative icon and logo paths read from the JSON.
     */
    private static final String serverMedia = "http://server.example/media/";
    /**
     * Keyed by Marker.getId(), filled in onPostExecute and read in onMarkerClick.
     */
    private Hashtable<String, sedes> tableDeco = new Hashtable<String, sedes>();
    /**
     * Created in prepararMapa and dismissed and set back to null in onPostExecute; the null check
     * there keeps a second dialog from being stacked.
     */
    ProgressDialog progressDialog;
    
    private double latUp;
    private double lonUp;
    ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate before prepararMapa starts the task, because the background loop and the
	 * marker dialog both pass these options to the loader.
	 */
	DisplayImageOptions options; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_mapa_decoracion_libre);
		
		// The loader is a process-wide singleton that may still be running from another screen, so
		// it is torn down and set up again with the default configuration before any image is
		// requested here.
		if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Memory caching is off and disk caching is on, so downloaded icons and logos are kept as
		// files rather than held in memory.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		
		prepararMapa();
		LinearLayout mapa = (LinearLayout)findViewById(R.id.mapa);
		// A tap on the mapa item is consumed and does nothing.
		mapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//LISTA
		LinearLayout lista = (LinearLayout)findViewById(R.id.lista);
		// Each remaining item starts its own screen with a fade and leaves this activity on the
		// back stack.
		lista.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(MapaDecoracionLibre.this, DecoracionLista.class);
	   	  		startActivity(intent);
	   	  		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		//LUPA
		LinearLayout lupa = (LinearLayout)findViewById(R.id.lupa);
		lupa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(MapaDecoracionLibre.this, BuscarDecoradoraLibre.class);
	   	  		startActivity(intent);
	   	  		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		//ESTRELLA
		LinearLayout estrella = (LinearLayout)findViewById(R.id.estrella);
		estrella.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(MapaDecoracionLibre.this, FavoritosDecoracionLibre.class);
	   	  		startActivity(intent);
	   	  		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// The load still running would use the loader destroyed below.
		if (decoAsync != null) {
			// cancel(true) interrupts the worker, and the parsing loop also checks isCancelled
			// between entries.
			decoAsync.cancel(true);
		}
		imageLoader.destroy();
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the menu key as handled, so no options menu opens from this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        	return true;
        return super.onKeyDown(keyCode, event);
    }
	
	public void prepararMapa(){
		// The null check makes repeated calls do nothing once the map has been obtained.
		if (mMap == null) {
			// se obtiene una referencia del objeto mapa a partir de un MapFragment definido
			// en el archivo XML:
			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		      	 
			// se revisa si se obtuvo una referencia, o si podría ser null en caso de que no existan
			// servicios de Google Play (que son necesarios para que funcione un mapa):
			if (mMap != null) {
				if(progressDialog==null){
				    progressDialog = new ProgressDialog(this);
				    progressDialog.setMessage("Cargando, por favor espere...");
				    progressDialog.setCancelable(false);
				    progressDialog.show();
				}
				
				GPSTracker gps = new GPSTracker(this);
				// With no fix, the camera keeps its default position and latUp and lonUp stay 0.0,
				// so onPostExecute skips its zoom.
				if(gps.canGetLocation()){
						mMap.moveCamera(CameraUpdateFactory
								.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 12));
						// latUp and lonUp stay 0.0 unless a GPS fix was read here. onPostExecute
						// animates to them at zoom 14 when they were set.
						latUp = gps.getLatitude();
						lonUp = gps.getLongitude();
				}else{
			        gps.showSettingsAlert();
				}
				
				mMap.setMyLocationEnabled(true);
				// The task starts after latUp and lonUp are set. onPostExecute runs on the main
				// thread only after this method returns, so the listener below is already in place
				// when the markers appear.
				decoAsync = new decoracionesAsync();
				decoAsync.execute(url);
				
				mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// Every marker added in onPostExecute has an entry here, keyed by its id.
						final sedes dec = tableDeco.get(marker.getId());
						final Dialog builder = new Dialog(MapaDecoracionLibre.this);
						builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        LayoutInflater inflator = LayoutInflater.from(MapaDecoracionLibre.this);
				        View v = inflator.inflate(R.layout.info_decoracion, null);
					    
					    ImageView logo = (ImageView)v.findViewById(R.id.logo);
					    imageLoader.displayImage(serverMedia + dec.getDecoraciones().getLogo(), logo, options);

				      	TextView nombre = (TextView)v.findViewById(R.id.nombre);
				      	nombre.setText(dec.getNombre());
				      	
				      	TextView direccion = (TextView)v.findViewById(R.id.direccion);
				      	direccion.setText(dec.getDireccion());
				      	
				      	TextView sitio_web = (TextView)v.findViewById(R.id.sitio_web);
				      	sitio_web.setText(dec.getDecoraciones().getSitio_web());
				      	
				      	TextView detalles = (TextView)v.findViewById(R.id.detalles);
				      	detalles.setText(dec.getDecoraciones().getDetalles());
				      	
				      	TextView horario = (TextView)v.findViewById(R.id.horario);
				      	horario.setText(dec.getDecoraciones().getHorario());
				      	
				      	Button verMas = (Button)v.findViewById(R.id.ver_mas);
				      	verMas.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View vista) {
								final Intent intent = new Intent(MapaDecoracionLibre.this, DecoracionVermas.class);
								// DecoracionVermas receives the sede's idDeco as a string extra
								// named "decoracion".
								intent.putExtra("decoracion", String.valueOf(dec.getIdDeco()));
						   	  	startActivity(intent);
							}
						});
				      	
				      	TextView cerrar = (TextView)v.findViewById(R.id.cerrar);
				      	cerrar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View vista) {
								builder.dismiss();
							}
						});
				      	
				      	builder.setContentView(v);
				      	builder.show();
				      	
						// Returning false lets the map also run its default marker behaviour,
						// centring on the marker and opening its info window, alongside the
						// dialog.
						return false;
					}
				});
			}
		}
	}
	
	/**
	 * Downloads a bitmap from serverMedia plus the given relative path, with only spaces encoded
	 * as %20. It returns null on a malformed URL, an IO failure, or a stream BitmapFactory cannot
	 * decode.
	 */
	private class logoAsync extends AsyncTask<String, Integer, Bitmap>{
		@Override
		protected Bitmap doInBackground(String... params) {
			URL imgUrl;
			Bitmap imagen = null;
	      	try {
	      		imgUrl = new URL(serverMedia + params[0].replace(" ", "%20"));
	      		HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
	      		conn.connect();
	      		imagen = BitmapFactory.decodeStream(conn.getInputStream());
	      	} catch (MalformedURLException e) {
	      		e.printStackTrace();
	      	} catch (IOException e) {
	      		e.printStackTrace();
	      	}
			return imagen;
		}
	}
	
	private class decoracionesAsync extends AsyncTask<String, Integer, ArrayList<sedes>>{

		@Override
		protected ArrayList<sedes> doInBackground(String... params) {
			// The list is cached as decoracionJson.txt inside the app-private directory obtained
			// through getDir for "decoracion".
			String filename = "decoracionJson.txt";
	 		String filepath = "decoracion";
	 	    
	 	    String puntos = null;
	 		ContextWrapper contextWrapper = new ContextWrapper(MapaDecoracionLibre.this);
	 		File directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
	 		
	 		File myInternalFile = new File(directory, filename);
	 		// Once the file exists it is read instead of the server, so later runs show the cached
	 		// list. A read failure leaves puntos null.
	 		if(myInternalFile.exists()){
	 			try {
	 	 			FileInputStream fin = new FileInputStream(myInternalFile);
	 	 			puntos = convertStreamToString(fin);
	 	                //Make sure you close all streams.
	 	 			fin.close();        
	 	 		} catch (Exception e) {
	 	 			e.printStackTrace();
	 	 		}
	 		}else{
	 			ajax ajaxRequest = new ajax();
	 	   		puntos = ajaxRequest.getUrlContent(params[0]);
	 	   		try{
	 				// String.valueOf turns a null response into the text "null", so it is the
	 				// puntos != null check that keeps that text out of the cache.
	 				String puntosCadena = String.valueOf(puntos);
	 				directory = contextWrapper.getDir(filepath, Context.MODE_PRIVATE);
	 				myInternalFile = new File(directory, filename);
	 				// solo se guarda en caché una respuesta real
	 				if(puntos != null && !puntosCadena.isEmpty()){
	 					try {
	 						FileOutputStream fos = new FileOutputStream(myInternalFile);
	 						fos.write(puntosCadena.getBytes());
	 						fos.close(); 
	 					} catch (IOException e) {
	 						e.printStackTrace();
	 					}
	 				}
	 			}catch(Exception e){}
	 		}
			
			JSONArray pnts = null;
			
			try {
				// Text that is not a JSON array leaves pnts null, so the loop below does nothing
				// and the task returns an empty list with no markers.
				pnts = new JSONArray(puntos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JSONObject deco = null;
			
			ArrayList<sedes> listDeco = new ArrayList<sedes>();
		 	
			// Stops early when the task is cancelled from onDestroy, returning the sedes parsed so
			// far.
			for (int j = 0; pnts != null && j < pnts.length() && !isCancelled(); j++) {
				try{
					deco = pnts.getJSONObject(j);
				}catch(JSONException e){
					e.printStackTrace();
				}
				
				// Each icon is loaded synchronously on this worker thread at 60x60. It is written
				// as a PNG named by its path with slashes removed, e.g. "iconos/pin.png" becomes
				// "iconospin.png", the same name stored by setIcono so that onPostExecute can find
				// the file.
				ImageSize targetSize = new ImageSize(60, 60);
				try {
					Bitmap icono = imageLoader.loadImageSync(serverMedia+deco.getString("icono"), targetSize, options);
					saveImageToInternalStorage(icono, deco.getString("icono").replace("/", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				decoraciones dec = new decoraciones();
				try{
					dec.setSitio_web(deco.getString("sitio_web"));
					dec.setDetalles(deco.getString("detalles"));
					// The JSON key is "horarios", while the field is horario.
					dec.setHorario(deco.getString("horarios"));
					dec.setLogo(deco.getString("logo"));
					dec.setIcono(deco.getString("icono").replace("/", ""));
					
					// Every sede of this entry gets the same decoraciones object, so an entry with
					// two sedes yields two markers that show the same logo, site, details and
					// hours.
					JSONArray arrayS = deco.getJSONArray("sedes");
					for (int e = 0; e < arrayS.length(); e++) {
						JSONObject sd = arrayS.getJSONObject(e);
						sedes s = new sedes();
						s.setIdDeco(sd.getInt("idDeco"));
						s.setNombre(sd.getString("nombre"));
						s.setLatitud(sd.getDouble("latitud"));
						s.setLongitud(sd.getDouble("longitud"));
						s.setDireccion(sd.getString("direccion"));
						s.setDecoracion(dec);
						listDeco.add(s);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			return listDeco;
		}
		
		@Override
		protected void onPostExecute(ArrayList<sedes> result) {
			// Runs on the main thread. doInBackground always returns a list, possibly empty.
			for(sedes deco: result){
				Bitmap pincito = null;
				try{
					// getFileStreamPath resolves names in the directory that openFileOutput wrote
					// to in saveImageToInternalStorage.
					File filePath = getFileStreamPath(deco.getDecoraciones().getIcono());
					FileInputStream fi = new FileInputStream(filePath);
					pincito = BitmapFactory.decodeStream(fi);
					fi.close();
				} catch (Exception ex) {
				    Log.e("getThumbnail() on internal storage", ex.getMessage());
				}
				
				// An icon that did not load gets the map's own pin.
				Marker marker = mMap.addMarker(new MarkerOptions()
				.position(new LatLng(deco.getLatitud(), deco.getLongitud()))
		  		.icon(pincito != null ? BitmapDescriptorFactory.fromBitmap(pincito) : BitmapDescriptorFactory.defaultMarker()));
				// This id is the key onMarkerClick uses to find the sede again.
				tableDeco.put(marker.getId(), deco);
			}
			try{
				// The try also covers the case where the dialog reference is already null.
				progressDialog.dismiss();
				progressDialog=null;
			}catch(Exception e){
				e.printStackTrace();
			}
			// Without a fix there is no place of the user's to close in on.
			if (latUp != 0 || lonUp != 0) {
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latUp, lonUp), 14);
		        mMap.animateCamera(cameraUpdate);
			}
		}
	}
	
	/**
	 * One branch: its position, name and address, the idDeco passed to DecoracionVermas, and a
	 * reference to the decoraciones data it shares with the other branches of its entry.
	 */
	private class sedes{
		private int idDeco;
		private String nombre;
		private double latitud;
		private double longitud;
		private String direccion;
		private decoraciones deco;
		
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
		public void setDecoracion(decoraciones deco) {
			this.deco = deco;
		}
		public decoraciones getDecoraciones() {
			return deco;
		}
		
	}
	
	/**
	 * Data shared by all sedes of one JSON entry. icono holds the local file name without slashes,
	 * while logo holds the server-relative path appended to serverMedia.
	 */
	private class decoraciones{
		private String detalles;
  		private String icono;
  		private String logo;
  		private String sitio_web;
  		private String horario;
  		
  		public void setDetalles(String detalles) {
			this.detalles = detalles;
		}
		public String getDetalles() {
			return detalles;
		}
		public void setIcono(String icono) {
			this.icono = icono;
		}
		public String getIcono() {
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
	 * Reads line by line and appends "\n" after every line, the last included, so the input "a\nb"
	 * comes back as "a\nb\n". It closes the reader, and with it the stream, before returning.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
 		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
 		StringBuilder sb = new StringBuilder();
 		String line = null;
 		while ((line = reader.readLine()) != null)
 			sb.append(line).append("\n");
 		reader.close();
 		return sb.toString();
 	}
	
	public boolean saveImageToInternalStorage(Bitmap image, String nombre) {
	    boolean saved = false;
	    try {
	        FileOutputStream fos = openFileOutput(nombre, Context.MODE_PRIVATE);
	        // PNG is lossless, so the quality value of 100 has no effect. A null bitmap or a write
	        // error ends in the catch, and the method returns false.
	        image.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        fos.close();
	        saved = true;
	    } catch (Exception e) {
	        Log.e("saveToInternalStorage()", e.getMessage());
	    }
	    return saved;
	}
}
