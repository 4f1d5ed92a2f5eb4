/*
 * Serves the two kiosk tables through ContentResolver calls. It matches each URI to a table, or to
 * one row when a numeric id ends the path, then runs the SQL through a KioskDBHelper created in
 * onCreate. Queries accept table and row URIs. Insert, update and delete accept only table URIs
 * and throw UnsupportedOperationException for any other URI. Writes notify the request URI under
 * each method's own rule, and query registers its cursor on that URI, so observers of a cursor
 * hear about later writes to it.
 */
package com.pelbera.novadpc.newarchitecture.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class KioskProvider extends ContentProvider {
    /**
     * Codes the matcher returns: the hundreds digit picks the table, and the +1 code marks a URI
     * that ends in a numeric id.
     */
    private static final int DASHBOARD = 100;
    private static final int DASHBOARD_ID = 101;
    private static final int BROWSER = 200;
    private static final int BROWSER_ID = 201;

    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Set in onCreate, which the framework runs before any query or write, so the methods below
     * use it without a null check.
     */
    private KioskDBHelper mOpenHelper;

    /**
     * The URI matcher used by this content provider.
     *
     * @return UriMatcher
     */
    public static UriMatcher buildUriMatcher() {
        // NO_MATCH comes back for the root and for any path not added here. The # wildcard takes
        // only a numeric segment, so dashboard/7 gives DASHBOARD_ID while dashboard/abc gives
        // NO_MATCH, and the query for it throws.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(KioskContract.CONTENT_AUTHORITY, KioskContract.PATH_DASHBOARD, DASHBOARD);
        matcher.addURI(KioskContract.CONTENT_AUTHORITY, KioskContract.PATH_DASHBOARD + "/#", DASHBOARD_ID);
        matcher.addURI(KioskContract.CONTENT_AUTHORITY, KioskContract.PATH_BROWSER, BROWSER);
        matcher.addURI(KioskContract.CONTENT_AUTHORITY, KioskContract.PATH_BROWSER + "/#", BROWSER_ID);
        return matcher;
    }


    @Override
    public boolean onCreate() {
        // Only builds the helper. The database file is opened, or created, on the first
        // getWritableDatabase call, so a failure to open shows up there rather than here.
        mOpenHelper = new KioskDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Here's the switch statement that, given a URI, will determine what kind of request it is, and query the database accordingly
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor retCursor;
        switch (sUriMatcher.match(uri)) {

            case DASHBOARD: {
                retCursor = db.query(KioskContract.DashboardEntry.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case DASHBOARD_ID: {
                // The caller's selection and selectionArgs are ignored here. The row is chosen
                // only by the id parsed from the last path segment: dashboard/7 runs _ID = ? with
                // the argument 7.
                retCursor = db.query(KioskContract.DashboardEntry.TABLE_NAME, projection, KioskContract.DashboardEntry._ID + " = ?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, sortOrder);
                break;
            }

            case BROWSER: {
                retCursor = db.query(KioskContract.BrowserEntry.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case BROWSER_ID: {
                retCursor = db.query(KioskContract.BrowserEntry.TABLE_NAME, projection, KioskContract.BrowserEntry._ID + " = ?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, sortOrder);
                break;
            }

            default: {
                // By default, we assume a bad URI
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

        // A later notifyChange on this same URI reaches observers of the cursor. Insert, update
        // and delete notify the table URI they were given.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;

    }

    @Override
    public String getType(Uri uri) {
        // Given a URI, determine what kind of request it is and return the matching MIME type
        final int match = sUriMatcher.match(uri);

        // Table URIs map to the dir type and row URIs to the item type; an unmatched URI throws
        // instead of returning null.
        switch (match) {
            case DASHBOARD:
                return KioskContract.DashboardEntry.CONTENT_TYPE;
            case DASHBOARD_ID:
                return KioskContract.DashboardEntry.CONTENT_ITEM_TYPE;

            case BROWSER:
                return KioskContract.BrowserEntry.CONTENT_TYPE;
            case BROWSER_ID:
                return KioskContract.BrowserEntry.CONTENT_ITEM_TYPE;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only table URIs are accepted, so a row URI such as dashboard/7 falls to default and
        // throws.
        Uri returnUri;
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch(sUriMatcher.match(uri)){

            case DASHBOARD:{
                // SQLiteDatabase.insert returns -1 on failure, such as a duplicate _ID, and that
                // lands in the else branch. On success it returns the new rowid; rowid 3 gives the
                // dashboard URI plus /3.
                long id = db.insert(KioskContract.DashboardEntry.TABLE_NAME, null, values);
                if(id > 0){
                    returnUri = KioskContract.DashboardEntry.buildDashboardUri(id);
                }else{
                    throw new UnsupportedOperationException("Unable to insert rows into: " + uri);
                }
                break;
            }

            case BROWSER:{
                long id = db.insert(KioskContract.BrowserEntry.TABLE_NAME, null, values);
                if(id > 0){
                    returnUri = KioskContract.BrowserEntry.buildBrowserUri(id);
                }else{
                    throw new UnsupportedOperationException("Unable to insert rows into: " + uri);
                }
                break;
            }

            default:{
                // By default, we assume a bad URI
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

        }
        // Notifies the table URI that was passed in, not the new row's URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Here's the switch statement that, given a URI, will determine what kind of request it is,
        // and delete data accordingly
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsDeleted;
        // Only table URIs are accepted. Row URIs such as browser/4 throw, so deleting one row
        // needs an _ID selection. A null selection deletes every row in the table.
        switch(sUriMatcher.match(uri)){

            case DASHBOARD:{
                rowsDeleted = db.delete(KioskContract.DashboardEntry.TABLE_NAME, selection, selectionArgs);
                break;
            }

            case BROWSER:{
                rowsDeleted = db.delete(KioskContract.BrowserEntry.TABLE_NAME, selection, selectionArgs);
                break;
            }

            default:{
                // By default, we assume a bad URI
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

        }
        // Notify when all rows were targeted (null selection) or when rows were deleted
        if(selection == null || rowsDeleted != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsUpdated;

        switch(sUriMatcher.match(uri)){

            case DASHBOARD:{
                // Row URIs are rejected here as in delete. The selection alone decides which rows
                // change, and a null selection updates every row.
                rowsUpdated = db.update(KioskContract.DashboardEntry.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            case BROWSER:{
                rowsUpdated = db.update(KioskContract.BrowserEntry.TABLE_NAME, values, selection, selectionArgs);
                break;
            }

            default:{
                // By default, we assume a bad URI
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

        }

        // Unlike delete, an update that changes no rows sends no notification, even with a null
        // selection.
        if(rowsUpdated != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
}
