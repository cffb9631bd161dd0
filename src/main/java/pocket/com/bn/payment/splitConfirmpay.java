/*
 * Parses a "<and>"-separated "key<eq>value" string into the public fields for ref, value, desc,
 * type and issued date, clearing all six first so each call starts from empty strings. Unknown
 * keys are ignored, and the -1 limit keeps empty values, so "desc<eq>" leaves myDesc as "".
 */
package pocket.com.bn.payment;

public class splitConfirmpay {

    public String myRef = "", myValue = "", myDesc = "", myAmount = "", myType = "", myIssuedDate = "";
    int counter;

    public void setInput(String type) {
        myRef = "";
        myValue = "";
        myDesc = "";
        myAmount = "";
        myType = "";
        myIssuedDate = "";

        System.out.println("splitconfirmpay return str =" + type);

        counter = 0;

        // The loop runs once, because counter starts at 0 and is incremented at the end.
        while (counter <1) {

            String[] myArray = type.split("<and>");
            for (String eq : myArray) {

                String[] myEq = eq.split("<eq>",-1);

                if (myEq[0].equals("ref")) {
                    myRef = myEq[1];
                    // Every "ref" pair clears myAmount, and no key handled here sets it.
                    myAmount= "";
                    System.out.println("=== myRef: "+myRef);
                } else if (myEq[0].equals("value")) {
                    myValue= myEq[1];
                    System.out.println("=== myValue: "+myValue);
                } else if (myEq[0].equals("desc")) {
                    myDesc = myEq[1];
                    System.out.println("=== myDesc: "+myDesc);
                }

                else if (myEq[0].equals("type")) {
                    myType = myEq[1];
                    System.out.println("=== myType: "+myType);
                }

                else if (myEq[0].equals("issueddate")) {
                    myIssuedDate = myEq[1];
                    System.out.println("=== myIssuedDate: "+myIssuedDate);
                }

            }



            counter++;
        }

    }
}
