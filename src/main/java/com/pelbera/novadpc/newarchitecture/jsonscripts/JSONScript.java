/*
 * Top-level Gson model for a whole script, whose single "data" key holds the Data lists. If that
 * key is missing from the parsed JSON, data stays null, so callers must check it before reading
 * the lists.
 */
package com.pelbera.novadpc.newarchitecture.jsonscripts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/* example string
{"data":{"DeleteFolderPaths":[{"folderpath":"/storage/sdcard0/Download/savinmemory_folder/"},{"folderpath":"/ospfiles/savinmemory_folder/"}],
"DeleteFilePaths":[{"filename":"/storage/sdcard0/Download/savinmemory_file.txt"},{"filename":"/ospfiles/savinmemory_file.txt"}],
"CopyFiles":[],
"CopyFolders":[],
"StartApps":[],
"StopApps":[],
"WipeApps":[],
"Unzip":[],
"UninstallApps":[]}}
 */
public class JSONScript {
    @SerializedName("data")
    @Expose
    public Data data;
}
