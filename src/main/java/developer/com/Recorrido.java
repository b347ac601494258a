package developer.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the 3D tour page whose URL is the "tres" extra forwarded by RutasMapa.
 */
public class Recorrido extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_recorrido);

		WebView web = (WebView) findViewById(R.id.recorrido);
		web.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView instead of an external browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("tres"));
	}
}
