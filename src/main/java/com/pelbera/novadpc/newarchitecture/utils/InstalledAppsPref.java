/*
 * Stores a list of package names as one Gson JSON array under FAVORITES in the private PRODUCT_APP
 * preferences. Each change reads the whole list with getPackageList, edits it in memory and writes
 * it all back with savePackageList; cleanInstalledList drops the key.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstalledAppsPref {
    //This is used to store/retrieve Package favorites
    public static final String PREFS_NAME = "PRODUCT_APP";
    public static final String FAVORITES = "Product_Favorite";

    public static void cleanInstalledList(Context mContext){
        SharedPreferences settings;
        settings = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        try {
            settings.edit().remove(FAVORITES).apply();
        }catch (Exception ea){

        }
    }

    public void addPackage(Context context, String pkg) {
        // getPackageList returns null before anything has been saved, hence the new list.
        // Duplicates are not checked, so adding a package twice stores it twice.
        List<String> favorites = this.getPackageList(context);
        if (favorites == null)
            favorites = new ArrayList<String>();
        favorites.add(pkg);
        savePackageList(context, favorites);
    }

    public ArrayList<String> getPackageList(Context mContext) {
        SharedPreferences settings;
        List<String> favorites;

        settings = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (settings.contains(FAVORITES)) {
            // Get from Prefs
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            String[] favoriteItems = gson.fromJson(jsonFavorites,
                    String[].class);

            // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that
            // callers can add to and remove from.
            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<String>(favorites);
        } else
            return null;

        return (ArrayList<String>) favorites;
    }

    public void removeFavorite(Context context, String app) {
        ArrayList<String> favorites = getPackageList(context);
        if (favorites != null) {
            // remove(Object) drops only the first matching entry.
            favorites.remove(app);
            savePackageList(context, favorites);
        }
    }

    public void savePackageList(Context mContext, List<String> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonPackage = gson.toJson(favorites);

        editor.putString(FAVORITES, jsonPackage);

        // apply writes to disk asynchronously, but the in-memory preferences show the new list at
        // once.
        editor.apply();
    }
}
