/*
 * Fills a RecyclerView with deals, one row per DealsObjects in the list passed to the constructor.
 * Each holder looks up its row views once; on each bind the deal's status and category choose
 * which sections of the row are shown. The bind then sets the text fields and starts an async
 * Picasso image load. A tap on the row opens couponsAct with every field of that deal copied into
 * Intent extras.
 */
package pocket.com.bn.deals.Available_V1.adapter;

import android.content.Context;
import android.content.Intent;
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

import java.io.IOException;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.deals.Available_V1.Api.Response.DealsObjects;
import pocket.com.bn.deals.mycoupons.couponsAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.profileClass;

public class DealsAdapter extends RecyclerView.Adapter<DealsAdapter.SingleItemRowHolder> {
	/**
	 * Kept by reference, so callers that change the list must call the adapter's notify methods
	 * for the rows to update.
	 */
	private List<DealsObjects> itemsList;
	private Context mContext;
    /**
     * Both helpers are rebuilt on every bind and overwrite the previous instances.
     */
    alert myAlert;
    profileClass myProfile;

	public DealsAdapter(Context context, List<DealsObjects> itemsList) {
		this.itemsList = itemsList;
		this.mContext = context;

	}

	@Override
	public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Each row comes from row_deals_adapter, and SingleItemRowHolder looks up its child views
		// once here rather than on every bind.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_deals_adapter, null);
		SingleItemRowHolder mh = new SingleItemRowHolder(v);
		return mh;
	}

	@Override
	public void onBindViewHolder(SingleItemRowHolder holder, int i) {
		 // Captured as final so the click listener below uses the deal bound at this position, not
		 // a later one.
		 final DealsObjects myDealsObject= itemsList.get(i);
         myAlert = new alert(mContext);
        try {
            // If profileClass throws IOException, the trace is printed and myProfile keeps its
            // previous value, or null on the first bind.
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("=== mydeals status "+myDealsObject.getStatus());

            // lyAvailable is shown only for the exact string "available", e.g. "Available" or null
            // hides it.
            if (myDealsObject.getStatus()!=null && myDealsObject.getStatus().equals("available")) {
                holder.lyAvailable.setVisibility(View.VISIBLE);
            } else {

                System.out.println("=== frag sini visible");
                holder.lyAvailable.setVisibility(View.GONE);
                System.out.println("=== frag sini mystatus "+myDealsObject.getStatus());


            }

            // Status picks the row's sections: "available" always hides pending, view and pending
            // banner, and shows redeem unless the category is "cashvoucher". Null or empty status
            // hides those four sections. Any other status, e.g. "redeemed", changes none of them,
            // so a recycled row keeps whatever the last bind set.
            if (myDealsObject.getStatus()!=null && myDealsObject.getStatus().equals("available")) {
                System.out.println("=== here status available " + myDealsObject.getStatus());
                // getCategory() is called directly, so an available deal needs a non-null
                // category.
                if (myDealsObject.getCategory().equals("cashvoucher")) {
                    holder.tvStatusBefore.setText("Coupon Expiry:");
                    holder.lyRedeem.setVisibility(View.GONE);
                    holder.lyPending.setVisibility(View.GONE);
                    holder.lyView.setVisibility(View.GONE);
                    holder.lyCollBannerPending.setVisibility(View.GONE);
                    holder.tvBefore.setTextColor(Color.parseColor("#000000"));

                } else {
                    holder.tvStatusBefore.setText("Coupon Expiry:");
                    holder.lyRedeem.setVisibility(View.VISIBLE);
                    holder.lyPending.setVisibility(View.GONE);
                    holder.lyView.setVisibility(View.GONE);
                    holder.tvBefore.setTextColor(Color.parseColor("#000000"));
                    holder.lyCollBannerPending.setVisibility(View.GONE);
                }

            } else if (myDealsObject.getStatus() == null || myDealsObject.getStatus().isEmpty()) {
                System.out.println("=== statusset coll " + myDealsObject.getStatus());
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.GONE);
            }
		// Text fields are set for every status; null values show as empty text.
		holder.tvPProductName.setText(myDealsObject.getProductname());
        holder.tvPpLocation.setText(myDealsObject.getLocation());
        holder.tvBefore.setText(myDealsObject.getExpirydate());
        holder.tvPprice.setText(myDealsObject.getAmount());
        holder.tvMerchantname.setText(myDealsObject.getMerchant());
        String imageurl = myDealsObject.getImageurl();
        System.out.println("=== frag imageurl: "+imageurl);
		// Picasso loads the image in the background and fills the ImageView when it arrives, so
		// this call returns at once.
		Picasso.with(mContext).load(imageurl).into(holder.imPProductImage);

        // Each bind sets a new listener that replaces the one left from the holder's previous
        // item.
        holder.rlAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            System.out.println("=== here click rv ");

                    System.out.println("=== click here for deals "+ myDealsObject.getCategory());
                    // The detail screen gets all nineteen DealsObjects fields as String extras
                    // under keys that match the JSON names.
                    Intent intent = new Intent(mContext, couponsAct.class);
                    intent.putExtra("productname", myDealsObject.getProductname());
                    intent.putExtra("ref", myDealsObject.getRef());
                    intent.putExtra("receiveddate", myDealsObject.getReceiveddate());
                    intent.putExtra("expirydate", myDealsObject.getExpirydate());
                    intent.putExtra("imageurl", myDealsObject.getImageurl());
                    intent.putExtra("location", myDealsObject.getLocation());
                    intent.putExtra("merchant", myDealsObject.getMerchant());
                    intent.putExtra("amount", myDealsObject.getAmount());
                    intent.putExtra("category", myDealsObject.getCategory());
                    intent.putExtra("shareable", myDealsObject.getShareable());
                    intent.putExtra("orderid", myDealsObject.getOrderid());
                    intent.putExtra("msg", myDealsObject.getMsg());
                    intent.putExtra("startdate", myDealsObject.getStartdate());
                    intent.putExtra("status", myDealsObject.getStatus());
                    intent.putExtra("quantity", myDealsObject.getQuantity());
                    intent.putExtra("promono", myDealsObject.getPromono());
                    intent.putExtra("mid", myDealsObject.getMid());
                    intent.putExtra("barcode", myDealsObject.getBarcode());
                    intent.putExtra("dealtype", myDealsObject.getDealtype());
                    // No FLAG_ACTIVITY_NEW_TASK is added, so mContext needs to be an Activity for
                    // this start to work.
                    mContext.startActivity(intent);

        }
        });


	}

	@Override
	public int getItemCount() {
		// A null list shows as zero rows rather than throwing.
		return (null != itemsList ? itemsList.size() : 0);
	}

	/**
	 * Holds a row's child views, found once at creation and reused each time the row is bound to
	 * another deal.
	 */
	public class SingleItemRowHolder extends RecyclerView.ViewHolder {
		protected RelativeLayout rlAdapter;
		protected LinearLayout lyCollBanner;
		protected LinearLayout lyAvailable;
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
        protected LinearLayout lyView;
        protected LinearLayout lyPending;
        protected LinearLayout lyCollBannerPending;
        protected ImageView imPendingImage;

		public SingleItemRowHolder(View view) {
			super(view);
            // Each cast fixes the view type the layout must provide for that id; a different
            // widget type there throws ClassCastException.
            rlAdapter = (RelativeLayout) view.findViewById(R.id.rlAdapter);
            lyCollBanner = (LinearLayout) view.findViewById(R.id.lyCollBanner);
            lyAvailable = (LinearLayout) view.findViewById(R.id.lyAvailable);
            imPProductImage = (ImageView) view.findViewById(R.id.imPProductImage);
            tvPProductName = (TextView) view.findViewById(R.id.tvPProductName);
            tvMerchantname = (TextView) view.findViewById(R.id.tvMerchantname);
            tvPpLocation = (TextView) view.findViewById(R.id.tvPpLocation);
            tvPprice = (TextView) view.findViewById(R.id.tvPprice);
            tvPQuantity = (TextView) view.findViewById(R.id.tvPQuantity);
            tvStatusBefore = (TextView) view.findViewById(R.id.tvStatusBefore);
            tvBefore = (TextView) view.findViewById(R.id.tvBefore);
            tvRedeemqty = (TextView) view.findViewById(R.id.tvRedeemqty);
            tvView = (TextView) view.findViewById(R.id.tvView);
            lybranch = (LinearLayout) view.findViewById(R.id.lybranch);
            lyRedeem = (LinearLayout) view.findViewById(R.id.lyRedeem);
            lyView = (LinearLayout) view.findViewById(R.id.lyView);
            lyPending = (LinearLayout) view.findViewById(R.id.lyPending);
            lyCollBannerPending = (LinearLayout) view.findViewById(R.id.lyCollBannerPending);
            imPendingImage =(ImageView) view.findViewById(R.id.imPendingImage);


		}

	}


}
