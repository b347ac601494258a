/*
 * Fills a country spinner from the bundled paises.json asset and loads the chosen country's cities
 * from a web service on a background task. The search button then builds a decorations query URL
 * from the chosen country, city and service and passes it to Decoracion_resultActivity. Spinner
 * rows map to server ids through two tables keyed by row index: tablePaises is filled when the
 * layout is built, and tableCiudades each time a city list arrives. The country listener creates
 * the progress dialog, and the city task's onPostExecute dismisses it and replaces the city
 * spinner's adapter.
 */
package developer.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import developer.com.utils.ajax;
import developer.com.utils.tools;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecoracionBuscar extends Fragment{
	
	ProgressDialog progressDialog;
	private final String urlCiudades = "http://cms.backend.example/ws/ciudades/?idPais=";
	private Spinner ciudades;
	private String idLlevar;
	
	private Hashtable<Integer, Integer> tableCiudades = new Hashtable<Integer, Integer>();
	private Hashtable<Integer, Integer> tablePaises = new Hashtable<Integer, Integer>();

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.decoracion_buscar,
				container, false);
		
		final Spinner paises = (Spinner) rootView
				.findViewById(R.id.deco_paises);
		String[] arrayPaises = null;

		try {
			String paisesFile = tools.readFileFromAssets("paises.json",
					getActivity().getApplicationContext());
			JSONArray paisesJson = new JSONArray(paisesFile);
			arrayPaises = new String[paisesJson.length()];
			for (int j = 0; j < paisesJson.length(); j++) {
				JSONObject pais = paisesJson.getJSONObject(j);
				arrayPaises[j] = pais.getString("pais");
				tablePaises.put(j, pais.getInt("idpais"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ciudades = (Spinner) rootView.findViewById(R.id.deco_ciudades);

		paises.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(),
				R.layout.spinner_item, arrayPaises));

		paises.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Position 0 clears the chosen id and shows a single placeholder city row without
				// making a request. Any other position shows the dialog only if none exists (the
				// city task sets it back to null) and fetches that country's cities.
				if (position == 0) {
					idLlevar = null;
					String[] seleccione = { "Seleccione País" };
					ciudades.setAdapter(new ArrayAdapter<String>(getActivity()
							.getApplicationContext(), R.layout.spinner_item,
							seleccione));
				} else {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(getActivity());
						progressDialog
								.setMessage("Cargando, por favor espere...");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
					
					// The chosen country id, sent as the "id" extra; null while no country is
					// picked.
					idLlevar = String.valueOf(tablePaises.get(position));
					// The country id is appended to the query, so a row whose idpais is 7 requests
					// ...?idPais=7; the answer replaces the city adapter in onPostExecute.
					new citiesAsync()
							.execute(urlCiudades
									+ String.valueOf(tablePaises.get(position)));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {}
		});

		final Spinner servicios = (Spinner) rootView
				.findViewById(R.id.servicios);
		String[] arrayServicios = { "Todos", "Lencería", "Acabados", "Muebles" };

		servicios.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(),
				R.layout.spinner_item, arrayServicios));
		
		Button buscar = (Button) rootView
				.findViewById(R.id.buscar);
		buscar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Base query; each filter is added only when its spinner is off row 0. For
				// example, country id 7, city id 12 and Acabados give
				// ...?status=true&pais=7&ciudad=12&servicio=2.
				String url = "http://cms.backend.example/ws/decoraciones/new/?status=true";
				
				if(paises.getSelectedItemPosition() != 0 )
					url += "&pais=" + tablePaises.get(paises.getSelectedItemPosition());
				
				if(ciudades.getSelectedItemPosition() != 0)
					url += "&ciudad=" + tableCiudades.get(ciudades.getSelectedItemPosition());
				
				int serv = 0;
				
				switch(servicios.getSelectedItemPosition()){
				case 1:
					serv = 4;
					break;
				case 2:
					serv = 2;
					break;
				case 3:
					serv = 1;
					break;
				default:
					serv = 0;
					break;
				}
				
				if(serv != 0)
					url += "&servicio=" + serv;
				
				Intent in = new Intent(getActivity(), Decoracion_resultActivity.class);
				in.putExtra("urlDeco", url);
				// Falls back to "0" when no country row other than 0 has been picked.
				in.putExtra("id", idLlevar != null ? idLlevar : "0");
				startActivity(in);
				
				
			}
			
		});

		return rootView;
	}
	
	private class citiesAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			ajax ajaxClient = new ajax();
			return ajaxClient.getUrlContent(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A country picked while another loads runs a second task, which finds the dialog gone.
			if (progressDialog != null)
				progressDialog.hide();
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Starts as an empty array, so an answer that fails to parse leaves a length of 0
			// instead of an unset variable.
			JSONArray cities = new JSONArray();

			try {
				cities = new JSONArray(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String[] arrayCities = new String[cities.length() + 1];
			arrayCities[0] = "Todos";

			// A length of 1 means no city came back, or the answer could not be read. The alert is
			// shown and the copy loop below is skipped.
			if (arrayCities.length <= 1) {
				new AlertDialog.Builder(getActivity())
						.setTitle("Información")
						.setMessage(
								"¡No encontramos ciudades en el país seleccionado, intenta con otro!")
						.setPositiveButton("Volver a buscar",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								}).setIcon(R.drawable.logoalerta)
						.setCancelable(false).show();
			} else {
				for (int j = 0; j < cities.length(); j++) {

					JSONObject citi = null;
					try {
						citi = cities.getJSONObject(j);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						// The one-row offset keeps the spinner position equal to the tableCiudades
						// key, which the search button relies on when it looks up the chosen city.
						arrayCities[j + 1] = citi.getString("ciudad");
						tableCiudades.put(j + 1, citi.getInt("idciudad"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			ciudades.setAdapter(new ArrayAdapter<String>(
					getActivity().getApplicationContext(),
					R.layout.spinner_item, arrayCities));
		}
	}


}
