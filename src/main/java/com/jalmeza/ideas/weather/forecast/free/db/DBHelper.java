/*
 * Reads and writes the cities table of the copied database, opening a new read-write connection
 * for each call and closing it afterwards. Rows map to OneDayForecast by column position: id,
 * name, temp, description, timeZone and a 0/1 current flag, so the table's columns must stay in
 * that order.
 */
package com.jalmeza.ideas.weather.forecast.free.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmeza.ideas.weather.forecast.free.helper.OneDayForecast;

import java.util.ArrayList;

public class DBHelper {
    private static SQLiteDatabase open(Context context) {
        // OPEN_READWRITE without CREATE_IF_NECESSARY fails if DBAdapter has not copied the file
        // yet.
        return SQLiteDatabase.openDatabase(context.getDatabasePath(DBAdapter.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public static ArrayList<OneDayForecast> getWeatherData(Context context) {
        ArrayList<OneDayForecast> list = new ArrayList<>();
        SQLiteDatabase db = open(context);
        // SELECT * depends on the column order matching the indexes read below.
        Cursor cursor = db.rawQuery("SELECT * FROM cities", null);
        while (cursor.moveToNext()) {
            OneDayForecast city = new OneDayForecast();
            city.id = cursor.getString(0);
            city.name = cursor.getString(1);
            city.temp = cursor.getDouble(2);
            city.description = cursor.getString(3);
            city.timeZone = cursor.getString(4);
            // Only 1 reads as current; 0 or any other value reads as false.
            city.current = cursor.getInt(5) == 1;
            list.add(city);
        }
        cursor.close();
        db.close();
        return list;
    }

    private static void write(Context context, String sql, Object... values) {
        SQLiteDatabase db = open(context);
        db.execSQL(sql, values);
        db.close();
    }

    /**
     * Writes all six fields in column order; OR REPLACE turns a clash on a unique key into
     * replacing the old row. A null city writes nothing.
     */
    public static void UpdateWeather(Context context, OneDayForecast city) {
        if (city != null)
            write(context, "INSERT OR REPLACE INTO cities VALUES (?, ?, ?, ?, ?, ?)", city.id, city.name, city.temp, city.description, city.timeZone, city.current ? 1 : 0);
    }

    /**
     * Leaves timeZone and current untouched, which suits answers that carry neither; an id with no
     * row changes nothing.
     */
    public static void UpdateWeatherWithoutLocation(Context context, OneDayForecast city) {
        if (city != null)
            write(context, "UPDATE cities SET name = ?, temp = ?, description = ? WHERE id = ?", city.name, city.temp, city.description, city.id);
    }
}
