/*
 * Opens a local file by sending a VIEW intent with a URI to the file and a MIME type taken from
 * its extension. When no app takes the intent, a short toast is shown instead. isImageFile is a
 * separate extension check on a file name.
 */
package com.albeza.albeza_v2.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file in whatever app handles its type.
 */
public class FileOpener {

    private FileOpener() {
    }

    public static void openFile(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the file is passed as a content URI. FileProvider needs a
            // provider declared under this authority whose paths include the file.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        // NEW_TASK lets a non-Activity context start the viewer. The read grant lets the receiving
        // app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    // jpg, jpeg, png, gif, bmp or webp
    public static boolean isImageFile(String fileName) {
        return fileName.toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|bmp|webp)$");
    }

    // "*/*" when the extension is unknown
    private static String getMimeType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
