/*
 * Tests the parser for a menu item's add-on rows, where header rows and option rows share one
 * parser object. An option row has to leave myHeader as the literal "" so that menulist's
 * reference comparison can tell the rows apart.
 */
package pocket.com.bn.tapau.restaurant.menulist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class addonlistSplitClassTest {

    @Test
    public void headerAndOptionRowsSplitAndAnOptionHasTheLiteralEmptyHeader() {
        addonlistSplitClass split = new addonlistSplitClass();
        // Row 0 is a header and has a "header" key; row 1 is an option of the same header type and
        // has none.
        String[] rows = ("<and>rec<eq>2<and>header<eq>Choose a drink<and>headertype<eq>2<and><br>"
                + "<and>rec<eq>2<and>headertype<eq>2<and>actionid<eq>11<and>actionitem<eq>Iced tea<and>price<eq>150<and><br>").split("<br>");

        split.setInput(rows[0]);
        assertEquals("2", split.myRec);
        assertEquals("Choose a drink", split.myHeader);

        split.setInput(rows[1]);
        // menulist tells header rows apart with myHeader != ""
        assertSame("", split.myHeader);
        assertEquals("2", split.myHeaderType);
        assertEquals("11", split.myActionID);
        assertEquals("Iced tea", split.myActionitem);
        assertEquals("150", split.myPrice);

        // Parsing the header again after the option shows that fields reset both ways: the header
        // is set again and the option fields go back to empty.
        split.setInput(rows[0]);
        assertNotSame("", split.myHeader);
        assertEquals("", split.myActionID);
        assertEquals("", split.myPrice);
    }
}
