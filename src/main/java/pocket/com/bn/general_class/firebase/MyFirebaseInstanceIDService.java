/*
 * Logs the Firebase instance ID token each time the library reports a refresh; this class only
 * writes it to the debug log and neither stores nor sends it.
 */
package pocket.com.bn.general_class.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG  ="MyFirebaseInsIDService" ;

    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "New Token : "+refreshToken);
    }
}
