/*
 * Gson model for one DeleteFolderPaths entry, holding a path under the "folderpath" key.
 */
package com.pelbera.novadpc.newarchitecture.jsonscripts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteFolderPath {

    @SerializedName("folderpath")
    @Expose
    public String folderpath;

}
