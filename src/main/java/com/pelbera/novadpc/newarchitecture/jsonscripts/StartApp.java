/*
 * Gson model for one StartApps entry, holding a package name under "packageName".
 */
package com.pelbera.novadpc.newarchitecture.jsonscripts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartApp {

    @SerializedName("packageName")
    @Expose
    public String packageName;

}
