/*
 * Tests of the cart and the payment that follows it, against the stub wallet backend. cart() seeds
 * the account's cart with one line per given deal, then reaches the cart through home and the
 * deals screen's cart icon. Most tests go on to dealspayment, choose a source on its spinner and
 * answer the security PIN popup with Steps.typePin. They then check the checkout screen and the
 * account's balance, cart, vouchers and history. A test may also stop the backend mid-order or
 * script an endpoint to fail.
 */
package pocket.com.bn.deals.mycart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import pocket.com.bn.R;
import pocket.com.bn.deals.Steps;
import pocket.com.bn.deals.checkout.checkoutAct;
import pocket.com.bn.deals.dealservices.dealserviceAct;
import pocket.com.bn.deals.dealspayment;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.homepage.newFace;
import stub.backend.Deals;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

/**
 * The shadow makes getCurrentFocus return the view inside the window that holds focus, in every
 * test of this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Steps.FocusedWindow.class)
public class mycartActTest {

    private final WalletServer server = WalletServer.start();
    private final Wallet.Account siti = server.wallet.accounts.get("7123456");

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The cart as adding these deals left it, opened from the deals screen's cart icon. */
    mycartAct cart(String... promonos) throws Exception {
        for (String promono : promonos) {
            Deals.CartItem item = new Deals.CartItem();
            // Numbered from the cart's current size, so an empty cart gets C0, C1, C2 in turn.
            item.cartno = "C" + siti.cart.size();
            item.promono = promono;
            // Each deal gets its own line of quantity 1, so a repeated deal such as three P100
            // makes three lines.
            item.quantity = 1;
            siti.cart.add(item);
        }
        newFace home = Steps.home(server, "7123456");
        home.clickDeals(null);
        dealserviceAct deals = (dealserviceAct) Steps.next(home);
        deals.clickmycart(null);
        mycartAct cart = (mycartAct) Steps.next(deals);
        ListView list = cart.findViewById(R.id.myList1);
        // Also waits for the item count label, so the totals have loaded too.
        StartApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == promonos.length && Steps.shown(cart).contains("item"), 10000);
        return cart;
    }

    @Test
    public void removeAnItemThenPayTheTotalFromTheWalletAndPlaceTheOrder() throws Exception {
        mycartAct cart = cart("P100", "P200");
        // 68.00 is P100's 60.00 plus P200's 8.00, as the total after removing P200 shows.
        assertEquals("BND68.00", ((TextView) cart.findViewById(R.id.tvCProductGrandTotal)).getText().toString());
        assertEquals("2 items", ((TextView) cart.findViewById(R.id.tvCProductNoItems)).getText().toString());

        // the second row's menu deletes it, once confirmed
        ListView list = cart.findViewById(R.id.myList1);
        // The long click is sent through the list's listener, on the second row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // The row gains a second child, its menu, once the long click has been handled.
        StartApp.await(() -> ((ViewGroup) list.getChildAt(1)).getChildCount() > 1, 5000);
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
        menu.getChildAt(0).performClick();
        Steps.alertOf(cart).tvdeletecart.performClick();
        // Deleting starts the cart screen again, so the new instance replaces the old one.
        cart = (mycartAct) Steps.next(cart);
        // A copy that the lambda can capture, since cart is reassigned.
        mycartAct after = cart;
        StartApp.await(() -> Steps.shown(after).contains("1 item"), 10000);
        assertEquals("BND60.00", ((TextView) cart.findViewById(R.id.tvCProductGrandTotal)).getText().toString());
        assertEquals(1, siti.cart.size());

        cart.goCheckout(null);
        dealspayment pay = (dealspayment) Steps.next(cart);
        assertEquals("60.00", ((TextView) pay.findViewById(R.id.inputAmount)).getText().toString());
        StartApp.await(() -> ((Spinner) pay.findViewById(R.id.spinner)).getSelectedItem() != null, 5000);
        assertTrue(((Spinner) pay.findViewById(R.id.spinner)).getSelectedItem().toString().startsWith("Wallet"));
        // An await on false always runs to its timeout, so this is a pause of 1500 ms.
        StartApp.await(() -> false, 1500); // the limits and the balance
        pay.paynow(null);
        alert popup = Steps.alertOf(pay);
        StartApp.await(() -> popup.myalertsecurityauth != null && popup.myalertsecurityauth.isShowing(), 10000);

        // a wrong security PIN is refused, the right one places the order
        Steps.typePin(popup, "9999");
        // typePin clears the boxes first, so the same popup takes the right PIN next.
        StartApp.await(() -> Steps.dialog().contains("Your pin is incorrect"), 10000);
        Steps.typePin(popup, "1234");
        checkoutAct order = (checkoutAct) Steps.next(pay);
        StartApp.await(() -> Steps.shown(order).contains("Spa Day"), 10000);
        assertTrue(Steps.shown(order).contains("Acme Spa"));
        // Paid from the wallet: 125.50 before, minus 60.00, leaves 65.50.
        assertEquals(new BigDecimal("65.50"), siti.bal);
        assertTrue(siti.cart.isEmpty());
        // The order's coupon is the last voucher added to the account.
        Deals.Voucher coupon = siti.vouchers.get(siti.vouchers.size() - 1);
        assertEquals("deals", coupon.category);
        assertEquals("P100", coupon.promono);
        assertEquals("BND60.00", coupon.amount);
    }

    @Test
    public void aTotalOverTheWalletBalanceIsPaidByCard() throws Exception {
        mycartAct cart = cart("P100", "P100", "P100");
        cart.goCheckout(null);
        dealspayment pay = (dealspayment) Steps.next(cart);
        StartApp.await(() -> false, 1500); // the limits and the balance
        // Three lines of P100 at 60.00 each make 180.00.
        assertEquals("180.00", ((TextView) pay.findViewById(R.id.inputAmount)).getText().toString());

        pay.paynow(null);
        alert popup = Steps.alertOf(pay);
        // The wallet is chosen by default, and its balance is below 180.00, so the popup shows
        // straight after the tap.
        assertTrue(popup.myalertinsufficientbalance.isShowing());

        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(1);
        StartApp.await(() -> false, 500);
        pay.paynow(null);
        StartApp.await(() -> popup.myalertsecurityauth != null && popup.myalertsecurityauth.isShowing(), 10000);
        Steps.typePin(popup, "1234");
        checkoutAct order = (checkoutAct) Steps.next(pay);
        StartApp.await(() -> Steps.shown(order).contains("Spa Day"), 10000);
        // A card payment leaves the wallet's 125.50 untouched.
        assertEquals(new BigDecimal("125.50"), siti.bal);
        Wallet.Txn paid = siti.history.get(siti.history.size() - 1);
        assertEquals(new BigDecimal("-180.00"), paid.amount);
        assertEquals("BIBD 4321", paid.source);
        assertEquals(3, siti.vouchers.stream().filter(v -> v.promono.equals("P100")).count());
    }

    @Test
    public void aCardTheBankDeclinesLeavesTheOrderUntickedAndTheCartAsItWas() throws Exception {
        // A card limit of 50.00 is under the 68.00 total, so the card is declined.
        server.wallet.settings.setProperty("card.limit", "50.00");
        mycartAct cart = cart("P100", "P200");
        cart.goCheckout(null);
        dealspayment pay = (dealspayment) Steps.next(cart);
        StartApp.await(() -> false, 1500); // the limits and the balance
        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(2);
        StartApp.await(() -> false, 500);
        pay.paynow(null);
        alert popup = Steps.alertOf(pay);
        StartApp.await(() -> popup.myalertsecurityauth != null && popup.myalertsecurityauth.isShowing(), 10000);
        Steps.typePin(popup, "1234");
        checkoutAct order = (checkoutAct) Steps.next(pay);
        ListView rows = order.findViewById(R.id.myList);
        // Both cart lines are listed on the checkout screen.
        StartApp.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(R.drawable.untick, shadowOf(row.findViewById(R.id.imProductStatus).getBackground()).getCreatedFromResId());
        // The cart keeps both lines, and no deal coupon is issued.
        assertEquals(2, siti.cart.size());
        assertTrue(siti.vouchers.stream().noneMatch(v -> v.category.equals("deals")));
    }

    @Test
    public void anOrderTheBackendCannotTakeShowsTheErrorThatOkCloses() throws Exception {
        mycartAct cart = cart("P100");
        cart.goCheckout(null);
        dealspayment pay = (dealspayment) Steps.next(cart);
        StartApp.await(() -> false, 1500); // the limits and the balance
        pay.paynow(null);
        alert popup = Steps.alertOf(pay);
        StartApp.await(() -> popup.myalertsecurityauth != null && popup.myalertsecurityauth.isShowing(), 10000);
        Steps.typePin(popup, "1234");
        // The intent is taken without opening the checkout screen, so the backend can be stopped
        // before that screen places the order.
        Intent next = StartApp.awaitNext(pay, 10000);
        server.stop(); // the backend goes down as the order is placed
        alert error = Steps.alertOf((checkoutAct) StartApp.open(next));
        StartApp.await(() -> error.myalerterrorplaceholder != null && error.myalerterrorplaceholder.isShowing(), 10000);
        // The error's OK button closes the popup.
        error.myalerterrorplaceholder.findViewById(R.id.lyepok).performClick();
        assertFalse(error.myalerterrorplaceholder.isShowing());
    }

    @Test
    public void aTotalTheBackendRefusesShowsTheError() throws Exception {
        // The total endpoint answers "<error>" for every request.
        server.script("/deals/total.php", r -> "<error>");
        newFace home = Steps.home(server, "7123456");
        home.clickDeals(null);
        dealserviceAct deals = (dealserviceAct) Steps.next(home);
        deals.clickmycart(null);
        mycartAct cart = (mycartAct) Steps.next(deals);
        alert error = Steps.alertOf(cart);
        // The await's result is asserted, so a timeout fails the test.
        assertTrue(StartApp.await(() -> error.myalerterrorplaceholder != null && error.myalerterrorplaceholder.isShowing(), 10000));
        assertEquals("An error occurred. Please try again.", error.tvepmessage.getText().toString());
    }
}
