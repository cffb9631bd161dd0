/*
 * A list adapter that shows merchants as "brand- name" rows, marks favourites with an icon and
 * filters rows by brand. The constructor keeps the caller's list as the displayed list and copies
 * it into a second list holding every merchant. filter clears the displayed list, refills it from
 * that copy and notifies the view. getView calls getPosFav on each bind to find the row under
 * which a separator line is drawn.
 */
package pocket.com.bn.newpayment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pocket.com.bn.R;

public class merchantSelectionAdapter extends BaseAdapter {

    Context cont;
    LayoutInflater inflater;
    /**
     * The displayed list is the very list passed to the constructor, so filtering also changes the
     * contents of the caller's list.
     */
    private List<merchantName> vendorsLists = null;
    /**
     * A full unfiltered copy made once at construction; later changes to the caller's list are not
     * reflected here.
     */
    private ArrayList<merchantName> arrayListVendorsList;
    int totalfav = 0;
    int posFav = -1;

    public merchantSelectionAdapter (Context context, ArrayList<merchantName> vendorsList) {
        this.cont = context;
        inflater = LayoutInflater.from(cont);
        this.vendorsLists = vendorsList;
        this.arrayListVendorsList = new ArrayList<merchantName>();
        this.arrayListVendorsList.addAll(this.vendorsLists);
    }

    @Override
    public int getCount() {
        return vendorsLists.size();
    }

    @Override
    public merchantName getItem(int position) {
        return vendorsLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matching is a case-insensitive substring test on the brand, using the default locale, and an
     * empty query restores every merchant. For example, "caf" keeps a merchant whose brand is
     * "Cafe X".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        vendorsLists.clear();

        if (charText.length() == 0) {
            vendorsLists.addAll(arrayListVendorsList);
        } else {
            for ( merchantName wante : arrayListVendorsList) {
                if (wante.getBrand().toLowerCase(Locale.getDefault()).contains(charText)) {
                    vendorsLists.add(wante);

                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final pocket.com.bn.newpayment.merchantSelectionAdapter.viewHolder holder;
        // Rows are reused. A new row is inflated only when none is recycled, and its child views
        // are cached in a holder stored as the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_merchant_selection_adapter, null);
            holder = new pocket.com.bn.newpayment.merchantSelectionAdapter.viewHolder();

            holder.lyfav = (LinearLayout) view.findViewById(R.id.lyfav);
            holder.merchantname = (TextView) view.findViewById(R.id.merchantname);
            holder.favourite = (ImageView) view.findViewById(R.id.favourite);
            holder.lyLine = (LinearLayout) view.findViewById(R.id.lyLine);
            view.setTag(holder);

        } else {
            holder = (pocket.com.bn.newpayment.merchantSelectionAdapter.viewHolder) view.getTag();
        }

        getPosFav();

        if (vendorsLists.get(position).getFav() != null && vendorsLists.get(position).getFav().equals("1")) {
            System.out.println("=== fav position here "+vendorsLists.get(position).getFav());
            holder.merchantname.setTextColor(Color.parseColor("#0b0b0b"));
            holder.merchantname.setText(vendorsLists.get(position).getBrand() + "- " + vendorsLists.get(position).getName());

            holder.favourite.setVisibility(View.VISIBLE);

            // The separator appears under the row at posFav. That row is the last favourite only
            // when all favourites sit at the top of the displayed list.
            if (position == posFav) {
                holder.lyLine.setVisibility(View.VISIBLE);
            } else {
                holder.lyLine.setVisibility(View.GONE);
            }
        } else {
            holder.merchantname.setTextColor(Color.parseColor("#0b0b0b"));
            holder.merchantname.setText(vendorsLists.get(position).getBrand() + "- " + vendorsLists.get(position).getName());
            holder.favourite.setVisibility(View.GONE);
            holder.lyLine.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Counts rows whose fav flag contains "1" and sets posFav to that count minus one, recounting
     * the whole list on every bind. With flags 1, 1, 0, 0 it gives posFav 1; with no favourites
     * posFav stays -1, so no line shows.
     */
    public void getPosFav() {

        totalfav = 0;
        posFav = -1;
        for (int i = 0; i < vendorsLists.size(); i++) {

            if (vendorsLists.get(i).getFav().contains("1")) {
                totalfav = totalfav + 1;
            }
        }

        posFav = totalfav - 1;
    }

    public class viewHolder {

        TextView merchantname;
        ImageView favourite;
        LinearLayout lyfav, lyLine;

    }
}
