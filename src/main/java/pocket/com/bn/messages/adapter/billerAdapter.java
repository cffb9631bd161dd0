/*
 * Displays pending requests as list rows built from parallel string arrays, one entry per row,
 * which setData supplies together and getView indexes by position. Each row is inflated once and
 * its child views are cached in a ViewHolder on the row's tag. The row is then filled according to
 * whether its type contains "instalment", "gift" or "biller". Three buttons per row report the
 * row's values back through the single customButtonListener registered with
 * setCustomButtonListner, and without one, clicks do nothing. Until setData runs the list is
 * empty, because the count comes from refSet, which the constructor makes zero-length.
 */
package pocket.com.bn.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;

public class billerAdapter extends BaseAdapter {

    Context cont;
    /**
     * Parallel arrays in which index i of each one describes row i. Every array handed to setData
     * must be at least as long as refSet, because getView and the click handlers read all of them
     * at the same position.
     */
    String midSet[],terminalSet[],merchantSet[],refSet[],amountSet[],dateSet[],timeSet[];
    String remarkSet[],typeSet[],productSet[],planSet[],monthlySet[],durationSet[];
    String upfrontSet[],startSet[],startsendSet[],tokenSet[],descSet[],feeSet[],senderSet[];
    String depoSet[];
    alert myAlert;
    LayoutInflater layInf;
    String result[];
    /**
     * Receives all three button callbacks; it is set through setCustomButtonListner and checked
     * for null on each click.
     */
    customButtonListener customListner;
    customButtonListener customListner1;
    String[] categorySet,nameSet;

    /**
     * One callback per row button: the first for paybiller, the second for payCancel and the third
     * for the view text. Only the first carries the tokenSet value, in its setlient slot, so its
     * argument list differs from the other two after setstart.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position,
                                         String setamount , String settime, String setmerchant,
                                         String setref, String setdate, String setterminal,
                                         String setmid, String setremark , String settype,
                                         String setproduct, String setmonthly, String setduration,
                                         String setupfront, String setstart, String setlient,
                                         String setdesc , String setdeposit, String setfee, String setsender,
                                         String setcategory, String setname);

        public void onButtonClickListner1(int position,
                                          String setamount , String settime, String setmerchant,
                                          String setref , String setdate, String setterminal,
                                          String setmid , String setremark, String settype,
                                          String setproduct, String setmonthly, String setduration,
                                          String setupfront, String setstart, String setdesc ,
                                          String setdeposit, String setfee, String setsender,
                                          String setcategory, String setname);

        public void onButtonClickListner2(int position,
                                          String setamount , String settime, String setmerchant,
                                          String setref , String setdate, String setterminal,
                                          String setmid , String setremark, String settype,
                                          String setproduct, String setmonthly, String setduration,
                                          String setupfront, String setstart,
                                          String setdesc , String setdeposit, String setfee,
                                          String setsender, String setcategory, String setname);
    }

    View [] viewArray = new View[10000];

    //constructor
    public billerAdapter(Context appcontext){
        System.out.println("== i exist");
        cont = appcontext;
        // Placeholder arrays keep these fields non-null before setData. refSet alone is
        // zero-length, so getCount returns 0 and no row is built from these single null entries.
        midSet = new String[1];
        terminalSet = new String[1];
        merchantSet = new String[1];
        refSet = new String[0];
        amountSet = new String[1];
        dateSet = new String[1];
        timeSet = new String[1];
        remarkSet = new String[1];
        typeSet = new String[1];
        productSet = new String[1];
        planSet = new String[1];
        monthlySet = new String[1];
        durationSet = new String[1];
        upfrontSet = new String[1];
        startSet = new String[1];
        startsendSet = new String[1];
        tokenSet = new String[1];
        descSet = new String[1];
        feeSet = new String[1];
        depoSet = new String[1];
        senderSet = new String[1];
        layInf = LayoutInflater.from(appcontext);
    }

    /**
     * Holds a row's child views so that a recycled row can be refilled without looking its views
     * up again.
     */
    public class ViewHolder{

