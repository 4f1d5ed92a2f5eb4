/*
 * Keeps a growing list of JSON records in private SharedPreferences, stored as one JSON array
 * string under a single key. getInstance creates the single instance and binds the preferences
 * from the first context it is given; addListInSharedPreference reads, appends to and rewrites the
 * whole array, and completelyRemove drops the key.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadedFileListManager {
    private static DownloadedFileListManager INSTANCE = null;

    private static final String DOWNLOAD_FILE_LIST_PREFERENCES
            = "PrefsFileDownloadList";
    private static SharedPreferences sharedPrefs;
    private SharedPreferences.Editor editor;
    String listKey = "DownloadObjectList";


    private DownloadedFileListManager() {

    }

    public static DownloadedFileListManager getInstance(Context context) {
        if (INSTANCE == null) {
            sharedPrefs = context.getSharedPreferences(DOWNLOAD_FILE_LIST_PREFERENCES, 0);
            INSTANCE = new DownloadedFileListManager();
        }
        return INSTANCE;
    }


    public void addListInSharedPreference(JSONObject record) {

        // If the stored text does not parse as a JSON array, the exception is printed and the
        // record is not saved.
        if (sharedPrefs.contains(listKey)) {
            String strJson = sharedPrefs.getString(listKey, null);
            try {
                JSONArray jsonArray = new JSONArray(strJson);
                jsonArray.put(record);
                editor = sharedPrefs.edit();
                editor.putString(listKey, jsonArray.toString());
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(record);
            editor = sharedPrefs.edit();
            editor.putString(listKey, jsonArray.toString());
            // The first record is written synchronously with commit; later ones are written
            // asynchronously with apply.
            editor.commit();
        }
    }


    public void completelyRemove() {
        editor = sharedPrefs.edit();
        editor.remove(listKey);
        editor.apply();
    }


}
