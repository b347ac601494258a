/*
 * ArrayAdapter that shows each decoracionItemList as a row with its name and distance, using the
 * same row layout as decoAdapterItemList.
 */
package developer.com.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import developer.com.R;

import java.util.List;

public class decoSedesCercanosAdapter extends ArrayAdapter<decoracionItemList> {
		
	public decoSedesCercanosAdapter(Context context, List<decoracionItemList> arrayDeco){
		// The resource id is 0 because getView inflates the row layout itself.
		super(context, 0, arrayDeco);		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no reused row can
		// carry text from another entry.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.decoracion_ver_sedes_item, parent, false);
		decoracionItemList decoItem = getItem(position);
		
		TextView nombre = (TextView)view.findViewById(R.id.nombre_deco);			
		nombre.setText(decoItem.getNombre());
		
		TextView distancia = (TextView)view.findViewById(R.id.distancia_deco);			
		distancia.setText(decoItem.getDistancia());
		
		return view;
	}
	

}
