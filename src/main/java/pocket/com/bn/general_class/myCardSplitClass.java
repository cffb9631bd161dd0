package pocket.com.bn.general_class;

/**
 * One row of the bank list (banklist.php): "bank" is the bank's name, "short" its short name.
 */
public class myCardSplitClass {
    public String mycardlistbank = "";
    public String mycardshortbank = "";

    public void setInputBankList(String row) {
        dataClass fields = new dataClass();
        fields.setInput(row);
        mycardlistbank = fields.findKey("bank");
        mycardshortbank = fields.findKey("short");
    }
}
