/*
 * Parses one coupon record string into public string fields. setInput clears every field, splits
 * the text into pairs on "<and>", splits each pair on "<eq>", and copies the value of each
 * recognised key into its field; keys it does not recognise are skipped. The deal-only keys
 * (orderid, msg, startdate, quantity, promono, mid, barcode, dealtype) are read only when a
 * category pair with the value "deals" is present, through a second pass over the same string.
 * Callers read the fields right after each setInput call, since the next call overwrites them.
 */
package pocket.com.bn.deals.couponSection;

public class CouponSplitClass
{
    /**
     * Every field starts as the empty string and is reset to it, so a key absent from the input
     * reads as "" rather than null.
     */
    public String myproductname="";
    public String myref="";
    public String myreceiveddate="";
    public String myexpirydate="";
    public String myimageurl="";
    public String mylocation="";
    public String mymerchant="";
    public String myamount="";
    public String mycategory="";
    public String myshareable="";
    public String myorderid="";
    public String mymsg="";
    public String mystartdate="";
    public String mystatus="";
    public String myquantity="";
    public String mypromono="";
    public String mymid="";
    public String mybarcode="";
    public String mydealtype="";
    /**
     * Loop counter shared by the outer pass and the nested deals pass inside setInput.
     */
    int i;

    public void setInput(String x)
    {
        // Clearing first stops values from the previous record carrying over into this one when
        // the new string lacks a key.
        myproductname="";
        myref="";
        myreceiveddate="";
        myexpirydate="";
        myimageurl="";
        mylocation="";
        mymerchant="";
        myamount="";
        mycategory="";
        myshareable="";
        myorderid="";
        mymsg="";
        mystartdate="";
        mystatus="";
        myquantity="";
        mypromono="";
        mymid="";
        mybarcode="";
        mydealtype="";
        System.out.println("=== inside collection = "+x);
        System.out.println("i inside message type constructor");
        for (i=0; i<1; i++)
        {
            // Example: "productname<eq>Pizza<and>amount<eq>5" gives two pairs, so myproductname
            // becomes "Pizza" and myamount becomes "5"; if a key appears twice, the later value
            // wins.
            String[] tempdatasplit=x.split("<and>");
            for (String dataset:tempdatasplit)
            {
                String[] splitter=dataset.split("<eq>");
                // The key match is exact and case-sensitive, so "ProductName" falls through every
                // branch and is ignored.
                if(splitter[0].equals("productname"))
                {
                    myproductname=splitter[1];
                }
                else if(splitter[0].equals("ref"))
                {
                    myref=splitter[1];
                }
                else if(splitter[0].equals("receiveddate"))
                {
                    myreceiveddate=splitter[1];
                }
                else if(splitter[0].equals("expirydate"))
                {
                    myexpirydate=splitter[1];
                }
                else if(splitter[0].equals("imageurl"))
                {
                    myimageurl=splitter[1];
                }
                else if(splitter[0].equals("location"))
                {
                    mylocation=splitter[1];
                }
                else if(splitter[0].equals("merchant"))
                {
                    mymerchant=splitter[1];
                }
                else if(splitter[0].equals("amount"))
                {
                    myamount=splitter[1];
                }
                else if(splitter[0].equals("shareable"))
                {
                    myshareable=splitter[1];
                }
                else if(splitter[0].equals("status"))
                {
                    mystatus=splitter[1];
                    System.out.println("=== mystatus collection "+mystatus);
                }

                else if(splitter[0].equals("category"))
                {
                    // When the category pair is met, the whole input is scanned again, so
                    // deal-only keys are found whether they come before or after it. Example:
                    // "category<eq>deals<and>orderid<eq>42" sets myorderid to "42", while
                    // "category<eq>coupon<and>orderid<eq>42" leaves it "" because the check below
                    // fails for every pair.
                    mycategory=splitter[1];
                    System.out.println("=== deals category1 "+mycategory);
                    for (i=0; i<1; i++)
                    {
                        tempdatasplit=x.split("<and>");
                        for (String dataset1:tempdatasplit)
                        {
                            String[] splitterdeal=dataset1.split("<eq>");
                            if(mycategory.equals("deals"))
                            {
                                System.out.println("=== deals category= "+mycategory);
                                if(splitterdeal[0].equals("orderid"))
                                {
                                    myorderid=splitterdeal[1];
                                    System.out.println("=== myorderid "+myorderid);
                                }

                                else if(splitterdeal[0].equals("msg"))
                                {
                                    mymsg=splitterdeal[1];
                                    System.out.println("=== mymsg collection "+mymsg);
                                }
                                else if(splitterdeal[0].equals("startdate")) {
                                    mystartdate=splitterdeal[1];
                                }
                                else if(splitterdeal[0].equals("quantity")) {
                                    myquantity=splitterdeal[1];
                                }
                                else if(splitterdeal[0].equals("promono")){
                                    mypromono=splitterdeal[1];
                                }
                                else if(splitterdeal[0].equals("mid")){
                                    mymid=splitterdeal[1];
                                }
                                else if(splitterdeal[0].equals("barcode")){
                                    if(!splitterdeal[1].equals("")){
                                        mybarcode=splitterdeal[1];
                                    }
                                }
                                else if(splitterdeal[0].equals("dealtype")){
                                    mydealtype=splitterdeal[1];
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
