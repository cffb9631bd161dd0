/*
 * Parses one cart entry string of key<eq>value pairs joined by <and> into seven public string
 * fields. setInput first resets every field to empty, so no value carries over from an earlier
 * call, then assigns each recognised key. For example, "productname<eq>Tea<and>quantity<eq>2" sets
 * myproductname to "Tea", myproductquantity to "2", and the other five fields to "".
 */
package pocket.com.bn.deals.mycart;

public class myCartSplitClass {
    public String myproductpromono="";
    public String myproductquantity="";
    public String myproductname="";
    public String myproductdiscountprice="";
    public String myproductcartno="";
    public String mymerchant="";
    public String myImgUrlArray="";

    Boolean isMessage = false;

    /**
     * The loop counter is a field, so it is shared across calls rather than local to setInput.
     */
    int i;

    public void setInput(String x){
        myproductpromono="";
        myproductquantity="";
        myproductname="";
        myproductdiscountprice="";
        myproductcartno="";
        mymerchant="";
        myImgUrlArray="";

        String[] itemArrayCutPipe = null;
        System.out.println("inside envelope ="+x);

        System.out.println("i inside message type constructor");
        // The bounds 0 to <1 run the body exactly once; x must be non-null, or the split throws.
        for(i=0; i<1;i++) {
            String envlopeInput = x;

            // split into key/value pairs
            itemArrayCutPipe = envlopeInput.split("<and>");

            // split each pair into key and value
            for (String obj: itemArrayCutPipe) {
                // Unknown keys are ignored, and a repeated key keeps its last value. A known key
                // with an empty value or no "<eq>" is given an empty value.
                String[] item = (obj + "<eq>").split("<eq>", -1);

                // Keys are matched exactly and case-sensitively. With the appended "<eq>",
                // "cartno<eq>5" becomes "cartno<eq>5<eq>", which splits into ["cartno","5",""],
                // giving "5". A value that itself contains "<eq>", as in "a<eq>b<eq>c", keeps only
                // "b".
                if (item[0].equals("promono")) {
                    myproductpromono = item[1];
                    System.out.println("=== myproductpromono: " + myproductpromono);
                } else if (item[0].equals("quantity")) {
                    myproductquantity = item[1];
                    System.out.println("=== myproductquantity: " + myproductquantity);
                } else if (item[0].equals("productname")) {
                    myproductname = item[1];
                    System.out.println("=== myproductname: " + myproductname);
                } else if (item[0].equals("discountprice")) {
                    myproductdiscountprice = item[1];
                    System.out.println("=== myproductdiscountprice: " + myproductdiscountprice);
                } else if (item[0].equals("cartno")) {
                    myproductcartno = item[1];
                    System.out.println("=== myproductcartno: " + myproductcartno);
                }
                else if (item[0].equals("merchant")) {
                    mymerchant = item[1];
                    System.out.println("=== mymerchant: " + mymerchant);
                } else if (item[0].equals("imgurl")) {
                    myImgUrlArray = item[1];
                    System.out.println("=== myImgUrlArray: " + myImgUrlArray);
                }
            }
        }
    }
}
