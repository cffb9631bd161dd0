/*
 * Top-level reply of the voucher fetch call, splitting the JSON into the "voucher" array, held as
 * coupon, and the "deals" array. A key missing from the JSON leaves its array null, and
 * Arrays.toString then prints "null" for it.
 */
package pocket.com.bn.deals.Available_V1.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GetVoucherResponse implements Serializable {

    @SerializedName("voucher")
    private CouponObjects[] coupon;
    @SerializedName("deals")
    private DealsObjects[] deals;

    public GetVoucherResponse(CouponObjects[] coupon, DealsObjects[] deals) {
        super();
        this.coupon = coupon;
        this.deals = deals;
    }

    /**
     * Returns the stored array itself rather than a copy, so callers that change its elements
     * change this response too.
     */
    public CouponObjects[] getCoupon() {
        return coupon;
    }

    public DealsObjects[] getDeals() {
        return deals;
    }

    @Override
    public String toString() {
        return "GetVoucherResponse{" +
                "coupon=" + Arrays.toString(coupon) +
                ", deals=" + Arrays.toString(deals) +
                '}';
    }
}
