/*
 * Shows housing projects from a search on a map. onCreate sets up the image loader, a loading
 * dialog and the map, then starts viviendaTask with the URL from the "urlFin" extra. The task
 * downloads a JSON array in the background and builds one vivienda per entry with its icon already
 * decoded. onPostExecute then adds a marker for each project, stores it in tablaProye under the
 * marker id and widens the shared bounds builder before moving the camera. The marker click
 * listener reads tablaProye back to open a detail dialog for the tapped project.
 */
package developer.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import developer.com.utils.tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vivienda_resultActivity extends ActionBarActivity {

	/**
	 * Camera update last built in onPostExecute to fit the markers; it is written and used only
	 * there.
	 */
	CameraUpdate cu;
    GPSTracker gps;
    double latitude;
    double longitude;
    /**
     * Base prefix joined with the relative file names from the JSON ("icono", "logo") to form full
     * image URLs.
     */
    private final static String serverMedia = "http://content.propertyhub.example/files/";
    private GoogleMap mMap;
    
    private viviendaTask viviTask;    
    /**
     * Maps Marker.getId() to its project. onPostExecute fills it on the main thread and the marker
     * click listener reads it.
     */
    private Hashtable<String, vivienda> tablaProye = new Hashtable<String, vivienda>();
    
    /**
     * Gathers every marker position so that onPostExecute can build bounds covering all of them.
     * The error path also adds the device location.
     */
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    
    //Instanciamos en ImageLoader
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set in onCreate: images are not kept in memory but are cached on disk. Both the icon loads
	 * and the logo loads use these options.
	 */
	DisplayImageOptions options;
	ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_vivienda_result);
		
		// ImageLoader.getInstance() is shared by the whole process, so another screen may already
		// have initialised it. Destroying it first lets the init below apply this screen's default
		// configuration.
		if(imageLoader.isInited()){
			imageLoader.destroy();
		}
		
    	imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		
		// On a new instance the field is still null, so the dialog shows while the search loads.
		// onPostExecute dismisses it and sets the field back to null.
		if (progressDialog == null){
			progressDialog = new ProgressDialog(Vivienda_resultActivity.this);
			progressDialog.setMessage("Cargando, por favor espere...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
		
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_vivienda)).getMap();
		mMap.setMyLocationEnabled(true);
				
		viviTask = new viviendaTask();
		// The task runs the download off the main thread and delivers its list to onPostExecute on
		// the main thread.
		viviTask.execute(getIntent().getStringExtra("urlFin"));
		
		gps = new GPSTracker(Vivienda_resultActivity.this);		
		// Check if GPS enabled
		if(gps.canGetLocation()){
            	
           	
		// Gives an initial view at zoom 10 around the current fix. Once results arrive,
		// onPostExecute moves the camera again to frame the markers.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 10));

			// Stop GPS
			gps.stopUsingGPS();
			   
		}else{
			// Can't get location.
			// GPS or Network is not enabled.
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
			// The tracker is stopped in both branches because this screen needs only a single
			// reading here.
			gps.stopUsingGPS();
		}
		
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				
				// The id is the key stored by onPostExecute when the marker was added, so this
				// returns that marker's project.
				final vivienda vivi = tablaProye.get(marker.getId());
				
				// This local Dialog hides the field named builder (the bounds builder) inside the
				// listener.
				final Dialog builder = new Dialog(Vivienda_resultActivity.this);
			    builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    			
			    View vistaInfo = LayoutInflater.from(getApplicationContext()).inflate(R.layout.info_vivienda, null);

			    ImageView logo = (ImageView) vistaInfo.findViewById(R.id.logo);
			    // The logo value is a relative file name, so it gets the serverMedia prefix. It
			    // loads with the disk-caching options.
			    imageLoader.displayImage(serverMedia + vivi.getLogo(), logo, options);
				
			    TextView proyecto = (TextView) vistaInfo.findViewById(R.id.proyecto);
			    proyecto.setText(vivi.getProyecto());
			    proyecto.setTextColor(Color.BLACK);
			    			    
			    TextView precio = (TextView) vistaInfo.findViewById(R.id.precio);
			    // The price string goes through tools.moneda and is framed as "Desde $ " plus the
			    // formatted value plus ",00".
			    precio.setText("Desde $ " + tools.moneda(vivi.getPrecio())+",00");
			    
			    TextView descripcion = (TextView) vistaInfo.findViewById(R.id.descripcion);
			    descripcion.setText(vivi.getDescripcion());
			    descripcion.setTextColor(Color.BLACK);
			    
			    TextView direccion = (TextView) vistaInfo.findViewById(R.id.direccion);
			    direccion.setText(vivi.getDireccion());
			    direccion.setTextColor(Color.BLACK);
			    
			    Button ver_mas = (Button) vistaInfo.findViewById(R.id.ver_proyecto);
			    ver_mas.setOnClickListener(new View.OnClickListener(){
			    	@Override
			    	public void onClick(View v) {
			    		Intent intent = new Intent(getApplicationContext(), ViviendaVermas.class);
			    		// The project id travels to ViviendaVermas under the extra "proyecto".
			    		intent.putExtra("proyecto", vivi.getIdProyecto());
			    		startActivity(intent);
			    	}
			    });
			    			    
			    TextView cerrar = (TextView) vistaInfo.findViewById(R.id.cerrar);
			    cerrar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
			    			    
			    builder.setContentView(vistaInfo);		    
			    builder.show();
				
				// Returning false lets the map still run its default marker handling in addition
				// to opening this dialog.
				return false;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// A search still loading is dropped with the screen, so it adds nothing to a closed map.
		if (viviTask != null) {
			// With cancel(true), the loop in doInBackground sees isCancelled() and stops at the
			// next check, and AsyncTask does not call onPostExecute for a cancelled task.
			viviTask.cancel(true);
		}
		super.onDestroy();
	}
	
	//Tarea que descarga los proyectos y los ubica en el mapa
    private class viviendaTask extends AsyncTask<String, vivienda, ArrayList<vivienda>>{
		/**
		 * Fetches the text at params[0] with ajax and parses it as a JSON array. Each object must
		 * have idproyecto, proyecto, latitud, longitud, icono, descripcion, direccion, precio and
		 * logo. Any JSONException, including the empty-array case below or a missing key, ends in
		 * the catch block, which returns null after posting the alert.
		 */
		@Override
		protected ArrayList<vivienda> doInBackground(String... params) {
			ajax ajaxHelper = new ajax();
			String puntos = ajaxHelper.getUrlContent(params[0]);
	        	        
	        ArrayList<vivienda> listVivienda = new ArrayList<vivienda>();
	               
	        JSONArray pnts;
		        	        	        
	        try {	        		        	
	        	pnts = new JSONArray(puntos);
	        	// Una búsqueda sin resultados ([]) muestra el mismo aviso que una respuesta inválida
	        	if(pnts.length() == 0){
	        		throw new JSONException("Sin resultados");
	        	}
	            
	        	Log.d("logs", pnts.toString());
	        	
            	// isCancelled() is checked in the loop condition and again after each add, so a
            	// cancel takes effect after the current entry at the latest.
            	for(int j = 0; j < pnts.length() && !isCancelled(); j++){
            		JSONObject veh = pnts.getJSONObject(j);
            			            		
            		ImageSize targetSize = new ImageSize(60, 60);
            					            		
            		// loadImageSync blocks this background thread until the icon is decoded at
            		// about 60x60. A null result is handled later by falling back to the default
            		// marker.
            		Bitmap icono = imageLoader.loadImageSync(serverMedia + veh.getString("icono"), targetSize, options);
            		            		
            		vivienda vivi = new vivienda();
            		
            		vivi.setIdProyecto(veh.getString("idproyecto"));
            		vivi.setProyecto(veh.getString("proyecto"));
            		vivi.setLatitud(veh.getDouble("latitud"));
            		vivi.setLongitud(veh.getDouble("longitud"));
            		vivi.setIcono(icono);
            		vivi.setDescripcion(veh.getString("descripcion"));
            		vivi.setDireccion(veh.getString("direccion"));
            		vivi.setPrecio(veh.getString("precio"));
            		vivi.setLogo(veh.getString("logo"));
            		listVivienda.add(vivi);
            		if(isCancelled()){
            			break;
            		}
            	}
            	return listVivienda;
            		            		            	
	        } catch (JSONException error) {
	                // Dialogs and the tracker must be used on the main thread, so the whole error
	                // response is posted there from this background thread.
	                runOnUiThread(new Runnable(){
					public void run() {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Vivienda_resultActivity.this);
						alertDialogBuilder.setTitle("Información");
						alertDialogBuilder
						.setMessage("¡No encontramos resultados que concuerden con su búsqueda, vuelva a intentarlo!")
						.setPositiveButton("Volver a buscar",new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog,int which) {
						    	// "Volver a buscar" closes this screen and returns to the previous
						    	// one.
						    	finish();
						}
						})
						.setIcon(R.drawable.logoalerta)
						.setCancelable(false)
						.show();
						
						// A new tracker is created because the one from onCreate was already
						// stopped in both of its branches.
						gps = new GPSTracker(Vivienda_resultActivity.this);		
						// Check if GPS enabled
						if(gps.canGetLocation()){
							double latitude = gps.getLatitude();
						    double longitude = gps.getLongitude();
						    						 
						    LatLng nullPoint = new LatLng(latitude, longitude);
						    // The device location is added to the same bounds builder that the
						    // markers use.
						    builder.include(nullPoint);
						}else{
							// Can't get location.
							// GPS or Network is not enabled.
							// Ask user to enable GPS/network in settings
							gps.showSettingsAlert();
						}
					}	                
	                });
	                
	                error.printStackTrace();
	        }	            
		    // This is reached only from the catch block, since the try block returns the list.
		    return null;
		}
		
		/**
		 * Runs on the main thread. For each project it adds a marker, records it in tablaProye and
		 * includes its position in builder. It then dismisses the loading dialog and picks a
		 * camera move based on how many markers exist.
		 */
		@Override
		protected void onPostExecute(ArrayList<vivienda> result) {
			// Null means the JSON failed or was empty and the "no results" dialog is already showing.
			if(result != null) {
	            for(vivienda lstvivi: result) {
	            	final Marker marker = mMap.addMarker(new MarkerOptions()
	            	.position(new LatLng(lstvivi.getLatitud(), lstvivi.getLongitud()))
	            	.icon(lstvivi.icono != null ? BitmapDescriptorFactory.fromBitmap(lstvivi.icono) : BitmapDescriptorFactory.defaultMarker()));
	            	
	            	// Keyed by marker id, so the click listener can recover the project that
	            	// belongs to the tapped marker.
	            	tablaProye.put(marker.getId(), lstvivi);
	            	
		            builder.include(marker.getPosition());
	            }
	            
	            // An empty array is turned into the error path, and a cancelled task never reaches
	            // here. So a non-null result holds at least one project, and the builder has at
	            // least one point to build from.
	            LatLngBounds bounds = builder.build();
	            
	          //Eliminamos el cuadro de dialogo.
				try {
					progressDialog.dismiss();
					progressDialog=null;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
	            
	            // With a single project the bounds are one point, so after fitting them the camera
	            // is set to a fixed zoom. For example, one result moves to its point with 250 px
	            // padding and then animates to zoom 14.
	            if(tablaProye.size() < 2){
	            	//Definimos el margen alrededor de los puntos
		            final int padding = 250;
					        
					//Definimos el nivel de zoom.
					float zoomLevel = 14;
					
			        //Ejecutamos las actualizaciones para la camara.
			        cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			        mMap.moveCamera(cu);
					
			        //Definimos el Zoom y actualizamos			
			        CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomLevel);
			        // The fixed zoom of 14 replaces whatever zoom the single-point fit produced.
			        mMap.animateCamera(zoom);
			        
	            }else{	            	
	            	//Definimos el margen alrededor de los puntos
					// With two or more projects, all markers are fitted with a 90 px margin.
		            final int padding = 90;
					        
			        //Ejecutamos las actualizaciones para la camara.
			        cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			        // Unlike the single-project case, the fit is animated and is not followed by a
			        // zoom change. For example, five projects all come into view with a 90 px
			        // margin.
			        mMap.animateCamera(cu);
	            }	            
			}else{
				// The "no results" alert is already showing; the loading dialog closes.
				progressDialog.dismiss();
				progressDialog=null;
			}
	    }  
	}
    
	/**
	 * Holds one project parsed from the JSON together with its decoded marker icon. onPostExecute
	 * reads icono directly as well as through getIcono.
	 */
	class vivienda{
		private String idProyecto;
		private String proyecto;
		private double latitud;
		private double longitud;
		/**
		 * The decoded bitmap itself, unlike logo, which stays a relative file name and is loaded
		 * only when the dialog opens.
		 */
		private Bitmap icono;
		private String descripcion;
		private String direccion;
		/**
		 * Kept as the raw string from the JSON; it is formatted with tools.moneda only when shown.
		 */
		private String precio;
		private String logo;
			
		public void setIdProyecto(String idProyecto){
			this.idProyecto = idProyecto;
		}
		
		public String getIdProyecto(){
			return idProyecto;
		}
		
		public void setProyecto(String proyecto){
			this.proyecto = proyecto;
		}
		
		public String getProyecto(){
			return proyecto;
		}
		
		public void setDescripcion(String descripcion){
			this.descripcion = descripcion;
		}
		
		public String getDescripcion(){
			return descripcion;
		}
		
		public void setDireccion(String direccion){
			this.direccion = direccion;
		}
		
		public String getDireccion(){
			return direccion;
		}
		
		public void setPrecio(String precio){
			this.precio = precio;
		}
		
		public String getPrecio(){
			return precio;
		}
		
		public void setLatitud(double latitud){
			this.latitud = latitud;
		}
		
		public double getLatitud(){
			return latitud;
		}
		
		public void setLongitud(double longitud){
			this.longitud = longitud;
		}
		
		public double getLongitud(){
			return longitud;
		}
		
		public void setIcono(Bitmap icono){
			this.icono = icono;
		}
		
		public Bitmap getIcono(){
			return icono;
		}	
		
		public void setLogo(String logo){
			this.logo = logo;
		}
		
		public String getLogo(){
			return logo;
		}	
	}
}
