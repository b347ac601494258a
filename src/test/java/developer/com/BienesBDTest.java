/*
 * Writes favourites into the favoritos_vivienda table of a bienesBD database. It checks that a
 * second row with the same id_proyecto is refused, so each project is stored once, and that delete
 * by id removes that single row.
 */
package developer.com;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import developer.com.utils.bienesBD;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BienesBDTest extends AppTestBase {

	private static long guardar(SQLiteDatabase db, String idProyecto) {
		ContentValues data = new ContentValues();
		data.put("id_proyecto", idProyecto);
		data.put("nombre", "Proyecto " + idProyecto);
		return db.insert("favoritos_vivienda", null, data);
	}

	@Test
	public void keepsOneFavouritePerProject() {
		SQLiteDatabase db = new bienesBD(RuntimeEnvironment.getApplication()).getWritableDatabase();
		guardar(db, "3");
		// insert returns -1 when the row is refused, here for the repeated id_proyecto "3"; after
		// project 5 is added, only two rows exist.
		assertEquals(-1, guardar(db, "3"));
		guardar(db, "5");
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "favoritos_vivienda"));
		assertEquals(1, db.delete("favoritos_vivienda", "id_proyecto=?", new String[] { "3" }));
		db.close();
	}
}
