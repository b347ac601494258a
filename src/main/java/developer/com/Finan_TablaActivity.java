/*
 * Builds and lists an amortization table with a fixed payment. The financed amount, rate per
 * period in percent and number of months arrive as string extras from Finan_DatosActivity and are
 * parsed here. getCuota gives the fixed payment. The loop splits each payment into interest on the
 * current balance and principal, and lowers the balance. The rows are shown through
 * tablaAmortizacionAdapter.
 */
package developer.com;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import developer.com.utils.tools;

import java.util.ArrayList;

public class Finan_TablaActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_finan__tabla);
		Long valor = Long.parseLong(getIntent().getStringExtra("valorfin"));
		double taza = Double.parseDouble(getIntent().getStringExtra("taza"));
		int meses = Integer.parseInt(getIntent().getStringExtra("meses"));
		// For example, valor 1000000, taza 1 and meses 12 give a cuota of 88849.
		int cuota = getCuota(valor, taza, meses);
		ArrayList<tablaAmortizacion> arraytable = new ArrayList<Finan_TablaActivity.tablaAmortizacion>();
		TextView precio = (TextView)findViewById(R.id.valor);
		precio.setText("$ "+tools.moneda(String.valueOf(valor))+",00");
		TextView months = (TextView)findViewById(R.id.months);
		months.setText(String.valueOf(meses));
		TextView share = (TextView)findViewById(R.id.share);
		share.setText("$ "+tools.moneda(String.valueOf(cuota))+",00");
		TextView rate = (TextView)findViewById(R.id.rate);
		rate.setText(String.format("%.2f",taza)+"% M.V");
		// First row of that example: interes is rint(10000.0), which is 10000, abono is 78849, and
		// the balance becomes 921151. Because the payment and each interest are rounded, the last
		// balance can end a few units away from zero.
		for(int j=1;j<=meses;j++){
			int interes = (int)Math.rint(valor*taza/100);
			int abono = cuota-interes;
			valor=valor-abono;
			arraytable.add(new tablaAmortizacion(j, interes, abono, valor));
		}
		ListView tablaAmor = (ListView)findViewById(R.id.tabla_amortizacion);
		tablaAmor.setAdapter(new tablaAmortizacionAdapter(getApplicationContext(), arraytable));
	}
	
	// Fixed monthly payment: valor * i * (1+i)^n / ((1+i)^n - 1), with i = taza/100
	public int getCuota(Long valor, double taza, int cuotas){
		// In that example, 1.01^12 ≈ 1.126825, so the factor is 1.126825 / 0.126825 ≈ 8.8849.
		// Times the base interest of 10000, that rounds to 88849.
		double factor = Math.pow(1+(taza/100), cuotas)/(Math.pow(1+(taza/100), cuotas)-1);
		double interesBase = valor*taza/100;
		return (int)Math.rint(interesBase*factor);
	}
	private class tablaAmortizacionAdapter extends BaseAdapter{
		private ArrayList<tablaAmortizacion> arraytable;
		public tablaAmortizacionAdapter(Context context,ArrayList<tablaAmortizacion> arraytable){
			this.arraytable=arraytable;
		}
		@Override
		public int getCount() {
			return arraytable.size();
		}
		@Override
		public int getItemViewType(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			// Kept at least 1, because ListView rejects a view type count below 1 when the table
			// is empty.
			return getCount()!=0?getCount():1;
		}
		@Override
		public Object getItem(int position) {
			return arraytable.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflator = getLayoutInflater();
			if(convertView==null){
				convertView = inflator.inflate(R.layout.tabla_amortizacion_adapter, null);
				tablaAmortizacion tabAmor = arraytable.get(position);
				TextView periodo = (TextView)convertView.findViewById(R.id.periodo);
				periodo.setText(String.valueOf(tabAmor.getPeriodo()));
				TextView interes = (TextView)convertView.findViewById(R.id.interes);
				interes.setText("$ "+tools.moneda(String.valueOf(tabAmor.getInteres()))+",00");
				TextView abono = (TextView)convertView.findViewById(R.id.abono);
				abono.setText("$ "+tools.moneda(String.valueOf(tabAmor.getAbono()))+",00");
				TextView saldo = (TextView)convertView.findViewById(R.id.saldo);
				saldo.setText(tools.moneda(String.valueOf(tabAmor.getSaldo()))+",00");
			}
			return convertView;
		}
	}
	/**
	 * One table row: its period number, interest, principal paid and the balance left after that
	 * payment.
	 */
	private class tablaAmortizacion{
		private int periodo,interes,abono;
		private Long saldo;
		public tablaAmortizacion(int periodo,int interes,int abono,Long saldo){
			this.periodo=periodo;
			this.interes=interes;
			this.abono=abono;
			this.saldo=saldo;
		}
		public int getPeriodo(){
			return periodo;
		}
		public int getInteres(){
			return interes;
		}
		public int getAbono(){
			return abono;
		}
		public Long getSaldo(){
			return saldo;
		}
	}
}
