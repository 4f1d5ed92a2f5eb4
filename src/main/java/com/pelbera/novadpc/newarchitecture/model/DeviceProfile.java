/*
 * Holds a device record and, nested in it, the profile settings for that device, all as public
 * fields with no logic. Most settings are strings, but a few, such as profile_status,
 * status_bar_status, mdm_display_status and home_key_status, are ints, so each field must be read
 * with its own type. Strings never set read as null, and ints read as 0.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class DeviceProfile {

    public int id;
    public String profile_id;
    public String device_identifier;
    public String device_serial_number;
    public String device_user_name;
    public String device_password;
    public String device_status;
    public String last_logged_in;
    public String active_access_token;
    public String provision_status;
    public String created_at;
    public String updated_at;
    public int device_profile_counter;

    /**
     * Null until assigned, and an instance can only be made through an enclosing DeviceProfile,
     * because Userprofile is not static.
     */
    public Userprofile userprofile;

    /**
     * An inner, non-static class, so each instance keeps a reference to its DeviceProfile and is
     * created as deviceProfile.new Userprofile().
     */
    public class Userprofile {

        public String profile_id;
        public String profile_name;
        public int profile_status;
        public int profile_counter;
        public String gps_status;
        public int status_bar_status;
        public int mdm_display_status;
        public String device_timeout;
        public String brightness_percentage;
        public String sleep_percentage;
        public String deep_sleep_percentage;
        public String volume_percentage;
        public String s_voice_status;
        public String bluetooth_status;
        public String wifi_settings_menu_status;
        public String bluetooth_settings_menu_status;
        public String language_menu_status;
        public String users_settings_menu_status;
        public String android_settings_status;
        public String kiosk_type;
        public String browser_kiosk;
        public String single_app_kiosk;
        public String orientation;
        public String kiosk_password;
        public String registration_password;
        public String global_port;
        public String global_proxy;
        public String pull_interval;
        public String advanced_command;
        public String developer_mode_menu_status;
        public String lock_screen_status;
        public String power_on_boot_status;
        public String multi_window_status;
        public String airplane_mode_menu_status;
        public String factory_reset_status;
        public String backup_reset_menu_status;
        public String lockscreen_menu_status;
        public String back_key_status;
        public String notifications_status;
        public String multi_window_menu_status;
        public String volume_key_status;
        public String power_key_status;
        public String recents_key_status;
        /**
         * Unlike the other key statuses here, which are strings, this one is an int.
         */
        public int home_key_status;
        public String disable_all_bloatware_status;
        public String firmware_upgrade_status;
        public int created_by;
        public String created_at;
        public String updated_at;

    }
}
