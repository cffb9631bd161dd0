/*
 * JSON body with api_key, module_id and phone fields; it declares no constructor or accessors.
 */
package pocket.com.bn.topups.api.requests;

import com.google.gson.annotations.SerializedName;

public class GetModuleRequest {
    @SerializedName("api_key") private String api_key = "YOUR_API_KEY";
    @SerializedName("module_id") private Integer module_id;
    @SerializedName("phone") private String phone;
}
