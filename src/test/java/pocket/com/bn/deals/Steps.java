package pocket.com.bn.deals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.homepage.newFace;
import stub.backend.WalletServer;
import stub.host.StartApp;

/** The deals tests' steps: home on a saved profile, and waiting on a screen. */
public class Steps {

    /** The home screen of a device activated for the seeded account phone. */
    public static newFace home(WalletServer server, String phone) throws Exception {
        StartApp.savedProfile(server, phone);
        return (newFace) StartApp.follow(StartApp.launcher());
    }

    /** Waits for the screen to start another and opens it. */
    public static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        if (!StartApp.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000)) throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        return StartApp.open(next[0]);
    }

    /** The texts of the dialog shown last, one line each. */
    public static String dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == null ? "" : String.join("\n", StartApp.texts(latest.getWindow().getDecorView()));
    }

    /** The texts of each row the list shows, one row a line. */
    public static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(StartApp.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return s.toString();
    }

    /** Taps the row of the list that shows the text. */
    public static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StartApp.texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(text + " is not listed: " + rows(list));
    }

    /** The texts shown on the screen, one line each. */
    public static String shown(Activity screen) {
        return String.join("\n", StartApp.texts(screen.getWindow().getDecorView()));
    }

    /** Types a PIN into the security PIN popup, box by box. */
    public static void typePin(alert popup, String pin) {
        ViewGroup boxes = popup.myalertsecurityauth.findViewById(R.id.pv);
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText("");
        }
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
    }

    /** The popups a screen shows (its alert). */
    public static alert alertOf(Activity screen) throws Exception {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("myAlert");
        f.setAccessible(true);
        return (alert) f.get(screen);
    }

    /**
     * Plays the device's window focus: on a device the activity's focus is the view its layout
     * asks focus for (requestFocus) from its start; the host's activity has none until it is shown.
     */
    @Implements(Activity.class)
    public static class FocusedWindow extends ShadowActivity {
        @RealObject
        Activity screen;

        @Implementation
        protected View getCurrentFocus() {
            return screen.getWindow().getDecorView().findFocus();
        }
    }
}
