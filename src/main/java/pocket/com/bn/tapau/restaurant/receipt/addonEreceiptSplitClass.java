/*
 * Parses one record string of key<eq>value pairs joined by <and> into the public string fields,
 * which callers read after setInput returns. Each call first clears every field to empty, so a key
 * missing from the input reads as "" rather than as the value from an earlier call. Keys it does
 * not recognise are skipped, and a repeated key keeps its last value.
 */
package pocket.com.bn.tapau.restaurant.receipt;

public class addonEreceiptSplitClass {

    public String myRec = "";
    public String myMenuItemName = "";
    public String myItemPrice = "";
    public String myQuantity = "";
    public String myActionitem = "";
    public String myActionPrice = "";
    public String myCommand = "";
    public String myOrderid = "";
    public String myRef = "";
    public String myPaytype = "";
    public String myPickuptime = "";
    /**
     * Holds, as a decimal string, the number of menuitemname pairs in the last input: two such
     * pairs give "2", and none leaves "".
     */
    public String headernum = "";

    int counter;

    // Input is a list of key<eq>value pairs joined by <and>
    public void setInput(String text) {

        // Clearing comes before parsing so that no value from a previous record survives into this
        // one.
        myRec = "";
        myMenuItemName = "";
        myItemPrice = "";
        myQuantity = "";
        myActionitem = "";
        myActionPrice = "";
        myCommand = "";
        myOrderid = "";
        myRef = "";
        myPaytype = "";
        myPickuptime = "";
        headernum = "";
        Integer intt = 0;

        String str = text;
        System.out.println("addonEreceiptSplitClass return str =" + str );

        // This loop runs once (counter 0 only), so the input is split a single time.
        for(counter=0;counter<1;counter++) {
            // A null text throws NullPointerException here.
            String[] cracked = str.split( "<and>");
            for (int j = 0; j < cracked.length; j++) {
                // The limit of -1 keeps a trailing empty value, so "ref<eq>" gives ["ref",""] and
                // sets myRef to "". With "a<eq>b<eq>c" the value is "b". A segment that is only a
                // known key, with no <eq>, throws ArrayIndexOutOfBoundsException on crackeds[1].
                String[] crackeds = cracked[j].split( "<eq>",-1);
                if (crackeds[0].equals("rec")) {
                    myRec = crackeds[1];
                    System.out.println("=== myRec: " + myRec);
                }

                if (crackeds[0].equals("menuitemname")) {
                    myMenuItemName = crackeds[1];
                    // intt counts every menuitemname pair in the input, while myMenuItemName keeps
                    // only the last one.
                    intt = intt + 1;
                    headernum = String.valueOf(intt);
                    System.out.println("=== myMenuItemName: " + myMenuItemName);

                }
                if (crackeds[0].equals("itemprice")) {
                    myItemPrice = crackeds[1];
                    System.out.println("=== myItemPrice: " + myItemPrice);

                }

                if (crackeds[0].equals("quantity")) {
                    myQuantity = crackeds[1];
                    System.out.println("=== myQuantity: " + myQuantity);
                }

                if (crackeds[0].equals("actionitem")) {
                    myActionitem = crackeds[1];
                    System.out.println("=== myActionitem: " + myActionitem);
                }

                if (crackeds[0].equals("actionprice")) {
                    myActionPrice = crackeds[1];
                    System.out.println("=== myActionPrice: " + myActionPrice);
                }

                if (crackeds[0].equals("command")) {
                    myCommand = crackeds[1];
                    System.out.println("=== command: " + myCommand);
                }

                if (crackeds[0].equals("orderid")) {
                    myOrderid = crackeds[1];
                    System.out.println("=== myOrderid: " + myOrderid);
                }

                if (crackeds[0].equals("ref")) {
                    myRef = crackeds[1];
                    System.out.println("=== myRef: " + myRef);
                }

                if (crackeds[0].equals("paytype")) {
                    myPaytype = crackeds[1];
                    System.out.println("=== myPaytype: " + myPaytype);
                }

                if (crackeds[0].equals("pickuptime")) {
                    myPickuptime = crackeds[1];
                    System.out.println("=== myPickuptime: " + myPickuptime);
                }

            }
        }
    }
}
