package pocket.com.bn.topups.api.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Status of one module: status 1 means it is on, and name is the label shown for it.
 */
public class GetStatusResponse {
    @SerializedName("status")
    private int status;
    @SerializedName("name")
    private String name;

    public GetStatusResponse(int status, String name) {
        this.status = status;
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
