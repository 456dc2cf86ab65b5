/*
 * Keeps one SQLite table with one row per place, tagged by a type string. Rows are inserted one at
 * a time and deleted per type. Reads always return all rows of one type. The nearest-place and
 * within-2-km queries load those rows and measure each one with Location.distanceBetween, so their
 * cost grows with the number of stored rows. Every handler opens the same file, so the rows
 * written through one handler are seen by the others.
 */
package mak.dev.phsolution.drauto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.util.ArrayList;

/**
 * Local store of the downloaded fuel stations and workshops, one row per DatabaseValues
 */

public class MyDBHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "information.db";
    private static final String TABLE_INFORMATION = "information";
    /**
     * Inclusive bound in metres for getCountNear: a place at exactly 2000 m counts.
     */
    private static final float NEAR_METRES = 2000;

    /**
     * The name and version given are not used: every handler opens the same database file.
     */
    public MyDBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Always passes the fixed file name and version, so the version check and onUpgrade depend
        // only on DATABASE_VERSION.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is SQLite's own key; id holds the place's id from the download and has no unique
        // constraint, so the same place can be stored twice.
        db.execSQL("CREATE TABLE " + TABLE_INFORMATION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, "
                + "address TEXT, telephone TEXT, shift TEXT, servicetime TEXT, availability TEXT, latitude REAL, "
                + "longitude REAL, oname TEXT, email TEXT, mobile TEXT, update_date TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored row before recreating the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFORMATION);
        onCreate(db);
    }

    public void addInformation(DatabaseValues values) {
        ContentValues row = new ContentValues();
        row.put("id", values.getId());
        row.put("name", values.getName());
        row.put("address", values.getAddress());
        row.put("telephone", values.getTelephone());
        row.put("shift", values.getShift());
        row.put("servicetime", values.getServicetime());
        row.put("availability", values.getAvailability());
        row.put("latitude", values.getLatitude());
        row.put("longitude", values.getLongitude());
        row.put("oname", values.getOname());
        row.put("email", values.getEmail());
        row.put("mobile", values.getMobile());
        row.put("update_date", values.getUpdate_date());
        row.put("type", values.getType());
        // Each call opens the writable database through the helper and writes exactly one row.
        getWritableDatabase().insert(TABLE_INFORMATION, null, row);
    }

    /**
     * Removes the stored rows of one type ("fuel_station" or "workshop").
     */
    public void clearPrevious(String type) {
        // The type is bound as a parameter, so a type string containing quotes matches only
        // itself.
        getWritableDatabase().delete(TABLE_INFORMATION, "type = ?", new String[]{type});
    }

    public long countRows(String type) {
        // Counts the rows of one type without loading them into memory.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_INFORMATION, "type = ?", new String[]{type});
    }

    public ArrayList<DatabaseValues> getInformation(String type) {
        ArrayList<DatabaseValues> places = new ArrayList<DatabaseValues>();
        // Null columns select every column; no ORDER BY is given, so the order of the returned
        // rows is unspecified.
        Cursor cursor = getReadableDatabase().query(TABLE_INFORMATION, null, "type = ?", new String[]{type}, null, null, null);
        while (cursor.moveToNext()) {
            // Columns are looked up by name, so this read keeps working if the column order in
            // onCreate changes.
            places.add(new DatabaseValues(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("address")), cursor.getString(cursor.getColumnIndex("telephone")),
                    cursor.getString(cursor.getColumnIndex("shift")), cursor.getString(cursor.getColumnIndex("servicetime")),
                    cursor.getString(cursor.getColumnIndex("availability")), cursor.getDouble(cursor.getColumnIndex("latitude")),
                    cursor.getDouble(cursor.getColumnIndex("longitude")), cursor.getString(cursor.getColumnIndex("oname")),
                    cursor.getString(cursor.getColumnIndex("email")), cursor.getString(cursor.getColumnIndex("mobile")),
                    cursor.getString(cursor.getColumnIndex("update_date")), cursor.getString(cursor.getColumnIndex("type"))));
        }
        // The cursor is closed only after the last row has been copied into a DatabaseValues.
        cursor.close();
        return places;
    }

    /**
     * Metres from the given point to a stored place.
     */
    public static float distanceTo(DatabaseValues place, double latitude, double longitude) {
        float[] results = new float[1];
        // distanceBetween writes the distance in metres into results[0]; only the first slot is
        // needed.
        Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), results);
        return results[0];
    }

    /**
     * The name of the nearest place of that type, or "" when none is stored.
     */
    public String getNearestBoothName(double latitude, double longitude, String type) {
        String nearest = "";
        // Starts above any real distance, so the first place always wins the first comparison;
        // with no rows, "" is returned.
        float nearestDistance = Float.MAX_VALUE;
        for (DatabaseValues place : getInformation(type)) {
            float distance = distanceTo(place, latitude, longitude);
            // A strict comparison keeps the earlier row when two places are equally far away.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = place.getName();
            }
        }
        return nearest;
    }

    /**
     * How many places of that type lie within 2 km.
     */
    public int getCountNear(double latitude, double longitude, String type) {
        int count = 0;
        for (DatabaseValues place : getInformation(type)) {
            // The bound is inclusive: from 27.7, 85.3, a place at 27.717 (about 1.9 km) counts and
            // one at 27.7185 (about 2.05 km) does not.
            if (distanceTo(place, latitude, longitude) <= NEAR_METRES) {
                count++;
            }
        }
        return count;
    }
}
