/*
 * Loads each row of a city table from the SQLite file at path into City objects. Every call to
 * getAllCity opens the file read-only and reads all rows. It then closes both cursor and database
 * in a finally block, so nothing stays open between calls. The Context argument is not kept.
 */
package com.br.zallenia.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CityDB {
    private final String path;

    public CityDB(Context context, String path) {
        this.path = path;
    }

    // Reads table "city", whose columns are named after City's fields.
    public ArrayList<City> getAllCity() {
        ArrayList<City> list = new ArrayList<City>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.query("city", new String[]{"name", "number", "pinyin", "province", "py"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Column indexes 0 to 4 follow the projection order above, which matches the City
                // constructor's parameter order.
                list.add(new City(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
            db.close();
        }
        // An empty table yields an empty list, not null.
        return list;
    }
}
