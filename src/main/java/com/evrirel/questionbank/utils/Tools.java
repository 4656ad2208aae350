package com.evrirel.questionbank.utils;

import com.evrirel.questionbank.db.Configuration;

import java.io.File;

public class Tools {

    /**
     * Creates the folder when missing and returns its path.
     */
    public static String isExistDir_html(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * The files and folders directly in dir; an empty array when dir is missing.
     */
    public static File[] getFilesInDirectory(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Clears the old unpacked bank in dir before a new archive is unpacked there. The archives
     * themselves (Configuration.UXUE_TEMP_FILE_SUFFIX) are kept.
     */
    public static void deleteDirectory(String dir) {
        for (File file : getFilesInDirectory(dir)) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            } else if (!file.getName().endsWith(Configuration.UXUE_TEMP_FILE_SUFFIX)) {
                file.delete();
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
