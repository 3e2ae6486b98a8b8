/*
 * Tests the generic table calls of DBHelper on a scratch notes table made in the installed
 * database. insert gives the new row id, update and delete give the number of rows affected, and
 * select and rawQuery give cursors.
 */
package com.cylafen.dict.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.cylafen.dict.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void tableCallsWorkOnTheCallersTable() {
		DBHelper helper = new DBHelper(Robolectric.buildActivity(MainActivity.class).setup().get());
		helper.getReadableDataBase();
		helper.execute("CREATE TABLE notes(id INTEGER PRIMARY KEY, text TEXT)");
		ContentValues note = new ContentValues();
		note.put("text", "salve");
		int id = (int) helper.insert("notes", note);
		note.put("text", "vale");
		// The where clause starts with AND, so the test expects update to join it to a condition
		// of its own and still change exactly one row.
		assertEquals(1, helper.update("notes", note, "AND id=?", new String[] { "" + id }));
		Cursor cursor = helper.select("notes", "id=?", new String[] { "" + id }, null, null);
		cursor.moveToFirst();
		assertEquals("vale", cursor.getString(1));
		// delete takes the row id rather than a where clause.
		assertEquals(1, helper.delete("notes", id));
		assertEquals(0, helper.rawQuery("SELECT * FROM notes").getCount());
		helper.close();
	}
}
