/*
 * Stand-in for com.kosalgeek.android.photoutil.ImageBase64: the PhotoUtil library is not served
 * here in any version (it was only ever on JCenter/JitPack). Own code, written from its caller
 * (kyc/setkycAct).
 */
package com.kosalgeek.android.photoutil;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Turns a Bitmap into Base64 text for a form field. */
public class ImageBase64 {

    private ImageBase64() {
    }

    /** The bitmap as a JPEG at quality 100, in Base64 (Base64.DEFAULT, which wraps lines). */
    public static String encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
