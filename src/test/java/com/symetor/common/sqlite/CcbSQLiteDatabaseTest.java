package com.symetor.common.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The encrypted SQLite wrapper stores a row (values and where arguments go through eSafe) and reads it back
 * through CcbCursor. The eSafe stand-in encrypts nothing, so the round trip is what is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class CcbSQLiteDatabaseTest {

    @Test
    public void storesAndReadsARow() {
        CcbSQLiteOpenHelper helper = new CcbSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "wrapper_test.db", null, 1) {
            @Override
            public void onCreate(CcbSQLiteDatabase db) {
                db.execSQL("CREATE TABLE ADDRESS (NAME TEXT, CITY TEXT, FLOOR INTEGER)");
            }

            @Override
            public void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        CcbSQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NAME", "营业部");
        values.put("CITY", "武汉");
        values.put("FLOOR", 3);
        assertTrue(db.insert("ADDRESS", null, values) > 0);

        CcbCursor cursor = db.query("ADDRESS", null, "CITY=?", new String[]{"武汉"}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("营业部", cursor.getString(cursor.getColumnIndex("NAME")));
        assertEquals(3, cursor.getInt(cursor.getColumnIndex("FLOOR")));
        cursor.close();
        helper.close();
    }
}
