/*
 * Tests of voucherCouponActs, opened by tapping the BND5 Cash Voucher row, whose voucher is ref
 * V100, on the coupons list. They cover sharing a picture of the screen and gifting the voucher to
 * another phone. A gift goes from the share menu to the gift popup on the screen's alert, then
 * through phone validation, the security PIN when confirmation is on, and the backend. The tests
 * check each outcome through V100's status and gift fields on the server's account. One test turns
 * confirmation off through the account's secure field, and another gifts to a phone that has no
 * account.
 */
package pocket.com.bn.deals.mycoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pocket.com.bn.R;
import pocket.com.bn.deals.Steps;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.deals.available.availableActTest;
import pocket.com.bn.general_class.alert;
import stub.backend.Deals;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class voucherCouponActsTest {

    private final WalletServer server = WalletServer.start();
    private final Wallet.Account siti = server.wallet.accounts.get("7123456");

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void giftAVoucherToAnotherPhoneAfterTheSecurityPin() throws Exception {
        availableAct coupons = availableActTest.coupons(server);
        Steps.tap(coupons.findViewById(R.id.myList), "BND5 Cash Voucher");
        voucherCouponActs voucher = (voucherCouponActs) Steps.next(coupons);
        assertTrue(Steps.shown(voucher).contains("BND5 Cash Voucher"));
        assertEquals(View.VISIBLE, voucher.findViewById(R.id.imShare).getVisibility());

        // share: a picture of the screen, opened in the viewer, which may read it through the app's provider
        voucher.clickShare(null);
        // Sharing saves a picture of the screen and starts a viewer for it.
        voucher.clickforSharing(null);
        Intent viewer = shadowOf(voucher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The picture is queried through the app's content resolver, and a row with a size above
        // zero shows the file was written.
        try (Cursor picture = voucher.getContentResolver().query(viewer.getData(), null, null, null, null)) {
            assertTrue(picture.moveToFirst());
            assertTrue(picture.getLong(picture.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }

        voucher.clickforGifts(null);
        alert popup = Steps.alertOf(voucher);
        // a phone number too short cannot be sent
        popup.etPhoneno.setText("823456");
        assertEquals(View.VISIBLE, popup.tvOkgiftCannot.getVisibility());
        // Tapping the disabled button only shows a toast.
        voucher.clickNotValiGift(null);
        assertEquals("Please enter correct Phone number", ShadowToast.getTextOfLatestToast());

        // Seven digits are accepted, and the OK button shows.
        popup.etPhoneno.setText("8234567");
        popup.etMessage.setText("Happy birthday");
        assertEquals(View.VISIBLE, popup.tvOkgift.getVisibility());
        voucher.clickGiftOk(null);
        // With confirmation on, OK first opens the PIN popup on the same alert.
        StartApp.await(() -> popup.myalertsecurityauth != null && popup.myalertsecurityauth.isShowing(), 10000);
        Steps.typePin(popup, "1234");
        StartApp.await(() -> Steps.dialog().contains("Gift Sent!"), 10000);
        // After Gift Sent! the screen returns to the coupons list.
        assertEquals(availableAct.class, Steps.next(voucher).getClass());
        Deals.Voucher gift = siti.vouchers.stream().filter(v -> v.ref.equals("V100")).findFirst().get();
        assertEquals("giftPending", gift.status);
        assertEquals("8234567", gift.giftPhone);
        assertEquals("Happy birthday", gift.giftMsg);
    }

    @Test
    public void withPaymentConfirmationOffAGiftIsSentWithoutThePin() throws Exception {
        // With this value no PIN popup shows, so the result dialog is awaited straight after OK.
        siti.secure = "ok"; // as the security settings' confirmation switch leaves it
        availableAct coupons = availableActTest.coupons(server);
        Steps.tap(coupons.findViewById(R.id.myList), "BND5 Cash Voucher");
        voucherCouponActs voucher = (voucherCouponActs) Steps.next(coupons);
        voucher.clickShare(null);
        voucher.clickforGifts(null);
        Steps.alertOf(voucher).etPhoneno.setText("8234567");
        voucher.clickGiftOk(null);
        StartApp.await(() -> Steps.dialog().contains("Gift Sent!"), 10000);
        Deals.Voucher gift = siti.vouchers.stream().filter(v -> v.ref.equals("V100")).findFirst().get();
        assertEquals("giftPending", gift.status);
        assertEquals("8234567", gift.giftPhone);
    }

    @Test
    public void aGiftToAPhoneWithoutAnAccountShowsTheErrorAndHidesTheLoading() throws Exception {
        availableAct coupons = availableActTest.coupons(server);
        Steps.tap(coupons.findViewById(R.id.myList), "BND5 Cash Voucher");
        voucherCouponActs voucher = (voucherCouponActs) Steps.next(coupons);
        voucher.clickShare(null);
        voucher.clickforGifts(null);
        alert popup = Steps.alertOf(voucher);
        // No account on the backend has this phone.
        popup.etPhoneno.setText("8999999");
        voucher.clickGiftOk(null);
        StartApp.await(() -> popup.myalertsecurityauth != null && popup.myalertsecurityauth.isShowing(), 10000);
        Steps.typePin(popup, "1234");
        StartApp.await(() -> Steps.dialog().contains("Error occurred"), 10000);
        // The loading overlay is hidden again after the failure.
        assertEquals(View.GONE, voucher.findViewById(R.id.lyLoading).getVisibility());
        assertTrue(Steps.dialog(), Steps.dialog().contains("An error occurred. Please try again."));
        // The voucher stays "available" because the gift failed.
        assertEquals("available", siti.vouchers.stream().filter(v -> v.ref.equals("V100")).findFirst().get().status);
    }
}
