/*
 * Collects string key constants for saved profiles, kiosk settings and launcher layout, shared
 * across the app.
 */
package com.pelbera.novadpc.newarchitecture.utils;

public class ProfileManager {

    //SAVED PROFILE TO USE IT ACCROSS THE APP
    public static final String USER_PROFILE = "userprofile";
    /**
     * Each value is distinct, so the keys can share one store without clashing; some values differ
     * from their constant names, e.g. SAVED_LAUNCHER_PAGE_PLAYSTORE is saved_launcher_page_play.
     */
    public static final String SAVED_KIOSK_PROFILE = "saved_kiosk_profile";
    public static final String SAVED_KIOSK_SETTINGS_PROFILE = "saved_kiosk_settings_profile";
    public static final String SAVED_APPLICATION_PROFILE = "saved_application_profile";
    public static final String SAVED_DEVICE_PROFILE = "saved_device_profile";
    public static final String SAVED_PACKAGE_PROFILE = "saved_package_profile";
    public static final String SAVED_LAUNCHER_PAGE_PLAYSTORE = "saved_launcher_page_play";
    public static final String SAVED_LAUNCHER_TOTAL_PAGE = "saved_launcher_total_page";
    public static final String SAVED_LAUNCHER_NO_COLUMN = "saved_launcher_no_column";
}
