/*
 * Inflates activity_decoracion_host as its whole screen; everything the screen shows or does comes
 * from that layout's views.
 */
package developer.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Hosts the DecoracionBuscar and DecoracionFavoritos fragments.
 */
public class DecoracionHost extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decoracion_host);
	}
}
