/*
 * Recreates an activation left at the SMS step, then checks the SecurityCode screen that the next
 * launch shows. restartAfterLeftActivation submits the activation form, waits for the verify
 * intent without opening it, and launches the app again. One test sets a new PIN and completes the
 * SMS step, checking that the server stores that PIN and the name. The other checks that differing
 * PIN entries start nothing.
 */
package pocket.com.bn.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pocket.com.bn.R;
import pocket.com.bn.changesecuritypinActTest;
import pocket.com.bn.homepage.newFace;
import stub.backend.WalletServer;
import stub.host.StartApp;

/** A profile saved by an activation that was left before its SMS code: the next start asks the PIN only. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCodeTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    private Activity restartAfterLeftActivation() {
        Activity screen = StartApp.follow(StartApp.launcher());
        ((EditText) screen.findViewById(R.id.username)).setText("Nur Hayati");
        ((EditText) screen.findViewById(R.id.phone)).setText("8123456");
        ((EditText) screen.findViewById(R.id.code1)).setText("2468");
        ((EditText) screen.findViewById(R.id.code2)).setText("2468");
        screen.findViewById(R.id.btnActivationPin1).performClick();
        // The verify intent is only awaited, never opened, which leaves the activation unfinished.
        assertEquals(verify.class.getName(), StartApp.awaitNext(screen, 10000).getComponent().getClassName());
        screen = StartApp.follow(StartApp.launcher());
        assertEquals(SecurityCode.class, screen.getClass());
        return screen;
    }

    @Test
    public void theSavedPhoneIsActivatedWithANewPinAndTheSmsCode() throws Exception {
        Activity screen = restartAfterLeftActivation();
        ((EditText) screen.findViewById(R.id.code1)).setText("1357");
        ((EditText) screen.findViewById(R.id.code2)).setText("1357");
        ((SecurityCode) screen).bawa(null);
        Intent next = StartApp.awaitNext(screen, 10000);
        // The PIN typed here travels to the next screen in the "code" extra.
        assertEquals("1357", next.getStringExtra("code"));

        screen = StartApp.open(next);
        // type fills the code boxes one character each with the code the server sent to 8123456.
        changesecuritypinActTest.type(screen.findViewById(R.id.pv), server.smsCode("8123456"));
        screen.findViewById(R.id.btnVerify).performClick();
        assertEquals(newFace.class.getName(), StartApp.awaitNext(screen, 10000).getComponent().getClassName());
        // The server keeps 1357, the PIN set on SecurityCode, not the 2468 entered during the
        // first activation.
        assertEquals("1357", server.wallet.accounts.get("8123456").code);
        assertEquals("Nur Hayati", server.wallet.accounts.get("8123456").name);
    }

    @Test
    public void mismatchedPinsAreRefused() throws Exception {
        Activity screen = restartAfterLeftActivation();
        ((EditText) screen.findViewById(R.id.code1)).setText("1357");
        ((EditText) screen.findViewById(R.id.code2)).setText("1375");
        ((SecurityCode) screen).bawa(null);
        // A null result means no screen was started within one second.
        assertNull(StartApp.awaitNext(screen, 1000));
        assertEquals("Your Pin doesnt match", ShadowToast.getTextOfLatestToast());
    }
}
