/*
 * Tests two entries of the more-options screen, reached from home after a saved profile for a
 * third number: withdrawal, which sends the user to KYC setup until the stub's kyc state is
 * confirmed, and statement, which lists the wallet's days with their closing balances. The
 * statement screen is built through an ActivityController, so the test can take it through its
 * lifecycle and check that destroying it removes its broadcast receiver.
 */
package pocket.com.bn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import pocket.com.bn.homepage.newFace;
import pocket.com.bn.kyc.setkycAct;
import pocket.com.bn.statement.statementAct;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class moreoptionActTest {

    private WalletServer server;

    @Before
    public void backend() throws Exception {
        // The server and profile are set up before each test, since more() starts from the
        // launcher.
        server = WalletServer.start();
        StartApp.savedProfile(server, "7345678");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private Activity more() {
        newFace home = (newFace) StartApp.follow(StartApp.launcher());
        home.moreoptionAct(null);
        Activity more = StartApp.open(StartApp.awaitNext(home, 1000));
        assertEquals(moreoptionAct.class, more.getClass());
        return more;
    }

    @Test
    public void withdrawalAsksForKycDocumentsUntilTheyAreOnFile() {
        moreoptionAct more = (moreoptionAct) more();
        more.clickWithdrawal(null);
        assertEquals(setkycAct.class.getName(), StartApp.awaitNext(more, 3000).getComponent().getClassName());

        // Once kyc is confirmed on the stub, a freshly opened options screen sends withdrawal on
        // to its own screen.
        server.wallet.accounts.get("7345678").kyc = "confirmed";
        more = (moreoptionAct) more();
        more.clickWithdrawal(null);
        assertEquals(withdrawalAct.class.getName(), StartApp.awaitNext(more, 3000).getComponent().getClassName());
    }

    @Test
    public void statementListsTheWalletsDaysWithTheirClosingBalance() {
        moreoptionAct more = (moreoptionAct) more();
        more.clickStatement(null);
        // Built through a controller, not StartApp.open, so that it can later be paused, stopped
        // and destroyed.
        ActivityController<statementAct> opened = Robolectric.buildActivity(statementAct.class, StartApp.awaitNext(more, 1000)).setup();
        Activity statement = opened.get();
        assertEquals(statementAct.class, statement.getClass());
        StartApp.awaitNext(statement, 2000);
        List<String> texts = StartApp.texts(statement.findViewById(R.id.myList));
        // newest day first; the pending transfer and the card payment are not the wallet's
        assertEquals(List.of("Tue,", "15/12/2026", "125.50", "12:30", "Cafe Aroma", "Ref. S100002", "-12.50",
                "Mon,", "14/12/2026", "138.00", "09:15", "Top Up Counter", "Ref. S100001", "+50.00"), texts);

        // a reply whose last record has no separator after it
        ((statementAct) statement).panggilRadioStatement("<and>rec<eq>1<and>day<eq>Wed<and>date<eq>16/12/2026<and>bal<eq>100.00<and><br>"
                + "<and>rec<eq>2<and>time<eq>10:00<and>brand<eq>Cafe Aroma<and>ref<eq>S100003<and>amount<eq>-25.50<and>desc<eq>payment");
        StartApp.await(() -> StartApp.texts(statement.findViewById(R.id.myList)).contains("Ref. S100003"), 2000);
        assertEquals(List.of("Wed,", "16/12/2026", "100.00", "10:00", "Cafe Aroma", "Ref. S100003", "-25.50"),
                StartApp.texts(statement.findViewById(R.id.myList)));

        // closed, the screen listens for statements no more
        opened.pause().stop().destroy();
        // After destroy, no receiver for the STATE action has a class nested in statementAct.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("android.intent.action.STATE"))
                .stream().noneMatch(r -> r.getClass().getEnclosingClass() == statementAct.class));
    }
}
