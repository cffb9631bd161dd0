/*
 * Checks the restaurant list against the stub backend, using a saved profile for phone 7123456.
 * Restaurant rows and order times appear. A tap opens that restaurant's menu, carrying its ids,
 * and resets the stub cart. A phone listed in the tapau.block setting sees the advert instead of
 * the food section and the cart icon.
 */
package pocket.com.bn.tapau.restaurant.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.tapau.restaurant.TapauSteps;
import pocket.com.bn.tapau.restaurant.menulist.menulist;
import stub.backend.Tapau;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class restaurantListTest {

    private final WalletServer server = WalletServer.start();

    @Before
    public void activatedDevice() throws Exception {
        // Runs before each test, so every screen opens as an activated device for this number.
        StartApp.savedProfile(server, "7123456");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void restaurantsAreListedAndATapStartsAnEmptyOrderFromThatMenu() {
        Tapau.Line old = new Tapau.Line();
        old.cartno = "C0";
        // Seeds the cart with an old line so the tap's effect can be seen: afterwards the cart
        // carries the new menu id and has no lines.
        server.wallet.tapauCarts.computeIfAbsent("7123456", p -> new Tapau.Cart()).lines.add(old);
        Activity screen = TapauSteps.restaurants();

        ListView list = screen.findViewById(R.id.myListview);
        List<String> rows = TapauSteps.rows(list);
        assertTrue(rows.toString(), rows.contains("Kedai Ali") && rows.contains("Roti House"));
        assertTrue(rows.toString(), rows.contains("Order time: 7:00am-11:00am"));

        // Position 1 is the second restaurant, Roti House, whose ids are K2 and R102.
        list.performItemClick(null, 1, 1);
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(menulist.class.getName(), next.getComponent().getClassName());
        assertEquals("K2", next.getStringExtra("menuid"));
        assertEquals("R102", next.getStringExtra("mid"));
        assertEquals("Roti House", next.getStringExtra("menuname"));
        Tapau.Cart cart = server.wallet.tapauCarts.get("7123456");
        assertEquals("K2", cart.menuid);
        assertTrue(cart.lines.isEmpty());
    }

    @Test
    public void aPhoneThatFoodOrderingIsNotOpenToSeesTheAdvert() {
        // Blocks ordering for this phone number before the list opens.
        server.wallet.settings.setProperty("tapau.block", "7123456");
        Activity screen = TapauSteps.restaurants();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyAdvert).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lyEats).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imtapaucart).getVisibility());
    }
}
