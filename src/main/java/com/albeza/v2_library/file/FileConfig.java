package com.albeza.v2_library.file;

import android.os.Environment;

/**
 * Where the app keeps its files: the root of the external storage.
 */
public class FileConfig {

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
