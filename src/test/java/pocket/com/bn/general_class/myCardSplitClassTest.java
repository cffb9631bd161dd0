/*
 * Checks that myCardSplitClass reads one bank row at a time into a bank name and short name.
 */
package pocket.com.bn.general_class;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class myCardSplitClassTest {

    @Test
    public void bankRowsGiveNameAndShortNameEachTimeAfresh() {
        myCardSplitClass split = new myCardSplitClass();
        String[] rows = "<and>bank<eq>Bank Islam Brunei<and>short<eq>BIBD<and><br><and>bank<eq>Baiduri<and><br>".split("<br>");

        split.setInputBankList(rows[0]);
        assertEquals("Bank Islam Brunei", split.mycardlistbank);
        assertEquals("BIBD", split.mycardshortbank);

        split.setInputBankList(rows[1]);
        assertEquals("Baiduri", split.mycardlistbank);
        // The second row has no short field, so the name is reset to "" and does not keep "BIBD".
        assertEquals("", split.mycardshortbank);
    }
}
