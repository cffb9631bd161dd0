/*
 * Checks where the launcher lands: a fresh install goes to activation and leaves a file at the
 * path "switch", while a saved profile goes straight to the home screen.
 */
package pocket.com.bn;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pocket.com.bn.activation.activation;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.homepage.newFace;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class splashscreenTest {

    private WalletServer server;

    @Before
    public void backend() {
        server = WalletServer.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void freshInstallLandsOnActivation() {
        assertEquals(activation.class, StartApp.follow(StartApp.launcher()).getClass());
        // The file is checked after the launch, so it is the launch that creates it.
        androidFile swich = new androidFile();
        swich.setPath("switch");
        assertEquals(true, swich.exists());
    }

    @Test
    public void savedProfileLandsOnHome() throws Exception {
        // The profile is saved before launching; the launcher screen reads it to pick the home
        // screen.
        StartApp.savedProfile(server, "7123456");

        assertEquals(newFace.class, StartApp.follow(StartApp.launcher()).getClass());
    }
}
