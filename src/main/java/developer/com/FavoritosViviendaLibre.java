/*
 * Lists the housing favourites from the local favoritos_vivienda table: viviFavTask reads the rows
 * in the background, records each position's id_proyecto in tableFavVivi, and onPostExecute swaps
 * arrayFav for the loaded list and binds the adapter. The swipe listener is installed in onCreate
 * right after the task starts, and it reads the arrayFav field at swipe time, so it acts on
 * whichever list the task has stored by then. A left swipe drops the row, re-binds the adapter,
 * realigns tableFavVivi and deletes the row by id; a click opens ViviendaVermas with that id as
 * "proyecto".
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

public class FavoritosViviendaLibre extends ActionBarActivity {
	private ListView listFav;
	private viviFavTask vft;
	private favoritosAdapter adaptador;
	/**
	 * Prefix for the imagen column; the stored value is appended to it to form each item's image
	 * address.
	 */
	private final String serverMedia = "http://cms.portal.example/media/";
	/**
	 * Position-to-id_proyecto map shared by the loader, the click handler and the swipe handler.
	 */
	private Hashtable<Integer, String> tableFavVivi = new Hashtable<Integer, String>();
	/**
	 * Starts empty and is replaced, not appended to, in onPostExecute.
	 */
	ArrayList<favoritos> arrayFav= new ArrayList<favoritos>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_mapa_vivienda_libre);
		
		// This second call replaces the layout set by the first, so the views looked up below come
		// from activity_favoritos_vivienda_libre.
		setContentView(R.layout.activity_favoritos_vivienda_libre);

		LinearLayout mapa = (LinearLayout)findViewById(R.id.mapa);
		mapa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritosViviendaLibre.this, MapaViviendaLibre.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		LinearLayout lista = (LinearLayout)findViewById(R.id.lista);
		lista.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritosViviendaLibre.this, ListaVivienda.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		LinearLayout lupa = (LinearLayout)findViewById(R.id.lupa);
		lupa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritosViviendaLibre.this, BuscarViviendaLibre.class);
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
		    	Intent intent = new Intent(FavoritosViviendaLibre.this, ViviendaVermas.class);
		    	// The key is the clicked position, so tableFavVivi must follow the adapter's order
		    	// for the right project to open.
		    	intent.putExtra("proyecto", tableFavVivi.get(position));
		    	startActivity(intent);
		    }
		});
		
		vft = new viviFavTask();
		vft.execute();
		
		SwipeListViewTouchListener touchListener = new SwipeListViewTouchListener(
				listFav,
				new SwipeListViewTouchListener.OnSwipeCallback() {
					@Override
					public void onSwipeLeft(ListView listView, int[] reverseSortedPositions) {
						// Only the first reported position is used; the adapter is rebuilt over
						// arrayFav instead of being notified.
						arrayFav.remove(reverseSortedPositions[0]);
						adaptador = new favoritosAdapter(FavoritosViviendaLibre.this, arrayFav);
						listFav.setAdapter(adaptador);
						
						bienesBD miBD = new bienesBD(FavoritosViviendaLibre.this);
						SQLiteDatabase db = miBD.getWritableDatabase();
						String selection = "id_proyecto=?";
						// Read before the shift loop, which overwrites this key with the next
						// row's id.
						String idProyecto = tableFavVivi.get(reverseSortedPositions[0]);
						// Keep the position -> id table aligned with the shortened list
						for (int k = reverseSortedPositions[0]; k < arrayFav.size(); k++) {
							tableFavVivi.put(k, tableFavVivi.get(k + 1));
						}
						// Example: four rows keyed 0 to 3 and a swipe on 0: arrayFav shrinks to 3,
						// keys 0 to 2 take the ids from keys 1 to 3, and key 3 is removed.
						tableFavVivi.remove(arrayFav.size());
						String[] selectionArgs = {idProyecto};
						db.delete("favoritos_vivienda", selection, selectionArgs);
						Toast.makeText(FavoritosViviendaLibre.this, "Favorito borrado con éxito", Toast.LENGTH_SHORT).show();
						db.close();
						miBD.close();
					}

					@Override
					public void onSwipeRight(ListView listView, int[] reverseSortedPositions) {
						// Utilizo el swipe solo hacia la izquierda
					}
				}, true, false);
		listFav.setOnTouchListener(touchListener);
		listFav.setOnScrollListener(touchListener.makeScrollListener());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class viviFavTask extends AsyncTask<Void, Integer, ArrayList<favoritos>>{

		@Override
		protected ArrayList<favoritos> doInBackground(Void... params) {
			ArrayList<favoritos> fav = new ArrayList<favoritos>();
			bienesBD miBD = new bienesBD(FavoritosViviendaLibre.this);
			SQLiteDatabase db = miBD.getReadableDatabase();
			String[] projection = {"id_proyecto", "nombre", "precio", "descripcion", "ciudad", "imagen"};
			
			Cursor cursor = db.query("favoritos_vivienda", projection, null, null, null, null, null);
			int i = 0;
			if (cursor.moveToFirst()) {
				do{
					if (this.isCancelled()) break;
					// The key i and the index in fav advance together, so each position maps to
					// its own row's id; a cancel breaks before either is written.
					tableFavVivi.put(i, cursor.getString(0));
					// Columns follow projection: id_proyecto, nombre, precio, descripcion, ciudad,
					// then imagen joined to serverMedia.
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
			// Replacing the field reference is what lets the swipe handler set up in onCreate see
			// the loaded rows.
			arrayFav = result;
			adaptador = new favoritosAdapter(FavoritosViviendaLibre.this, arrayFav);
			listFav.setAdapter(adaptador);
		}
		
	}
	
}
