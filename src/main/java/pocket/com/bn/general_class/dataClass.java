package pocket.com.bn.general_class;

/**
 * Reads the server's tagged text. A record is "key<eq>value" pairs joined by "<and>", and records
 * are separated by "<br>", e.g. "<and>slot<eq>1<and>mask<eq>4111-XXXX<and>bank<eq>BIBD<and><br>".
 * Every field starts as "" and a key that is absent reads as "".
 */
public class dataClass {
    public String mycardslot = "";
    public String mycardmask = "";
    public String mycardbank = "";
    public String mycardtype = "";
    public String myShortbank = "";
    public String myDefault = "";
    public String myImage = "";
    public String mySettingimg = "";
    public String myBal = "";
    public String myTicket = "";
    public String myAuth = "";
    String myInput = "";

    public void setInput(String input) {
        myInput = input == null ? "" : input;
    }

    /**
     * The value of the first pair named key. A value ends at the next "<and>" or "<br>", and it
     * is returned as it stands, so "<and>fee<eq><and>" gives "".
     */
    public String findKey(String key) {
        for (String pair : myInput.split("<and>|<br>")) {
            int eq = pair.indexOf("<eq>");
            if (eq >= 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + "<eq>".length());
            }
        }
        return "";
    }

    /**
     * One row of the payment list (paymentlist.php, cardlist.php). Every card field is set, so a
     * key missing from this row never keeps the previous row's value.
     */
    public void setCardInput(String row) {
        setInput(row);
        mycardslot = findKey("slot");
        mycardmask = findKey("mask");
        mycardbank = findKey("bank");
        mycardtype = findKey("cardtype");
        myShortbank = findKey("shortbank");
        myDefault = findKey("default");
        myImage = findKey("img");
        mySettingimg = findKey("settingsimg");
        myBal = findKey("bal");
    }

    /**
     * Splits the output of security.generateTicket(), "&ticket=<9 digits>&auth=<hmac>" (or
     * "&ticket=0&auth=dummy"), into myTicket and myAuth.
     */
    public void setSecurityInput(String ticketAndAuth) {
        myTicket = "";
        myAuth = "";
        for (String part : ticketAndAuth.split("&")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = part.substring(0, eq);
            if (name.equals("ticket")) {
                myTicket = part.substring(eq + 1);
            } else if (name.equals("auth")) {
                myAuth = part.substring(eq + 1);
            }
        }
    }
}
