package com.albeza.v2_library.file;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers over the external storage root.
 */
public class FileUtils {

    public static final String SDCARD_PATH = FileConfig.ROOT_PATH;

    public static final String ROOT_DIR = FileConfig.ROOT_PATH;

    /**
     * The file at path when it exists, otherwise the file at fallbackPath.
     */
    public static File resolveFile(String path, String fallbackPath) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return new File(path);
        }
        return new File(fallbackPath);
    }

    public static void deleteFiles(File[] files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
}
