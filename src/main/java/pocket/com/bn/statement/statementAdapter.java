/*
 * Renders the statement list from nine parallel string arrays passed to setData. Each position
 * becomes a date header, a transaction line or a hidden row, depending on its rec value. getView
 * reads every array at the same index, so all arrays must be at least as long as dateSet, which
 * sets the count.
 */
package pocket.com.bn.statement;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pocket.com.bn.R;

public class statementAdapter extends BaseAdapter{
    LayoutInflater layInf;
    Context cont;
    String[] recSet, daySet, dateSet, balance1Set, timeSet, descSet, balance2Set, brandSet, refSet;
    View [] viewArray   = new View[10000];

    public statementAdapter(Context c) {
        cont = c;
        // One-slot arrays keep getCount at 1 before any data arrives. That single row is hidden
        // because recSet[0] is null.
        recSet  = new String[1];
        daySet = new String[1];
        dateSet = new String[1];
        balance1Set = new String[1];
        timeSet = new String[1];
        descSet = new String[1];
        balance2Set = new String[1];
        brandSet = new String[1];
        refSet = new String[1];


        layInf = LayoutInflater.from(cont);
    }

    public int getCount(){
        System.out.println("=== getCount:"+dateSet.length);
        return  dateSet.length;
    }

    public Object getItem(int arg0){
        return dateSet[arg0];
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position, View inputView, ViewGroup arg2) {
        ViewHolder holder;
        View viewAdapter;
        // A view is inflated only when none is offered for recycling. Its holder is stored as the
        // tag, so later reuse skips the lookups.
        if (inputView == null) {
            holder = new ViewHolder();
            viewAdapter = layInf.inflate(R.layout.activity_statement_adapter, null);
            holder.tvSDay = (TextView) viewAdapter.findViewById(R.id.tvSDay);
            holder.tvSDate = (TextView) viewAdapter.findViewById(R.id.tvSDate);
            holder.tvSBalance1 = (TextView) viewAdapter.findViewById(R.id.tvSBalance1);
            holder.tvSTime = (TextView) viewAdapter.findViewById(R.id.tvSTime);
            holder.tvSBrand = (TextView) viewAdapter.findViewById(R.id.tvSBrand);
            holder.tvSRef = (TextView) viewAdapter.findViewById(R.id.tvSRef);
            holder.tvSBalance2 = (TextView) viewAdapter.findViewById(R.id.tvSBalance2);
            holder.lyStatementTitle = (LinearLayout)viewAdapter.findViewById(R.id.lyStatementTitle);
            holder.lyStatementContent = (LinearLayout)viewAdapter.findViewById(R.id.lyStatementContent);
            viewArray[position]=viewAdapter;
            viewAdapter.setTag(holder);
        } else {
            holder = (ViewHolder) inputView.getTag();
            viewAdapter = inputView;
        }

        // A null or empty rec hides both layouts. "1" marks a day header and "2" a transaction.
        // Any other non-empty value changes nothing, so a recycled view keeps its previous
        // content.
        if(recSet[position]!=null && !recSet[position].equals("")) {
            if (recSet[position].equals("1")) {
                holder.lyStatementTitle.setVisibility(View.VISIBLE);
                holder.lyStatementContent.setVisibility(View.GONE);
                holder.tvSDay.setText(daySet[position]+",");
                holder.tvSDate.setText(dateSet[position]);

                // A balance containing "-" loses its first character, so "-120.00" shows as
                // "120.00" and the header never shows a sign. balance1Set must be non-null on
                // header rows.
                if (balance1Set[position].contains("-")){
                    holder.tvSBalance1.setText(balance1Set[position].substring(1,balance1Set[position].length()));
                }
                else{
                    holder.tvSBalance1.setText(balance1Set[position]);
                }
            }

            if (recSet[position].equals("2")) {
                holder.lyStatementTitle.setVisibility(View.GONE);
                holder.lyStatementContent.setVisibility(View.VISIBLE);
                holder.tvSTime.setText(timeSet[position]);
                holder.tvSBrand.setText(brandSet[position]);
                holder.tvSRef.setText("Ref. "+refSet[position]);

                System.out.println("=== balance nya: "+balance2Set[position]);

                // Negative amounts are shown in red as given. Others turn green with "+"
                // prepended, so "15.00" becomes "+15.00". balance2Set must be non-null on
                // transaction rows.
                if (balance2Set[position].contains("-")) {
                    holder.tvSBalance2.setTextColor(Color.parseColor("#c12727"));
                    holder.tvSBalance2.setText(balance2Set[position]);
                }
                else{
                    holder.tvSBalance2.setTextColor(Color.parseColor("#2fc477"));
                    holder.tvSBalance2.setText("+"+balance2Set[position]);
                }
            }
        }
        else{
            holder.lyStatementTitle.setVisibility(View.GONE);
            holder.lyStatementContent.setVisibility(View.GONE);
        }

        System.out.println("=== recset (statementadapter): "+recSet[position]);
        return viewAdapter;
    }

    /**
     * Stores the given arrays themselves, not copies, and refreshes the list. Later edits to those
     * arrays appear on the next redraw.
     */
    public void setData(String[] myRecSet, String[] myDaySet, String[] myDateSet,
                        String[] myBalance1Set, String[] myTimeSet, String[] myDescSet, String[] myBalance2Set,
                        String[] myBrandSet, String[] myRefSet) {
        recSet = myRecSet;
        daySet = myDaySet;
        dateSet = myDateSet;
        balance1Set = myBalance1Set;
        timeSet = myTimeSet;
        descSet = myDescSet;
        balance2Set = myBalance2Set;
        brandSet = myBrandSet;
        refSet = myRefSet;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView tvSDay, tvSDate, tvSBalance1, tvSTime, tvSBrand, tvSRef ,tvSBalance2;
        LinearLayout lyStatementTitle,lyStatementContent;
    }
}
