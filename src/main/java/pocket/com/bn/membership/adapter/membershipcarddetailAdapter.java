/*
 * Lists card detail rows from two parallel arrays of encoded strings, where index i of each holds
 * row i's title and content. getView strips a record marker from each entry and splits the rest on
 * "<eq>" to get the text it shows. setInput walks the same content string for a "merchantname"
 * pair. setData replaces both arrays and refreshes the list.
 */
package pocket.com.bn.membership.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pocket.com.bn.R;

public class membershipcarddetailAdapter extends BaseAdapter {

    Context cont;
    LayoutInflater layInf;
    String[] rec1set;
    String[] rec2set;
    View[] viewArray = new View[10000];
    ViewHolder holder;
    String mymerchantname;


    public membershipcarddetailAdapter(Context context) {

        this.cont = context;
        // Empty placeholders, which getCount reports as zero rows.
        rec1set = new String[0];
        rec2set = new String[0];
        layInf = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        // Rows follow rec1set, and rec2set is read at the same index, so it needs at least as many
        // entries.
        return rec1set.length;
    }

    @Override
    public Object getItem(int position) {

        return rec1set[position];
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            holder = new ViewHolder();
            view = layInf.inflate(R.layout.activity_membershipcarddetail_adapter, null);
            holder.tvtittle = (TextView) view.findViewById(R.id.tvtittle);
            holder.tvcontent = (TextView) view.findViewById(R.id.tvcontent);
            holder.lytittle = (LinearLayout) view.findViewById(R.id.lytittle);
            holder.lycontent = (LinearLayout) view.findViewById(R.id.lycontent);
            viewArray[position] = view;
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }


        // A null title entry hides both the title and the content of the row.
        if (rec1set[position] == null) {

            holder.lytittle.setVisibility(View.GONE);
            holder.lycontent.setVisibility(View.GONE);

        } else {
            System.out.println("=== rec1set: " + rec1set[position]);
            System.out.println("=== rec2set: " + rec2set[position]);

            if (rec1set[position].contains("<and>rec<eq>1<and>")) {

                // Example: "<and>rec<eq>1<and>title<eq>Card" loses its marker to leave
                // "title<eq>Card", which splits into "" and "Card", so "Card" is shown.
                String srec1set = rec1set[position].replace("<and>rec<eq>1<and>", "");
                System.out.println("==== srec1set: " + srec1set);
                String[] separate1 = srec1set.split("title<eq>");

                System.out.println("=== separate1 [1]: " + separate1[1]);

                holder.tvtittle.setText(separate1[1]);



            }
            if (rec2set[position].contains("<and>rec<eq>2<and>")) {

                String srec2set = rec2set[position].replace("<and>rec<eq>2<and>", "");
                System.out.println("==== srec2set: " + srec2set);
                // The content needs at least three "<eq>" parts. For example,
                // "dob<eq>05-11-1990<and>edit<eq>1" splits into "dob", "05-11-1990<and>edit" and
                // "1", and removing "<and>edit" leaves "05-11-1990" on screen.
                String[] separate2 = srec2set.split("<eq>");

                System.out.println("=== separate2 [0]: " + separate2[0]);
                System.out.println("=== separate2 [1]: " + separate2[1]);
                System.out.println("=== separate2 [2]: " + separate2[2]);

                separate2[0].equals("dob");

                setInput(srec2set);
                System.out.println("=== mymerchnatname atas:" + mymerchantname);
                holder.tvcontent.setText(separate2[1].replace("<and>edit", ""));

            }
        }
        return view;
    }

    public class ViewHolder {

        TextView tvtittle;
        TextView tvcontent;
        LinearLayout lytittle;
        LinearLayout lycontent;
    }

    public void setInput(String json_data_insert_and_comma) {
        System.out.println("=== checkbal setinput return (transferSendAct) : " + json_data_insert_and_comma);
        // Splits into "<and>" pairs and each pair on "<eq>"; when several pairs are named
        // merchantname, the last one stays in mymerchantname.
        String[] separate = json_data_insert_and_comma.split("<and>");
        for (String aSeparate : separate) {
            String[] separate1 = aSeparate.split("<eq>");
            if (separate1[0].equals("merchantname")) {

                mymerchantname = separate1[1];
                System.out.println("=== merchantname setinput: " + mymerchantname);
            }
        }

    }


    public void setData(String[] rec1set, String[] rec2set) {

        // The arrays are stored as given, and the list is asked to redraw with them.
        this.rec1set = rec1set;
        this.rec2set = rec2set;
        notifyDataSetChanged();
    }
}
