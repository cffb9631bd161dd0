/*
 * Holds the "message" text Gson reads from a JSON body; ErrorHandler builds one from an error
 * response.
 */
package pocket.com.bn.topups.api.responses;

import com.google.gson.annotations.SerializedName;

public class GenericMessageResponse {
    @SerializedName("message")
    private String message;

    public GenericMessageResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
