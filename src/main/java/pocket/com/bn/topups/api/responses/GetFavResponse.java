/*
 * Maps one saved favourite: numeric id, description, account number and service id, read by Gson
 * from the annotated JSON keys.
 */
package pocket.com.bn.topups.api.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetFavResponse implements Serializable {
    /**
     * Boxed Integer, so a missing id reads as null and unboxing it would throw.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("description")
     private String description;
    @SerializedName("acc_no")
    private String acc_no;
    /**
     * Also boxed, with the same null behaviour as id when the key is absent.
     */
    @SerializedName("service_id")
    private Integer service_id;
    @SerializedName("message")
    private String message;

    public Integer getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getAcc_no() {
        return acc_no;
    }

    public Integer getService_id() {
        return service_id;
    }

    public GetFavResponse(Integer id, String description, String acc_no, Integer service_id) {
        this.id = id;
        this.description = description;
        this.acc_no = acc_no;
        this.service_id = service_id;
    }
}
