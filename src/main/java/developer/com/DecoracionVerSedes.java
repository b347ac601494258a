/*
 * Shows one decorator's details and its branches, each with the distance the server reports.
 * onCreate shows a progress dialog and reads the location through GPSTracker. When a location is
 * available, it starts DecoracionVerSedesAsync with the decorator id and coordinates; otherwise it
 * shows the tracker's settings alert and makes no request. The task fills the header views, loads
 * the logo, wires the details button and fills arrayDeco. The list click handler indexes arrayDeco
 * to open a route in RutasMapa from the stored lat and lng, and the options menu opens the
 * decorator's listing in Decoracion_resultActivity.
 */
package developer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import developer.com.models.decoAdapterItemList;
import developer.com.models.decoracionItemList;
import developer.com.utils.ajax;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecoracionVerSedes extends ActionBarActivity {
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ListView listView;  
	ProgressDialog progressDialog;
	private ArrayList<decoracionItemList> arrayDeco = new ArrayList<decoracionItemList>();
	private DisplayImageOptions options;
	private String idDecoEnviar; 
	private String idDecoEnviarFinal;
	/**
	 * Device coordinates saved in onCreate; they keep their default of 0 when no location was
	 * available.
	 */
	private double lng;
	private double lat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_decoracion_ver_sedes);
		
		listView = (ListView)findViewById(R.id.listView);
		// The decorator asked for; the response's idDeco names the same one.
		idDecoEnviarFinal = getIntent().getStringExtra("idDeco");
		
		if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Cargando, por favor espere...");
            // Cancelable: when location is unavailable no task runs to dismiss the dialog, and the
            // user can close it with back.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
		
		GPSTracker gps = new GPSTracker(this);

		if (gps.canGetLocation()) {
			
			// For example, id 5 at latitude 4.6 and longitude -74.08 builds
			// ...?idDeco=5&latitud=4.6&longitud=-74.08.
			String cadena = "http://cms.backend.example/ws/decoraciones/sedes/list/?idDeco="
					+ getIntent().getStringExtra("idDeco")
					+ "&latitud="
					+ gps.latitude
					+ "&longitud="
					+ gps.longitude;
			
			lat = gps.latitude;
			lng = gps.longitude;
			
			Log.d("nana", cadena);

			// The location is read once, and tracking stops before the request is sent.
			gps.stopUsingGPS();
			
			new DecoracionVerSedesAsync().execute(cadena);
			
		} else {
			gps.showSettingsAlert();
			gps.stopUsingGPS();
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				// The adapter is given arrayDeco in its own order, so pos picks the tapped branch.
				decoracionItemList item = arrayDeco.get(pos);
				
				Intent intent = new Intent(DecoracionVerSedes.this, RutasMapa.class);
				// Each endpoint is passed as "lat%20lng", e.g. "4.6%20-74.08", and the start
				// coordinates are also sent separately in lati and longi.
				intent.putExtra("latlngFin", String.valueOf(item.getLatitud())+"%20" +
                        String.valueOf(item.getLongitud()));
				intent.putExtra("latlngIni", String.valueOf(lat)+"%20" + String.valueOf(lng));
				intent.putExtra("lati", String.valueOf(lat));
				intent.putExtra("longi", String.valueOf(lng));
				startActivity(intent);
				
			}
			
		});
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sedemapa, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mapa:
			try
			{
				Intent i = new Intent(this, Decoracion_resultActivity.class);
				// idDecoEnviarFinal holds the decorator from the start, so this works before the response.
				i.putExtra("urlDeco", "http://cms.backend.example/ws/decoraciones/new/?idDeco=" + idDecoEnviarFinal);
				i.putExtra("id", String.valueOf(1));
				startActivity(i);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
			}
			
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private class DecoracionVerSedesAsync extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {
			
			ajax ajaxClient = new ajax();
			String result = ajaxClient.getUrlContent(params[0]);
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			try {
			
			if (result != null) {
				
				JSONArray rArray = new JSONArray(result);
				// The response is a two-element array. Element 0 is an array whose first object
				// holds the decorator's fields, and element 1 is the array of branches.
				JSONObject datos = rArray.getJSONArray(0).getJSONObject(0);
				
				TextView nombreDeco = (TextView) findViewById(R.id.nombredeco);
				nombreDeco.setText(datos.getString("nombre"));
				
				TextView telDeco = (TextView) findViewById(R.id.tel_deco);
				telDeco.setText("Teléfono. " + datos.getString("telefono"));
				
				TextView horariosDeco = (TextView) findViewById(R.id.horarios_deco);
				horariosDeco.setText(datos.getString("horarios"));
				
				
				TextView webDeco = (TextView) findViewById(R.id.web_deco);
				webDeco.setText(datos.getString("sitio_web"));

				// The shared ImageLoader singleton is torn down and re-initialised with this
				// activity's default configuration, because init does not replace a configuration
				// that is already set.
				if(imageLoader.isInited())
					imageLoader.destroy();	
				
				imageLoader.init(ImageLoaderConfiguration.createDefault(DecoracionVerSedes.this));
				
				// Images are cached neither in memory nor on disk, so the logo is downloaded each
				// time it is displayed.
				options = new DisplayImageOptions.Builder()
						.cacheInMemory(false)
						.cacheOnDisk(false)
						.build();
				
				ImageView logo = (ImageView) findViewById(R.id.logo);
				imageLoader.displayImage(
						"http://cms.backend.example/media/"
								+ datos.getString("logo"), logo, options);
				
				// The dialog closes only after the header fields and logo request are set up.
				try {
	                progressDialog.dismiss();
	                progressDialog = null;

	            } catch (Exception e) {
	                e.printStackTrace();
	            }
				
				// idSede goes to the details screen, while idDeco replaces the intent's id for the
				// menu action.
				idDecoEnviar = datos.getString("idSede");
				idDecoEnviarFinal = datos.getString("idDeco");
				
				Button verDeco = (Button)findViewById(R.id.verDeco);
				
				verDeco.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View view)
					{
						Intent i = new Intent(DecoracionVerSedes.this, DecoracionVermas.class);
						i.putExtra("decoracion", idDecoEnviar);
						startActivity(i);
					}
				});
				
				// Each branch needs sede, distance, latitud and longitud; a missing key throws,
				// stops the loop and skips setting the adapter below.
				JSONArray rItem = rArray.getJSONArray(1);
				for (int i = 0; i < rItem.length(); i++) {

					JSONObject item = rItem.getJSONObject(i);

					arrayDeco.add(new decoracionItemList(item.getString("sede"), item
							.getString("distance"),
							item.getDouble("latitud"), item.getDouble("longitud")
							));
				}
				
				listView.setAdapter(new decoAdapterItemList(DecoracionVerSedes.this, arrayDeco));

			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
