/*
 * Extracts a zip archive into a target folder and then deletes the archive. The constructor stores
 * both paths and creates the folder; unzip() walks each entry, creating folders and copying file
 * bytes, and deletes the archive only if the whole loop finishes, since any exception jumps past
 * the delete.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
    private String _zipFile;
    private String _location;

    /**
     * location is joined to entry names by plain concatenation, so it must end with a separator:
     * "/sdcard/out/" plus "a/b.txt" gives "/sdcard/out/a/b.txt", while "/sdcard/out" gives
     * "/sdcard/outa/b.txt", which the check in unzip() then skips.
     */
    public Decompress(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        _dirChecker("");
    }

    private void _dirChecker(String dir) {
        try {
            File f = new File(_location + dir);

            if (!f.isDirectory()) {
                f.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    private void delete(String path) {
        try {
            File file = new File(path);
            if (file.exists())
                file.delete();
        } catch (Exception e) {
        }
    }

    public void unzip() {
        try {
            FileInputStream fin = new FileInputStream(_zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                // skip entries that would be written outside the target location
                if (!new File(_location + ze.getName()).getCanonicalPath()
                        .startsWith(new File(_location).getCanonicalPath() + File.separator)) {
                    // For example an entry "../x" resolves to a path outside the folder and is
                    // skipped; getNextEntry moves past its bytes.
                    continue;
                }

                if (ze.isDirectory()) {
                    _dirChecker(ze.getName());
                } else {
                    // Archives often list a file without an entry for its folder.
                    new File(_location + ze.getName()).getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(_location + ze.getName());

                    // Copies one byte per read call until -1 marks the end of the current entry.
                    for (int c = zin.read(); c != -1; c = zin.read()) {
                        fout.write(c);
                    }

                    zin.closeEntry();
                    fout.close();
                }

            }
            zin.close();
            this.delete(_zipFile);
        } catch (Exception e) {

        }
    }
}
