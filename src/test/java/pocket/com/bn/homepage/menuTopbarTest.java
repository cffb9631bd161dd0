package pocket.com.bn.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pocket.com.bn.R;
import pocket.com.bn.alertAct;
import pocket.com.bn.errorAct;
import pocket.com.bn.homeWeb;
import stub.backend.WalletServer;
import stub.host.StartApp;

/** The screens nothing in the app starts: each opens by its intent with its views; the bar's Home tab leads home. */
@RunWith(RobolectricTestRunner.class)
public class menuTopbarTest {

    private WalletServer server;

    @Before
    public void backend() throws Exception {
        server = WalletServer.start();
        StartApp.savedProfile(server, "7123456");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private Activity open(Class<? extends Activity> screen) {
        return StartApp.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void unstartedScreensOpenAndTheBarsHomeTabLeadsHome() {
        assertNotNull(open(homeWeb.class).findViewById(R.id.webview));
        assertEquals(alertAct.class, open(alertAct.class).getClass());
        assertEquals(errorAct.class, open(errorAct.class).getClass());
        Activity bar = open(menuTopbar.class);
        bar.findViewById(R.id.lytopHome).performClick();
        assertEquals(newFace.class.getName(), StartApp.awaitNext(bar, 500).getComponent().getClassName());
    }
}
