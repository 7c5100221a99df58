/*
 * Turns image content Uris into file-system paths by reading the MediaStore DATA column.
 * getRealPathFromUri picks a lookup by API level and Uri kind: a direct ContentResolver query, a
 * synchronous CursorLoader, or an _ID query built from a document id. getFilePathFromUri is a
 * separate lookup that falls back to the Uri's own path. Each lookup returns null when no row
 * matches.
 */
package com.albeza.albeza_v2.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {

    /**
     * 不推荐，部分情况下返回null
     * 
     * @param context
     * @param uri
     * @return
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // A null cursor falls back to uri.getPath(); a cursor with no rows gives null.
        String picPath = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[] {
                MediaStore.Images.ImageColumns.DATA }, null, null, null);
        if (cursor == null) {
            picPath = uri.getPath();
        } else {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                picPath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return picPath;
    }

    public static String getRealPathFromUri(final Context context, final Uri uri) {
        // Chooses the lookup by API level: a direct query before Honeycomb, CursorLoader up to
        // KitKat, and the document id for document Uris from KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return getPathFromContentUri(context, uri);
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return getPathFromCursorLoader(context, uri);
        else if (DocumentsContract.isDocumentUri(context, uri))
            return getPathFromDocumentUri(context, uri);
        else
            return getPathFromCursorLoader(context, uri);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getPathFromDocumentUri(final Context context, final Uri uri) {
        // Document ids take the form "type:id", so "image:42" yields "42" for the _ID query; the
        // id must contain a colon.
        String wholeID = DocumentsContract.getDocumentId(uri);

        // Split at colon, use second item in the array
        String id = wholeID.split(":")[1];

        String[] column = { MediaStore.Images.Media.DATA };

        // 按 _id 查询图片

        String sel = MediaStore.Images.Media._ID + "=?";

        // The lookup always goes to external-storage images, so it only resolves Uris whose id
        // belongs to that table.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                new String[] { id }, null);
        int columnIndex = cursor.getColumnIndex(column[0]);
        String path = null;
        if (cursor.moveToFirst()) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }

    private static String getPathFromCursorLoader(final Context context, final Uri uri) {
        final String[] projection = { MediaStore.Images.Media.DATA };
        final android.content.CursorLoader loader = new android.content.CursorLoader(context, uri, projection, null,
                null, null);
        // loadInBackground runs the query on the calling thread, so this blocks until the cursor
        // is ready.
        final Cursor cursor = loader.loadInBackground();
        String result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(projection[0]));
            }
            cursor.close();
        }
        return result;
    }

    private static String getPathFromContentUri(final Context context, final Uri uri) {
        final String[] projection = { MediaStore.Images.Media.DATA };
        // Plain ContentResolver query; a null cursor or no rows gives null.
        final Cursor cursor = context.getContentResolver().query(uri,
                projection, null, null, null);
        String result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(projection[0]));
            }
            cursor.close();
        }
        return result;
    }
}
