/*
 * Exercises first-time activation from the launcher against a stub backend that lives for one
 * test. The first test submits a name, a phone and a matching PIN pair, then types the server's
 * SMS code into the verify screen. It checks that the device profile holds the phone and the
 * server-issued pin, and that home opens. The second test leaves the name blank and expects a
 * toast with the loading layout hidden.
 */
package pocket.com.bn.activation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pocket.com.bn.R;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class activationTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void newPhoneIsActivatedWithTheSmsCodeAndLandsOnHome() throws Exception {
        Activity screen = StartApp.follow(StartApp.launcher());
        // No profile is saved in this test, so the launcher lands on the activation form.
        assertEquals(activation.class, screen.getClass());

        ((EditText) screen.findViewById(R.id.username)).setText("Nur Hayati");
        ((EditText) screen.findViewById(R.id.phone)).setText("8123456");
        ((EditText) screen.findViewById(R.id.code1)).setText("2468");
        ((EditText) screen.findViewById(R.id.code2)).setText("2468");
        screen.findViewById(R.id.btnActivationPin1).performClick();
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(verify.class.getName(), next.getComponent().getClassName());

        screen = StartApp.open(next);
        // the code as the phone received it, typed box by box
        String code = server.smsCode("8123456");
        // pv holds one EditText per code character, and they are filled here in order.
        ViewGroup boxes = screen.findViewById(R.id.pv);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        screen.findViewById(R.id.btnVerify).performClick();
        next = StartApp.awaitNext(screen, 10000);
        assertEquals(newFace.class.getName(), next.getComponent().getClassName());

        profileClass profile = new profileClass();
        // The profile is read back from the device, with the phone stored as a number.
        assertEquals(8123456, profile.myPhone.intValue());
        assertEquals(server.wallet.accounts.get("8123456").pin, profile.myPin.toString());
        // Following the home intent must reach newFace, so the stored pin is accepted there.
        assertEquals(newFace.class, StartApp.follow(next).getClass());
    }

    @Test
    public void aBlankNameIsRefusedAndTheLoadingIsHidden() {
        Activity screen = StartApp.follow(StartApp.launcher());
        ((EditText) screen.findViewById(R.id.phone)).setText("8123456");
        ((EditText) screen.findViewById(R.id.code1)).setText("2468");
        ((EditText) screen.findViewById(R.id.code2)).setText("2468");
        screen.findViewById(R.id.btnActivationPin1).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        // The refusal must also hide the loading layout, not only show the toast.
        assertEquals(View.GONE, screen.findViewById(R.id.lyloading).getVisibility());
    }
}
