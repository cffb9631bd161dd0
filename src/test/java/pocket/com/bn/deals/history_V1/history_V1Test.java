/*
 * Opens history_V1 straight from an intent carrying "already" set to "1", after seeding the saved
 * profile and one redeemed deal coupon. It then checks that the screen's RecyclerView lays out
 * just that coupon, marked as used.
 */
package pocket.com.bn.deals.history_V1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pocket.com.bn.R;
import pocket.com.bn.deals.Steps;
import pocket.com.bn.deals.available.availableActTest;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class history_V1Test {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Nothing in the app starts this screen: it is opened by its intent, as newFace would pass "already". */
    @Test
    public void theJsonVoucherHistoryListsTheUsedDealCoupons() throws Exception {
        // With no launcher run, the profile must be saved before the screen opens and loads its
        // data.
        StartApp.savedProfile(server, "7123456");
        availableActTest.dealCoupon(server.wallet.accounts.get("7123456"), "redeemed");
        StartApp.androidRetrofit();
        history_V1 history = (history_V1) StartApp.open(new Intent(RuntimeEnvironment.getApplication(), history_V1.class).putExtra("already", "1"));
        RecyclerView list = history.findViewById(R.id.myRvList);
        // Only the deal coupon is listed, so the test waits for exactly one laid-out row.
        StartApp.await(() -> list.getChildCount() == 1, 10000);
        // The content layout turns visible once the list has data.
        assertEquals(View.VISIBLE, history.findViewById(R.id.lycontent).getVisibility());
        String shown = Steps.shown(history);
        assertTrue(shown, shown.contains("Spa Day") && shown.contains("Used"));
    }
}
