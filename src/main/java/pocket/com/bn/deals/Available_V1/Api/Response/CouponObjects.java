/*
 * Holds one element of the "voucher" array in the voucher fetch reply, with Gson filling each
 * field from the JSON key in its @SerializedName. Read-only getters pass the values on, and
 * nothing here parses them. Amount, dates, status and the shareable flag all stay as raw strings,
 * so any numeric, date or yes/no handling belongs to the code that reads them.
 */
package pocket.com.bn.deals.Available_V1.Api.Response;

import com.google.gson.annotations.SerializedName;

public class CouponObjects {

    @SerializedName("productname")
    private String productname;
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
    /**
     * Text, not a number: compare or format it as a string, or parse it first.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("status")
    private String status;
    @SerializedName("category")
    private String category;
    /**
     * A string flag, so checks on it must use string equality rather than a boolean test.
     */
    @SerializedName("shareable")
    private String shareable;
    /**
     * The gift fields below stay null whenever the reply omits their keys, so readers must allow
     * for null.
     */
    @SerializedName("giftPhone")
    private String giftPhone;
    @SerializedName("giftMsg")
    private String giftMsg;
    @SerializedName("giftdate")
    private String giftdate;
    @SerializedName("gifttime")
    private String gifttime;

    /**
     * Parameters follow the field order exactly; with fifteen Strings in a row, a swapped argument
     * still compiles, so keep call sites in the same order.
     */
    public CouponObjects(String productname, String ref, String receiveddate, String expirydate, String imageurl, String location, String merchant, String amount, String status, String category, String shareable, String giftPhone, String giftMsg, String giftdate, String gifttime){
        super();
        this.productname = productname;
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
        this.giftPhone = giftPhone;
        this.giftMsg = giftMsg;
        this.giftdate = giftdate;
        this.gifttime = gifttime;
    }

    public String getProductname() {
        return productname;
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

    public String getGiftPhone() {
        return giftPhone;
    }

    public String getGiftMsg() {
        return giftMsg;
    }

    public String getGiftdate() {
        return giftdate;
    }

    public String getGifttime() {
        return gifttime;
    }

    /**
     * The text covers the eleven fields from productname to shareable; giftPhone, giftMsg,
     * giftdate and gifttime do not appear in it.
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
