/*
 * Binds a list of financiacion entries into ListView rows that show a logo loaded through the
 * shared ImageLoader plus entity, website and phone text. The constructor resets the process-wide
 * ImageLoader singleton and builds options with memory and disk caching off. Each position reports
 * its own view type, so ListView only hands back a recycled row for that same position, which is
 * why getView fills a row only when it first inflates it.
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

/*
 * MARK: ADAPTADOR DE FINANCIAICON
 ***************************************************************/

public class financiacionAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<financiacion> arrayFinanciacion;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public financiacionAdapter(Activity act, ArrayList<financiacion> fin) {
        activity = act;
        arrayFinanciacion = fin;

        /* * MARK: CARGAR ICONOS Y POSICION*/
        if(imageLoader.isInited()){imageLoader.destroy();}
        // The loader is a process-wide singleton that slideAdapter and viviendaAdapter also
        // destroy and re-init, so constructing any of them replaces the configuration all of them
        // use.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity.getApplicationContext()));
        options     = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
    }

    public int getCount() {
        return arrayFinanciacion.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type equals position, so with 5 entries rows get types 0 to 4 and a row is only ever
        // recycled into its own position.
        return position;
    }
    @Override
    public int getViewTypeCount() {
        // ListView needs a type count of at least 1, so an empty list reports 1 instead of 0.
        return getCount() != 0 ? getCount() : 1;
    }

    public Object getItem(int position) {
        return arrayFinanciacion.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = activity.getLayoutInflater();

        // Given the per-position view types, a non-null convertView already shows this position's
        // entry, so it is returned as it is.
        if (convertView == null) {

            // With a null parent, layout params from the root of financiacion_adapter are not
            // applied to the row.
            convertView = inflator.inflate(R.layout.financiacion_adapter, null);
            financiacion fin = arrayFinanciacion.get(position);

            /* * MARK: CARGAR LOGO*/
            ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
            imageLoader.displayImage(fin.getLogo(), logo, options);

            /* * MARK: CARGAR ENTIDAD */
            TextView entidad = (TextView) convertView.findViewById(R.id.entidad);
                     entidad.setText(fin.getEntidad());

            /* * MARK: CARGAR SITIO WEB*/
            TextView sitio_web =  (TextView) convertView.findViewById(R.id.sitio_web);
                     sitio_web.setText(fin.getSitioWeb());

            /* * MARK: CARGAR TELEFONO*/
            TextView telefono =  (TextView) convertView.findViewById(R.id.telefono);
                     telefono.setText(fin.getTelefono());

        }

        return convertView;
    }
}
