/*
 * Binds a list of DealsObjects into history rows, one row per deal, using the row_history_adapter
 * layout. onCreateViewHolder inflates the row, and its holder looks up every view once. The holder
 * also captures the status label's text and the date label's colors as they come from the layout.
 * onBindViewHolder hides the row's content block for available or empty deals. For any other deal
 * it first restores those captured defaults and then lets a status branch restyle the row, so a
 * recycled row never carries a previous deal's styling. The item count follows the deals list
 * alone.
 */
package pocket.com.bn.deals.Available_V1.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.deals.Available_V1.Api.Response.CouponObjects;
import pocket.com.bn.deals.Available_V1.Api.Response.DealsObjects;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.SingleItemRowHolder> {
    private List<CouponObjects> couponList;
    private List<DealsObjects> dealsList;
    private Context mContext;

    /**
     * The constructor keeps the given list references as they are, so later changes to the deals
     * list appear only once the adapter is notified.
     */
    public HistoryAdapter(Context context, List<DealsObjects> objectList,List<CouponObjects> cObjectList) {
        this.mContext = context;
        this.dealsList = objectList;
        this.couponList = cObjectList;

    }
    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root means the row's root layout parameters from the XML are not
        // resolved against the RecyclerView parent.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_history_adapter, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        // Position i indexes dealsList directly; RecyclerView only asks for positions below
        // getItemCount, which is the size of the deals list.
        final DealsObjects dealThory =  dealsList.get(i);

        System.out.println("=== mydeals status " + dealThory.getStatus());
        // Because && binds tighter than ||, this reads as (no product name and no status) or
        // (status exactly "available"). For example, status "available" hides the block, while a
        // product name "Spa" with a null status takes the else path.
        if (dealThory.getProductname() == null && dealThory.getStatus() == null || "available".equals(dealThory.getStatus()) ){
            holder.lyAvailable.setVisibility(View.GONE);
            System.out.println("=== frag getMyproductname " + dealThory.getProductname());
        } else {
            System.out.println("=== frag sini visible");
            holder.lyAvailable.setVisibility(View.VISIBLE);
            // Restore the label text and date color captured in the holder constructor, because a
            // recycled holder may still show "Used" or "Expired" styling from the deal it last
            // displayed.
            holder.tvStatusBefore.setText(holder.defaultStatusText);
            holder.tvBefore.setTextColor(holder.defaultBeforeColors);
            System.out.println("=== frag sini mystatus " + dealThory.getStatus());
            // The checks use contains and run in this order, so a status containing both
            // "redeemed" and "expired" shows as Used. Any other non-empty status, such as
            // "pending", matches no branch and leaves the four sub-layouts at whatever visibility
            // they already had.
            if (dealThory.getStatus() != null && dealThory.getStatus().contains("redeemed") ){
                System.out.println("=== here status redeemed " + dealThory.getStatus());
                holder.tvStatusBefore.setText("Used");
                holder.tvBefore.setTextColor(Color.parseColor("#ff0000"));
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.GONE);
            } else if(dealThory.getStatus() != null && dealThory.getStatus().contains("expired")){
                holder.tvStatusBefore.setText("Expired");
                holder.tvBefore.setTextColor(Color.parseColor("#ff0000"));
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.GONE);
            }else if (dealThory.getStatus() == null || dealThory.getStatus().isEmpty() ){
                System.out.println("=== statusset coll " + dealThory.getStatus());
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.GONE);
            }

            // These fields are filled only for visible rows; a hidden row keeps the texts from its
            // previous binding, but they are not on screen.
            holder.tvPProductName.setText(dealThory.getProductname());
            holder.tvPpLocation.setText(dealThory.getLocation());
            // tvBefore's text is the expiry date, while its color was chosen by the status branch
            // above.
            holder.tvBefore.setText(dealThory.getExpirydate());
            holder.tvPprice.setText(dealThory.getAmount());
            holder.tvPQuantity.setText(dealThory.getQuantity());
            holder.tvMerchantname.setText(dealThory.getMerchant());
            final String  imageurl=dealThory.getImageurl();
            System.out.println("=== frag imageurl: "+imageurl);
            // Picasso loads the image asynchronously into the holder's ImageView, using mContext
            // rather than the row view's context.
            Picasso.with(mContext).load(imageurl).into(holder.imPProductImage);
        }

    }

    @Override
    public int getItemCount() {

        // A null deals list yields zero rows instead of an exception.
        return (null != dealsList ? dealsList.size() : 0);
    }



    /**
     * Caches the row's views so that each binding does not repeat findViewById.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rlAdapter;

        protected ImageView imPProductImage;
        protected TextView tvPProductName;
        protected TextView tvMerchantname;
        protected TextView tvPpLocation;
        protected TextView tvPprice;
        protected TextView tvPQuantity;
        protected TextView tvStatusBefore;
        protected TextView tvBefore;
        protected TextView tvRedeemqty;
        protected TextView tvView;
        protected LinearLayout lybranch;
        protected LinearLayout lyRedeem;
        protected LinearLayout lyAvailable;
        protected LinearLayout lyCollBanner;
        protected LinearLayout lyView;
        protected LinearLayout lyPending;
        protected LinearLayout lyCollBannerPending;
        protected ImageView imPendingImage;
        private CharSequence defaultStatusText;
        private ColorStateList defaultBeforeColors;


        public SingleItemRowHolder(View view) {
            super(view);

            this.rlAdapter = (RelativeLayout) view.findViewById(R.id.rlAdapter);
            this.lyCollBanner = (LinearLayout) view.findViewById(R.id.lyCollBanner);

            this.lyAvailable = (LinearLayout) view.findViewById(R.id.lyAvailable);

            this.imPProductImage = (ImageView) view.findViewById(R.id.imPProductImage);
            this.tvPProductName  = (TextView) view.findViewById(R.id.tvPProductName);


            this.tvMerchantname  = (TextView) view.findViewById(R.id.tvMerchantname);
            this.tvPpLocation  = (TextView) view.findViewById(R.id.tvPpLocation);
            this.tvPprice  = (TextView) view.findViewById(R.id.tvPprice);
            this.tvPQuantity  = (TextView) view.findViewById(R.id.tvPQuantity);
            this.tvStatusBefore  = (TextView) view.findViewById(R.id.tvStatusBefore);
            this.tvBefore  = (TextView) view.findViewById(R.id.tvBefore);
            // These are read right after tvStatusBefore and tvBefore are found and before any
            // binding, so they hold the layout's own defaults, which onBindViewHolder restores on
            // every visible bind.
            this.defaultStatusText = tvStatusBefore.getText();
            this.defaultBeforeColors = tvBefore.getTextColors();
            this.tvRedeemqty  = (TextView) view.findViewById(R.id.tvRedeemqty);
            this.tvView  = (TextView) view.findViewById(R.id.tvView);
            this.lybranch = (LinearLayout) view.findViewById(R.id.lybranch);
            this.lyRedeem = (LinearLayout) view.findViewById(R.id.lyRedeem);
            this.lyView = (LinearLayout) view.findViewById(R.id.lyView);
            this.lyPending = (LinearLayout) view.findViewById(R.id.lyPending);
            this.lyCollBannerPending = (LinearLayout) view.findViewById(R.id.lyCollBannerPending);
            imPendingImage= (ImageView) view.findViewById(R.id.imPendingImage);

        }

    }
}
