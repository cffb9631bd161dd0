package pocket.com.bn.deals;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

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

    /** Runs the main thread while the background calls answer, until done holds; false if time ran out. */
    public static boolean until(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the screen to start another and opens it. */
    public static Activity next(Activity from) {
        Intent next = StartApp.awaitNext(from, 10000);
        if (next == null) throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        return StartApp.open(next);
    }

    /** The texts of the dialog shown last, one line each. */
    public static String dialog() {
        return String.join("\n", StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** The texts shown on the screen, one line each. */
    public static String shown(Activity screen) {
        return String.join("\n", StartApp.texts(screen.getWindow().getDecorView()));
    }
}
