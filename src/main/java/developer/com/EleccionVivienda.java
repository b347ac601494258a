/*
 * Shows a fullscreen, titleless choice screen with a drawable background and two panels, each
 * opening MapaViviendaLibre with a "caso" extra naming the pick: "1" from the compra panel, "2"
 * from the alquiler panel. It also consumes the menu key.
 */
package developer.com;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class EleccionVivienda extends ActionBarActivity {
	
	private RelativeLayout rLayoutEleVivienda;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_eleccion_vivienda);
		
		rLayoutEleVivienda = (RelativeLayout)findViewById(R.id.inicio);
		@SuppressWarnings("deprecation")
		Drawable fondo = getResources().getDrawable(R.drawable.viviendafondo);
		rLayoutEleVivienda.setBackgroundDrawable(fondo);
		
		LinearLayout compra = (LinearLayout)findViewById(R.id.compra);
		compra.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intento = new Intent(EleccionVivienda.this, MapaViviendaLibre.class);
				// The extra is a String, so the receiver must read it with getStringExtra and
				// compare against "1" or "2", not an int.
				intento.putExtra("caso", "1");
				startActivity(intento);
			}
		});
		
		LinearLayout alquiler = (LinearLayout)findViewById(R.id.alquiler);
		alquiler.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intento = new Intent(EleccionVivienda.this, MapaViviendaLibre.class);
				intento.putExtra("caso", "2");
				startActivity(intento);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the menu key as handled, so no options menu opens; every other key
		// falls through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}else{
	        return super.onKeyDown(keyCode, event);
		}
	}

}
