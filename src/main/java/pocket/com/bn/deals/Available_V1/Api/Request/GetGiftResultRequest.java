/*
 * JSON body for the gift result call. The constructor sets command, both phone numbers, ref,
 * category and msg, while api_key keeps its declared initial value. Wire names come from
 * @SerializedName, so renaming a Java field leaves the JSON keys unchanged.
 */
package pocket.com.bn.deals.Available_V1.Api.Request;

import com.google.gson.annotations.SerializedName;

public class GetGiftResultRequest {

    @SerializedName("api_key")
    private String api_key = "YOUR_API_KEY";
    @SerializedName("command")
    private String command;
    @SerializedName("phone")
    private Integer phone;
    @SerializedName("sender")
    private Integer sender;
    @SerializedName("ref")
    private String ref;
    @SerializedName("category")
    private String category;
    @SerializedName("msg")
    private String msg;

    public GetGiftResultRequest(String command, Integer phone, Integer sender, String ref, String category, String msg){
        super();
        this.command = command;
        this.phone = phone;
        this.sender = sender;
        this.ref = ref;
        this.category = category;
        this.msg = msg;
    }
}
