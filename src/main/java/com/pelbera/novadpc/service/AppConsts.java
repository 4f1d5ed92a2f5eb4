/*
 * Gathers shared constants in three groups. The first holds the local database version and its
 * table and column names. The second holds the key and command strings for FCM device messages.
 * The third holds the integer result codes used by device operations. The database names and
 * result codes are static but not final.
 */
package com.pelbera.novadpc.service;

public class AppConsts {
    //region Database.

    public static int DBVERSION = 1;
    /**
     * These table and column names are not final, so any code can reassign them at runtime and
     * every later reader sees the new value.
     */
    public static String TblLog ="TblLogs";
    public static String logactivity ="logactivity";
    public static String logtype ="logtype";
    public static String type ="type";
    public static  String status ="status";
    public static String TblLockType ="TblLockType";
    public static  String TblLockTypeFlag ="TblTypeFlag";
    public static String typeflag ="typeflag";
    //endregion Database.

    //region FCM

    public static final String FCM_DEVICE_MESSAGE = "deviceMessage";
    /**
     * Command values are plain lowercase strings, some with hyphens or dots, so any comparison
     * against them must match exactly.
     */
    public static final String FCM_COMMAND_UN_ENROLL = "un-enroll";
    public static final String FCM_COMMAND_RESTART = "restart";
    public static final String FCM_COMMAND_FACTORY_RESET = "factoryreset";
    public static final String FCM_COMMAND_WIPE = "wipe";
    public static final String FCM_COMMAND_REFRESH = "refresh";
    public static final String FCM_COMMAND_KIOSK = "kiosk";
    public static final String FCM_COMMAND_ALL = "all";
    public static final String FCM_Lock="lock";
    public static final String FCM_PullData="pull.settings";

    //endregion FCM
    public static int RESULT_SUCCESS=1;
    public static int RESULT_NOT_SUPPORTED=0;

}
