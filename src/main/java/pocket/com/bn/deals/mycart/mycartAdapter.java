/*
 * Backs a list of cart rows with seven parallel String arrays, one per field, all indexed by row
 * position. Before setData the arrays hold a single null, so one hidden row is reported. setData
 * swaps in the caller's arrays and notifies the list. getView reuses rows through a ViewHolder
 * tag, hides a row whose name is null, and otherwise fills the text fields and loads the image
 * with Picasso or shows a placeholder.
 */
package pocket.com.bn.deals.mycart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pocket.com.bn.R;

public class mycartAdapter extends BaseAdapter {
    String[] productPromoNoSet;
    String[] productQuantitySet;
    String[] productNameSet;
    String[] productDiscountPriceSet;
    String[] productCartNoPriceSet;
    String[] merchantSet;
    String[] imgurlSet;
    /**
     * Records each newly inflated row view at its position; its 10000 slots cover positions 0 to
     * 9999.
     */
    View[] viewArray = new View[10000];
    Context cont;
    LayoutInflater layInf;

    public mycartAdapter(Context c){
        cont = c;
        // With one null name, getCount returns 1 and getView hides that row's lyCart.
        productPromoNoSet = new String[1];
        productQuantitySet = new String[1];
        productNameSet = new String[1];
        productDiscountPriceSet = new String[1];
        productCartNoPriceSet = new String[1];
        merchantSet = new String[1];
        imgurlSet = new String[1];

        layInf = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        // The row count comes from the name array alone, so every other array must be at least as
        // long, because getView indexes them all with the same position.
        return productNameSet.length;
    }

    @Override
    public Object getItem(int i) {
        return productNameSet[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A single holder field, reassigned on every getView call, points at the holder of the row
     * being bound.
     */
    ViewHolder holder;
    public class ViewHolder {
        ImageView imCProductImage;
        TextView tvCProductName;
        TextView tvCProductQuantity;
        TextView tvCProductPriceOff;
        TextView merchant;
        LinearLayout lyCart;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated with a null parent and its holder stored as the tag. A recycled
        // row gets its holder back from the tag without any findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();

            view = layInf.inflate(R.layout.activity_mycart_adapter, null);

            holder.tvCProductName = view.findViewById(R.id.tvCProductName);
            holder.tvCProductQuantity = view.findViewById(R.id.tvCProductQuantity);
            holder.tvCProductPriceOff = view.findViewById(R.id.tvCProductPriceOff);
            holder.merchant = view.findViewById(R.id.tvMerchantName);
            holder.imCProductImage = view.findViewById(R.id.imCProductImage);
            holder.lyCart = view.findViewById(R.id.lyCart);

            viewArray[i] = view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null name hides the content but still returns the row, so the count and positions stay
        // in line with the arrays.
        if (productNameSet[i] == null) {
            holder.lyCart.setVisibility(View.GONE);
        }
        else {
            holder.lyCart.setVisibility(View.VISIBLE);
            holder.tvCProductName.setText(productNameSet[i]);
            holder.tvCProductQuantity.setText(productQuantitySet[i]);
            holder.tvCProductPriceOff.setText(productDiscountPriceSet[i]);
            holder.merchant.setText(merchantSet[i]);

            System.out.println("=== cart image: "+productPromoNoSet[i]);

            String imageUrl;
            imageUrl = imgurlSet[i];

            // When the name is non-null, the URL must be non-null too. For an empty URL,
            // cancelRequest stops any Picasso load still pending for this reused ImageView, so an
            // older image cannot arrive later, and then the rectangle placeholder is shown.
            if(imageUrl.isEmpty()){
                Picasso.with(cont).cancelRequest(holder.imCProductImage);
                holder.imCProductImage.setImageResource(R.drawable.rectangle);
            }
            else  {
                System.out.println("=== imageurl deals " + imageUrl);
                Picasso.with(cont).load(imageUrl).into(holder.imCProductImage);
            }

        }
        return view;
    }

    /**
     * Stores references to the caller's arrays, not copies, so later changes to those arrays show
     * on the next redraw. notifyDataSetChanged makes the list ask for its count and views again.
     */
    public void setData(String[] productProno, String[] productQuan, String[] productName,String[]  productDiscountPrice,String[]  productcartNo, String[]  merchant, String[]  imgurlArray) {
        productPromoNoSet = productProno;
        productQuantitySet = productQuan;
        productNameSet = productName;
        productDiscountPriceSet = productDiscountPrice;
        productCartNoPriceSet = productcartNo;
        merchantSet = merchant;
        imgurlSet = imgurlArray;
        notifyDataSetChanged();
    }

}
