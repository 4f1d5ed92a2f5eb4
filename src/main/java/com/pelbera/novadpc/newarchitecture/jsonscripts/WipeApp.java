/*
 * Gson model for one WipeApps entry, holding a package name under "packageName".
 */
package com.pelbera.novadpc.newarchitecture.jsonscripts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WipeApp {

    @SerializedName("packageName")
    @Expose
    public String packageName;

}
