/*
 * Keeps a list of log strings as one JSON array in private preferences, reached through a lazily
 * created single instance. addLog and removeWebLog each read the whole list, change it, and write
 * it back with saveWebLogList. cleanAllLogs drops the stored key.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebLog {
    private static volatile WebLog sSoleInstance;

    //private constructor.
    private WebLog() {

    }

    public static WebLog getInstance() {

        if (sSoleInstance == null) //if there is no instance available... create new one
        {
            sSoleInstance = new WebLog();

        }

        return sSoleInstance;
    }

    public static final String PREFS_NAME = "LOG_TO_CLOUD";
    public static final String WEBLOG = "log_to_server";

    /**
     * Returns null when nothing has been stored yet, otherwise a new mutable ArrayList, since the
     * list from Arrays.asList alone would reject adds and removes.
     */
    public ArrayList<String> getWebLogList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(WEBLOG)) {
            String logsJson = settings.getString(WEBLOG, null);
            List<String> storedLogs = Arrays.asList(new Gson().fromJson(logsJson, String[].class));
            ArrayList<String> logs = new ArrayList<String>(storedLogs);
            return logs;
        }
        return null;
    }

    public void addLog(Context context, String log) {


        List<String> logs = this.getWebLogList(context);

        if (logs == null) {
            logs = new ArrayList<String>();
        }

        logs.add(log);

        saveWebLogList(context, logs);
    }

    public void saveWebLogList(Context context, List<String> logList) {
        // Mode 0 is MODE_PRIVATE; apply updates memory at once and writes to disk in the
        // background.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(WEBLOG, new Gson().toJson(logList));

        editor.apply();
    }

    public void removeWebLog(Context context, String log) {


        List<String> logs = this.getWebLogList(context);

        if (logs != null) {

            // Removes only the first equal entry, so each duplicate message needs its own call.
            logs.remove(log);

            saveWebLogList(context, logs);
        }
    }

    /**
     * After this, getWebLogList returns null until addLog stores a new list.
     */
    public static void cleanAllLogs(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        try {
            settings.edit().remove(WEBLOG).apply();
        } catch (Exception e) {

        }

    }


}
