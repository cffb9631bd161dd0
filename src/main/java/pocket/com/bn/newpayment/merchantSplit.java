/*
 * Parses one merchant record, written as key<eq>value pairs joined by <and>, into public fields
 * for the favourite flag, brand, name, merchant id and terminal.
 */
package pocket.com.bn.newpayment;

public class merchantSplit {

    public String myFav="";
    public String myBrand="";
    public String myName="";
    public String myMid="";
    public String myTerminal="";

    int index;

    /**
     * Every field is reset to "" first, so a key missing from s gives an empty field rather than
     * the previous call's value. For example, "fav<eq>1<and>brand<eq>Shop" leaves name, mid and
     * terminal empty.
     */
    public void setInput(String s){
        myFav="";
        myBrand="";
        myName="";
        myMid="";
        myTerminal="";

        String[] nilaiawal;

        System.out.println("=== setinput merchantlist "+s);
        // The loop body runs exactly once, as index goes from 0 to 1.
        for (index=0;index<1;index++) {
             nilaiawal = s.split("<and>");

            for (String data : nilaiawal) {
                // The -1 limit keeps a trailing empty value, so "name<eq>" sets myName to "".
                String[] tag = data.split("<eq>",-1);
                if (tag[0].equals("fav")) {
                    myFav = tag[1];
                    System.out.println("=== myFav:= "+myFav);
                }else if (tag[0].equals("brand")) {
                    myBrand = tag[1];
                    System.out.println("=== myBrand:= "+myBrand);
                }else if (tag[0].equals("name")) {
                    myName = tag[1];
                   System.out.println("=== myName:= "+myName);
                }else if (tag[0].equals("mid")) {
                    myMid = tag[1];
                    System.out.println("=== myMid:= "+myMid);
                }else if (tag[0].equals("terminal")) {
                    myTerminal = tag[1];
                    System.out.println("=== myTerminal:= "+myTerminal);
                }
            }
        }
    }
}
