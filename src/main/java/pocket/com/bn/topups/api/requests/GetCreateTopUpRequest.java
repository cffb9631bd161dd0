/*
 * Builds the body for creating a top-up from the api_key string resource plus the merchant and
 * terminal ids, amount, source, billed account number, service id, platform id and deno code.
 * Every value except the key is copied unchanged from the caller.
 */
package pocket.com.bn.topups.api.requests;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import pocket.com.bn.R;

public class GetCreateTopUpRequest {
    @SerializedName("api_key") private String api_key;
    @SerializedName("merchant_id") private String merchant_id;
    /**
     * amount is boxed; under Gson's default settings a null amount is left out of the JSON instead
     * of being sent as null.
     */
    @SerializedName("amount") private Double amount;
    @SerializedName("terminal_id") private String terminal_id;
    @SerializedName("source") private int source;
    @SerializedName("bill_acc_no") private String bill_acc_no;
    @SerializedName("service_id") private int service_id;
    @SerializedName("platform_id") private int platform_id;
    /**
     * deno_code uses the same JSON key that DenosObject reads.
     */
    @SerializedName("deno_code") private String deno_code;

    public GetCreateTopUpRequest(Context context, String merchant_id, Double amount, String terminal_id, int source, String bill_acc_no, int service_id, int platform_id, String deno_code) {
        this.api_key = context.getResources().getString(R.string.api_key);
        this.merchant_id = merchant_id;
        this.amount = amount;
        this.terminal_id = terminal_id;
        this.source = source;
        this.bill_acc_no = bill_acc_no;
        this.service_id = service_id;
        this.platform_id = platform_id;
        this.deno_code = deno_code;
    }
}
