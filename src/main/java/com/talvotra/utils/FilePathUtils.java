/*
 * Turns a file or content uri into a device storage path. File uris give their path directly.
 * Storage and media document uris are mapped to a volume path or a MediaStore row, and everything
 * else is read through the provider's DATA column.
 */
package com.talvotra.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.talvotra.v2.utils.LogMessage;

/**
 * Resolves a picked file's uri to a path on the device storage.
 */
public class FilePathUtils {

    private FilePathUtils() {
    }

    /**
     * Get the file path of a file or content uri, e.g. the data of a file picker result.
     *
     * @param context context used to query the content provider
     * @param uri     picked uri
     * @return the path, "" when the content has no file on the device storage (e.g. a cloud or
     * app-internal document), or null when the uri is null or not a file or content uri
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Only file and content schemes can name a local file, so http and other schemes give null
        // rather than "".
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:Download/a.pdf" or "image:42".
            String[] docId = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped to a path. An id such as "1234-5678:x.pdf" on
                // another volume, or one with no colon, gives "".
                return "primary".equalsIgnoreCase(docId[0]) && docId.length == 2
                        ? Environment.getExternalStorageDirectory() + "/" + docId[1] : "";
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && docId.length == 2) {
                // The type prefix picks the collection: "image:42" queries row 42 of the images
                // table, "video" the videos table, and any other prefix the audio table.
                Uri contentUri = "image".equals(docId[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(docId[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(docId[1])));
            }
        }
        // Downloads, other providers' documents and plain content uris fall through here, so DATA
        // is asked for on the uri as given.
        return getDataColumn(context, uri);
    }

    /**
     * Reads the file path column of the content uri; "" when the provider has none.
     */
    private static String getDataColumn(Context context, Uri uri) {
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            LogMessage.e("FilePathUtils", e);
        }
        return path == null ? "" : path;
    }
}
