package pocket.com.bn.general_class;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and reports once: onSuccess when all are granted,
 * onFailed when any is refused. The activity must forward onRequestPermissionsResult here.
 */
public class RequestPermissionHandler {

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }

    private int myRequestCode;
    private RequestPermissionListener myListener;

    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  RequestPermissionListener listener) {
        myRequestCode = requestCode;
        myListener = listener;

        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // from Android 13 on, the storage permissions are never granted, so none is asked for
            if (Build.VERSION.SDK_INT >= 33 && permission.endsWith("_EXTERNAL_STORAGE")) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != myRequestCode || myListener == null) {
            return;
        }
        // An empty result means the request was interrupted, which counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            myListener.onSuccess();
        } else {
            myListener.onFailed();
        }
    }
}
