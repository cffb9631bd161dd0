/*
 * Turns a list of couponCollection items into coupon rows for a ListView. getView inflates a row
 * only when no recycled view is given and keeps its child views in a ViewHolder tag. It hides the
 * row when both name and status are null. Otherwise the status decides the expiry label, its
 * colour and which action panel is visible, and then the text fields are filled and the image is
 * loaded by Picasso. The list is held by reference, so a caller's changes appear after
 * notifyDataSetChanged.
 */
package pocket.com.bn.deals.collections;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.couponCollection;

public class collectionsAdapter extends BaseAdapter
{
    Context cont;
    LayoutInflater layInf;
    /**
     * Stored as the caller's own list object, not a copy.
     */
    private ArrayList<couponCollection> collectionArrayList;


    public collectionsAdapter(Context cont, ArrayList<couponCollection> collectionArrayList)
    {
        this.cont = cont;
        layInf=LayoutInflater.from(cont);
        this.collectionArrayList =collectionArrayList;
    }


    @Override
    public int getCount()
    {
        System.out.println("=== collectionArrayList.size() "+collectionArrayList.size());
        return collectionArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return collectionArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // All findViewById lookups happen only on first inflation. Recycled views reuse the cached
        // holder.
        if (convertView == null)
        {
            convertView = layInf.inflate(R.layout.activity_adapter_coupon, null);
            holder = new ViewHolder();
            holder.tvPProductName= convertView.findViewById(R.id.tvPProductName);
            holder.tvPpLocation= convertView.findViewById(R.id.tvPpLocation);
            holder.tvStatusBefore=convertView.findViewById(R.id.tvStatusBefore);
            holder.tvBefore= convertView.findViewById(R.id.tvBefore);
            holder.tvPQuantity= convertView.findViewById(R.id.tvPQuantity);
            holder.tvPprice=convertView.findViewById(R.id.tvPprice);
            holder.tvRedeemqty=convertView.findViewById(R.id.tvRedeemqty);
            holder.tvMerchant=convertView.findViewById(R.id.tvMerchantname);
            holder.imPProductImage=convertView.findViewById(R.id.imPProductImage);
            holder.lyAvailable=convertView.findViewById(R.id.lyAvailable);
            holder.lyCollBanner=convertView.findViewById(R.id.lyCollBanner);
            holder.lyRedeem=convertView.findViewById(R.id.lyRedeem);
            holder.lyPending=convertView.findViewById(R.id.lyPending);
            holder.lybranch=convertView.findViewById(R.id.lybranch);
            holder.lyView=convertView.findViewById(R.id.lyView);
            holder.lyCollBannerPending=convertView.findViewById(R.id.lyCollBannerPending);
            convertView.setTag(holder);
        }
        else
        {
            holder =(ViewHolder)convertView.getTag();
        }


        // The row is hidden only when name and status are both null. A row with a null name but a
        // set status still shows.
        if (collectionArrayList.get(position).getMyproductname() == null && collectionArrayList.get(position).getMystatus()==null)
        {
            holder.lyAvailable.setVisibility(View.GONE);
            System.out.println("=== frag getMyproductname "+collectionArrayList.get(position).getMyproductname());
        }
        else {


            System.out.println("=== frag sini visible");
                holder.lyAvailable.setVisibility(View.VISIBLE);


            System.out.println("=== frag sini mystatus "+collectionArrayList.get(position).getMystatus());


            // "available" must match exactly, while later branches use substring checks. An
            // available item must have a non-null category, because equals is called on it
            // directly.
            if (collectionArrayList.get(position).getMystatus()!=null && collectionArrayList.get(position).getMystatus().equals("available"))
            {
                System.out.println("=== here status available "+collectionArrayList.get(position).getMystatus());
                // Cash vouchers hide the redeem panel. Other categories show it with the item's
                // message as the redeem quantity text.
                if(collectionArrayList.get(position).getMycategory().equals("cashvoucher"))
                {
                    holder.tvStatusBefore.setText("Coupon Expiry:");
                    holder.lyRedeem.setVisibility(View.GONE);
                    holder.lyPending.setVisibility(View.GONE);
                    holder.lyView.setVisibility(View.GONE);
                    holder.lyCollBannerPending.setVisibility(View.GONE);
                    holder.tvBefore.setTextColor(Color.parseColor("#000000"));
                }
                else {
                    holder.tvStatusBefore.setText("Coupon Expiry:");
                    holder.lyRedeem.setVisibility(View.VISIBLE);
                    holder.lyPending.setVisibility(View.GONE);
                    holder.lyView.setVisibility(View.GONE);
                    holder.tvBefore.setTextColor(Color.parseColor("#000000"));
                    holder.tvRedeemqty.setText(collectionArrayList.get(position).getMymsg());
                    holder.lyCollBannerPending.setVisibility(View.GONE);
                }
            }

            else if (collectionArrayList.get(position).getMystatus()!=null && collectionArrayList.get(position).getMystatus().contains("redeemed"))
            {
                System.out.println("=== here status redeemed "+collectionArrayList.get(position).getMystatus());
                holder.tvStatusBefore.setText("Used");
                holder.tvBefore.setTextColor(Color.parseColor("#ff0000"));
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.GONE);
            }

            else if (collectionArrayList.get(position).getMystatus()!=null && collectionArrayList.get(position).getMystatus().contains("expired"))
            {
                holder.tvStatusBefore.setText("Expired");
                holder.tvBefore.setTextColor(Color.parseColor("#ff0000"));
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.GONE);

            }

