/*
 * Tests that a push notification for a restaurant order, handed to the app's messaging service,
 * starts the order-ready screen. From that screen, the view-order action leads to the order status
 * list.
 */
package pocket.com.bn.tapau.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pocket.com.bn.general_class.firebase.MyFirebaseMessagingService;
import pocket.com.bn.tapau.restaurant.status.statusList;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ReadyPickupTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theOrderReadyPushOpensTheScreenThatLeadsToTheOrders() throws Exception {
        // A saved profile and a launch through the home screen come first, so the notification
        // arrives in a running, set-up app.
        StartApp.savedProfile(server, "7123456");
        StartApp.follow(StartApp.launcher());
        // the push host hands the restaurant's notification to the app's messaging service
        Bundle push = new Bundle();
        // These keys follow the Firebase notification-message format, with the flag marking it as
        // a notification; the body text is what the service is expected to act on.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Pocket");
        push.putString("gcm.n.body", "Tapau Order");
        // setupService runs the service's creation lifecycle before onMessageReceived is called on
        // it directly.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        // The service starts the screen from outside any activity, so the started intent is read
        // from the application rather than from an activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadyPickup.class.getName(), next.getComponent().getClassName());
        Activity ready = StartApp.open(next);
        assertTrue(StartApp.texts(ready.getWindow().getDecorView()).contains("Your order is ready for pickup"));
        ((ReadyPickup) ready).clickViewOrder(null);
        assertEquals(statusList.class.getName(), StartApp.awaitNext(ready, 5000).getComponent().getClassName());
    }
}
