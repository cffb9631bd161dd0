/*
 * Parses a notification string of "<and>"-separated "key<eq>value" pairs into the public fields,
 * clearing them first so each setInput call starts from empty strings. It then sets isMessage only
 * when the command is "addnew" and sender, date, time and id are all non-empty; the message text
 * may be empty.
 */
package pocket.com.bn.notifications;

public class messageClass {

    public String messageId = "", mySenderCode = "", myCommand = "", myDate = "", myTime = "", myMsgText = "";
    Boolean isMessage = false;
    int counter;

    public void setInput(String type) {
        messageId = "";
        mySenderCode = "";
        myCommand = "";
        myDate = "";
        myTime = "";
        myMsgText = "";
        isMessage = false;

        System.out.println("inside envelope =" + type);
        System.out.println("i inside message type constructor");

        counter = 0;

        // The loop body runs exactly once, because counter is reset to 0 just above and
        // incremented at its end.
        while (counter <1) {

            String[] myArray = type.split("<and>");
            for (String eq : myArray) {

                // The -1 limit keeps a trailing empty value, so "date<eq>" yields ["date", ""] and
                // leaves myDate empty. A recognised key with no "<eq>" at all would throw on
                // myEq[1]. When a key repeats, the last value wins.
                String[] myEq = eq.split("<eq>", -1);

                if (myEq[0].equals("command")) {
                    myCommand = myEq[1];
                } else if (myEq[0].equals("sender")) {
                    mySenderCode = myEq[1];

                    System.out.println("sender" + mySenderCode);
                } else if (myEq[0].equals("date")) {
                    myDate = myEq[1];
                    System.out.println("=== mydate messageclass " + myDate);
                } else if (myEq[0].equals("time")) {
                    myTime = myEq[1];
                }
                else if (myEq[0].equals("message"))
                {
                    myMsgText = myEq[1];
                }
                else if (myEq[0].equals("id"))
                {
                    messageId = myEq[1];
                    System.out.println("foundID = "+ messageId);
                }

            }


            if (myCommand.equals("addnew") &&
                    !mySenderCode.equals("") &&
                    !myDate.equals("") &&
                    !myTime.equals("") &&
                    !messageId.equals("")) {

                isMessage = true;
                System.out.println("ismessage");
            }
            counter++;
        }

    }

}
