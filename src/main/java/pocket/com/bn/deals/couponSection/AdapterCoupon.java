/*
 * Binds a list of couponCollection records to rows of a list view. getView inflates the row layout
 * only when no recycled view is passed in, caches the row's child views in a ViewHolder stored as
 * the view's tag, and then fills the row from the record at that position. The record's status
 * decides which of the redeem, pending, view and pending-banner sections are visible and what the
 * expiry label reads. Rows whose record has neither a product name nor a status are still returned
 * but have their main container hidden.
 */
package pocket.com.bn.deals.couponSection;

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

public class AdapterCoupon extends BaseAdapter{
	LayoutInflater layoutInflater;
	Context context;
	/**
	 * Holds the caller's list itself, not a copy, so changes to it show up in later getCount and
	 * getView calls.
	 */
	private ArrayList<couponCollection> collectionArrayList;

	public AdapterCoupon(Context context, ArrayList<couponCollection> collectionArrayList) {
		this.context = context;
		this.collectionArrayList = collectionArrayList;
	}
	@Override
	public int getCount() {
		System.out.println("=== collectionArrayList.size() "+collectionArrayList.size());
		return collectionArrayList.size();
	}

	@Override
	public Object getItem(int i) {
		return collectionArrayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the row id.
		return i;
	}

	/**
	 * Caches one row's child views so a recycled row skips findViewById; beforeColor keeps the
	 * layout's own colour for tvBefore.
	 */
	public class ViewHolder {
		TextView tvPProductName;
		TextView tvPpLocation;
		TextView tvStatusBefore;
		TextView tvMsg;
		TextView tvBefore;
		TextView tvPQuantity;
		TextView tvPprice;
			TextView tvMerchant;
		TextView tvRedeemqty;
		int beforeColor;

		ImageView imPProductImage;

		LinearLayout lyAvailable;
		LinearLayout lyCollBanner;
		LinearLayout lyRedeem;
		LinearLayout lyPending;
		LinearLayout lybranch;
		LinearLayout lyView;
		
		LinearLayout lyCollBannerPending;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			// Fetched on first inflation and kept in the field for later ones.
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.activity_adapter_coupon, null);

			holder = new ViewHolder();

			holder.tvPProductName		= (TextView) convertView.findViewById(R.id.tvPProductName);
			holder.tvPpLocation			= (TextView) convertView.findViewById(R.id.tvPpLocation);
			holder.tvStatusBefore		= (TextView) convertView.findViewById(R.id.tvStatusBefore);
			holder.tvBefore				= (TextView) convertView.findViewById(R.id.tvBefore);
			// Read right after inflation, before any binding changes it, so this is the layout's
			// default colour.
			holder.beforeColor			= holder.tvBefore.getCurrentTextColor();
			holder.tvPQuantity			= (TextView) convertView.findViewById(R.id.tvPQuantity);
			holder.tvPprice				= (TextView) convertView.findViewById(R.id.tvPprice);
			holder.tvRedeemqty			= (TextView) convertView.findViewById(R.id.tvRedeemqty);
			holder.tvMerchant			= (TextView) convertView.findViewById(R.id.tvMerchantname);
			holder.imPProductImage		= (ImageView) convertView.findViewById(R.id.imPProductImage);

			holder.lyAvailable      	= (LinearLayout) convertView.findViewById(R.id.lyAvailable);
			holder.lyCollBanner			= (LinearLayout) convertView.findViewById(R.id.lyCollBanner);
			holder.lyRedeem				= (LinearLayout) convertView.findViewById(R.id.lyRedeem);
			holder.lyPending			= (LinearLayout) convertView.findViewById(R.id.lyPending);
			holder.lybranch				= (LinearLayout) convertView.findViewById(R.id.lybranch);
			holder.lyView				= (LinearLayout) convertView.findViewById(R.id.lyView);
			holder.lyCollBannerPending	= (LinearLayout) convertView.findViewById(R.id.lyCollBannerPending);
            

			// The tag links the holder to the view so the else branch can reuse it when the list
			// hands this view back.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}


