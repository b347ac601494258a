/*
 * Lists housing projects in pages fetched as JSON, requested either alphabetically (tipo 1) or by
 * proximity (tipo 2, sending a location read once in onCreate). Every request runs through the
 * listaVivienda task with a URL and a flag: "0" replaces the shown list and "1" appends to it.
 * pagina, variableTipo, arrayVivi and progressDialog are shared by onCreate, the endless-scroll
 * callback, the sort methods and onPostExecute. Callers update pagina before starting a task, and
 * onPostExecute reads it to choose between a new adapter and a change notice. A search button
 * passes the encoded prompt text to BuscarPorListaVivienda.
 */
package developer.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import developer.com.models.Vivienda;
import developer.com.models.viviendaAdapter;
import developer.com.utils.EndlessScrollListener;
import developer.com.utils.ajax;
import developer.com.utils.tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaVivienda extends ActionBarActivity implements AbsListView.OnScrollListener {

	/**
	 * Static, so both start at 0.0 and keep their last values across instances; when no location
	 * is available they are not updated and the URLs carry the previous or zero coordinates.
	 */
	private static double latitud;
	private static double longitud;

    private final String urlListVivi = "http://api.listings.example/ws/proyectos/list/?status=true";
    private int pagina = 1;
    private ArrayList<Vivienda> arrayVivi = new ArrayList<Vivienda>();
    private viviendaAdapter viviAdapter;
    ListView listVivi;
    /**
     * "1" is alphabetical and "2" proximity, matching the sort dialog's choices; the first load
     * uses "1" but still sends the coordinates.
     */
    private String variableTipo = "1";
    ProgressDialog progressDialog;
    /**
     * Maps each project's index within the page it arrived in to its idproyecto, so page 2 reuses
     * keys 0, 1, … and replaces page 1's entries.
     */
    public Hashtable<Integer,Integer> tVivi = new Hashtable<Integer, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lista_vivienda);

        //ubicacionGPS
		GPSTracker gps = new GPSTracker(this);
		if(gps.canGetLocation()){
			latitud = gps.getLatitude();
			longitud = gps.getLongitude();

			gps.stopUsingGPS();
		}else{
			// Without a location the settings prompt is shown, but loading still goes on with the
			// unchanged static coordinates.
			gps.showSettingsAlert();
			gps.stopUsingGPS();
			}
  

        listVivi = (ListView) findViewById(R.id.listVivienda);

        // Builds the first URL, e.g. …?status=true&tipo=1&latitud=<lat>&longitud=<lon>&page=1, and
        // flag "0" makes it replace any earlier rows.
        StringBuilder tmp = new StringBuilder();
		tmp.append(urlListVivi);
		tmp.append("&tipo=");
		tmp.append(variableTipo);
		tmp.append("&latitud=");
		tmp.append(latitud);
		tmp.append("&longitud=");
		tmp.append(longitud);
		tmp.append("&page=");
		tmp.append(pagina);
        // Shown before the task starts and dismissed by quitarAlerta from onPostExecute.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Cargando, por favor espere...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        String cadena = tmp.toString();
        new listaVivienda().execute(cadena, "0");


        listVivi.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
			
				// pagina is this activity's own counter, raised before the URL is built, so the
				// first scroll load asks for page 2.
				pagina= pagina + 1;					
				StringBuilder tmp = new StringBuilder();
				// Alphabetical pages carry no coordinates, e.g. …?status=true&tipo=1&page=2.
				if (variableTipo == "1") {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(ListaVivienda.this);
						progressDialog.setMessage("Cargando... Por favor espere");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
					tmp.append(urlListVivi);
					tmp.append("&tipo=");
					tmp.append(variableTipo);
					tmp.append("&page=");
					tmp.append(pagina);

					String cadena = tmp.toString();
					// Flag "1" leaves limpiar false, so onPostExecute appends this page to
					// arrayVivi.
					new listaVivienda().execute(cadena, "1");
		
				}

				else {
					// Proximity pages repeat the stored coordinates, so each page sends the same
					// point as the first.
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(ListaVivienda.this);
						progressDialog.setMessage("Cargando... Por favor espere");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
					tmp.append(urlListVivi);
					tmp.append("&tipo=");
					tmp.append(variableTipo);
					tmp.append("&latitud=");
					tmp.append(latitud);
					tmp.append("&longitud=");
					tmp.append(longitud);
					tmp.append("&page=");
					tmp.append(pagina);
					String cadena = tmp.toString();
					new listaVivienda().execute(cadena, "1");

				}

			}

		});


        Button buscar = (Button) findViewById(R.id.button2);
         buscar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 LayoutInflater li = LayoutInflater.from(ListaVivienda.this);
                 View promptView = li.inflate(R.drawable.input_dialog, null);
                 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                         ListaVivienda.this);
                 alertDialogBuilder.setView(promptView);
                 // Looked up in the inflated prompt view, not the activity layout, because the
                 // field belongs to the dialog.
                 final EditText editText = (EditText) promptView.findViewById(R.id.editInp);

                 alertDialogBuilder
                         .setCancelable(false)
                         .setPositiveButton("OK",
                                 new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int id) {
                                         Intent intent = new Intent(ListaVivienda.this,BuscarPorListaVivienda.class);
                                         // The text is encoded whole before it goes to the search
                                         // screen, which puts it in the URL as it comes.
                                         intent.putExtra ("cadena",Uri.encode(editText.getText().toString()));
                                         ListaVivienda.this.startActivity(intent);
                                     }
                                 })
                         .setNegativeButton("Cancel",
                                 new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int id) {
                                         dialog.cancel();
                                     }
                                 });

