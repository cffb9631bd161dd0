/*
 * Walks from home through Settings to card management, against a stub backend whose account for
 * 7123456 is read before the app runs, so the assertions see what the app's requests changed
 * there. rowMenu clicks a card row and returns the newest dialog as its menu. The test makes card
 * 2 the default and checks the server slot and the device's plist file. It then deletes card 1 and
 * checks that both the server and the plist no longer hold it.
 */
package pocket.com.bn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.homepage.newFace;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class cardManagementTest {

    private WalletServer server;
    private Wallet.Account siti;

    @Before
    public void backend() throws Exception {
        server = WalletServer.start();
        siti = server.wallet.accounts.get("7123456");
        StartApp.savedProfile(server, "7123456");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private Dialog rowMenu(Activity cards, int row) {
        ListView list = cards.findViewById(R.id.cardList);
        // performItemClick needs a view, so the row's view is built from the list's own adapter.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCardIsMadeTheDefaultThenTheOtherIsDeleted() throws Exception {
        Activity home = StartApp.follow(StartApp.launcher());
        home.findViewById(R.id.lytopSettings).performClick();
        settingsAct settings = (settingsAct) StartApp.open(StartApp.awaitNext(home, 1000));
        settings.clickCardManagement(null);
        Activity cards = StartApp.open(StartApp.awaitNext(settings, 1000));
        assertEquals(cardManagement.class, cards.getClass());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.lyclickaddcardd).getVisibility());

        // the default card's menu offers only deleting it
        assertEquals(View.GONE, rowMenu(cards, 1).findViewById(R.id.lydefault).getVisibility());
        Dialog menu = rowMenu(cards, 2);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lydefault).getVisibility());
        menu.findViewById(R.id.lydefault).performClick();
        StartApp.awaitNext(cards, 1500);
        assertEquals("Saved as default!", StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        // The condition never becomes true, so this waits the full second.
        StartApp.await(() -> false, 1000);
        // After saving, the card screen starts a new instance of itself, and that instance is
        // opened here.
        cards = StartApp.open(StartApp.awaitNext(cards, 1000));
        assertEquals(cardManagement.class, cards.getClass());
        assertEquals(2, siti.defaultSlot);
        androidFile plist = new androidFile();
        plist.setPath("plist");
        // The device copy of the card list marks slot 2 with default 1.
        assertTrue(plist.read().contains("<and>slot<eq>2<and>mask<eq>8765<and>bank<eq>Baiduri<and>shortbank<eq>Baiduri<and>cardtype<eq>Master<and>default<eq>1<and>"));

        rowMenu(cards, 1).findViewById(R.id.lydelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvconfirmdeletecard).performClick();
        // Confirming the deletion ends on home rather than on the card list.
        assertEquals(newFace.class.getName(), StartApp.awaitNext(cards, 3000).getComponent().getClassName());
        assertFalse(siti.cards.containsKey(1));
        // Card 1, masked 4321, is gone both from the server and from the plist.
        assertFalse(plist.read().contains("mask<eq>4321"));
    }
}
