/*
 * BaseAdapter over favoritos that fills the favoritos_adapter row with name, price and city and
 * loads the image URL. Rows are reused through convertView, and every text is set again on each
 * call, so a reused row shows the current item's texts. The constructor resets the shared
 * ImageLoader and initialises it again with defaults. Images are cached neither in memory nor on
 * disk.
 */
package developer.com.models;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import developer.com.R;

import java.util.ArrayList;

public class favoritosAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<favoritos> arrayFavoritos;
	
	//Instanciamos en ImageLoader
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public favoritosAdapter(Activity activity, ArrayList<favoritos> arrayFavoritos){
		this.activity = activity;
		this.arrayFavoritos = arrayFavoritos;
		//Inicializamos ImageLoader
		if(imageLoader.isInited()){
			imageLoader.destroy();
		}
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity.getApplicationContext()));
				
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.build();
		
	}
	
	@Override
	public int getCount() {
		return arrayFavoritos.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayFavoritos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflator = activity.getLayoutInflater();
		
		if(convertView == null){
			convertView = inflator.inflate(R.layout.favoritos_adapter, null);
		}
			
		favoritos fav = arrayFavoritos.get(position);
					
		TextView nombre = (TextView)convertView.findViewById(R.id.nombre);		
		nombre.setText(fav.getNombre());
		
		TextView precio = (TextView)convertView.findViewById(R.id.precio);
		precio.setText(fav.getPrecio());
		
		TextView ciudad = (TextView)convertView.findViewById(R.id.ciudad);
		ciudad.setText(fav.getCiudad());
		
		ImageView imagen = (ImageView)convertView.findViewById(R.id.imagen);
		
		// The image value is used as a complete URL, unlike decoracionAdapter, which adds a server
		// prefix.
		imageLoader.displayImage(fav.getImagen(), imagen, options);			
				
		return convertView;
	}	
}
