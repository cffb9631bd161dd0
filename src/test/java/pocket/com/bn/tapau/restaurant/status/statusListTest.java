/*
 * Seeds four orders with statuses 1, 0, 3 and 4 on the stub backend, then opens the pending status
 * list from the restaurant screen. It checks which orders appear there and which appear in the
 * history: by these assertions, statuses 0 and 1 are pending and 3 and 4 are history. A tap on a
 * history row opens its ereceipt, with extras for the order, its status, the merchant id and a
 * history flag.
 */
package pocket.com.bn.tapau.restaurant.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.tapau.restaurant.TapauSteps;
import pocket.com.bn.tapau.restaurant.receipt.ereceipt;
import pocket.com.bn.tapau.restaurant.restaurant.restaurantList;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class statusListTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Polls for up to 10 s until the adapter holds more than rows entries, so loaded(screen, 2)
     * needs at least three; the assertion fails if that never happens.
     */
    static ListView loaded(android.app.Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.lvTapauStatus);
        assertTrue(StartApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows, 10000));
        return list;
    }

    @Test
    public void pendingOrdersAndTheHistoryAreListedAndOpenTheirReceipts() throws Exception {
        StartApp.savedProfile(server, "7123456");
        TapauSteps.order(server, "O1", "1");
        TapauSteps.order(server, "O2", "0");
        TapauSteps.order(server, "O3", "3");
        TapauSteps.order(server, "O4", "4");
        restaurantList restaurants = (restaurantList) TapauSteps.restaurants();
        restaurants.clickmytapau(null);
        statusList pending = (statusList) StartApp.open(StartApp.awaitNext(restaurants, 10000));

        ListView list = loaded(pending, 2);
        List<String> rows = TapauSteps.rows(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("Kedai Ali", "O1", "O2", "BND 10.50", "12:05PM")));
        assertFalse(rows.toString(), rows.contains("O3"));
        // an order the restaurant has not taken yet has no receipt to open
        list.performItemClick(null, 1, 1);
        // The condition never holds, so this is a fixed 300 ms pause that lets any activity
        // started by the tap be recorded before the check.
        StartApp.await(() -> false, 300);
        assertNull(shadowOf(pending).getNextStartedActivity());

        pending.goHistoryTapau(null);
        historyTapau history = (historyTapau) StartApp.open(StartApp.awaitNext(pending, 10000));
        list = loaded(history, 2);
        rows = TapauSteps.rows(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("O3", "O4")));
        assertFalse(rows.toString(), rows.contains("O1"));
        // Row 0 of the history is O3, as the extras below show.
        list.performItemClick(null, 0, 0);
        Intent receipt = StartApp.awaitNext(history, 10000);
        assertEquals(ereceipt.class.getName(), receipt.getComponent().getClassName());
        assertEquals("historyflag", receipt.getStringExtra("flag"));
        assertEquals("O3", receipt.getStringExtra("orderid"));
        assertEquals("3", receipt.getStringExtra("orderstatus"));
        assertEquals("R101", receipt.getStringExtra("mid"));
    }
}
