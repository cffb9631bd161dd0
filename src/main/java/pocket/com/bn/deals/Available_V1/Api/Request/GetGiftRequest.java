/*
 * JSON body for the gift request call, filled by the constructor except for api_key, which keeps
 * its declared initial value. Every gift request therefore sends that same key.
 */
package pocket.com.bn.deals.Available_V1.Api.Request;

import com.google.gson.annotations.SerializedName;

public class GetGiftRequest {

    @SerializedName("api_key")
    private String api_key = "YOUR_API_KEY";
    @SerializedName("phone")
    private Integer phone;
    @SerializedName("giftPhone")
    private Integer giftPhone;
    @SerializedName("ref")
    private String ref;
    @SerializedName("category")
    private String category;
    @SerializedName("msg")
    private String msg;

    /**
     * phone and giftphone are boxed Integers, so a number above 2147483647 cannot be passed here.
     */
    public GetGiftRequest(Integer phone, Integer giftphone, String ref, String category, String msg){
        super();
        this.phone = phone;
        this.giftPhone = giftphone;
        this.ref = ref;
        this.category = category;
        this.msg = msg;
    }
}
