/*
 * Checks two generalFunction helpers with app files kept in a temporary folder: responseText joins
 * a response body's lines, and readwalleturl takes the wallet host from the "switch" file when it
 * exists.
 */
package pocket.com.bn.general_class;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class generalFunctionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setRoot() {
        // Points the app's file root at a fresh temporary folder, so each test starts with no
        // saved files.
        new universe().setMypath(folder.getRoot());
    }

    @Test
    public void responseTextJoinsTheLinesWithNoSeparator() throws Exception {
        // A body of two lines, the first ended by "\n" and the second by "\r\n".
        Response response = new Response.Builder()
                .request(new Request.Builder().url("https://wallet.example/wallet/paymentlist.php").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create("<and>slot<eq>1<and><br>\n<and>slot<eq>2<and><br>\r\n",
                        MediaType.get("text/plain")))
                .build();

        // Both line endings are dropped and the lines joined directly, giving a single string of
        // the two rows.
        assertEquals("<and>slot<eq>1<and><br><and>slot<eq>2<and><br>", new generalFunction().responseText(response));
    }

    @Test
    public void readwalleturlUsesTheSwitchFileElseTheDefault() {
        // No "switch" file yet, so the default host is returned.
        assertEquals("https://www.portal.example/wallet/", new generalFunction().readwalleturl());

        androidFile switchFile = new androidFile();
        switchFile.setPath("switch");
        // Once the file is saved, a new generalFunction returns its contents instead.
        switchFile.save("https://wallet.example/wallet/");

        assertEquals("https://wallet.example/wallet/", new generalFunction().readwalleturl());
    }
}
