/*
 * Drives a property search form: a country list read from a bundled asset sets the price ranges
 * shown and starts a background download of that country's cities and developers, which then fill
 * two more spinners. Three Hashtables map spinner positions to server ids and are shared between
 * the listeners set up in onCreate and the task's onPostExecute. The search button turns each
 * spinner not at position 0 into a query parameter on the search URL and passes it to the results
 * screen. Three footer panels open other screens, and the menu key is consumed.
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

/**
 * Search screen whose spinner selections become query parameters for the results screen.
 */
public class BuscarViviendaLibre extends ActionBarActivity {
	ProgressDialog progressDialog;
	Spinner ciudades;
	Spinner para;
	Spinner desarrolladoras;
	Spinner tipo_inmueble;
	Spinner estado_inmueble;
	Spinner precio;
	/**
	 * The country id is appended straight onto the end, since the string ends in the idPais=
	 * parameter.
	 */
	private final String url = "http://backend.portal.example/ws/ciudadescondesarrolladoras/?idPais=";
	/**
	 * Already carries status=true, so each filter is added with a leading &.
	 */
	private String urlMapa = "http://backend.portal.example/ws/proyectos/buscar/?status=true";
	private Hashtable<Integer, Integer> tableCiudades = new Hashtable<Integer, Integer>();
	private Hashtable<Integer, Integer> tableDesa = new Hashtable<Integer, Integer>();
	/**
	 * Maps country spinner position to idpais with no offset: position j holds the j-th asset
	 * entry.
	 */
	private Hashtable<Integer, Integer> tablePaises = new Hashtable<Integer, Integer>();
	private static final String ARG_SECTION_NUMBER = "section_number";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes before
		// the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_buscar_vivienda_libre);
		
