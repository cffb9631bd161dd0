package pocket.com.bn.payment.VoucherPayment.Api.Request;

import com.google.gson.annotations.SerializedName;

/**
 * Body for the voucher payment call: the vouchers this phone may use at the merchant terminal,
 * for the chosen payment slot and type.
 */
public class GetVoucherPaymentRequest {

    @SerializedName("api_key")
    private String api_key = "YOUR_API_KEY";
    @SerializedName("phone")
    private Integer phone;
    @SerializedName("mid")
    private String mid;
    @SerializedName("terminal")
    private String terminal;
    @SerializedName("slot")
    private String slot;
    @SerializedName("type")
    private String type;

    public GetVoucherPaymentRequest(Integer phone, String mid, String terminal, String slot, String type){
        super();
        this.phone = phone;
        this.mid = mid;
        this.terminal = terminal;
        this.slot = slot;
        this.type = type;
    }
}
