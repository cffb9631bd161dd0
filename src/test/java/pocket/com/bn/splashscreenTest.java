package pocket.com.bn;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pocket.com.bn.activation.activation;
import pocket.com.bn.general_class.AutoSwitch;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.security;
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
        androidFile swich = new androidFile();
        swich.setPath("switch");
        assertEquals(true, swich.exists());
    }

    @Test
    public void savedProfileLandsOnHome() throws Exception {
        // the device as an earlier activation of the seeded account 7123456 left it
        Application app = RuntimeEnvironment.getApplication();
        new FileSystem(app.getExternalFilesDir(null), app);
        new AutoSwitch(app);
        androidFile phone = new androidFile();
        phone.setPath("phone");
        phone.save("7123456");
        security saved = new security(app);
        saved.mySecret = "9f3a7c21d0e84b5a6c1e2f3a4b5c6d7e";
        saved.myPin = "583920";
        saved.saveSecurity();

        assertEquals(newFace.class, StartApp.follow(StartApp.launcher()).getClass());
    }
}
