/*
 * Holds one element of the "deals" array in the voucher fetch reply. Gson fills the nineteen
 * String fields from the JSON keys named in @SerializedName, and the getters are read-only.
 * DealsAdapter reads these getters to fill a list row, and on a tap copies every field into Intent
 * extras for couponsAct. Dates, amount and quantity are kept as raw text, so any parsing happens
 * in the readers.
 */
package pocket.com.bn.deals.Available_V1.Api.Response;

import com.google.gson.annotations.SerializedName;

public class DealsObjects {
     @SerializedName("productname")
    private String productname;
    /**
     * orderid is carried through to the detail screen as an Intent extra; the list row itself does
     * not display it.
     */
    @SerializedName("orderid")
    private String orderid;
    @SerializedName("ref")
    private String ref;
    @SerializedName("receiveddate")
    private String receiveddate;
    @SerializedName("expirydate")
    private String expirydate;
    @SerializedName("imageurl")
    private String imageurl;
    @SerializedName("location")
    private String location;
    @SerializedName("merchant")
    private String merchant;
    @SerializedName("amount")
    private String amount;
    /**
     * DealsAdapter compares this with "available" by exact, case-sensitive equality, and treats
     * null or "" as a separate case.
     */
    @SerializedName("status")
    private String status;
    /**
     * For an "available" deal DealsAdapter calls equals on this value directly, so it must not be
     * null there.
     */
    @SerializedName("category")
    private String category;
    @SerializedName("shareable")
    private String shareable;
    @SerializedName("msg")
    private String msg;
    @SerializedName("startdate")
    private String startdate;
    @SerializedName("dealtype")
    private String dealtype;
    /**
     * Quantity stays text, e.g. "3" is the string "3"; convert it before doing arithmetic.
     */
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("promono")
    private String promono;
    @SerializedName("mid")
    private String mid;
    @SerializedName("barcode")
    private String barcode;
    /**
     * Argument order matches the field order, productname through barcode; all nineteen are
     * Strings, so a misplaced argument still compiles.
     */
    public DealsObjects(String productname, String orderid, String ref, String receiveddate, String expirydate, String imageurl, String location, String merchant, String amount, String status, String category, String shareable, String msg, String startdate, String dealtype, String quantity, String promono, String mid, String barcode){
        super();
        this.productname = productname;
        this.orderid = orderid;
        this.ref = ref;
       this.receiveddate = receiveddate;
        this.expirydate = expirydate;
        this.imageurl = imageurl;
        this.location = location;
        this.merchant = merchant;
        this.amount = amount;
        this.status = status;
        this.category = category;
        this.shareable = shareable;
        this.msg = msg;
        this.startdate = startdate;
        this.dealtype = dealtype;
        this.quantity = quantity;
        this.promono = promono;
        this.mid =mid;
        this.barcode =barcode;
    }

    public String getProductname() {
        return productname;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getRef() {
        return ref;
    }

    public String getReceiveddate() {
        return receiveddate;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLocation() {
        return location;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public String getShareable() {
        return shareable;
    }

    public String getMsg() {
        return msg;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getDealtype() {
        return dealtype;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPromono() {
        return promono;
    }

    public String getMid() {
        return mid;
    }

    public String getBarcode() {
        return barcode;
    }

    /**
     * The text covers the eleven fields from productname to shareable; orderid, msg, startdate,
     * dealtype, quantity, promono, mid and barcode do not appear in it.
     */
    @Override
    public String toString() {
        return "GetVoucherResponse{" +
                "productname='" + productname + '\'' +
                ", ref='" + ref + '\'' +
                ", receiveddate='" + receiveddate + '\'' +
                ", expirydate='" + expirydate + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", location='" + location + '\'' +
                ", merchant='" + merchant + '\'' +
                ", amount='" + amount + '\'' +
                ", status='" + status + '\'' +
                ", category='" + category + '\'' +
                ", shareable='" + shareable + '\'' +
                '}';
    }
}
