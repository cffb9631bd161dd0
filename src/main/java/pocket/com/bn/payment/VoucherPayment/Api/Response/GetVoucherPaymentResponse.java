package pocket.com.bn.payment.VoucherPayment.Api.Response;

import com.google.gson.annotations.SerializedName;

/**
 * One usable voucher of the JSON array that getVoucherPaymentServices answers. value is a number
 * in text form; type is "cash" or "discount".
 */
public class GetVoucherPaymentResponse {

    @SerializedName("desc")
    private String desc;
    @SerializedName("value")
    private String value;
    @SerializedName("ref")
    private String ref;
    @SerializedName("type")
    private String type;
    @SerializedName("issueddate")
    private String issueddate;

    public GetVoucherPaymentResponse(String desc) {
        super();
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

    public String getRef() {
        return ref;
    }

    public String getType() {
        return type;
    }

    public String getIssueddate() {
        return issueddate;
    }

    /**
     * The voucher list shows each entry through an ArrayAdapter, which prints toString().
     */
    @Override
    public String toString() {
        return desc;
    }
}
