/*
 * Fetches a JSON array of financing entities on a background task and shows them in a ListView. A
 * progress dialog blocks the screen from onCreate until onPostExecute sets the adapter. While
 * parsing, each entry's id, logo URL and name are also stored in three tables keyed by its index
 * in the array. A row tap looks those tables up by the tapped position and hands the values as
 * string extras to Finan_DatosActivity. The tables are filled before the adapter exists, so rows
 * can only be tapped once their data is stored.
 */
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

import developer.com.models.financiacion;
import developer.com.models.financiacionAdapter;
import developer.com.utils.ajax;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanciacionActivity extends ActionBarActivity {
	private static final String serverMedia = "http://api.listings.example/media/";
	/**
	 * Filled on the background thread and returned whole to onPostExecute, which builds the
	 * adapter over it; when the response is not a JSON array it comes back empty.
	 */
	private ArrayList<financiacion> fin = new ArrayList<financiacion>();
	private ListView entidades;
	private final String url = "http://api.listings.example/ws/financiacion/buscar/";
	ProgressDialog progressDialog;
	/**
	 * Keyed by the entry's index in the response, which equals the ListView position when every
	 * entry parses.
	 */
	private Hashtable<Integer,Integer> tableFinan = new Hashtable<Integer, Integer>();
	private Hashtable<Integer,String> tableLogo = new Hashtable<Integer, String>();
	private Hashtable<Integer,String> tableNombre = new Hashtable<Integer, String>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_financiacion);

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Cargando, por favor espere...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		entidades = (ListView) findViewById(R.id.entidades);

		entidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Intent intent = new Intent(FinanciacionActivity.this,Finan_DatosActivity.class);
				// A missing key is passed on as the text "null" and does not throw.
				intent.putExtra("idFinan",String.valueOf(tableFinan.get(position)));	
				intent.putExtra("logo",String.valueOf(tableLogo.get(position)));
				intent.putExtra("banco",String.valueOf(tableNombre.get(position)));
				FinanciacionActivity.this.startActivity(intent);

			}
		});
		new financiacionAsync().execute(url);

	}
	private class financiacionAsync extends AsyncTask<String, Integer, ArrayList<financiacion>>{
		@Override
		protected ArrayList<financiacion> doInBackground(String... params) {
			ajax ajaxClient = new ajax(); 
			String result = ajaxClient.getUrlContent(params[0]);

			JSONArray arrayResult = null;			 
			try {
				arrayResult = new JSONArray(result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (arrayResult == null) {
				return fin;
			}

			for(int j=0; j < arrayResult.length();j++){
				JSONObject ent = null;
				try {
					ent = arrayResult.getJSONObject(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					tableFinan.put(j, ent.getInt("idEntidad"));
					// Spaces become %20 only in the URL passed to the detail screen; the list item
					// gets the path unchanged.
					tableLogo.put(j, serverMedia + ent.getString("mini_logo").replace(" ", "%20"));
					tableNombre.put(j, ent.getString("entidad"));
					fin.add(new financiacion(
							ent.getString("entidad"),ent.getString("pagina_web"),ent.getString("telefono"),
							serverMedia + ent.getString("mini_logo")));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return fin;
		}			
		@Override
		protected void onPostExecute(ArrayList<financiacion> result) {
			financiacionAdapter finaa = new financiacionAdapter(FinanciacionActivity.this, result);
			entidades.setAdapter(finaa);
			// The field is set back to null after dismissal so that a null check would build a
			// fresh dialog; exceptions from dismiss are only logged.
			progressDialog.hide();
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}   
		}
	}

}
