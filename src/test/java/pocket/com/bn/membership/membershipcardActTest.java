/*
 * Drives the membership card screens end to end against a stub wallet backend that each test
 * starts and stopBackend ends. The wallet helper seeds the on-device card database, launches from
 * home through My QR into the wallet list, and next then follows each screen's outgoing intent by
 * waiting for it, checking its target class and opening it. Results are read back from the stub,
 * through member and the account's transaction history, and from the card database, to confirm
 * that deletes, renewals, purchases and edits took effect.
 */
package pocket.com.bn.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.fingerprint.fingerprintstatusAct;
import pocket.com.bn.general_class.membership.databasehelpermembership;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.qr.myqrAct;
import stub.backend.Memberships;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class membershipcardActTest {

    /**
     * Each test instance gets its own server, so stub state changed by one test does not carry
     * into the next.
     */
    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Waits up to ten seconds for the screen to start another activity, fails unless the target is
     * the expected class, and returns the opened activity so calls chain along the app's own
     * navigation.
     */
    private static Activity next(Activity screen, Class<?> expected) {
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return StartApp.open(next);
    }

    /** Home, then My QR, then the membership card wallet, on a device that holds the given cards. */
    private Activity wallet(String[]... cards) throws Exception {
        // Saves a profile for this phone number with the stub so that the launch ends on the home
        // screen, which is asserted below.
        StartApp.savedProfile(server, "7123456");
        databasehelpermembership db = new databasehelpermembership(RuntimeEnvironment.getApplication());
        for (String[] c : cards) {
            // Each card array is passed in order as id, merchant id, merchant name, card number
            // and expiry, the same order the stored rows read back in; the sixth field is left
            // empty.
            db.addmembershipdetail(c[0], c[1], c[2], c[3], c[4], "");
            // Keeps the insert times of the cards over a second apart, so the newest-first order
            // of the wallet does not depend on inserts landing in the same second.
            Thread.sleep(1100); // the wallet lists the newest first
        }
        Activity home = StartApp.follow(StartApp.launcher());
        assertEquals(newFace.class, home.getClass());
        ((newFace) home).myqrAct(null);
        myqrAct hub = (myqrAct) next(home, myqrAct.class);
        hub.clickmembership(null);
        return next(hub, membershipcardAct.class);
    }

    /** Clicks the view id of the wallet's row for merchant mid. */
    private static void clickCard(Activity wallet, String mid, int id) {
        // The adapter's items are merchant ids, so a row is matched by comparing getItem to mid,
        // and a freshly built row view from getView is clicked without any layout pass of the
        // list.
        ListView list = wallet.findViewById(R.id.mylist);
        ListAdapter cards = list.getAdapter();
        for (int i = 0; i < cards.getCount(); i++) {
            if (mid.equals(cards.getItem(i))) {
                cards.getView(i, null, list).findViewById(id).performClick();
                return;
            }
        }
        // Reached only when no row's item equals mid.
        throw new AssertionError("no card of " + mid);
    }

    private static List<String> texts(Activity screen) {
        return StartApp.texts(screen.getWindow().getDecorView());
    }

    /**
     * Reads the texts of the most recently shown dialog, which is where error and status messages
     * appear.
     */
    private static List<String> dialogTexts() {
        return StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void typePin(ViewGroup boxes, String pin) {
        // Clears every box first so that a second attempt starts from empty boxes, then puts one
        // digit in each box in order; the PIN must not be longer than the number of boxes.
        for (int i = 0; i < boxes.getChildCount(); i++) ((EditText) boxes.getChildAt(i)).setText("");
        for (int i = 0; i < pin.length(); i++) ((EditText) boxes.getChildAt(i)).setText(pin.substring(i, i + 1));
    }

    /** Picks item of a spinner as a tap would. */
    private static void pick(Spinner spinner, int item) {
        // Measuring and laying out the spinner gives getSelectedView a view to return; the
        // selection listener is then called directly, with the item as both position and id,
        // instead of waiting for the spinner to notify it.
        spinner.measure(0, 0);
        spinner.layout(0, 0, spinner.getMeasuredWidth(), spinner.getMeasuredHeight());
        spinner.setSelection(item);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), item, item);
    }

    private Memberships.Member member(String id) {
        // Searches the stub's members for this phone number by card id; the result is null when no
        // member has that id.
        for (Memberships.Member m : server.wallet.memberships.members.get("7123456")) {
            if (m.id.equals(id)) return m;
        }
        return null;
    }

    /**
     * Each is id, merchant id, merchant name, card number and expiry, in the order wallet passes
     * them to the database.
     */
    private static final String[] GYM = {"55", "200001", "Gym X", "GX0055", "01/01/2027"};
    private static final String[] VITA = {"56", "200002", "Vita Club", "VC0056", "01/01/2027"};

    @Test
    public void cardDetailsShowTheServersRowsAndDeleteRemovesTheCard() throws Exception {
        // The second card's merchant name contains a comma and must still count as one card, which
        // gives the count of two.
        Activity wallet = wallet(GYM, new String[] {"56", "200002", "Vita Club, Gadong", "VC0056", "01/01/2027"});
        assertEquals(2, ((ListView) wallet.findViewById(R.id.mylist)).getAdapter().getCount());
        clickCard(wallet, "200001", R.id.lyclickcarddetails);
        Activity details = next(wallet, membershipcarddetailsAct.class);
        // Gives the details screen up to two seconds for its server reply before its views are
        // read; the returned intent is not used.
        StartApp.awaitNext(details, 2000);
        List<String> shown = texts(details);
        // The name, card number and address are not in the stored card row, so they must come from
        // the server's reply.
        assertTrue(shown.toString(), shown.contains("Siti Aminah") && shown.contains("GX0055") && shown.contains("12, Jalan Kota"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.lyrenew).getVisibility());

        // Delete runs through the menu item and then the confirm handler; the app returns to the
        // wallet with one stored card, and the list's first item is the other merchant.
        shadowOf(details).clickMenuItem(R.id.action_delete);
        ((membershipcarddetailsAct) details).clickdconfirm(null);
        wallet = next(details, membershipcardAct.class);
        assertEquals(1, new databasehelpermembership(wallet).getmemberalllist().size());
        assertEquals("200002", ((ListView) wallet.findViewById(R.id.mylist)).getAdapter().getItem(0));
    }

    @Test
    public void aCardTheServerNoLongerHoldsIsDroppedFromTheWallet() throws Exception {
        Activity wallet = wallet(GYM, VITA);
        // The stub holds no member 56 for this number, so opening that card shows the invalid-card
        // dialog and removes its local row, leaving only the row of card 55.
        clickCard(wallet, "200002", R.id.lyfront);
        Activity details = next(wallet, membershipcarddetailsAct.class);
        StartApp.awaitNext(details, 2000);
        assertTrue(dialogTexts().contains("This card is no longer valid."));
        List<String> left = new databasehelpermembership(details).getmemberalllist();
        assertEquals(1, left.size());
        assertTrue(left.get(0).startsWith("55;"));
    }

    @Test
    public void anExpiredCardShowsTheExpiredPanelWithRenewInsteadOfTheCard() throws Exception {
        // The expiry is moved three days into the past before launch, so the details screen loads
        // this member in its expired state.
        member("55").expiry = LocalDate.now().minusDays(3);
        Activity wallet = wallet(GYM);
        clickCard(wallet, "200001", R.id.lyfront);
        Activity details = next(wallet, membershipcarddetailsAct.class);
        StartApp.awaitNext(details, 2000);
        assertEquals(View.VISIBLE, details.findViewById(R.id.lyexpired).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.lyrenew).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.lyimage).getVisibility());
    }

    @Test
    public void renewPaysThePlanByCardAfterTheSecurityPinAndExtendsTheCard() throws Exception {
        // The starting expiry is kept so the test can show that a wrong PIN leaves it unchanged
        // and a right one extends it.
        LocalDate expiry = member("55").expiry;
        Activity wallet = wallet(GYM);
        clickCard(wallet, "200001", R.id.lyfront);
        membershipcarddetailsAct details = (membershipcarddetailsAct) next(wallet, membershipcarddetailsAct.class);
        StartApp.awaitNext(details, 2000);
        details.clickrenew(null);
        renewmembershipAct renew = (renewmembershipAct) next(details, renewmembershipAct.class);
        StartApp.awaitNext(renew, 2000);
        // Plan item 1 sets the price to 35.00, which the payment dialog shows again; item 0 of the
        // payment spinner picks the first payment method.
        pick(renew.findViewById(R.id.spinner1), 1);
        assertEquals("35.00", renew.getprice);
        renew.clickrenew(null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("35.00", ((TextView) pay.findViewById(R.id.tvpamount)).getText().toString());
        pick(pay.findViewById(R.id.pmspinner), 0);
        renew.clickpconfirm(null);
        StartApp.awaitNext(renew, 2000);
        // A wrong PIN shows the error dialog and leaves the server expiry as it was, so nothing is
        // paid or extended before the PIN passes.
        typePin(renew.myAlert.pinview1, "9999");
        StartApp.awaitNext(renew, 2000);
        assertTrue(dialogTexts().contains("Your pin is incorrect"));
        assertEquals(expiry, member("55").expiry);

        // With the correct PIN the app returns to the wallet; plan item 1 extends the expiry by 24
        // months, the local row is rewritten with that same formatted date, and the last history
        // entry is a debit of 35.00.
        typePin(renew.myAlert.pinview1, "1234");
        next(renew, membershipcardAct.class);
        String renewed = expiry.plusMonths(24).format(Memberships.DATE);
        assertEquals(renewed, member("55").expiry.format(Memberships.DATE));
        assertTrue(new databasehelpermembership(renew).getmemberalllist().get(0).startsWith("55;200001;Gym X;GX0055;" + renewed + ";"));
        List<stub.backend.Wallet.Txn> history = server.wallet.accounts.get("7123456").history;
        assertEquals("-35.00", history.get(history.size() - 1).amount.toPlainString());
    }

    @Test
    public void renewWithBiometricSecurityGoesThroughTheFingerprintScreensPin() throws Exception {
        // With biometric security the payment goes through the fingerprint screen, whose flag
        // extra marks a membership card payment; choosing the PIN route there and typing it leads
        // through the status screen back to the wallet.
        server.wallet.accounts.get("7123456").secure = "biometric";
        LocalDate expiry = member("55").expiry;
        Activity wallet = wallet(GYM);
        clickCard(wallet, "200001", R.id.lyfront);
        membershipcarddetailsAct details = (membershipcarddetailsAct) next(wallet, membershipcarddetailsAct.class);
        StartApp.awaitNext(details, 2000);
        details.clickrenew(null);
        renewmembershipAct renew = (renewmembershipAct) next(details, renewmembershipAct.class);
        StartApp.awaitNext(renew, 2000);
        // Plan item 0 extends the expiry by 12 months, and payment method 1 is the second source,
        // which appears as the source of the last history entry.
        pick(renew.findViewById(R.id.spinner1), 0);
        renew.clickrenew(null);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.pmspinner), 1);
        renew.clickpconfirm(null);
        fingerprintAct finger = (fingerprintAct) next(renew, fingerprintAct.class);
        assertEquals("paymentcardmembership", finger.getIntent().getStringExtra("flag"));
        finger.clickPincode(null);
        typePin(ShadowDialog.getLatestDialog().findViewById(R.id.pv), "1234");
        Activity status = next(finger, fingerprintstatusAct.class);
        next(status, membershipcardAct.class);
        assertEquals(expiry.plusMonths(12), member("55").expiry);
        List<stub.backend.Wallet.Txn> history = server.wallet.accounts.get("7123456").history;
        assertEquals("Baiduri 8765", history.get(history.size() - 1).source);
    }

    @Test
    public void addNewMembershipBuysAPlanAndTheNewCardJoinsTheWallet() throws Exception {
        // Starts with an empty wallet, so the bought card is the only stored row afterwards.
        Activity wallet = wallet();
        ((membershipcardAct) wallet).clickaddnewmembership(null);
        addnewmembershipAct add = (addnewmembershipAct) next(wallet, addnewmembershipAct.class);
        StartApp.awaitNext(add, 2000);
        // Picking merchant item 1 loads that merchant's plans from the server, hence the wait
        // before plan 0 is chosen.
        pick(add.findViewById(R.id.spinnermerchant), 1);
        StartApp.awaitNext(add, 2000);
        pick(add.findViewById(R.id.spinner1), 0);
        ((EditText) add.findViewById(R.id.etname)).setText("Siti Aminah");
        ((TextView) add.findViewById(R.id.tvdob)).setText("05-11-1990");
        ((EditText) add.findViewById(R.id.etemail)).setText("siti@mail.example");
        ((EditText) add.findViewById(R.id.etaddress)).setText("12, Jalan Kota");
        // Every field but the IC number is filled, so the first buy is refused with a toast and no
        // payment dialog is opened.
        add.clickbuy(null);
        assertEquals("Please enter your IC number", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.etbruic)).setText("01-234567");
        add.clickbuy(null);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.pmspinner), 0);
        add.clickpconfirm(null);
        StartApp.awaitNext(add, 2000);
        typePin(add.myAlert.pinview1, "1234");
        Activity status = next(add, fingerprintstatusAct.class);
        next(status, membershipcardAct.class);

        // The new member is the second the stub holds for this number, after card 55; its server
        // id and card number must match the start of the only local row.
        Memberships.Member bought = server.wallet.memberships.members.get("7123456").get(1);
        assertEquals("200002", bought.mid);
        assertEquals("01-234567", bought.bruic);
        List<String> cards = new databasehelpermembership(status).getmemberalllist();
        assertEquals(1, cards.size());
        assertTrue(cards.get(0).startsWith(bought.id + ";200002;Vita Club;" + bought.cardno + ";"));
    }

    @Test
    public void editSavesTheChangedDetailsOnTheServer() throws Exception {
        Activity wallet = wallet(GYM);
        clickCard(wallet, "200001", R.id.lyfront);
        Activity details = next(wallet, membershipcarddetailsAct.class);
        StartApp.awaitNext(details, 2000);
        shadowOf(details).clickMenuItem(R.id.action_edit);
        editmembershipcardAct edit = (editmembershipcardAct) next(details, editmembershipcardAct.class);
        // Row views are built through the adapter and the address row is found by its label; the
        // check on the server below shows that text set in a freshly built row reaches what
        // clickSave sends.
        ListView form = edit.findViewById(R.id.mylist);
        // name, email, address and a date of birth the member never gave
        assertEquals(4, form.getAdapter().getCount());
        for (int i = 0; i < form.getAdapter().getCount(); i++) {
            View row = form.getAdapter().getView(i, null, form);
            if (edit.labelList.get(i).getTetxviewValue().equals("Address")) {
                ((EditText) row.findViewById(R.id.etaddress)).setText("5, Jalan Baru");
            }
        }
        edit.clickSave(null);
        next(edit, membershipcarddetailsAct.class);
        // The name was not touched and still holds its old value on the server after the save.
        assertEquals("5, Jalan Baru", member("55").address);
        assertEquals("Siti Aminah", member("55").name);
    }

    @Test
    public void aCardWithNothingToEditOpensAnEmptyForm() {
        // Started directly with the extras the details screen passes; the only detail row has edit
        // 0, so the form has no rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editmembershipcardAct.class)
                .putExtra("mid", "200001").putExtra("id", "55").putExtra("cardno", "GX0055")
                .putExtra("rec1array", "[<and>rec<eq>1<and>title<eq>Card No]")
                .putExtra("rec2array", "[<and>rec<eq>2<and>cardno<eq>GX0055<and>edit<eq>0]");
        Activity edit = StartApp.open(intent);
        assertEquals(0, ((ListView) edit.findViewById(R.id.mylist)).getAdapter().getCount());
    }

    @Test
    public void storedCardsAreReadAsTheLatestOfEachMerchantAndAllOfOneMerchant() {
        databasehelpermembership db = new databasehelpermembership(RuntimeEnvironment.getApplication());
        // Two cards of one merchant and one of another: getLatestList gives one entry for each
        // merchant, which is two, while getSelectedAllList by merchant name returns both cards of
        // that merchant, compared as sets because their order is not checked.
        db.addmembershipdetail("55", "200001", "Gym X", "GX0055", "01/01/2027", "");
        db.addmembershipdetail("57", "200001", "Gym X", "GX0057", "01/01/2028", "");
        db.addmembershipdetail("56", "200002", "Vita Club", "VC0056", "01/01/2027", "");
        assertEquals(2, db.getLatestList().size());
        assertEquals(new java.util.HashSet<>(List.of("200001;Gym X;GX0055;01/01/2027", "200001;Gym X;GX0057;01/01/2028")),
                new java.util.HashSet<>(db.getSelectedAllList("Gym X")));
    }
}
