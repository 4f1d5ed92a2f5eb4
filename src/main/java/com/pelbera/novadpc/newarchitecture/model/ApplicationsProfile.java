/*
 * Holds one application entry of a profile in public fields, with four getters that return the
 * name, package, version and status as stored; fields never set read as null or 0.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class ApplicationsProfile {

    public int id;
    public String created_by;
    public String created_at;
    public String updated_at;
    public String display_name;
    public String application_name;
    public String application_version;
    public String application_package;
    public String application_md5;
    public String folder_name;
    public int application_status;
    public int profile_application_status;

    public String getApplication_name() {
        return application_name;
    }

    public String getApplication_package() {
        return application_package;
    }

    public String getApplication_version() {
        return application_version;
    }

    public int getApplication_status() {
        return application_status;
    }

}