		LinearLayout mapa = (LinearLayout)findViewById(R.id.mapa);
		mapa.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(BuscarViviendaLibre.this, MapaViviendaLibre.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		LinearLayout lista = (LinearLayout)findViewById(R.id.lista);
		lista.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuscarViviendaLibre.this, ListaVivienda.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		LinearLayout lupa = (LinearLayout)findViewById(R.id.lupa);
		// The handler body is empty, so tapping this panel leaves the user on this screen.
		lupa.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}
		});
		LinearLayout estrella = (LinearLayout)findViewById(R.id.estrella);
		estrella.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuscarViviendaLibre.this, FavoritosViviendaLibre.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		final Spinner paises = (Spinner)findViewById(R.id.paises);
        JSONArray paisesJson;
        String[] arrayPaises = null;
		try {
			paisesJson = new JSONArray(tools.readFileFromAssets("paises.json",this));
			arrayPaises = new String[paisesJson.length()];
			// Each entry supplies both the shown name and the id stored under the same position.
			for(int j = 0; j < paisesJson.length(); j++){
				JSONObject paisJson = paisesJson.getJSONObject(j);
				tablePaises.put(j, paisJson.getInt("idpais"));
	        	arrayPaises[j] = paisJson.getString("pais");
	        }
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
				
		precio = (Spinner)findViewById(R.id.precio);		
        paises.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, arrayPaises));
        paises.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {			
				// Position 0 stands for no country: the dependent spinners get a single prompt
				// entry and no download starts, so the first asset entry acts as the prompt.
				if(position == 0){
					String[] seleccione = new String[1]; 
					seleccione[0] = "Seleccione país";
					ciudades.setAdapter(new ArrayAdapter<String>(BuscarViviendaLibre.this, R.layout.spinner_item, seleccione));
	        		desarrolladoras.setAdapter(new ArrayAdapter<String>(BuscarViviendaLibre.this, R.layout.spinner_item, seleccione));
	        		precio.setAdapter(new ArrayAdapter<String>(BuscarViviendaLibre.this, R.layout.spinner_item, seleccione));
				}else{
					// Only one dialog exists at a time; onPostExecute dismisses it and resets the
					// field so the next selection creates a fresh one.
					if(progressDialog == null){
						progressDialog = new ProgressDialog(BuscarViviendaLibre.this);
						progressDialog.setMessage("Cargando, por favor espere...");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
							
					String[] arrayPrecio = new String[4];
					
					// Switches on the server country id, not the spinner position, so the asset
					// order does not decide the ranges. Example: an entry with idpais 2 gets the
					// MXP list, while ids 3, 4, 5, 7, 12 and 17 share the USD list.
					switch(tablePaises.get(position)){
					
					case 1: /* COLOMBIA */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 300 Millones COP", "Desde 301 - Hasta 600 Millones COP", "Desde 601 - Hasta 900 Millones COP", "Desde 901 - Hasta 1200 Millones COP", "Más de 1201 Millones COP"};
			        	
						break;
					
					case 2: /* MEXICO */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 3 Millones MXP", "Desde 3.1 - Hasta 6 Millones MXP", "Desde 6.1 - Hasta 9 Millones MXP", "Desde 9.1 - Hasta 12 Millones MXP", "Más de 12.1 Millones MXP"};
						break;
						
					case 3: case 4: case 5: case 7: case 12: case 17: /* AMERICA */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 150 Miles USD", "Desde 151 - Hasta 300 Miles USD", "Desde 301 - Hasta 450 Miles USD", "Desde 451- Hasta 600 Miles USD", "Más de 601 Miles USD"};
						break;
							
					case 6: /* COSTA RICA */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 100 Millones CRC", "Desde 101 - Hasta 200 Millones CRC", "Desde 201 - Hasta 300 Millones CRC", "Desde 301 - Hasta 400 Millones CRC", "Más de 401 Millones CRC"};
						break;
							
					case 8: /* GUATEMALA */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 1 Millones GTQ", "Desde 1.1 - Hasta 2 Millones GTQ", "Desde 2.1 - Hasta 3 Millones GTQ", "Desde 3.1 - Hasta 5 Millones GTQ", "Más de 5.1 Millones GTQ"};
						break;

					case 9: /* HONDURAS */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 4 Millones HNL", "Desde 4.1 - Hasta 8 Millones HNL", "Desde 8.1 - Hasta 12 Millones HNL", "Desde 12.1 - Hasta 16 Millones HNL", "Más de 16.1 Millones HNL"};
						break;
						
					case 10: /* NICARAGUA */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 5 Millones NIO", "Desde 5.1 - Hasta 10 Millones NIO", "Desde 10.1 - Hasta 15 Millones NIO", "Desde 15.1 - Hasta 20 Millones NIO", "Más de 20.1 Millones NIO"};
						break;
						
					case 11: /* DOMINICANA */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 9 Millones DOP", "Desde 9.1 - Hasta 18 Millones DOP", "Desde 18.1 - Hasta 27 Millones DOP", "Desde 27.1 - Hasta 36 Millones DOP", "Más de 36.1 Millones DOP"};
						break;
						
					case 13: /* ARGENTINA */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 1 Millones ARS", "Desde 1.1 - Hasta 2 Millones ARS", "Desde 2.1 - Hasta 3 Millones ARS", "Desde 3.1 - Hasta 5 Millones ARS", "Más de 5.1 Millones ARS"};
						break;
						
					case 14: /* BOLIVIA */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 1 Millones BOB", "Desde 1.1 - Hasta 2 Millones BOB", "Desde 2.1 - Hasta 3 Millones BOB", "Desde 3.1 - Hasta 5 Millones BOB", "Más de 5.1 Millones BOB"};
						break;
						
					case 15: /* BRASIL */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 150 Miles BRL", "Desde 151 - Hasta 300 Miles BRL", "Desde 301 - Hasta 450 Miles BRL", "Desde 451- Hasta 600 Miles BRL", "Más de 601 Miles BRL"};
						break;
							
					case 16: /* CHILE */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 100 Millones CLP", "Desde 101 - Hasta 200 Millones CLP", "Desde 201 - Hasta 300 Millones CLP", "Desde 301 - Hasta 400 Millones CLP", "Más de 401 Millones CLP"};
						break;
							
					case 18: /* PARAGUAY */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 900 Millones PYG", "Desde 901 - Hasta 1800 Millones PYG", "Desde 1801 - Hasta 2700 Millones PYG", "Desde 2701 - Hasta 3600 Millones PYG", "Más de 3601 Millones PYG"};
						break;
							
					case 19: /* PERU */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 600 Millones PEN", "Desde 601 - Hasta 1200 Millones PEN", "Desde 1201 - Hasta 1800 Millones PEN", "Desde 1801 - Hasta 2400 Millones PEN", "Más de 2401 Millones PEN"};
						break;
							
					case 20: /* URUGUAY */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 4 Millones UYU", "Desde 4.1 - Hasta 8 Millones UYU", "Desde 8.1 - Hasta 12 Millones UYU", "Desde 12.1 - Hasta 16 Millones UYU", "Más de 16.1 Millones UYU"};
						break;
						
					case 21: /* VENEZUELA */
						arrayPrecio = new String[]{"Todas", "Desde 0 - Hasta 1 Millones VEF", "Desde 1.1 - Hasta 2 Millones VEF", "Desde 2.1 - Hasta 3 Millones VEF", "Desde 3.1 - Hasta 5 Millones VEF", "Más de 5.1 Millones VEF"};
						break;
						}
					
					// Index 0 is Todas; the search sends the selected index (1 to 5) as opcion, so
					// the order of each list fixes the number sent.
					precio.setAdapter(new ArrayAdapter<String>(BuscarViviendaLibre.this, R.layout.spinner_item, arrayPrecio));
		
					
					// A new task starts on every non-zero selection, including picking another
					// country while one is still loading.
					new citiescondes().execute(url+String.valueOf(tablePaises.get(position)));
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// Assigned after the country listener is attached; that listener reads these fields only
		// inside selection callbacks, which run on the UI thread after onCreate has returned.
		ciudades = (Spinner)findViewById(R.id.ciudades);
		
		// The position in this list is sent as para, so Compra is 1 and Alquiler is 2.
		String[] arraypara = new String[]{"Todos","Compra","Alquiler"};
		para = (Spinner)findViewById(R.id.para);
		para.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, arraypara));
		
		desarrolladoras = (Spinner)findViewById(R.id.desarrolladoras);
		

		String[] arrayTipo = new String[]{"Todos", "Casa", "Apartamento", "Local", "Bodega", "Oficina", "Otros"};
		tipo_inmueble = (Spinner)findViewById(R.id.tipo_inmueble);
		tipo_inmueble.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, arrayTipo));	

		String[] arrayEstado = new String[]{"Todos", "Nuevo", "Usado"};
		estado_inmueble = (Spinner)findViewById(R.id.estado_inmueble);
		estado_inmueble.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, arrayEstado));

		
		// As with para, tipo_inmueble and estado, the area filter sends the raw position: "201 -
		// 500" goes out as area=3.
		String[] arrayArea = new String[]{"Todos", "0 - 100", "101 - 200", "201 - 500", "501 - 800", "Más de 801"};
		final Spinner area = (Spinner)findViewById(R.id.metros);
		area.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, arrayArea));
		
		Button buscar = (Button)findViewById(R.id.buscar);
		buscar.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				// Example: a country at position 3 whose idpais is 6, para set to Alquiler and
				// everything else at 0 gives the base URL plus &pais=6&para=2.
				String urlFinMapa = urlMapa;
				
				if(paises.getSelectedItemPosition() != 0)
					urlFinMapa += "&pais="+tablePaises.get(paises.getSelectedItemPosition());
			
				if(ciudades.getSelectedItemPosition() != 0)
					urlFinMapa += "&ciudad="+tableCiudades.get(ciudades.getSelectedItemPosition());
				
				if(para.getSelectedItemPosition() != 0)
					urlFinMapa += "&para="+para.getSelectedItemPosition();
				
				if(tipo_inmueble.getSelectedItemPosition() != 0)
					urlFinMapa += "&tipo_inmueble="+tipo_inmueble.getSelectedItemPosition();
				
				if(estado_inmueble.getSelectedItemPosition() != 0)
					urlFinMapa += "&estado="+estado_inmueble.getSelectedItemPosition();
				
				if(desarrolladoras.getSelectedItemPosition() != 0)
					urlFinMapa += "&desarrolladora="+tableDesa.get(desarrolladoras.getSelectedItemPosition());

				if(area.getSelectedItemPosition() != 0)
					urlFinMapa += "&area="+area.getSelectedItemPosition();
				
				if(precio.getSelectedItemPosition() != 0)
					urlFinMapa += "&opcion="+precio.getSelectedItemPosition();

				// The assembled query is handed over under the key urlFin; this screen makes no
				// search request itself.
				Intent intent = new Intent(BuscarViviendaLibre.this, Vivienda_resultActivity.class);
			    intent.putExtra("urlFin", urlFinMapa);
			    startActivity(intent);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private class citiescondes extends AsyncTask <String,Integer,String> {
		@Override
		protected String doInBackground(String... params) {
			ajax ajaxRequest = new ajax();
			// Whatever getUrlContent returns is passed unchanged to onPostExecute.
			String response = ajaxRequest.getUrlContent(params[0]);
			return response;
		}

		@Override
        protected void onPostExecute(String result) {
			// The field is set to null after dismissal so the next selection knows to show a new
			// dialog. A country picked while another loads runs a second task, which finds it gone.
			if (progressDialog != null)
				progressDialog.hide();
			try{progressDialog.dismiss();progressDialog = null;}catch (Exception e) { e.printStackTrace();}
			try {
				// Only the first object of the top-level array is used; its ciudades and
				// desarrolladoras values are strings holding JSON arrays, so each is parsed a
				// second time.
				JSONObject item = new JSONArray(result).getJSONObject(0);
				JSONArray cities = new JSONArray(item.getString("ciudades"));

				String[] arraycities = new String[cities.length()+1];
				
				arraycities[0] = "Todos";
				if(arraycities.length <= 1){
					new AlertDialog.Builder(BuscarViviendaLibre.this)
				    .setTitle("Información")
				    .setMessage("¡No encontramos ciudades en el país seleccionado, intenta con otro!")
				    .setPositiveButton("Volver a buscar", new DialogInterface.OnClickListener() {
				        // The button only closes the dialog.
				        public void onClick(DialogInterface dialog, int which) { }
				     })
				    .setIcon(R.drawable.logoalerta)
				    .setCancelable(false)
				    .show();
				}else{
					for(int j = 0; j < cities.length(); j++){
						JSONObject city = cities.getJSONObject(j);
						// Offset by one so spinner position p maps directly to its city; the first
						// city sits at position 1.
						tableCiudades.put(j+1, city.getInt("idciudad"));
			        	arraycities[j+1] = city.getString("ciudad");
			        }
				}
				ciudades.setAdapter(new ArrayAdapter<String>(BuscarViviendaLibre.this,R.layout.spinner_item, arraycities));

				JSONArray desa = new JSONArray(item.getString("desarrolladoras"));
				String[] arrayDesa = new String[desa.length()+1];

				arrayDesa[0] = "Todos";
				for(int m = 0; m < desa.length(); m++){
					JSONObject desarro = desa.getJSONObject(m);
					tableDesa.put(m+1, desarro.getInt("idDesa"));
					arrayDesa[m+1] = desarro.getString("razon_social");
		        }
				desarrolladoras.setAdapter(new ArrayAdapter<String>(BuscarViviendaLibre.this,R.layout.spinner_item, arrayDesa));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	// Swallow the menu key
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// Returning true marks the event as consumed so the default menu handling does not run;
		// every other key goes to the base class.
		if (key == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(key, event);
		}
	}

}
