/*
 * Feeds a list widget from a two-dimensional string array in which each row is one instalment plan
 * and fixed column indexes hold its fields. getView inflates the row layout only when no view can
 * be recycled, caches its children in a viewHolder stored as the view's tag, and fills them from
 * the row. Rows with no value in column 3 are collapsed, and the status column picks which of two
 * icons shows.
 */
package pocket.com.bn.instalment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pocket.com.bn.R;

public class instalmentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Declared static, so every instance of this adapter reads whichever array the most recent
     * constructor call stored.
     */
    private static String result[][];
    String status;


    public instalmentAdapter(Context context, String[][] name) {
        super();
        this.context = context;
        this.result = name;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One list row per outer array row, including rows that getView later collapses.
        return result.length;
    }

    @Override
    public Object getItem(int i) {
        return result[i];

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final viewHolder holder;

        // A null view means nothing can be recycled, so the layout is inflated and its children
        // looked up once; otherwise the holder saved in the tag avoids repeated findViewById
        // calls.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_instalment_adapter, null);

            holder = new viewHolder();
            holder.rlInstallment = (RelativeLayout) view.findViewById(R.id.rlInstallment);
            holder.lyAvailable = (LinearLayout) view.findViewById(R.id.lyAvailable);
            holder.tvMerchantname = (TextView) view.findViewById(R.id.tvMerchantname);
            holder.tvRef = (TextView) view.findViewById(R.id.tvRef);
            holder.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            holder.tvRemaining = (TextView) view.findViewById(R.id.tvRemaining);
            holder.imPaid = (ImageView) view.findViewById(R.id.imPaid);
            holder.imActive = (ImageView) view.findViewById(R.id.imActive);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        // Column 3 holds the reference; a row without one is hidden by collapsing both containers
        // rather than removed, so getCount still counts it.
        if (result[position][3] == null) {
            holder.rlInstallment.setVisibility(View.GONE);
            holder.lyAvailable.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE explicitly because a recycled view may have been
            // collapsed for an earlier row.
            holder.rlInstallment.setVisibility(View.VISIBLE);
            holder.lyAvailable.setVisibility(View.VISIBLE);
            holder.tvMerchantname.setText(result[position][2]);
            holder.tvRef.setText(result[position][3]);
            // Combines columns 4 and 6, e.g. "120" and "12" give "BND 120/12 months".
            holder.tvAmount.setText("BND " + result[position][4] + "/" + result[position][6] + " months");
            holder.tvRemaining.setText(result[position][9]);
            System.out.println("=== remaining balance" + result[position][9]);
            System.out.println("=== remaining " + result[position][8]);

            status = "";
            // Column 8 is the status; exactly "Pending" (case-sensitive) shows imPaid, and any
            // other value or null shows imActive, with the other icon hidden each time so a
            // recycled row never keeps both.
            if (result[position][8] != null) {
                if (result[position][8].equals("Pending") == true) {
                    holder.imPaid.setVisibility(View.VISIBLE);
                    holder.imActive.setVisibility(View.GONE);
                } else {
                    holder.imPaid.setVisibility(View.GONE);
                    holder.imActive.setVisibility(View.VISIBLE);
                }
            } else {
                holder.imPaid.setVisibility(View.GONE);
                holder.imActive.setVisibility(View.VISIBLE);
            }

        }
        return view;
    }

    public class viewHolder {
        RelativeLayout rlInstallment;
        LinearLayout lyAvailable;
        TextView tvMerchantname;
        TextView tvRef;
        TextView tvAmount;
        TextView tvRemaining;
        ImageView imPaid;
        ImageView imActive;
    }
}
