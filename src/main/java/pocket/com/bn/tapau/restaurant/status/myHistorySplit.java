/*
 * Parses one history row of the form key<eq>value<and>key<eq>value into seven public string
 * fields, using the same keys that historyTapau reads.
 */
package pocket.com.bn.tapau.restaurant.status;

public class myHistorySplit {
    public String menuname = "";
    public String date = "";
    public String time = "";
    public String orderid = "";
    public String total = "";
    public String orderstatus = "";
    public String mid = "";
    int count = 0;

    /**
     * Each call first clears every field to "", so a key missing from data leaves that field empty
     * instead of keeping a previous row's value. count starts at 0, so the while body runs exactly
     * once.
     */
    public void setInput(String data) {

        menuname = "";
        date = "";
        time = "";
        orderid = "";
        total = "";
        orderstatus = "";
        mid = "";
        count = 0;
        // expected format: "key<eq>value<and>key<eq>value"

        while (count < 1) {

            String[] inputone = data.split("<and>", -1);

            for (String y : inputone) {
                // Unknown keys are ignored and a later duplicate key wins. A field without <eq>
                // has no index 1 and throws.
                String[] inputtwo = y.split("<eq>", -1);
                if (inputtwo[0].equals("menuname")) {
                    menuname = inputtwo[1];
                } else if (inputtwo[0].equals("date")) {
                    date = inputtwo[1];
                } else if (inputtwo[0].equals("time")) {
                    time = inputtwo[1];
                } else if (inputtwo[0].equals("orderid")) {
                    orderid = inputtwo[1];
                } else if (inputtwo[0].equals("total")) {
                    total = inputtwo[1];
                } else if (inputtwo[0].equals("orderstatus")) {
                    orderstatus = inputtwo[1];
                } else if (inputtwo[0].equals("mid")) {
                    mid = inputtwo[1];
                }
            }
            count++;
        }
    }


}
