/*
 * Holds the "message" text Gson reads from a delete-favourite reply.
 */
package pocket.com.bn.topups.api.responses;

import com.google.gson.annotations.SerializedName;

public class GetDeleteFavResponse {
    @SerializedName("message")
    private String message;

    public GetDeleteFavResponse(String message) {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
