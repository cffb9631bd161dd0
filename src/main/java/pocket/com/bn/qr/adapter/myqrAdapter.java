/*
 * Fills one list row per stored QR payment entry. getView inflates activity_myqr_adapter only when
 * there is no view to recycle, caches its views in a ViewHolder, then writes each entry's
 * description and SMS number. For power entries it also writes the reference. Callers assign the
 * public localCount and posRefArray directly: getCount reports localCount, while each row reads
 * the array one slot ahead of its position. The product string decides which of three icon slots
 * is visible and which drawable it shows.
 */
package pocket.com.bn.qr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pocket.com.bn.R;
import pocket.com.bn.qr.posqrref;

public class myqrAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * The inflater comes from the given context and is reused for every row that needs a fresh
     * view.
     */
    public myqrAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    /**
     * Row count reported to the list. It must stay in step with posRefArray, which needs at least
     * localCount + 1 entries because rows read index position + 1.
     */
    public Integer localCount = 0;
    private static String[] QResult;
    /**
     * Index 0 is never displayed because of the one-slot offset in getView. With localCount 3, the
     * rows show entries 1, 2 and 3.
     */
    public posqrref[] posRefArray;
    public int getCount() {
        return localCount;
    }

    /**
     * Returns the entry at i itself, without the +1 offset, so getItem(0) is not the entry that
     * row 0 displays.
     */
    public Object getItem(int i)
    {
        return posRefArray[i];
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {

        // Rows are shifted by one: position 0 displays posRefArray[1], position 4 displays
        // posRefArray[5].
        Integer countPlusOne = position+1;
        final ViewHolder holder;

        // Inflating with a null parent happens only for a new view. The holder tagged on it spares
        // the findViewById lookups each time the view is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_myqr_adapter, null);
            holder = new ViewHolder();
            holder.layMeterNo = (LinearLayout) convertView.findViewById(R.id.layMeterNo);
            holder.tv1 = (TextView) convertView.findViewById(R.id.myDescriptions);
            holder.tv2 = (TextView) convertView.findViewById(R.id.myMeterNo);
            holder.tv3 = (TextView) convertView.findViewById(R.id.myPhoneNo);
            holder.img1 = (ImageView) convertView.findViewById(R.id.iv_pi);
            holder.img2 = (ImageView) convertView.findViewById(R.id.iv_pcsb);
            holder.img3 = (ImageView) convertView.findViewById(R.id.iv_easy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        System.out.println("=== my product (myqrAdapter) : "+posRefArray[countPlusOne].myProduct);
        System.out.println("=== my desc (myqrAdapter) : "+posRefArray[countPlusOne].myDesc);
        System.out.println("=== my ref (myqrAdapter) : "+posRefArray[countPlusOne].myRef);
        System.out.println("=== my smsto (myqrAdapter) : "+posRefArray[countPlusOne].mySmsTo);

        holder.tv1.setText(posRefArray[countPlusOne].myDesc);
        holder.tv3.setText(posRefArray[countPlusOne].mySmsTo);
        // Every row is first reset to all icons and the meter line hidden, because a recycled view
        // still carries the previous row's visibility. The branches below then turn on only what
        // this product needs.
        holder.img1.setVisibility(View.GONE);
        holder.img2.setVisibility(View.GONE);
        holder.img3.setVisibility(View.GONE);
        holder.layMeterNo.setVisibility(View.GONE);

        // Branches are tested top to bottom and the first match wins. The power and PCSB spellings
        // must match exactly, case included, while later branches only need the text somewhere in
        // the string. myProduct must be non-null for every displayed entry, since equals and
        // contains are called on it. Only the power branches show the meter line, filled from
        // myRef.
        if (posRefArray[countPlusOne].myProduct.equals("powerinstant")) {
            holder.img1.setVisibility(View.VISIBLE);
            holder.img1.setBackgroundResource(R.drawable.newpowerinstant);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
            holder.layMeterNo.setVisibility(View.VISIBLE);
            holder.tv2.setText(posRefArray[countPlusOne].myRef);
        }
        else if (posRefArray[countPlusOne].myProduct.equals("Powerinstant")) {
            holder.img1.setVisibility(View.VISIBLE);
            holder.img1.setBackgroundResource(R.drawable.newpowerinstant);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
            holder.layMeterNo.setVisibility(View.VISIBLE);
            holder.tv2.setText(posRefArray[countPlusOne].myRef);
        }
        else if (posRefArray[countPlusOne].myProduct.equals("PowerInstant")) {
            holder.img1.setVisibility(View.VISIBLE);
            holder.img1.setBackgroundResource(R.drawable.newpowerinstant);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
            holder.layMeterNo.setVisibility(View.VISIBLE);
            holder.tv2.setText(posRefArray[countPlusOne].myRef);
        }
        else if (posRefArray[countPlusOne].myProduct.equals("pcsb")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img2.setBackgroundResource(R.drawable.newprogresif);
            holder.img3.setVisibility(View.GONE);
            holder.layMeterNo.setVisibility(View.GONE);
        }
        else if (posRefArray[countPlusOne].myProduct.equals("PCSB")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img2.setBackgroundResource(R.drawable.newprogresif);
            holder.img3.setVisibility(View.GONE);
            holder.layMeterNo.setVisibility(View.GONE);
        }
        else if (posRefArray[countPlusOne].myProduct.equals("PCSB Top Up")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img2.setBackgroundResource(R.drawable.newprogresif);
            holder.img3.setVisibility(View.GONE);
            holder.layMeterNo.setVisibility(View.GONE);
        }
        else if (posRefArray[countPlusOne].myProduct.contains("Easi Top Up")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.VISIBLE);
            holder.img3.setBackgroundResource(R.drawable.neweasi);
            holder.layMeterNo.setVisibility(View.GONE);
        }
        else if (posRefArray[countPlusOne].myProduct.contains("easi")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.VISIBLE);
            holder.img3.setBackgroundResource(R.drawable.neweasi);
            holder.layMeterNo.setVisibility(View.GONE);
        }
        else if (posRefArray[countPlusOne].myProduct.contains("Easi")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.VISIBLE);
            holder.img3.setBackgroundResource(R.drawable.neweasi);
            holder.layMeterNo.setVisibility(View.GONE);
        }
        else if (posRefArray[countPlusOne].myProduct.contains("googleplay")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.GONE);
            holder.img2.setBackgroundResource(R.drawable.newgoogleplay);
        }
        else if (posRefArray[countPlusOne].myProduct.contains("itunes")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.GONE);
            holder.img2.setBackgroundResource(R.drawable.newitunes);
        }
        else if (posRefArray[countPlusOne].myProduct.contains("telbruprepaidwifi")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.GONE);
            holder.img2.setBackgroundResource(R.drawable.newimaginewifi);
        }
        else if (posRefArray[countPlusOne].myProduct.contains("imagine")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.GONE);
            holder.img2.setBackgroundResource(R.drawable.newimaginewish);
        }

        return convertView;
    }

    /**
     * Holds the row's views so that a recycled row is filled without new lookups. tv2 is only
     * written for power entries.
     */
    public class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        LinearLayout layMeterNo;

    }
}
