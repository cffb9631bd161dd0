/*
 * Supplies the rows of a message list from six parallel string arrays, where each position indexes
 * the same message in every array. The constructor starts each array with one null slot, so until
 * setData runs the list has one row with its content layout hidden. getView inflates the row
 * layout only when no recycled view is given, caches its child views in a ViewHolder stored as the
 * view's tag, then fills in the text, date and time for the position.
 */
package pocket.com.bn.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pocket.com.bn.R;

public class messagesdetailsAdapter extends BaseAdapter {

    Context cont;

    String[] msgidSet;
    String[] msgcontentSet;
    String[] msgsendernameSet;
    String[] msgdateSet;
    String[] msgtimeSet;
    String[] msgtimestampSet;
    LayoutInflater layInf;
    View[] viewArray = new View[10000];

    public messagesdetailsAdapter(Context context) {
        this.cont = context;

        msgidSet = new String[1];
        msgcontentSet = new String[1];
        msgsendernameSet = new String[1];
        msgdateSet = new String[1];
        msgtimeSet = new String[1];
        msgtimestampSet = new String[1];

        layInf = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from the id array alone, so every other array must be at least this
        // long, because getView reads them at the same position.
        return msgidSet.length;
    }

    @Override
    public Object getItem(int position) {
        return msgidSet[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes whenever the arrays are replaced.
        return position;
    }

    public class ViewHolder {
        TextView tvmsgcontent, tvmsgdate, tvmsgtime;
        LinearLayout lycontent, msgly;
    }

    /**
     * One shared holder field is reassigned on every getView call and points at the row most
     * recently bound.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row to reuse, so a new row is inflated and
        // tagged with its holder.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = layInf.inflate(R.layout.activity_messagesdetails_adapter, null);

            holder.tvmsgdate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvmsgtime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvmsgcontent = (TextView) convertView.findViewById(R.id.tvMessage);
            holder.lycontent = (LinearLayout) convertView.findViewById(R.id.lycontent);
            holder.msgly = (LinearLayout) convertView.findViewById(R.id.msgly);


            viewArray[position] = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null id marks an empty slot; the initial one-slot arrays from the constructor take
        // this path and show no content.
        if (msgidSet[position] == null) {

            holder.lycontent.setVisibility(View.GONE);

        } else {

            // stored message text has its commas escaped as "<comma>" and its semicolons as "<semicolon>"
            if (msgcontentSet[position].contains("Biller Payment Request:")) {

                holder.lycontent.setVisibility(View.VISIBLE);
                // Neither pattern holds regex metacharacters, so both match literally:
                // "1<comma>000" becomes "1,000".
                holder.tvmsgcontent.setText(msgcontentSet[position].replaceAll("<comma>", ",").replaceAll("<semicolon>", ";"));
                holder.tvmsgdate.setText(msgdateSet[position]);
                holder.tvmsgtime.setText(msgtimeSet[position]);
            } else {
                holder.lycontent.setVisibility(View.VISIBLE);
                holder.tvmsgcontent.setText(msgcontentSet[position].replaceAll("<comma>", ",").replaceAll("<semicolon>", ";"));
                holder.tvmsgdate.setText(msgdateSet[position]);
                holder.tvmsgtime.setText(msgtimeSet[position]);

            }
            System.out.println("=== msgsendernameSet[position]: " + msgsendernameSet[position]);
        }

        return convertView;
    }


    /**
     * Only the array references are stored, so later changes the caller makes to these arrays
     * appear in the list.
     */
    public void setData(String[] msgidSet, String[] msgcontentSet, String[] msgsendernameSet, String[] msgdateSet,
                        String[] msgtimeSet, String[] msgtimestampSet) {

        this.msgidSet = msgidSet;
        this.msgcontentSet = msgcontentSet;
        this.msgsendernameSet = msgsendernameSet;
        this.msgdateSet = msgdateSet;
        this.msgtimeSet = msgtimeSet;
        this.msgtimestampSet = msgtimestampSet;

    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself enabled, including rows whose content is hidden.
        return true;
    }

}
