/*
 * Gson model for one Unzip entry; ScriptUtils resolves "source" and "destination" relative to
 * external storage.
 */
package com.pelbera.novadpc.newarchitecture.jsonscripts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Unzip {
    @SerializedName("source")
    @Expose
    public String source;
    @SerializedName("destination")
    @Expose
    public String destination;

}
