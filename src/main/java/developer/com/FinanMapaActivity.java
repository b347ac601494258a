/*
 * Shows financing offices on a full-screen map and lets the user act on one. onCreate sets up the
 * image loader, a blocking progress dialog and the map, centres the camera on the device location
 * when one can be read, and starts AsyncFm. AsyncFm fetches the entities with their offices on a
 * background thread, loading each entity's icon there, then on the UI thread adds one marker per
 * office, records it in tableSedes by marker id, dismisses the dialog and zooms in. A marker tap
 * looks its office up in tableSedes and opens a dialog whose buttons call, open
 * Finan_DatosActivity for a quote, or open RutasMapa for a route. Offices of one entity share a
 * single financiacion object.
 */
package developer.com;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanMapaActivity extends ActionBarActivity {
	private GoogleMap mMap;
	/**
	 * Maps a marker id to its office. Entries are added only in onPostExecute, together with the
	 * marker itself, so a tapped marker always has an entry.
	 */
	private Hashtable<String,sedesFinan> tableSedes = new Hashtable<String,sedesFinan>();
	/**
	 * Stay 0,0 when no location could be read in onCreate, and the camera then stays where it is
	 * after loading.
	 */
	private double latUp,lonUp;
	/**
	 * The shared loader singleton is destroyed and re-initialised in onCreate, so a configuration
	 * set by another screen is replaced by this one.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Prefix for the relative logo and icon paths that the service returns.
	 */
	private static final String serverMedia = "http://cms.inmobiliaria.example/media/";
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_finan_mapa);
		// Destroying first makes the following init apply this configuration instead of keeping
		// the old one.
		if(imageLoader.isInited()){
			imageLoader.destroy();
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Images are cached on disk only. The same options serve both the dialog logo and the
		// synchronous icon load in AsyncFm.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		// The dialog can't be cancelled, so the screen stays blocked until onPostExecute dismisses
		// it and sets the field back to null.
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Cargando, por favor espere...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		mMap = ((MapFragment)getFragmentManager().findFragmentById(R.id.map_finan)).getMap();
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.setMyLocationEnabled(true);
		final GPSTracker gps = new GPSTracker(FinanMapaActivity.this);
		// With a location fix, the camera jumps there at zoom 12 and the coordinates are saved for
		// the closer zoom after loading. Without one, a settings alert is shown and latUp and
		// lonUp keep their 0 default.
		if(gps.canGetLocation()){
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 12));
			latUp = gps.getLatitude();
			lonUp = gps.getLongitude();
		}else{
			gps.showSettingsAlert();
		}
		// Started only after mMap is set up, because onPostExecute adds markers to it.
		new AsyncFm().execute("http://cms.inmobiliaria.example/ws/financiacion/sedes/");
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				final sedesFinan sf = tableSedes.get(marker.getId());
				final Dialog builder = new Dialog(FinanMapaActivity.this);
				builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflator = LayoutInflater.from(FinanMapaActivity.this);
				View mView = inflator.inflate(R.layout.info_mapa, null);
				ImageView logo = (ImageView)mView.findViewById(R.id.logo);
				// Spaces in the path become %20 so the URL is valid. For example, "logo banco.png"
				// becomes "logo%20banco.png".
				imageLoader.displayImage(serverMedia+sf.getFinanciacion().getLogo().replace(" ", "%20"), logo, options);
				TextView nombre = (TextView)mView.findViewById(R.id.nombre);
				nombre.setText(sf.getNombre());
				TextView direccion = (TextView)mView.findViewById(R.id.direccion);
				direccion.setText(sf.getDireccion());
				TextView telefono = (TextView)mView.findViewById(R.id.telefono);
				telefono.setText("Teléfono: "+sf.getFinanciacion().getTelefono());
				TextView web = (TextView)mView.findViewById(R.id.web);
				web.setText(sf.getFinanciacion().getPagina_web());
				TextView cerrar = (TextView)mView.findViewById(R.id.cerrar);
				cerrar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
				LinearLayout llamar = (LinearLayout)mView.findViewById(R.id.llamar);
				llamar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly instead of only opening the dialer.
						Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+sf.getFinanciacion().getTelefono()));
						startActivity(callIntent);
					}
				});
				LinearLayout cotizar = (LinearLayout)mView.findViewById(R.id.cotizar);
				cotizar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Finan_DatosActivity builds its product query from idFinan and shows the
						// logo extra as an image.
						Intent intent = new Intent(FinanMapaActivity.this, Finan_DatosActivity.class);
						intent.putExtra("idFinan", sf.getFinanciacion().getIdFinan());
						intent.putExtra("logo", serverMedia+sf.getFinanciacion().getLogo());
						intent.putExtra("banco", sf.getNombre());
						startActivity(intent);
					}
				});
				LinearLayout ruta = (LinearLayout)mView.findViewById(R.id.ruta);
				ruta.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The location is read fresh on each tap, so the route starts from where
						// the device is now and not from the position read in onCreate.
						final GPSTracker gps = new GPSTracker(FinanMapaActivity.this);
						if(gps.canGetLocation()){
							double latitude = gps.getLatitude();
							double longitude = gps.getLongitude();
							// Latitude and longitude are joined by "%20". For example, 4.6 and
							// -74.08 give "4.6%20-74.08". The start point uses the same form, and
							// the raw coordinates are also passed as plain strings.
							String latlngFin = sf.getLatitud()+"%20"+sf.getLongitud();
							Intent intent= new Intent(FinanMapaActivity.this,RutasMapa.class);
							intent.putExtra("latlngFin",latlngFin);
							intent.putExtra("latlngIni", latitude+"%20"+longitude);
							intent.putExtra("lati",String.valueOf(latitude));
							intent.putExtra("longi", String.valueOf(longitude));
							startActivity(intent);
						}else{
							gps.showSettingsAlert();
						}
					}
				});
				builder.setContentView(mView);
				builder.show();
				// Returning false also lets the map run its default marker behaviour after the
				// dialog opens.
				return false;
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here, so pressing it does nothing.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Fetches and parses the office list off the UI thread, then places the markers on it.
	 */
	private class AsyncFm extends AsyncTask<String,Integer,ArrayList<sedesFinan>>{
		@Override
		protected ArrayList<sedesFinan> doInBackground(String... params) {
			ajax conexion = new ajax();
			// If the response is not a JSON array, or any field is missing, the JSONException is
			// caught below. The offices added before the failure are still returned and shown.
			String result = conexion.getUrlContent(params[0]);
			ArrayList<sedesFinan> sefin = new ArrayList<sedesFinan>();
			try {
				JSONArray aResult = new JSONArray(result);
				for(int j=0;j<aResult.length();j++){
					JSONObject finan = aResult.getJSONObject(j);
					financiacion fin = new financiacion();
					// Runs synchronously, which is possible only because this is the background
					// thread. The icon is scaled toward 60x60. A null result makes onPostExecute
					// use the default marker.
					ImageSize targetSize = new ImageSize(60, 60);
					Bitmap icono = imageLoader.loadImageSync(serverMedia+finan.getString("icono").replace(" ", "%20"),targetSize,options);
					fin.setIcono(icono);
					fin.setTelefono(finan.getString("fijo1"));
					fin.setPagina_web(finan.getString("pagina_web"));
					fin.setIdFinan(finan.getString("id"));
					fin.setLogo(finan.getString("logo"));
					// The nested "sedes" array lists the entity's offices. Every office gets the
					// same fin object, so the phone, web page, logo and icon are shared among
					// them.
					JSONArray aSedes = new JSONArray(finan.getString("sedes"));
					for(int s=0; s<aSedes.length(); s++){
						JSONObject oSedes = aSedes.getJSONObject(s);
						sedesFinan sf = new sedesFinan();
						sf.setNombre(oSedes.getString("sede"));
						sf.setLatitud(oSedes.getDouble("latitud"));
						sf.setLongitud(oSedes.getDouble("longitud"));
						sf.setDireccion(oSedes.getString("direccion"));
						sf.setFinanciacion(fin);
						sefin.add(sf);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return sefin;
		}
		@Override
		protected void onPostExecute(ArrayList<sedesFinan> seFin){
			// Runs on the UI thread, where map and dialog calls are allowed.
			for(sedesFinan sf: seFin){
				Marker marker = mMap.addMarker(new MarkerOptions()
				.position(new LatLng(sf.getLatitud(),sf.getLongitud()))
				.icon(sf.getFinanciacion().getIcono() != null ? BitmapDescriptorFactory.fromBitmap(sf.getFinanciacion().getIcono()) : BitmapDescriptorFactory.defaultMarker()));
				tableSedes.put(marker.getId(), sf);
			}
			try{
				// Guarded so that a failure to dismiss the dialog does not stop the camera step
				// below.
				progressDialog.dismiss();
				progressDialog=null;
			}catch(Exception e){
				e.printStackTrace();
			}
			// Zoom 14 is closer than the 12 used in onCreate. Without a fix latUp and lonUp stay 0.0
			// and the camera stays where it is.
			if (latUp != 0 || lonUp != 0) {
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latUp, lonUp), 14);
				mMap.animateCamera(cameraUpdate);
			}
		}
	}
	
	/**
	 * Holder for one office. It carries its name, address and position, and a link to its entity.
	 */
	private class sedesFinan{
		private String nombre,direccion;
		private double latitud,longitud;
		private financiacion finan;
		public void setNombre(String nombre){
			this.nombre=nombre;
		}
		public String getNombre(){
			return nombre;
		}
		public void setDireccion(String direccion){
			this.direccion=direccion;
		}
		public String getDireccion(){
			return direccion;
		}
		public void setLatitud(double latitud){
			this.latitud=latitud;
		}
		public double getLatitud(){
			return latitud;
		}
		public void setLongitud(double longitud){
			this.longitud=longitud;
		}
		public double getLongitud(){
			return longitud;
		}
		public void setFinanciacion(financiacion finan){
			this.finan=finan;
		}
		public financiacion getFinanciacion(){
			return finan;
		}
	}
	
	/**
	 * Holder for entity-wide data: the marker icon bitmap, phone, web page, id and logo path.
	 */
	private class financiacion{
		private Bitmap icono;
		private String telefono,pagina_web,idFinan,logo;
		public void setIcono(Bitmap icono){
			this.icono=icono;
		}
		public Bitmap getIcono(){
			return icono;
		}
		public void setTelefono(String telefono){
			this.telefono=telefono;
		}
		public String getTelefono(){
			return telefono;
		}
		public void setPagina_web(String pagina_web){
			this.pagina_web=pagina_web;
		}
		public String getPagina_web(){
			return pagina_web;
		}
		public void setIdFinan(String idFinan){
			this.idFinan=idFinan;
		}
		public String getIdFinan(){
			return idFinan;
		}
		public void setLogo(String logo){
			this.logo=logo;
		}
		public String getLogo(){
			return logo;
		}
	}
}
