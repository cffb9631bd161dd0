package pocket.com.bn.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pocket.com.bn.R;
import pocket.com.bn.general_class.androidFile;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class addNewCardTest {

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

    /** From home's add-card tile, types the card, sets or clears "Set as default card", and confirms the bank's lookup; returns the 3-D Secure screen. */
    private Bank3ds enterCard(String number, String month, String year, boolean makeDefault) {
        newFace home = (newFace) StartApp.follow(StartApp.launcher());
        ViewPager cards = home.findViewById(R.id.viewPager);
        cards.setCurrentItem(cards.getAdapter().getCount() - 1, false);
        StartApp.await(() -> false, 300);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View tile = cards.getChildAt(i).findViewById(R.id.imCardvp);
            if (tile.hasOnClickListeners()) tile.performClick();  // only the add-card page's picture is a button
        }
        addNewCard add = (addNewCard) StartApp.open(StartApp.awaitNext(home, 1000));
        int[] parts = {R.id.tvCardNo1, R.id.tvCardNo2, R.id.tvCardNo3, R.id.tvCardNo4};
        for (int i = 0; i < 4; i++) ((EditText) add.findViewById(parts[i])).setText(number.substring(4 * i, 4 * i + 4));
        ((EditText) add.findViewById(R.id.etMonthExpiry)).setText(month);
        ((EditText) add.findViewById(R.id.etYearExpiry)).setText(year);
        Switch asDefault = add.findViewById(R.id.btnSwitchDefault);
        assertTrue("a new card is the default unless the switch is turned off", asDefault.isChecked());
        if (!makeDefault) asDefault.performClick();
        add.findViewById(R.id.btnsave).performClick();
        assertEquals("Please enter your CVV", ShadowToast.getTextOfLatestToast());
        assertNull(StartApp.awaitNext(add, 500));

        ((EditText) add.findViewById(R.id.etCVV)).setText("123");
        add.findViewById(R.id.btnsave).performClick();
        StartApp.awaitNext(add, 1500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("BIBD", ((TextView) confirm.findViewById(R.id.tvbankname)).getText().toString());
        confirm.findViewById(R.id.btnconfirm).performClick();
        return (Bank3ds) StartApp.open(StartApp.awaitNext(add, 1000));
    }

    /** Plays the bank's page: loads what the screen posted and follows its approve link. */
    private addNewCard approve(Bank3ds bank) throws Exception {
        String page = StartApp.page(bank.weblink, bank.postData);
        Matcher approve = Pattern.compile("href=\"([^\"]*1\\.php[^\"]*)\"").matcher(page);
        assertTrue(page, approve.find());
        shadowOf(bank.myWebview).getWebViewClient().shouldOverrideUrlLoading(bank.myWebview, approve.group(1));
        return (addNewCard) StartApp.open(StartApp.awaitNext(bank, 1000));
    }

    @Test
    public void aCardApprovedByItsBankIsSavedAndListed() throws Exception {
        int seededDefault = siti.defaultSlot;
        addNewCard back = approve(enterCard("4545454545451234", "12", "30", false));
        StartApp.awaitNext(back, 1500);
        StartApp.await(() -> false, 1500);
        Intent home = StartApp.awaitNext(back, 3000);
        assertEquals(newFace.class.getName(), home.getComponent().getClassName());

        Wallet.Card card = siti.cards.get(3);
        assertEquals("BIBD", card.bank);
        assertEquals("1234", card.last4);
        assertEquals("the switch was off: the default stays", seededDefault, siti.defaultSlot);
        androidFile saved = new androidFile();
        saved.setPath("card/card_3");
        assertEquals(card.token, saved.read());
        saved.setPath("plist");
        assertTrue(saved.read().contains("<and>slot<eq>3<and>mask<eq>1234<and>"));
    }

    @Test
    public void anExpiredCardIsRefusedWithTheBanksReason() throws Exception {
        addNewCard back = approve(enterCard("4545454545451234", "01", "20", true));
        StartApp.awaitNext(back, 1500);
        assertEquals("Card expired", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvepmessage)).getText().toString());
        assertEquals(2, siti.cards.size());
    }

    @Test
    public void cancellingOnTheBanksPageReturnsToTheFormAndAddsNothing() {
        Bank3ds bank = enterCard("4545454545459876", "06", "29", true);
        shadowOf(bank.myWebview).getWebViewClient().shouldOverrideUrlLoading(bank.myWebview, "https://checkout.example/pocket/2.php");
        Intent back = StartApp.awaitNext(bank, 1000);
        assertEquals(addNewCard.class.getName(), back.getComponent().getClassName());
        assertNull(back.getStringExtra("flag"));
        assertEquals(2, siti.cards.size());
    }
}
