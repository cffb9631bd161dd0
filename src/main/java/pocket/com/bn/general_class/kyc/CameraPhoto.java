package pocket.com.bn.general_class.kyc;

import android.content.Context;

/**
 * Camera-photo helper of the KYC screen; it keeps the application context it was given.
 */
public class CameraPhoto {
    private final Context context;

    public CameraPhoto(Context context) {
        this.context = context;
    }
}
