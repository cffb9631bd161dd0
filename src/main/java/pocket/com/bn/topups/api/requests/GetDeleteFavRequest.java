/*
 * Builds the body for deleting a favourite, identified by fav_id together with service_id and
 * source, plus the api_key string resource.
 */
package pocket.com.bn.topups.api.requests;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import pocket.com.bn.R;

public class GetDeleteFavRequest {
    @SerializedName("api_key") private String api_key;
    @SerializedName("service_id") private int service_id;
    @SerializedName("source") private int source;
    /**
     * All three ids are ints, so each one is sent even when it is 0.
     */
    @SerializedName("fav_id") private int fav_id;

    public GetDeleteFavRequest(Context context, int service_id, int source, int fav_id) {
        this.api_key = context.getResources().getString(R.string.api_key);
        this.service_id = service_id;
        this.source = source;
        this.fav_id = fav_id;
    }
}
