package pocket.com.bn.general_class.kyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {
    /** Longest side, in pixels, of a bitmap that is not decoded at full size. */
    static final int MAX_SIDE = 1280;

    /**
     * A file:// Uri for a new photo, IMG_<yyyyMMdd_HHmmss>.jpg in the app's pictures folder, for
     * MediaStore.EXTRA_OUTPUT. The caller lifts the StrictMode check on file Uris.
     */
    public static Uri getOutputMediaFileUri(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        folder.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return Uri.fromFile(new File(folder, "IMG_" + stamp + ".jpg"));
    }

    /**
     * Decodes the image file. With fullSize false it is down-sampled by a power of two until its
     * longer side is at most MAX_SIDE. Gives null when the file cannot be decoded.
     */
    public static Bitmap convertImagePathToBitmap(String imagePath, boolean fullSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (!fullSize) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while (longer / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(imagePath, options);
    }
}
