/*
 * Checks the app's push handling by handing its messaging service, data receiver and token service
 * the inputs Firebase would deliver. push logs a saved profile in first and returns the activity
 * the service starts, if any. posted reads back a notification by id. A "Missed Transaction" body
 * must open the wallet QR, post a notification leading to the inbox and leave "123" in fire.txt. A
 * "Tapau Order" body must open ReadyPickup, and a message with no body still posts a notification.
 */
package pocket.com.bn.general_class.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.messages.messagesAct;
import pocket.com.bn.qr.myqrwalletAct;
import pocket.com.bn.tapau.restaurant.ReadyPickup;
import stub.backend.WalletServer;
import stub.host.StartApp;

/** Firebase Cloud Messaging can't be had: the test hands the app's service a message as FCM would. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final WalletServer server = WalletServer.start();
    /**
     * The Robolectric application, used for started activities, notifications and the receiver's
     * context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * The app is launched to its home screen before the message arrives, as it would be running on
     * a phone.
     */
    private Intent push(String body) throws Exception {
        StartApp.savedProfile(server, "7123456");
        StartApp.follow(StartApp.launcher());
        Bundle message = new Bundle();
        message.putString("from", "1234567890");
        // In FCM's wire format "gcm.n.e" = "1" marks a notification message, whose title and body
        // come from the gcm.n.* keys.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Pocket");
        message.putString("gcm.n.body", body);
        // setupService creates the service through its lifecycle before the message is delivered.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        // The next activity the application started, or null when the message started none.
        return shadowOf(app).getNextStartedActivity();
    }

    private Notification posted(int id) {
        // Reads the notification posted under the given id; each test here checks id 0.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void aMissedTransactionOpensTheWalletQrAndANotificationThatOpensTheInbox() throws Exception {
        Intent opened = push("Missed Transaction");
        assertEquals(myqrwalletAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("fromnotification", opened.getStringExtra("flag"));
        // the wallet QR shows the payment request the merchant left
        StartApp.open(opened);
        // Polls up to 10 s for a dialog showing both the merchant's name and the amount.
        assertTrue(StartApp.await(() -> ShadowDialog.getLatestDialog() != null && StartApp.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("Cafe Aroma", "12.50")), 10000));

        Notification shown = posted(0);
        assertEquals("Missed Transaction", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open the messages inbox, not the QR screen.
        assertEquals(messagesAct.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        androidFile fire = new androidFile();
        fire.setPath("fire.txt");
        // After the message, the app file fire.txt holds "123".
        assertEquals("123", fire.read());
    }

    @Test
    public void aTapauOrderOpensReadyPickup() throws Exception {
        Intent opened = push("Tapau Order");
        assertEquals(ReadyPickup.class, StartApp.open(opened).getClass());
    }

    @Test
    public void aNotificationWithNoBodyIsStillPosted() throws Exception {
        // No body starts no activity, yet a notification titled "Pocket Notification" is posted.
        assertNull(push(null));
        assertEquals("Pocket Notification", posted(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aDataBroadcastPostsANotificationTitledByIt() {
        // A broadcast with the receive action and a "title" extra, delivered straight to the
        // receiver.
        new FirebaseDataReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Your order is ready"));
        assertEquals("Your order is ready", posted(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aTokenRefreshIsHandedToTheIdServiceWhichLogsTheToken() throws Exception {
        StartApp.savedProfile(server, "7123456");
        StartApp.follow(StartApp.launcher());
        // create and then startCommand with flags 0 and start id 1, delivering the token-refresh
        // action to the service.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The service's first log entry under its tag starts with the token prefix.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseInsIDService").get(0).msg.startsWith("New Token : "));
    }
}
