/*
 * Builds an outer list in which each GetVoucherResponse becomes one row holding two nested
 * vertical lists: coupons shown through couponAdapter and deals through DealsAdapter. Each bind
 * creates fresh child adapters and layout managers from that item's arrays, so a recycled row is
 * fully rewired to its new item. An item missing either array hides both lists.
 */
package pocket.com.bn.deals.Available_V1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.deals.Available_V1.Api.Response.GetVoucherResponse;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.profileClass;

public class availableV1Adapter extends RecyclerView.Adapter<availableV1Adapter.SingleItemRowHolder> {


    /**
     * These are replaced on every bind, so the fields point only to the adapters of the most
     * recently bound row.
     */
    DealsAdapter myDealsAdapter;
    couponAdapter myCouponAdapter;
    profileClass myProfile;
    alert myAlert;

    private List<GetVoucherResponse> itemsList;
    private Context mContext;

    public availableV1Adapter(Context context, List<GetVoucherResponse> itemsList) {
        this.mContext = context;
        this.itemsList = itemsList;
    }


    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_available_adapter, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        final GetVoucherResponse adapterThory =  itemsList.get(i);

        // A new alert and profileClass are created on each bind. If profileClass throws
        // IOException, only the stack trace is printed and myProfile keeps its earlier value.
        myAlert=new alert(mContext);
        try {
            myProfile=new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Any missing part hides both nested lists and returns early, so a row shows either both
        // lists or neither.
        if (adapterThory == null || adapterThory.getCoupon() == null || adapterThory.getDeals() == null){
            holder.rvDeals.setVisibility(View.GONE);
            holder.rvCoupon.setVisibility(View.GONE);
            return;
        }
        // Both lists are made visible again because a recycled holder may have been hidden by the
        // early return for another item.
        holder.rvDeals.setVisibility(View.VISIBLE);
        holder.rvCoupon.setVisibility(View.VISIBLE);

        // Arrays.asList wraps the coupon array in a fixed-size list that reads through to that
        // array; the deals list below is built the same way.
        myCouponAdapter=new couponAdapter(mContext, Arrays.asList(adapterThory.getCoupon()));
        holder.rvCoupon.setLayoutManager(new LinearLayoutManager(mContext));
        holder.rvCoupon.setAdapter(myCouponAdapter);

        myDealsAdapter=new DealsAdapter(mContext, Arrays.asList(adapterThory.getDeals()));
        holder.rvDeals.setLayoutManager(new LinearLayoutManager(mContext));
        holder.rvDeals.setAdapter(myDealsAdapter);

    }

    @Override
    public int getItemCount() {

        return (null != itemsList ? itemsList.size() : 0);
    }



    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        RecyclerView rvDeals;
        RecyclerView rvCoupon;
        protected RelativeLayout rlAdapter;

        public SingleItemRowHolder(View view) {
            super(view);

            this.rlAdapter = (RelativeLayout) view.findViewById(R.id.rlAdapter);
            this.rvDeals   = (RecyclerView) view.findViewById(R.id.rvDeals);
            this.rvCoupon   = (RecyclerView) view.findViewById(R.id.rvCoupon);

        }

    }
}
