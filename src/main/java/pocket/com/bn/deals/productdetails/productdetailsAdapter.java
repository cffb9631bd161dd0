/*
 * Binds parallel arrays of deal fields to list rows, one row for each entry of productNameSet.
 * setData replaces all the arrays at once and calls notifyDataSetChanged, after which getView
 * fills each row from the same index in every array. getView also reads two SharedPreferences
 * strings on every call to decide which sections appear, so a row's layout follows those
 * preferences at bind time. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package pocket.com.bn.deals.productdetails;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pocket.com.bn.R;

public class productdetailsAdapter extends BaseAdapter{

    /**
     * Reassigned at the start of every getView call, so it refers to the holder of the row
     * currently being bound.
     */
    ViewHolder holder;
    LayoutInflater layInf;

    /**
     * Parallel arrays: index i of each describes the same deal, and every array that getView reads
     * must be at least as long as productNameSet, which alone sets the row count.
     */
    String productNameSet[];
    String productCountSet[];
    String productDiscountSet[];
    String productDateEndSet[];
    String productPriceSet[];
    String productPriceOffSet[];
    String productLocationSet[];
    String productSaveSet[];
    String productDaysLeftSet[];
    String productBoughtSet[];
    String productPromoIDSet[];
    String productHighlightsSet[];
    String productDescriptionSet[];
    String productFinPrintSet[];
    String productConditionsSet[];
    String productTheDealSet[];
    String merchantnameSet[];
    String redeemQtySet[];
    String imgUrl1Set[];
    String imgUrl2Set[];
    String imgUrl3Set[];


    Context cont;
    View viewArray[] =new View[10000];



    /**
     * productNameSet starts empty, so getCount reports 0 until setData supplies real arrays. The
     * other arrays start with one null slot. productLocationSet is not created here.
     */
    public productdetailsAdapter(Context context) {
        super();
        this.cont = context;
        this.productPromoIDSet            = new String[1];
        this.productNameSet               = new String[0];
        this.productHighlightsSet         = new String[1];
        this.productFinPrintSet           = new String[1];
        this.productDescriptionSet        = new String[1];
        this.productTheDealSet            = new String[1];
        this.productConditionsSet         = new String[1];
        this.productPriceSet              = new String[1];
        this.productPriceOffSet           = new String[1];
        this.productDiscountSet           = new String[1];
        this.productDateEndSet            = new String[1];
        this.productCountSet              = new String[1];
        this.productSaveSet               = new String[1];
        this.productDaysLeftSet           = new String[1];
        this.productBoughtSet             = new String[1];
        this.productBoughtSet             = new String[1];
        this.merchantnameSet              = new String[1];
        this.redeemQtySet                 = new String[1];
        this.imgUrl1Set                   = new String[1];
        this.imgUrl2Set                   = new String[1];
        this.imgUrl3Set                   = new String[1];
        // Create the layout inflator for this adapter
        layInf = LayoutInflater.from(context);


    }

    @Override
    public int getCount(){
        System.out.println("=== getCount:"+productNameSet.length);
        return productNameSet.length;
    }

    /**
     * Returns the product name string, not a deal object.
     */
    public Object getItem(int position){

        return productNameSet[position];
    }

    /**
     * The id is just the position, so ids do not follow a deal across setData calls.
     */
    public long getItemId(int position){
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout and caches each child lookup in a ViewHolder tag. A
        // recycled row reuses the cached holder, so each visibility and text below is set on both
        // sides of its condition, which keeps an earlier row's state from showing.
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, so the parent list does not apply the layout params
            // from the row XML's root.
            convertView = layInf.inflate(R.layout.activity_productdetails_adapter, null);

            holder.tvPDDetailsType = (TextView) convertView.findViewById(R.id.tvPDDetailsType);
            holder.tvPDDescriptions = (TextView) convertView.findViewById(R.id.tvPDDescriptions);
            holder.tvPDconditions = (TextView) convertView.findViewById(R.id.tvPDconditions);
            holder.tvPDDeal = (TextView) convertView.findViewById(R.id.tvPDDeal);
            holder.tvPDname = (TextView) convertView.findViewById(R.id.tvPDname);
            holder.tvPDExpDate = (TextView) convertView.findViewById(R.id.tvPDExpDate);
            holder.tvPDprice = (TextView) convertView.findViewById(R.id.tvPDprice);
            holder.tvPDpriceOff = (TextView) convertView.findViewById(R.id.tvPDpriceOff);
            holder.tvPDsaves = (TextView) convertView.findViewById(R.id.tvPDsaves);
            holder.tvPDdaysleft = (TextView) convertView.findViewById(R.id.tvPDdaysleft);
            holder.tvPDleftBought = (TextView) convertView.findViewById(R.id.tvPDleftBought);
            holder.tvPDLocations = (TextView) convertView.findViewById(R.id.tvPDLocations);
            holder.tvMerchantName = (TextView) convertView.findViewById(R.id.tvMerchantName);
            holder.imProductImage = (ImageView) convertView.findViewById(R.id.imProductImage);
            holder.lyDetailsType = (LinearLayout) convertView.findViewById(R.id.lyDetailsType);
            holder.lyConditions = (LinearLayout) convertView.findViewById(R.id.lyConditions);
            holder.lyexpdateend = (LinearLayout) convertView.findViewById(R.id.lyexpdateend);
            holder.lybought = (LinearLayout) convertView.findViewById(R.id.lybought);
            holder.rlcontent = (RelativeLayout) convertView.findViewById(R.id.rlcontent);

            viewArray[position] = convertView;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        //Get Value SharedPreferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(cont);
        // Both keys default to the empty string. A missing preference therefore hides the expiry
        // and bought rows and skips the package-deal branch.
        final String boughtBy = settings.getString("boughtby", "");
        final String coupon = settings.getString("myproductcoupon", "");

        System.out.println("=== sharedprefs boughtby: "+ boughtBy);
        System.out.println("=== sharedprefs coupon: "+ coupon);

        // Any coupon value containing the character 1, such as "1" or "10", shows the expiry-date
        // and bought sections.
        if(coupon.contains("1")) {
            holder.lyexpdateend.setVisibility(View.VISIBLE);
            holder.lybought.setVisibility(View.VISIBLE);
        } else {
            holder.lyexpdateend.setVisibility(View.GONE);
            holder.lybought.setVisibility(View.GONE);
        }

        if(!boughtBy.equals(null)) {
            // Integer.valueOf runs only when boughtBy contains "a", and then
            // redeemQtySet[position] must parse as an integer or NumberFormatException is thrown.
            // For example, a quantity of "3" shows "Package Deal" with "3x Coupons", while "1"
            // hides the type row.
            if (boughtBy.contains("a") && Integer.valueOf(redeemQtySet[position]).intValue() != 1) {
                holder.rlcontent.setVisibility(View.VISIBLE);
                holder.lyDetailsType.setVisibility(View.VISIBLE);
                holder.tvPDDetailsType.setText("Package Deal");
                holder.tvPDDeal.setText(redeemQtySet[position] + "x Coupons");
            } else {
                holder.lyDetailsType.setVisibility(View.GONE);
            }
        }

        // Runs after the package-deal block, so a null conditions entry hides rlcontent even if
        // that block has just made it visible.
        if(productConditionsSet[position] == null) {
            holder.rlcontent.setVisibility(View.GONE);
        } else {
            holder.rlcontent.setVisibility(View.VISIBLE);
            // The literal marker <empty> hides only the conditions row and leaves the content area
            // visible.
            if(productConditionsSet[position].contains("<empty>")) {
                holder.lyConditions.setVisibility(View.GONE);
            } else {
                holder.lyConditions.setVisibility(View.VISIBLE);
                holder.tvPDconditions.setText(productConditionsSet[position]);
            }
        }

        // A numbered description such as "Spa.1) Massage.2) Sauna" gets a line break after every
        // dot, which puts "Spa.", "1) Massage." and "2) Sauna" on separate lines. Text without
        // ".1)" is shown unchanged.
        if(productDescriptionSet[position].contains(".1)")) {
            String processstring3 = productDescriptionSet[position].replace(".", ".\n");
            holder.tvPDDescriptions.setText(processstring3);
        } else {
            holder.tvPDDescriptions.setText(productDescriptionSet[position]);
        }

        holder.tvPDname.setText(productNameSet[position]);
        holder.tvPDExpDate.setText(productDateEndSet[position]);
        System.out.println("=== expdate adapter"+productDateEndSet[position]);
        // OR-ing the flag keeps the other paint flags, and binding a recycled row again leaves the
        // result unchanged.
        holder.tvPDprice.setPaintFlags(holder.tvPDprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //Strikethrough
        holder.tvPDprice.setText(productPriceSet[position]);
        holder.tvPDpriceOff.setText(productPriceOffSet[position]);
        holder.tvPDsaves.setText("- "+productSaveSet[position]);
        holder.tvPDdaysleft.setText(productDaysLeftSet[position]);
        System.out.println("=== product left "+productDaysLeftSet[position]);
        holder.tvPDleftBought.setText(productBoughtSet[position]);
        System.out.println("=== bought left "+productBoughtSet[position]);

        // When a location list contains "1)", each run of whitespace, newlines included, collapses
        // to one space, so "1) Mall\n  2) Plaza" becomes "1) Mall 2) Plaza".
        if(productLocationSet[position].contains("1)")) {
            String processlocstring = productLocationSet[position].replaceAll("\\s+", " ");
            holder.tvPDLocations.setText(processlocstring);
            System.out.println("=== here tu location");
        } else {
            holder.tvPDLocations.setText(productLocationSet[position]);
            System.out.println("=== here not tu location");
        }

        System.out.println("=== productLocationSet left "+productLocationSet[position]);
        holder.tvMerchantName.setText(merchantnameSet[position]);

        String imageUrl = imgUrl1Set[position];
        System.out.println("=== imageUrl productadapter: "+imageUrl);

        // The URL entry must not be null. An empty URL cancels any Picasso load still pending for
        // this ImageView. On a recycled row that load could otherwise finish later and replace the
        // rectangle placeholder with the previous row's image.
        if(imageUrl.isEmpty()) {

            Picasso.with(cont).cancelRequest(holder.imProductImage);
            holder.imProductImage.setImageResource(R.drawable.rectangle);
        } else {
            Picasso.with(cont).load(imageUrl).into(holder.imProductImage);
        }


        return convertView;

    }

    /**
     * The parameter order differs from the field declarations, so callers must follow the order of
     * the parameters. The array references are stored without copying, so later writes to the
     * caller's arrays appear on the next bind.
     */
    public void setData(String productNameSet[],String productHighlightsSet[],String productFinPrintSet[],
                        String productTheDealSet[],String productConditionsSet[],String productPriceSet[],
                        String productPriceOffSet[], String productDiscountSet[], String productDateEndSet[],
                        String productCountSet[],String productPromoIDSet[], String productDescriptionSet[],
                        String productSaveSet[], String productDaysLeftSet[], String productBoughtSet[], String productLocationSet[],
                        String merchantnameSet[], String redeemQtySet[], String imgUrl1Set[], String imgUrl2Set[], String imgUrl3Set[]){
        this.productNameSet = productNameSet;
        this.productHighlightsSet = productHighlightsSet;
        this.productFinPrintSet = productFinPrintSet;
        this.productTheDealSet = productTheDealSet;
        this.productConditionsSet = productConditionsSet;
        this.productPriceSet = productPriceSet;
        this.productPriceOffSet = productPriceOffSet;
        this.productDiscountSet = productDiscountSet;
        this.productDateEndSet = productDateEndSet;
        this.productCountSet = productCountSet;
        this.productPromoIDSet = productPromoIDSet;
        this.productDescriptionSet = productDescriptionSet;
        this.productSaveSet = productSaveSet;
        this.productDaysLeftSet = productDaysLeftSet;
        this.productBoughtSet = productBoughtSet;
        this.productLocationSet = productLocationSet;
        this.merchantnameSet = merchantnameSet;
        this.redeemQtySet = redeemQtySet;
        this.imgUrl1Set = imgUrl1Set;
        this.imgUrl2Set = imgUrl2Set;
        this.imgUrl3Set = imgUrl3Set;

        // Makes the list call getCount again and rebind the visible rows from the new arrays.
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one inflated row so that rebinding skips findViewById.
     */
    public class ViewHolder{
        RelativeLayout rlcontent;
        TextView tvPDDetailsType;
        TextView tvPDhighlights;
        TextView tvPDfineprint;
        TextView tvPDthedeal;
        TextView tvPDconditions;
        TextView tvPDprice;
        TextView tvPDdiscount;
        TextView tvPDpriceOff;
        TextView tvPDExpDate;
        TextView tvPDname;
        TextView tvPDsaves;
        TextView tvPDdaysleft;
        TextView tvPDleftBought;
        TextView tvPDDescriptions;
        TextView tvPDLocations;
        LinearLayout lyDetailsType;
        LinearLayout lyConditions;
        LinearLayout lyexpdateend;
        LinearLayout lybought;
        TextView tvPDDeal;
        TextView tvMerchantName;
        ImageView imProductImage;

    }
}
