package pocket.com.bn.tapau.restaurant.orderlist;

/**
 * Parses one row of the cart reply (key<eq>value pairs joined by <and>). An item row carries
 * cartno, menuitemname, menuitemprice and quantity; an add-on row carries actionitem and
 * actionprice only. Prices are in cents. headernum counts the menuitemname pairs of the row, so
 * it is "1" for an item row and "" for an add-on row.
 */
public class addonlistSplitClass1 {

    public String cartno = "";
    public String menuitemname = "";
    public String quantity = "";
    public String menuitemprice = "";
    public String myActionitem = "";
    public String actionprice = "";
    public String preparingtime = "";
    public String pickup = "";
    public String dinein = "";
    public String headernum = "";

    public void setInput(String text) {
        // every field is cleared first so that a row cannot keep a value of the row before it
        cartno = "";
        menuitemname = "";
        quantity = "";
        menuitemprice = "";
        myActionitem = "";
        actionprice = "";
        preparingtime = "";
        pickup = "";
        dinein = "";
        headernum = "";
        int items = 0;

        String[] cracked = text.split("<and>");
        for (String pair : cracked) {
            String[] tag = pair.split("<eq>", -1);
            if (tag[0].equals("cartno")) {
                cartno = tag[1];
            } else if (tag[0].equals("menuitemname")) {
                menuitemname = tag[1];
                items = items + 1;
                headernum = String.valueOf(items);
            } else if (tag[0].equals("quantity")) {
                quantity = tag[1];
            } else if (tag[0].equals("menuitemprice")) {
                menuitemprice = tag[1];
            } else if (tag[0].equals("actionitem")) {
                myActionitem = tag[1];
            } else if (tag[0].equals("actionprice")) {
                actionprice = tag[1];
            } else if (tag[0].equals("preparingtime")) {
                preparingtime = tag[1];
            } else if (tag[0].equals("pickup")) {
                pickup = tag[1];
            } else if (tag[0].equals("dinein")) {
                dinein = tag[1];
            }
        }
    }
}
