/*
 * Public-field record naming an application to disable for a profile, with its status; both are
 * strings, and the getters return the fields unchanged.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class PackageProfile {


    public int id;
    public String profile_id;
    public String disabled_application_name;
    public String disabled_application_status;
    public String created_at;
    public String updated_at;

    public String getDisabled_application_name() {
        return disabled_application_name;
    }

    public String getDisabled_application_status() {
        return disabled_application_status;
    }
}
