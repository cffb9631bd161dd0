/*
 * Shows the user's saved cards as list rows, one per entry of the slot array. Each row shows a
 * card image and the masked number. setData swaps in parallel arrays that share one index per row.
 * getView reuses row views through a viewHolder kept in each view's tag, and it clears a row
 * before filling it. A row is only filled when its card type contains "Visa", "Master" or
 * "Others". Card images load asynchronously with Picasso from the per-row settingimg entry.
 */
package pocket.com.bn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pocket.com.bn.general_class.androidFile;

public class cardmanagementAdapter extends BaseAdapter
{

    /**
     * Holds a row view by position, but only when that view was freshly inflated; a recycled view
     * is never stored again, so an entry keeps the view first made for that position.
     */
    View[] viewArray = new View[10000];
    LayoutInflater layInf;
    Context cont;

    /**
     * Sets the row count through getCount; mask, cardtype, bank and settingimg are read at the
     * same index, so each must be at least as long as slot.
     */
    String[] slot;
    String[] mask;
    String[] cardtype;
    String[] bank;
    /**
     * Per-row image location handed to Picasso.load for rows whose card type shows an image.
     */
    String[]settingimg;
    String[] cardDefault;

    String balAmount;
    /**
     * Overwritten each time an image row is painted, so after a pass it holds the image of the
     * last painted row, not of any one card.
     */
    String imageCard;


    androidFile mybalancefile;
    /**
     * Starts every array at length one with a null entry, so before setData the list has one row;
     * its card type is null, so that row paints blank.
     */
    public cardmanagementAdapter(Context c)
    {
        cont=c;
        slot=new String[1];
        mask=new String[1];
        cardtype=new String[1];
        bank=new String[1];
        settingimg=new String[1];
        layInf=LayoutInflater.from(cont);
    }

    //abs method
    @Override
    public int getCount()
    {
        // The row count comes only from slot, not from the other arrays.
        return slot.length;
    }

    //abs method
    @Override
    public Object getItem(int position)
    {
        // Returns the slot string for the row, not a card object.
        return slot[position];
    }

    //abs method
    @Override
    public long getItemId(int position)
    {
        return position;
    }


