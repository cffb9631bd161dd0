/*
 * Takes a ready order from the restaurant list, through the pending status list, into its
 * ereceipt, against a stub WalletServer. It reads the receipt's rows and decodes the QR bitmap
 * with ZXing the way a scanner would, then checks the payload. Next it changes the order's status
 * on the stub and expects the collected alert and a jump to the history. Last, it destroys the
 * receipt and checks that no receiver declared inside ereceipt is still registered.
 */
package pocket.com.bn.tapau.restaurant.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pocket.com.bn.R;
import pocket.com.bn.tapau.restaurant.TapauSteps;
import pocket.com.bn.tapau.restaurant.restaurant.restaurantList;
import pocket.com.bn.tapau.restaurant.status.historyTapau;
import pocket.com.bn.tapau.restaurant.status.statusList;
import stub.backend.Tapau;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ereceiptTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own backend, and
     * stopBackend stops it.
     */
    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aReadyOrdersReceiptShowsItsCollectionQrUntilItIsCollected() throws Exception {
        StartApp.savedProfile(server, "7123456");
        // Status "2" is the state this test treats as ready for collection.
        Tapau.Order order = TapauSteps.order(server, "O7", "2");
        restaurantList restaurants = (restaurantList) TapauSteps.restaurants();
        restaurants.clickmytapau(null);
        statusList pending = (statusList) StartApp.open(StartApp.awaitNext(restaurants, 10000));
        ListView orders = pending.findViewById(R.id.lvTapauStatus);
        // Polls for up to 10 s until the list has at least two rows, then taps the first.
        assertTrue(StartApp.await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 1, 10000));
        orders.performItemClick(null, 0, 0);
        // The controller is kept so that the receipt can be driven through pause, stop and destroy
        // at the end.
        ActivityController<ereceipt> opened = Robolectric.buildActivity(ereceipt.class, StartApp.awaitNext(pending, 10000)).setup();
        ereceipt screen = opened.get();

        TextView quantity = screen.findViewById(R.id.tvQuantity);
        // 2 Nasi Lemak plus 1 Teh Tarik gives "3 items"; the fried-egg add-on is not counted.
        assertTrue(StartApp.await(() -> "3 items".equals(quantity.getText().toString()), 10000));
        assertEquals("O7", ((TextView) screen.findViewById(R.id.tvOrderNo)).getText().toString());
        assertEquals("[1. , Nasi Lemak, - 2x, 3.50, + Fried egg, (1.00), 2. , Teh Tarik, - 1x, 1.50]",
                TapauSteps.rows((ListView) screen.findViewById(R.id.myListOrder)).toString());

        // the collection QR, as the restaurant's scanner reads it
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ImQR)).getDrawable()).getBitmap();
        // getPixels copies ARGB values row by row, using the bitmap width as the stride, which is
        // the layout RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // Fields are joined with <and>, and each key is tied to its value with <eq>.
        assertEquals("<and>command<eq>tapauscan<and>orderid<eq>O7<and>ref<eq>RO7<and>pickuptime<eq>12:30PM", code);

        // the restaurant scans it: the receipt tells so and leads to the history
        StartApp.await(() -> false, 3500);
        // The wait just above never meets its condition, so it is a fixed 3.5 s pause; setting the
        // stub order to status "3" then plays the part of the scan.
        order.status = "3";
        assertTrue(StartApp.await(() -> screen.myAlert.myalertstatus != null && screen.myAlert.myalertstatus.isShowing()
                && "Order Collected".equals(screen.myAlert.tvTittle.getText().toString()), 10000));
        assertTrue(StartApp.await(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        assertEquals(historyTapau.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // closed, the receipt listens for order details no more
        opened.pause().stop().destroy();
        // Robolectric lists the receivers registered for this intent; matching on the enclosing
        // class catches inner and anonymous receivers declared in ereceipt.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("android.intent.action.STATE"))
                .stream().noneMatch(r -> r.getClass().getEnclosingClass() == ereceipt.class));
    }
}
