/*
 * Tests paying a merchant through the amount screen (enterPayAmount), the voucher screens and the
 * receipt, against a stub WalletServer whose account 7123456 is seeded at 125.50. The amount
 * screen is reached either through pickMerchant (home, scan, merchant dialog, Next) or through
 * instalmentOffer (home, notifications, pending requests). A test then picks a source row and an
 * amount, waits until the screen's pmin is set, calls paynow or paynow1, types the PIN into the pv
 * boxes and opens the next screen with next. The static helpers are shared with the other scan
 * tests, and each of them drives the main looper itself.
 */
package pocket.com.bn.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pocket.com.bn.R;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.messages.biller;
import pocket.com.bn.messages.messagesAct;
import pocket.com.bn.payment.VoucherPayment.ConfirmPay_V1;
import stub.backend.WalletServer;
import stub.host.StartApp;

/** Scan-to-pay's merchant list, the amount screen and its payment by wallet, card and voucher, and the receipt. */
@RunWith(RobolectricTestRunner.class)
public class payMerchantTest {

    private final WalletServer server = WalletServer.start();

    /**
     * Without media info the shadow media player cannot prepare the app's sounds.
     */
    @Before
    public void playSounds() {
        // the device plays the app's sounds (beep, unsuccessful, scan)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aMerchantPickedFromTheListIsPaidFromTheWalletAndTheReceiptShows() throws Exception {
        // The search text filters the merchant dialog, and pickMerchant then takes row 0 of the
        // filtered list.
        enterPayAmount pay = pickMerchant("boba");
        assertEquals("BOBA", ((TextView) pay.findViewById(R.id.merchName)).getText().toString());
        // Source row 0 is the wallet. Typing 1250 pays BND 12.50, and 125.50 - 12.50 = 113.00 is
        // both the receipt's balance and the server's.
        Activity receipt = payWithPin(pay, 0, "1250", "1234");
        List<String> shown = StartApp.texts(receipt.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("BND 12.50") && shown.contains("Boba Bar Gadong")
                && shown.contains("BND 113.00"));
        assertEquals(new BigDecimal("113.00"), server.wallet.accounts.get("7123456").bal);

        // Done: home's wallet card shows the balance left, not the one of activation time
        receipt.findViewById(R.id.btnDone).performClick();
        Activity home = StartApp.open(StartApp.awaitNext(receipt, 1000));
        // The condition is never true, so this simply lets 1.5 s pass for home's balance request
        // to answer; the result is ignored.
        StartApp.await(() -> false, 1500);
        shown = StartApp.texts(home.findViewById(R.id.viewPager));
        // The home card must show the new balance 113.00 and not the seeded 125.50.
        assertTrue(shown.toString(), shown.contains("113.00") && !shown.contains("125.50"));
    }

    @Test
    public void anAmountOverTheWalletBalanceIsRefusedAndAWrongPinPaysNothing() throws Exception {
        // The history size before paying lets the test show that the refused payments recorded
        // nothing.
        int seeded = server.wallet.accounts.get("7123456").history.size();
        // An empty search leaves the merchant list unfiltered.
        enterPayAmount overBalance = pickMerchant("");
        ((Spinner) overBalance.findViewById(R.id.spinner)).setSelection(0);
        ((EditText) overBalance.findViewById(R.id.inputAmount)).setText("20000");
        await(() -> overBalance.pmin != null);
        overBalance.paynow(null);
        assertTrue(overBalance.myAlert.myalertinsufficientbalance.isShowing());
        // The latest dialog has no pv boxes, so no PIN prompt was opened.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pv) == null);

        enterPayAmount pay = pickMerchant("");
        // 9999 differs from the PIN 1234 used in the paying tests, so the server refuses it.
        payWithPin(pay, 0, "500", "9999");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your pin is incorrect"));
        assertEquals(new BigDecimal("125.50"), server.wallet.accounts.get("7123456").bal);
        assertEquals(seeded, server.wallet.accounts.get("7123456").history.size());
    }

    @Test
    public void aCardPaymentIsChargedToTheChosenCard() throws Exception {
        enterPayAmount pay = pickMerchant("aroma");
        // Source row 2 is a card, so the 40.00 goes against the card and the wallet stays at
        // 125.50.
        Activity receipt = payWithPin(pay, 2, "4000", "1234");
        assertTrue(StartApp.texts(receipt.getWindow().getDecorView()).contains("BND 40.00"));
        assertEquals("Baiduri 8765", lastTxn(server).source);
        assertEquals(new BigDecimal("125.50"), server.wallet.accounts.get("7123456").bal);
    }

