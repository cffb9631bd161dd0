/*
 * Checks the transaction authentication settings, which are reached only after the security PIN
 * popup in Settings accepts a pin. afterPin walks there from home and returns the screen's next
 * intent, or null when nothing starts within five seconds. The tests toggle fingerprint and PIN
 * confirmation and watch the server account's secure field. They also check that a wrong pin opens
 * nothing and leaves that field at "pin".
 */
package pocket.com.bn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class authenticationActTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Home -> Settings -> Transaction authentication, and the security PIN typed in its popup. */
    private Intent afterPin(String pin) throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        home.findViewById(R.id.lytopSettings).performClick();
        settingsAct settings = (settingsAct) StartApp.open(StartApp.awaitNext(home, 10000));
        settings.clickTransactionauthentication(null);
        // The pin goes into myAlert's pinview1 one character per box, and no button is clicked
        // afterwards.
        changesecuritypinActTest.type(settings.myAlert.pinview1, pin);
        return StartApp.awaitNext(settings, 5000);
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void settingsSwitchHowPaymentsAreConfirmed() throws Exception {
        Activity screen = StartApp.open(afterPin("1234"));
        assertEquals(authenticationAct.class, screen.getClass());
        // The intent is ignored; the call only gives the screen up to two seconds before its
        // buttons are checked.
        StartApp.awaitNext(screen, 2000);
        // seeded: confirmed by PIN, not by fingerprint
        assertEquals(true, shown(screen, R.id.imbtnon1));
        assertEquals(true, shown(screen, R.id.imbtnoff));

        ((authenticationAct) screen).clickBiometric(null);
        StartApp.awaitNext(screen, 2000);
        // Each toggle is checked on the server: "biometric" after the fingerprint switch and "ok"
        // after the PIN one.
        assertEquals("biometric", server.wallet.accounts.get("7123456").secure);
        assertEquals(true, shown(screen, R.id.imbtnon));

        ((authenticationAct) screen).clickAuthentication(null);
        StartApp.awaitNext(screen, 2000);
        assertEquals("ok", server.wallet.accounts.get("7123456").secure);
        assertEquals(true, shown(screen, R.id.imbtnoff1));
    }

    @Test
    public void aWrongSecurityPinKeepsTheSettingsClosed() throws Exception {
        assertNull(afterPin("4321"));
        assertEquals("Your pin is incorrect",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // With the wrong pin, the account keeps "pin" as its secure value.
        assertEquals("pin", server.wallet.accounts.get("7123456").secure);
    }
}
