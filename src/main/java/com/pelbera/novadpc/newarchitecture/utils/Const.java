/*
 * Holds the app's shared constants: endpoint URLs, a Retrofit factory, storage folder paths,
 * command words, intent action and extra names, and numeric codes and limits. Every endpoint is
 * the base from getUrlBase() plus a path ending in a slash, and getRetrofit() uses the same base,
 * so within this class the server address lives in getUrlBase() alone. The fields are all static
 * final and fixed when the class loads; getRetrofit() builds a new client on each call.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Const {

    public static final String data = "data";
    public static final String is_subscription = "is_subscription";
    public static final String DEMO_SUB_CODE = "samsung_subscription_code";

    /**
     * A static final boolean set from a literal is a compile-time constant, so Java inlines it
     * into every class that reads it; changing it needs those classes rebuilt too.
     */
    public static final boolean SUBSCRIPTON_ENABLED=false;
    /**
     * Kiosk mode code 4, which continues the run KIOSK_NONE to KIOSK_SINGLE_APP (0 to 3) declared
     * further down.
     */
    public static final int CUSTOM_KIOSK=4;

    /**
     * Folder paths start and end with a slash so they can sit between a storage root and a file
     * name; for example OSP_FOLDER_DOCUMENTS is "/mdmfiles/Documents/". Filewalker searches a
     * "/mdmfiles/" folder with the same text under the public Downloads directory, but writes its
     * own literal.
     */
    public static final String OSP_FOLDER_NAME = "/mdmfiles/";
    public  static final String OSP_FOLDER_INFO_APP = OSP_FOLDER_NAME + "informationapp/";
    public  static final String OSP_FOLDER_DOCUMENTS = OSP_FOLDER_NAME + "Documents/";
    public  static final String OSP_FOLDER_ULA = OSP_FOLDER_NAME + "ula/";
    /**
     * Extensions are written in lower case and without a leading dot.
     */
    public static final String[] DOCUMENTS_TYPES = {"ppt", "pptx", "doc", "docx", "xls", "xlsx", "pdf"};


    public static final String BASIC_PASSWORD = "YOUR_BASIC_PASSWORD";
    /**
     * Each endpoint is built once at class load; for example REGISTER is the base followed by
     * "/register/".
     */
    public static final String REGISTER = Const.getUrlBase() + "/register/";
    public static final String AUTHENTICATE = Const.getUrlBase() + "/authenticate/";
    public static final String DEVICE_PROFILE_PACKAGE = Const.getUrlBase() + "/deviceprofiledisabledapplications/";
    public static final String DEVICE_PROFILE_WIFI =  Const.getUrlBase() + "/deviceprofilewifidetails/";
    public static final String DEVICE_PROFILE_LICENCES = Const.getUrlBase() + "/deviceprofilelicences/";
    public static final String GET_APPLICATION_FILE = Const.getUrlBase() + "/getapplicationfile/";
    public static final String DEVICE_APPS_CLOUD =  Const.getUrlBase() + "/setdeviceapplication/";
    /**
     * DEVICE_APPS_CLOUD_ALL_DELETE and DEVICE_APPS_CLOUD_DELETE hold the same URL.
     */
    public static final String DEVICE_APPS_CLOUD_ALL_DELETE =  Const.getUrlBase() + "/deletedeviceapplication/";
    public static final String DEVICE_APPS_CLOUD_DELETE =  Const.getUrlBase() + "/deletedeviceapplication/";

    public static final String DEVICE_PROFILE_KIOSK_SETTINGS =  Const.getUrlBase() + "/deviceprofilekiosksettings/";
    public static final String DEVICE_COMMAND_GET =  Const.getUrlBase() + "/getDeviceLastCommand/";
    public static final String DEVICE_REST_COMMAND_LIST =  Const.getUrlBase() + "/resetDeviceLastCommand/";
    public static final String DELETE_DEVICE_USER_REGISTRATION =  Const.getUrlBase() + "/deletedeviceuserregistration/";
    public static final String SET_DEVICE_USER_REGISTRATION =  Const.getUrlBase() + "/setdeviceuserregistration/";

    public static final String DEVICE_USER_REGISTRATIONS =  Const.getUrlBase() + "/deviceuserregistrations/";
    public static final String DEVICE_USER_REGISTRATION_HISTORY =  Const.getUrlBase() + "/deviceuserregistrationhistory/";

    public static final String DEVICE_PROFILE_APPLICATIONS = Const.getUrlBase() +  "/deviceprofileapplications/";
    public static final String DEVICE_PROFILE_COUNTER_GET =  Const.getUrlBase() + "/getProfileCounter_Command/";
    public static final String DEVICE_PROFILE_DETAILS =  Const.getUrlBase() + "/deviceprofiledetails/";
    public static final String DEVICE_JSON_SCRIPT_GET =  Const.getUrlBase() + "/getProfileJsonData/";
    public static final String DEVICE_DEVICE_DETAILS =  Const.getUrlBase() + "/setdevicedetails/";
    public static final String DEVICE_LOG_TO_CLOUD =  Const.getUrlBase() + "/setdevicelog/";
    public static final String DEVICE_PROVISION_STATUS =  Const.getUrlBase() + "/setdeviceprovisionstatus/";
    public static final String DEVICE_EMM_INSTALL_APP_NOTIFY =  Const.getUrlBase() + "/installEMMApplication/";
    public static final String DEVICE_PROFILE_KIOSK =  Const.getUrlBase() + "/deviceprofilekiosks/";
    public static final String DEVICE_USER_LOGOUT =  Const.getUrlBase() + "/logout/";
    public static final String DEVICE_DOWNLOAD_STATUS_UPDATE =  Const.getUrlBase() + "/updateDownloadedFile/";
    public static final String DEVICE_GET_ADDITIONAL_FILTERS =  Const.getUrlBase() + "/getdevicefiltersdetails/";
    public static final String DEVICE_SET_ADDITIONAL_FILTERS =  Const.getUrlBase() + "/setdevicefiltersdetails/";
    public static final String DEVICE_LOG_CLEAR =  Const.getUrlBase() + "/deleteLogs/";
    public static final String DEVICE_FCM_TOKEN =  Const.getUrlBase() + "/setdevicefcmcode/";
    public static final String DEVICE_PASIC_SETTINGS_STATUS_POST =  Const.getUrlBase() + "/setdeviceprofilesysteminfo/";


    /**
     * Builds a new Retrofit client on every call, with Gson converting JSON bodies to objects and
     * back. The base gets a trailing slash because Retrofit rejects a base URL whose path does not
     * end in one.
     */
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(Const.getUrlBase() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    /**
     * Returns the base with no trailing slash, which both the endpoint paths and getRetrofit()
     * rely on: each adds its own leading slash, so a base ending in one would give a double slash.
     */
    public static String getUrlBase() {
        return "https://mdm-server.example/api/v1";
    }

    public static final String FOLDER_NAME = "DPC";
    /**
     * Command words as plain lower-case strings; "un-enroll" keeps its hyphen, so any comparison
     * must use it exactly as written.
     */
    public static final String FCM_COMMAND_WIPE = "wipe";
    public static final String FCM_COMMAND_FACTORY_RESET = "factoryreset";
    public static final String FCM_COMMAND_LOCK = "lock";
    public static final String FCM_COMMAND_RESTART = "restart";
    public static final String FCM_COMMAND_KIOSK = "kiosk";
    public static final String FCM_COMMAND_UN_ENROLL = "un-enroll";
    public static final String FCM_COMMAND_ALL = "all";
    public static final String FCM_COMMAND_REFRESH = "refresh";

    //-----------------Sync Service------------------------
    public static final String SYNC_TYPE_EXTRA = "SYNC_TYPE_VALUE";
    public static final String SYNC_MESSAGE_EXTRA = "SYNC_MESSAGE";
    /**
     * Sync service type codes run from 1 to 3, each distinct.
     */
    public static final int SYNC_SERVICE_ALL=1;
    public static final int SYNC_SERVICE_SYSTEM_UPDATE=2;
    public static final int SYNC_SERVICE_LOG=3;

    public static final String ME = "com.pelbera.novadpc";
    public static final String GET_SERVER_ADDRESS = "com.mdm.server_address_request";
    public static final String BROADCAST_SERVER_ADDRESS = "com.mdm.server_address_result";

    // ----------------------------- Intent Filter Msg Types ----------------------------- //
    public static final String SERIAL_NO_FILE_NAME = "serial_number.txt";
    public static final String INTENT_BROWSER_UPDATE = "gemm.nova.browser.BROWSER_UPDATE";
    public static final String UPDATE_UI_WALLPAPER = "gemm.nova.dashboard.UPDATE_UI";
    public static final String SCREENSHOT_UPLOAD="screenshotsUpload";
    public static final int PROFILE_ID = 30;
    public static final int QRCODE_SCAN =1234;

    /**
     * Kiosk mode codes 0 to 3; CUSTOM_KIOSK at the top of the class adds 4.
     */
    public static final int KIOSK_NONE=0;
    public static final int KIOSK_DASHBOARD=1;
    public static final int KIOSK_BROWSER=2;
    public static final int KIOSK_SINGLE_APP=3;
    /**
     * Upper limits of 50 each for launcher pages and for items in landscape and portrait.
     */
    public static final int MAX_LAUNCHER_PAGE=50;
    public static final int MAX_LANDSCAPE_ITEMS=50;
    public static final int MAX_PORTRITE_ITEMS=50;

    /**
     * The values are 0, 1, 2, 3 and 5; no constant in this group takes 4.
     */
    public static final int VOICE_CALL = 0;
    public static final int SYSTEM_SOUNDS = 1;
    public static final int RINGER = 2;
    public static final int MEDIA_PLAYBACK = 3;
    public static final int NOTIFICATIONS = 5;

    /**
     * Lower bounds for the alarm, timeout and pull interval settings.
     */
    public static final int ALARM_MINIMUM_VALUE = 4;
    public static final int TIMEOUT_MINIMUM_VALUE = 15;
    public static final int PULL_INTERVAL_MINIMUM_VALUE = 1;

    public static final int WIPE_INTERNAL_EXTERNAL_MEMORY = 3;
}
