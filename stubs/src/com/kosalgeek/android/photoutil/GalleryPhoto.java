/*
 * Stand-in for com.kosalgeek.android.photoutil.GalleryPhoto: the PhotoUtil library is not served
 * here in any version (it was only ever on JCenter/JitPack). Own code, written from its caller
 * (kyc/setkycAct), which only constructs it and builds its own gallery pick intent.
 */
package com.kosalgeek.android.photoutil;

import android.content.Context;

/** Helper for picking a photo from the gallery; its caller only creates it. */
public class GalleryPhoto {

    public GalleryPhoto(Context context) {
    }
}
