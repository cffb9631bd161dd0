/*
 * getPath tries the file scheme, then document Uris, then plain content Uris, in that order. The
 * document and content cases end in dataColumn, which queries the content resolver for the one
 * "_data" column and returns the first row's value.
 */
package pocket.com.bn.general_class.kyc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a photo Uri into a file path: file:// Uris, document Uris of external storage and media,
 * and content:// Uris whose provider reports a "_data" column. Gives null when none applies.
 */
public class ImagePath_MarshMallow {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form "type:rest". For example, "primary:DCIM/a.jpg" gives
            // {"primary", "DCIM/a.jpg"} and a path under the external storage directory.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // Any type other than video or audio, image included, is looked up in the images
                // table.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The part after ":" picks the row through the "_id=?" argument.
                return dataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // Document Uris of other providers, and external-storage ids that are not "primary",
            // give null.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return dataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The cursor is closed by try-with-resources. A null cursor or an empty result gives null,
        // and getColumnIndexOrThrow throws when the provider lacks the column.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
