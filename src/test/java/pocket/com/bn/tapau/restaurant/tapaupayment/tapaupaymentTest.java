package pocket.com.bn.tapau.restaurant.tapaupayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pocket.com.bn.R;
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

    static void type(pinview pin, String digits) {
        for (int i = digits.length() - 1; i >= 0; i--) {
            ((EditText) ((ViewGroup) pin).getChildAt(i)).setText("");
        }
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) ((ViewGroup) pin).getChildAt(i)).setText(digits.substring(i, i + 1));
        }
    }

    @Test
    public void theOrderIsPaidByACardHoldAfterTheSecurityPin() throws Exception {
        StartApp.savedProfile(server, "7123456");
        menulist menu = TapauSteps.menu(TapauSteps.restaurants(), 0);
        TapauSteps.add(server, "7123456", "I1", "Nasi Lemak", 350, 2, "A1", "Fried egg", "100");
        TapauSteps.add(server, "7123456", "I3", "Teh Tarik", 150, 1);
        menu.clickTotalPrice(null);
        orderList review = (orderList) StartApp.open(StartApp.awaitNext(menu, 10000));
        assertTrue(StartApp.await(() -> "10.50".equals(((TextView) review.findViewById(R.id.tvTotalPrice)).getText().toString())
                && review.findViewById(R.id.lyloading).getVisibility() == View.GONE, 10000));
        review.pickupTab(null);
        review.confirmOrder(null);
        // the device's window focus, which the screen reads as it opens (Robolectric has none yet)
        ActivityController<tapaupayment> opening = Robolectric.buildActivity(tapaupayment.class, StartApp.awaitNext(review, 10000));
        shadowOf(opening.get()).setCurrentFocus(new View(RuntimeEnvironment.getApplication()));
        tapaupayment screen = opening.setup().get();
        assertEquals("10.50", ((TextView) screen.findViewById(R.id.inputAmount)).getText().toString());
        assertEquals("Kedai Ali", ((TextView) screen.findViewById(R.id.merchName)).getText().toString());

        // the BIBD card (slot 1), after the wallet row
        assertTrue(StartApp.await(() -> screen.bankSpinner != null && screen.pmax != null, 10000));
        assertEquals("BIBD (4321)", screen.bankSpinner.getAdapter().getItem(1));
        screen.bankSpinner.setSelection(1);
        assertTrue(StartApp.await(() -> "1".equals(screen.mySelectedSlot), 10000));
        screen.paynow(null);
        assertTrue(StartApp.await(() -> screen.myAlert.myalertsecurityauth != null && screen.myAlert.myalertsecurityauth.isShowing(), 10000));

        type(screen.myAlert.pinview1, "9999");
        assertTrue(StartApp.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 10000));
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertEquals("Your pin is incorrect", ((TextView) wrong.findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.wallet.tapauOrders.isEmpty());
        wrong.dismiss();

        type(screen.myAlert.pinview1, "1234");
        assertTrue(StartApp.await(() -> screen.myAlert.myalertOrderStatus != null && screen.myAlert.myalertOrderStatus.isShowing(), 15000));
        Tapau.Order order = server.wallet.tapauOrders.values().iterator().next();
        assertEquals("0", order.status);
        assertEquals("10.50", order.total.toPlainString());
        assertEquals("1", order.type);
        assertEquals(2, order.lines.size());
        assertTrue(server.wallet.tapauCarts.get("7123456").lines.isEmpty());
        Wallet.Txn held = server.wallet.accounts.get("7123456").history.get(0);
        assertEquals("-10.50", held.amount.toPlainString());
        assertEquals("BIBD 4321", held.source);

        screen.clickokorder(null);
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(statusList.class.getName(), next.getComponent().getClassName());
    }
}
