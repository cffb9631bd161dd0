/*
 * Builds the body for the services call, which carries only the api_key read from string resources
 * through the given Context.
 */
package pocket.com.bn.topups.api.requests;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import pocket.com.bn.R;

public class GetServicesRequest {
    @SerializedName("api_key") private String api_key;

    public GetServicesRequest(Context context) {
        this.api_key = context.getResources().getString(R.string.api_key);
    }
}