        TextView tvMerchant,tvDate,tvTime,tvAmount,tvPlan,tvRef, charge, remarks, pendingHeader,
                productID, tvStart, tvMonthly, tvUpfront, view, tvFee, tvReceivedBy, tvForGift;
        Button payCancel, paybiller;
        ImageView imCardIcon;
        LinearLayout lyInstallment, lyRemarks, lyFee, lyUpfront, lyForBiller, lyForGift, lywebview;

        WebView mywebview;
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
    @Override
    public int getCount() {
        // Only refSet sets the row count. It is 0 with the constructor's arrays, and after setData
        // it is the length of the ref array given.
        return refSet.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's amount string, which getView reads back as temp and temp1.
        return amountSet[position];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views looked up once. Otherwise the holder stored in the tag is reused, and everything
        // below must be overwritten because the row still shows an earlier item.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = layInf.inflate(R.layout.activity_biller_adapter, null);

            holder.tvDate  = (TextView) convertView.findViewById(R.id.billerdate);
            holder.tvTime = (TextView) convertView.findViewById(R.id.billertime);
            holder.tvMerchant = (TextView) convertView.findViewById(R.id.billermerchant);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.billeramount);
            holder.tvRef = (TextView) convertView.findViewById(R.id.billno);
            holder.paybiller = (Button) convertView.findViewById(R.id.paybiller);
            holder.payCancel = (Button) convertView.findViewById(R.id.payCancel);
            holder.remarks = (TextView) convertView.findViewById(R.id.remarks);
            holder.pendingHeader = (TextView) convertView.findViewById(R.id.pendingHeader);
            holder.lyInstallment = (LinearLayout) convertView.findViewById(R.id.lyInstallment);
            holder.lyRemarks = (LinearLayout) convertView.findViewById(R.id.lyRemarks);
            holder.productID = (TextView) convertView.findViewById(R.id.productID);
            holder.tvUpfront = (TextView) convertView.findViewById(R.id.tvUpfront);
            holder.tvStart = (TextView) convertView.findViewById(R.id.tvStart);
            holder.view = (TextView) convertView.findViewById(R.id.view);
            holder.imCardIcon = (ImageView) convertView.findViewById(R.id.imbrand);
            holder.lyFee = (LinearLayout) convertView.findViewById(R.id.lyFee);
            holder.tvFee = (TextView) convertView.findViewById(R.id.tvFee);
            holder.lyUpfront = (LinearLayout) convertView.findViewById(R.id.lyUpfront);
            holder.lyForBiller = (LinearLayout) convertView.findViewById(R.id.lyForBiller);
            holder.lyForGift = (LinearLayout) convertView.findViewById(R.id.lyForGift);
            holder.tvReceivedBy = (TextView) convertView.findViewById(R.id.tvReceivedBy);
            // The layout's original label text is kept in the view's own tag. Instalment and
            // biller rows restore it from there after a recycled gift row has relabelled it
            // "Sender".
            holder.tvReceivedBy.setTag(holder.tvReceivedBy.getText());
            holder.lywebview = (LinearLayout) convertView.findViewById(R.id.lywebview);
            holder.mywebview = (WebView) convertView.findViewById(R.id.webview);
            holder.tvForGift = (TextView) convertView.findViewById(R.id.tvForGift);

            convertView.setTag(holder);
        } else {
            //use the cache
            holder = (ViewHolder) convertView.getTag();
        }

            //set data to text description
            holder.tvDate.setText(dateSet[position]);
            holder.tvTime.setText(timeSet[position]);
            holder.tvRef.setText(refSet[position]);
            holder.tvAmount.setText(amountSet[position]);
            holder.remarks.setText(remarkSet[position]);
            System.out.println("=== tvamt "+amountSet[position]);
        System.out.println("=== monthlySet "+monthlySet[position]);;
        System.out.println("=== remarks atas "+remarkSet[position]);;

