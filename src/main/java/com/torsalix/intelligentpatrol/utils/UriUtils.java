/*
 * Converts between Files and Uris in both directions.
 */
package com.torsalix.intelligentpatrol.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Files travel as file: URIs, so a stored URI string reads back with new File(URI.create(path)).
 */
public class UriUtils {

    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static File getFileForUri(Uri uri) {
        // Only the Uri's path is used, so a content: Uri gives a File that names no real file.
        return new File(uri.getPath());
    }
}
