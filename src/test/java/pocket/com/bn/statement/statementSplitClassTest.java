/*
 * Tests the parser for statement rows, where each row is a run of "<and>key<eq>value" pairs and
 * rows are separated by "<br>". One parser object is reused for a day-header row and then a
 * transaction row. The check is that every field is filled from the current row only.
 */
package pocket.com.bn.statement;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class statementSplitClassTest {

    @Test
    public void dayHeaderAndTransactionRowsFillTheirFieldsAndNothingCarriesOver() throws Exception {
        statementSplitClass split = new statementSplitClass();
        // Splitting on "<br>" yields the header at index 0 and the transaction at index 1; the
        // empty tail after the last "<br>" is dropped by String.split.
        String[] rows = ("<and>rec<eq>1<and>day<eq>Monday<and>date<eq>05/02/2024<and>bal<eq>-120.50<and><br>"
                + "<and>rec<eq>2<and>time<eq>10:15 AM<and>desc<eq>Payment<and>amount<eq>-8.00"
                + "<and>brand<eq>Kopi House<and>ref<eq>R123<and><br>").split("<br>");

        split.setInput(rows[0]);
        assertEquals("1", split.myRec1);
        assertEquals("Monday", split.myDay);
        assertEquals("05/02/2024", split.myDate);
        assertEquals("-120.50", split.myBal1);
        // A header carries "bal" but no "amount", so only myBal1 is filled and myBal2 stays empty.
        assertEquals("", split.myBal2);

        split.setInput(rows[1]);
        assertEquals("2", split.myRec1);
        assertEquals("10:15 AM", split.myTime);
        assertEquals("Payment", split.myDesc);
        // A transaction's "amount" lands in myBal2, kept apart from the header balance in myBal1.
        assertEquals("-8.00", split.myBal2);
        assertEquals("Kopi House", split.myBrand);
        assertEquals("R123", split.myRef);
        // the header's values are gone
        assertEquals("", split.myDay);
        assertEquals("", split.myBal1);
    }
}