    @Test
    public void aCardPaymentWithAVoucherPaysTheDiscountedTotalAndUsesTheVoucher() throws Exception {
        enterPayAmount pay = pickMerchant("aroma");
        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(1);
        // Changing the selection updates the screen through its listener, so the test waits for
        // myType to become "scan" before typing the amount.
        await(() -> "scan".equals(pay.myType));
        ((EditText) pay.findViewById(R.id.inputAmount)).setText("4000");
        // With the coupon box ticked, paynow1 opens the voucher screen instead of the PIN prompt.
        pay.findViewById(R.id.couponCB).performClick();
        await(() -> pay.pmin != null);
        pay.paynow1(null);
        Activity vouchers = next(pay);
        ListView list = vouchers.findViewById(R.id.myListview);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        TextView total = vouchers.findViewById(R.id.totalDiscount);
        // For a 40.00 amount the starting total is 35.00, i.e. 40.00 less a 5.00 voucher.
        assertEquals("35.00", total.getText().toString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Choosing row 1 gives 39.60, i.e. a 0.40 discount; the receipt below shows both figures.
        assertEquals("39.60", total.getText().toString());

        ((confirmPay) vouchers).paynow(null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pv) != null);
        typePin(ShadowDialog.getLatestDialog(), "1234");
        List<String> shown = StartApp.texts(next(vouchers).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("BND 39.60") && shown.contains("BND 0.40"));
        // The server stores a debit as a negative amount, so paying 39.60 is recorded as -39.60.
        assertEquals(new BigDecimal("-39.60"), lastTxn(server).amount);
    }

