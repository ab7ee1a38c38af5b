/*
 * Resolves a uri to a path without opening it, and queries the content resolver only for content
 * uris.
 */
package com.lorrevio.reunion.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 描述：文件工具
 */
public class FileUtils {

    /**
     * The file path behind a file: uri, or the data column of a content: uri; null otherwise.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The resource statement closes the cursor, and a null cursor from the query is allowed
        // and ends in null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(projection[0]);
                // getColumnIndex gives -1 when the provider has no data column, which returns
                // null.
                return index < 0 ? null : cursor.getString(index);
            }
        }
        return null;
    }
}
