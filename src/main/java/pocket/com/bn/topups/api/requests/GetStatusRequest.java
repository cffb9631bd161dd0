/*
 * Builds the body for the module status call from the api_key string resource, an int module_id
 * and a phone string passed through unchanged.
 */
package pocket.com.bn.topups.api.requests;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import pocket.com.bn.R;

public class GetStatusRequest {
    @SerializedName("api_key") private String api_key;
    /**
     * Holds the same JSON keys as GetModuleRequest but sets all three in its constructor.
     */
    @SerializedName("module_id") private int module_id;
    @SerializedName("phone") private String phone;

    public GetStatusRequest(Context context, int module_id, String phone) {
        this.api_key = context.getResources().getString(R.string.api_key);
        this.module_id = module_id;
        this.phone = phone;
    }
}
