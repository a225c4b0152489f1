/*
 * Gives the app one shared, read-only handle on the country database file named by
 * DataBaseHandler.DATABASE_FILE and turns its rows into Country and State lists. Callers get the
 * single instance through getInstance and must call open before GetCountry or GetState, since both
 * query the database field that open sets; close releases it again.
 */
package com.elvelia.ITracker.Lite.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvelia.ITracker.Lite.Profile.Country;
import com.elvelia.ITracker.Lite.Profile.State;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads countries and states from the country database that DataBaseHandler copied into the
 * app's databases folder.
 */
public class DBHelper {
    private static DBHelper instance;
    private final Context context;
    private SQLiteDatabase database;

    private DBHelper(Context context) {
        this.context = context;
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the long-lived shared
            // instance does not hold on to an activity.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void open() {
        // The path is resolved inside the app's databases folder, where the file must already have
        // been copied before open is called.
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DataBaseHandler.DATABASE_FILE).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public List<Country> GetCountry() {
        List<Country> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT id, name FROM countries", null);
        while (cursor.moveToNext()) {
            list.add(new Country(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public List<State> GetState(int countryId) {
        List<State> list = new ArrayList<>();
        // The country id is passed as a bound argument; states come back sorted by name, each
        // built from its name and zone columns.
        Cursor cursor = database.rawQuery("SELECT name, zone FROM states WHERE country_id = ? ORDER BY name",
                new String[]{String.valueOf(countryId)});
        while (cursor.moveToNext()) {
            list.add(new State(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }
}
