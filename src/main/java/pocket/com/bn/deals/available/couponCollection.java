/*
 * Holds one coupon record as 23 String values, with a getter and setter for each and no validation
 * or parsing, so dates, amounts and quantities keep whatever text the caller passed in. Three
 * constructors fill different subsets: all fields, an eleven-field summary, or only the category,
 * and every field a constructor skips stays null until its setter is called. It implements
 * Serializable so instances can go through Java object serialization, and toString reports only
 * the product name, status, category and gift message.
 */
package pocket.com.bn.deals.available;

import java.io.Serializable;

public class couponCollection implements Serializable {

    /**
     * The fields from here through myshareable, plus mystatus, are set by both the full and the
     * eleven-argument constructor; the category-only constructor sets none of them except
     * mycategory.
     */
    private String myproductname;
    private String myref;
    private String myreceiveddate;
    private String myexpirydate;
    private String myimageurl;
    private String mylocation;
    private String mymerchant;
    /**
     * Kept as text; any arithmetic on the amount needs the caller to parse it first.
     */
    private String myamount;
    private String mycategory;
    /**
     * Shareability is held as a String, and nothing in this class interprets its value.
     */
    private String myshareable;
    /**
     * myorderid, mymsg, mystartdate and myquantity through mydealtype are set only by the full
     * constructor or by their setters; mystatus is also set by the eleven-argument constructor.
     */
    private String myorderid;
    private String mymsg;
    private String mystartdate;
    private String mystatus;
    private String myquantity;
    private String mypromono;
    private String mymid;
    private String mybarcode;
    private String mydealtype;
    /**
     * Gift details exist only when the record is built with the full constructor or set
     * afterwards; myGiftTIme keeps that capitalisation in its getter and setter too.
     */
    private String myGiftMsg;
    private String myGiftDate;
    private String myGiftTIme;
    private String myGiftPhone;

    /**
     * Parameters map one-to-one onto fields in declaration order, so swapping two adjacent String
     * arguments still compiles but stores each value in the wrong field.
     */
    public couponCollection(String myproductname, String myref, String myreceiveddate, String myexpirydate, String myimageurl, String mylocation, String mymerchant, String myamount, String mycategory, String myshareable, String myorderid, String mymsg, String mystartdate, String mystatus, String myquantity, String mypromono, String mymid, String mybarcode, String mydealtype, String myGiftMsg ,String myGiftDate, String myGiftTIme, String myGiftPhone) {
        this.myproductname = myproductname;
        this.myref = myref;
        this.myreceiveddate = myreceiveddate;
        this.myexpirydate = myexpirydate;
        this.myimageurl = myimageurl;
        this.mylocation = mylocation;
        this.mymerchant = mymerchant;
        this.myamount = myamount;
        this.mycategory = mycategory;
        this.myshareable = myshareable;
        this.myorderid = myorderid;
        this.mymsg = mymsg;
        this.mystartdate = mystartdate;
        this.mystatus = mystatus;
        this.myquantity = myquantity;
        this.mypromono = mypromono;
        this.mymid = mymid;
        this.mybarcode = mybarcode;
        this.mydealtype = mydealtype;
        this.myGiftMsg = myGiftMsg;
        this.myGiftDate = myGiftDate;
        this.myGiftTIme = myGiftTIme;
        this.myGiftPhone = myGiftPhone;
    }

    /**
     * Sets the first ten fields in declaration order plus mystatus; order id, message, start date,
     * quantity, promo number, mymid, barcode, deal type and all gift fields remain null.
     */
    public couponCollection(String myproductname, String myref, String myreceiveddate, String myexpirydate, String myimageurl, String mylocation, String mymerchant, String myamount, String mycategory, String myshareable, String mystatus) {

        this.myproductname = myproductname;
        this.myref = myref;
        this.myreceiveddate = myreceiveddate;
        this.myexpirydate = myexpirydate;
        this.myimageurl = myimageurl;
        this.mylocation = mylocation;
        this.mymerchant = mymerchant;
        this.myamount = myamount;
        this.mycategory = mycategory;
        this.myshareable = myshareable;
        this.mystatus = mystatus;

    }

