package pocket.com.bn.tapau.restaurant.menulist;

/**
 * Parses one row of the add-on reply of mymenu.php (key<eq>value pairs joined by <and>). A header
 * row names a group (header); the option rows under it carry headertype ("1" tick boxes, "2" one
 * choice), actionid, actionitem and price in cents. rec "2" marks a menu item with add-ons.
 * myHeader stays the literal "" when the row has no header, which menulist tests with !=.
 */
public class addonlistSplitClass {

    public String myRec = "";
    public String myHeader = "";
    public String myHeaderType = "";
    public String myActionID = "";
    public String myActionitem = "";
    public String myPrice = "";

    public void setInput(String text) {
        // every field is cleared first so that a row cannot keep a value of the row before it
        myRec = "";
        myHeader = "";
        myHeaderType = "";
        myActionID = "";
        myActionitem = "";
        myPrice = "";

        String[] cracked = text.split("<and>");
        for (String pair : cracked) {
            String[] tag = pair.split("<eq>", -1);
            if (tag[0].equals("rec")) {
                myRec = tag[1];
            } else if (tag[0].equals("header")) {
                myHeader = tag[1];
            } else if (tag[0].equals("headertype")) {
                myHeaderType = tag[1];
            } else if (tag[0].equals("actionid")) {
                myActionID = tag[1];
            } else if (tag[0].equals("actionitem")) {
                myActionitem = tag[1];
            } else if (tag[0].equals("price")) {
                myPrice = tag[1];
            }
        }
    }
}
