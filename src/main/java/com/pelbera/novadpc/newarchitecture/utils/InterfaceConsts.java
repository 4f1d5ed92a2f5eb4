/*
 * Holds the shared preference keys, intent action strings, package and file names and integer
 * codes used across the app, plus small helpers that read and write the default SharedPreferences.
 * Each getter returns a fixed default when the key is absent: an empty string, false or 0. Each
 * setter writes with apply(), so the new value is visible to readers in memory at once and reaches
 * disk in the background. No setter reports whether the write succeeded.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class InterfaceConsts
{

    public static final String DEVICE_MODEL_ROOTED 	= "device_rootedg";
    public static final String DEVICE_MODEL_LGE 	= "device_LG";
    public static final String DEVICE_MODEL_SAMSUNG = "device_samsung";
    public static final String DEVICE_GENERAL 	    = "device_general_android"; //used for identifying device is general android
    /**
     * Command names. Some values differ from their identifiers: COMMAND_LIST_SUSPIOUS_APP holds
     * "command_list_suspicious_apps" and COMMAND_LIST_ALL_MATCH_CERTIFICATE holds
     * "command_list_match_all_certificate". Anything stored or compared as text must use the
     * value, not the identifier.
     */
    public static final String COMMAND_LIST_ALL_PACKAGES 	    = "command_list_all_packages";
    public static final String COMMAND_LIST_BLOATWARE 		    = "command_list_bloatware";
    public static final String COMMAND_LIST_DANGEROUS_APP     = "command_list_dangerous_app";
    public static final String COMMAND_LIST_SUSPIOUS_APP = "command_list_suspicious_apps";
    public static final String COMMAND_LIST_STARTUP_ALL 	= "command_list_startup_all";
    public static final String COMMAND_LIST_STARTUP_INSTALLED = "command_list_startup_installed";
    public static final String COMMAND_LIST_INSTALLED 		= "command_list_installed";
    public static final String COMMAND_LIST_SYSTEM 		    = "command_list_system";
    public static final String COMMAND_LIST_LARGE_HEAP 		= "command_list_large_heap";
    public static final String COMMAND_LIST_NATIVE_LIBS 	= "command_list_native_libs";
    public static final String COMMAND_LIST_OUTSIDE_PLAY 	= "command_list_outside_play";
    public static final String COMMAND_LIST_ALL_MATCH_CERTIFICATE 	= "command_list_match_all_certificate";

    /**
     * These PDP_ values are preference keys written in upper or lower case as shown; the key text
     * must match exactly when read back.
     */
    public static final String PDP_ENGINE_PACKAGES 	= "PDP_ENGINE_PACKAGES";
    public static final String PDP_ENGINE_STATUS 	= "pdp_engine_status";
    public static final String PDP_PREFERRED_PACKAGE = "PDP_PREFERRED_PACKAGE";
    /**
     * Unlike the keys around it, this value is a package name.
     */
    public static final String PDP_SERVICE_PACKAGE 	= "com.mlsplit.samsungservice";
    public static final String PDP_SERVICE_PATH 	= "PDP_SERVICE_PATH";
    public static final String PDP_LGE_SERVICE_PATH = "PDP_LGE_SERVICE_PATH";
    /**
     * These two strings have the form of intent actions rather than preference keys.
     */
    public static final String SAMSUNG_MDM_PDP_RESULT = "com.pdp.split.result";
    public static final String LG_MDM_PDP_RESULT = "com.pdp.lgmdm.result";

    public static final String DEVICE_OWNER_APP     = "device_owner_app";

    public static final String DEVICE_SAMSUNG_LICENSE_CSDK_STATUS = "device_samsung_license_csdk_status";
    public static final String OEM_LICENSE_ACTIVATED = "oem_license_activated";

    /**
     * Forced-device choices are the strings "0" to "3" rather than ints, so they are compared as
     * text. getString returns "" for an unset key, not FORCE_DEVICE_AUTO, so a caller must treat
     * "" as its own case.
     */
    public static final String FORCE_DEVICE_AUTO = "0";
    public static final String FORCE_DEVICE_SAMSUNG = "1";
    public static final String FORCE_DEVICE_LGE = "2";
    public static final String FORCE_DEVICE_ROOTED = "3";

    public static final String NOTIFY_FRAGMENT = "com.pdp.deviceowner.notify";


    /**
     * This shares the value 100 with LIST_ALL_PACKAGES, so the two code families must not be
     * tested in the same switch.
     */
    public static final int PACKAGE_CATEGORY_BLOATWARE	   = 100;

    public static final String UPDATE_DATABASE_COMPLETE     = "update_database_complete";
    public static final String DATABASE_INITIALISET         = "database_initialised_v1";
    public static final String REFRESH_DATABSAE             = "refresh_database";

    public static final String DEVICE_PROVISION_STATUS      = "device_provision_status";
    /**
     * Each settings code is a distinct power of two from 1 to 256, so several can be OR-ed into
     * one int mask and tested with &. For example, WIFI | BLUETOOTH | USERS = 1 + 2 + 128 = 131,
     * and 131 & SETTINGS_LANGUAGE (32) is 0. The declaration order is not the value order: USERS
     * (128) comes before LANGUAGE (32).
     */
    public static final int SETTINGS_WIFI                   = 1;
    public static final int SETTINGS_BLUETOOTH              = 2;
    public static final int SETTINGS_FLIGHT_MODE            = 4;
    public static final int SETTINGS_MULTI_WINDOW           = 8;
    public static final int SETTINGS_LOCK_SCREEN           = 16;
    public static final int SETTINGS_USERS           = 128;
    public static final int SETTINGS_LANGUAGE         = 32;
    public static final int SETTINGS_BACKUP_RESET         = 64;
    public static final int SETTINGS_DEVELOPER         = 256;

    /**
     * RESULT_FAILED and RESULT_SUCCESS share the values 0 and 1 with RESULT_FALSE and RESULT_TRUE.
     * RESULT_NOT_SUPPORTED is -1, outside both pairs.
     */
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_NOT_SUPPORTED = -1;

    public static final int RESULT_FALSE = 0;
    public static final int RESULT_TRUE = 1;

    public static final int DISALLOW_CONFIG_WIFI     = 34;

    /**
     * Holds the platform permission name for receiving the boot-completed broadcast.
     */
    public static final String AUTO_START_BOOT = "android.permission.RECEIVE_BOOT_COMPLETED";

    public static final String PLAY_STORE_APP_ID = "com.android.vending";
    /**
     * App origin codes run from 1 to 4. They are separate from the REQUEST_PATH_ codes even where
     * the numbers coincide.
     */
    public static final int APP_TYPE_PRELOADED 		= 1;
    public static final int APP_TYPE_PLAY_STORE 	= 2;
    public static final int APP_TYPE_OUTSIDE_PLAY 	= 3;
    public static final int APP_TYPE_UNKNONE 		= 4;

    public static final String OWNER_APP_HELP_LINK = "http://www.vendor-help.example/owner-app/";

    /**
     * The list codes run from 100 to 109 in steps of one, and FRAGMENT_DRAWER continues at 110. A
     * new list code placed at 110 would collide with it.
     */
    public static final int LIST_ALL_PACKAGES         = 100;
    public static final int LIST_ALL_DISABLED         = 101;
    public static final int LIST_ALL_FAVORITES         = 102;
    public static final int LIST_ALL_STARTBOOT        = 103;
    public static final int LIST_ALL_START_BOOT_INSTALLED       = 104;
    public static final int LIST_ALL_DANGEROUS = 105;
    public static final int LIST_ALL_SUSPIOUS = 106;
    public static final int LIST_ALL_LARGE_HEAP = 107;
    public static final int LIST_ALL_NATIVE_LIBS = 108;
    public static final int LIST_ALL_MATCH_CERTIFICATE = 109;


    public static final int FRAGMENT_DRAWER = 110;

    public static final String DONT_CHECK_PDP_ENGINE = "dont_check_pdp_engine";
    public static final String SHOW_CERTIFICATE_MATCH = "show_certificate_match";

    //profile
    public static final String PREVIOUS_PULL_INTERVAL = "PREVIOUS_PULL_INTERVAL";
    public static final String PREVIOUS_PROFILE_COUNTER = "PREVIOUS_PROFILE_COUNTER";
    public static final String SERVER_PASSWORD_LOCK_QUALITY = "server_lock_screen_password_quality";

    //update apk
    public static final String DOWNLOAD_UPDATE_FILE_NAME = "display_name";
    public static final String DOWNLOAD_UPDATE_FILE_HASH = "application_md5";
    public static final String DOWNLOAD_UPDATE_FOLDER_NAME = "file_downloade_folder_name";

    /**
     * The export and import request codes, 1 and 2, are distinct, so a single result handler can
     * tell them apart.
     */
    public static final int REQUEST_PATH_EXPORT = 1;
    public static final int REQUEST_PATH_IMPORT = 2;

    public static final String MDM_CLIENT_DISPLAY_LOG = "MDM_CLIENT_DISPLAY_LOG";

    //for kiosk
    public static final String INTENT_SIGNATURE = "com.filter.signature";
    public static final String PREF_SIGNATURE = "notshow_signature";
    public static final String APP_RUN_COUNT = "app_run_count";

    public static final String INTENT_NON_PLAY = "com.filter.nonplayapps";


    //for profile save
    public static final String SP_DEVICE_FILTER_1 = "sp_device_filter_1";
    public static final String SP_DEVICE_FILTER_2 = "sp_device_filter_2";
    public static final String SP_DEVICE_FILTER_3 = "sp_device_filter_3";
    public static final String SP_DEVICE_FILTER_4 = "sp_device_filter_4";
    public static final String SP_DEVICE_FILTER_5 = "sp_device_filter_5";
    public static final String SP_DEVICE_FILTER_6 = "sp_device_filter_6";
    public static final String IS_DEVICE_ROOTED = "is_device_rooted";
    public static final String SP_ONE_TIME_PROFILE_LOG_CLEAR = "one_time_profile_log_clear";
    public static final String SP_PROFILE_ID_SUBSCRIPTION_CODE = "profile_id_subscription_code";

    public static final String BROWSER_KIOSK_PACKAGE_NAME = "com.lorritor.sec.novabrowser";
    public static final String SINGLE_KIOSK_PACKAGE_NAME = "com.lorritor.sec.singlekiosk";
    public static final String DASHBOARD_PACKAGE_NAME = "com.lorritor.sec.novalauncher";


    public static final String EMERGENCY_PASSWORD = "<EMERGENCY_PASSWORD>";

    public static final String TNOVA_MDM_BROWSER_APK = "TNOVA-MDM-Browser.apk";
    public static final String TNOVA_MDM_LAUNCHER_APK = "TNOVA-MDM-Dashboard.apk";
    public static final String TNOVA_MDM_SKIOSK_APK = "TNOVA-MDM-SKiosk.apk";

    /**
     * A missing key yields "", so an unset value cannot be told from one stored as empty. If the
     * key holds a non-string value, SharedPreferences throws ClassCastException.
     */
    public static String getString(Context context, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, "");
    }

    /**
     * apply() queues the write. If a caller needs the value on disk before continuing, it gets no
     * completion signal here.
     */
    public static void setBoolean(Context context, String key, boolean value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as false, the same as a stored false.
     */
    public static boolean getBoolean(Context context, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, false);
    }

    /**
     * Stores an int under the key. getInteger is its counterpart.
     */
    public static void setInteger(Context context, String key, int value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0. That is also RESULT_FAILED and RESULT_FALSE, so an unset stored
     * result reads as failure or false.
     */
    public static int getInteger(Context context, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key, 0);
    }

}
