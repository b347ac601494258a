/*
 * Collects the inputs for a loan simulation: the price, the financed share (10% to 70%), the term
 * (1 to 20 years) and a product from the entity picked on the map. finanDatosAsync fetches that
 * entity's products by idFinan, then fills the productos spinner and tableTazas, which maps
 * spinner position to a rate string. The reporte button turns the inputs into the financed amount
 * and a number of months. It passes them with the rate, as strings, to Finan_TablaActivity.
 */
package developer.com;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import developer.com.utils.ajax;
import developer.com.utils.tools;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Finan_DatosActivity extends ActionBarActivity {
	private Spinner productos,years;
	private EditText precio;
	/**
	 * Keyed by productos spinner position. Until the products load it is empty, so reporte asks
	 * the user to pick a product.
	 */
	private Hashtable<Integer,String>tableTazas = new Hashtable<Integer,String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(imageLoader.isInited()){
			imageLoader.destroy();
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		setContentView(R.layout.activity_finan__datos);
		precio = (EditText)findViewById(R.id.valor);
		// On each key event, the ' and . separators are stripped and the number is reformatted
		// with tools.moneda. The caret is then moved to the end so typing continues after the last
		// digit.
		precio.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
				String texto = precio.getText().toString().replace("'","").replace(".","");
				precio.setText(tools.moneda(texto));
				precio.setSelection(precio.getText().length());
				return false;
			}
		});
		// An optional preset price is formatted the same way as typed input.
		if(getIntent().getStringExtra("precio")!=null){
			precio.setText(getIntent().getStringExtra("precio"));
			String texto = precio.getText().toString().replace("'","").replace(".","");
			precio.setText(tools.moneda(texto));
			precio.setSelection(precio.getText().length());
		}
		ImageView logo = (ImageView)findViewById(R.id.logo);
		imageLoader.displayImage(getIntent().getStringExtra("logo"), logo, options);
		final Spinner porcentaje = (Spinner)findViewById(R.id.porcentaje);
		// Entries run "10%" to "70%", so position p stands for (p+1)*10 percent, as computed when
		// reporte is clicked.
		String[] arrayPorcentajes = new String[7];
		for(int i=0;i<7;i++){
			arrayPorcentajes[i] = ((i+1)*10)+"%";
		}
		porcentaje.setAdapter(new ArrayAdapter<String>(this,R.layout.spinner_item,arrayPorcentajes));
		years = (Spinner)findViewById(R.id.years);
		// Entries run "1" to "20", so position p stands for p+1 years.
		String[] arrayYears = new String[20];
		for(int j=0;j<20;j++){
			arrayYears[j] = String.valueOf(j+1);
		}
		years.setAdapter(new ArrayAdapter<String>(this,R.layout.spinner_item,arrayYears));
		productos = (Spinner)findViewById(R.id.productos);
		new finanDatosAsync().execute("http://cms.inmobiliaria.example/ws/financiacion/?idFin="+getIntent().getStringExtra("idFinan"));
		final Button reporte = (Button)findViewById(R.id.reporte);
		reporte.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Separators are stripped before parsing. Empty or non-numeric text throws and
					// lands in the catch, which shows a toast.
					Long valor = Long.parseLong(precio.getText().toString().replace("'", "").replace(".", ""));
					int porcen = (porcentaje.getSelectedItemPosition()+1)*10;
					// Multiplying before dividing keeps whole-number precision. For example,
					// 100000000 at 30% gives 30000000.
					long valorFin = valor*porcen/100;
					String taza = tableTazas.get(productos.getSelectedItemPosition());
					// For example, position 4 means 5 years, which is 60 months.
					int meses = (years.getSelectedItemPosition()+1)*12;
					// Null when no products have loaded, or when the spinner reports no selection
					// (-1), since no key matches that position.
					if(taza==null){
						Toast.makeText(Finan_DatosActivity.this, "Seleccione un producto", Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(Finan_DatosActivity.this,Finan_TablaActivity.class);
						intent.putExtra("valorfin", String.valueOf(valorFin));
						intent.putExtra("taza", taza);
						intent.putExtra("meses", String.valueOf(meses));
						startActivity(intent);
					}
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "No ingreso ningún valor",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private class finanDatosAsync extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			ajax conexion = new ajax();
			return conexion.getUrlContent(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result){
			JSONArray aProd = null;
			try {
				aProd = new JSONArray(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// When the response can't be parsed, the product spinner stays empty.
			if(aProd==null){
				return;
			}
			String[] arrayProductos = new String[aProd.length()];
			for(int j=0;j<aProd.length();j++){
				JSONObject producto = null;
				try {
					producto = aProd.getJSONObject(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					arrayProductos[j]=producto.getString("producto");
					tableTazas.put(j, producto.getString("tasa"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is set on every pass. After the last pass it holds every product
				// name in response order, matching the tableTazas keys.
				productos.setAdapter(new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,arrayProductos));
			}
		}
	}	
}
