/*
 * Pays a 10.50 tapau order from Kedai Ali on the tapaupayment screen, against the stub backend.
 * payScreen builds the order from app start through the menu and the review screen, and payByCard
 * picks the BIBD card. Each test then covers one way of confirming: the security PIN, a hold the
 * bank declines, or the fingerprint screen with its PIN fallback. The checks read the stub's
 * orders, carts and account history as well as the dialogs shown, and type and find are shared
 * helpers for PIN boxes and view lookup.
 */
package pocket.com.bn.tapau.restaurant.tapaupayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pocket.com.bn.R;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.fingerprint.fingerprintstatusAct;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.tapau.restaurant.TapauSteps;
import pocket.com.bn.tapau.restaurant.menulist.menulist;
import pocket.com.bn.tapau.restaurant.orderlist.orderList;
import pocket.com.bn.tapau.restaurant.status.statusList;
import stub.backend.Tapau;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class tapaupaymentTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Clears the boxes from last to first, then fills them from first to last with one character
     * each; child i of the pinview must be an EditText for every i below digits.length().
     */
    static void type(pinview pin, String digits) {
        for (int i = digits.length() - 1; i >= 0; i--) {
            ((EditText) ((ViewGroup) pin).getChildAt(i)).setText("");
        }
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) ((ViewGroup) pin).getChildAt(i)).setText(digits.substring(i, i + 1));
        }
    }

    /** From the app's start: an order of 10.50 from Kedai Ali, reviewed and confirmed for pickup. */
    private tapaupayment payScreen() throws Exception {
        StartApp.savedProfile(server, "7123456");
        menulist menu = TapauSteps.menu(TapauSteps.restaurants(), 0);
        // Prices are in hundredths: 2 × (3.50 + 1.00 egg) + 1 × 1.50 = 10.50, the total waited for
        // below.
        TapauSteps.add(server, "7123456", "I1", "Nasi Lemak", 350, 2, "A1", "Fried egg", "100");
        TapauSteps.add(server, "7123456", "I3", "Teh Tarik", 150, 1);
        menu.clickTotalPrice(null);
        orderList review = (orderList) StartApp.open(StartApp.awaitNext(menu, 10000));
        // Waits until the review shows 10.50 and its loading layout is gone, so the taps below act
        // on a loaded review.
        assertTrue(StartApp.await(() -> "10.50".equals(((TextView) review.findViewById(R.id.tvTotalPrice)).getText().toString())
                && review.findViewById(R.id.lyloading).getVisibility() == View.GONE, 10000));
        // Pickup is chosen before confirming; the first test later finds the stored order's type
        // to be "1".
        review.pickupTab(null);
        review.confirmOrder(null);
        // the device's window focus, which the screen reads as it opens (Robolectric has none yet)
        ActivityController<tapaupayment> opening = Robolectric.buildActivity(tapaupayment.class, StartApp.awaitNext(review, 10000));
        shadowOf(opening.get()).setCurrentFocus(new View(RuntimeEnvironment.getApplication()));
        // setup runs create, start and resume only after the focus view is in place.
        tapaupayment screen = opening.setup().get();
        assertEquals("10.50", ((TextView) screen.findViewById(R.id.inputAmount)).getText().toString());
        assertEquals("Kedai Ali", ((TextView) screen.findViewById(R.id.merchName)).getText().toString());
        return screen;
    }

    /** Chooses the BIBD card (slot 1, after the wallet row) and pays. */
    private static void payByCard(tapaupayment screen) {
        // Waits until the spinner and pmax are set before reading the card list.
        assertTrue(StartApp.await(() -> screen.bankSpinner != null && screen.pmax != null, 10000));
        assertEquals("BIBD (4321)", screen.bankSpinner.getAdapter().getItem(1));
        screen.bankSpinner.setSelection(1);
        // The selection goes through the screen's own handling; mySelectedSlot becoming "1" shows
        // that it took effect.
        assertTrue(StartApp.await(() -> "1".equals(screen.mySelectedSlot), 10000));
        screen.paynow(null);
    }

    @Test
    public void theOrderIsPaidByACardHoldAfterTheSecurityPin() throws Exception {
        tapaupayment screen = payScreen();
        payByCard(screen);
        assertTrue(StartApp.await(() -> screen.myAlert.myalertsecurityauth != null && screen.myAlert.myalertsecurityauth.isShowing(), 10000));

        // A wrong PIN raises an AlertDialog and leaves the stub with no order.
        type(screen.myAlert.pinview1, "9999");
        assertTrue(StartApp.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 10000));
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertEquals("Your pin is incorrect", ((TextView) wrong.findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.wallet.tapauOrders.isEmpty());
        wrong.dismiss();

        // Within 15 s the right PIN leads to the order-status alert; the stub then holds one order
        // with two lines, because the add-on is not a line of its own.
        type(screen.myAlert.pinview1, "1234");
        assertTrue(StartApp.await(() -> screen.myAlert.myalertOrderStatus != null && screen.myAlert.myalertOrderStatus.isShowing(), 15000));
        Tapau.Order order = server.wallet.tapauOrders.values().iterator().next();
        assertEquals("0", order.status);
        assertEquals("10.50", order.total.toPlainString());
        assertEquals("1", order.type);
        assertEquals(2, order.lines.size());
        assertTrue(server.wallet.tapauCarts.get("7123456").lines.isEmpty());
        List<Wallet.Txn> history = server.wallet.accounts.get("7123456").history;
        Wallet.Txn held = history.get(history.size() - 1);
        assertEquals("-10.50", held.amount.toPlainString());
        assertEquals("BIBD 4321", held.source);

        screen.clickokorder(null);
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(statusList.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOrderWhoseHoldTheBankDeclinesIsNotAnnounced() throws Exception {
        // A card limit of 10.00 is below the 10.50 total, so the card hold is declined.
        server.wallet.settings.setProperty("card.limit", "10.00");
        tapaupayment screen = payScreen();
        payByCard(screen);
        assertTrue(StartApp.await(() -> screen.myAlert.myalertsecurityauth != null && screen.myAlert.myalertsecurityauth.isShowing(), 10000));
        type(screen.myAlert.pinview1, "1234");
        assertTrue(StartApp.await(() -> !server.wallet.tapauOrders.isEmpty(), 10000));
        // The condition never holds, so this is a fixed 3 s pause that gives a late alert or
        // navigation time to appear before the checks; the stored order stays at "hold".
        StartApp.await(() -> false, 3000);
        assertEquals("hold", server.wallet.tapauOrders.values().iterator().next().status);
        assertTrue(screen.myAlert.myalertOrderStatus == null);
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
    }

    @Test
    public void aFingerprintAccountConfirmsOnTheFingerprintScreenAndTheOrderIsHeldFromThere() throws Exception {
        // A "biometric" account is sent to fingerprintAct with flag "tapaucard" instead of the PIN
        // dialog.
        server.wallet.accounts.get("7123456").secure = "biometric";
        tapaupayment screen = payScreen();
        payByCard(screen);
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(fingerprintAct.class.getName(), next.getComponent().getClassName());
        assertEquals("tapaucard", next.getStringExtra("flag"));
        fingerprintAct fingerprint = (fingerprintAct) StartApp.open(next);

        // no finger enrolled on this device: the screen's PIN instead
        fingerprint.clickPincode(null);
        // A fixed 300 ms pause, so the PIN dialog is showing before its pinview is looked up.
        StartApp.await(() -> false, 300);
        type((pinview) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pinview.class), "1234");
        Activity status = StartApp.open(StartApp.awaitNext(fingerprint, 10000));
        assertEquals(fingerprintstatusAct.class, status.getClass());
        // The order is placed from the fingerprint status screen, so the test polls the stub until
        // the order reaches status "0".
        assertTrue(StartApp.await(() -> !server.wallet.tapauOrders.isEmpty()
                && "0".equals(server.wallet.tapauOrders.values().iterator().next().status), 15000));
        assertEquals("10.50", server.wallet.tapauOrders.values().iterator().next().total.toPlainString());
        List<Wallet.Txn> history = server.wallet.accounts.get("7123456").history;
        assertEquals("-10.50", history.get(history.size() - 1).amount.toPlainString());
        assertTrue(StartApp.await(() -> ShadowDialog.getLatestDialog().isShowing() && StartApp.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Order placed"), 5000));
        ((fingerprintstatusAct) status).clickokorder(null);
        assertEquals(statusList.class.getName(), StartApp.awaitNext(status, 10000).getComponent().getClassName());
    }

    /**
     * Searches depth-first, parent before children, and returns the first view that is an instance
     * of type, or null if the tree has none.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
