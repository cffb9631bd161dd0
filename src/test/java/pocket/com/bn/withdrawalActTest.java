/*
 * Robolectric tests for the withdrawal flow, run against a per-test WalletServer backend. They
 * reach the screen through home and the More screen, enter a bank account and amount, and confirm.
 * Confirmation passes a review dialog and then a pin dialog. The tests then follow the intents to
 * the status screen and home, and check the wallet's balance and last transaction. A separate test
 * covers leaving the pin dialog and navigating up, and another covers amount and account-number
 * refusals.
 */
package pocket.com.bn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import pocket.com.bn.fingerprint.fingerprintstatusAct;
import pocket.com.bn.homepage.newFace;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class withdrawalActTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Home, More, Withdrawal: the screen with the bank list, balance, name and fee loaded. */
    public static withdrawalAct openWithdrawal(WalletServer server) throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        assertEquals(newFace.class, home.getClass());
        ((newFace) home).moreoptionAct(null);
        moreoptionAct more = (moreoptionAct) StartApp.open(StartApp.awaitNext(home, 10000));
        more.clickWithdrawal(null);
        Intent next = StartApp.awaitNext(more, 10000);
        assertEquals(withdrawalAct.class.getName(), next.getComponent().getClassName());
        withdrawalAct screen = (withdrawalAct) StartApp.open(next);
        StartApp.awaitNext(screen, 3000);
        return screen;
    }

    /**
     * Expects the dialog's pv group to have at least pin.length() EditText children. The clearing
     * pass empties those boxes first, so the same dialog can take a second pin after a wrong one.
     */
    public static void typePin(Dialog dialog, String pin) {
        ViewGroup boxes = dialog.findViewById(R.id.pv);
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText("");
        }
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
    }

    @Test
    public void withdrawalConfirmedByPinPaysTheAmountAndFeeToTheChosenBank() throws Exception {
        withdrawalAct screen = openWithdrawal(server);
        assertEquals("125.50", ((TextView) screen.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("Siti Aminah", ((TextView) screen.findViewById(R.id.tvWname)).getText().toString());
        // The 1.00 fee shown here is the one the later balance checks rely on.
        assertEquals("$ 1.00", ((TextView) screen.findViewById(R.id.tvWFee)).getText().toString());
        Spinner banks = screen.findViewById(R.id.spinner);
        assertEquals(3, banks.getCount());
        banks.setSelection(1);
        // The short wait lets the spinner's selection reach the screen before the form is filled.
        StartApp.awaitNext(screen, 200);

        ((EditText) screen.findViewById(R.id.etWaccno)).setText("123456789012");
        ((EditText) screen.findViewById(R.id.etWAmount)).setText("20.555");
        screen.clickNext(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Bank Islam Brunei Darussalam", ((TextView) confirm.findViewById(R.id.tvDWbankname)).getText().toString());
        // The typed 20.555 appears as 20.55, cut to two decimals rather than rounded to 20.56.
        assertEquals("20.55", ((TextView) confirm.findViewById(R.id.tvDWamount)).getText().toString());

        screen.dConfirm(null);
        StartApp.awaitNext(screen, 2000);
        Dialog pin = ShadowDialog.getLatestDialog();
        typePin(pin, "9999");
        StartApp.awaitNext(screen, 2000);
        // The wrong pin 9999 shows an error, and the pin dialog is then reused for the right pin.
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your pin is incorrect"));

        typePin(pin, "1234");
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(fingerprintstatusAct.class.getName(), next.getComponent().getClassName());
        Activity status = StartApp.open(next);
        next = StartApp.awaitNext(status, 10000);
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Successful"));
        assertEquals(newFace.class.getName(), next.getComponent().getClassName());

        Wallet.Account account = server.wallet.accounts.get("7123456");
        // 125.50 minus 20.55 withdrawn minus the 1.00 fee gives 103.95.
        assertEquals(new BigDecimal("103.95"), account.bal);
        Wallet.Txn txn = account.history.get(account.history.size() - 1);
        assertEquals("withdraw", txn.type);
        // The party is the chosen bank's label followed by the account number typed.
        assertEquals("BIBD 123456789012", txn.party);
    }

    @Test
    public void thePinDialogCancelledThenUpGoesBackToMore() throws Exception {
        withdrawalAct screen = openWithdrawal(server);
        ((EditText) screen.findViewById(R.id.etWaccno)).setText("123456789012");
        ((EditText) screen.findViewById(R.id.etWAmount)).setText("10");
        screen.clickNext(null);
        screen.dConfirm(null);
        // The wait polls until the latest dialog holds the pin boxes, since the pin dialog appears
        // only after the backend answers.
        assertTrue(StartApp.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pv) != null, 5000));
        screen.clickBack(null);
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(moreoptionAct.class.getName(), StartApp.awaitNext(screen, 1000).getComponent().getClassName());
    }

    @Test
    public void amountAndFeeOverTheBalanceOrAShortAccountNumberAreRefused() throws Exception {
        withdrawalAct screen = openWithdrawal(server);
        ((EditText) screen.findViewById(R.id.etWaccno)).setText("123456789012");
        ((EditText) screen.findViewById(R.id.etWAmount)).setText("125.00");
        // 125.00 plus the 1.00 fee needs 126.00, above the 125.50 balance, while the 12-digit
        // account number passes.
        screen.clickNext(null);
        assertEquals("Not enough balance", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etWAmount)).setText("10");
        ((EditText) screen.findViewById(R.id.etWaccno)).setText("12345");
        screen.clickNext(null);
        // A 5-digit account number is refused even with an affordable amount of 10.
        assertEquals("Invalid bank account number", ShadowToast.getTextOfLatestToast());
        assertEquals(new BigDecimal("125.50"), server.wallet.accounts.get("7123456").bal);
    }
}
