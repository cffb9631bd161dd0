/*
 * Builds the body for the favourites lookup: the api_key string resource with a service id and
 * source, both always sent as ints.
 */
package pocket.com.bn.topups.api.requests;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import pocket.com.bn.R;

public class GetFavRequest {
    @SerializedName("api_key") private String api_key;
    @SerializedName("service_id") private int service_id;
    @SerializedName("source") private int source;

    public GetFavRequest(Context context, int service_id, int source) {
        this.api_key = context.getResources().getString(R.string.api_key);
        this.service_id = service_id;
        this.source = source;
    }
}
