/*
 * Parses one deal record sent as text into public string fields that callers read afterwards. The
 * record is a series of pieces joined by <and>, and each piece is a key and value joined by <eq>.
 * setInputA and setInputB follow the same scheme but differ in which keys they accept and which
 * fields they clear first: only setInputB reads the deal key, and only setInputA reads merchant. A
 * field that a method does not clear keeps whatever an earlier call left in it, so an instance
 * reused across calls can carry values over. Unknown keys are skipped.
 */
package pocket.com.bn.deals.productdetails;

public class productsDetailsSplitClass {

    /**
     * A field, not a local, so it holds 1 once either parser returns.
     */
    int index;

    /**
     * Each field starts empty and stays empty when its key is absent from the first input parsed.
     */
    public String myproductpromono = "";
    public String myproductname = "";
    public String myproductsaves = "";
    public String myproductdayleft = "";
    public String myproductbought = "";
    public String myproductthedeal = "";
    public String myproducthighlights = "";
    public String myproductfineprint = "";
    public String myproductdescription = "";
    public String myproductconditions = "";
    public String myproductprice = "";
    public String myproductdiscountprice = "";
    public String myproductpercent = "";
    public String myproductcount = "";
    public String myproductbefore = "";
    public String myproductlocation = "";
    public String mymerchantname = "";
    public String myRedeemqty = "";
    public String myImgurl1 = "";
    public String myImgurl2 = "";
    public String myImgurl3 = "";


    Boolean isMessage = false;


