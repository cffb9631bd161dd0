package pocket.com.bn.deals.Available_V1.Api.Response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getGiftResultServices (accept, decline or cancel a gift); Gson fills only the
 * "message" key. Callers look at the HTTP code alone.
 */
public class GetGiftResultResponse {
    @SerializedName("message")
    private String message;

    public GetGiftResultResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
