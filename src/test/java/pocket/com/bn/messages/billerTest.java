/*
 * Covers the pending requests screen, which lists bills, instalment offers and voucher gift
 * requests for one account from the stub backend. gift puts another account's voucher into a
 * pending gift state aimed at this number before the screen loads, pending walks from home through
 * the notification inbox to this screen and waits for the list to fill, and row finds a row by any
 * text it shows and builds its view. Outcomes are checked on the stub: the refs still left in the
 * account's requests, its transaction history, and the voucher's status and owner.
 */
package pocket.com.bn.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.changesecuritypinActTest;
import pocket.com.bn.deals.mycoupons.voucherCouponActs;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.instalment.instalmentDetails;
import pocket.com.bn.payment.enterPayAmount;
import stub.backend.Deals;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class billerTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Ahmad (8234567) gives his Cafe Voucher to Siti (7123456), as his app's gift request leaves it. */
    private Deals.Voucher gift() {
        // Takes the sender's first voucher and sets its status and gift fields directly in the
        // stub, so no gift request flow is needed.
        Deals.Voucher v = server.wallet.accounts.get("8234567").vouchers.get(0);
        v.status = "giftPending";
        v.giftPhone = "7123456";
        v.giftMsg = "Happy birthday";
        v.giftDate = "16/12/2026";
        v.giftTime = "08:00:00";
        return v;
    }

    /** Home -> Notification -> Pending Requests, once the list has come. */
    private biller pending() throws Exception {
        messagesAct inbox = (messagesAct) messagesActTest.inbox(server);
        inbox.pending(null);
        // The inbox has started this screen, and it is opened from the captured intent.
        biller screen = (biller) StartApp.open(StartApp.awaitNext(inbox, 3000));
        ListView list = screen.findViewById(R.id.mylistview);
        // The rows exist only after the server reply arrives, so the helper waits up to five
        // seconds for a non-empty adapter.
        StartApp.await(() -> list.getAdapter().getCount() > 0, 5000);
        return screen;
    }

    private static View row(biller screen, String text) {
        ListView list = screen.findViewById(R.id.mylistview);
        // rowOf throws when no row shows the text; otherwise a fresh view of that row is built so
        // its buttons can be clicked.
        return list.getAdapter().getView(messagesActTest.rowOf(list, text), null, list);
    }

    private List<String> refs() {
        // The refs still pending for this account on the stub, in the stub's order.
        return server.wallet.accounts.get("7123456").requests.stream().map(q -> q.get("ref")).toList();
    }

    @Test
    public void billsInstalmentOffersAndGiftsAreListedAndABillGoesToPayment() throws Exception {
        gift();
        biller screen = pending();
        List<List<String>> rows = messagesActTest.rows(screen.findViewById(R.id.mylistview));
        // One bill, one instalment offer and the gift make the three rows.
        assertEquals(3, rows.size());
        String all = rows.toString();
        View bill = row(screen, "INV-77");
        assertTrue(all, StartApp.texts(bill).containsAll(List.of("BILLER", "Power Co", "45.00", "December bill")));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.lyRemarks).getVisibility());
        assertTrue(all, StartApp.texts(row(screen, "INS-12")).containsAll(List.of("RENT-TO-OWN", "Cafe Aroma", "Coffee machine")));
        assertTrue(all, StartApp.texts(row(screen, "V400")).containsAll(List.of("GIFT REQUEST", "Ahmad Rahman", "8234567", "Happy birthday")));

        // Paying a bill opens the payment screen with the bill's flag, ref, merchant id and amount
        // as extras, and the amount arrives prefilled.
        row(screen, "INV-77").findViewById(R.id.paybiller).performClick();
        Intent next = StartApp.awaitNext(screen, 3000);
        assertEquals(enterPayAmount.class.getName(), next.getComponent().getClassName());
        assertEquals("proceedpaymentbill", next.getStringExtra("flag"));
        assertEquals("INV-77", next.getStringExtra("ref"));
        assertEquals("M002", next.getStringExtra("midno"));
        assertEquals("45.00", next.getStringExtra("amount"));

        // paid with the first card and the security PIN: the bill leaves the list
        enterPayAmount pay = (enterPayAmount) StartApp.open(next);
        assertEquals("45.00", ((EditText) pay.findViewById(R.id.inputAmount)).getText().toString());
        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(1);
        // Waits until the payment screen's global.php call reaches the stub, then half a second
        // more through a condition that never holds, so the reply is handled before paying.
        StartApp.await(() -> server.log(100).stream().anyMatch(l -> l.contains("global.php")), 10000);
        StartApp.await(() -> false, 500);
        pay.paynow(null);
        // The PIN dialog counts as shown only once its pin view exists.
        StartApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pv) != null, 10000);
        changesecuritypinActTest.type(ShadowDialog.getLatestDialog().findViewById(R.id.pv), "1234");
        // After payment the bill's ref leaves the account's requests, leaving just the instalment
        // offer, and the last transaction is a debit of 45.00 from the chosen card.
        assertTrue(StartApp.await(() -> refs().equals(List.of("INS-12")), 10000));
        Wallet.Txn paid = server.wallet.accounts.get("7123456").history.get(server.wallet.accounts.get("7123456").history.size() - 1);
        assertEquals("-45.00 BIBD 4321", paid.amount + " " + paid.source);
    }

    @Test
    public void aBillAnInstalmentOfferAndAGiftAreCancelled() throws Exception {
        Deals.Voucher v = gift();
        biller screen = pending();
        // Cancelling asks for confirmation, after which the app goes back to home and only the
        // instalment offer is still pending.
        row(screen, "INV-77").findViewById(R.id.payCancel).performClick();
        screen.billerAlertConfirm(null);
        assertEquals(newFace.class.getName(), StartApp.awaitNext(screen, 5000).getComponent().getClassName());
        assertEquals(List.of("INS-12"), refs());

        // an instalment offer's plan is viewed before it is declined
        screen = pending();
        row(screen, "INS-12").findViewById(R.id.view).performClick();
        Intent plan = StartApp.awaitNext(screen, 3000);
        assertEquals(instalmentDetails.class.getName(), plan.getComponent().getClassName());
        // Viewing the offer opens its plan details with the monthly amount passed as an extra.
        assertEquals("100.00", plan.getStringExtra("monthly"));

        screen = pending();
        row(screen, "INS-12").findViewById(R.id.payCancel).performClick();
        screen.billerAlertConfirm(null);
        assertEquals(newFace.class.getName(), StartApp.awaitNext(screen, 5000).getComponent().getClassName());
        assertEquals(List.of(), refs());

        biller gifts = pending();
        row(gifts, "V400").findViewById(R.id.payCancel).performClick();
        // A gift cancel shows its own warning first; once confirmed, a decline dialog appears, the
        // voucher is available again and it stays in the sender's list.
        assertEquals("You are about to cancel this gift request. This process cannot be undone.",
                gifts.myAlert.tvepmessage.getText().toString());
        gifts.billerAlertConfirm(null);
        StartApp.await(() -> gifts.myAlert.myalertgiftrequestDecline != null, 5000);
        assertTrue(gifts.myAlert.myalertgiftrequestDecline.isShowing());
        // declined: the voucher stays Ahmad's
        assertEquals("available", v.status);
        assertTrue(server.wallet.accounts.get("8234567").vouchers.contains(v));
    }

    @Test
    public void aGiftAnsweredElsewhereIsRefusedAndAnOpenOneIsAccepted() throws Exception {
        Deals.Voucher v = gift();
        biller screen = pending();
        // The status changes after the list has loaded, so the row still shows the gift while the
        // server refuses to accept it, and the screen shows a gift error.
        v.status = "available";
        row(screen, "V400").findViewById(R.id.paybiller).performClick();
        StartApp.await(() -> screen.myAlert.myalertgiftrequestDecline != null, 5000);
        assertEquals("Gift Error", screen.myAlert.tveptittle.getText().toString());
        assertEquals("This gift is no longer waiting for an answer.", screen.myAlert.tvepmessage.getText().toString());
        screen.myAlert.myalertgiftrequestDecline.dismiss();

        // Set back to pending, the gift is accepted this time, the voucher moves into this
        // account's vouchers, and viewing it opens the voucher screen with its product name.
        gift();
        row(screen, "V400").findViewById(R.id.paybiller).performClick();
        StartApp.await(() -> screen.myAlert.myalertgiftrequestAccept != null, 5000);
        assertTrue(screen.myAlert.myalertgiftrequestAccept.isShowing());
        assertTrue(server.wallet.accounts.get("7123456").vouchers.contains(v));
        screen.clickViewGift(null);
        Intent next = StartApp.awaitNext(screen, 3000);
        assertEquals(voucherCouponActs.class.getName(), next.getComponent().getClassName());
        assertEquals("Cafe Voucher", next.getStringExtra("productname"));
    }
}