            // Branches are tried in this order using substring matches, so a type such as "gift
            // biller" takes the gift branch. A type containing none of the three words gets only
            // the common fields set above and keeps the header, visibilities and button text the
            // recycled row already had.
            if (typeSet[position].contains("instalment")) {
                holder.pendingHeader.setText("RENT-TO-OWN");
                holder.tvReceivedBy.setText((CharSequence) holder.tvReceivedBy.getTag());
                holder.tvMerchant.setText(merchantSet[position]);
                holder.lyInstallment.setVisibility(View.VISIBLE);
                holder.lyForBiller.setVisibility(View.VISIBLE);
                holder.lyForGift.setVisibility(View.GONE);
                holder.lyRemarks.setVisibility(View.GONE);
                holder.productID.setText(productSet[position]);
                holder.paybiller.setText("Proceed");
                System.out.println("=== bi here monthlySet[position " +monthlySet[position]);
                holder.tvStart.setText(startSet[position]);
                // The deposit string is compared exactly with "0.00". That value shows the fee
                // row, and anything else shows the upfront row filled from depoSet rather than
                // upfrontSet. For example, "0.00" shows the fee, while "0" shows an upfront amount
                // of "0".
                if (depoSet[position].equals("0.00"))
                {
                    holder.lyFee.setVisibility(View.VISIBLE);
                    holder.lyUpfront.setVisibility(View.GONE);
                    holder.tvFee.setText(feeSet[position]);
                }
                else
                {
                    holder.lyFee.setVisibility(View.GONE);
                    holder.lyUpfront.setVisibility(View.VISIBLE);
                    holder.tvUpfront.setText(depoSet[position]);
                }

                System.out.println("=== bi tvPlan[position "+planSet[position]);
                System.out.println("=== bi startSet[position "+startSet[position]);
                System.out.println("=== bi upfrontSet[position "+upfrontSet[position]);
            }
            else if (typeSet[position].contains("gift"))
            {
                // Gift rows reuse the merchant text view for the sender and put the name value in
                // the gift section.
                holder.pendingHeader.setText("GIFT REQUEST");
                holder.tvReceivedBy.setText("Sender");
                holder.tvForGift.setText(nameSet[position]);
                holder.tvMerchant.setText(senderSet[position]);
                holder.lyForGift.setVisibility(View.VISIBLE);
                holder.lyRemarks.setVisibility(View.VISIBLE);
                holder.lyInstallment.setVisibility(View.GONE);
                holder.lyForBiller.setVisibility(View.GONE);
                holder.remarks.setText(remarkSet[position]);
                // Only gift rows read Accept, but the same paybiller callback fires whatever the
                // label says.
                holder.paybiller.setText("Accept");
                System.out.println("=== remarkset gift "+remarkSet[position]);
            }
            else if (typeSet[position].contains("biller"))
            {
                holder.pendingHeader.setText("BILLER");
                holder.tvReceivedBy.setText((CharSequence) holder.tvReceivedBy.getTag());
                holder.lyRemarks.setVisibility(View.VISIBLE);
                holder.tvMerchant.setText(merchantSet[position]);
                holder.lyInstallment.setVisibility(View.GONE);
                holder.lyForBiller.setVisibility(View.VISIBLE);
                holder.lyForGift.setVisibility(View.GONE);
                holder.remarks.setText(remarkSet[position]);
                holder.paybiller.setText("Proceed");
                System.out.println("=== bi remarkset[position "+remarkSet[position]);
            }


        // temp holds amountSet[position] via getItem and is only printed by the click handler.
        final String temp=(String) getItem(position);

