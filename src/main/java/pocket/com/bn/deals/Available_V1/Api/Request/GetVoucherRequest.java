/*
 * JSON body for the voucher fetch call: callers supply only phone, and api_key keeps its declared
 * value.
 */
package pocket.com.bn.deals.Available_V1.Api.Request;

import com.google.gson.annotations.SerializedName;

public class GetVoucherRequest {

    @SerializedName("api_key")
    private String api_key = "YOUR_API_KEY";
    @SerializedName("phone")
    private Integer phone;

    public GetVoucherRequest(Integer phone){
        super();
        this.phone = phone;
    }
}
