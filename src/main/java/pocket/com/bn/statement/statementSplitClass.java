package pocket.com.bn.statement;

import java.io.IOException;

/**
 * Parses one row of the statement.php reply (key<eq>value pairs joined by <and>). A row with
 * rec "1" is a day header (day, date, closing balance bal); a row with rec "2" is a transaction
 * (time, desc, signed amount, brand, ref). Keys are matched exactly; unknown keys are ignored.
 */
public class statementSplitClass {

    public String myRec1 = "";
    public String myDay = "";
    public String myDate = "";
    public String myBal1 = "";
    public String myTime = "";
    public String myDesc = "";
    public String myBal2 = "";
    public String myBrand = "";
    public String myRef = "";

    public statementSplitClass() throws IOException {
        setInput("");
    }

    public void setInput(String s) {
        // every field is cleared first so that a row cannot keep a value of the row before it
        myRec1 = "";
        myDay = "";
        myDate = "";
        myBal1 = "";
        myTime = "";
        myDesc = "";
        myBal2 = "";
        myBrand = "";
        myRef = "";

        String[] nilaiawal = s.split("<and>");
        for (String data : nilaiawal) {
            String[] tag = data.split("<eq>", -1);
            if (tag[0].equals("rec")) {
                myRec1 = tag[1];
            } else if (tag[0].equals("day")) {
                myDay = tag[1];
            } else if (tag[0].equals("date")) {
                myDate = tag[1];
            } else if (tag[0].equals("bal")) {
                myBal1 = tag[1];
            } else if (tag[0].equals("time")) {
                myTime = tag[1];
            } else if (tag[0].equals("desc")) {
                myDesc = tag[1];
            } else if (tag[0].equals("amount")) {
                myBal2 = tag[1];
            } else if (tag[0].equals("brand")) {
                myBrand = tag[1];
            } else if (tag[0].equals("ref")) {
                myRef = tag[1];
            }
        }
    }
}
