/*
 * Public-field record of a profile's kiosk entry, with browser type, priority, row and column held
 * as ints.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class KioskProfile {

    public int id;
    public String profile_id;
    public String kiosk_name;
    public int kiosk_browser_type;
    public int kiosk_browser_priority;
    public int kiosk_browser_row;
    public int kiosk_browser_column;
    public String dashboard_kiosk_status;

}
