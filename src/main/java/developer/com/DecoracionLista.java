/*
 * Shows a paged list of decorations from a web service and loads further pages as the user
 * scrolls. Each request runs on a DecoListAsync task that parses one page into Vivienda models off
 * the UI thread. Its onPostExecute appends them to the shared miList and, depending on pagina,
 * either creates the adapter or tells it the data changed. The first request carries no page
 * parameter and runs while pagina still holds 1. A button opens Decoracion_sedes_cercania.
 */
package developer.com;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import developer.com.models.Vivienda;
import developer.com.models.decoracionAdapter;
import developer.com.utils.EndlessScrollListener;
import developer.com.utils.ajax;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecoracionLista extends ActionBarActivity{
	
	private decoracionAdapter vadapter;
	private final String urlListDeco = "http://cms.backend.example/ws/decoraciones/list/";
	/**
	 * One list shared by every page. Each task's onPostExecute appends its page to it, so the
	 * adapter sees all pages.
	 */
	private ArrayList<Vivienda> miList = new ArrayList<Vivienda>();
	/**
	 * Last page requested; onPostExecute reads it to choose between creating the adapter (value 1)
	 * and refreshing it.
	 */
	private int pagina = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_decoracion_lista);
		
		final ListView listDeco = (ListView) findViewById(R.id.listDeco);
		
		listDeco.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(final int page, int totalItemsCount) {
				// Stored before the task starts, so its onPostExecute sees the new page. When that
				// page is not 1, the task only refreshes the adapter; page 2, for example,
				// requests ...list/?page=2.
				pagina = page;
				new DecoListAsync(listDeco).execute(urlListDeco + "?page="
						+ page);
			}
		});

		// First page, fetched with no query string while pagina is 1, so this task's result
		// creates the adapter.
		new DecoListAsync(listDeco).execute(urlListDeco);
		
		Button ordenar = (Button)findViewById(R.id.button1);
		
		ordenar.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent in = new Intent(DecoracionLista.this, Decoracion_sedes_cercania.class);
				startActivity(in);
			}
			
		});
		
	}

	private class DecoListAsync extends
			AsyncTask<String, Integer, ArrayList<Vivienda>> {

		private ListView listDeco;

		public DecoListAsync(ListView listDeco) {
			this.listDeco = listDeco;
		}

		@Override
		protected ArrayList<Vivienda> doInBackground(String... params) {
			ajax ajaxClient = new ajax();
			String result = ajaxClient.getUrlContent(params[0]);
			ArrayList<Vivienda> page = new ArrayList<Vivienda>();

			JSONArray rArray;
			try {
				rArray = new JSONArray(result);
				for (int i = 0; i < rArray.length(); i++) {

					JSONObject rObj = rArray.getJSONObject(i);

					// Each object must carry id, nombre, fijo, sitio_web and imagen; a missing key
					// throws JSONException and ends the page at that row.
					page.add(new Vivienda(rObj.getInt("id"), rObj
							.getString("nombre"), rObj.getString("fijo"), rObj.getString("sitio_web"),rObj.getString("imagen")));
				}
			} catch (JSONException e) {
				// Rows read before a parse error stay in the page.
				e.printStackTrace();
			}

			return page;
		}

		@Override
		protected void onPostExecute(ArrayList<Vivienda> result) {
			// The adapter reads miList on the UI thread, so the page joins it here.
			miList.addAll(result);

			if (pagina == 1) {
				vadapter = new decoracionAdapter(DecoracionLista.this,
						miList);
				listDeco.setAdapter(vadapter);
			} else {
				// Later pages are already in miList through addAll, so the existing adapter only
				// needs to redraw.
				vadapter.notifyDataSetChanged();
			}
		}
	}

}
