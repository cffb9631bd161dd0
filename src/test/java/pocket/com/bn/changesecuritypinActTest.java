/*
 * Covers changing the security PIN in two steps: changesecuritypinAct takes the new PIN twice and,
 * if they match, opens completeactivationAct flagged "fromchangesecuritypinact" for an SMS code.
 * The tests count resent SMS in the server log and check that only a correct code writes the new
 * PIN to the server account's code field. They also check that the device pin then equals the
 * server's, and that a mistyped SMS code leaves the old PIN 1234. type is shared with the
 * activation tests to fill code boxes.
 */
package pocket.com.bn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import pocket.com.bn.accountactivation.completeactivationAct;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class changesecuritypinActTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Home -> Settings -> Change security PIN, as the user taps through. */
    private Activity changePinScreen() throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        home.findViewById(R.id.lytopSettings).performClick();
        settingsAct settings = (settingsAct) StartApp.open(StartApp.awaitNext(home, 10000));
        settings.clickChangesecuritypin(null);
        Activity screen = StartApp.open(StartApp.awaitNext(settings, 10000));
        assertEquals(changesecuritypinAct.class, screen.getClass());
        return screen;
    }

    /**
     * Writes one character into each child of boxes in order. boxes needs at least as many
     * children as code has characters, since getChildAt returns null past the end.
     */
    public static void type(ViewGroup boxes, String code) {
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void newPinIsSetOnceTheSmsCodeIsVerified() throws Exception {
        Activity screen = changePinScreen();
        ((EditText) screen.findViewById(R.id.etPin)).setText("9753");
        ((EditText) screen.findViewById(R.id.etRepin)).setText("9753");
        screen.findViewById(R.id.btnNext).performClick();
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals("fromchangesecuritypinact", next.getStringExtra("flag"));

        screen = StartApp.open(next);
        assertEquals(completeactivationAct.class, screen.getClass());
        // a second code asked for by "resend" replaces the first
        ((completeactivationAct) screen).validationResend(null);
        // The intent is ignored; the wait only gives the resend request time to reach the server.
        StartApp.awaitNext(screen, 2000);
        // Counts the server log lines for SMS sent to 7123456; two are expected by now, the first
        // code and the resent one.
        assertEquals(2, server.log(Integer.MAX_VALUE).stream().filter(l -> l.startsWith("SMS to 7123456")).count());
        type(screen.findViewById(R.id.pv), server.smsCode("7123456"));
        screen.findViewById(R.id.btnVerify).performClick();
        next = StartApp.awaitNext(screen, 10000);
        assertEquals(newFace.class.getName(), next.getComponent().getClassName());

        assertEquals("9753", server.wallet.accounts.get("7123456").code);
        // The pin saved on the device matches the pin the server now holds for the account.
        assertEquals(server.wallet.accounts.get("7123456").pin, new profileClass().myPin.toString());
    }

    @Test
    public void mismatchedPinsAndAWrongSmsCodeAreRefusedAndAResentCodeSetsTheChosenPin() throws Exception {
        Activity screen = changePinScreen();
        ((EditText) screen.findViewById(R.id.etPin)).setText("9753");
        ((EditText) screen.findViewById(R.id.etRepin)).setText("9735");
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("Your Passcode doesnt match", ShadowToast.getTextOfLatestToast());
        // After the mismatch toast, no screen is started.
        assertNull(StartApp.awaitNext(screen, 1000));

        ((EditText) screen.findViewById(R.id.etRepin)).setText("9753");
        screen.findViewById(R.id.btnNext).performClick();
        screen = StartApp.open(StartApp.awaitNext(screen, 10000));
        String code = server.smsCode("7123456");
        type(screen.findViewById(R.id.pv), code.equals("00000") ? "11111" : "00000");
        screen.findViewById(R.id.btnVerify).performClick();
        // A wrong code keeps the user on the code screen with a toast, and the server PIN stays
        // unchanged.
        assertNull(StartApp.awaitNext(screen, 3000));
        assertEquals("Please enter a valid verification code", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", server.wallet.accounts.get("7123456").code);

        // once Resend and Verify are open again, the new code sets the pin chosen, not the code mistyped
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        screen.findViewById(R.id.lagiSkali).performClick();
        // Resend starts no new screen.
        assertNull(StartApp.awaitNext(screen, 2000));
        type(screen.findViewById(R.id.pv), server.smsCode("7123456"));
        screen.findViewById(R.id.btnVerify).performClick();
        assertEquals(newFace.class.getName(), StartApp.awaitNext(screen, 10000).getComponent().getClassName());
        assertEquals("9753", server.wallet.accounts.get("7123456").code);
    }
}
