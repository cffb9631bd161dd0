/*
 * Drives accountAct into completeactivationAct against a stub backend that is started for each
 * test and stopped after it. codeScreen enters a name and a phone, triggers activation, and opens
 * the intent it produces only after checking its flag. One test types the server's real SMS code,
 * then checks the device files, the server account, and that home accepts the new pin. The other
 * types a different code and checks that the screen reopens with an error while the server pin
 * stays as it was.
 */
package pocket.com.bn.accountactivation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pocket.com.bn.R;
import pocket.com.bn.changesecuritypinActTest;
import pocket.com.bn.general_class.globalVariable;
import pocket.com.bn.homepage.newFace;
import stub.backend.WalletServer;
import stub.host.StartApp;

/** Activation by a code sent to the phone (accountAct -> completeactivationAct, flag "fromaccountact"). */
@RunWith(RobolectricTestRunner.class)
public class completeactivationActTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server.
     */
    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /** accountAct is started by nothing in the app: it is opened by its intent, on an activated device. */
    private Activity codeScreen() throws Exception {
        StartApp.savedProfile(server, "7123456");
        StartApp.follow(StartApp.launcher());
        Activity screen = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), accountAct.class));
        ((EditText) screen.findViewById(R.id.username)).setText("Siti A.");
        ((EditText) screen.findViewById(R.id.phone)).setText("7123456");
        ((accountAct) screen).clickActivate(null);
        // Waits up to 10 seconds for the intent the screen starts next.
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals("fromaccountact", next.getStringExtra("flag"));
        return StartApp.open(next);
    }

    @Test
    public void theSmsCodeActivatesTheDeviceWithItsOwnPin() throws Exception {
        Activity screen = codeScreen();
        changesecuritypinActTest.type(screen.findViewById(R.id.pv), server.smsCode("7123456"));
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured only around the verify step and restored in finally, so a
        // failing step cannot leave it redirected.
        System.setOut(new PrintStream(printed, true));
        Intent next;
        try {
            screen.findViewById(R.id.btnVerify).performClick();
            next = StartApp.awaitNext(screen, 10000);
        } finally {
            System.setOut(console);
        }
        assertEquals(newFace.class.getName(), next.getComponent().getClassName());

        globalVariable saved = new globalVariable();
        assertEquals(server.wallet.accounts.get("7123456").pin, saved.getPinFile().read());
        // the new pin is not written to the log
        assertFalse(printed.toString().matches("(?s).*=\\s*" + saved.getPinFile().read() + "(?!\\d).*"));
        assertEquals(true, saved.getActiveFile().exists());
        assertEquals("Siti A.", server.wallet.accounts.get("7123456").name);
        // the device's new pin passes the home screen's credential check
        assertEquals(newFace.class, StartApp.follow(next).getClass());
    }

    @Test
    public void aWrongCodeReopensTheCodeScreen() throws Exception {
        Activity screen = codeScreen();
        String code = server.smsCode("7123456");
        // Types a five-digit code that differs from the real one: 11111 when the real code is
        // 00000, otherwise 00000.
        changesecuritypinActTest.type(screen.findViewById(R.id.pv), code.equals("00000") ? "11111" : "00000");
        screen.findViewById(R.id.btnVerify).performClick();
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(completeactivationAct.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(completeactivationAct.class, StartApp.open(next).getClass());
        assertTrue(StartApp.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Failed to activate, may try later."));
        // The rejected code leaves the server account's pin at 583920.
        assertEquals("583920", server.wallet.accounts.get("7123456").pin);
    }
}
