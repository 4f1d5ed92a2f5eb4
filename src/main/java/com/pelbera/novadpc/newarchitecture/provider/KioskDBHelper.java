/*
 * Creates the SQLite file behind KioskProvider, with the dashboard and browser tables named from
 * KioskContract. The framework calls onCreate only when the file is first made, so both CREATE
 * TABLE statements run once. Later opens at version 1 reuse the existing tables as they are.
 */
package com.pelbera.novadpc.newarchitecture.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KioskDBHelper extends SQLiteOpenHelper {

    /**
     * The file name in the app's database directory; any other name opens a separate, empty
     * database.
     */
    private static final String DATABASE_NAME = "kioskList.db";
    private static final int DATABASE_VERSION = 1;

    public KioskDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        addDashboardTable(db);
        addBrowserTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Add the dashboard table to the database.
     */
    private void addDashboardTable(SQLiteDatabase db) {

        // Declaring _ID as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert that leaves
        // it out gets the next rowid, starting at 1 in an empty table. Every other column accepts
        // null.
        final String SQL_CREATE_DASHBOARD_TABLE = "CREATE TABLE " + KioskContract.DashboardEntry.TABLE_NAME + " (" +
                KioskContract.DashboardEntry._ID + " INTEGER PRIMARY KEY, " +
                KioskContract.DashboardEntry.COLUMN_ITEM_NAME + " TEXT  NULL, " +
                KioskContract.DashboardEntry.COLUMN_ITEM_DETAILS + " TEXT  NULL, " +
                KioskContract.DashboardEntry.COLUMN_ITEM_VERSION + " TEXT  NULL, " +
                KioskContract.DashboardEntry.COLUMN_ITEM_TYPE + " TEXT   NULL" +
                ");";
        db.execSQL(SQL_CREATE_DASHBOARD_TABLE);
    }

    /**
     * Add the browser table to the database.
     */
    private void addBrowserTable(SQLiteDatabase db) {

        // Same key rule as the dashboard table; only the settings column is INTEGER, and the rest
        // are TEXT.
        final String SQL_CREATE_BROWSER_TABLE = "CREATE TABLE " + KioskContract.BrowserEntry.TABLE_NAME + " (" +
                KioskContract.BrowserEntry._ID + " INTEGER PRIMARY KEY, " +
                KioskContract.BrowserEntry.COLUMN_HOME_PAGE + " TEXT  NULL, " +
                KioskContract.BrowserEntry.COLUMN_BROWSER_TYPE + " TEXT  NULL, " +
                KioskContract.BrowserEntry.COLUMN_REG_PASSWORD + " TEXT  NULL, " +
                KioskContract.BrowserEntry.COLUMN_KIOSK_PASSWORD + " TEXT  NULL, " +
                KioskContract.BrowserEntry.COLUMN_WALLPAPER + " TEXT  NULL, " +
                KioskContract.BrowserEntry.COLUMN_SETTINGS + " INTEGER  NULL" +
                ");";
        db.execSQL(SQL_CREATE_BROWSER_TABLE);
    }
}