    // Input is a list of key<eq>value pairs joined by <and>
    public void setInputA(String inputmessage) {

    // Clears every field this method can fill, so a record that lacks a key leaves that field
    // empty rather than holding an earlier value; myproductthedeal is neither cleared nor set
    // here.
    myproductpromono = "";
    myproductname = "";
    myproductsaves = "";
    myproductdayleft = "";
    myproductbought = "";
    myproducthighlights = "";
    myproductfineprint = "";
    myproductdescription = "";
    myproductconditions = "";
    myproductprice = "";
    myproductdiscountprice = "";
    myproductpercent = "";
    myproductcount = "";
    myproductbefore = "";
    myproductlocation = "";
    mymerchantname = "";
    myRedeemqty = "";
    myImgurl1 = "";
    myImgurl2 = "";
    myImgurl3 = "";
    String InputEnvelopeSet[];

    System.out.println("inside envelope ="+  inputmessage);
    System.out.println("i inside message type constructor");

        // The loop body runs exactly once, with index going from 0 to 1.
        for (index = 0; index < 1; index++) {
                String delims9 = "<and>";
                // A limit of -1 keeps trailing empty pieces, so input ending in <and> yields an
                // extra empty piece that matches no key. An empty input yields one empty piece.
                InputEnvelopeSet = inputmessage.split(delims9, -1);
                String[] array = (String[])InputEnvelopeSet;

                for (String name : array) {
                    String delimiter = "<eq>";
                    // Only the text between the first and second <eq> becomes the value. Every
                    // recognized key must be followed by <eq>, or reading inputarray[1] throws
                    // ArrayIndexOutOfBoundsException. For example,
                    // price<eq>10<and>productname<eq>Spa sets myproductprice to 10 and
                    // myproductname to Spa.
                    String inputarray[] = name.split(delimiter, -1);

                    // Keys are compared exactly and case-sensitively. A key that appears twice
                    // keeps the later value, and keys outside this chain, deal included, are
                    // ignored.
                    if(inputarray[0].equals("promono")){
                        myproductpromono = inputarray[1];
                        System.out.println ("=== myproductpromoid: "+ myproductpromono);

                    } else if(inputarray[0].equals("productname")){
                        myproductname   = inputarray[1];
                        System.out.println ("=== myproductname: "+ myproductname);

                    } else if(inputarray[0].equals("saves")){
                        myproductsaves   = inputarray[1];
                        System.out.println ("=== myproductsaves: "+ myproductsaves);

                    } else if(inputarray[0].equals("daysleft")){
                        myproductdayleft   = inputarray[1];
                        System.out.println ("=== myproductdayleft: "+ myproductdayleft);

                    } else if(inputarray[0].equals("bought")){
                        myproductbought = inputarray[1];
                        System.out.println ("=== myproductbought: "+ myproductbought);

                    } else if(inputarray[0].equals("highlights")){
                        myproducthighlights = inputarray[1];
                        System.out.println ("=== myproducthighlights: "+ myproducthighlights);

                    } else if(inputarray[0].equals("fineprint")){
                         myproductfineprint= inputarray[1];
                        System.out.println ("=== myproductfinprint: "+ myproductfineprint);

                    } else if(inputarray[0].equals("description")){
                        myproductdescription   = inputarray[1];
                        System.out.println ("=== myproductdescription: "+ myproductdescription);

                    } else if(inputarray[0].equals("conditions")){
                        myproductconditions = inputarray[1];
                        System.out.println ("=== myproductconditions: "+ myproductconditions);

                    } else if(inputarray[0].equals("location")){
                        myproductlocation = inputarray[1];
                        System.out.println ("=== myproductlocation: "+ myproductlocation);

                    } else if(inputarray[0].equals("price")){
                        myproductprice = inputarray[1];
                        System.out.println ("=== myproductprice: "+ myproductprice);

                    } else if(inputarray[0].equals("discountprice")){
                        myproductdiscountprice = inputarray[1];
                        System.out.println ("=== myproductdiscountprice: "+ myproductdiscountprice);

                    } else if(inputarray[0].equals("percent")){
                        myproductpercent = inputarray[1];
                        System.out.println ("=== myproductpercent: "+ myproductpercent);

                    } else if(inputarray[0].equals("count")){
                        myproductcount = inputarray[1];
                        System.out.println ("=== myproductcount: "+ myproductcount);

                    } else if(inputarray[0].equals("before")){
                        myproductbefore = inputarray[1];
                        System.out.println ("=== myproductbefore: "+ myproductbefore);

                    } else if(inputarray[0].equals("merchant")){
                        // Only this parser stores the merchant key.
                        mymerchantname = inputarray[1];
                        System.out.println ("=== mymerchantname: "+ mymerchantname);

                    } else if(inputarray[0].equals("redeemqty")){
                        myRedeemqty = inputarray[1];
                        System.out.println ("=== myRedeemqty: "+ myRedeemqty);

                    } else if(inputarray[0].equals("imgurl1")){
                        myImgurl1 = inputarray[1];
                        System.out.println ("=== myImgurl1: "+ myImgurl1);

                    } else if(inputarray[0].equals("imgurl2")){
                        myImgurl2 = inputarray[1];
                        System.out.println ("=== myImgurl2: "+ myImgurl2);

                    } else if(inputarray[0].equals("imgurl3")){
                        myImgurl3 = inputarray[1];
                        System.out.println ("=== myImgurl3: "+ myImgurl3);

                    } }
    } }

