/*
 * Binds one list row per index of the parallel arrays handed to setData, and getCount takes the
 * row count from the menu item name array alone. getView picks one of three layouts from that
 * name. A null name hides the row. A non-empty name shows the item header, with a running number
 * from itemNumber and a price from cents. An empty name shows the add-on line if it has a name or
 * a price. The delete button hands the row's values back through the listener set with
 * setCustomButtonListner.
 */
package pocket.com.bn.tapau.restaurant.orderlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pocket.com.bn.R;

/**
 * Lines of the tapau cart from parallel arrays that share one index. A row with a menu item name
 * is an item (numbered, with its quantity, price and a delete button); a row without one is an
 * add-on of the item above it. Prices arrive in cents.
 */
public class orderlistAdapter extends BaseAdapter {

    Context cont;
    LayoutInflater layInf;
    /**
     * Every array must be at least as long as menuitemnameSet, since getView and itemNumber index
     * all of them with the same position, up to getCount() - 1.
     */
    String cartnoSet[], menuitemnameSet[], menuitempriceSet[], quantitySet[], actionitemSet[], actionpriceSet[], headernumSet[];
    customButtonListener customListner;

    /**
     * The delete button of an item row calls onButtonClickListner with the row's cart number,
     * name, price, quantity, add-on name and add-on price, in this order.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value1, String value2, String value3,
                                         String value4, String value5, String value6);
    }

    /**
     * Starts with one-slot arrays holding null, so before setData the list has a single row, which
     * getView hides.
     */
    public orderlistAdapter(Context context) {
        cont = context;
        cartnoSet = new String[1];
        menuitemnameSet = new String[1];
        menuitempriceSet = new String[1];
        quantitySet = new String[1];
        actionitemSet = new String[1];
        actionpriceSet = new String[1];
        headernumSet = new String[1];
        layInf = LayoutInflater.from(context);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    @Override
    public int getCount() {
        // Only the name array sets the row count; an empty array gives an empty list.
        return menuitemnameSet.length;
    }

    @Override
    public Object getItem(int position) {
        return menuitemnameSet[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView tvNumber, tvitem, tvquantityitem, tvprice, tvaction, tvactionPrice;
        ImageView imDelete;
        LinearLayout lyrTittle, lyrContent;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layInf.inflate(R.layout.activity_orderlist_adapter, null);
            holder.tvNumber = view.findViewById(R.id.tvNumber);
            holder.tvitem = view.findViewById(R.id.tvitem);
            holder.tvquantityitem = view.findViewById(R.id.tvquantityitem);
            holder.tvprice = view.findViewById(R.id.tvprice);
            holder.tvaction = view.findViewById(R.id.tvaction);
            holder.tvactionPrice = view.findViewById(R.id.tvactionPrice);
            holder.imDelete = view.findViewById(R.id.imDelete);
            holder.lyrTittle = view.findViewById(R.id.lyrTittle);
            holder.lyrContent = view.findViewById(R.id.lyrContent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each branch sets the visibility of both layouts, so a recycled view never keeps the
        // layout of the row it showed before.
        if (menuitemnameSet[position] == null) {
            holder.lyrTittle.setVisibility(View.GONE);
            holder.lyrContent.setVisibility(View.GONE);
        } else if (!menuitemnameSet[position].isEmpty()) {
            holder.lyrTittle.setVisibility(View.VISIBLE);
            holder.lyrContent.setVisibility(View.GONE);
            holder.tvNumber.setText(itemNumber(position) + ". ");
            holder.tvitem.setText(menuitemnameSet[position]);
            holder.tvquantityitem.setText("- " + quantitySet[position] + "x");
            holder.tvprice.setText(cents(menuitempriceSet[position]));
            // A new listener is attached on every bind and captures this call's position, so a
            // recycled view reports the row it now shows.
            holder.imDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, cartnoSet[position], menuitemnameSet[position],
                                menuitempriceSet[position], quantitySet[position], actionitemSet[position],
                                actionpriceSet[position]);
                    }
                }
            });
        } else {
            holder.lyrTittle.setVisibility(View.GONE);
            // Rows with an empty name need non-null add-on entries, because isEmpty is called on
            // them; an add-on with neither a name nor a price takes no space.
            if (actionitemSet[position].isEmpty() && actionpriceSet[position].isEmpty()) {
                holder.lyrContent.setVisibility(View.GONE);
            } else {
                holder.lyrContent.setVisibility(View.VISIBLE);
                holder.tvaction.setText("+ " + actionitemSet[position]);
                holder.tvactionPrice.setText("(" + cents(actionpriceSet[position]) + ")");
            }
        }
        return view;
    }

    /**
     * The number shown before an item: how many rows up to this one carry an item (headernum).
     */
    public int itemNumber(int position) {
        int number = 0;
        // Sums the parsed headernum values of rows 0 through position, skipping null and empty
        // ones. With headernum {"1", "", "1"}, row 2 gets 2 and row 1 gets 1. A non-numeric value
        // throws NumberFormatException.
        for (int x = 0; x <= position; x++) {
            if (headernumSet[x] != null && !headernumSet[x].isEmpty()) {
                number = number + Integer.parseInt(headernumSet[x]);
            }
        }
        return number;
    }

    // a price in cents as dollars with two decimals; an empty price shows as 0.00
    static String cents(String price) {
        // Divides by 100 after parsing, so "1250" shows as 12.50 and "5" as 0.05; a non-numeric
        // price throws NumberFormatException.
        float amount = price == null || price.isEmpty() ? 0 : Float.parseFloat(price) / 100;
        return String.format("%.02f", amount);
    }

    public void setData(String[] cartno, String[] menuitemname, String[] menuitemprice, String[] quantity,
                        String[] actionitem, String[] actionprice, String[] headernum) {
        // Keeps the caller's arrays by reference, so later writes to them appear the next time
        // getView runs.
        this.cartnoSet = cartno;
        this.menuitemnameSet = menuitemname;
        this.menuitempriceSet = menuitemprice;
        this.quantitySet = quantity;
        this.actionitemSet = actionitem;
        this.actionpriceSet = actionprice;
        this.headernumSet = headernum;
    }
}
