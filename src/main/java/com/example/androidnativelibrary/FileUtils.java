/*
 * Maps a picked document URI to a file path by checking its authority first, then its scheme.
 * Primary external-storage documents are rebuilt under the external storage directory. Media
 * documents and other content URIs are looked up in the MediaStore DATA column through
 * getDataColumn, and file URIs return their own path. Anything left unresolved throws
 * FileNotFoundException.
 */
package com.example.androidnativelibrary;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

/**
 * Turns the URI that the document picker returns into a file path.
 */
public class FileUtils {

    public static String getPath(Context context, Uri uri) throws FileNotFoundException {
        // Providers are told apart by authority, since isDocumentUri needs the provider installed.
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // The limit of 2 keeps any later colons in the path: "primary:DCIM/c.jpg" gives
            // "primary" and "DCIM/c.jpg", so the result is <external dir>/DCIM/c.jpg.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // A non-primary volume drops through to the exception at the end.
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // An id of "image:42" queries the Images table for _ID = "42".
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        throw new FileNotFoundException("No path for " + uri);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
            throws FileNotFoundException {
        String column = MediaStore.MediaColumns.DATA;
        // Try-with-resources closes the cursor on every exit, and only the first row is read.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(column));
                if (path != null) {
                    return path;
                }
            }
        }
        // Reached on a null cursor, an empty result or a null DATA value.
        throw new FileNotFoundException("No path for " + uri);
    }
}