		// Both must be null to hide the row; a record with only one of them set still gets a
		// visible row.
		if(collectionArrayList.get(position).getMyproductname()==null&&collectionArrayList.get(position).getMystatus()==null){
			holder.lyAvailable.setVisibility(View.GONE);
			System.out.println("=== frag getMyproductname "+collectionArrayList.get(position).getMyproductname());
		}else {
			System.out.println("=== frag sini visible");
			holder.lyAvailable.setVisibility(View.VISIBLE);

			System.out.println("=== frag sini mystatus " + collectionArrayList.get(position).getMystatus());
			// Restores the default colour first, because a recycled row last bound to a redeemed
			// or expired record would otherwise stay red.
			holder.tvBefore.setTextColor(holder.beforeColor);
			// Only "available" is an exact match; the later statuses use contains, and order
			// settles overlaps, so a status containing both "redeemed" and "expired" takes the
			// redeemed branch. "giftPending" does not contain "pending" because contains is
			// case-sensitive, so it reaches its own branch.
			if (collectionArrayList.get(position).getMystatus() != null && collectionArrayList.get(position).getMystatus().equals("available")) {
				System.out.println("=== here status available " + collectionArrayList.get(position).getMystatus());
				// Cash vouchers differ from other available coupons only in hiding the redeem
				// section; both show mymsg in tvRedeemqty.
				if (collectionArrayList.get(position).getMycategory().equals("cashvoucher")) {
					holder.tvStatusBefore.setText(("Coupon Expiry:"));
					holder.lyRedeem.setVisibility(View.GONE);
					holder.lyPending.setVisibility(View.GONE);
					holder.lyView.setVisibility(View.GONE);
                    holder.tvRedeemqty.setText(collectionArrayList.get(position).getMymsg());
					holder.lyCollBannerPending.setVisibility(View.GONE);
				} else {
					holder.tvStatusBefore.setText("Coupon Expiry:");
					holder.lyRedeem.setVisibility(View.VISIBLE);
					holder.lyPending.setVisibility(View.GONE);
					holder.lyView.setVisibility(View.GONE);
					holder.tvRedeemqty.setText(collectionArrayList.get(position).getMymsg());	
					holder.lyCollBannerPending.setVisibility(View.GONE);	
				}


			} else if (collectionArrayList.get(position).getMystatus() != null && collectionArrayList.get(position).getMystatus().contains("redeemed")) {
				System.out.println("=== here status redeemed " + collectionArrayList.get(position).getMystatus());
				holder.tvStatusBefore.setText("Expired");
				holder.tvBefore.setTextColor(Color.parseColor("#ff0000"));
				holder.lyRedeem.setVisibility(View.GONE);
				holder.lyPending.setVisibility(View.GONE);
				holder.lyView.setVisibility(View.GONE);
				holder.lyCollBannerPending.setVisibility(View.GONE);

			} else if (collectionArrayList.get(position).getMystatus() != null && collectionArrayList.get(position).getMystatus().contains("expired")) {
				holder.tvStatusBefore.setText("Expired");
				holder.tvBefore.setTextColor(Color.parseColor("#ff0000"));
				holder.lyRedeem.setVisibility(View.GONE);
				holder.lyPending.setVisibility(View.GONE);
				holder.lyView.setVisibility(View.GONE);
				holder.lyCollBannerPending.setVisibility(View.GONE);

			} else if (collectionArrayList.get(position).getMystatus() != null && collectionArrayList.get(position).getMystatus().contains("pending")) {
				holder.tvStatusBefore.setText("Coupon Expiry: ");
				holder.lyRedeem.setVisibility(View.GONE);
				holder.lyPending.setVisibility(View.VISIBLE);
				holder.lyView.setVisibility(View.VISIBLE);
				holder.lyCollBannerPending.setVisibility(View.GONE);

			} else if (collectionArrayList.get(position).getMystatus() != null && collectionArrayList.get(position).getMystatus().contains("giftPending")) {
				// Same layout as pending, plus the pending banner.
				holder.tvStatusBefore.setText("Coupon Expiry: ");
				holder.lyRedeem.setVisibility(View.GONE);
				holder.lyPending.setVisibility(View.VISIBLE);
				holder.lyView.setVisibility(View.VISIBLE);
				holder.lyCollBannerPending.setVisibility(View.VISIBLE);


			} else if (collectionArrayList.get(position).getMystatus() == null || collectionArrayList.get(position).getMystatus().isEmpty()) {
				// A null status arrives here only when the product name is set, since both being
				// null was handled above.
				System.out.println("=== statusset coll " + collectionArrayList.get(position).getMystatus());
				holder.lyRedeem.setVisibility(View.GONE);
				holder.lyPending.setVisibility(View.GONE);
				holder.lyView.setVisibility(View.GONE);
				holder.lyCollBannerPending.setVisibility(View.GONE);
			}


			// These are set for every visible row whatever its status, so a recycled row never
			// keeps a previous record's text in them.
			holder.tvPProductName.setText(collectionArrayList.get(position).getMyproductname());
			holder.tvPpLocation.setText(collectionArrayList.get(position).getMylocation());
			holder.tvBefore.setText(collectionArrayList.get(position).getMyreceiveddate());
			holder.tvPprice.setText(collectionArrayList.get(position).getMyamount());
			holder.tvPQuantity.setText(collectionArrayList.get(position).getMyquantity());
				holder.tvMerchant.setText(collectionArrayList.get(position).getMymerchant());

			String myimageurl = collectionArrayList.get(position).getMyimageurl();
			System.out.println("=== frag imageurl: "+myimageurl);
			// Picasso loads the image asynchronously into the holder's ImageView; on a recycled
			// view it replaces any earlier request for that same ImageView.
			Picasso.with(context).load(myimageurl).into(holder.imPProductImage);
		}
		return convertView;
	}
}
