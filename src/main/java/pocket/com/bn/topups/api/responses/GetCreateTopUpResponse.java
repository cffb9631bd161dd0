/*
 * Maps a top-up creation reply onto order reference, amount, merchant id and terminal id, each
 * read by Gson from the JSON key in its annotation.
 */
package pocket.com.bn.topups.api.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCreateTopUpResponse implements Serializable {
    @SerializedName("order_ref")
     private String order_ref;
    /**
     * Boxed Double, so a reply without an amount leaves this null rather than zero.
     */
    @SerializedName("amount")
     private Double amount;
    @SerializedName("merchant_id")
     private String merchant_id;
    /**
     * Primitive int, so unlike amount it can never be null; callers cannot tell an absent id from
     * 0.
     */
    @SerializedName("terminal_id")
     private int terminal_id;

    public String getOrder_ref() {
        return order_ref;
    }

    public Double getAmount() {
        return amount;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public int getTerminal_id() {
        return terminal_id;
    }

    public GetCreateTopUpResponse(String order_ref, Double amount, String merchant_id, int terminal_id) {
        this.order_ref = order_ref;
        this.amount = amount;
        this.merchant_id = merchant_id;
        this.terminal_id = terminal_id;
    }
}
