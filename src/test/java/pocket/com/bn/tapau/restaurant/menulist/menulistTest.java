/*
 * Tests the restaurant menu screen end to end against a fresh backend: it opens a restaurant's
 * menu, picks items in the add-on dialog and adjusts the quantity. It checks the running total and
 * the cart stored in the backend, then that the total opens the order screen with the right
 * extras. choices and choice search the dialog's view tree for checkable options, and chooseItem
 * opens the dialog and waits until it is filled. The menu is built with an ActivityController so
 * that the test can close it at the end and check that its broadcast receivers are gone.
 */
package pocket.com.bn.tapau.restaurant.menulist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.tapau.restaurant.TapauSteps;
import pocket.com.bn.tapau.restaurant.orderlist.orderList;
import stub.backend.Tapau;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class menulistTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Depth-first collection of every CompoundButton under root, in layout order; other views that
     * are not ViewGroups add nothing.
     */
    static List<CompoundButton> choices(View root) {
        List<CompoundButton> out = new ArrayList<>();
        if (root instanceof CompoundButton) {
            out.add((CompoundButton) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(choices(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    static CompoundButton choice(View root, String name) {
        for (CompoundButton b : choices(root)) {
            // A prefix match lets an option's label carry more text after its name; the first
            // match in layout order wins.
            if (b.getText().toString().startsWith(name)) {
                return b;
            }
        }
        // The error lists every text under root, to show what the dialog actually offered.
        throw new AssertionError("no choice " + name + " in " + StartApp.texts(root));
    }

    /** Taps an item of the menu's section and waits for its add-ons (at least `choices` of them). */
    static void chooseItem(menulist screen, int section, int item, int choices) {
        ExpandableListView menu = screen.findViewById(R.id.expandableListView);
        // The group is expanded first, because a collapsed group's children have no flat list
        // position.
        menu.expandGroup(section);
        // Turns the (section, item) pair into the row index the list actually shows, which also
        // counts group headers and other expanded children.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(section, item));
        menu.performItemClick(null, flat, flat);
        // Waits until the dialog is showing, has at least the expected number of options and has a
        // title; 0 suits an item without add-ons.
        assertTrue(StartApp.await(() -> screen.myAlert.myalertresetquantity != null
                && screen.myAlert.myalertresetquantity.isShowing() && choices(screen.myAlert.myLinearLayout).size() >= choices
                && screen.myAlert.tvMenuTitle.getText().length() > 0, 10000));
        // An extra second lets the rest of the dialog's loading finish before options are toggled.
        StartApp.await(() -> false, 1000);
    }

    @Test
    public void itemsWithAddOnsAndQuantityGoIntoTheCartAndTheTotalOpensTheOrder() throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity restaurants = TapauSteps.restaurants();
        ((ListView) restaurants.findViewById(R.id.myListview)).performItemClick(null, 0, 0);
        // Built from the started intent with an ActivityController, not opened through StartApp,
        // so the test can later drive pause, stop and destroy itself.
        ActivityController<menulist> opened = Robolectric.buildActivity(menulist.class, StartApp.awaitNext(restaurants, 10000)).setup();
        menulist screen = opened.get();
        ExpandableListView items = screen.findViewById(R.id.expandableListView);
        assertTrue(StartApp.await(() -> items.getExpandableListAdapter() != null, 10000));
        assertEquals("Kedai Ali", ((TextView) screen.findViewById(R.id.tvRestaurantList)).getText().toString());

        // Nasi Lemak 3.50 with a fried egg (+1.00) and hot sambal (+0.50; mild is chosen first)
        chooseItem(screen, 0, 0, 4);
        assertEquals("Nasi Lemak", screen.myAlert.tvMenuTitle.getText().toString());
        assertTrue(choice(screen.myAlert.myLinearLayout, "Mild").isChecked());
        choice(screen.myAlert.myLinearLayout, "Fried egg").setChecked(true);
        choice(screen.myAlert.myLinearLayout, "Hot").setChecked(true);
        // A short wait lets the check listeners recompute the price.
        StartApp.await(() -> false, 200);
        // Decrementing at quantity 1 leaves 1, so the count starts at 1 and does not drop below
        // it.
        screen.decrement(null);
        assertEquals("1", screen.myAlert.qCount.getText().toString());
        screen.increment(null);
        screen.increment(null);
        // Two increments give 3, and 3 × (3.50 + 1.00 + 0.50) = 15.00.
        assertEquals("15.00", screen.myAlert.tvAmount.getText().toString());
        screen.okButton(null);
        assertTrue(StartApp.await(() -> "BND 15.00".equals(((TextView) screen.findViewById(R.id.tvTotalPrice)).getText().toString()), 10000));

        // Nasi Lemak again with a fried egg, cancelled: its choices stay out of the next item
        chooseItem(screen, 0, 0, 4);
        choice(screen.myAlert.myLinearLayout, "Fried egg").setChecked(true);
        StartApp.await(() -> false, 200);
        // Cancelling adds nothing: the cart below ends up with only two lines.
        screen.clickCancel1(null);

        // Teh Tarik 1.50, no add-ons
        chooseItem(screen, 1, 0, 0);
        screen.okButton(null);
        // 15.00 + 1.50 = 16.50, displayed with the currency prefix.
        assertTrue(StartApp.await(() -> "BND 16.50".equals(((TextView) screen.findViewById(R.id.tvTotalPrice)).getText().toString()), 10000));

        Tapau.Cart cart = server.wallet.tapauCarts.get("7123456");
        assertEquals(2, cart.lines.size());
        // The quantity of 3 is stored in the backend cart, and the first line's add-on ids appear
        // in the order they were picked.
        assertEquals(3, cart.lines.get(0).quantity);
        assertEquals("A1", cart.lines.get(0).addons.get(0)[0]);
        assertEquals("A4", cart.lines.get(0).addons.get(1)[0]);
        assertEquals("Teh Tarik", cart.lines.get(1).name);
        assertTrue(cart.lines.get(1).addons.isEmpty());

        screen.clickTotalPrice(null);
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(orderList.class.getName(), next.getComponent().getClassName());
        // The displayed total, the menu id and a flag saying where the order came from travel to
        // the order screen as string extras.
        assertEquals("16.50", next.getStringExtra("total"));
        assertEquals("K1", next.getStringExtra("menuid"));
        assertEquals("frommenu", next.getStringExtra("flag"));

        // closed, the menu listens for its items no more
        opened.pause().stop().destroy();
        // Looks for any registered receiver whose class is nested in menulist; none may be left
        // once the activity is destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_MAIN))
                .stream().noneMatch(r -> r.getClass().getEnclosingClass() == menulist.class));
    }
}
