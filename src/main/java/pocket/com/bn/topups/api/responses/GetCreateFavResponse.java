/*
 * Carries the single "message" field Gson maps from a create-favourite reply; Serializable, like
 * the other response types here.
 */
package pocket.com.bn.topups.api.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCreateFavResponse implements Serializable {
    @SerializedName("message")
    private String message;

    public GetCreateFavResponse(String message) {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
