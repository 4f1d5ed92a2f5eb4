package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lazily created singleton that keeps pending log lines as a JSON string array in its own
 * preferences file.
 */
public class WebLog {
    private static volatile WebLog sSoleInstance;

    //private constructor.
    private WebLog() {

    }

    public static WebLog getInstance() {

        // The check and assignment are not synchronized, so two threads can briefly each get a
        // separate instance. The state lives in preferences, so both see the same data.
        if (sSoleInstance == null) //if there is no instance available... create new one
        {
            sSoleInstance = new WebLog();

        }

        return sSoleInstance;
    }

    public static final String PREFS_NAME = "LOG_TO_CLOUD";
    public static final String WEBLOG = "log_to_server";

    /**
     * Returns null when nothing has been stored yet, and otherwise a mutable copy of the stored
     * list.
     */
    public ArrayList<String> getWebLogList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(WEBLOG)) {
            String model_json = settings.getString(WEBLOG, null);
            List<String> em_nos_arr = Arrays.asList(new Gson().fromJson(model_json, String[].class));
            ArrayList<String> em_nos_al = new ArrayList<String>(em_nos_arr);
            return em_nos_al;
        }
        return null;
    }

    /**
     * Read, modify, write: two calls at the same time can overwrite each other's addition.
     */
    public void addLog(Context context, String log) {


        List<String> web_log_list = this.getWebLogList(context);

        if (web_log_list == null) {
            web_log_list = new ArrayList<String>();
        }

        web_log_list.add(log);

        savePackageList(context, web_log_list);
    }

    /**
     * Replaces the whole stored list. apply() writes asynchronously.
     */
    public void savePackageList(Context context, List<String> packageList) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(WEBLOG, new Gson().toJson(packageList));

        editor.apply();
    }

    public void removeWebLog(Context context, String log) {


        List<String> web_log_list = this.getWebLogList(context);

        if (web_log_list != null) {

            // Removes only the first equal entry, so duplicates remain.
            web_log_list.remove(log);

            savePackageList(context, web_log_list);
        }
    }

    public static void cleanAllLogs(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        try {
            settings.edit().remove(WEBLOG).apply();
        } catch (Exception e) {

        }

    }


}
