/*
 * Public-field record of one Wi-Fi network for a profile: SSID, EAP method, phase 2
 * authentication, credentials, an int status and timestamps.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class WiFiSettingsProfile {


    public int id;
    public String profile_id;
    public String ssid;
    public String eap_method;
    public String phase_2_authentication;
    public String wifi_user_name;
    public String wifi_user_password;
    public int wifi_status;
    public String created_at;
    public String updated_at;

}
