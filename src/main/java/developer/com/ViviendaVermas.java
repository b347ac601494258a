/*
 * Shows one housing project fetched from a web service by the project id in the launching intent,
 * and lets the user get a route to it, call or mail the builder, keep it as a favorite and pick a
 * bank for financing. onCreate starts verMasAsync, whose onPostExecute passes the JSON text to
 * verMas. verMas fills the views and stores coordinates, phone, mail, web, price and photo path in
 * fields that the route button, menu, favorite switch and financing flow read later. The footer
 * lists countries from an assets file; picking one runs financiacionAsync, which fills three
 * collections under a shared index so the chosen bank maps to its id and logo. The progress dialog
 * field is shared by both loads: it is created only when null and set back to null after
 * dismissal.
 */
package developer.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import developer.com.models.CopyOfslideAdapter;
import developer.com.models.slide;
import developer.com.utils.CirclePageIndicator;
import developer.com.utils.PageIndicator;
import developer.com.utils.ajax;
import developer.com.utils.bienesBD;
import developer.com.utils.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViviendaVermas extends ActionBarActivity {

	private TextView nombre;
	private final String url = "http://cms.app.example/ws/proyectos/?idProyecto=";
	private final String serverMedia = "http://cms.app.example/media/";
	/**
	 * Destination as "lat%20lng", set by verMas; it stays null until the project JSON has been
	 * parsed, so a route request made earlier sends null.
	 */
	private String latlng;
	private ImageView logo;
	private TextView precio;
	private String phone;
	private String mail;
	private String web;
	private TextView ciudad;
	/**
	 * Shared by the project load and the financing load; null means no dialog is showing, which is
	 * how each caller decides whether to create one.
	 */
	ProgressDialog progressDialog;
	private ViewPager mViewPager;
	DisplayImageOptions options;
	private PageIndicator mIndicator;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	HashMap<String, String> url_maps = new HashMap<String, String>();

	// DATOS PARA FINANCIACION
	private String idProyecto;
	private View footer;
	/**
	 * "None" marks a project without a tour; the route button forwards it only when it is neither
	 * "None" nor empty.
	 */
	private String sitio_view = "None";
	private TextView descripcion;
	/**
	 * Path of the last photo in the project's list, saved with a favorite; null when the project
	 * has no photos.
	 */
	private String imagen;
	/**
	 * Raw price string from the JSON, passed unformatted to the financing screen.
	 */
	private String precioPasar;
	/**
	 * Maps a row position in the country dialog to that country's idpais, so the dialog's which
	 * index can be turned into a query value.
	 */
	private Hashtable<Integer, Integer> tablePaises = new Hashtable<Integer, Integer>();
	/**
	 * Bank names shown in the bank dialog; position i here matches key i in tableBancos and
	 * tableLogos.
	 */
	private ArrayList<String> stringList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vivienda_vermas);

		// Tearing down an already initialized loader lets the init below apply its configuration
		// each time this screen is created.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(false).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// The field is always null in a fresh activity, so the dialog is shown here and dismissed
		// by verMas once the data arrives.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ViviendaVermas.this);
			progressDialog.setMessage("Cargando, por favor espere...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		idProyecto = getIntent().getStringExtra("proyecto");

		// The download runs off the UI thread, and its result reaches verMas on the UI thread
		// through onPostExecute.
		new verMasAsync()
				.execute(url + idProyecto);

		// funcionalidad para el boton del mapa
		Button ruta = (Button) findViewById(R.id.ruta);
		ruta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GPSTracker gps = new GPSTracker(ViviendaVermas.this);

				if (gps.canGetLocation()) {

					double latitude = gps.getLatitude();
					double longitude = gps.getLongitude();

					// Location is read once, then updates are stopped before leaving the screen.
					gps.stopUsingGPS();

					Intent i = new Intent(ViviendaVermas.this,
							RutasMapa.class);
					i.putExtra("latlngFin", latlng);
					// Start point uses the same "lat%20lng" form as latlng; for example 4.6 and
					// -74.1 give "4.6%20-74.1".
					i.putExtra("latlngIni", latitude + "%20" + longitude);
					i.putExtra("lati", String.valueOf(latitude));
					i.putExtra("longi", String.valueOf(longitude));
					if (!sitio_view.equals("None")) {
						if (!sitio_view.equals("")) {
							i.putExtra("tres", sitio_view);
						}
					}
					startActivity(i);
				} else {
					gps.showSettingsAlert();
					gps.stopUsingGPS();
				}
			}
		});

		// INFO PARA LA FINANCIACION
		footer = findViewById(R.id.footer);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String[] arrayPaises = null;

				try {

					JSONArray jArray = new JSONArray(
							new tools().readFileFromAssets(
									"paises.json", ViviendaVermas.this));
					// Array position i and key i in tablePaises refer to the same country, which
					// is what lets the selection callback look up the id.
					arrayPaises = new String[jArray.length()];
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject c = jArray.getJSONObject(i);
						tablePaises.put(i, c.getInt("idpais"));

						arrayPaises[i] = c.getString("pais");

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						ViviendaVermas.this);

				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						ViviendaVermas.this, R.layout.spinner_item, arrayPaises);

				builder.setAdapter(arrayAdapter,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {

								// Creating the dialog only when none exists keeps repeated picks
								// from stacking dialogs.
								if (progressDialog == null) {
									progressDialog = new ProgressDialog(
											ViviendaVermas.this);
									progressDialog
											.setMessage("Cargando, por favor espere...");
									progressDialog.setCancelable(true);
									progressDialog.show();
								}

								// buscar los bancos del pais seleccionado
								new financiacionAsync()
										.execute(urlDos + tablePaises.get(which));

							}
						}).setPositiveButton(
						"¿En que país desea financiar el inmueble?",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
		});
		
		//PROYECTOS FAVORITOS
		Switch proyecto = (Switch) findViewById(R.id.proyecto);
		proyecto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// A database helper is opened for each toggle and closed at the end of this
				// callback.
				bienesBD miBD = new bienesBD(getApplicationContext());
				SQLiteDatabase db = miBD.getWritableDatabase();

				if (isChecked) {
					// nombre, precio, ciudad and descripcion are null until verMas has run, so
					// toggling on before the load ends throws inside this try and no row is
					// inserted.
					try {
						ContentValues data = new ContentValues();
						data.put("id_proyecto", idProyecto);
						data.put("nombre", (String) nombre.getText());
						data.put("precio", (String) precio.getText());
						data.put("ciudad", (String) ciudad.getText());
						data.put("imagen", imagen);
						data.put("descripcion", (String) descripcion.getText());
						db.insert("favoritos_vivienda", null, data);
					} catch (Exception e) {

					}

				} else {

					String selection = "id_proyecto=?";
					String[] selectionArgs = { idProyecto };

					// Unchecking removes every row with this project id.
					db.delete("favoritos_vivienda", selection, selectionArgs);
				}

				db.close();
				miBD.close();
			}

		});
		
		//CAMBIAR FAVORITO BOTON
		
		bienesBD miBD = new bienesBD(getApplicationContext());
		SQLiteDatabase db = miBD.getReadableDatabase();
		String[] projection = { "id_proyecto" };
		String selection = "id_proyecto=?";
		String[] selectionArgs = { idProyecto };
		Cursor c = db
				.query("favoritos_vivienda", projection, selection,
						selectionArgs, null, null, null);

		// Because the listener is already attached, setChecked(true) runs it; nombre is still null
		// at this point, so its insert throws inside the try and no second row is added.
		if (c.moveToFirst()) {
			proyecto.setChecked(true);
		}
		c.close();

		db.close();
		miBD.close();
	}
	
	

	// extraer la información del JSON
	public void verMas(String info) {

		try {
			JSONObject jsonPro = new JSONObject(info);

			// Pasar los datos a donde correspondan
			// RUTAS
			double latitud = jsonPro.getDouble("latitud");
			double longitud = jsonPro.getDouble("longitud");

			// For example, latitud 6.25 and longitud -75.56 give "6.25%20-75.56", the form
			// RutasMapa receives as latlngFin.
			latlng = latitud + "%20" + longitud;

			nombre = (TextView) findViewById(R.id.nombre);
			nombre.setText(jsonPro.getString("nombre"));

			precio = (TextView) findViewById(R.id.precio);
			// metodo que toma el Json para SITIO VIEW; un null del servidor es "None", sin recorrido
			sitio_view = jsonPro.isNull("sitio_view") ? "None" : jsonPro.getString("sitio_view");

			// The server price is formatted by tools.moneda and framed as "Desde $ " plus the
			// formatted value plus ",00".
			precio.setText("Desde $ "
					+ tools.moneda(jsonPro.getString("precio"))
					+ ",00");

			precioPasar = jsonPro.getString("precio");

			TextView estado = (TextView) findViewById(R.id.estado);
			estado.setText("Proyecto " + jsonPro.getString("estado"));

			ciudad = (TextView) findViewById(R.id.ciudad);
			ciudad.setText(jsonPro.getString("ciudadPro"));

			descripcion = (TextView) findViewById(R.id.descripcion);
			descripcion.setText(jsonPro.getString("descripcion"));
			/** INFO DEL PROYECTO **/
			TextView direccion = (TextView) findViewById(R.id.direccion);
			direccion.setText(jsonPro.getString("direccion"));

			TextView barrio = (TextView) findViewById(R.id.barrio);
			barrio.setText(jsonPro.getString("barrio"));

			TextView proyecto = (TextView) findViewById(R.id.descripcion);
			proyecto.setText(jsonPro.getString("descripcion"));
			/** INFO DE LA CONSTRUCTORA **/
			TextView constructora = (TextView) findViewById(R.id.constructora);
			constructora.setText(jsonPro.getString("constructora"));

			logo = (ImageView) findViewById(R.id.logoCons);
			Log.d("bienes",
					serverMedia
							+ jsonPro.getString("logo")
									.replace(" ", "%20"));
			imageLoader.displayImage(
					serverMedia + jsonPro.getString("logo"), logo);

			logo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://" + web));
					startActivity(i);
				}
			});

			TextView dir_const = (TextView) findViewById(R.id.dir_const);
			dir_const.setText(jsonPro.getString("direccionCons"));

			TextView ciudadCons = (TextView) findViewById(R.id.ciudadCons);
			ciudadCons.setText(jsonPro.getString("ciudadCons"));

			TextView telefono = (TextView) findViewById(R.id.telefonoCons);
			telefono.setText("Teléfono." + jsonPro.getString("fijo"));
			phone = jsonPro.getString("fijo");

			TextView correo = (TextView) findViewById(R.id.correoCons);
			correo.setText(jsonPro.getString("correo"));
			mail = jsonPro.getString("correo");

			TextView pagWeb = (TextView) findViewById(R.id.pagWebCons);
			pagWeb.setText(jsonPro.getString("pagWeb"));
			web = jsonPro.getString("pagWeb");

			/** SECCION DE FOTOS DE LA CASA A MOSTRAR **/

			JSONArray fotos = new JSONArray(jsonPro.getString("fotos"));
			List<slide> lSlide = new ArrayList<slide>();
			for (int i = 0; i < fotos.length(); i++) {

				JSONObject foto = fotos.getJSONObject(i);

				// Keys are the photo positions as strings ("0", "1", …), and spaces in each path
				// become %20.
				url_maps.put(
						String.valueOf(i),
						serverMedia
								+ foto.getString("ruta").replace(" ", "%20")
								);
				lSlide.add(new slide(serverMedia
						+ foto.getString("ruta")));
			}
			// The pager gets its adapter before the indicator is bound to it, so the indicator
			// sees the final page count.
			mViewPager.setAdapter(new CopyOfslideAdapter(ViviendaVermas.this,
					lSlide));
			mIndicator.setViewPager(mViewPager);
			
			if (fotos.length() > 0) {
				imagen = fotos.getJSONObject(fotos.length()-1).getString("ruta");
			}
			// Any JSONException above skips to the outer catch, leaving the remaining views empty
			// and this dialog showing.
			progressDialog.hide();
			try {
				progressDialog.dismiss();

				// Setting the field to null lets the financing flow create its own dialog later.
				progressDialog = null;

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the project JSON in the background and hands the raw text to verMas on the UI
	 * thread.
	 */
	private class verMasAsync extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			ajax ajaxClient = new ajax();

			return ajaxClient.getUrlContent(params[0]);

		}

		@Override
		protected void onPostExecute(String info) {

			verMas(info);

		}

	}
	
	

	// GENERAR OPCIONES EN EL MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_vermas, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// ESCUCHA DE LOS ITEMS DEL MENU
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.llamar:
			try {
				// ACTION_CALL dials directly instead of opening the dialer; any failure to start
				// it is caught and only logged.
				Intent llamada = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));

				startActivity(llamada);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.mail:
			// mail
			Intent email = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", mail, null));

			// llamamos al metodo startActivity para cargar la actividad
			// resultante
			startActivity(Intent.createChooser(email, "Enviar"));

			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		// Returning true marks the call and mail items as handled; other items go to the
		// superclass.
		return true;

	}

	// ESTO ES PARA LA FINANCIACION
	private final String urlDos = "http://cms.app.example/ws/financiacion/buscar/?idPais=";
	private Hashtable<Integer, String> tableBancos = new Hashtable<Integer, String>();
	private Hashtable<Integer, String> tableLogos = new Hashtable<Integer, String>();

	// BUSCAR LOS BANCOS DEPENDIENDO DEL ID DEL PAIS
	private class financiacionAsync extends
			AsyncTask<String, Integer, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String... params) {

			// The shared collections are cleared first so that indexes match only this country's
			// results.
			stringList.clear();
			tableBancos.clear();
			tableLogos.clear();

			ajax ajaxClient = new ajax();

			String result = ajaxClient.getUrlContent(params[0]);

			JSONArray mJSONArray = null;

			try {
				mJSONArray = new JSONArray(result);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			// An empty or unparseable reply yields one placeholder row with no entry in
			// tableBancos or tableLogos.
			if (mJSONArray != null && mJSONArray.length() != 0) {
				for (int i = 0; i < mJSONArray.length(); i++) {
					JSONObject jsonObject;
					try {
						jsonObject = mJSONArray.getJSONObject(i);
						stringList.add(jsonObject.getString("entidad"));
						tableBancos.put(i, jsonObject.getString("idEntidad"));
						// Logo URLs are built from the same media base, with spaces in mini_logo
						// encoded as %20.
						tableLogos
								.put(i,
										"http://cms.app.example/media/"
												+ jsonObject
														.getString("mini_logo")
														.replace(" ", "%20"));
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}

			} else {
				stringList.add("No se encontraron bancos");
			}

			// The shared list itself is returned, so result and stringList are the same object in
			// onPostExecute.
			return stringList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {

			// Un segundo país elegido mientras carga el primero encuentra el diálogo ya cerrado.
			if (progressDialog != null)
				progressDialog.hide();
			try {
				progressDialog.dismiss();

				progressDialog = null;

			} catch (Exception e) {
				e.printStackTrace();
			}

			final AlertDialog.Builder builder = new AlertDialog.Builder(
					ViviendaVermas.this);

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					ViviendaVermas.this, R.layout.spinner_item, result);

			builder.setAdapter(arrayAdapter,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {


							 // For the placeholder row, tableBancos has no key, String.valueOf
							 // returns "null", and the click does nothing.
							 if(String.valueOf(tableBancos.get(which))!="null"){
								
								
								
								 Intent i = new Intent(ViviendaVermas.this,
								 Finan_DatosActivity.class);
								 i.putExtra("idFinan",
								 String.valueOf(tableBancos.get(which)));
								 i.putExtra("logo",
								 String.valueOf(tableLogos.get(which)));
								 i.putExtra("banco",
								 String.valueOf(stringList.get(which)));
								 // The raw price string is passed, not the formatted text shown in
								 // precio.
								 i.putExtra("precio", precioPasar);
								
								 startActivity(i);
								
								
								 }

						}
					}).setPositiveButton("Seleccione su banco",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}

	}

}
