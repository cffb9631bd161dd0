package pocket.com.bn.deals.Available_V1.Api.Response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getGiftRequestServices; Gson fills only the "message" key.
 */
public class GetGiftResponse {
    @SerializedName("message")
    private String message;

    public GetGiftResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