    /**
     * Category-only record: every other getter returns null, so code that reads one of these must
     * check for null before using the value.
     */
    public couponCollection(String mycategory) {

        this.mycategory = mycategory;
    }

    public String getMyproductname() {
        return myproductname;
    }

    public void setMyproductname(String myproductname) {
        this.myproductname = myproductname;
    }

    public String getMyref() {
        return myref;
    }

    public void setMyref(String myref) {
        this.myref = myref;
    }

    public String getMyreceiveddate() {
        return myreceiveddate;
    }

    public void setMyreceiveddate(String myreceiveddate) {
        this.myreceiveddate = myreceiveddate;
    }

    public String getMyexpirydate() {
        return myexpirydate;
    }

    public void setMyexpirydate(String myexpirydate) {
        this.myexpirydate = myexpirydate;
    }

    public String getMyimageurl() {
        return myimageurl;
    }

    public void setMyimageurl(String myimageurl) {
        this.myimageurl = myimageurl;
    }

    public String getMylocation() {
        return mylocation;
    }

    public void setMylocation(String mylocation) {
        this.mylocation = mylocation;
    }

    public String getMymerchant() {
        return mymerchant;
    }

    public void setMymerchant(String mymerchant) {
        this.mymerchant = mymerchant;
    }

    public String getMyamount() {
        return myamount;
    }

    public void setMyamount(String myamount) {
        this.myamount = myamount;
    }

    public String getMycategory() {
        return mycategory;
    }

    public void setMycategory(String mycategory) {
        this.mycategory = mycategory;
    }

    public String getMyshareable() {
        return myshareable;
    }

    public void setMyshareable(String myshareable) {
        this.myshareable = myshareable;
    }

    public String getMyorderid() {
        return myorderid;
    }

    public void setMyorderid(String myorderid) {
        this.myorderid = myorderid;
    }

    public String getMymsg() {
        return mymsg;
    }

    public void setMymsg(String mymsg) {
        this.mymsg = mymsg;
    }

    public String getMystartdate() {
        return mystartdate;
    }

    public void setMystartdate(String mystartdate) {
        this.mystartdate = mystartdate;
    }

    public String getMystatus() {
        return mystatus;
    }

    public void setMystatus(String mystatus) {
        this.mystatus = mystatus;
    }

    public String getMyquantity() {
        return myquantity;
    }

    public void setMyquantity(String myquantity) {
        this.myquantity = myquantity;
    }

    public String getMypromono() {
        return mypromono;
    }

    public void setMypromono(String mypromono) {
        this.mypromono = mypromono;
    }

    public String getMymid() {
        return mymid;
    }

    public void setMymid(String mymid) {
        this.mymid = mymid;
    }

    public String getMybarcode() {
        return mybarcode;
    }

    public void setMybarcode(String mybarcode) {
        this.mybarcode = mybarcode;
    }

    /**
     * The matching setter for mydealtype is declared further down, after the gift accessors.
     */
    public String getMydealtype() {
        return mydealtype;
    }

    public String getMyGiftMsg() {
        return myGiftMsg;
    }

    public void setMyGiftMsg(String myGiftMsg) {
        this.myGiftMsg = myGiftMsg;
    }

    public String getMyGiftDate() {
        return myGiftDate;
    }

    public void setMyGiftDate(String myGiftDate) {
        this.myGiftDate = myGiftDate;
    }

    public String getMyGiftTIme() {
        return myGiftTIme;
    }

    public void setMyGiftTIme(String myGiftTIme) {
        this.myGiftTIme = myGiftTIme;
    }

    public String getMyGiftPhone() {
        return myGiftPhone;
    }

    public void setMyGiftPhone(String myGiftPhone) {
        this.myGiftPhone = myGiftPhone;
    }

    public void setMydealtype(String mydealtype) {
        this.mydealtype = mydealtype;
    }

    /**
     * Prints four fields only, so two records that differ in ref, dates or amount can print
     * identically; a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "couponCollection{" +
                "myproductname='" + myproductname + '\'' +
                ", mystatus='" + mystatus + '\'' +
                ", mycategory='" + mycategory + '\'' +
                ", mygiftmsg='" + myGiftMsg + '\'' +
                '}';
    }
}
