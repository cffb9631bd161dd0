/*
 * Tracks whether the app has run before in a private SharedPreferences file: isFirstRun reads a
 * stored flag that defaults to true, then stores false, so only the first call per install sees
 * true.
 */
package pocket.com.bn.homepage;

import android.content.Context;
import android.content.SharedPreferences;

public class openDialog {

    public static final String PREFERENCE_FIRST_RUN = "isFirstRun";

    public static final String DEFAULT_PREFERENCES_NAME = "defaultPreferences";
    public static SharedPreferences getDefaultPreferences(Context context) {
        return context.getSharedPreferences(DEFAULT_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }


    public static boolean isFirstRun(Context context) {
        SharedPreferences preferences = getDefaultPreferences(context);
        boolean isFirstRun = preferences.getBoolean(PREFERENCE_FIRST_RUN, true);
        // commit writes synchronously, so the flag is saved before the method returns.
        preferences.edit().putBoolean(PREFERENCE_FIRST_RUN, false).commit();
        return isFirstRun;
    }
}