            else if (collectionArrayList.get(position).getMystatus()!=null && collectionArrayList.get(position).getMystatus().contains("pending"))
            {
                holder.tvStatusBefore.setText("Coupon Expiry: ");
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.VISIBLE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.GONE);
                holder.tvBefore.setTextColor(Color.parseColor("#000000"));
            }

            else if (collectionArrayList.get(position).getMystatus()!=null && collectionArrayList.get(position).getMystatus().contains("giftPending"))
            {
                holder.tvStatusBefore.setText("Coupon Expiry: ");
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.VISIBLE);
                holder.tvBefore.setTextColor(Color.parseColor("#000000"));

            }

            else if (collectionArrayList.get(position).getMystatus()==null || collectionArrayList.get(position).getMystatus().isEmpty())
            {
                System.out.println("=== statusset coll "+collectionArrayList.get(position).getMystatus());
                holder.tvStatusBefore.setText("Coupon Expiry:");
                holder.tvBefore.setTextColor(Color.parseColor("#000000"));
                holder.lyRedeem.setVisibility(View.GONE);
                holder.lyPending.setVisibility(View.GONE);
                holder.lyView.setVisibility(View.GONE);
                holder.lyCollBannerPending.setVisibility(View.GONE);
            }

            // Text and image are filled for every visible row, whatever its status branch.
            holder.tvPProductName.setText(collectionArrayList.get(position).getMyproductname());
            holder.tvPpLocation.setText(collectionArrayList.get(position).getMylocation());
            holder.tvBefore.setText(collectionArrayList.get(position).getMyexpirydate());

            holder.tvPprice.setText(collectionArrayList.get(position).getMyamount());
            holder.tvPQuantity.setText(collectionArrayList.get(position).getMyquantity());
            holder.tvMerchant.setText(collectionArrayList.get(position).getMymerchant());

            String imageurl = collectionArrayList.get(position).getMyimageurl();
            System.out.println("=== frag imageurl: " + imageurl);
            Picasso.with(cont)
                    .load(imageurl)
                    .into(holder.imPProductImage);
        }


        return convertView;
    }

    /**
     * Caches each row's child views so that recycled rows skip the findViewById calls.
     */
    public class ViewHolder {
        TextView tvPProductName, tvPpLocation, tvStatusBefore,tvMsg, tvBefore,tvMerchant,tvRedeemqty,tvPQuantity,tvPprice;
        ImageView imPProductImage;
        LinearLayout lyAvailable,lyCollBanner,lyRedeem,lyPending,lybranch,lyView,lyCollBannerPending;
    }

}
