/*
 * Checks the two static helpers of the card edit screen: rows turns the Arrays.toString text of a
 * string array back into its elements, and buildForm pairs title rows with value rows into
 * parallel form and label lists. One value holds commas of its own, so rows must split only
 * between elements. Only value rows flagged edit 1 reach the form, so three rows here give two
 * entries.
 */
package pocket.com.bn.membership;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class editmembershipcardActTest {

    @Test
    public void detailRowsComeBackFromTheirArrayTextAndOnlyEditableOnesFormTheForm() {
        // the extras as membershipcarddetailsAct builds them
        String titles = Arrays.toString(new String[]{"<and>rec<eq>1<and>title<eq>Name",
                "<and>rec<eq>1<and>title<eq>Card No", "<and>rec<eq>1<and>title<eq>Address"});
        String values = Arrays.toString(new String[]{"<and>rec<eq>2<and>name<eq>Ali<and>edit<eq>1",
                "<and>rec<eq>2<and>cardno<eq>GX0001<and>edit<eq>0",
                "<and>rec<eq>2<and>address<eq>12, Jalan Kota, Bandar<and>edit<eq>1"});

        String[] valueRows = editmembershipcardAct.rows(values);
        assertEquals(3, valueRows.length);
        assertEquals("<and>rec<eq>2<and>address<eq>12, Jalan Kota, Bandar<and>edit<eq>1", valueRows[2]);
        // The text of an empty array gives no rows at all, not one empty row.
        assertEquals(0, editmembershipcardAct.rows("[]").length);

        ArrayList<editModel> form = new ArrayList<>(), labels = new ArrayList<>();
        editmembershipcardAct.buildForm(editmembershipcardAct.rows(titles), valueRows, form, labels);
        // The card-number row carries edit 0 and is skipped, so index 1 holds the address, and its
        // label comes from the third title row, which keeps labels aligned with form.
        assertEquals(2, form.size());
        assertEquals("name", form.get(0).gettittle());
        assertEquals("Ali", form.get(0).getEditTextValue());
        assertEquals("Name", labels.get(0).getTetxviewValue());
        assertEquals("address", form.get(1).gettittle());
        assertEquals("12, Jalan Kota, Bandar", form.get(1).getEditTextValue());
        assertEquals("Address", labels.get(1).getTetxviewValue());
    }
}