    public void setInputB(String inputmessage) {

        // Unlike setInputA, this does not clear myproductconditions, myproductlocation or
        // mymerchantname. After an earlier call they keep their old values unless this record
        // supplies conditions or location, and mymerchantname is never changed here.
        myproductpromono = "";
        myproductname = "";
        myproductsaves = "";
        myproductdayleft = "";
        myproductbought = "";
        myproductthedeal ="";
        myproducthighlights = "";
        myproductfineprint = "";
        myproductdescription = "";
        myproductprice = "";
        myproductdiscountprice = "";
        myproductpercent = "";
        myproductcount = "";
        myproductbefore = "";
        myRedeemqty = "";
        myImgurl1 = "";
        myImgurl2 = "";
        myImgurl3 = "";
        String InputEnvelopeSet[];

        System.out.println("inside envelope ="+  inputmessage);
        System.out.println("i inside message type constructor");

        // Uses the same single pass as setInputA: split on <and>, then each piece on <eq>, keeping
        // trailing empty pieces.
        for (index = 0; index < 1; index++) {
            String delims9 = "<and>";
            InputEnvelopeSet = inputmessage.split(delims9, -1);
            String[] array = (String[])InputEnvelopeSet;

            for (String name : array) {
                String delimiter = "<eq>";
                // With limit -1, a piece such as saves<eq> yields two elements, the second empty,
                // so an empty value is stored as an empty string rather than causing an index
                // error.
                String inputarray[] = name.split(delimiter, -1);

                // Keys outside this chain, merchant among them, are skipped without error.
                if(inputarray[0].equals("promono")){
                    myproductpromono = inputarray[1];
                    System.out.println ("=== myproductpromoid: "+ myproductpromono);

                } else if(inputarray[0].equals("productname")){
                    myproductname   = inputarray[1];
                    System.out.println ("=== myproductname: "+ myproductname);

                } else if(inputarray[0].equals("saves")){
                    myproductsaves   = inputarray[1];
                    System.out.println ("=== myproductsaves: "+ myproductsaves);

                } else if(inputarray[0].equals("daysleft")){
                    myproductdayleft  = inputarray[1];
                    System.out.println ("=== myproductdayleft: "+ myproductdayleft);

                } else if(inputarray[0].equals("bought")){
                    myproductbought = inputarray[1];
                    System.out.println ("=== myproductbought: "+ myproductbought);

                }else if(inputarray[0].equals("deal")){
                    // The deal key is read only here, and setInputA leaves myproductthedeal
                    // untouched.
                    myproductthedeal = inputarray[1];
                    System.out.println ("=== myproductthedeal: "+ myproductthedeal);

                } else if(inputarray[0].equals("highlights")){
                    myproducthighlights = inputarray[1];
                    System.out.println ("=== myproducthighlights: "+ myproducthighlights);

                } else if(inputarray[0].equals("fineprint")){
                    myproductfineprint= inputarray[1];
                    System.out.println ("=== myproductfinprint: "+ myproductfineprint);

                } else if(inputarray[0].equals("description")){
                    myproductdescription   = inputarray[1];
                    System.out.println ("=== myproductdescription: "+ myproductdescription);

                } else if(inputarray[0].equals("conditions")) {
                    myproductconditions = inputarray[1];
                    System.out.println ("=== myproductconditions: "+ myproductconditions);

                } else if(inputarray[0].equals("location")){
                    myproductlocation = inputarray[1];
                    System.out.println ("=== myproductlocation: "+ myproductlocation);

                } else if(inputarray[0].equals("price")){
                    myproductprice = inputarray[1];
                    System.out.println ("=== myproductprice: "+ myproductprice);

                } else if(inputarray[0].equals("discountprice")){
                    myproductdiscountprice = inputarray[1];
                    System.out.println ("=== myproductdiscountprice: "+ myproductdiscountprice);

                } else if(inputarray[0].equals("percent")){
                    myproductpercent = inputarray[1];
                    System.out.println ("=== myproductpercent: "+ myproductpercent);

                } else if(inputarray[0].equals("count")){
                    myproductcount = inputarray[1];
                    System.out.println ("=== myproductcount: "+ myproductcount);

                } else if(inputarray[0].equals("before")){
                    myproductbefore = inputarray[1];
                    System.out.println ("=== myproductbefore: "+ myproductbefore);

                } else if(inputarray[0].equals("redeemqty")){
                    myRedeemqty = inputarray[1];
                    System.out.println ("=== myRedeemqty: "+ myRedeemqty);

                } else if(inputarray[0].equals("imgurl1")){
                    myImgurl1 = inputarray[1];
                    System.out.println ("=== b myImgurl1: "+ myImgurl1);

                } else if(inputarray[0].equals("imgurl2")){
                    myImgurl2 = inputarray[1];
                    System.out.println ("=== b myImgurl2: "+ myImgurl2);

                } else if(inputarray[0].equals("imgurl3")){
                    myImgurl3 = inputarray[1];
                    System.out.println ("=== b myImgurl3: "+ myImgurl3);

                } }
        } }








}
