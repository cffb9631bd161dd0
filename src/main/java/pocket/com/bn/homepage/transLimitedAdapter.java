/*
 * Supplies transaction rows to an Android list from parallel string arrays handed over by setData.
 * getView inflates a row or reuses one, then reads the arrays at the index one past the list
 * position. It picks one of two row layouts by the countSet marker, colours the amount by type,
 * sign and recipient, and loads a recipient image with Picasso. setData must run before the list
 * asks for views, since the arrays start null and the count starts at zero.
 */
package pocket.com.bn.homepage;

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

import pocket.com.bn.R;
import pocket.com.bn.general_class.generalFunction;

public class transLimitedAdapter extends BaseAdapter {
    String myResponseText;

    generalFunction myGeneralFunction;
    LayoutInflater layInf;
    /**
     * Holds each freshly inflated row at its list position; reused rows are not stored again.
     */
    View viewArray[] = new View[10000];
    /**
     * Parallel arrays: the same index in each describes one transaction.
     */
    String[] dateSet, receivedBySet, amountSet, timeSet, typeSet, countSet;
    /**
     * Value getCount reports; it stays zero until setData runs, so the list draws no rows before
     * then.
     */
    Integer myCount = 0;
    Context cont;

    /**
     * The context is kept for inflating rows and for Picasso image loading.
     */
    public transLimitedAdapter(Context c) {
        System.out.println("== i exist");
        cont = c;
        layInf = LayoutInflater.from(cont);
    }


    @Override
    public int getCount() {
        System.out.println("=== getCount record adapter:" + myCount);
        return myCount;
    }

