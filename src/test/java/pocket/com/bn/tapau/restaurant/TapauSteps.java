package pocket.com.bn.tapau.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.tapau.restaurant.menulist.menulist;
import pocket.com.bn.tapau.restaurant.restaurant.restaurantList;
import stub.backend.Tapau;
import stub.backend.WalletServer;
import stub.host.StartApp;

/** The tapau tests' common steps: from the app's start to the restaurants and to a menu. */
public class TapauSteps {

    /** Launcher, home, the food tile: the restaurant list, loaded. */
    public static Activity restaurants() {
        Activity home = StartApp.follow(StartApp.launcher());
        assertEquals(newFace.class, home.getClass());
        ((newFace) home).clickTapau(null);
        Activity screen = StartApp.open(StartApp.awaitNext(home, 10000));
        assertEquals(restaurantList.class, screen.getClass());
        ListView list = screen.findViewById(R.id.myListview);
        assertTrue(StartApp.await(() -> list.getAdapter() != null
                || screen.findViewById(R.id.lyAdvert).getVisibility() == View.VISIBLE, 10000));
        return screen;
    }

    /** Taps a restaurant of the list: its menu, loaded. */
    public static menulist menu(Activity restaurants, int row) {
        ListView list = restaurants.findViewById(R.id.myListview);
        list.performItemClick(null, row, row);
        menulist screen = (menulist) StartApp.open(StartApp.awaitNext(restaurants, 10000));
        ExpandableListView items = screen.findViewById(R.id.expandableListView);
        assertTrue(StartApp.await(() -> items.getExpandableListAdapter() != null, 10000));
        return screen;
    }

    /** Puts a line into the phone's cart at the stand-in, as adding it from the menu does. */
    public static void add(WalletServer server, String phone, String itemid, String name, int price, int quantity, String... addons) {
        Tapau.Line line = new Tapau.Line();
        line.cartno = "T" + itemid;
        line.itemid = itemid;
        line.name = name;
        line.price = price;
        line.quantity = quantity;
        for (int i = 0; i < addons.length; i += 3) {
            line.addons.add(new String[]{addons[i], addons[i + 1], addons[i + 2]});
        }
        server.wallet.tapauCarts.get(phone).lines.add(line);
    }

    /** The texts of a list's rows. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(StartApp.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** An order of 7123456 from Kedai Ali in the given state, paid: Nasi Lemak x2 with a fried egg, Teh Tarik. */
    public static Tapau.Order order(WalletServer server, String orderno, String status) {
        Tapau.Order o = new Tapau.Order();
        o.orderno = orderno;
        o.ref = "R" + orderno;
        o.phone = "7123456";
        o.menuid = "K1";
        o.date = "17/12/2026";
        o.time = "12:05PM";
        o.pickuptime = "12:30PM";
        o.paytype = "2";
        o.type = "1";
        o.status = status;
        o.total = new BigDecimal("10.50");
        server.wallet.tapauCarts.put("7123456", new Tapau.Cart());
        add(server, "7123456", "I1", "Nasi Lemak", 350, 2, "A1", "Fried egg", "100");
        add(server, "7123456", "I3", "Teh Tarik", 150, 1);
        o.lines.addAll(server.wallet.tapauCarts.remove("7123456").lines);
        server.wallet.tapauOrders.put(orderno, o);
        return o;
    }
}
