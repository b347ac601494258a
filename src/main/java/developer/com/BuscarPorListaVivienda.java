/*
 * Shows housing projects that match a search text received in the "cadena" intent extra, loading
 * them one page at a time from a web service as the list scrolls. Each load builds a URL from
 * tipo=3, the current pagina and the search text. A listaVivienda task then parses the JSON into
 * Vivienda rows off the UI thread. Its onPostExecute appends the page to arrayVivi, rebuilds the
 * adapter over all rows while keeping the scroll position, and calls quitarAlerta to dismiss the
 * shared progress dialog. If no rows have loaded at all, an alert closes the screen.
 */
package developer.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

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

public class BuscarPorListaVivienda extends ActionBarActivity implements AbsListView.OnScrollListener  {
	private final String urlListVivi="http://cms.listings.example/ws/proyectos/list/?status=true";
	private static double latitud;
	private static double longitud;
	ProgressDialog progressDialog;
	ListView listVivi;
	/**
	 * Page number of the latest request. It starts at 1 and is incremented before each further
	 * load is requested.
	 */
	private int pagina=1;
	
	/**
	 * Accumulates every page loaded. Each task's onPostExecute appends its page, so the adapter
	 * shows all pages so far.
	 */
	private ArrayList<Vivienda> arrayVivi=new ArrayList<Vivienda>();
	private String cadena;
	private String variableTipo="1";
	
	/**
	 * Maps a row's index within the page just parsed to its idproyecto. Keys restart at 0 for
	 * every page, so each page overwrites the entries an earlier page stored under the same
	 * indexes.
	 */
	public Hashtable<Integer, Integer> tVivi=new Hashtable<Integer, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		setContentView(R.layout.activity_buscar_por_lista_vivienda);
		//Obtenemos los datos recibidos
		Intent intent=getIntent();
		// The search text is appended to every request URL exactly as received.
		cadena=intent.getStringExtra("cadena");
		//progress
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Cargando, por favor espere...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		//ListView
		listVivi=(ListView)findViewById(R.id.listVivienda);
		String urlPagina=urlListVivi+"&tipo="+3+"&page="+pagina+"&search="+cadena;
		new listaVivienda().execute(urlPagina);
		// The list uses this EndlessScrollListener, not the activity's own empty onScroll methods.
		// onLoadMore ignores its page argument and advances pagina instead, so its first call
		// requests page=2 and its second call requests page=3.
		listVivi.setOnScrollListener(new EndlessScrollListener() {
			  
			public void onLoadMore(int page, int totalItemsCount) {
				
				pagina++;
				if(progressDialog==null){
					progressDialog = new ProgressDialog(BuscarPorListaVivienda.this);
					progressDialog.setMessage("Cargando... Por favor espere");
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
				String urlPagina=urlListVivi+"&tipo="+3+"&page="+pagina+"&search="+cadena;
				new listaVivienda().execute(urlPagina);
				
			}
		});
		}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if ((keyCode == KeyEvent.KEYCODE_MENU)) {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	/**
	 * Dismisses the progress dialog and clears the field, so the next load creates a fresh dialog.
	 * An exception from dismiss is printed and ignored, including the one thrown when no dialog
	 * exists.
	 */
	public void quitarAlerta(){
		try {
			progressDialog.dismiss();
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//ONSCROLL METODOS
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	public class listaVivienda extends AsyncTask<String, Integer, ArrayList<Vivienda>>{
		
		@Override
		protected ArrayList<Vivienda> doInBackground(String... params) {
			ajax client=new ajax();
			String result=client.getUrlContent(params[0]);
			ArrayList<Vivienda> page=new ArrayList<Vivienda>();
			// An empty JSON array means no more results. The page is returned empty.
			if(!result.equals("[]")){
				try {
					JSONArray alv=new JSONArray(result);
					Log.d("devlog", alv.toString());
					JSONObject ilv;
					for (int s=0; s < alv.length(); s++) {
						ilv=alv.getJSONObject(s);
						tVivi.put(s, ilv.getInt("idproyecto"));
						// The price text is formatted by tools.moneda, then framed with "Desde $ "
						// before it and ",00" after it.
						page.add(new Vivienda(
								ilv.getInt("idproyecto"),
								ilv.getString("nombre"),
								ilv.getString("direccion"),
								"Desde $ "+tools.moneda(ilv.getString("precio"))+",00",
								ilv.getString("imagen")
								));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return page;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Vivienda> result) {
			// The page joins the list here, on the UI thread that the adapter reads it from.
			arrayVivi.addAll(result);
			// From here on, result is the whole accumulated list. The empty alert therefore fires
			// only when no page has ever returned rows, and an empty later page just redraws the
			// existing rows.
			result=arrayVivi;
			int index = 0, top = 0;
			if(result.size()<1){
				quitarAlerta();
				new AlertDialog.Builder(BuscarPorListaVivienda.this)
		    	.setTitle("Información")
		    	.setMessage("¡No encontramos resultados que concuerden con su búsqueda, ¡vuelva a intentarlo!")
		    	.setPositiveButton("Volver a buscar",  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
				}).setIcon(R.drawable.logoalerta)
		    	.setCancelable(false)
				.show();
			}else{
				// The first page only needs an adapter. Later pages recreate the adapter, which
				// would jump the list back to the top, so the position is saved first.
				if(pagina==1){
					listVivi.setAdapter(new viviendaAdapter(BuscarPorListaVivienda.this,result));
				}else{
				    // The last top position
				    index = listVivi.getFirstVisiblePosition();
				    View v = listVivi.getChildAt(0);
				    // top is the pixel offset of the first visible row and is negative when that
				    // row is partly scrolled off. For example, row 12 with 40 px cut off gives
				    // index 12 and top -40, which setSelectionFromTop then restores.
				    top = (v == null) ? 0 : v.getTop();
				    listVivi.setAdapter(new viviendaAdapter(BuscarPorListaVivienda.this,result));
				    //Top position 
				    listVivi.setSelectionFromTop(index, top);
				}
				quitarAlerta();
			}
		}
		
	}
}
