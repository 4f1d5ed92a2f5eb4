/*
 * Gson model for one StopApps entry, holding a package name under "packageName".
 */
package com.pelbera.novadpc.newarchitecture.jsonscripts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StopApp {

    @SerializedName("packageName")
    @Expose
    public String packageName;

}
