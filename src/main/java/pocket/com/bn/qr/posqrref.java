/*
 * Holds one saved QR entry: product, reference, description and SMS target, plus the number of the
 * file it came from. setInput parses stored text made of key<eq>value pairs joined by <and>, and
 * getHalfStr and getFullStr build that text back. sortKey gives the string that pockettopupsAct
 * sorts entries by.
 */
package pocket.com.bn.qr;

import java.io.IOException;

import pocket.com.bn.general_class.globalVariable;

public class posqrref
{

    public String myProduct, myRef,myDesc,mySmsTo,myFullStr,myHalfStr;

    /**
     * File number as text, "0" until setFilePosition is called.
     */
    String filePosition;

    globalVariable myGlobal;


    public posqrref() throws IOException {

        myProduct = "";
        myRef = "";
        myDesc = "";
        mySmsTo = "";

        myFullStr = "";
        myHalfStr = "";

        filePosition = "0";

        myGlobal = new globalVariable();
    }

    public String getFullStr()
    {


        String addStr, description;

        description = "desc<eq>" + myDesc;

        // The description is appended last. For example, product "P", ref "R", empty smsto and
        // desc "D" give
        // "product<eq>P<and>ref<eq>R<and>smsto<eq><and>phone<eq><and>email<eq><and>desc<eq>D".
        addStr = getHalfStr() + "<and>" + description;
        return addStr;


    }

    public String getHalfStr()
    {

        String myNewStr, phoneId, emailId, productId, refId,smsto;

        myNewStr = "";


        productId = "product<eq>" + myProduct;
        refId = "ref<eq>" + myRef;
        smsto = "smsto<eq>" + mySmsTo;

        // Phone and email keys are always written with empty values.
        phoneId = "phone<eq>";
        emailId = "email<eq>";

        myNewStr = productId + "<and>" + refId + "<and>" + smsto + "<and>" + phoneId + "<and>" + emailId;


        return myNewStr;

    }

    public void setInput(String myStr)
    {

        // Fields are not cleared first, so any key missing from myStr keeps its current value.
        myFullStr = myStr;
        System.out.println("=== myfullstr " + myFullStr);

        String seperator = "<and>";

        String[] temp = myFullStr.split((seperator));

        for (String i : temp) {
            // Without a limit, trailing empty parts are dropped: "smsto<eq>" gives one part and is
            // skipped, and a value containing "<eq>" gives three parts and is skipped too.
            String[] temp1 = i.split("<eq>");

            if (temp1.length == 2) {

                if (temp1[0].equals("product")) {
                    myProduct = temp1[1];
                }

                else if (temp1[0].equals("ref")) {
                    myRef = temp1[1];
                    System.out.println("===ref:" +myRef);
                }

                else if (temp1[0].equals("smsto")) {
                    mySmsTo = temp1[1];
                    System.out.println("===mySmsTo:" +mySmsTo);
                }

                else if (temp1[0].equals("desc")) {
                    myDesc = temp1[1];
                }

            }

        }
    }

    public void setSmsTo(String smsto)
    {
        mySmsTo = smsto;
    }

    public void setProduct(String product)
    {
        myProduct = product;
        System.out.println("=== aniii" + myProduct);

    }

    public void setRef(String ref)
    {
        myRef = ref;
        System.out.println("=== aniii" +myRef);
    }

    public void setDesc(String description)
    {
        myDesc = description;
    }



    public void setFilePosition(String pos)
    {
        filePosition = pos;
    }

    public String sortKey()
    {

        String myStr;

        // Product and reference are joined with no separator, so "AB" plus "C" and "A" plus "BC"
        // give the same key.
        myStr = myProduct + myRef;

        return myStr;

    }

    public String testStr()
    {
        return "hello";
    }



}
