package pocket.com.bn.newpayment;

/**
 * One merchant of the merchant list, built from the five values merchantSplit parses from a row
 * (fav is "1" for a favourite). Values may be null.
 */
public class merchantName extends merchantSplit {

    public merchantName(String fav, String brand, String name, String mid, String terminal) {
        myFav = fav;
        myBrand = brand;
        myName = name;
        myMid = mid;
        myTerminal = terminal;
    }

    public String getFav() {
        return myFav;
    }

    public String getBrand() {
        return myBrand;
    }

    public String getName() {
        return myName;
    }

    public String getMid() {
        return myMid;
    }

    public String getTerminal() {
        return myTerminal;
    }
}
