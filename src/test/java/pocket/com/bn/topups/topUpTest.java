/*
 * Tests top-up from the home tile against the stub WalletServer. It covers the service catalogue,
 * saved favourite numbers, the check on a newly typed number, fixed and typed amounts against the
 * limits and the balance, and payment by card or wallet behind a PIN. The helpers chain in order:
 * services opens the catalogue from home, service picks a brand and its first service, and
 * favourites opens the saved-accounts list once its adapter is set. await, next, typePin and
 * lastTxn come from payMerchantTest. Two further tests cover the tile hidden while the module is
 * off, and a closed screen whose load fails.
 */
package pocket.com.bn.topups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pocket.com.bn.payment.payMerchantTest.await;
import static pocket.com.bn.payment.payMerchantTest.lastTxn;
import static pocket.com.bn.payment.payMerchantTest.next;
import static pocket.com.bn.payment.payMerchantTest.typePin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import pocket.com.bn.R;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

/** Top-up from the home tile: services, favourites, the account check, the order and its payment. */
@RunWith(RobolectricTestRunner.class)
public class topUpTest {

    /**
     * Each test instance starts its own backend, and stopBackend stops it.
     */
    private final WalletServer server = WalletServer.start();

    @Before
    public void playSounds() {
        // Every media source reports a 300 ms duration and no preparation delay, so any sound the
        // app prepares can complete under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aFavouriteNumberIsToppedUpWithADenominationPaidByCard() throws Exception {
        Activity services = services();
        List<String> shown = StartApp.texts(services.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Mobile Prepaid", "Progresif", "DST", "Utilities", "Power Co")));
        // Brand 0 in catalogue order is Progresif; its first service is the prepaid one named in
        // the toolbar.
        TopUpActivity topup = service(services, 0);
        assertEquals("Progresif Prepaid", ((TextView) topup.findViewById(R.id.tvToolbar)).getText().toString());

        RecyclerView favourites = favourites(topup);
        assertEquals(2, favourites.getAdapter().getItemCount());
        // Tapping the second favourite's details fills the account box with its number.
        favourites.getChildAt(1).findViewById(R.id.lyFavDetails).performClick();
        assertEquals("+6738123456", ((TextView) topup.findViewById(R.id.tvSpinner)).getText().toString());
        RecyclerView denos = topup.findViewById(R.id.rvDeno);
        // Next stays disabled until a denomination is picked.
        assertFalse(topup.findViewById(R.id.btnNext).isEnabled());
        denos.getChildAt(1).findViewById(R.id.lyServiceDeno).performClick();   // $10
        assertTrue(topup.findViewById(R.id.btnNext).isEnabled());
        topup.clickNext(null);

        TopUpPayment pay = (TopUpPayment) next(topup);
        assertEquals("10.00", ((TextView) pay.findViewById(R.id.inputAmount)).getText().toString());
        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(1);
        await(() -> pay.pmin != null);
        pay.paynow(null);
        // Waits for a dialog that holds the pin view R.id.pv before typing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pv) != null);
        typePin(ShadowDialog.getLatestDialog(), "1234");
        // next(pay) returns the result screen, whose texts show the amount and the top-up label.
        shown = StartApp.texts(next(pay).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("BND 10.00") && shown.contains("Pocket Top Up"));
        Wallet.TopupOrder order = server.wallet.topupOrders.values().iterator().next();
        assertTrue(order.paid);
        assertEquals("+6738123456", order.accNo);
        assertEquals("BIBD 4321", lastTxn(server).source);
    }

    @Test
    public void aNumberTheServiceRefusesIsMarkedAndAValidOneIsSavedAndDeleted() throws Exception {
        TopUpActivity topup = service(services(), 0);
        RecyclerView favourites = favourites(topup);
        favourites.getChildAt(1).findViewById(R.id.addFavAccount).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText number = add.findViewById(R.id.etAddPhone);
        number.setText("1234567");                         // +6731234567: not a number the service takes
        View error = add.findViewById(R.id.lyerrornumber);
        // The number is checked as it is typed, so the test polls for the error layout.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid phone number", ((TextView) add.findViewById(R.id.tvErrorNumber)).getText().toString());

        // 7000001 becomes +6737000001, a number the service accepts, saved with "Dad" as its
        // description.
        number.setText("7000001");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Dad");
        View save = add.findViewById(R.id.btnAdd);
        await(save::isEnabled);
        save.performClick();
        await(() -> favourites.getAdapter().getItemCount() == 3);
        // Calling favourites again opens the box again; scrolling to position 2 and idling the
        // looper binds the third row so its text can be read.
        favourites(topup).scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        assertTrue(StartApp.texts(favourites).contains("+6737000001"));

        // Deleting the first child brings the list back to two items.
        favourites.getChildAt(0).findViewById(R.id.tvTopUpDelete).performClick();
        await(() -> favourites.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aTypedAmountOutsideTheServiceLimitsOrOverTheBalanceIsRefusedAndATopUpIsPaidFromTheWallet() throws Exception {
        TopUpActivity topup = service(services(), 2);   // Power Co: typed amount from 5.00 to 200.00
        RecyclerView saved = favourites(topup);
        // The adapter from before any save is kept, so the wait below can tell when a new adapter
        // replaces it.
        RecyclerView.Adapter<?> none = saved.getAdapter();
        saved.getChildAt(0).findViewById(R.id.addFavAccount).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etAddPhone)).setText("40012345");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Home");
        await(add.findViewById(R.id.btnAdd)::isEnabled);
        add.findViewById(R.id.btnAdd).performClick();
        await(() -> saved.getAdapter() != none);
        favourites(topup).getChildAt(0).findViewById(R.id.lyFavDetails).performClick();

        EditText amount = topup.findViewById(R.id.inputAmount);
        // Typed digits are read in hundredths: 25000 is 250.00, above the 200.00 maximum, so Next
        // is disabled.
        amount.setText("25000");
        assertEquals("Payment amount can only be within 5.0 and 200.0",
                ((TextView) topup.findViewById(R.id.tvErrorAmount)).getText().toString());
        assertFalse(topup.findViewById(R.id.btnNext).isEnabled());

        amount.setText("15000");                        // within the limits, over the wallet's 125.50
        topup.clickNext(null);
        TopUpPayment over = (TopUpPayment) next(topup);
        await(() -> over.pmin != null);
        // Paying 150.00 from a wallet holding 125.50 raises the insufficient-balance dialog, and
        // the stub balance stays at 125.50.
        over.paynow(null);
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Insufficient balance"));
        assertEquals(new BigDecimal("125.50"), server.wallet.accounts.get("7123456").bal);

        // 2000 is 20.00, inside the limits, so the amount error is hidden again.
        amount.setText("2000");
        assertEquals(View.GONE, topup.findViewById(R.id.tvErrorAmount).getVisibility());
        topup.clickNext(null);

        TopUpPayment first = (TopUpPayment) next(topup);
        await(() -> first.pmin != null);
        first.paynow(null);
        await(() -> first.myAlert.myalertsecurityauth != null);
        ((ViewGroup) first.myAlert.myalertsecurityauth.findViewById(R.id.pv).getParent()).getChildAt(2).performClick();   // Cancel
        TopUpPayment pay = (TopUpPayment) next(first);                  // the same order, not a merchant payment
        assertEquals("Top Up PWR", ((TextView) pay.findViewById(R.id.merchName)).getText().toString());
        assertEquals("20.00", ((TextView) pay.findViewById(R.id.inputAmount)).getText().toString());
        await(() -> pay.pmin != null);
        pay.paynow(null);
        await(() -> pay.myAlert.myalertsecurityauth != null);
        typePin(pay.myAlert.myalertsecurityauth, "1234");
        List<String> shown = StartApp.texts(next(pay).getWindow().getDecorView());
        // 125.50 − 20.00 leaves 105.50, which the result screen shows and the stub stores.
        assertTrue(shown.toString(), shown.contains("BND 20.00") && shown.contains("BND 105.50") && shown.contains("Pocket Top Up"));
        assertEquals(new BigDecimal("105.50"), server.wallet.accounts.get("7123456").bal);
    }

    @Test
    public void theHomeTileIsHiddenWhileTheTopUpModuleIsOff() throws Exception {
        // Turns module 1 off before the home screen loads.
        server.wallet.settings.setProperty("module.1.status", "0");
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        // Waits until the app has requested the module status, then idles the looper so the reply
        // is applied to the tile.
        await(() -> server.log(100).stream().anyMatch(line -> line.contains("/v1/modules/status/get")));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.llTopupIcon).getVisibility());
    }

    @Test
    public void servicesLeftBeforeTheirLoadFailsShowNoErrorOnTheClosedScreen() throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        View tile = home.findViewById(R.id.llTopupIcon);
        await(() -> tile.getVisibility() == View.VISIBLE);
        // The stub is stopped so the socket below can take over the backend's port.
        server.stop();
        Activity services;
        // the backend's address takes the calls and answers none until it closes
        try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("localhost"))) {
            tile.performClick();
            services = StartApp.open(StartApp.awaitNext(home, 10000));
            services.findViewById(R.id.iv_back).performClick();
            assertTrue(services.isFinishing());
        }
        // The condition never holds, so this is a fixed 3 s pause that gives the failed load time
        // to report.
        StartApp.await(() -> false, 3000);
        // Compares each shown dialog's base context with the closed services screen; none may
        // belong to it.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(((ContextWrapper) shown.getContext()).getBaseContext() != services);
        }
    }

    /** From the home screen, once the top-up module is on, its tile opens the services. */
    Activity services() throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        View tile = home.findViewById(R.id.llTopupIcon);
        await(() -> tile.getVisibility() == View.VISIBLE);
        tile.performClick();
        Activity services = StartApp.open(StartApp.awaitNext(home, 10000));
        RecyclerView list = services.findViewById(R.id.rvServices);
        // Waits for two category rows, then idles so their inner brand lists are laid out.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        ShadowLooper.idleMainLooper();
        return services;
    }

    /** Taps the brand (in catalogue order), then its first service in the dialog. */
    static TopUpActivity service(Activity services, int brand) {
        // Collects brand tiles from each category's inner list in display order, so the index runs
        // across categories: 0 is Progresif and 2 is Power Co.
        List<View> brands = new java.util.ArrayList<>();
        RecyclerView categories = services.findViewById(R.id.rvServices);
        for (int i = 0; i < categories.getChildCount(); i++) {
            RecyclerView inner = categories.getChildAt(i).findViewById(R.id.rvManage);
            for (int j = 0; j < inner.getChildCount(); j++) brands.add(inner.getChildAt(j).findViewById(R.id.clInner));
        }
        brands.get(brand).performClick();
        RecyclerView dialog = ShadowDialog.getLatestDialog().findViewById(R.id.rvServices);
        // Idles so the dialog's list is bound before its first service is tapped.
        ShadowLooper.idleMainLooper();
        dialog.getChildAt(0).findViewById(R.id.clServices).performClick();
        return (TopUpActivity) StartApp.open(StartApp.awaitNext(services, 10000));
    }

    /** The saved accounts list, opened from the account box once loaded. */
    static RecyclerView favourites(TopUpActivity topup) {
        RecyclerView list = topup.findViewById(R.id.spinnerRecyclerView);
        // Waits for the adapter to be set before tapping the account box that shows the list.
        await(() -> list.getAdapter() != null);
        topup.findViewById(R.id.topUpSpinnerLayout).performClick();
        ShadowLooper.idleMainLooper();
        return list;
    }
}
