/*
 * Tests of the coupons screen (availableAct), each run against a stub wallet backend that the test
 * instance starts and that is stopped after the test. Each test first seeds or changes vouchers of
 * the account for phone 7123456. It then reaches the screen from home through coupons(), which
 * waits until the list has one row per voucher that is in use. dealCoupon and coupons are public
 * and static so that the gift, QR and history tests reuse them. The cases cover the tab filters,
 * promo codes, cancelling a pending gift and the history screen.
 */
package pocket.com.bn.deals.available;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import pocket.com.bn.R;
import pocket.com.bn.deals.Steps;
import pocket.com.bn.deals.history.historyAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.homepage.newFace;
import stub.backend.Deals;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class availableActTest {

    private final WalletServer server = WalletServer.start();
    /**
     * The account the server holds for the seeded phone; tests change its vouchers in place, and
     * the screens then load those changes from the backend.
     */
    private final Wallet.Account siti = server.wallet.accounts.get("7123456");

    @After
    public void stopBackend() {
        server.stop();
    }

    /** A deal coupon as an order leaves it. */
    public static Deals.Voucher dealCoupon(Wallet.Account owner, String status) {
        // Builds a deal coupon named Spa Day with the given status and inserts it into the owner's
        // vouchers, returning it so a test can change its status later.
        Deals.Voucher v = new Deals.Voucher();
        v.ref = "R9"; v.orderid = "O19"; v.category = "deals"; v.name = "Spa Day"; v.amount = "BND60.00";
        v.mid = "MD1"; v.received = v.startdate = "01/12/2026"; v.expiry = "31/12/2027"; v.quantity = "1";
        v.msg = "1x Spa Day"; v.promono = "P100"; v.dealtype = "a"; v.status = status;
        // The coupon is inserted at index 2, so the account must already hold at least two
        // vouchers, or add throws IndexOutOfBoundsException.
        owner.vouchers.add(2, v);
        return v;
    }

    /** My coupons, opened from home, once its list has a row for each coupon in use. */
    public static availableAct coupons(WalletServer server) throws Exception {
        // Counted before the screen opens, from the backend's own data; for example, three
        // vouchers of which one is "redeemed" give 2 rows to wait for.
        long rows = server.wallet.accounts.get("7123456").vouchers.stream()
                .filter(v -> !v.status.equals("redeemed") && !v.status.equals("expired")).count();
        newFace home = Steps.home(server, "7123456");
        home.clickcollections(null);
        availableAct coupons = (availableAct) Steps.next(home);
        ListView list = coupons.findViewById(R.id.myList);
        // The await's result is ignored here: if the count never matches within 10000 ms, the
        // caller's own assertions fail instead.
        StartApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000);
        return coupons;
    }

    @Test
    public void listFilterAndRedeemAPromoCode() throws Exception {
        dealCoupon(siti, "available");
        availableAct coupons = coupons(server);
        // Kept so that the promo code can be shown to add exactly one row.
        int before = ((ListView) coupons.findViewById(R.id.myList)).getAdapter().getCount();
        String all = Steps.rows(coupons.findViewById(R.id.myList));
        assertTrue(all, all.contains("BND5 Cash Voucher") && all.contains("10% Off Coffee") && all.contains("Spa Day"));
        assertTrue(all, !all.contains("BND2 Cash Voucher") && !all.contains("BND3 Cash Voucher"));
        // All three tabs are shown because the account holds both vouchers and a deal coupon.
        for (int tab : new int[] {R.id.lyForAllCoupon, R.id.lyforCashcoupon, R.id.lyforDeals}) {
            assertEquals(View.VISIBLE, coupons.findViewById(tab).getVisibility());
        }

        // The deals tab keeps only the coupon from dealCoupon, so one row.
        coupons.clickForDeals(null);
        assertEquals(1, ((ListView) coupons.findViewById(R.id.myList)).getAdapter().getCount());
        assertTrue(Steps.rows(coupons.findViewById(R.id.myList)).contains("Spa Day"));
        // the vouchers' tab: the cash and discount ones that have not expired
        coupons.clickcashvoucher(null);
        String vouchers = Steps.rows(coupons.findViewById(R.id.myList));
        assertTrue(vouchers, vouchers.contains("BND5 Cash Voucher") && vouchers.contains("10% Off Coffee"));
        assertTrue(vouchers, !vouchers.contains("Spa Day") && !vouchers.contains("BND3 Cash Voucher"));

        // an empty code and an unknown one are refused; a promo code adds its voucher once
        alert popup = Steps.alertOf(coupons);
        coupons.findViewById(R.id.btnEnterCode).performClick();
        // Submitting with the code field empty changes the popup's button title at once, so it is
        // checked without waiting.
        popup.btnSubmit.performClick();
        assertEquals("Try Again", popup.tvTitleBtn.getText().toString());
        popup.etEnterCode.setText("NOSUCHCODE");
        popup.btnSubmit.performClick();
        // The unknown code is answered by a dialog whose text is the app's own string resource,
        // compared through getString.
        StartApp.await(() -> Steps.dialog().contains(coupons.getString(R.string.error_invalidMessage)), 10000);
        // The entry popup is opened again before the next code is typed.
        coupons.findViewById(R.id.btnEnterCode).performClick();
        // Typed in lower case, while the account's promos record "WELCOME5", so the code reaches
        // the backend upper-cased.
        popup.etEnterCode.setText("welcome5");
        popup.btnSubmit.performClick();
        StartApp.await(() -> Steps.rows(coupons.findViewById(R.id.myList)).contains("BND5 Welcome Voucher"), 10000);
        assertEquals(before + 1, ((ListView) coupons.findViewById(R.id.myList)).getAdapter().getCount());
        assertTrue(siti.promos.contains("WELCOME5"));
    }

    @Test
    public void cancelAGiftThatWaitsForItsReceiver() throws Exception {
        // V100 is a seeded voucher; get() throws if the seed lacks it.
        Deals.Voucher gift = siti.vouchers.stream().filter(v -> v.ref.equals("V100")).findFirst().get();
        // A pending gift with its receiver, so that tapping its row shows the gift details on the
        // screen's alert instead of opening the voucher.
        gift.status = "giftPending"; gift.giftPhone = "8234567"; gift.giftMsg = "For you"; gift.giftDate = "17/12/2026"; gift.giftTime = "10:00:00";
        availableAct coupons = coupons(server);
        Steps.tap(coupons.findViewById(R.id.myList), "BND5 Cash Voucher");
        alert popup = Steps.alertOf(coupons);
        assertEquals("8234567", popup.tvPhoneGift.getText().toString());
        popup.tvCancelGift.performClick();
        // Cancelling asks for a confirmation, and only the yes button sends it.
        popup.btnYesCancel.performClick();
        // After the cancel the app goes back to the home screen.
        assertEquals(newFace.class, Steps.next(coupons).getClass());
        assertEquals("available", gift.status);
        // The backend returns the voucher to "available" and clears the receiver's phone.
        assertEquals("", gift.giftPhone);
    }

    @Test
    public void historyShowsTheUsedAndExpiredOnes() throws Exception {
        availableAct coupons = coupons(server);
        coupons.goHistory(null);
        historyAct history = (historyAct) Steps.next(coupons);
        // Only the adapter is awaited; its count is asserted straight after.
        StartApp.await(() -> ((ListView) history.findViewById(R.id.myList)).getAdapter() != null, 5000);
        ListView list = history.findViewById(R.id.myList);
        // Two rows: the used voucher and the expired one, which the coupons list leaves out.
        assertEquals(2, list.getAdapter().getCount());
        String shown = Steps.rows(list);
        assertTrue(shown, shown.contains("BND2 Cash Voucher") && shown.contains("BND3 Cash Voucher"));
        assertTrue(shown, shown.contains("Used") && shown.contains("Expired"));
    }
}
