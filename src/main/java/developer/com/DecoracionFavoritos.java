/*
 * Lists the decorations saved as favourites in the local favoritos_decoraciones table, opens the
 * detail screen for a tapped row and deletes a row from both the list and the table on a left
 * swipe. A background task reads the rows, fills tableFavDeco with list position to decoration id
 * and builds the model list. Its onPostExecute then sets the adapter and installs the swipe
 * listener that performs deletion. The click handler, the swipe handler and the task all share
 * tableFavDeco, which must stay aligned with the list order for clicks and deletes to reach the
 * right id.
 */
package developer.com;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import developer.com.models.favoritos;
import developer.com.models.favoritosAdapter;
import developer.com.utils.SwipeListViewTouchListener;
import developer.com.utils.bienesBD;

import java.util.ArrayList;
import java.util.Hashtable;

public class DecoracionFavoritos extends Fragment{
	
	private favoritosAdapter adaptador;
	private ListView listFav;
	private DecoracionTask dtf;
	private Hashtable<Integer, String> tableFavDeco = new Hashtable<Integer, String>();
	private static final String serverMedia = "http://cms.backend.example/media/";
	 
	 
	 public DecoracionFavoritos(){}
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.decoracion_favoritos, container, false);
			listFav = (ListView) rootView.findViewById(R.id.favoritos);
			listFav.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent,
						final View view, int position, long id) {
					Intent DetFav = new Intent(getActivity(), DecoracionVermas.class );
					DetFav.putExtra("decoracion", tableFavDeco.get(position));
					startActivity(DetFav);
				}
			});
			
			dtf = new DecoracionTask();
			dtf.execute();
			
			return rootView;
	
	 		}
	 
	 @Override
		public void onDestroyView() {
			super.onDestroyView();
			try{
				// cancel(true) interrupts the read, and the loop stops at its next isCancelled
				// check. A cancelled AsyncTask does not run onPostExecute, so no adapter is set on
				// a destroyed view.
				dtf.cancel(true);
			} catch(Exception e){}
		}
	 
	 private class DecoracionTask extends AsyncTask<Void, Integer, ArrayList<favoritos>> {
			@Override 
			protected ArrayList<favoritos> doInBackground(Void... params) {
				
				ArrayList<favoritos> fav = new ArrayList<favoritos>();
				
				bienesBD miBD = new bienesBD(getActivity().getApplicationContext());
				SQLiteDatabase db = miBD.getReadableDatabase();
				
				String[] projection = {
					    "id_decoracion",
					    "nombre",
					    "direccion",
					    "ciudad",
					    "detalles",
					    "imagen"
					};
				
				// With no selection and no sort order, every row comes back in the order the
				// database yields, and that order fixes the position keys below.
				Cursor c = db.query(
					    "favoritos_decoraciones",  // The table to query
					    projection,                               // The columns to return
					    null,                                // The columns for the WHERE clause
					    null,                            // The values for the WHERE clause
					    null,                                     // don't group the rows
					    null,                                     // don't filter by row groups
					    null                                 // The sort order
					    );
				
				if (c.moveToFirst()) {
					int j = 0;
				    do {
				    	if(isCancelled()) 
			              break;
				    	
				    	// Column 0 is id_decoracion by the projection order; j counts the rows
				    	// read, so each key equals the row's list position.
				    	tableFavDeco.put(j, c.getString(0));
				    	// Column 5 holds a path relative to the media server, so the image URL is
				    	// serverMedia followed by that path.
				    	fav.add(new favoritos(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
				    			c.getString(4), serverMedia + c.getString(5)));
				    	j++;
				    	
				    } while (c.moveToNext());
				}
				// A cancelled run still closes the cursor and database before returning the
				// partial list.
				c.close();
				db.close();
				miBD.close();
				
				return fav;
			}
			
			@Override
			protected void onPostExecute(final ArrayList<favoritos> result) {
				
				adaptador = new favoritosAdapter(getActivity(), result);
				listFav.setAdapter(adaptador);
				SwipeListViewTouchListener touchListener = new SwipeListViewTouchListener(
						listFav, new SwipeListViewTouchListener.OnSwipeCallback() {
							@Override
							public void onSwipeLeft(ListView listView,
									int[] reverseSortedPositions) {
								// Only the first swiped position is handled. The row leaves the
								// model list first, and a fresh adapter is set over it.
								result.remove(reverseSortedPositions[0]);
                                
								adaptador = new favoritosAdapter(getActivity(), result);
								listFav.setAdapter(adaptador);
								
								bienesBD miBD = new bienesBD(getActivity().getApplicationContext());
								SQLiteDatabase db = miBD.getWritableDatabase();
								
								String selection = "id_decoracion=?";
								// The id is read before the table is shifted below, because
								// afterwards this key holds the next row's id.
								String idDeco = tableFavDeco.get(reverseSortedPositions[0]);
								String[] selectionArgs = { idDeco };
								
								db.delete("favoritos_decoraciones", selection,
										selectionArgs);
								db.close();
								miBD.close();
								
								// Keep the position-to-id table aligned with the list
								for (int k = reverseSortedPositions[0]; k < result.size(); k++) {
									tableFavDeco.put(k, tableFavDeco.get(k + 1));
								}
								tableFavDeco.remove(result.size());
								
								Toast.makeText(getActivity(),
										"Favorito eliminado correctamente",
										Toast.LENGTH_SHORT
										).show();
							}
							
							@Override
							public void onSwipeRight(ListView listView,
									int[] reverseSortedPositions) {}
						}, true, false);
				listFav.setOnTouchListener(touchListener);
				listFav.setOnScrollListener(touchListener
						.makeScrollListener());
			}   	
		}

}
