/*
 * List adapter over decoracionItemList entries that shows each entry's name and distance. It
 * reports a separate view type for every position, so the list only passes back a convertView that
 * was built for that same position. getView fills a row only when it inflates a new one.
 */
package developer.com.models;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import developer.com.R;

import java.util.ArrayList;

public class decoAdapterItemList extends BaseAdapter {

	private Activity activity;
	private ArrayList<decoracionItemList> arrayDeco;	
	
	public decoAdapterItemList(Activity activity, ArrayList<decoracionItemList> arrayDeco){
		this.activity = activity;
		this.arrayDeco = arrayDeco;		
	}
	
	@Override
	public int getCount() {
		return arrayDeco.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayDeco.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There must be at least one view type, so an empty list reports 1. Three items report
		// three types, one for each position.
		return getCount() != 0 ? getCount() : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row has the same type and therefore the same position, so it already shows
		// this entry's data and is returned unchanged.
		if(convertView == null){			
			decoracionItemList decoItem = arrayDeco.get(position);
			convertView = activity.getLayoutInflater().inflate(R.layout.decoracion_ver_sedes_item, null);
			
			TextView nombre = (TextView)convertView.findViewById(R.id.nombre_deco);			
			nombre.setText(decoItem.getNombre());
			
			TextView distancia = (TextView)convertView.findViewById(R.id.distancia_deco);			
			distancia.setText(decoItem.getDistancia());
		}
					
		return convertView;
	}
	

}
