/*
 * Checks that globalVariable builds its host and credential from the saved switch, phone and pin
 * files, and that the pin file it names is the one profileClass reads.
 */
package pocket.com.bn.general_class;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class globalVariableTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setRoot() {
        // Every test gets an empty temporary folder as the app's file root.
        new universe().setMypath(folder.getRoot());
    }

    @Test
    public void hostAndCredentialComeFromTheSavedFiles() throws Exception {
        // The same androidFile writes three files in turn by changing its path.
        androidFile file = new androidFile();
        file.setPath("switch");
        file.save("https://wallet.example/wallet/");
        file.setPath("phone");
        file.save("7123456");
        file.setPath("pin");
        file.save("4821");

        // Created only after the three files exist, so the assertion below reads values from them.
        globalVariable global = new globalVariable();

        assertEquals("https://wallet.example/wallet/checkmsg3.php?phone=7123456&pin=4821",
                global.hostUrl + "checkmsg3.php?" + global.getCredential());
    }

    @Test
    public void thePinFileIsTheOneTheProfileReads() throws Exception {
        globalVariable global = new globalVariable();
        // completeactivationAct.verifyFinisher saves the generated pin this way.
        global.getPinFile().save("90210");

        // profileClass reads the same file and turns "90210" into the number 90210.
        assertEquals(90210, new profileClass().myPin.intValue());
    }
}
