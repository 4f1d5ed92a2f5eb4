package com.pelbera.novadpc.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's local SQLite store (log rows, lock type and its flag). LoadTables names the tables and
 * columns and creates them; this class runs the SQL.
 */
public class dbhelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "novadpc.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * There is one instance per process, built from the application context.
     */
    private static dbhelper instance;

    private dbhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized dbhelper getInstance(Context context) {
        if (instance == null) {
            instance = new dbhelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The CREATE TABLE statement for the columns and types in order; an empty or null primary key
     * adds none.
     */
    public String createTable(String tableName, LinkedHashMap<String, String> fields, String primaryKey) {
        // For fields {id: INTEGER, msg: TEXT} and key "id" on table "log", this gives "CREATE
        // TABLE IF NOT EXISTS log (id INTEGER, msg TEXT, PRIMARY KEY (id))". IF NOT EXISTS makes
        // running it again harmless.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        String separator = "";
        for (Map.Entry<String, String> field : fields.entrySet()) {
            sql.append(separator).append(field.getKey()).append(' ').append(field.getValue());
            separator = ", ";
        }
        if (primaryKey != null && !primaryKey.isEmpty()) {
            sql.append(", PRIMARY KEY (").append(primaryKey).append(')');
        }
        return sql.append(')').toString();
    }

    public void executeSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Rows of a table, or of a query when the text is a SELECT statement.
     */
    public int getCount(String tableOrQuery) {
        // The cursor is closed when the count is read.
        try (Cursor c = makeQuery(asQuery(tableOrQuery))) {
            return c.getCount();
        }
    }

    public int getCount(String tableName, String column, String value) {
        // Only the value is bound as an argument; the table and column names go into the SQL as
        // text.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT * FROM " + tableName + " WHERE " + column + " = ?", new String[]{value})) {
            return c.getCount();
        }
    }

    public ArrayList<String[]> getDatabyqry(String query) {
        return getData(query);
    }

    /**
     * Every row of the query, each as its column values in order.
     */
    public ArrayList<String[]> getData(String query) {
        ArrayList<String[]> rows = new ArrayList<>();
        try (Cursor c = makeQuery(asQuery(query))) {
            while (c.moveToNext()) {
                // A SQL NULL column stays null in the row array.
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Inserts one row: the values in the order of the fields. With a key field, a row with the
     * same key is replaced.
     */
    public long insertTable(String tableName, LinkedHashMap<String, String> fields, String keyField, List<String> values) {
        ContentValues row = new ContentValues();
        int i = 0;
        for (String column : fields.keySet()) {
            // With fewer values than fields, the remaining columns are left out. Extra values are
            // ignored.
            if (i >= values.size()) break;
            row.put(column, values.get(i++));
        }
        // keyField only chooses the conflict mode. Which rows conflict is decided by the table's
        // own primary key or unique columns. On error the insert returns -1.
        int conflict = (keyField == null || keyField.isEmpty())
                ? SQLiteDatabase.CONFLICT_NONE : SQLiteDatabase.CONFLICT_REPLACE;
        return getWritableDatabase().insertWithOnConflict(tableName, null, row, conflict);
    }

    /**
     * The caller must close this cursor.
     */
    public Cursor makeQuery(String query) {
        return getReadableDatabase().rawQuery(query, null);
    }

    private static String asQuery(String tableOrQuery) {
        String text = tableOrQuery.trim();
        // The "select" prefix is matched case-insensitively after trimming, so "Log" becomes
        // "SELECT * FROM Log".
        return text.regionMatches(true, 0, "select", 0, 6) ? text : "SELECT * FROM " + text;
    }
}