    /**
     * Returns the recipient string at the given index.
     */
    @Override
    public Object getItem(int position) {
        return receivedBySet[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row data is read one index ahead of the list position
        Integer newPos = position + 1;
        ViewHolder myViewHolder;
        View vi = convertView;
        System.out.println("===Paint row " + position);
        // Only a fresh row is inflated; its view lookups are cached in a ViewHolder stored as the
        // tag, so reused rows skip findViewById.
        if (vi == null) {
            myViewHolder = new ViewHolder();
            vi = layInf.inflate(R.layout.actvity_translimitedadapter, null);

            myViewHolder.ReceivedBy = (TextView) vi.findViewById(R.id.tvReceivedBy);
            myViewHolder.Date = (TextView) vi.findViewById(R.id.tvDate);
            myViewHolder.Time = (TextView) vi.findViewById(R.id.tvTime);
            myViewHolder.Amount = (TextView) vi.findViewById(R.id.tvAmount);

            myViewHolder.ReceivedBy2 = (TextView) vi.findViewById(R.id.tvReceivedBy2);
            myViewHolder.Date2 = (TextView) vi.findViewById(R.id.tvDate2);
            myViewHolder.Time2 = (TextView) vi.findViewById(R.id.tvTime2);
            myViewHolder.Amount2 = (TextView) vi.findViewById(R.id.tvAmount2);

            myViewHolder.IMdepPay = (ImageView) vi.findViewById(R.id.IMdepPay);

            myViewHolder.imCardIcon = (ImageView) vi.findViewById(R.id.imCardIcon);

            myViewHolder.lyRecord = (LinearLayout) vi.findViewById(R.id.lyRecord);
            myViewHolder.lyRecord2 = (LinearLayout) vi.findViewById(R.id.lyRecord2);
            myViewHolder.imCardIcon2 = (ImageView) vi.findViewById(R.id.imCardIcon2);

            viewArray[position] = vi;
            vi.setTag(myViewHolder);
        } else {
            // A reused row already carries the holder set when it was first inflated.
            myViewHolder = (ViewHolder) convertView.getTag();
        }


        // The countSet marker picks the layout: "ori" and "indalabih" fill the first record
        // layout, and "labih" fills the second. For example, position 0 with countSet[1] = "ori"
        // shows lyRecord and hides lyRecord2.
        if (countSet[newPos].equals("ori")) {
            myViewHolder.lyRecord.setVisibility(View.VISIBLE);
            myViewHolder.lyRecord2.setVisibility(View.GONE);

            myViewHolder.Date.setVisibility(View.VISIBLE);
            myViewHolder.Date.setText(dateSet[newPos]);

            myViewHolder.Time.setVisibility(View.VISIBLE);
            // Keeps the first five characters of the time, so "14:30:00" shows as "14:30"; a time
            // shorter than five characters throws StringIndexOutOfBoundsException.
            myViewHolder.Time.setText(timeSet[newPos].substring(0, 5));
            System.out.println("=== time trns " + timeSet[newPos]);

            myViewHolder.Amount.setVisibility(View.VISIBLE);

                myViewHolder.Amount.setText(amountSet[newPos]);
            System.out.println("=== amount limitedadapter "+amountSet[newPos]);

            myViewHolder.ReceivedBy.setVisibility(View.VISIBLE);
            myViewHolder.ReceivedBy.setText(receivedBySet[newPos]);
            System.out.println("=== merchantname "+receivedBySet[newPos]);

        } else {
            // "labih" uses the second set of views (Date2, Time2, Amount2, ReceivedBy2) and hides
            // the first layout.
            if (countSet[newPos].equals("labih")) {
                System.out.println("=== masuk labih");
                myViewHolder.lyRecord.setVisibility(View.GONE);
                myViewHolder.lyRecord2.setVisibility(View.VISIBLE);

                System.out.println("=== dateSet2: " + dateSet[newPos]);
                myViewHolder.Date2.setVisibility(View.VISIBLE);
                myViewHolder.Date2.setText(dateSet[newPos]);

                myViewHolder.Time2.setVisibility(View.VISIBLE);
                myViewHolder.Time2.setText(timeSet[newPos].substring(0, 5));

                myViewHolder.Amount2.setVisibility(View.VISIBLE);

                    myViewHolder.Amount2.setText(amountSet[newPos]);
                System.out.println("=== amount2 limitedadapter " + amountSet[newPos]);

                myViewHolder.ReceivedBy2.setVisibility(View.VISIBLE);
                myViewHolder.ReceivedBy2.setText(receivedBySet[newPos]);

            }
            else if(countSet[newPos].equals("indalabih")){
                // Fills the first layout exactly as the "ori" branch does.
                myViewHolder.lyRecord.setVisibility(View.VISIBLE);
                myViewHolder.lyRecord2.setVisibility(View.GONE);

                myViewHolder.Date.setVisibility(View.VISIBLE);
                myViewHolder.Date.setText(dateSet[newPos]);

                myViewHolder.Time.setVisibility(View.VISIBLE);
                myViewHolder.Time.setText(timeSet[newPos].substring(0, 5));

                myViewHolder.Amount.setVisibility(View.VISIBLE);

                    myViewHolder.Amount.setText(amountSet[newPos]);
                myViewHolder.ReceivedBy.setVisibility(View.VISIBLE);
                myViewHolder.ReceivedBy.setText(receivedBySet[newPos]);
            }
        }

        // Card icons are toggled on both layouts at once, because only one layout is visible at a
        // time.
        if(typeSet[newPos].equals("card")){
            System.out.println("=== typeset (adapter): "+typeSet[newPos]+" & "+amountSet[newPos]);
            myViewHolder.imCardIcon.setVisibility(View.VISIBLE);
            myViewHolder.imCardIcon2.setVisibility(View.VISIBLE);
        }
        else{
            myViewHolder.imCardIcon.setVisibility(View.GONE);
            myViewHolder.imCardIcon2.setVisibility(View.GONE);
        }

        // The colour checks below run in order, and a later match overwrites an earlier one. Both
        // amount views get the same colour. Card and voucher always use the first colour, whatever
        // the amount's sign.
        if (typeSet[newPos].equals("card")) {
            myViewHolder.Amount.setTextColor(Color.parseColor("#c12727"));
            myViewHolder.Amount2.setTextColor(Color.parseColor("#c12727"));
        }

        if (typeSet[newPos].equals("voucher")) {
            myViewHolder.Amount.setTextColor(Color.parseColor("#c12727"));
            myViewHolder.Amount2.setTextColor(Color.parseColor("#c12727"));
        }

        if (typeSet[newPos].equals("transfer")) {
            // A minus sign anywhere in the amount text marks it as outgoing: "-5.00" takes the
            // first colour and "5.00" the second.
            if (amountSet[newPos].contains("-")) {
                myViewHolder.Amount.setTextColor(Color.parseColor("#c12727"));
                myViewHolder.Amount2.setTextColor(Color.parseColor("#c12727"));
            } else {
                myViewHolder.Amount.setTextColor(Color.parseColor("#2fc477"));
                myViewHolder.Amount2.setTextColor(Color.parseColor("#2fc477"));
            }
        }

        // This check matches the recipient text rather than the type, so it overrides the
        // type-based colour. For example, type "transfer" with amount "12.00" first gets the
        // second colour here, then the third because the recipient is "Wallet Awaiting Transfer".
        if (receivedBySet[newPos].equals("Wallet Awaiting Transfer")) {
            if (amountSet[newPos].contains("-")) {
                myViewHolder.Amount.setTextColor(Color.parseColor("#c12727"));
                myViewHolder.Amount2.setTextColor(Color.parseColor("#c12727"));
            } else {
                myViewHolder.Amount.setTextColor(Color.parseColor("#FFC312"));
                myViewHolder.Amount2.setTextColor(Color.parseColor("#FFC312"));
            }
        }

        if (typeSet[newPos].equals("wallet")) {
            if (amountSet[newPos].contains("-")) {
                myViewHolder.Amount.setTextColor(Color.parseColor("#c12727"));
                myViewHolder.Amount2.setTextColor(Color.parseColor("#c12727"));
            } else {
                myViewHolder.Amount.setTextColor(Color.parseColor("#2fc477"));
                myViewHolder.Amount2.setTextColor(Color.parseColor("#2fc477"));
            }
        }

        // The image address is the recipient text placed verbatim into the path, followed by
        // ".png".
        String merchantpic = "https://wallet-host.example/app/merchant_image/" + receivedBySet[newPos] + ".png";
        // Picasso loads the image asynchronously into IMdepPay, so the row is returned before the
        // image arrives.
        Picasso.with(cont).load(merchantpic)
                .into(myViewHolder.IMdepPay);
        System.out.println("=== imageurl transaction "+merchantpic);

    return vi;

}


    /**
     * One holder per inflated row, kept in the row's tag to hold its view references.
     */
    public class ViewHolder{
        TextView Date, ReceivedBy, Time, Amount, Date2, ReceivedBy2, Time2, Amount2;
        ImageView IMdepPay, imCardIcon, imCardIcon2;
        LinearLayout lyRecord,lyRecord2;
        TextView tvDollarSign, tvDollarSign2;
    }

    /**
     * Stores the arrays by reference and does not refresh the list itself. Because row n reads
     * index n+1, every array needs at least getCount + 1 entries. For example, getCount 3 reads
     * indexes 1 to 3, and index 0 is never shown.
     */
    public void setData(String[] setDate, String[] setReceivedBy, String[] setAmount, String[] setTime, String[] setType, Integer getCount, String[] setCount){
        dateSet = setDate;
        receivedBySet = setReceivedBy;
        amountSet = setAmount;
        timeSet = setTime;
        typeSet = setType;
        myCount = getCount;
        countSet = setCount;
        System.out.println("===this is myCount"+myCount);
    }


}
