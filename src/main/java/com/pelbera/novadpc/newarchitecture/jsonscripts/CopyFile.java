/*
 * Gson model for one CopyFiles entry: a source path under "from" and a destination under "to".
 */
package com.pelbera.novadpc.newarchitecture.jsonscripts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CopyFile {

    @SerializedName("from")
    @Expose
    public String from;
    @SerializedName("to")
    @Expose
    public String to;

}
