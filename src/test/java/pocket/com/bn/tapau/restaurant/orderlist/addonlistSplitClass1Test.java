/*
 * Tests the parser for order-list rows, where an item row counts as a header (headernum "1") and
 * an add-on row keeps only its action fields. After an add-on row is parsed, none of the earlier
 * item row's values remain.
 */
package pocket.com.bn.tapau.restaurant.orderlist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class addonlistSplitClass1Test {

    @Test
    public void itemRowsCountAsHeadersAndAddonRowsKeepOnlyTheirAction() {
        addonlistSplitClass1 split = new addonlistSplitClass1();
        String[] rows = ("<and>cartno<eq>31<and>menuitemname<eq>Nasi Lemak<and>menuitemprice<eq>350<and>quantity<eq>2"
                + "<and>preparingtime<eq>15 mins<and>pickup<eq>1<and>dinein<eq>0<and><br>"
                + "<and>actionitem<eq>Egg<and>actionprice<eq>100<and><br>").split("<br>");

        split.setInput(rows[0]);
        assertEquals("31", split.cartno);
        assertEquals("Nasi Lemak", split.menuitemname);
        assertEquals("350", split.menuitemprice);
        assertEquals("2", split.quantity);
        assertEquals("15 mins", split.preparingtime);
        assertEquals("1", split.pickup);
        assertEquals("0", split.dinein);
        // headernum is not a key in the row; the parser sets it for an item row.
        assertEquals("1", split.headernum);

        split.setInput(rows[1]);
        assertEquals("Egg", split.myActionitem);
        assertEquals("100", split.actionprice);
        // Parsing the add-on row clears the item fields and headernum, so it is not mistaken for
        // an item.
        assertEquals("", split.cartno);
        assertEquals("", split.menuitemname);
        assertEquals("", split.headernum);
    }
}