    //abs method
    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {

        // Fills one row. It gets a holder by inflating a new view or by reading the tag of a
        // recycled one. It resets every view, then picks what to show from the card type and bank
        // at this position.
        viewHolder myviewholder;//view holder named as "myviewholder" holding the row's views

        int pos=position+1;
        System.out.println("===Paint row "+position);

        if(convertView==null)//convertView is null when no row view exists yet to be reused
        {
            myviewholder=new viewHolder();//create new object holder
            convertView=layInf.inflate(R.layout.activity_cardmanagement_adapter,null);//list display
            myviewholder.lyCardNo=(LinearLayout)convertView.findViewById(R.id.lyCardNo);
            myviewholder.tvCardNo=(TextView)convertView.findViewById(R.id.tvCardNo);
            myviewholder.imcard=(ImageView)convertView.findViewById(R.id.imCardvp);
            myviewholder.starnumber=(ImageView)convertView.findViewById(R.id.starnumber);


            //set reference and set as tag in reference
            viewArray[position]=convertView;
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups on
            // later calls.
            convertView.setTag(myviewholder);
        }
        else
        {
            // A recycled view may still show another card; the reset below clears it before reuse.
            myviewholder=(viewHolder)convertView.getTag();
        }

        // The row is first cleared and hidden, so a null card type, or one matching none of the
        // names below, shows a blank row instead of what a recycled view last showed.
        Picasso.with(cont).cancelRequest(myviewholder.imcard);
        myviewholder.imcard.setImageDrawable(null);
        myviewholder.tvCardNo.setText("");
        myviewholder.lyCardNo.setVisibility(View.GONE);
        myviewholder.starnumber.setVisibility(View.GONE);
        myviewholder.tvCardNo.setVisibility(View.GONE);
        myviewholder.imcard.setVisibility(View.GONE);
        // Card types are matched by case-sensitive substring, and the first match wins. For
        // example, "Master Visa" takes the Visa branch, while "visa" matches nothing and stays
        // blank.
        if (cardtype[position]!=null) {
            if (cardtype[position].contains("Visa")) {
                System.out.println("=== cm here VISA");
                myviewholder.imcard.setVisibility(View.VISIBLE);
                myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                myviewholder.starnumber.setVisibility(View.VISIBLE);
                myviewholder.tvCardNo.setVisibility(View.VISIBLE);
                myviewholder.tvCardNo.setText(mask[position]);
                // bank must be non-null at this index, because contains is called on it. Each bank
                // branch loads settingimg[position] and shows the mask with the number views
                // visible, so every bank ends in the same visible state.
                if (bank[position].contains("BIBD")) {
                    imageCard = settingimg[position];
                    // The load finishes later; the cancelRequest at the top of getView keeps a
                    // load started for an earlier row from landing in this recycled image view.
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    System.out.println("=== imagecard setting " + imageCard);
                }else if (bank[position].contains("Standard")) {
                    imageCard = settingimg[position];
                    System.out.println("=== imagecard adapter " + imageCard);
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                }else if (bank[position].contains("Baiduri")) {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                } else {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                }
            } else if (cardtype[position].contains("Master")) {
                System.out.println("=== cm here MASTER");
                myviewholder.imcard.setVisibility(View.VISIBLE);
                myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                myviewholder.starnumber.setVisibility(View.VISIBLE);
                myviewholder.tvCardNo.setVisibility(View.VISIBLE);
                myviewholder.tvCardNo.setText(mask[position]);
                if (bank[position].contains("BIBD")) {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                }else if (bank[position].contains("Standard")) {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                }else if (bank[position].contains("Baiduri")) {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                } else {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                }
            } else if (cardtype[position].contains("Wallet")) {
                System.out.println("=== cm here WALLET");
                myviewholder.lyCardNo.setVisibility(View.GONE);
                myviewholder.starnumber.setVisibility(View.GONE);
                myviewholder.tvCardNo.setVisibility(View.GONE);
                myviewholder.imcard.setVisibility(View.GONE);

            } else if (cardtype[position].contains("new")) {
                myviewholder.lyCardNo.setVisibility(View.GONE);
                myviewholder.starnumber.setVisibility(View.GONE);
                myviewholder.tvCardNo.setVisibility(View.GONE);
                myviewholder.imcard.setVisibility(View.GONE);

            } else if (cardtype[position].contains("Others")) {
                System.out.println("=== cm here OTHERS");
                myviewholder.imcard.setVisibility(View.VISIBLE);
                myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                myviewholder.starnumber.setVisibility(View.VISIBLE);
                myviewholder.tvCardNo.setVisibility(View.VISIBLE);
                myviewholder.tvCardNo.setText(mask[position]);
                if (bank[position].contains("BIBD")) {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                }else if (bank[position].contains("Standard")) {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                }else if (bank[position].contains("Baiduri")) {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                } else {
                    imageCard = settingimg[position];
                    Picasso.with(cont).load(imageCard).into(myviewholder.imcard);
                    myviewholder.tvCardNo.setText(mask[position]);
                    myviewholder.lyCardNo.setVisibility(View.VISIBLE);
                    myviewholder.starnumber.setVisibility(View.VISIBLE);
                    myviewholder.tvCardNo.setVisibility(View.VISIBLE);

                }
            }
        }

        // The same view is returned whether it was inflated or recycled, so the list can hand it
        // back on a later call.
        return convertView;
    }

    /**
     * Keeps the caller's arrays by reference and does not notify the list, so rows repaint only
     * when the list asks for views again.
     */
    public void setData(String[]slot,String[]mask,String[]cardtype, String[]bank,String[]cardDefault,String[]settingimg){
        this.slot=slot;
        this.mask=mask;
        this.cardtype=cardtype;
        this.bank=bank;
        this.cardDefault=cardDefault;
        this.settingimg=settingimg;

    }

    /**
     * Caches the four row views found once at inflate time; getView reads them through the view's
     * tag.
     */
    public class viewHolder
    {
        TextView tvCardNo;
        LinearLayout lyCardNo;
        ImageView imcard;
        ImageView starnumber;

    }

}
