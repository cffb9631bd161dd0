/*
 * Parses one deal record string into public string fields. setInput clears all twelve fields,
 * splits the text on "<and>" into pairs and each pair on "<eq>", then stores the value of each
 * known key. Keys it does not recognise are ignored, and a repeated key keeps its last value. Read
 * the fields straight after setInput, since the next call overwrites them.
 */
package pocket.com.bn.deals.dealservices;

public class dealServiceSplitClass
{
    public String myproductpromono="";
    public String myproductname="";
    public String myproductprice="";
    public String myproductdiscountprice="";
    public String myproductpercent="";
    public String myproductbefore="";
    public String myproductboughtby="";
    public String mymerchant="";
    public String mystatus="";
    public String myafter="";
    public String myRedeemqty="";
    public String myImgUrl="";

    Boolean isMessage=false;
    /**
     * Loop counter for the single-pass outer loop in setInput.
     */
    int i;

    public void setInput(String x)
    {

        // Resetting each field means a key missing from this record reads as "" rather than as the
        // previous record's value.
        myproductpromono="";
        myproductname="";
        myproductprice="";
        myproductdiscountprice="";
        myproductpercent="";
        myproductbefore="";
        myproductboughtby="";
        mymerchant="";
        mystatus="";
        myafter="";
        myRedeemqty="";
        myImgUrl="";

        System.out.println("inside envelope ="+x);
        System.out.println("i inside message type constructor");
        for (i=0; i<1; i++)
        {
            // The -1 limit keeps trailing empty pieces, so input ending in "<and>" produces a
            // final empty pair; that pair splits to [""] and matches no key.
            String[] tempdatasplit=x.split("<and>",-1);
            for (String dataset:tempdatasplit)
            {
                // With -1, "status<eq>" yields ["status", ""], so index 1 exists and the field
                // becomes "". A value that contains "<eq>" is cut at it: "x<eq>a<eq>b" stores only
                // "a".
                String[] splitter=dataset.split("<eq>",-1);
                // Keys are compared exactly, so "price" and "discountprice" never match each
                // other.
                if(splitter[0].equals("promono"))
                {
                    myproductpromono=splitter[1];
                    System.out.println("=== promonosplit: "+myproductpromono);
                } else if(splitter[0].equals("productname"))
                {
                    myproductname=splitter[1];
                    System.out.println("=== myproductname: "+myproductname);
                } else if(splitter[0].equals("price"))
                {
                    myproductprice=splitter[1];
                    System.out.println("=== myproductprice: "+myproductprice);
                } else if(splitter[0].equals("discountprice"))
                {
                    myproductdiscountprice=splitter[1];
                    System.out.println("=== myproductdiscountprice: "+myproductdiscountprice);
                } else if(splitter[0].equals("percent"))
                {
                    myproductpercent=splitter[1];
                    System.out.println("=== myproductpercent: "+myproductpercent);
                } else if(splitter[0].equals("before"))
                {
                    myproductbefore=splitter[1];
                    System.out.println("=== myproductbefore: "+myproductbefore);
                } else if(splitter[0].equals("boughtby"))
                {
                    myproductboughtby=splitter[1];
                    System.out.println("=== myproductboughtby: "+myproductboughtby);
                } else if(splitter[0].equals("merchant"))
                {
                    mymerchant=splitter[1];
                    System.out.println("=== mymerchant: " +mymerchant);
                } else if(splitter[0].equals("status"))
                {
                    mystatus=splitter[1];
                    System.out.println("=== mystatus: "+mystatus);
                } else if(splitter[0].equals("after"))
                {
                    myafter=splitter[1];
                    System.out.println("=== myafter: "+myafter);
                }else if(splitter[0].equals("redeemqty"))
                {
                    myRedeemqty=splitter[1];
                    System.out.println("=== myRedeemqty: "+myRedeemqty);
                }else if(splitter[0].equals("imgurl"))
                {
                    myImgUrl=splitter[1];
                    System.out.println("=== myImgUrl: "+myImgUrl);
                }


            }
        }
    }
}
