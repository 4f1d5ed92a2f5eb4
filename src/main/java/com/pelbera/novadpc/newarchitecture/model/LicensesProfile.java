/*
 * Public-field record of one licence in a profile, with its name, code, maximum quantity and used
 * quantity.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class LicensesProfile {


    public int id;
    public String profile_id;
    public String licence_name;
    public String licence_code;
    public int maximum_quantity;
    public int used_quantity;
    public String created_at;
    public String updated_at;

}
