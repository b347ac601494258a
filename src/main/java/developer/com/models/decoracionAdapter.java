/*
 * ArrayAdapter that lists Vivienda projects with name, address, price and an image, and opens
 * DecoracionVerSedes when a row is tapped. The constructor resets the process-wide ImageLoader and
 * initialises it again with a default configuration. getView joins each image file name to the
 * server prefix and loads it with disk caching only.
 */
package developer.com.models;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import developer.com.DecoracionVerSedes;
import developer.com.R;

import java.util.ArrayList;

public class decoracionAdapter extends ArrayAdapter<Vivienda> {
		
	/**
	 * The same base prefix as in Vivienda_resultActivity. Vivienda.getImagen() supplies only the
	 * relative file name.
	 */
	private final String serverMedia = "http://content.propertyhub.example/files/";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	
	public decoracionAdapter(Context context, ArrayList<Vivienda> vivi){
		super(context, 0, vivi);
		imageLoader = ImageLoader.getInstance();
		
		// The loader is a process-wide singleton, so destroying it first lets init apply this
		// adapter's configuration even if another screen already set it up.
		if(imageLoader.isInited()){
			imageLoader.destroy();
		}
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. Each row therefore gets
		// its own click listener bound to its own project.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.lista_vivienda_adapter_item, parent, false);
		final Vivienda vivi = getItem(position);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DecoracionVerSedes.class);
				// The Integer id is sent as a String under the extra "idDeco".
				intent.putExtra("idDeco", String.valueOf(vivi.getIdProyecto()));
				context.startActivity(intent);
			}
		});
		
		TextView nombreProyecto = (TextView)view.findViewById(R.id.nombreProyecto);
		nombreProyecto.setText(vivi.getNombre());
		
		TextView nombreDireccion = (TextView)view.findViewById(R.id.nombreDireccion);
		nombreDireccion.setText(vivi.getDireccion());
		
		TextView nombrePrecio = (TextView)view.findViewById(R.id.nombrePrecio);
		nombrePrecio.setText(vivi.getPrecio());
				
		ImageView icono = (ImageView)view.findViewById(R.id.icono);
		
		imageLoader.displayImage(serverMedia + vivi.getImagen(), icono, options);
		
		return view;
	}
	

}
