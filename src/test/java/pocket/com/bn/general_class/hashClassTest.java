/*
 * Checks hashClass.hmacSha1 against a known digest, and that security's generated ticket string
 * carries a nine-digit ticket whose auth value is HMAC-SHA1 of today's date and the ticket under
 * the saved secret.
 */
package pocket.com.bn.general_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class hashClassTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hmacSha1GivesTheRfc2202DigestInLowerCaseHex() throws Exception {
        // RFC 2202, HMAC-SHA1 test case 2.
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                hashClass.hmacSha1("what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void ticketAuthIsTheHmacOfDateAndTicketUnderTheSavedSecret() throws Exception {
        // The file root must be set before saveSecurity writes anything.
        new universe().setMypath(folder.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        // As verify does with the smsverify.php reply.
        security provisioning = new security(context);
        provisioning.mySecret = "s3cr3t-from-smsverify";
        provisioning.myPin = "48213";
        provisioning.saveSecurity();

        dataClass dc = new dataClass();
        // A new security instance reads the saved secret back; dataClass splits its output into
        // ticket and auth.
        dc.setSecurityInput(new security(context).generateTicket());

        assertTrue(dc.myTicket.matches("\\d{9}"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // For a ticket 004217893 made on a day written 20240102, the key is
        // "s3cr3t-from-smsverify" and the message "20240102004217893".
        assertEquals(hashClass.hmacSha1(today + dc.myTicket, "s3cr3t-from-smsverify"), dc.myAuth);
        // saveSecurity also saves the pin where profileClass reads it.
        assertEquals(48213, new profileClass().myPin.intValue());
    }
}
