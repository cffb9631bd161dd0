/*
 * Tests of couponsAct, the screen that the Spa Day row on the coupons list opens, against the stub
 * backend. open() reaches it by tapping that row, which availableActTest.dealCoupon adds. One test
 * checks the QR and then waits while the screen polls until the backend marks the coupon redeemed;
 * the other checks that a pending coupon shows its start date in place of the QR.
 */
package pocket.com.bn.deals.mycoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pocket.com.bn.R;
import pocket.com.bn.deals.Steps;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.deals.available.availableActTest;
import stub.backend.Deals;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class couponsActTest {

    private final WalletServer server = WalletServer.start();
    private final Wallet.Account siti = server.wallet.accounts.get("7123456");

    @After
    public void stopBackend() {
        server.stop();
    }

    couponsAct open() throws Exception {
        // The coupon must be seeded first, since coupons() counts the vouchers before the screen
        // opens.
        availableAct coupons = availableActTest.coupons(server);
        Steps.tap(coupons.findViewById(R.id.myList), "Spa Day");
        return (couponsAct) Steps.next(coupons);
    }

    @Test
    public void aDealCouponShowsItsQrUntilTheMerchantRedeemsIt() throws Exception {
        Deals.Voucher coupon = availableActTest.dealCoupon(siti, "available");
        couponsAct qr = open();
        // The location extra is compared exactly, with its spaces.
        assertEquals("1) Gadong   Centre", qr.getIntent().getStringExtra("location"));
        assertTrue(Steps.shown(qr).contains("O19"));
        assertNotNull(((ImageView) qr.findViewById(R.id.imQR)).getDrawable());
        assertTrue(qr.qrStr, qr.qrStr.endsWith("<and>barcode<eq>19"));
        // polled while it waits; the merchant's terminal then takes it
        assertEquals(null, org.robolectric.Shadows.shadowOf(qr).getNextStartedActivity());
        // A pause of 3500 ms, during which polls still see the coupon as available.
        StartApp.await(() -> false, 3500);
        // Changed on the backend's object, so the next poll reports it.
        coupon.status = "redeemed";
        StartApp.await(() -> Steps.dialog().contains("Redeemed"), 10000);
        // After the Redeemed dialog the screen returns to the coupons list.
        assertEquals(availableAct.class, Steps.next(qr).getClass());
    }

    @Test
    public void aCouponNotYetValidShowsItsDateInsteadOfTheQr() throws Exception {
        availableActTest.dealCoupon(siti, "pending");
        couponsAct qr = open();
        // A "pending" coupon hides the QR image.
        assertEquals(View.GONE, qr.findViewById(R.id.imQR).getVisibility());
        // The date shown is the coupon's start date from dealCoupon.
        assertTrue(Steps.shown(qr).contains("This QR will be valid on 01/12/2026"));
    }
}
