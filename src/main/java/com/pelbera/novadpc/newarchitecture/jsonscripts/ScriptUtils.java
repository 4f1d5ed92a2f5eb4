/*
 * Extracts the zip archives listed in a script through Decompress, resolving each source and
 * destination against external storage. Any entry whose canonical path falls outside that
 * directory is skipped.
 */
package com.pelbera.novadpc.newarchitecture.jsonscripts;

import android.os.Environment;

import com.pelbera.novadpc.newarchitecture.utils.Decompress;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ScriptUtils {

    public static void unzip(List<Unzip> unzipList) {
        File extStore = Environment.getExternalStorageDirectory();

        // One try wraps the whole loop, so an exception from any entry silently stops the entries
        // after it.
        try{
            if(unzipList != null && !unzipList.isEmpty())
                for (Unzip myentity: unzipList) {
                    // Plain concatenation, e.g. "/Download/a.zip" gives
                    // "<external>/Download/a.zip"; without a leading slash the name is glued onto
                    // the directory's own name.
                    String sourcePath = extStore + myentity.source;
                    String targetPath = extStore + myentity.destination;

                    if (!isInsideFolder(extStore, sourcePath) || !isInsideFolder(extStore, targetPath))
                        continue;

                    Decompress unzip = new Decompress(sourcePath, targetPath);
                    unzip.unzip();
                }
        }
        catch (Exception ignored){}

    }

    private static boolean isInsideFolder(File base, String path) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links. The added separator keeps a sibling
            // such as "<base>2" from passing as inside.
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
