package com.albeza.albeza_v2.util;

import com.albeza.v2_library.file.FileConfig;

import java.io.File;
import java.util.Locale;

/**
 * Files of the dispute (调单) screens.
 */
public class FileUtils {

    // The directory FileDownloader saves into
    private static final String DOWNLOAD_DIR = FileConfig.ROOT_PATH + "/exampleco_v2/";

    private FileUtils() {
    }

    /**
     * Whether a file of that name was already downloaded.
     */
    public static boolean isFileExist(String fileName) {
        return new File(DOWNLOAD_DIR, fileName).exists();
    }

    /**
     * The file types a reply may carry: pictures, PDF, Word and Excel files.
     */
    public static boolean isAllowedFile(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        return FileOpener.isImageFile(name) || name.endsWith(".pdf") || name.endsWith(".doc")
                || name.endsWith(".docx") || name.endsWith(".xls") || name.endsWith(".xlsx");
    }
}
