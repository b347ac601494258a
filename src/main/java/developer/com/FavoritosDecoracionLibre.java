/*
 * Lists the decoration favourites stored in the local favoritos_decoraciones table and lets the
 * user open or delete them. onCreate wires the navigation panels and item clicks, then starts
 * DecoracionTask, which reads the rows off the UI thread and records each row's position and id in
 * tableFavDeco. onPostExecute binds the list and installs a swipe listener whose left swipe
 * removes the row from the list, shifts tableFavDeco down and deletes the row by id. Item clicks
 * and deletes both depend on tableFavDeco matching the adapter's positions.
 */
package developer.com;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import developer.com.models.favoritos;
import developer.com.models.favoritosAdapter;
import developer.com.utils.SwipeListViewTouchListener;
import developer.com.utils.bienesBD;

import java.util.ArrayList;
import java.util.Hashtable;

public class FavoritosDecoracionLibre extends ActionBarActivity {
	private ListView listFav;
	private DecoracionTask dtf;
	/**
	 * Prefix joined to each row's imagen column to make the image address handed to
	 * favoritosAdapter.
	 */
	private static final String serverMedia = "http://cms.portal.example/media/";
	private favoritosAdapter adaptador;
	/**
	 * Maps a list position to that row's id_decoracion; it is written from the background thread
	 * and read on the UI thread, and Hashtable's methods are synchronized.
	 */
	private Hashtable<Integer, String> tableFavDeco = new Hashtable<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_favoritos_decoracion_libre);

		LinearLayout mapa = (LinearLayout)findViewById(R.id.mapa);
		mapa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritosDecoracionLibre.this, MapaDecoracionLibre.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		LinearLayout lista = (LinearLayout)findViewById(R.id.lista);
		lista.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritosDecoracionLibre.this, DecoracionLista.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		LinearLayout lupa = (LinearLayout)findViewById(R.id.lupa);
		lupa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritosDecoracionLibre.this, BuscarDecoradoraLibre.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		LinearLayout estrella = (LinearLayout)findViewById(R.id.estrella);
		estrella.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		listFav = (ListView)findViewById(R.id.favoritos);
		listFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	Intent intent = new Intent(FavoritosDecoracionLibre.this, DecoracionVermas.class);
		    	// The click position indexes tableFavDeco directly, so the id passed to
		    	// DecoracionVermas is the one for the row shown at that position.
		    	intent.putExtra("decoracion", tableFavDeco.get(position));
		    	startActivity(intent);

		    }
		});

		dtf = new DecoracionTask();
		dtf.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class DecoracionTask extends AsyncTask<Void, Integer, ArrayList<favoritos>> {

		@Override
		protected ArrayList<favoritos> doInBackground(Void... params) {
			ArrayList<favoritos> fav = new ArrayList<favoritos>();
			
			bienesBD miBD = new bienesBD(FavoritosDecoracionLibre.this);
			SQLiteDatabase db = miBD.getReadableDatabase();
			String[] projection = {"id_decoracion", "nombre", "direccion", "ciudad", "detalles", "imagen"};
			
			Cursor cursor = db.query("favoritos_decoraciones", projection, null, null, null, null, null);
			// i counts rows so that the key put into tableFavDeco equals the index the same row
			// gets in fav.
			int i = 0;
			if (cursor.moveToFirst()) {
				do{
					// On cancel the loop stops before storing the row, so the table and the list
					// keep the same length.
					if (this.isCancelled()) break;
					tableFavDeco.put(i, cursor.getString(0));
					// Column order follows projection: 0 id, 1 nombre, 2 direccion, 3 ciudad, 4
					// detalles, 5 imagen.
					fav.add(new favoritos(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), serverMedia + cursor.getString(5)));
					i++;
				}while(cursor.moveToNext());
			}
			cursor.close();
			db.close();
			miBD.close();
			
			return fav;
		}

		@Override
		protected void onPostExecute(final ArrayList<favoritos> result) {
			adaptador = new favoritosAdapter(FavoritosDecoracionLibre.this, result);
			listFav.setAdapter(adaptador);
			
			SwipeListViewTouchListener touchListener = new SwipeListViewTouchListener(
					listFav,
					new SwipeListViewTouchListener.OnSwipeCallback() {
						@Override
						public void onSwipeLeft(ListView listView,
								int[] reverseSortedPositions) {
							// Only the first entry of reverseSortedPositions is handled; the
							// adapter is rebuilt over the shortened list rather than notified.
							result.remove(reverseSortedPositions[0]);
							adaptador = new favoritosAdapter(FavoritosDecoracionLibre.this, result);
							listFav.setAdapter(adaptador);
							
							bienesBD miBD = new bienesBD(FavoritosDecoracionLibre.this);
							SQLiteDatabase db = miBD.getWritableDatabase();
							String selection = "id_decoracion=?";
							// The id must be read here, before the shift loop below overwrites
							// this key with the next row's id.
							String idDeco = tableFavDeco.get(reverseSortedPositions[0]);
							// Keep the position -> id table aligned with the shortened list
							for (int k = reverseSortedPositions[0]; k < result.size(); k++) {
								tableFavDeco.put(k, tableFavDeco.get(k + 1));
							}
							// Example with ids at keys 0, 1, 2 and a swipe on 1: result drops to 2
							// items, the loop copies key 2 into key 1, and key 2 is removed,
							// leaving keys 0 and 1.
							tableFavDeco.remove(result.size());
							String[] selectionArgs = {idDeco};
							db.delete("favoritos_decoraciones", selection, selectionArgs);
							Toast.makeText(FavoritosDecoracionLibre.this, "Favorito eliminado correctamente", Toast.LENGTH_SHORT).show();
							db.close();
							miBD.close();
						}

						@Override
						public void onSwipeRight(ListView listView,
								int[] reverseSortedPositions) {
							// Utilizo el swipe solo hacia la izquierda
						}
					}, true, false);
			listFav.setOnTouchListener(touchListener);
			listFav.setOnScrollListener(touchListener.makeScrollListener());
		}

	}

}
