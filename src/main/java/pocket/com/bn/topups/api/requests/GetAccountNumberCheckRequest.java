/*
 * Builds the body for the account number check from the api_key string resource plus the service
 * code and account number, both sent as given.
 */
package pocket.com.bn.topups.api.requests;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import pocket.com.bn.R;

public class GetAccountNumberCheckRequest {
    @SerializedName("api_key") private String api_key;
    @SerializedName("service_code") private String service_code;
    @SerializedName("acc_no") private String acc_no;

    public GetAccountNumberCheckRequest(Context context, String service_code, String acc_no) {
        // context must be non-null, since the key is looked up through its resources at
        // construction.
        this.api_key = context.getResources().getString(R.string.api_key);
        this.service_code = service_code;
        this.acc_no = acc_no;
    }
}
