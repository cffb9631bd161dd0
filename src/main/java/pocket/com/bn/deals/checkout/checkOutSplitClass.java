/*
 * Parses one checkout row of the form key<eq>value<and>key<eq>value into five public fields, which
 * checkoutAct copies out after each call before parsing the next row.
 */
package pocket.com.bn.deals.checkout;

public class checkOutSplitClass {

    public String myproductname = "";
    public String myproductstatus = "";
    public String myproductpromono = "";
    public String mymerchant = "";
    public String myimgurl = "";

    int i;

    /**
     * Every call first clears all five fields, so a key missing from this envelope reads as ""
     * rather than as the previous row's value.
     */
    public void setInput (String envelope)
    {
        myproductname = "";
        myproductstatus = "";
        myproductpromono = "";
        mymerchant = "";
        myimgurl = "";

        System.out.println ("inside envelope ="+envelope);
        System.out.println ("i inside message type constructor");
        i=0;
        String[] input = null;
        String  midInput = null;

        // i is reset to 0 just above, so this loop body runs exactly once per call.
        while(i<1) {
            input = envelope.split("<and>");

            for(String s:input) {
                midInput = s;

                // A limit of -1 keeps empty values, so "promono<eq>" yields ["promono", ""]; text
                // after a second <eq> is dropped. Unknown keys are ignored, and a repeated key
                // keeps its last value.
                String[] msgtype = midInput.split("<eq>", -1);

                if (msgtype[0].equals("productname")) {
                    myproductname = msgtype[1];
                    System.out.println ("=== myproductname: " + myproductname);
                }

                else if (msgtype[0].equals("accepted"))

                {
                    // The "accepted" key supplies the product status field.
                    myproductstatus = msgtype[1];
                    System.out.println ("=== myproductstatus: " + myproductstatus);
                }

                else if (msgtype[0].equals("promono")) {

                    myproductpromono = msgtype[1];
                    System.out.println ("=== myproductpromono: " + myproductpromono);
                }

                else if (msgtype[0].equals("mname")) {

                    mymerchant = msgtype[1];
                    System.out.println ("=== mymerchant: " + mymerchant);
                }

                else if (msgtype[0].equals("imgurl")) {

                    myimgurl = msgtype[1];
                    System.out.println ("=== myimgurl: " + myimgurl);
                }

            }
            i=i+1;
        }

    }

}
