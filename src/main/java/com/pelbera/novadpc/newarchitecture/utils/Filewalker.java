/*
 * Deletes every file with a given exact name anywhere under the mdmfiles folder of the public
 * Downloads directory. findAndDelete stores the name in mFileName before walk recurses, so walk
 * compares against whichever name was set last.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.os.Environment;

import java.io.File;

public class Filewalker {
    String mFileName = "";

    public void findAndDelete(String name) {

        if (name != null && !name.isEmpty()) {
            mFileName = name;

            walk(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/mdmfiles/"));
        }
    }

    public void walk(File root) {

        File[] list = root.listFiles();
        if (list == null) {
            return;
        }

        for (File f : list) {
            if (f.isDirectory()) {
                walk(f);
            } else if (f.getName().contentEquals(mFileName)) {
                f.delete();
            }
        }
    }
}
