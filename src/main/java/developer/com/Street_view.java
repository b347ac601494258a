package developer.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * Street View at the "latitud" and "longitud" extras, numeric strings set by RutasMapa (the last
 * route point). Double.parseDouble throws on null or non-numeric text.
 */
public class Street_view extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_street_view);

		StreetViewPanorama panorama = ((StreetViewPanoramaFragment) getFragmentManager()
				.findFragmentById(R.id.streetviewpanorama)).getStreetViewPanorama();
		panorama.setPosition(new LatLng(Double.parseDouble(getIntent().getStringExtra("latitud")),
				Double.parseDouble(getIntent().getStringExtra("longitud"))));
	}
}
