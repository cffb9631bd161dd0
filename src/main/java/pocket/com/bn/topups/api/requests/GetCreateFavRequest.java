/*
 * Builds the body for creating a favourite from the api_key string resource plus a description,
 * source, account number and service id.
 */
package pocket.com.bn.topups.api.requests;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import pocket.com.bn.R;

public class GetCreateFavRequest {
    @SerializedName("api_key") private String api_key;
    @SerializedName("description") private String description;
    /**
     * source and service_id are primitives, so both are always serialized, with 0 sent when the
     * caller passes 0; no value is checked here.
     */
    @SerializedName("source") private int source;
    @SerializedName("acc_no") private String acc_no;
    @SerializedName("service_id") private int service_id;

    public GetCreateFavRequest(Context context, String description, int source, String acc_no, int service_id) {
        this.api_key = context.getResources().getString(R.string.api_key);
        this.description = description;
        this.source = source;
        this.acc_no = acc_no;
        this.service_id = service_id;
    }
}
