/*
 * Checks how dataClass parses backend replies. setInput and findKey handle a reply of
 * "<and>key<eq>value" pairs. setCardInput reads one card row at a time. setSecurityInput handles a
 * "&ticket=…&auth=…" string.
 */
package pocket.com.bn.general_class;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class dataClassTest {

    @Test
    public void findKeyReadsOneRecordAndGivesEmptyForAMissingKey() {
        dataClass dc = new dataClass();
        // Four pairs, one of them with an empty value.
        dc.setInput("<and>data<eq>3<and>coupon<eq>0<and>fee<eq><and>pmax<eq>1000.00<br>");

        assertEquals("3", dc.findKey("data"));
        assertEquals(0, Integer.parseInt(dc.findKey("coupon")));
        // An empty value and a missing key (next check) both give "", so the two cases can't be
        // told apart.
        assertEquals("", dc.findKey("fee"));
        assertEquals("1000.00", dc.findKey("pmax"));
        assertEquals("", dc.findKey("ekyc"));

        // A new reply replaces the old one.
        dc.setInput("<success>");
        // A reply with no pairs makes every key read "".
        assertEquals("", dc.findKey("data"));
    }

    @Test
    public void cardRowsSetEveryFieldAndDoNotInheritThePreviousRow() {
        dataClass dc = new dataClass();
        // addNewCard compares mycardslot before any row is read.
        assertEquals("", dc.mycardslot);

        String reply = "<and>slot<eq>0<and>mask<eq>Pocket<and>bank<eq>Pocket<and>cardtype<eq>Pocket<and>bal<eq>12.50<and><br>"
                + "<and>slot<eq>2<and>mask<eq>4111-XXXX-XXXX-1111<and>bank<eq>Bank Islam<and>cardtype<eq>visa"
                + "<and>shortbank<eq>BIBD<and>default<eq>1<and>img<eq>visa.png<and>settingsimg<eq>visa_s.png<and><br>";
        // Splitting on "<br>" gives one row per card; the first row has no shortbank, default or
        // image fields.
        String[] rows = reply.split("<br>");

        dc.setCardInput(rows[0]);
        assertEquals("0", dc.mycardslot);
        assertEquals("Pocket", dc.mycardmask);
        assertEquals("12.50", dc.myBal);

        dc.setCardInput(rows[1]);
        assertEquals("2", dc.mycardslot);
        assertEquals("4111-XXXX-XXXX-1111", dc.mycardmask);
        assertEquals("Bank Islam", dc.mycardbank);
        assertEquals("visa", dc.mycardtype);
        assertEquals("BIBD", dc.myShortbank);
        assertEquals("1", dc.myDefault);
        assertEquals("visa.png", dc.myImage);
        assertEquals("visa_s.png", dc.mySettingimg);
        // The second row has no bal, and 12.50 from the first row is not kept.
        assertEquals("", dc.myBal);
    }

    @Test
    public void securityInputSplitsTicketAndAuth() {
        dataClass dc = new dataClass();
        dc.setSecurityInput("&ticket=004217893&auth=9f2c1b0a");
        assertEquals("004217893", dc.myTicket);
        assertEquals("9f2c1b0a", dc.myAuth);

        // Values stay strings, so a ticket such as "004217893" keeps its leading zeros.
        dc.setSecurityInput("&ticket=0&auth=dummy");
        assertEquals("0", dc.myTicket);
        assertEquals("dummy", dc.myAuth);
    }
}
