/*
 * Shows CouponObjects as rows and handles taps on them. onBindViewHolder picks the visible status
 * sub-layouts from the coupon's status string, fills the text fields, loads the image with Picasso
 * and attaches a click listener. A tap on a cash or discount voucher opens voucherCouponActs with
 * the coupon's fields as extras. For an exact giftPending status it instead walks a chain of
 * dialogs from alert: gift details, then a cancel confirmation, then an asynchronous Retrofit call
 * to CouponClient. An HTTP 200 reply to that call closes the dialog and starts newFace. The alert
 * and profile objects are adapter fields rebuilt on every bind and read by the listeners at tap
 * time.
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
import pocket.com.bn.deals.Available_V1.Api.CouponClient;
import pocket.com.bn.deals.Available_V1.Api.Request.GetGiftResultRequest;
import pocket.com.bn.deals.Available_V1.Api.Response.CouponObjects;
import pocket.com.bn.deals.Available_V1.Api.Response.GetGiftResultResponse;
import pocket.com.bn.deals.mycoupons.voucherCouponActs;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class couponAdapter extends RecyclerView.Adapter<couponAdapter.SingleItemRowHolder> {

    private List<CouponObjects> couponObjects;
    private Context mContext;
    /**
     * These are shared by all rows. Each bind overwrites them and the click listeners read the
     * fields only when tapped, so a tap uses the alert and profile made by the latest bind of any
     * row.
     */
    alert myAlert;
    profileClass myProfile;


    /**
     * Stores the given list reference as is; a null list simply gives zero rows through
     * getItemCount.
     */
    public couponAdapter(Context context, List<CouponObjects> objectList) {
        this.mContext = context;
        this.couponObjects = objectList;

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_coupon_adapter, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        final CouponObjects myCouponObject =  couponObjects.get(i);
        System.out.println("=== coupon mystatus " + myCouponObject.getStatus());

        myAlert=new alert(mContext);

        // If profileClass throws IOException, only the stack trace is printed and myProfile keeps
        // its previous value, which is still null if this happens on the first bind.
        try {
            myProfile=new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // lyAvailable is shown only for an exact, case-sensitive "available"; the giftPending
        // branch below turns it back on.
        if (myCouponObject.getStatus() != null && myCouponObject.getStatus().equals("available") ){
            holder.lyAvailable.setVisibility(View.VISIBLE);
            System.out.println("=== coupon frag sini mystatus " + myCouponObject.getStatus());
        } else {
            holder.lyAvailable.setVisibility(View.GONE);
        }

        // A second test on the same condition picks the set of sub-layouts. Category must be
        // non-null here, because equals is called on it directly.
        if (myCouponObject.getStatus() != null && myCouponObject.getStatus().equals("available") ){
            System.out.println("=== coupon here status available " + myCouponObject.getStatus());
            // A cash voucher shows no redeem block, while any other available category, for
            // example "discountvoucher", shows lyRedeem.
            if (myCouponObject.getCategory().equals("cashvoucher")){
                holder.tvStatusBefore.setText("Coupon Expiry:");
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.GONE);
                holder.tvBefore.setTextColor(Color.parseColor("#000000"));
            }else{
                holder.tvStatusBefore.setText("Coupon Expiry:");
                holder.lyRedeem.setVisibility(View.VISIBLE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.tvBefore.setTextColor(Color.parseColor("#000000"));
                holder.lyCollBannerPending.setVisibility(View.GONE);
            }

        } else if(myCouponObject.getStatus() != null && myCouponObject.getStatus().contains("pending")){
            holder.tvStatusBefore.setText("Coupon Expiry: ");
            holder.lyRedeem.setVisibility(View.GONE);
            holder.lyPending.setVisibility(View.VISIBLE);
            holder.lyView.setVisibility(View.GONE);
            holder.lyCollBannerPending.setVisibility(View.GONE);
            holder.tvBefore.setTextColor(Color.parseColor("#000000"));
        }else if(myCouponObject.getStatus() != null && myCouponObject.getStatus().contains("giftPending")){
            holder.tvStatusBefore.setText("Coupon Expiry: ");
            holder.lyRedeem.setVisibility(View.GONE);
            holder.lyPending.setVisibility(View.GONE);
            holder.lyView.setVisibility(View.GONE);
            holder.lyCollBannerPending.setVisibility(View.VISIBLE);
            holder.lyAvailable.setVisibility(View.VISIBLE);
            holder.tvBefore.setTextColor(Color.parseColor("#000000"));
        }else if (myCouponObject.getStatus() == null || myCouponObject.getStatus().isEmpty() ){
            System.out.println("=== coupon statusset coll " + myCouponObject.getStatus());
            holder.lyRedeem.setVisibility(View.GONE);
            holder.lyPending.setVisibility(View.GONE);
            holder.lyView.setVisibility(View.GONE);
            holder.lyCollBannerPending.setVisibility(View.GONE);
        }


        // These fields are filled for every row, including rows whose status hid lyAvailable.
        holder.tvPProductName.setText(myCouponObject.getProductname());
        holder.tvPpLocation.setText(myCouponObject.getLocation());
        // The status branches set only tvBefore's color; its text is always the expiry date.
        holder.tvBefore.setText(myCouponObject.getExpirydate());
        holder.tvPprice.setText(myCouponObject.getAmount());
        holder.tvMerchantname.setText(myCouponObject.getMerchant());
        final String  imageurl=myCouponObject.getImageurl();
        System.out.println("=== coupon frag imageurl: "+imageurl);
        // Picasso loads the image asynchronously into the row's ImageView.
        Picasso.with(mContext).load(imageurl).into(holder.imPProductImage);

        // A new listener is set on every bind, replacing the one from the holder's previous item.
        // It captures this bind's myCouponObject, so a tap acts on the coupon currently shown.
        holder.rlAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               System.out.println("=== here click rv ");


                    // Since && binds tighter than ||, this reads as (category non-null and
                    // "cashvoucher") or exactly "discountvoucher". A tap on any other category, or
                    // on a null one, does nothing.
                    if(myCouponObject.getCategory() != null && myCouponObject.getCategory().equals("cashvoucher") || "discountvoucher".equals(myCouponObject.getCategory())){
                        // Only an exact "giftPending" opens the cancel flow; every other status,
                        // including null, opens the voucher screen.
                        if ("giftPending".equals(myCouponObject.getStatus())) {
                            // alertgiftrequestCancel is called before show, and the dialog's text
                            // views are filled from the coupon's gift date, time, phone and
                            // message only after that.
                            myAlert.alertgiftrequestCancel();
                            myAlert.myalertgiftrequestCancel.show();

                            myAlert.giftDate.setText(myCouponObject.getGiftdate());
                            myAlert.giftTime.setText(myCouponObject.getGifttime());
                            myAlert.tvPhoneGift.setText(myCouponObject.getGiftPhone());
                            myAlert.tvMessage.setText(myCouponObject.getGiftMsg());

                            System.out.println("=== clickgiftmsg " + myCouponObject.getGiftMsg() );
                            // Cancel closes the details dialog, then builds and shows the
                            // confirmation dialog and wires its yes button; the button is wired
                            // again each time this path runs.
                            myAlert.tvCancelGift.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myAlert.myalertgiftrequestCancel.dismiss();
                                    myAlert.alertcancelgiftPending();
                                    myAlert.myalertcancelgiftPending.show();
                                    myAlert.btnYesCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Each confirmation builds a new Retrofit instance
                                            // from the base_url string resource, with a Gson
                                            // converter for the reply.
                                            String getresultBaseURL = mContext.getString(R.string.base_url);
                                            // The request carries, in order, the action "cancel",
                                            // the phone from myProfile, a fixed number, and the
                                            // coupon's ref, category and gift message.
                                            final Call<GetGiftResultResponse> giftResultServices = new Retrofit
                                                    .Builder()
                                                    .baseUrl(getresultBaseURL)
                                                    .addConverterFactory(GsonConverterFactory.create())
                                                    .build()
                                                    .create(CouponClient.class)
                                                    .getGiftResultServices(new GetGiftResultRequest("cancel", myProfile.myPhone, 8851076, myCouponObject.getRef(), myCouponObject.getCategory(), myCouponObject.getGiftMsg()));
                                            System.out.println("=== resultrequest phone "+myProfile.myPhone);
                                            System.out.println("=== resultrequest ref "+myCouponObject.getRef());
                                            System.out.println("=== resultrequest cat "+myCouponObject.getCategory());
                                            System.out.println("=== resultrequest msg "+myCouponObject.getGiftMsg());

                                            // enqueue runs the call off the main thread, and
                                            // Retrofit on Android delivers these callbacks on the
                                            // main thread, so the dialog and activity calls inside
                                            // are allowed there.
                                            giftResultServices.enqueue(new Callback<GetGiftResultResponse>() {
                                                @Override
                                                public void onResponse(Call<GetGiftResultResponse> call, Response<GetGiftResultResponse> response) {
                                                    System.out.println("=== response service "+response);
                                                    // Only status 200 counts as success; any other code,
                                                    // such as 404, leaves the confirmation dialog open
                                                    // and shows nothing.
                                                    if (response.code() == 200) {

                                                        myAlert.myalertcancelgiftPending.dismiss();
                                                        // The dialog is dismissed first, then newFace is
                                                        // started from the adapter's context.
                                                        Intent i = new Intent(mContext, newFace.class);
                                                        mContext.startActivity(i);

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<GetGiftResultResponse> call, Throwable t) {
                                                    System.out.println("=== t giftrequest "+t.toString());
                                                }
                                            });

                                        }
                                    });

                                }
                            });

                        }else{
                            // The voucher screen receives ten coupon fields under the string keys
                            // below, so it must read exactly these keys.
                            Intent i = new Intent(mContext, voucherCouponActs.class);
                            i.putExtra("productname", myCouponObject.getProductname() );
                            i.putExtra("ref", myCouponObject.getRef() );
                            i.putExtra("receiveddate", myCouponObject.getReceiveddate() );
                            i.putExtra("expirydate", myCouponObject.getExpirydate() );
                            i.putExtra("imageurl", myCouponObject.getImageurl() );
                            i.putExtra("location", myCouponObject.getLocation() );
                            i.putExtra("merchant", myCouponObject.getMerchant() );
                            i.putExtra("amount", myCouponObject.getAmount() );
                            i.putExtra("category", myCouponObject.getCategory() );
                            i.putExtra("shareable", myCouponObject.getShareable() );

                            mContext.startActivity(i);
                            System.out.println("=== benda[i][8] " + myCouponObject.getCategory());
                        }
                    }

            }
        });

    }

    @Override
    public int getItemCount() {

        // A null coupon list yields zero rows instead of an exception.
        return (null != couponObjects ? couponObjects.size() : 0);
    }



    /**
     * Holds the row's views, found once per inflated row. Unlike the history holder it keeps no
     * default text or colors, so label text and color from earlier bindings are only replaced
     * where a status branch sets them.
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



        /**
         * Every lookup uses ids from row_coupon_adapter; an id absent from that layout makes
         * findViewById return null for its field.
         */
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