        //set paybiller click event
        holder.paybiller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the adapter's array fields when clicked, not when bound. If
                // setData runs in between, the click reports the new arrays' values at this
                // position.
                if(customListner!=null){
                    // tokenSet goes in the setlient slot. categorySet and nameSet are read here as
                    // well, so they must have been given to setData before any click.
                    customListner.onButtonClickListner(position,
                            amountSet[position],timeSet[position],merchantSet[position],refSet[position],
                            dateSet[position],terminalSet[position],midSet[position],remarkSet[position],
                            typeSet[position],productSet[position],monthlySet[position],durationSet[position],
                            upfrontSet[position],startSet[position],tokenSet[position],descSet[position],
                            depoSet[position], feeSet[position], senderSet[position], categorySet[position],
                            nameSet[position]);

                    System.out.println("=== position "+position);
                    System.out.println("=== temp "+temp);
                    System.out.println("=== upfrontSet[position] "+upfrontSet[position]);
                    System.out.println("=== amountSet[position] "+amountSet[position]);
                    System.out.println("=== monthlySet[position] "+monthlySet[position]);
                    System.out.println("=== senderSet[position] "+senderSet[position]);

                }
            }
        });

        //set view click event
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner!=null){
                    // Sends the same values as the paybiller callback except tokenSet, delivered
                    // to onButtonClickListner2 when the view text is tapped.
                    customListner.onButtonClickListner2(position,
                            amountSet[position],timeSet[position],merchantSet[position],refSet[position],
                            dateSet[position],terminalSet[position],midSet[position],remarkSet[position],
                            typeSet[position],productSet[position],monthlySet[position],durationSet[position],
                            upfrontSet[position],startSet[position],descSet[position], depoSet[position],
                            feeSet[position], senderSet[position], categorySet[position], nameSet[position]);

                    System.out.println("=== position "+position);
                    System.out.println("=== temp "+temp);
                }
            }
        });

        final String temp1=(String) getItem(position);

        //set payCancel click event
        holder.payCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListner!=null){
                    // Cancel reports through onButtonClickListner1 with the same argument order as
                    // the view callback.
                    customListner.onButtonClickListner1(position,
                            amountSet[position],timeSet[position],merchantSet[position],refSet[position],
                            dateSet[position],terminalSet[position],midSet[position],remarkSet[position],
                            typeSet[position],productSet[position],monthlySet[position],durationSet[position],
                            upfrontSet[position],startSet[position],descSet[position],
                            depoSet[position], feeSet[position], senderSet[position], categorySet[position],
                            nameSet[position]);
                }
            }
        });

        //display the merchant image
        String imageURL = "https://wallet.example/app/merchant_image/"+merchantSet[position]+".png";
        // The image address is built from the raw merchant value plus ".png", for gift rows too,
        // even though their text shows the sender. Picasso fetches the image into the row's icon.
        Picasso.with(cont).load(imageURL).into(holder.imCardIcon);

        //return the view to the activity
        return convertView;
    }

    /**
     * Replaces all arrays at once, keeping the references passed in. It then notifies the list,
     * which re-reads getCount and rebuilds the visible rows; later changes to the passed arrays
     * appear on the next redraw.
     */
    public void setData(String midSet[],String terminalSet[],String merchantSet[],String refSet[],String amountSet[],
                        String dateSet[],String timeSet[],String remarkSet[],String typeSet[],String productSet[],
                        String planSet[],String monthlySet[],String durationSet[],String upfrontSet[],String startSet[],
                        String startsendSet[],String tokenSet[],String descSet[],String feeSet[],String depoSet[],
                        String senderSet[], String categorySet[], String nameSet[]
                        ){

        this.midSet = midSet; this.terminalSet = terminalSet; this.merchantSet = merchantSet; this.refSet = refSet;
        this.amountSet = amountSet; this.dateSet = dateSet; this.timeSet = timeSet; this.remarkSet = remarkSet;
        this.typeSet = typeSet; this.productSet = productSet; this.planSet = planSet; this.monthlySet = monthlySet;
        this.durationSet = durationSet; this.upfrontSet = upfrontSet; this.startSet = startSet; this.startsendSet = startsendSet;
        this.tokenSet = tokenSet; this.descSet = descSet; this.feeSet = feeSet; this.depoSet = depoSet;
        this.senderSet = senderSet; this.categorySet = categorySet; this.nameSet = nameSet;
        notifyDataSetChanged();
        System.out.println("===this is myCount biller"+cont);

    }

}
