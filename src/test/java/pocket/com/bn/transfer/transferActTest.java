/*
 * Robolectric tests that drive the transfer screen against a local WalletServer backend. Each test
 * signs in phone 7123456 with a saved profile and opens the screen from the home screen. It fills
 * the phone and amount fields and confirms. The checks cover what the user sees (dialogs, toasts,
 * the next screen) and what the backend's wallet holds afterwards.
 */
package pocket.com.bn.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.homepage.newFace;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class transferActTest {

    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own freshly
     * started backend, and stopBackend shuts it down after each one.
     */
    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The transfer screen as home would start it (no control of the app starts it), loaded. */
    private transferAct openTransfer() throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        assertEquals(newFace.class, home.getClass());
        transferAct screen = (transferAct) StartApp.open(new Intent(home, transferAct.class));
        StartApp.awaitNext(screen, 3000);
        assertEquals("125.50", ((TextView) screen.findViewById(R.id.tvBalance)).getText().toString());
        return screen;
    }

    /**
     * Fills both fields and confirms directly, passing null for the view. No dialog or network
     * wait happens here, so callers wait themselves when the step reaches the backend.
     */
    private static void transfer(transferAct screen, String phone, String amount) {
        ((EditText) screen.findViewById(R.id.etTSphone)).setText(phone);
        ((EditText) screen.findViewById(R.id.etTSEnterAmount)).setText(amount);
        screen.toConfirmTransfer(null);
    }

    @Test
    public void transferTakesAmountAndFeeAndLeavesTheAmountWaitingForTheReceiver() throws Exception {
        transferAct screen = openTransfer();
        transfer(screen, "8234567", "25");
        StartApp.awaitNext(screen, 3000);
        assertEquals("Successful", ((alert) ShadowDialog.getLatestDialog()).getTitle());
        // The paused main looper only runs delayed work when told to, so two seconds are advanced
        // to let the success dialog hand over to the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = StartApp.awaitNext(screen, 1000);
        assertEquals(newFace.class.getName(), next.getComponent().getClassName());

        // 125.50 minus the 25.00 sent leaves 125.50, so reaching 100.00 means a further 0.50 fee
        // was taken.
        assertEquals(new BigDecimal("100.00"), server.wallet.accounts.get("7123456").bal);
        Wallet.Account to = server.wallet.accounts.get("8234567");
        // The receiver's balance is unchanged while the 25.00 sits as a pending entry from the
        // sender.
        assertEquals(new BigDecimal("40.00"), to.bal);
        Wallet.Txn waiting = to.history.get(to.history.size() - 1);
        assertEquals("pending", waiting.status);
        assertEquals(new BigDecimal("25.00"), waiting.amount);
        assertEquals("7123456", waiting.party);
    }

    @Test
    public void overTheBalanceOrToAPhoneWithoutAWalletMovesNoMoney() throws Exception {
        transferAct screen = openTransfer();
        // With the 0.50 fee, 125.20 needs 125.70, above the 125.50 balance.
        transfer(screen, "8234567", "125.20");
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Insufficient balance"));
        screen.clickbalok(null);

        transfer(screen, "8765432", "5");
        StartApp.awaitNext(screen, 3000);
        assertEquals("Selected phone number is not registered as Pocket user", ShadowToast.getTextOfLatestToast());
        transfer(screen, "8234567", "0.50");
        // This is asserted without waiting, so the 1.0 to 500.0 range check answers on the spot,
        // before any backend call.
        assertEquals("Transfer amount can only be within 1.0 and 500.0", ShadowToast.getTextOfLatestToast());
        assertEquals(new BigDecimal("125.50"), server.wallet.accounts.get("7123456").bal);
        // No attempt reached the wallet: the sender keeps 125.50 and the receiver's history stays
        // empty.
        assertEquals(0, server.wallet.accounts.get("8234567").history.size());
    }
}
