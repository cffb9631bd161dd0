/*
 * Shows checkout rows in a ListView from five parallel string arrays, with each array indexed by
 * row position. The constructor starts every array as a single null entry, so the list reports one
 * row and leaves it blank until setData replaces the arrays. getView inflates a row layout only
 * when no recycled view is passed in, and caches its child views in a ViewHolder stored as the
 * view's tag. It then fills in the name, the merchant, a tick or untick status image, and a
 * product image loaded by Picasso.
 */
package pocket.com.bn.deals.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pocket.com.bn.R;

public class checkoutAdapter extends BaseAdapter
{
    Context cont;
    LayoutInflater layInf;
    /**
     * Holds each row view at the position it was first inflated for. Recycled views are not
     * recorded again.
     */
    View[] viewArray=new View[10000];
    /**
     * Parallel arrays that share one index per row. The other arrays must be at least as long as
     * productNameSet, because that array alone sets the count.
     */
    String[] productNameSet,productPromonoSet,productStatusSet,merchantSet,imgurlSet;
    ViewHolder holder;
    private double total=0;
    String imageurlStr;


    public checkoutAdapter(Context cont)
    {
        this.cont = cont;
        // A one-element array of null makes getCount return 1, and getView skips all binding for
        // that null name.
        productNameSet=new String[1];
        productStatusSet=new String[1];
        productPromonoSet=new String[1];
        merchantSet=new String[1];
        imgurlSet=new String[1];
        layInf= LayoutInflater.from(cont);
    }

    @Override
    public int getCount() {
        System.out.println("=== getCount:"+productNameSet.length);
        return productNameSet.length;
    }

    @Override
    public Object getItem(int position)
    {
        return productNameSet[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child lookups run only for a freshly inflated view. A recycled view brings its holder
        // back through getTag.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=layInf.inflate(R.layout.activity_checkout_adapter,null);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.imProductStatus = (ImageView) convertView.findViewById(R.id.imProductStatus);
            holder.imProductImage = (ImageView) convertView.findViewById(R.id.imProductImage);
            holder.merchant=(TextView) convertView.findViewById(R.id.tvMerchantName);

            viewArray[position]=convertView;
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }

        // A null name skips all binding, so a recycled view keeps whatever it last showed.
        if(productNameSet[position] != null)
        {
            holder.tvProductName.setText(productNameSet[position]);
            holder.merchant.setText(merchantSet[position]);

            // "1" gives the tick background and "0" the untick one. Any other value leaves the
            // previous background in place.
            if (productStatusSet[position].equals("1")) {
                holder.imProductStatus.setBackgroundResource(R.drawable.tick);
            } else if (productStatusSet[position].equals("0")) {
                holder.imProductStatus.setBackgroundResource(R.drawable.untick);
            }

            imageurlStr=imgurlSet[position];
            System.out.println("=== imageurlstr (checkoutadapter): "+imageurlStr);
            // Each row that has a name needs a non-null URL here, because isEmpty is called on it
            // directly. Cancelling first stops an earlier Picasso load for this recycled ImageView
            // from overwriting the placeholder.
            if (imageurlStr.isEmpty())
            {
                Picasso.with(cont).cancelRequest(holder.imProductImage);
                holder.imProductImage.setImageResource(R.drawable.rectangle);
            }
            else
            {
                Picasso.with(cont)
                        .load(imageurlStr)
                        .into(holder.imProductImage);
            }

        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    public class ViewHolder
    {
        TextView tvProductName,merchant;
        ImageView imProductStatus, imProductImage;

    }



    /**
     * Swaps in the caller's arrays by reference. notifyDataSetChanged makes the ListView ask
     * getCount and getView again.
     */
    public void setData(String[] productNameSet,String[] productStatusSet,String[] productPromonoSet,String[] merchantSet,String[] imgurlSet)
    {
        this.productNameSet=productNameSet;
        this.productStatusSet=productStatusSet;
        this.productPromonoSet=productPromonoSet;
        this.merchantSet=merchantSet;
        this.imgurlSet=imgurlSet;
        notifyDataSetChanged();
    }

}
