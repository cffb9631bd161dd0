/*
 * Carries the single "message" field Gson maps from an account number check reply, and is
 * Serializable so it can go through Java serialization.
 */
package pocket.com.bn.topups.api.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetAccountNumberCheckResponse implements Serializable {
        @SerializedName("message")
            private String message;

    public GetAccountNumberCheckResponse(String message) {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