    @Test
    public void theJsonVoucherScreenListsTheVouchersAndPaysWithTheChosenOne() throws Exception {
        StartApp.savedProfile(server, "7123456");
        StartApp.follow(StartApp.launcher());
        // reachable only by its intent: the extras the amount screen gives the voucher screen
        Activity vouchers = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), ConfirmPay_V1.class)
                .putExtra("flag", "frommerchantselection").putExtra("merchantname", "AROMA")
                .putExtra("getuseramount", "40.00").putExtra("signed", "sig71").putExtra("terminalno", "T01")
                .putExtra("midno", "M001").putExtra("bank", "BIBD").putExtra("mask", "4321")
                .putExtra("slot", "1").putExtra("type", "scan"));
        // The list is filled only after the server answers, so the test waits for the adapter
        // before reading it.
        ListView list = vouchers.findViewById(R.id.myListview);
        await(() -> list.getAdapter() != null);
        assertEquals("BND5 Cash Voucher", list.getAdapter().getItem(0).toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("35.00", ((TextView) vouchers.findViewById(R.id.totalDiscount)).getText().toString());

        ((ConfirmPay_V1) vouchers).paynow(null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pv) != null);
        typePin(ShadowDialog.getLatestDialog(), "1234");
        List<String> shown = StartApp.texts(next(vouchers).getWindow().getDecorView());
        // The 40.00 amount less the 5.00 voucher gives the 35.00 paid.
        assertTrue(shown.toString(), shown.contains("BND 35.00") && shown.contains("BND 5.00"));
    }

    @Test
    public void anInstalmentOfferFromTheMessagesIsStartedByCardAndItsReceiptShowsTheFee() throws Exception {
        enterPayAmount offer = instalmentOffer();
        ((Spinner) offer.findViewById(R.id.spinner)).setSelection(1);
        await(() -> offer.pmin != null);
        offer.paynow(null);
        await(() -> offer.myAlert.myalertsecurityauth != null && offer.myAlert.myalertsecurityauth.isShowing());
        // the PIN prompt's Cancel starts the amount screen again, still the plan's
        ((ViewGroup) offer.myAlert.myalertsecurityauth.findViewById(R.id.pv).getParent()).getChildAt(2).performClick();
        enterPayAmount pay = (enterPayAmount) next(offer);
        assertEquals("Cafe Aroma", ((TextView) pay.findViewById(R.id.merchName)).getText().toString());
        // no deposit: the plan starts with its fee
        assertEquals("5.00", ((TextView) pay.findViewById(R.id.inputAmount)).getText().toString());
        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(1);
        await(() -> pay.pmin != null);
        pay.paynow(null);
        await(() -> pay.myAlert.myalertsecurityauth != null && pay.myAlert.myalertsecurityauth.isShowing());
        typePin(pay.myAlert.myalertsecurityauth, "1234");
        List<String> shown = StartApp.texts(next(pay).getWindow().getDecorView());
        // The receipt shows the 5.00 fee paid and 0.00 alongside it.
        assertTrue(shown.toString(), shown.contains("BND 5.00") && shown.contains("BND 0.00"));
        assertEquals("instalment", lastTxn(server).type);
        // The fee is recorded as an instalment debit of -5.00.
        assertEquals(new BigDecimal("-5.00"), lastTxn(server).amount);
    }

    @Test
    public void upFromTheVoucherStepOfAnInstalmentGoesBackToThePendingRequests() throws Exception {
        enterPayAmount pay = instalmentOffer();
        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(1);
        pay.findViewById(R.id.couponCB).performClick();
        await(() -> pay.pmin != null);
        // paynow1 with the coupon box ticked leads to confirmPay, the voucher step.
        pay.paynow1(null);
        confirmPay vouchers = (confirmPay) next(pay);
        // The Up item is handled, and it starts the pending-requests screen (biller).
        assertTrue(vouchers.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(biller.class, StartApp.open(StartApp.awaitNext(vouchers, 1000)).getClass());
    }

    /** Home -> Notification -> Pending Requests -> the instalment offer's Pay. */
    enterPayAmount instalmentOffer() throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        home.findViewById(R.id.lytopNotification).performClick();
        messagesAct inbox = (messagesAct) StartApp.open(StartApp.awaitNext(home, 10000));
        // Consumes any screen the inbox starts by itself within 3 s, so the following awaitNext
        // returns the one that pending starts.
        StartApp.awaitNext(inbox, 3000);
        inbox.pending(null);
        Activity pending = StartApp.open(StartApp.awaitNext(inbox, 3000));
        ListView list = pending.findViewById(R.id.mylistview);
        // Fails if the pending list is still empty after 10 s.
        assertTrue(StartApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Clicks Pay on every row that shows "Coffee machine"; next then opens the first
            // screen that was started.
            if (StartApp.texts(row).contains("Coffee machine")) row.findViewById(R.id.paybiller).performClick();
        }
        return (enterPayAmount) next(pending);
    }

    /** From the home screen: scan-to-pay, its "Select Merchant" tab, the list filtered by search, the first row, Next. */
    enterPayAmount pickMerchant(String search) throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        ((newFace) home).clickScan(null);
        Activity scan = StartApp.open(StartApp.awaitNext(home, 10000));
        View selectHere = scan.findViewById(R.id.lySelecthere);
        // The select row gets its click listener only once the merchant list is ready; a click
        // before that would do nothing.
        await(selectHere::hasOnClickListeners);
        selectHere.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search_bar)).setText(search);
        ListView list = picker.findViewById(R.id.mylist);
        // Clicks row 0 of the filtered list, which is the merchant whose name the amount screen
        // then shows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        scan.findViewById(R.id.btnNext).performClick();
        return (enterPayAmount) StartApp.open(StartApp.awaitNext(scan, 10000));
    }

    /** Types the amount, picks the payment source's row, pays, and types the security PIN; returns the receipt, if any. */
    public static Activity payWithPin(enterPayAmount pay, int source, String digits, String pin) {
        Spinner sources = pay.findViewById(R.id.spinner);
        sources.setSelection(source);
        ((EditText) pay.findViewById(R.id.inputAmount)).setText(digits);
        // paynow is called only after pmin is set.
        await(() -> pay.pmin != null);
        pay.paynow(null);
        // Waits for the PIN prompt, which is recognised by its pv boxes.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pv) != null);
        typePin(ShadowDialog.getLatestDialog(), pin);
        return next(pay);
    }

    /** The screen that the activity starts, waiting with the clock running (the pay screens wait 2 s), or null. */
    public static Activity next(Activity activity) {
        // Up to 60 rounds of 100 ms of looper time plus a 50 ms wait, about 6 s of simulated
        // clock, which covers the pay screens' 2 s delay. Returns null if nothing was started by
        // then.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = StartApp.awaitNext(activity, 50);
            if (next != null) return StartApp.open(next);
        }
        return null;
    }

    public static void typePin(Dialog dialog, String pin) {
        ViewGroup boxes = dialog.findViewById(R.id.pv);
        // Puts one digit into each box, in order. A PIN longer than the number of boxes makes
        // getChildAt return null, and the cast call then throws.
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
    }

    /** The texts of the dialogs shown so far. */
    public static List<String> dialogTexts() {
        List<String> out = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing are counted; dismissed ones are skipped.
            if (d.isShowing()) out.addAll(StartApp.texts(d.getWindow().getDecorView()));
        }
        return out;
    }

    /** The account's newest transaction. */
    public static stub.backend.Wallet.Txn lastTxn(WalletServer server) {
        List<stub.backend.Wallet.Txn> history = server.wallet.accounts.get("7123456").history;
        // The newest transaction is the last one in the list; an empty history throws
        // IndexOutOfBoundsException.
        return history.get(history.size() - 1);
    }

    public static void await(BooleanSupplier done) {
        // A 10 s wall-clock deadline. Each round runs the pending main-looper tasks, then sleeps
        // 50 ms so the backend's threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt during the wait is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
