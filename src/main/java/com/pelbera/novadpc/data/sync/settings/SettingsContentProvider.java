/*
 * Provides a content provider that stores nothing: every query, insert and getType returns null,
 * and update and delete report zero rows.
 */
package com.pelbera.novadpc.data.sync.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

public class SettingsContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning false tells the platform the provider did not load successfully.
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Zero means no rows were changed, whatever the URI or selection.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
