/*
 * Serves three tables in a separate SQLite file, StoreDetails, WallPaper and
 * NumberOfPagesandColumns, under one authority, through a database opened in onCreate and reused
 * by every call. The URI matcher only confirms that a path names one of the three tables, with or
 * without one extra segment. Each method then picks the table by checking whether the path
 * contains its name. Update acts as an upsert: when no row matches, it calls insert with the same
 * values, and insert is where a failed write raises SQLException.
 */
package com.pelbera.novadpc.newarchitecture.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class Provider extends ContentProvider {
    /**
     * The variable named "CONTENT_URI" is the content URI for the Sqlite CTE
     * operations in this provider This is a public static URI and helps to get
     * identified with the SQlite CTE being used.
     */
    public static final String image = "image_path";
    /**
     * image, pageNumber, columnValue, rowID, itemUrl and itemDetails equal column names that
     * DatabaseHelper creates; noOfPages and the two column-count names match none of those
     * columns.
     */
    public static final String pageNumber = "page_number";
    public static final String columnValue = "column_value";
    public static final String rowID = "row_id";
    public static final String noOfPages = "number_of_pages";
    public static final String itemUrl = "item_url";
    public static final String itemDetails = "item_details";
    public static final String noOfColumnsLandscape = "number_of_columns_landscape";
    public static final String noOfColumnsPortrait = "number_of_columns_portrait";
    /**
     * Insert builds row URIs by appending the new rowid to one of the three table URIs below;
     * rowid 4 in WallPaper gives CONTENT_URI_WALLPAPER plus /4.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://gemm.nova.dashboard.Provider/cte");
    public static final Uri CONTENT_URI_STORE_DETAILS = Uri
            .parse("content://gemm.nova.dashboard.Provider/cte/StoreDetails");
    public static final Uri CONTENT_URI_WALLPAPER = Uri
            .parse("content://gemm.nova.dashboard.Provider/cte/WallPaper");
    public static final Uri CONTENT_URI_PAGES_AND_COLUMNS = Uri
            .parse("content://gemm.nova.dashboard.Provider/cte/NumberOfPagesandColumns");
    // uri matcher which matches uri for queries
    static final UriMatcher uriMatcher;
    // setting uri matcher for queries
    static {
        // Every pattern returns code 1, so a match only separates these six forms from everything
        // else. The * wildcard takes any single segment, such as cte/WallPaper/2 or
        // cte/StoreDetails/abc, but not cte alone or a deeper path.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("gemm.nova.dashboard.Provider", "cte/StoreDetails", 1);
        uriMatcher.addURI("gemm.nova.dashboard.Provider", "cte/StoreDetails/*", 1);

        uriMatcher.addURI("gemm.nova.dashboard.Provider", "cte/WallPaper", 1);
        uriMatcher.addURI("gemm.nova.dashboard.Provider", "cte/WallPaper/*", 1);

        uriMatcher.addURI("gemm.nova.dashboard.Provider", "cte/NumberOfPagesandColumns", 1);
        uriMatcher.addURI("gemm.nova.dashboard.Provider", "cte/NumberOfPagesandColumns/*", 1);
    }

    /**
     * Passed to setProjectionMap in query. In insert and update, the ContentValues parameter named
     * values hides this field.
     */
    private static HashMap<String, String> values;
    // creating object for database
    private SQLiteDatabase db;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No matcher check here: the table is chosen by substring, so any path naming a table
        // deletes from it. A path naming none deletes nothing and returns 0.
        String url = uri.getPath();
        int count = 0;
        if (url.contains("StoreDetails")) {
            count += db.delete("StoreDetails", selection, selectionArgs);
        }
        if (url.contains("WallPaper")) {
            count += db.delete("WallPaper", selection, selectionArgs);
        }
        if (url.contains("NumberOfPagesandColumns")) {
            count += db.delete("NumberOfPagesandColumns", selection, selectionArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);

        // Returns the number of rows deleted, and notifies even when nothing matched.
        return count;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Every matched URI, table or row, gets the same directory MIME type; an unmatched URI
        // throws IllegalArgumentException.
        switch (uriMatcher.match(uri)) {

            case 1:

                return "vnd.android.cursor.dir/cte";

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        String url = uri.getPath();
        // StoreDetails keys on item_url, so inserting a url that already exists makes db.insert
        // return -1. Control then falls past the other checks to the SQLException at the end.
        if (url.contains("StoreDetails")) {
            /**
             * Add a new record
             */
            long rowID = db.insert("StoreDetails", "", values);

            /**
             * If record is added successfully
             */
            if (rowID > 0) {
                // Notifies the new row's URI rather than the request URI.
                Uri _uri = ContentUris.withAppendedId(CONTENT_URI_STORE_DETAILS, rowID);
                getContext().getContentResolver().notifyChange(_uri, null);
                return _uri;
            }
        }
        if (url.contains("WallPaper")) {
            /**
             * Add a new record
             */
            long rowID = db.insert("WallPaper", "", values);

            /**
             * If record is added successfully; page_number is the rowid, so page 0 gives row 0
             */
            if (rowID >= 0) {
                Uri _uri = ContentUris.withAppendedId(CONTENT_URI_WALLPAPER, rowID);
                getContext().getContentResolver().notifyChange(_uri, null);
                return _uri;
            }

        }
        if (url.contains("NumberOfPagesandColumns")) {
            /**
             * Add a new record
             */
            long rowID = db.insert("NumberOfPagesandColumns", "", values);

            /**
             * If record is added successfully
             */
            if (rowID > 0) {
                Uri _uri = ContentUris.withAppendedId(CONTENT_URI_PAGES_AND_COLUMNS, rowID);
                getContext().getContentResolver().notifyChange(_uri, null);
                return _uri;
            }

        }
        // Also reached when the path names no table, since insert does no matcher check.
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public boolean onCreate() {
        /**
         * Create a write able database which will trigger its creation
         * if it doesn't already exist.
         */
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // Opening here runs DatabaseHelper.onCreate on first use, so the tables exist before any
        // other call.
        db = dbHelper.getWritableDatabase();
        return (db != null);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The trailing segment of a row URI is not used as a filter. Rows are filtered only by the
        // caller's selection, so cte/WallPaper/2 with a null selection returns every WallPaper
        // row.
        switch (uriMatcher.match(uri)) {
            case 1:
                if (uri.getPath().contains("StoreDetails")) {
                    qb.setTables("StoreDetails");
                    qb.setProjectionMap(values);
                }
                if (uri.getPath().contains("WallPaper")) {
                    qb.setTables("WallPaper");
                    qb.setProjectionMap(values);
                }
                if (uri.getPath().contains("NumberOfPagesandColumns")) {
                    qb.setTables("NumberOfPagesandColumns");
                    qb.setProjectionMap(values);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);
        /**
         * register to watch a content URI for changes
         */
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Holds only the update's count, so when no row matched and insert added one, the caller
        // still gets 0.
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case 1:
                if (uri.getPath().contains("StoreDetails")) {
                    count = db.update("StoreDetails", values, selection, selectionArgs);
                    // The fallback insert reuses the same values and the request URI. It throws
                    // SQLException if that insert fails, for instance when item_details is
                    // missing.
                    if (count == 0) {
                        insert(uri, values);
                    }
                }
                if (uri.getPath().contains("WallPaper")) {
                    count = db.update("WallPaper", values, selection, selectionArgs);
                    if (count == 0) {
                        insert(uri, values);
                    }
                }
                if (uri.getPath().contains("NumberOfPagesandColumns")) {
                    count = db.update("NumberOfPagesandColumns", values, selection, selectionArgs);
                    if (count == 0) {
                        insert(uri, values);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies even when nothing changed; a fallback insert has already sent its own
        // notification for the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Helper class that actually creates and manages the provider's underlying
     * data repository.
     */

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Version 1. Raising it runs onUpgrade, which drops all three tables and their rows
            // before recreating them.
            super(context, "OSPTechStoreDetailsDB", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // StoreDetails and NumberOfPagesandColumns use TEXT keys, separate from the rowid that
            // insert returns. In WallPaper, the INTEGER PRIMARY KEY page_number is the rowid
            // itself, so inserting page 3 returns rowid 3.
            String sqlStoreDetails = " CREATE TABLE StoreDetails (item_url TEXT PRIMARY KEY,  item_details TEXT NOT NULL);";
            String sqlWallPaper = " CREATE TABLE WallPaper (page_number INTEGER PRIMARY KEY,  image_path TEXT NOT NULL);";
            String sqlNumbers = " CREATE TABLE NumberOfPagesandColumns (row_id TEXT PRIMARY KEY,  column_value INTEGER NOT NULL);";

            db.execSQL(sqlStoreDetails);
            db.execSQL(sqlWallPaper);
            db.execSQL(sqlNumbers);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS StoreDetails");
            db.execSQL("DROP TABLE IF EXISTS WallPaper");
            db.execSQL("DROP TABLE IF EXISTS NumberOfPagesandColumns");
            onCreate(db);
        }
    }
}
