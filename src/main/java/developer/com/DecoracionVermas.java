/*
 * Shows the detail screen for one decoration entry whose id comes in the "decoracion" intent
 * extra. onCreate binds the views and listeners, starts decoracionAsync on url+idDeco, and reads
 * the local "favoritos_decoraciones" table to set the favourites switch. The task later fills the
 * texts, contact fields, coordinates, slide pager and logo from the JSON answer on the main
 * thread. The phone, mail, web and latlng fields are written only by that task and read by the
 * route button, logo click and menu actions, so those actions use whatever values exist when they
 * run.
 */
package developer.com;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import developer.com.models.slide;
import developer.com.models.slideAdapter;
import developer.com.utils.CirclePageIndicator;
import developer.com.utils.PageIndicator;
import developer.com.utils.ajax;
import developer.com.utils.bienesBD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecoracionVermas extends ActionBarActivity{
	
	ProgressDialog progressDialog;
	private TextView nombre,direccion,ciudad,detalles,productos,telefono,email,sitio_web;
	private ImageView logo;
	/**
	 * It stays null until this screen's download succeeds, and the route button sends whatever
	 * value it holds at that moment.
	 */
	private String latlng;
	/**
	 * The entry id is appended to this prefix as is, with no encoding, to form the request.
	 */
	private final String url = "http://cms.catalogo.example/ws/decoraciones/buscar/?idDeco=";
	private String phone,mail,web;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Relative paths from the answer ("ruta", "logo") are appended to this prefix to build image
	 * URLs.
	 */
	private final String serverMedia = "http://cms.catalogo.example/media/";
	public String idDeco,imagen;
	DisplayImageOptions options;
	private PageIndicator mIndicator;
	private ViewPager mViewPager;
	HashMap<String,String> url_maps = new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.decoracion_vermas);
		
		// The loader is a shared singleton, so it is destroyed first and the default configuration
		// below is applied again for this screen.
		if(imageLoader.isInited()){imageLoader.destroy();}
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		
		
		// The field is null on a new instance, so the dialog is shown here. The task dismisses it
		// and resets the field to null only after a successful parse.
		if (progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Cargando, por favor espere...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
		
		idDeco  = getIntent().getStringExtra("decoracion");
		nombre = (TextView)findViewById(R.id.nombre);
		direccion = (TextView)findViewById(R.id.direccion);
		ciudad = (TextView)findViewById(R.id.ciudad);
		detalles = (TextView)findViewById(R.id.detalles);
		productos = (TextView)findViewById(R.id.productos);
		telefono = (TextView)findViewById(R.id.telefono);
		email = (TextView)findViewById(R.id.email);
		sitio_web = (TextView)findViewById(R.id.sitio_web);
		Button ruta = (Button)findViewById(R.id.ruta);
		ruta.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The location is read at click time. The start point is sent twice: joined with
				// "%20" in latlngIni and split into lati and longi. latlngFin uses the same joined
				// format that the task builds for latlng.
				GPSTracker gps = new GPSTracker(DecoracionVermas.this);
				if(gps.canGetLocation()){
					double latitude = gps.getLatitude();
					double longitude = gps.getLongitude();
					Intent i = new Intent(DecoracionVermas.this,RutasMapa.class);
					i.putExtra("latlngFin", latlng);
					i.putExtra("latlngIni", String.valueOf(latitude)+"%20"+String.valueOf(longitude));
					i.putExtra("lati", String.valueOf(latitude));
					i.putExtra("longi", String.valueOf(longitude));
					startActivity(i);
				}else{
					// Without a location no route screen opens, and the tracker's settings prompt
					// is shown instead.
					gps.showSettingsAlert();
					
				}
			}
		});
                       
		logo = (ImageView)findViewById(R.id.logo);
		logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sitio = new Intent(Intent.ACTION_VIEW);
				// The answer's sitio_web value gets the scheme prefixed here, so it is treated as
				// host and path.
				sitio.setData(Uri.parse("http://"+web));
				startActivity(sitio);
			}
		});
		// onPostExecute runs on the main thread, so the answer is applied only after this onCreate
		// has returned.
		new decoracionAsync().execute(url+idDeco);
		
		final Switch decoraciones = (Switch)findViewById(R.id.switch1);
        decoraciones.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// A new helper and a writable database are opened on each toggle and closed at the
				// end of the listener.
				bienesBD miBD = new bienesBD(getApplicationContext());
	        	SQLiteDatabase db = miBD.getWritableDatabase();
				if(isChecked){
					try{
		        		ContentValues values = new ContentValues(); 
		        		values.put("id_decoracion",idDeco);
		        		// The row copies the texts the views show at toggle time and the slide
		        		// path last stored in imagen, so its content depends on whether the
		        		// download has finished.
		        		values.put("nombre", (String)nombre.getText());
		        		values.put("direccion", (String)direccion.getText());
		        		values.put("ciudad", (String)ciudad.getText());
		        		values.put("detalles", (String)detalles.getText());
		        		values.put("imagen", imagen);
		        		// Any exception while building or inserting the row is caught and ignored,
		        		// and the switch keeps its new state.
		        		db.insert("favoritos_decoraciones", null, values);
		        	}catch(Exception e){
		        		
		        	}
					
				}else{
					 // Definimos el criterio de borrado (de que registros queremos borrar)
		            String selection = "id_decoracion=?";
		            // Every row with this id matches, so one uncheck removes all of them.
		            String[] selectionArgs = {idDeco};
		            // Eliminamos los registros
		            db.delete("favoritos_decoraciones", selection, selectionArgs);
		            
				}
				db.close();
				miBD.close();
				
			}
		});
        bienesBD miBD = new bienesBD(getApplicationContext());
        SQLiteDatabase db = miBD.getReadableDatabase();
        String[] columnas = {"id_decoracion"};
        // Definimos el criterio de la select 
        String selection = "id_decoracion=?";
        String[] selectionArgs = {idDeco};
        // Only the presence of a row matters: if moveToFirst finds any match, the switch is set
        // on.
        Cursor c = db.query("favoritos_decoraciones", columnas, selection, selectionArgs, null, null, null);
        if (c.moveToFirst()){
        	decoraciones.setChecked(true);
        }
        c.close();
        db.close();
        miBD.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflamos desde el fichero XML que contiene todos los items del menu.
		MenuInflater inflater = getMenuInflater();
		// The inflated menu supplies the llamar and mail items handled below.
		inflater.inflate(R.menu.menu_vermas, menu);
		
		return super.onCreateOptionsMenu(menu);
	 }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true. Any other id is passed to the superclass.
		boolean ret = true;
		
		// Tomo la accion de acuerdo con el id de cada item
		switch (item.getItemId()) {
			case R.id.llamar:
				try{
					// ACTION_CALL places the call directly. Exceptions from startActivity are
					// caught and printed, so a call that cannot start does not end the activity.
					Intent llamar = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
					startActivity(llamar);
				}catch(Exception e){
					e.printStackTrace();
				}
				
		    break;
		    
		    case R.id.mail:
		    	// Builds a mailto URI from the address in the answer and lets the user pick the
		    	// mail app.
		    	Intent correo = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto",mail, null));
				startActivity(Intent.createChooser(correo, "Enviado"));
		    break;
		    
		    default:
		        ret = super.onOptionsItemSelected(item);
		        break;
		}
		
		return ret;
	}
	
	
	/**
	 * Downloads the raw answer off the main thread. onPostExecute parses it and fills the screen.
	 */
	private class decoracionAsync extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			ajax a = new ajax();
			
			return a.getUrlContent(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// If the answer is not a JSON object, proyecto stays null and nothing is filled. The
			// cancelable progress dialog then stays open until the user dismisses it.
			JSONObject proyecto = null;
			try {
				proyecto = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(proyecto != null)
			{
				// One try covers everything below, so the first missing key stops the fill at that
				// point and also skips the slides, the dialog dismissal and the logo.
				try {
					nombre.setText(proyecto.getString("nombre"));
					direccion.setText(proyecto.getString("direccion"));
					ciudad.setText(proyecto.getString("ciudad"));
					detalles.setText(proyecto.getString("detalles"));
					productos.setText(proyecto.getString("productos"));
					telefono.setText("Teléfono."+proyecto.getString("fijo"));
					phone = proyecto.getString("fijo");
					email.setText(proyecto.getString("email"));
					mail = proyecto.getString("email");
					sitio_web.setText(proyecto.getString("sitio_web"));
					web = proyecto.getString("sitio_web");
					// For example, latitud 4.5 and longitud -74.1 give "4.5%20-74.1".
					latlng = proyecto.getDouble("latitud")+"%20"+proyecto.getDouble("longitud");
					
					// "imagenes" is read as a string and parsed again as an array. Each "ruta" is
					// appended to serverMedia to form the slide URL; the last one is the favourite's
					// image.
					JSONArray photos = new JSONArray(proyecto.getString("imagenes"));
					List<slide> lSlide = new ArrayList<slide>();
					slide dia;
					for(int j=0; j<photos.length(); j++){
						JSONObject fotos = photos.getJSONObject(j);
						dia = new slide(serverMedia+fotos.getString("ruta"));
						imagen = fotos.getString("ruta");
					     
						lSlide.add(dia);
					}
					mViewPager.setAdapter(new slideAdapter(DecoracionVermas.this, lSlide));
					// The indicator is bound after the adapter is set, so it can read the page
					// count.
					mIndicator.setViewPager(mViewPager);
					progressDialog.hide();
					try{
						progressDialog.dismiss();
						progressDialog= null;
					}catch (Exception e2) {
						e2.printStackTrace();
					}
					
					// The logo loads only after the dialog closes and uses the loader's default
					// display options.
					imageLoader.displayImage(serverMedia+proyecto.getString("logo"), logo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
}
