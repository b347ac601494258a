package developer.com.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * MARK:  LISTA FAVORITAS DE VIVIENDA Y DECORACIONES
 *******************************************************/
public class bienesBD extends SQLiteOpenHelper {

        public static final String DATABASE_NAME    = "bienes.db";
        /**
         * Raising this number runs onUpgrade, which drops both tables and loses every saved
         * favourite.
         */
        public static final int    DATABASE_VERSION = 1;

        public bienesBD(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * This runs only when the database file does not exist yet. The UNIQUE ids allow one
         * favourite per project or decoration, so saving the same id twice breaks the constraint.
         * Prices are stored as TEXT.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            /**
             * MARK: TABLA FAVORITOS DE VIVIENDA
             *******************************************/
            String create = "CREATE TABLE favoritos_vivienda (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "id_proyecto INTEGER UNIQUE," +
                            "nombre TEXT, " +
                            "precio TEXT, " +
                            "descripcion TEXT," +
                            "ciudad TEXT, " +
                            "imagen TEXT);";

            /**
             * final es para valores constates
             * en el aplicativo
             ********************************************/
            final String tabla_vivienda = create;
            // ejecutar la sentencia sql para crear la tabla
            db.execSQL(tabla_vivienda);

            /**
             * MARK: TABLA FAVORITOS DE DECORACIONES
             *******************************************/
            String create_decoracion = "CREATE TABLE favoritos_decoraciones (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "id_decoracion INTEGER UNIQUE," +
                            "nombre TEXT, " +
                            "direccion TEXT, " +
                            "ciudad TEXT, " +
                            "detalles TEXT,"+
                            "imagen TEXT);";

            /**
             * final es para valores constates
             * en el aplicativo
             ********************************************/
            final String tabla_decoracion = create_decoracion;
            // ejecutar la sentencia sql para crear la tabla
            db.execSQL(tabla_decoracion);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // tabla viviendas
            db.execSQL("DROP TABLE IF EXISTS favoritos_vivienda");
            // decoraciones
            db.execSQL("DROP TABLE IF EXISTS favoritos_decoraciones");
                    // The tables are rebuilt empty after the drop, with the current schema.
                    onCreate(db);
        }

}
