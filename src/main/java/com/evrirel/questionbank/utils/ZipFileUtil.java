/*
 * Unpacks a zip archive into a folder, creating the folders each entry needs.
 */
package com.evrirel.questionbank.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileUtil {

    /**
     * Extracts every entry of zipFile (folders such as img/ included) into folderPath.
     */
    public static void upZipFile(File zipFile, String folderPath) throws Exception {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            // One buffer is reused for every entry.
            byte[] buf = new byte[4096];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry name is resolved under the folder: "img/a.png" becomes
                // folderPath/img/a.png.
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // File entries may come before their folder entry, or with none at all, so the
                // parent is created here.
                target.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            // The archive is closed even when an entry fails; files already written stay on disk.
            zf.close();
        }
    }
}
