/*
 * Search screen for decoration listings. It has a country spinner filled from the bundled
 * paises.json, a city spinner that is refilled from a web service whenever a country is chosen,
 * and a service-type spinner. The search button combines these into a query URL and hands it to
 * the results activity. Choosing a country shows the shared progress dialog and starts
 * citiesAsync, whose onPostExecute dismisses it and rebuilds the city spinner. The two Hashtables
 * map spinner positions to server ids, which is how the search button turns the current selections
 * into query parameters.
 */
package developer.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import developer.com.utils.ajax;
import developer.com.utils.tools;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarDecoradoraLibre extends ActionBarActivity {
private Spinner ciudades;
/**
 * Base of the city request. The chosen country's id is appended directly, so a country id of 5
 * gives ...?idPais=5.
 */
private final String urlCiudades="http://cms.listings.example/ws/ciudades/?idPais=";
private Hashtable<Integer,Integer> tableCiudades=new Hashtable<Integer, Integer>();
/**
 * Maps a country spinner position to the idpais read from paises.json. Keys run from 0 upward in
 * file order.
 */
private Hashtable<Integer,Integer> tablePaises=new Hashtable<Integer, Integer>();
/**
 * Country id of the country chosen, sent as the "id" extra. It becomes "0" when no country is
 * picked.
 */
private String idLlevar;
/**
 * Shared by the country listener and citiesAsync. It is created only when null, and it is
 * dismissed and set back to null when the cities arrive.
 */
ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The no-title feature must be requested before setContentView, since Android rejects
		// window feature requests after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		setContentView(R.layout.activity_buscar_decoradora_libre);
		
		//BOTON MAPA
		LinearLayout mapa=(LinearLayout)findViewById(R.id.mapa);
		mapa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BuscarDecoradoraLibre.this,MapaDecoracionLibre.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		//BOTON LISTA
		LinearLayout lista=(LinearLayout)findViewById(R.id.lista);
		lista.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BuscarDecoradoraLibre.this,DecoracionLista.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		//BOTON LUPA
		LinearLayout lupa=(LinearLayout)findViewById(R.id.lupa);
		lupa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//BOTON ESTRELLA
		LinearLayout estrella=(LinearLayout)findViewById(R.id.estrella);
		estrella.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BuscarDecoradoraLibre.this,FavoritosDecoracionLibre.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		//SPINNER DE PAISES
		final Spinner paises=(Spinner)findViewById(R.id.deco_paises);
		JSONArray arrayPais=null;
		String [] arrayPaises=null;
		try {
			// Each entry's pais name goes into the spinner at index j, and its idpais is stored
			// under the same j, so labels and ids stay aligned.
			arrayPais=new JSONArray(new tools().readFileFromAssets("paises.json", this));
			arrayPaises=new String[arrayPais.length()];
			for (int j = 0; j < arrayPais.length(); j++) {
				JSONObject info=arrayPais.getJSONObject(j);
				arrayPaises[j]=info.getString("pais");
				tablePaises.put(j, info.getInt("idpais"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		};
		
		
		
		//SPINNER DE CIUDADES
		ciudades=(Spinner)findViewById(R.id.deco_ciudades);
		
		//METODOS
		paises.setAdapter(new ArrayAdapter(this, R.layout.spinner_item, arrayPaises));
		paises.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is treated as no country. idLlevar is cleared and the city spinner
				// gets a single placeholder entry, and no request is made.
				if(position==0){
					idLlevar=null;
					String[] seleccione={"Seleccione País"};
					ciudades.setAdapter(new ArrayAdapter(BuscarDecoradoraLibre.this, R.layout.spinner_item, seleccione));
				}else{
					// A dialog still open from an earlier pick is reused rather than a second one
					// being stacked.
					if(progressDialog==null){
						progressDialog = new ProgressDialog(BuscarDecoradoraLibre.this);
						progressDialog.setMessage("Cargando, por favor espere...");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
					// Stored before the request starts, so the search button sends this country id
					// even if the cities have not loaded yet.
					idLlevar=String.valueOf(tablePaises.get(position));
					new citiesAsync().execute(urlCiudades+tablePaises.get(position));
					
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		//SPINNER DE SERVICIOS
		final Spinner servicios=(Spinner)findViewById(R.id.servicios);
		// Labels are in spinner order. The switch below turns each position into the service code
		// sent to the server.
		String[] arrayServicios={"Todos","Lencería","Acabados","Muebles"};
		servicios.setAdapter(new ArrayAdapter(this, R.layout.spinner_item, arrayServicios));
		
		//BOTON BUSCAR
		Button buscar=(Button)findViewById(R.id.buscar);
		
		//METODOS BASE
		buscar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url="http://cms.listings.example/ws/decoraciones/new/?status=true";
				// Position 0 of either spinner adds no filter. Example: country position 2 mapped
				// to id 5 and city position 1 mapped to id 30 give
				// ...?status=true&pais=5&ciudad=30.
				if(paises.getSelectedItemPosition()!=0){
					url=url+"&pais="+tablePaises.get(paises.getSelectedItemPosition());
				}
				if(ciudades.getSelectedItemPosition()!=0){
					url=url+"&ciudad="+tableCiudades.get(ciudades.getSelectedItemPosition());
				}
				//SERVICIOS
				int serv=0;
				switch(servicios.getSelectedItemPosition()){
				case 0:
					serv=0;
					break;
				case 1:
					serv=4;
					break;
				case 2:
					serv=2;
					break;
				case 3:
					serv=1;
					break;
				}
				if(serv!=0){
					url=url+"&servicio="+serv;
				}
				// The results activity receives the full query URL as urlDeco and the country id
				// as id.
				Intent intent=new Intent(BuscarDecoradoraLibre.this,Decoracion_resultActivity.class);
				intent.putExtra("urlDeco", url);
				idLlevar=idLlevar!=null?idLlevar:"0";
				intent.putExtra("id", idLlevar);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Fetches one country's city list off the UI thread, then rebuilds the city spinner back on
	 * the UI thread.
	 */
	private class citiesAsync extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... params) {
			ajax client=new ajax();
			String result=client.getUrlContent(params[0]);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is set to null so the next country selection creates a new one.
			// A country picked while another loads runs a second task, which finds the dialog gone.
			if(progressDialog!=null)
				progressDialog.hide();
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Starts as an empty array, so a response that fails to parse leaves cities empty
			// instead of null.
			JSONArray cities=new JSONArray();
			try {
				cities=new JSONArray(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject citi;
			String[] arrayCities=new String[cities.length()+1];
			arrayCities[0]="Todos";
			// A length of 1 means no city came back, or the answer could not be read. The alert is
			// shown and the loop is skipped.
			if(arrayCities.length<=1){
				new AlertDialog.Builder(BuscarDecoradoraLibre.this)
		    	.setTitle("Información")
		    	.setMessage("¡No encontramos ciudades en el país seleccionado, intenta con otro!")
		    	.setPositiveButton("Volver a buscar",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
				}).setIcon(R.drawable.logoalerta)
		    	.setCancelable(false)
				.show();
			}else{
				for (int j = 0; j < cities.length(); j++) {
					citi=null;
					try {
						citi=cities.getJSONObject(j);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// Name and id share the index j+1, so the spinner position picked later
						// finds its id in tableCiudades.
						arrayCities[(j+1)]=citi.getString("ciudad");
						tableCiudades.put((j+1), citi.getInt("idciudad"));
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			ciudades.setAdapter(new ArrayAdapter(BuscarDecoradoraLibre.this, R.layout.spinner_item, arrayCities));
		}
		
	}
	
	/**
	 * Consumes the menu key by returning true, so no options menu opens. Other keys go to the
	 * default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
