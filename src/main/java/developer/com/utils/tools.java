package developer.com.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class tools{

    /**
     * MARK: FUNCION PARA LEER DATA INTERNA
     * @param file
     * @param context
     * @return
     */
    public static String readFileFromAssets(String file, Context context) {
        try {
            InputStream is  = context.getAssets().open(file);
            int size        = is.available();
            byte[] buffer   = new byte[size];
                   new DataInputStream(is).readFully(buffer);
                   is.close();

            // The bytes are decoded with the platform default charset.
            String text     = new String(buffer);

            return text;
        } catch (IOException ex) {
            // IO errors are rethrown unchecked, so a missing asset crashes the caller unless it
            // catches them.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Separar cifras de números de miles.
     *
     * @param monto
     * @return
     */
    public static String moneda(String monto){
         // Formatear los números de miles en juego.
         int contador   = 0;
         String strPrecio = "";
                // Digits are walked from the right. A separator goes before every third digit: "'"
                // at multiples of 6 and "." otherwise. For example, "1234567" builds "765.432'1",
                // which reverses to "1'234.567". An empty string returns "".
                for (int i = monto.length(); i > 0; i--) {
                    // Verificar
                    if(contador%3 == 0 && contador != 0){
                        // VERIFICAR CREMENTO
                        if(contador%6 == 0){strPrecio += "'"+monto.charAt(i - 1);}
                        else                {strPrecio += "."+monto.charAt(i - 1);}

                    }else{strPrecio +=monto.charAt(i - 1);}
                    contador++;
                }

        StringBuilder delimitador = new StringBuilder(strPrecio);
        return String.valueOf(delimitador.reverse());
    }

}
