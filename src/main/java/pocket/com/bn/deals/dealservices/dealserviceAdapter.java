/*
 * Feeds a ListView with deal rows built from twelve parallel string arrays, one entry per row at
 * the same index. setData swaps in new arrays and calls notifyDataSetChanged, which makes the list
 * call getCount and then getView for each visible position. getView inflates or reuses a row,
 * caches its child views in a ViewHolder stored as the row's tag, and sets the texts, the status
 * labels, the redeem-quantity icon and a Picasso image from the arrays. getCount uses the length
 * of the name array, so every other array must be at least that long.
 */
package pocket.com.bn.deals.dealservices;

import android.content.Context;
import android.graphics.Paint;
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

public class dealserviceAdapter extends BaseAdapter {
    Context cont;
    String[] productNameSet,productDateEndSet,productPriceSet,productPriceOffSet,productDiscountSet;
    String[] productPromoIDSet,productBoughtBySet,merchantnameSet,statusSet,afterSet,redeeemQtySet,imgUrlSet;
    LayoutInflater layInf;
    /**
     * Keeps each newly inflated row view at its position index; reused rows are not recorded
     * again.
     */
    View[] viewArray= new View[10000];
    public class ViewHolder {
        TextView tvProductName,tvProductExpDate,tvProductPrice,tvProductPriceOff,tvProductDiscount,tvExpiryDate,status,status1,tvProductBoughtBy,MerchantName,after;
        ImageView tvProductImage;
        ImageView tvRedeemqty;
        LinearLayout lyDealsAdapter;
        RelativeLayout lyDeals;
    }
    /**
     * A single holder is reassigned on every getView call, so it only points at the row being
     * bound at that moment.
     */
    ViewHolder holder;
    /**
     * Each array holds a single null, so before setData the list shows one row that takes the
     * null-name branch of getView and is drawn invisible.
     */
    public dealserviceAdapter(Context context){

        cont=context;
        // start with one-element arrays so getCount works before setData is called
        productNameSet=new String[1];
        productPriceSet=new String[1];
        productPriceOffSet=new String[1];
        productDiscountSet=new String[1];
        productDateEndSet=new String[1];
        productBoughtBySet=new String[1];
        merchantnameSet=new String[1];
        statusSet=new String[1];
        afterSet=new String[1];
        redeeemQtySet=new String[1];
        imgUrlSet=new String[1];
        productPromoIDSet=new String[1];

        layInf= LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        System.out.println("=== getCount:"+productNameSet.length);
        return productNameSet.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the product name at that position, which is null for the placeholder row.
        return productNameSet[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View eachView, ViewGroup viewGroup) {
        // A null eachView means no row is available for reuse, so one is inflated and its children
        // are looked up once; otherwise the holder is taken back from the row's tag.
        if(eachView==null)
        {
            holder=new ViewHolder();
            eachView=layInf.inflate(R.layout.activity_dealservice_adapter,null);

            holder.tvProductName=(TextView)eachView.findViewById(R.id.tvProductName);
            holder.tvProductExpDate=(TextView)eachView.findViewById(R.id.tvProductExpDate);
            holder.tvProductPrice=(TextView)eachView.findViewById(R.id.tvProductPrice);
            holder.tvProductPriceOff=(TextView)eachView.findViewById(R.id.tvProductPriceOff);
            holder.tvProductDiscount=(TextView)eachView.findViewById(R.id.tvProductDiscount);

            holder.tvProductImage=(ImageView)eachView.findViewById(R.id.imProductImage);
            holder.tvExpiryDate=(TextView)eachView.findViewById(R.id.tvExpiryDate);
            // The label's text from the layout is saved as its tag so that the "waiting" branch
            // can swap it for "Start time: " and any other status can put it back.
            holder.tvExpiryDate.setTag(holder.tvExpiryDate.getText());
            holder.lyDealsAdapter=(LinearLayout) eachView.findViewById(R.id.linearLayout4);
            holder.lyDeals=(RelativeLayout)eachView.findViewById(R.id.lyDeals);
            holder.MerchantName=(TextView) eachView.findViewById(R.id.MerchantName);
            holder.status=(TextView) eachView.findViewById(R.id.tvStatus);
            holder.status1=(TextView) eachView.findViewById(R.id.tvStatus1);
            holder.after=(TextView) eachView.findViewById(R.id.tvafter);
            holder.tvRedeemqty=(ImageView) eachView.findViewById(R.id.tvRedeemqty);
            viewArray[i]=eachView;
            eachView.setTag(holder);
        }

        else
        {
            holder=(ViewHolder)eachView.getTag();
        }
        // A null name hides the row's content with INVISIBLE, which keeps the row's space in the
        // list.
        if(productNameSet[i]==null)
        {
            holder.tvProductDiscount.setVisibility(View.INVISIBLE);
            holder.tvExpiryDate.setVisibility(View.INVISIBLE);
            holder.lyDeals.setVisibility(View.INVISIBLE);
            holder.tvRedeemqty.setVisibility(View.INVISIBLE);

        } else {
            holder.tvProductDiscount.setVisibility(View.VISIBLE);
            holder.tvExpiryDate.setVisibility(View.VISIBLE);
            holder.lyDeals.setVisibility(View.VISIBLE);
            holder.after.setVisibility(View.VISIBLE);
            // Strike-through is OR-ed into the existing paint flags, so setting it again on a
            // reused row changes nothing.
            holder.tvProductPrice.setPaintFlags(holder.tvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.tvProductName.setText(productNameSet[i]);
            holder.tvProductExpDate.setText(productDateEndSet[i]);
            holder.tvProductPrice.setText(productPriceSet[i]);
            holder.tvProductPriceOff.setText(productPriceOffSet[i]);
            holder.tvProductDiscount.setText(productDiscountSet[i]);
            holder.MerchantName.setText(merchantnameSet[i]);
            holder.after.setText(afterSet[i]);
            // Both status labels are hidden first because a reused row may still show the label of
            // the row it held before.
            holder.status.setVisibility(View.GONE);
            holder.status1.setVisibility(View.GONE);
            if (statusSet[i].equals("soldout")) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status1.setVisibility(View.GONE);
                holder.status.setText("Sold Out");
                holder.tvProductDiscount.setVisibility(View.GONE);
                holder.after.setVisibility(View.GONE);

            }
            // This is a separate if, not an else-if, so a "soldout" row also runs the else branch:
            // after stays hidden, the expiry label is restored and the date is shown. Only
            // "waiting" shows "Coming", replaces the label and hides the date.
            if (statusSet[i].equals("waiting")) {
                System.out.println("=== status waiting "+statusSet[i]);
                    holder.after.setVisibility(View.VISIBLE);
                    holder.status.setVisibility(View.GONE);
                    holder.status1.setVisibility(View.VISIBLE);
                    holder.tvProductDiscount.setVisibility(View.GONE);
                    holder.status1.setText("Coming");
                    holder.tvExpiryDate.setText("Start time: ");
                    holder.tvProductExpDate.setVisibility(View.GONE);

            } else {
                holder.after.setVisibility(View.GONE);
                holder.tvExpiryDate.setText((CharSequence) holder.tvExpiryDate.getTag());
                holder.tvProductExpDate.setVisibility(View.VISIBLE);
            }
            // The quantity text must parse as an integer; exactly 1 hides the icon, and any other
            // value, such as 0 or 3, shows it.
            int tvRedeemqty = Integer.valueOf(redeeemQtySet[i]);


            if(tvRedeemqty==1){
                holder.tvRedeemqty.setVisibility(View.GONE);
            }else{
                holder.tvRedeemqty.setVisibility(View.VISIBLE);
            }

            System.out.println("=== bui image: "+productPromoIDSet[i]);
            System.out.println("=== tvredeemqty: "+redeeemQtySet[i]);

            System.out.println("==== productNameSet adapter: "+productNameSet[i]);
            System.out.println("=== imagedeals pos "+productPromoIDSet[i]);

            // An empty URL cancels any pending Picasso load aimed at this reused ImageView, so an
            // image requested for an earlier row cannot arrive late, and the rectangle drawable is
            // shown instead.
            String url=imgUrlSet[i];
            if (url.isEmpty()){
                Picasso.with(cont).cancelRequest(holder.tvProductImage);
                holder.tvProductImage.setImageResource(R.drawable.rectangle);
            }else{
                Picasso.with(cont).load(url).into(holder.tvProductImage);
            }

            System.out.println("=== imgurl imagedeals "+url);
            System.out.println("=== imgurl imagedeals= "+imgUrlSet[i]);
        }
        return eachView;
    }
    /**
     * Stores the caller's array references, not copies, so later changes to those arrays show up
     * on the next redraw. Parameters map by position; for example the ninth, statusSet, feeds the
     * sold-out and waiting checks in getView.
     */
    public void setData(String[] productnameSet,String[] productExpDate,String[] productpriceSet,String[] productpriceoffSet,String[] productdiscountSet, String[] productpromoidSet, String[] productboughtbySet, String[] merchantnamesSet, String[] statusSet, String[] afterSet, String[] redeemqtySet, String[] imgurlSet){
        productNameSet=productnameSet;
        productDateEndSet=productExpDate;
        productPriceSet=productpriceSet;
        productPriceOffSet=productpriceoffSet;
        productDiscountSet=productdiscountSet;
        productPromoIDSet=productpromoidSet;
        productBoughtBySet=productboughtbySet;
        merchantnameSet=merchantnamesSet;
        this.statusSet=statusSet;
        this.afterSet=afterSet;
        this.redeeemQtySet=redeemqtySet;
        this.imgUrlSet=imgurlSet;
        notifyDataSetChanged();
    }

    }
