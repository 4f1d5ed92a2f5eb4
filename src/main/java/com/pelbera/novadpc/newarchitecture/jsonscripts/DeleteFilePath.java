/*
 * Gson model for one DeleteFilePaths entry, holding a path under the "filename" key.
 */
package com.pelbera.novadpc.newarchitecture.jsonscripts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteFilePath {

    @SerializedName("filename")
    @Expose
    public String filename;

}
