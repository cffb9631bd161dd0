/*
 * Tests the order review screen opened from a menu. The cart is filled directly in the backend and
 * the screen has to show it. One item is deleted through a confirm dialog, then a dine-in order
 * for a later time leads to payment with the order's details as extras. loaded waits for a given
 * total and more than one list row before each set of checks.
 */
package pocket.com.bn.tapau.restaurant.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.tapau.restaurant.TapauSteps;
import pocket.com.bn.tapau.restaurant.menulist.menulist;
import pocket.com.bn.tapau.restaurant.tapaupayment.tapaupayment;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class orderListTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Returns only once the total text matches and the list holds more than one row, then pauses
     * 300 ms for the rows to settle.
     */
    static orderList loaded(orderList screen, String total) {
        assertTrue(StartApp.await(() -> total.equals(((TextView) screen.findViewById(R.id.tvTotalPrice)).getText().toString())
                && ((ListView) screen.findViewById(R.id.myListOrder)).getAdapter().getCount() > 1, 10000));
        StartApp.await(() -> false, 300);
        return screen;
    }

    @Test
    public void theOrderIsReviewedAnItemDeletedAndDineInAtALaterTimeGoesToPayment() throws Exception {
        StartApp.savedProfile(server, "7123456");
        menulist menu = TapauSteps.menu(TapauSteps.restaurants(), 0);
        // The cart is filled in the backend after the menu loads, so the total tap shows what the
        // server holds: 2 × (3.50 + 1.00) + 1.50 = 10.50.
        TapauSteps.add(server, "7123456", "I1", "Nasi Lemak", 350, 2, "A1", "Fried egg", "100");
        TapauSteps.add(server, "7123456", "I3", "Teh Tarik", 150, 1);
        menu.clickTotalPrice(null);
        orderList screen = loaded((orderList) StartApp.open(StartApp.awaitNext(menu, 10000)), "10.50");

        ListView list = screen.findViewById(R.id.myListOrder);
        List<String> rows = TapauSteps.rows(list);
        // Each row's texts are flattened in order; the add-on and its price follow their item.
        assertEquals("[1. , Nasi Lemak, - 2x, 3.50, + Fried egg, (1.00), 2. , Teh Tarik, - 1x, 1.50]", rows.toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyDouble).getVisibility());

        // Teh Tarik's delete: cancelled once, then confirmed
        View tea = list.getAdapter().getView(2, null, list);
        tea.findViewById(R.id.imDelete).performClick();
        StartApp.await(() -> screen.myAlert.myalertdeletecart != null && screen.myAlert.myalertdeletecart.isShowing(), 5000);
        screen.clickCancel(null);
        // Cancelling closes the dialog and deletes nothing.
        assertFalse(screen.myAlert.myalertdeletecart.isShowing());
        tea.findViewById(R.id.imDelete).performClick();
        StartApp.await(() -> screen.myAlert.myalertdeletecart.isShowing(), 5000);
        screen.myAlert.tvdeletecart.performClick();
        // Confirming reopens the order screen as a new activity; 10.50 − 1.50 = 9.00, and the
        // backend cart is down to one line.
        orderList again = loaded((orderList) StartApp.open(StartApp.awaitNext(screen, 10000)), "9.00");
        assertEquals(1, server.wallet.tapauCarts.get("7123456").lines.size());

        // dine in, ordered for 1:30 pm
        again.dineinTab(null);
        NDSpinner time = again.findViewById(R.id.ptspinner);
        assertEquals("Order Now (15 mins)", time.getAdapter().getItem(0));
        // Choosing the second entry opens the time picker instead of ordering at once.
        time.getOnItemSelectedListener().onItemSelected(time, null, 1, 1);
        StartApp.await(() -> again.myAlert.myalerttimepicker != null && again.myAlert.myalerttimepicker.isShowing(), 5000);
        again.myAlert.timePicker.setHour(13);
        again.myAlert.timePicker.setMinute(30);
        again.myAlert.tvTPconfirm.performClick();
        // 13:30 is shown in 12-hour form with AM/PM and a leading zero, 01:30PM.
        assertEquals("Advanced Order: 01:30PM", time.getAdapter().getItem(1));

        again.confirmOrder(null);
        Intent pay = StartApp.awaitNext(again, 10000);
        assertEquals(tapaupayment.class.getName(), pay.getComponent().getClassName());
        // A dine-in order sends type "2", together with the chosen time, the new total and the
        // restaurant's merchant and terminal ids.
        assertEquals("2", pay.getStringExtra("type"));
        assertEquals("01:30PM", pay.getStringExtra("time"));
        assertEquals("9.00", pay.getStringExtra("total"));
        assertEquals("Kedai Ali", pay.getStringExtra("restname"));
        assertEquals("R101", pay.getStringExtra("mid"));
        assertEquals("T01", pay.getStringExtra("terminal"));
    }
}
