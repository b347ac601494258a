/*
 * The main menu activity registers itself as click listener on five buttons, and onClick maps the
 * clicked view's id to the activity class it starts.
 */
package developer.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The launcher: one button a section of the app.
 */
public class MenuPrincipal extends ActionBarActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_principal);
		// Each id here must exist in the layout, otherwise findViewById returns null and the
		// setOnClickListener call throws.
		for (int id : new int[] { R.id.vivienda, R.id.decoracion, R.id.decoracion_host, R.id.financiacion, R.id.entidades_mapa }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> pantalla;
		switch (v.getId()) {
		case R.id.vivienda:
			pantalla = EleccionVivienda.class;
			break;
		case R.id.decoracion:
			pantalla = MapaDecoracionLibre.class;
			break;
		case R.id.decoracion_host:
			pantalla = DecoracionHost.class;
			break;
		case R.id.financiacion:
			pantalla = FinanciacionActivity.class;
			break;
		// R.id.entidades_mapa reaches this branch, so any other registered id without its own case
		// would open FinanMapaActivity as well.
		default:
			pantalla = FinanMapaActivity.class;
		}
		startActivity(new Intent(this, pantalla));
	}
}