// create an alert dialog
                 AlertDialog alert = alertDialogBuilder.create();
                 alert.show();
             }
         });

        Button ordenar = (Button) findViewById(R.id.button1);
            ordenar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(ListaVivienda.this);
                    builderSingle.setIcon(R.drawable.ic_launcher);
                    builderSingle.setTitle("Listar por");

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ListaVivienda.this, android.R.layout.select_dialog_singlechoice);
                    arrayAdapter.add("Cercanía");
                    arrayAdapter.add("Orden alfabético");

                    builderSingle.setNegativeButton("Cancelar",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builderSingle.setAdapter(arrayAdapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the first item added, "Cercanía"; any other index
                                    // is "Orden alfabético".
                                    if (which == 0) {
                                        listarPorCercania();
                                    } else {
                                        listarPorAlfabeto();
                                    }

                                }
                            });
                    builderSingle.show();
                }
            });

    }
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
           // Returning true consumes the Menu key so the default handling does not run.
           if (keyCode == KeyEvent.KEYCODE_MENU) {   
           return true;   
           }   
           return super.onKeyDown(keyCode, event);   
    } 

	public class listaVivienda extends AsyncTask<String, Integer, ArrayList<Vivienda>> {
		/**
		 * Set only for flag "0"; a task instance runs once, so each request starts with it false.
		 */
		private boolean limpiar;

		@Override
		protected ArrayList<Vivienda> doInBackground(String... params) {
			ajax ajaxClient = new ajax();
			String result = ajaxClient.getUrlContent(params[0]);
			// Each task parses into its own list; in this class the shared arrayVivi is touched
			// only in onPostExecute on the UI thread.
			ArrayList<Vivienda> page = new ArrayList<Vivienda>();
	
				// The accumulated list is cleared in onPostExecute, on the UI thread that reads it.
				if(params[1] == "0"){
		            limpiar = true;
				}		

            try {
                // A parse error midway ends the loop, and the entries parsed before it are still
                // returned.
                JSONArray alv = new JSONArray(result);
                for(int s=0; s < alv.length();s++){
                JSONObject ilv = alv.getJSONObject(s);
	
					tVivi.put(s, ilv.getInt("idproyecto"));
					
					// The price is shown as "Desde $ " plus the text from tools.moneda plus ",00".
					page.add(new Vivienda(
					ilv.getInt("idproyecto"),
						ilv.getString("nombre"),
						ilv.getString("direccion"),
						"Desde $ " + tools.moneda(ilv.getString("precio")) + ",00",
						ilv.getString("imagen")));
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
			return page;
		}

		@Override
		protected void onPostExecute(ArrayList<Vivienda> result) {
			if(limpiar){
				arrayVivi.clear();
			}
			arrayVivi.addAll(result);
			// Page 1 builds the adapter over arrayVivi. Later pages were just appended to that same
			// list, so only a change notice is sent.
			if(pagina == 1){
				viviAdapter = new viviendaAdapter(ListaVivienda.this, arrayVivi);
				listVivi.setAdapter(viviAdapter);
			} else {
	            viviAdapter.notifyDataSetChanged();
			}
            // Runs after the list update, also when the request returned nothing, so the dialog
            // never outlives a finished task.
            quitarAlerta();
		}
	}
    public void listarPorCercania(){
        // Choosing the current order again only shows a toast; otherwise tVivi and pagina reset so
        // the reply replaces the list and onPostExecute builds a new adapter.
        if (variableTipo != "2") {
			tVivi.clear();
			pagina =1;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ListaVivienda.this);
                progressDialog.setMessage("Cargando, por favor espere...");
                // Unlike the first load, this dialog can be cancelled with Back.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            // Switched before the URL is built so this request and the later scroll pages use
            // proximity.
            variableTipo = "2";
            String cadena = urlListVivi + "&tipo=" + variableTipo
					+ "&latitud=" + latitud + "&longitud=" + longitud + "&page=" + pagina;
			new listaVivienda().execute(cadena, "0");
        } else{
        	Toast.makeText(this,"Ya está buscando por cercanía",Toast.LENGTH_SHORT).show();
        } 	
    }

    public void listarPorAlfabeto() {
    	// Mirror of listarPorCercania for tipo "1"; its URL omits the coordinates, e.g.
    	// …&tipo=1&page=1.
    	if (variableTipo != "1") {
			tVivi.clear();
			pagina =1;
			variableTipo = "1";
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ListaVivienda.this);
                progressDialog.setMessage("Cargando, por favor espere...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            String cadena = urlListVivi + "&tipo=" + variableTipo
					+ "&page=" + pagina;
			new listaVivienda().execute(cadena, "0");
        } else{
        	Toast.makeText(this,"Ya está buscando por orden alfabético",Toast.LENGTH_SHORT).show();
        } 	
    }

    
	/**
	 * Exceptions are only logged: if two tasks finish in turn, the first sets the field to null
	 * and the second dismiss throws NullPointerException, caught here.
	 */
	public void quitarAlerta(){
        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * The list's scroll listener is the EndlessScrollListener set in onCreate; these empty methods
     * only satisfy the interface this class declares.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
