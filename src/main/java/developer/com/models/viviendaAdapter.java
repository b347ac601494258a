/*
 * Renders Vivienda items as list rows with name, address, price and an image whose path is
 * appended to the serverMedia prefix. Every getView call inflates a fresh row and wires a click
 * that opens ViviendaVermas for that item's project. The constructor resets the shared ImageLoader
 * singleton with caching off, the same reset the other adapters perform, so whichever adapter is
 * built last sets the configuration.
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

import developer.com.R;
import developer.com.ViviendaVermas;

import java.util.List;

public class viviendaAdapter extends ArrayAdapter<Vivienda> {

    private final String serverMedia = "http://cms.example/media/";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private Context activity;

    public viviendaAdapter(Context context, List<Vivienda> vivi) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // ArrayAdapter default.
        super(context, 0, vivi);

        activity =  context;

        /* * MARK: CARGAR IMAGENES */
        if(imageLoader.isInited()){imageLoader.destroy();}
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        options     = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate a new view for this row
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lista_vivienda_adapter_item, parent, false);

        // Get the data item for this position
        final Vivienda vivi = getItem(position);

        // The listener captures vivi, declared final so the anonymous class can read it when the
        // row is tapped.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViviendaVermas.class);
                        // The project id is sent as text under "proyecto"; an id of 42 arrives as
                        // the string "42".
                        intent.putExtra("proyecto", String.valueOf(vivi.getIdProyecto()));
                activity.startActivity(intent);
            }

        });
        /* Lookup view for data population */
        TextView nombreProyecto = (TextView) view.findViewById(R.id.nombreProyecto);
                 nombreProyecto.setText(vivi.getNombre());

        TextView nombreDireccion = (TextView) view.findViewById(R.id.nombreDireccion);
                 nombreDireccion.setText(vivi.getDireccion());

        TextView nombrePrecio = (TextView) view.findViewById(R.id.nombrePrecio);
                 nombrePrecio.setText(vivi.getPrecio());

        // MARK: CARGAR IMAGEN
        ImageView icono =  (ImageView) view.findViewById(R.id.icono);
                  // An imagen of casa.jpg becomes the serverMedia prefix followed directly by
                  // casa.jpg, with no separator added.
                  imageLoader.displayImage(serverMedia+vivi.getImagen(), icono, options);

        return view;
    }
}
