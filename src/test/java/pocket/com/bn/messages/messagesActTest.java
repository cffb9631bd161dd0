/*
 * Tests the notification inbox, which groups messages by sender, and the thread screen of one
 * sender. inbox is shared with billerTest: it saves a profile, opens the inbox from home and waits
 * for its server work. rows and rowOf read the rows as lists of texts from fresh adapter views, so
 * a row is found by its content and not by its position. The tests cover delivery marking,
 * reopening from the device's own store, copy on tap, delete from a long-press menu, and a sender
 * with a comma and a text with a semicolon.
 */
package pocket.com.bn.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pocket.com.bn.R;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class messagesActTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Home -> Notification, once its two calls have answered. */
    static Activity inbox(WalletServer server) throws Exception {
        // A saved profile for this number makes the launch end on the home screen, from which the
        // notification bar is tapped.
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        home.findViewById(R.id.lytopNotification).performClick();
        Activity screen = StartApp.open(StartApp.awaitNext(home, 10000));
        assertEquals(messagesAct.class, screen.getClass());
        // Waits for the inbox's server work to finish; the returned intent is not used.
        StartApp.awaitNext(screen, 3000);
        return screen;
    }

    /** The texts of each row the list's adapter shows. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(StartApp.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Gives the first index whose texts contain the text, for use with performItemClick and
     * getView; the AssertionError lists every row when none does.
     */
    static int rowOf(ListView list, String text) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) return i;
        }
        throw new AssertionError(text + " not in " + rows);
    }

    @Test
    public void inboxShowsEachSenderOnceAndThePendingCount() throws Exception {
        Activity screen = inbox(server);
        ListView list = screen.findViewById(R.id.list);
        // The stub's inbox holds messages from two senders, and each sender gets one row.
        assertEquals(2, list.getAdapter().getCount());
        List<String> powerCo = rows(list).get(rowOf(list, "PowerCo"));
        assertTrue(powerCo.toString(), powerCo.containsAll(List.of("Your December bill is ready", "15/12/26", "14:32")));
        // The count matches the two requests the stub holds for this account.
        assertEquals("2 Pending Requests", ((TextView) screen.findViewById(R.id.pendingCount)).getText().toString());
        // Listing marks every stub message delivered, which is why the next open finds nothing new
        // on the server.
        for (Wallet.Message m : server.wallet.accounts.get("7123456").inbox) assertTrue(m.delivered);

        // opened again, with nothing new on the server ("nonew"): the phone's own store lists them
        ((messagesAct) screen).clickNotification(null);
        screen = StartApp.open(StartApp.awaitNext(screen, 3000));
        StartApp.awaitNext(screen, 3000);
        list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        int row = rowOf(list, "PowerCo");
        // The item click passes the row's view and uses the row index as both position and id; it
        // opens the thread with the sender as an extra.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent next = StartApp.awaitNext(screen, 3000);
        assertEquals(messagesdetailsAct.class.getName(), next.getComponent().getClassName());
        assertEquals("PowerCo", next.getStringExtra("sender"));
    }

    @Test
    public void oneSendersMessagesAreCopiedAndDeleted() throws Exception {
        Activity screen = inbox(server);
        ListView list = screen.findViewById(R.id.list);
        int row = rowOf(list, "PocketPay");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The thread of one sender holds that sender's two messages.
        screen = StartApp.open(StartApp.awaitNext(screen, 3000));
        list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // newest first
        assertTrue(rows(list).get(0).contains("Payment of BND 12.50 to Cafe Aroma"));

        // The older message is found by the date text of its row.
        int older = rowOf(list, "14/12/26");
        list.performItemClick(list.getAdapter().getView(older, null, list), older, older);
        // Tapping a message copies its text to the clipboard and shows a toast.
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Top up of BND 20.00 received, thank you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());

        // a long press shows the row's menu; its one button deletes the message
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(older), older, older);
        ((ViewGroup) ((ViewGroup) list.getChildAt(older)).getChildAt(1)).getChildAt(0).performClick();
        // Deleting restarts the thread screen for the same sender, now with one message.
        Intent next = StartApp.awaitNext(screen, 3000);
        assertEquals("PocketPay", next.getStringExtra("sender"));
        list = StartApp.open(next).findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).get(0).contains("Payment of BND 12.50 to Cafe Aroma"));
    }

    @Test
    public void aSenderWithACommaAndATextWithASemicolonAreListedAndTheThreadOpens() throws Exception {
        // The stub stores the date as year, month and day digits and the time as four digits, and
        // the list shows them day first with slashes and with a colon.
        Wallet.Message m = new Wallet.Message();
        m.id = "1004";
        m.sender = "Kedai Ali, Gadong";
        m.date = "261216";
        m.time = "1200";
        m.text = "Your order is ready; table 4";
        server.wallet.accounts.get("7123456").inbox.add(m);
        Activity screen = inbox(server);
        ListView list = screen.findViewById(R.id.list);
        // A comma in the sender and a semicolon in the text must split neither field, giving three
        // rows and a thread of one message.
        assertEquals(3, list.getAdapter().getCount());
        int row = rowOf(list, "Kedai Ali, Gadong");
        assertTrue(rows(list).get(row).containsAll(List.of("Your order is ready; table 4", "16/12/26", "12:00")));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        list = StartApp.open(StartApp.awaitNext(screen, 3000)).findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).get(0).contains("Your order is ready; table 4"));
    }
}
