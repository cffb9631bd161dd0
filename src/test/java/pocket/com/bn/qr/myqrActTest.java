/*
 * Tests the My QR hub and its screens: the way to the membership cards and to the saved top-up
 * QRs, and the wallet QR that a "Missed Transaction" push opens together with the merchant's
 * pending request. It also checks that this QR's timed refresh stops once the screen is destroyed,
 * including when a refresh answer arrives late. Finally it covers adding, showing, editing and
 * deleting saved reference QRs, which are kept as files under QR/. Each test starts at home from a
 * saved profile, and next asserts which screen was started before opening it.
 */
package pocket.com.bn.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pocket.com.bn.R;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.firebase.MyFirebaseMessagingService;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.membership.membershipcardAct;
import pocket.com.bn.payment.enterPayAmount;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class myqrActTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    private Activity home() throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        // The saved profile leads straight to the home screen (newFace).
        assertEquals(newFace.class, home.getClass());
        return home;
    }

    private static Activity next(Activity screen, Class<?> expected) {
        // If nothing is started within 10 s, awaitNext's null result makes getComponent throw.
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return StartApp.open(next);
    }

    @Test
    public void myQrHubLeadsToTheSavedQrsAndTheMembershipCards() throws Exception {
        Activity home = home();
        ((newFace) home).myqrAct(null);
        myqrAct hub = (myqrAct) next(home, myqrAct.class);
        hub.clickmembership(null);
        next(hub, membershipcardAct.class);
        // The hub is opened again by its intent, because the first instance has already moved on
        // to the membership screen.
        hub = (myqrAct) StartApp.open(new Intent(home, myqrAct.class));
        hub.clickpockettopups(null);
        next(hub, pockettopupsAct.class);
    }

    @Test
    public void missedTransactionPushOpensTheWalletQrWithTheMerchantsRequest() throws Exception {
        Intent opened = missedTransactionPush();
        assertEquals(myqrwalletAct.class.getName(), opened.getComponent().getClassName());

        // A controller is used so the test can later pause, stop and destroy the screen itself;
        // setup() takes it to the resumed state.
        ActivityController<myqrwalletAct> qrScreen = Robolectric.buildActivity(myqrwalletAct.class, opened).setup();
        Activity qr = qrScreen.get();
        // Gives the screen's QR and request calls up to 3 s; the result is ignored.
        StartApp.awaitNext(qr, 3000);
        assertNotNull(server.wallet.memberships.phoneQr.get("7123456"));
        assertTrue(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQR)).getDrawable()).getBitmap() != null);
        // The refresh label is a countdown ending in " Secs".
        assertTrue(((TextView) qr.findViewById(R.id.tvRefresh)).getText().toString().endsWith(" Secs"));
        Dialog request = ShadowDialog.getLatestDialog();
        assertTrue(request.isShowing());
        assertEquals("Cafe Aroma", ((TextView) request.findViewById(R.id.tvPRmerchantname)).getText().toString());
        assertEquals("12.50", ((TextView) request.findViewById(R.id.tvPRamount)).getText().toString());
        ((myqrwalletAct) qr).prAccept(null);
        assertFalse(request.isShowing());
        // Accepting the request dismisses its dialog and opens the amount screen with the flag
        // payfix and the merchant's mid.
        Activity pay = next(qr, enterPayAmount.class);
        assertEquals("payfix", pay.getIntent().getStringExtra("flag"));
        assertEquals("M001", pay.getIntent().getStringExtra("mid"));
        assertEquals("Cafe Aroma", ((TextView) pay.findViewById(R.id.merchName)).getText().toString());
        // The amount screen shows 12.5 here, while the request dialog showed 12.50.
        assertEquals("12.5", ((TextView) pay.findViewById(R.id.inputAmount)).getText().toString());

        // the closed screen's QR is refreshed no more
        qrScreen.pause().stop().destroy();
        // Counts the phone-QR requests made so far, so that any later refresh would show up as a
        // larger count.
        long asked = server.log(Integer.MAX_VALUE).stream().filter(l -> l.contains("phoneqr")).count();
        // 31 s of main-looper time, which is well past the next refresh.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        StartApp.awaitNext(qr, 2000);
        assertEquals(asked, server.log(Integer.MAX_VALUE).stream().filter(l -> l.contains("phoneqr")).count());
    }

    /** The wallet QR, as a "Missed Transaction" push opens it. */
    private Intent missedTransactionPush() throws Exception {
        home();
        Bundle message = new Bundle();
        // RemoteMessage builds its notification from the keys with the gcm.n. prefix, so the
        // service receives a notification whose body is the text below.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Missed Transaction");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        // The service starts the QR screen through the application, so the started intent is read
        // from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withNoRequestLeftThePushShowsTheQrAlone() throws Exception {
        // With the server's missed list empty, there is no merchant request to show.
        server.wallet.memberships.missed.clear();
        Activity qr = StartApp.open(missedTransactionPush());
        ImageView code = qr.findViewById(R.id.ivQR);
        assertTrue(StartApp.await(() -> code.getDrawable() != null, 10000));
        StartApp.await(() -> false, 1000); // the request, which the server no longer holds
        // No dialog was shown with the request's merchant field.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tvPRmerchantname) != null));
    }

    @Test
    public void aCodeThatComesBackAfterTheQrScreenClosedIsRefreshedNoMore() throws Exception {
        Intent opened = missedTransactionPush();
        // codes counts the phone-QR calls; asked fires when the refresh call arrives, and closed
        // releases it.
        AtomicInteger codes = new AtomicInteger();
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        // the first code comes at once; the refresh is held until the screen has closed
        server.script("phoneqr.php", r -> {
            // The first call answers at once. Any later call blocks for up to 10 s until the
            // screen is closed, so its answer arrives after destroy.
            if (codes.incrementAndGet() > 1) {
                asked.countDown();
                try {
                    closed.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Each answer carries the call count, so consecutive codes differ.
            return "QR 7123456 " + codes.get();
        });
        ActivityController<myqrwalletAct> qrScreen = Robolectric.buildActivity(myqrwalletAct.class, opened).setup();
        assertTrue(StartApp.await(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.tvPRmerchantname) != null), 10000)); // the merchant's request
        // Moves the clock past the refresh, whose call then blocks in the script above.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(StartApp.await(() -> asked.getCount() == 0, 10000));
        // The screen is destroyed while the refresh is still waiting for its answer.
        qrScreen.pause().stop().destroy();
        closed.countDown();
        StartApp.await(() -> false, 1500);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        StartApp.await(() -> false, 1500);
        // After the late answer and another 31 s, only the two calls were made, so the late code
        // started no further refresh.
        assertEquals(2, codes.get());
    }

    /**
     * Adds one saved QR through the add screen. The first addNew, with an empty description, must
     * be refused with a toast; the second one saves the QR and goes back to the list.
     */
    private static Activity addQr(Activity list, int service, String meter, String phone, String desc) {
        ((pockettopupsAct) list).clickaddnewqr(null);
        myqraddnewAct add = (myqraddnewAct) next(list, myqraddnewAct.class);
        Spinner spinner = add.findViewById(R.id.spinner);
        spinner.setSelection(service);
        // onItemSelected is called directly, so the form updates for the chosen service without
        // depending on the spinner's listener.
        add.onItemSelected(spinner, null, service, service);
        ((EditText) add.findViewById(R.id.qrMeterNo)).setText(meter);
        ((EditText) add.findViewById(R.id.qrPhone)).setText(phone);
        ((EditText) add.findViewById(R.id.qrDescriptions)).setText("");
        add.addNew(null);
        assertEquals("Please enter your Description", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.qrDescriptions)).setText(desc);
        add.addNew(null);
        return next(add, pockettopupsAct.class);
    }

    @Test
    public void savedReferenceQrsAreAddedListedShownEditedAndDeleted() throws Exception {
        Activity home = home();
        ((newFace) home).myqrAct(null);
        myqrAct hub = (myqrAct) next(home, myqrAct.class);
        hub.clickpockettopups(null);
        Activity list = next(hub, pockettopupsAct.class);
        // Service row 3 takes only a phone number, with no meter; row 1 below takes an 11-digit
        // meter number.
        list = addQr(list, 3, "", "8123456", "Mum");
        list = addQr(list, 1, "12345678901", "7123456", "Home");

        // sorted by product and reference: easi before powerinstant
        ListView rows = list.findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Mum", ((posqrref) rows.getAdapter().getItem(1)).myDesc);
        rows.performItemClick(null, 1, 1);
        Activity details = next(list, myqrdetailsAct.class);
        // The index extra names the file under QR/ in which this entry is saved.
        String index = details.getIntent().getStringExtra("index");
        assertTrue(StartApp.texts(details.getWindow().getDecorView()).contains("12345678901"));
        assertNotNull(((ImageView) details.findViewById(R.id.ivQR)).getDrawable());

        ((myqrdetailsAct) details).clickedit(null);
        myqreditAct edit = (myqreditAct) next(details, myqreditAct.class);
        ((TextView) edit.findViewById(R.id.editDesc)).setText("Home 2");
        edit.clickSave(null);
        next(edit, myqrAct.class);
        androidFile saved = new androidFile();
        saved.setPath("QR/" + index);
        // The file stores key<eq>value pairs joined by <and>. Empty fields such as phone and email
        // are kept, and the description is the edited one.
        assertEquals("product<eq>powerinstant<and>ref<eq>12345678901<and>smsto<eq>7123456<and>phone<eq><and>email<eq><and>desc<eq>Home 2",
                saved.read());

        edit = (myqreditAct) StartApp.open(new Intent(home, myqreditAct.class).putExtra("index", index));
        // This menu item asks for confirmation, and its positive button deletes the saved QR.
        shadowOf(edit).clickMenuItem(R.id.action_settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(edit, myqrAct.class);
        // The entry's file is removed from QR/.
        assertFalse(saved.exists());
    }
}
