/*
 * Tests of the deals catalogue (dealserviceAct), opened from home against the stub backend: the
 * category tabs, filtering by category, the product details screen, adding a deal to the cart
 * until stock runs out, and rows that must not open. list() waits until the three catalogue deals
 * are both in the adapter and laid out as child views, because openDeal and the click loop walk
 * getChildAt rather than the adapter.
 */
package pocket.com.bn.deals.dealservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pocket.com.bn.R;
import pocket.com.bn.deals.Steps;
import pocket.com.bn.deals.mycart.mycartAct;
import pocket.com.bn.deals.productdetails.productdetailsAct;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.homepage.newFace;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class dealserviceActTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    static ListView list(Activity deals) {
        ListView list = deals.findViewById(R.id.myList);
        // other screens' replies on the shared radio may pass first: the catalogue has three deals
        StartApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() > 0, 10000);
        return list;
    }

    /** Opens the row of the list that shows the deal's name. */
    static Activity openDeal(Activity deals, String name) {
        ListView list = list(deals);
        // Only rows the list has laid out are searched, so a deal must be among the visible
        // children.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.texts(list.getChildAt(i)).contains(name)) {
                // The click passes the row's index as both the position and the id.
                list.performItemClick(list.getChildAt(i), i, i);
                return Steps.next(deals);
            }
        }
        throw new AssertionError(name + " is not listed: " + Steps.shown(deals));
    }

    @Test
    public void browseByCategoryOpenADealAndAddItToTheCart() throws Exception {
        newFace home = Steps.home(server, "7123456");
        home.clickDeals(null);
        dealserviceAct deals = (dealserviceAct) Steps.next(home);
        ListView list = list(deals);
        assertEquals(3, list.getAdapter().getCount());
        // the tabs of the categories that have deals: food and health, not goods or vehicles
        StartApp.await(() -> deals.findViewById(R.id.lyfoods).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, deals.findViewById(R.id.lyhealth).getVisibility());
        assertEquals(View.GONE, deals.findViewById(R.id.lyproducts).getVisibility());
        assertEquals(View.GONE, deals.findViewById(R.id.lyvehicle).getVisibility());

        deals.clickFoodBevarage(null);
        // The food filter leaves two of the three deals, and Spa Day must be gone from the screen
        // as well.
        StartApp.await(() -> list.getAdapter().getCount() == 2 && !Steps.shown(deals).contains("Spa Day"), 10000);
        String food = Steps.shown(deals);
        assertTrue(food, food.contains("Burger Set") && food.contains("Family Platter") && food.contains("BND 8.00"));

        productdetailsAct details = (productdetailsAct) openDeal(deals, "Burger Set");
        StartApp.await(() -> Steps.shown(details).contains("Burger Set"), 10000);
        assertTrue(Steps.shown(details).contains("33% off"));

        // two are left: the third is refused with the backend's reason
        for (int i = 0; i < 3; i++) {
            details.fbMyCart(null);
            StartApp.await(() -> details.findViewById(R.id.lyloading1).getVisibility() == View.GONE, 10000);
        }
        // The third add is refused with the backend's message about the stock left.
        StartApp.await(() -> Steps.dialog().contains("Only 2 left of this deal."), 5000);
        assertEquals(1, server.wallet.accounts.get("7123456").cart.size());
        // The two accepted adds share one cart line, with quantity 2.
        assertEquals(2, server.wallet.accounts.get("7123456").cart.get(0).quantity);

        // the cart icon turns red once the backend has the cart
        androidFile cartcount = new androidFile();
        cartcount.setPath("cartcount");
        assertEquals("1", cartcount.read());
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.ic_mycartred, shadowOf(details.findViewById(R.id.immycart).getBackground()).getCreatedFromResId());
        details.clickmycart(null);
        assertEquals(mycartAct.class, Steps.next(details).getClass());
    }

    @Test
    public void soldOutAndComingDealsDoNotOpenButATypeADealDoes() throws Exception {
        // Setting P200's stock to zero makes that deal show as Sold Out; another row shows Coming.
        server.wallet.deals.get("P200").stock = 0;
        newFace home = Steps.home(server, "7123456");
        home.clickDeals(null);
        dealserviceAct deals = (dealserviceAct) Steps.next(home);
        ListView list = list(deals);
        String rows = Steps.rows(list);
        assertTrue(rows, rows.contains("Sold Out") && rows.contains("Coming"));
        // Each row except Spa Day is clicked, and none may start a screen; getNextStartedActivity
        // also consumes what it returns.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!StartApp.texts(list.getChildAt(i)).contains("Spa Day")) {
                list.performItemClick(list.getChildAt(i), i, i);
                assertEquals(null, shadowOf(deals).getNextStartedActivity());
            }
        }
        productdetailsAct details = (productdetailsAct) openDeal(deals, "Spa Day");
        // Waits until the details screen has loaded the Spa Day price text.
        StartApp.await(() -> Steps.shown(details).contains("- BND 40.00"), 10000);
        assertTrue(Steps.shown(details).contains("40% off"));
    }
}
