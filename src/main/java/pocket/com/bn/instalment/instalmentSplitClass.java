/*
 * Parses one record made of key<eq>value pairs joined by <and> into public string fields that
 * callers read after setInput returns. Each call clears every field first, so keys missing from
 * the input come back as empty strings instead of leftovers from the previous record.
 */
package pocket.com.bn.instalment;

import java.io.IOException;

public class instalmentSplitClass {
    int i;

    public String myDate = "";
    public String myDateTime = "";
    public String myMerchant = "";
    public String myRef = "";
    public String myAmount = "";
    public String myMonthly = "";
    public String myDuration = "";
    public String myStart = "";
    public String myStatus = "";
    public String myBalance = "";
    /**
     * The constructor does no work; its declared IOException only forces callers to handle it.
     */
    public instalmentSplitClass() throws IOException{

    }

    public void setInput(String str){
        myDate = "";
        myDateTime = "";
        myMerchant = "";
        myRef = "";
        myAmount = "";
        myMonthly = "";
        myDuration = "";
        myStart = "";
        myStatus = "";
        myBalance = "";
        System.out.println("===statement return str =" + str);
        // The loop body runs exactly once, splitting the whole input into key/value segments.
        for (i=0;i<1;i++){
            String line[] = str.split("<and>");
            for (String parse : line) {
                // The -1 limit keeps empty trailing parts, so "status<eq>" gives an empty status
                // rather than dropping the value slot.
                String[] childparse = parse.split("<eq>", -1);
                // Keys are matched exactly and case-sensitively; unknown keys are skipped and a
                // repeated key keeps its last value. For example "ref<eq>A1<and>amount<eq>50" sets
                // myRef to A1 and myAmount to 50.
                if (childparse[0].equals("date")) {
                   myDate = childparse[1];
                    System.out.println("=== date:= " + myDate);
                }else if (childparse[0].equals("datetime")) {
                    myDateTime = childparse[1];
                    System.out.println("=== myDateTime:= " + myDateTime);
                }else if (childparse[0].equals("merchant")) {
                    myMerchant = childparse[1];
                    System.out.println("=== merchant:= " + myMerchant);

                }else if (childparse[0].equals("ref")) {
                    myRef = childparse[1];
                    System.out.println("=== ref:= " + myRef);

                }else if (childparse[0].equals("amount")) {
                    myAmount = childparse[1];
                    System.out.println("=== amount:= " + myAmount);
                }else if (childparse[0].equals("monthly")) {
                    myMonthly = childparse[1];
                    System.out.println("=== myMonthly:= " + myMonthly);

                }else if (childparse[0].equals("duration")) {
                    myDuration = childparse[1];
                    System.out.println("=== myDuration:= " + myDuration);

                }else if (childparse[0].equals("startdate")) {
                    myStart = childparse[1];
                    System.out.println("=== myStart:= " + myStart);

                }else if (childparse[0].equals("status")) {
                    myStatus = childparse[1];
                    System.out.println("=== myStatus:= " + myStatus);
                }
                else if (childparse[0].equals("balance")) {
                    myBalance = childparse[1];
                    System.out.println("=== myBalance:= " + myBalance);
                }
            }
        }
    }
}
