/*
 * Public-field record of a profile's kiosk type, screen numbers and column number, all ints except
 * profile_id.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class KioskSettingsDashboardProfile {

    public int id;
    public String profile_id;
    public int kiosk_type;
    public int kiosk_screen_number;
    public int kiosk_special_screen_number;
    public int kiosk_special_screen_column_number;
}
