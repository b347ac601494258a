package developer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import developer.com.models.decoSedesCercanosAdapter;
import developer.com.models.decoracionItemList;
import developer.com.utils.EndlessScrollListener;
import developer.com.utils.ajax;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sedes near the device, loading one page per request and appending each page to the
 * shared items list.
 */
public class Decoracion_sedes_cercania extends ActionBarActivity {

	ListView listView;
	private double lat;
	private double lng;
	ProgressDialog progressDialog;
	private String url="http://cms.portal.example/ws/decoraciones/sedes/cercania/list/";
	int pagina = 1;
	ArrayList<decoracionItemList> items = new ArrayList<decoracionItemList>();
	decoSedesCercanosAdapter decoAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_decoracion_sedes_cercania);
		
		GPSTracker gps = new GPSTracker(this);

		if(gps.canGetLocation()){
			lat = gps.latitude;
			lng = gps.longitude;
			// Coordinates are added only when a fix is available. Otherwise lat and lng keep their
			// default of 0.0, and the query starts empty.
			url += "?latitud=" + lat;
			url += "&longitud=" + lng;
			gps.stopUsingGPS();
		}else{
			url += "?";
			gps.showSettingsAlert();
			gps.stopUsingGPS();
		}
		
		listView = (ListView) findViewById(R.id.listView);
		
		listView.setOnScrollListener(new EndlessScrollListener() {
		    @Override
		    public void onLoadMore(int page, int totalItemsCount) {
		        // Triggered only when new data needs to be appended to the list
		    	pagina = page;
		    	// Only one dialog exists at a time. onPostExecute dismisses it and sets it to null
		    	// so the next load can create a new one.
		    	if (progressDialog == null) {
					progressDialog = new ProgressDialog(Decoracion_sedes_cercania.this);
					progressDialog.setMessage("Cargando, por favor espere...");
					progressDialog.setCancelable(true);
					progressDialog.show();
				}
		    	// The page number goes after the query, e.g. url + "&page=2".
		    	new DeSeCeAsyn().execute(url + "&page=" + page);
		    }
		});
		
		// Evento cuando se selecciona un item de la lista
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        // Get selected item object out of the data array
		        decoracionItemList item = items.get(position);
				Intent intent = new Intent(Decoracion_sedes_cercania.this, RutasMapa.class);
				// Latitude and longitude are joined with "%20", e.g. 4.6 and -74.1 give
				// "4.6%20-74.1".
				intent.putExtra("latlngFin", String.valueOf(item.getLatitud()) + "%20" + String.valueOf(item.getLongitud()));
				intent.putExtra("latlngIni", String.valueOf(lat) + "%20" + String.valueOf(lng));
				intent.putExtra("lati", String.valueOf(lat));
				intent.putExtra("longi", String.valueOf(lng));
				startActivity(intent);
		    }
		});

		// The first request uses pagina 1, so onPostExecute creates the adapter instead of
		// notifying.
		new DeSeCeAsyn().execute(url + "&page=" + pagina);

	}
	
	private class DeSeCeAsyn extends AsyncTask<String, Void, ArrayList<decoracionItemList>>{
		
		@Override
		protected ArrayList<decoracionItemList> doInBackground(String... params) {
			
			ajax ajaxClient = new ajax();	
			String result = ajaxClient.getUrlContent(params[0]);
			ArrayList<decoracionItemList> page = new ArrayList<decoracionItemList>();
			
			try {
				JSONArray aListCer = new JSONArray(result);
				for (int i = 0; i < aListCer.length(); i++) {

					JSONObject rItem = aListCer.getJSONObject(i);
					page.add(new decoracionItemList(rItem.getString("sede"),
							rItem.getString("distance"), rItem
									.getDouble("latitud"), rItem
									.getDouble("longitud")));

				}
				
			} catch (JSONException e) {
				// A parse error keeps the rows added before it; the rest of that page is dropped.
				e.printStackTrace();
			}
			
			// Only this page's rows. onPostExecute appends them to the shared list on the UI thread,
			// which the adapter reads.
			return page;
		}
		
		@Override
		protected void onPostExecute(ArrayList<decoracionItemList> result) {
			items.addAll(result);
			// Page 1 binds a new adapter over items. Later pages only notify, because their rows
			// were just appended to that same list.
			if (pagina == 1) {
				decoAdapter = new decoSedesCercanosAdapter(Decoracion_sedes_cercania.this, items);
				listView.setAdapter(decoAdapter);
				
				try {
					progressDialog.dismiss();
					progressDialog = null;
				} catch (Exception  e) {
					e.printStackTrace();
				}
			}else{
				decoAdapter.notifyDataSetChanged();
				try {
					progressDialog.dismiss();
					progressDialog = null;
				} catch (Exception  e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}

}
