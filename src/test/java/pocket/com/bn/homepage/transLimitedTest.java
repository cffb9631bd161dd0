package pocket.com.bn.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import pocket.com.bn.R;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class transLimitedTest {

    private WalletServer server;
    private Wallet.Account noor;

    @Before
    public void backend() throws Exception {
        server = WalletServer.start();
        noor = server.wallet.accounts.get("7345678");
        StartApp.savedProfile(server, "7345678");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private Activity history() {
        Activity home = StartApp.follow(StartApp.launcher());
        home.findViewById(R.id.lytopTransaction).performClick();
        Activity history = StartApp.open(StartApp.awaitNext(home, 1000));
        assertEquals(transLimited.class, history.getClass());
        StartApp.awaitNext(history, 2000);
        return history;
    }

    private Activity openRow(Activity history, int row) {
        ListView list = history.findViewById(R.id.myList);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return StartApp.open(StartApp.awaitNext(history, 1000));
    }

    @Test
    public void historyListsTheAccountsTransactionsAndAPendingTransferIsAccepted() {
        Activity history = history();
        List<String> texts = StartApp.texts(history.findViewById(R.id.myList));
        assertTrue(texts.toString(), texts.containsAll(List.of("Wallet Awaiting Transfer", "+20.00", "Power Co", "-45.00", "Cafe Aroma", "-12.50", "+50.00")));
        assertEquals(View.GONE, history.findViewById(R.id.loadMore).getVisibility());

        Activity details = openRow(history, 0);
        assertEquals(transLimitedDetails.class, details.getClass());
        assertEquals("Pending", ((TextView) details.findViewById(R.id.tvStatus)).getText().toString());
        ((transLimitedDetails) details).clickAccept(null);
        StartApp.awaitNext(details, 1500);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, done.findViewById(R.id.tvTittle).getVisibility());
        assertEquals(new BigDecimal("145.50"), noor.bal);

        // the same transfer again: the backend refuses it, the screen says so
        ((transLimitedDetails) details).clickAccept(null);
        StartApp.awaitNext(details, 1500);
        assertEquals("Transfer accept is failed\nPlease try again",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTStittle)).getText().toString());
        assertEquals(new BigDecimal("145.50"), noor.bal);
    }

    @Test
    public void aCardPaymentOpensWithItsCardAndLongHistoriesLoadPageByPage() {
        for (int i = 0; i < 9; i++) server.wallet.debit(noor, new BigDecimal("1.00"), "payment", "Shop " + i);
        Activity history = history();
        ListView list = history.findViewById(R.id.myList);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.loadMore).getVisibility());

        ((transLimited) history).loadMore(null);
        StartApp.awaitNext(history, 2000);
        assertEquals(13, list.getAdapter().getCount());
        assertEquals(View.GONE, history.findViewById(R.id.loadMore).getVisibility());

        Activity details = openRow(history, 10);
        assertTrue(StartApp.texts(details.getWindow().getDecorView()).containsAll(List.of("BIBD 4321", "Power Co", "45.00")));
    }

    @Test
    public void aRecreatedHistoryListsTheSameRows() {
        Activity home = StartApp.follow(StartApp.launcher());
        home.findViewById(R.id.lytopTransaction).performClick();
        ActivityController<transLimited> screen = Robolectric.buildActivity(transLimited.class, StartApp.awaitNext(home, 1000)).setup();
        StartApp.awaitNext(screen.get(), 2000);
        int rows = ((ListView) screen.get().findViewById(R.id.myList)).getAdapter().getCount();
        screen.recreate();
        StartApp.awaitNext(screen.get(), 2000);
        assertEquals(rows, ((ListView) screen.get().findViewById(R.id.myList)).getAdapter().getCount());
    }

    @Test
    public void anAccountWithNoTransactionsSeesTheEmptyPage() throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity history = history();
        assertEquals(View.VISIBLE, history.findViewById(R.id.lyEmpty).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.lyContent).getVisibility());
    }
}
