/*
 * Binds a table of order rows (String[][]) to list items built from the activity_status_adapter
 * layout. For each row, columns 0 to 4 fill the name, date, time, order id and total text views.
 * Column 5 picks which one of seven status icons is shown, and column 6 names a merchant image
 * that Picasso fetches. Rows whose column 3 is null are collapsed. Inflated items are recycled
 * through a viewHolder kept in the view's tag, so every bind resets the visibility of all seven
 * icons.
 */
package pocket.com.bn.tapau.restaurant.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pocket.com.bn.R;

public class historyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Order table held by reference, not copied. Each row is read at indexes 0 to 6: name, date,
     * time, order id, total, status code and image id.
     */
    private String[][] result;
    String status;

    private LayoutInflater inflater;

    public historyAdapter(Context context , String[][] sol ) {
        this.context = context;
        this.result = sol;
        inflater = LayoutInflater.from(context);
}
    @Override
    public int getCount() {
        // One list item per row, including rows that getView later collapses because their order
        // id is null.
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row array for that position, not a single column.
        return result[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // convertView is null only when the list has no recycled item to offer. The layout is then
        // inflated and its children are looked up once into a viewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_status_adapter, null);
            holder = new viewHolder();
            holder.tvRestaurantName = (TextView) convertView.findViewById(R.id.tvRestaurantList);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvTime2 = (TextView) convertView.findViewById(R.id.tvTime2);
            holder.tvOrderID = (TextView) convertView.findViewById(R.id.tvOrderId);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);

            holder.imRestaurant = (ImageView) convertView.findViewById(R.id.imRest);
            holder.imWaiting = (ImageView) convertView.findViewById(R.id.ImWaiting);
            holder.imExpired = (ImageView) convertView.findViewById(R.id.ImExpired);
            holder.imPreparing = (ImageView) convertView.findViewById(R.id.ImPreparing);
            holder.imCollecting = (ImageView) convertView.findViewById(R.id.ImCollected);
            holder.ImDeclined = (ImageView) convertView.findViewById(R.id.ImDeclined);
            holder.ImReady = (ImageView) convertView.findViewById(R.id.Imready);
            holder.imPickup = (ImageView) convertView.findViewById(R.id.ImPickup);


            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);


            holder.rlStatuslist = (RelativeLayout) convertView.findViewById(R.id.rlStatuslist);

            // Storing the holder as the tag lets the else branch reach a recycled item's children
            // through getTag, with no new lookups.
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // A null order id hides the whole item with GONE, but it still counts in getCount. For
        // example, the trailing empty row that historyTapau leaves when a reply ends in <br> has
        // every column null and takes no space.
        if (result[position][3]==null){
            holder.rlStatuslist.setVisibility(View.GONE);
        }
        else {
            holder.rlStatuslist.setVisibility(View.VISIBLE);

            holder.tvRestaurantName.setText(result[position][0]);
            holder.tvDate.setText(result[position][1]);
            holder.tvTime.setText(result[position][2]);
            System.out.println("=== time status" + result[position][2]);

            holder.tvOrderID.setText(result[position][3]);
            // The total is shown with a BND prefix, so "7.50" becomes "BND 7.50".
            holder.tvTotal.setText("BND " + result[position][4]);

            status = "";

            // Column 5 selects exactly one icon: "0" imWaiting, "1" imPreparing, "2" imPickup, "3"
            // imCollecting, "4" ImDeclined, "5" imExpired, "6" ImReady. Each branch sets all
            // seven, because a recycled holder may come from a row with a different status and an
            // untouched icon would keep its old visibility. The null test keeps equals off a
            // missing status.
            if ((result[position][5] != null) && (result[position][5].equals("0"))) {
                System.out.println("=== i am zero");
                holder.imWaiting.setVisibility(View.VISIBLE);
                holder.imPreparing.setVisibility(View.GONE);
                holder.imCollecting.setVisibility(View.GONE);
                holder.imExpired.setVisibility(View.GONE);
                holder.imPickup.setVisibility(View.GONE);
                holder.ImDeclined.setVisibility(View.GONE);
                holder.ImReady.setVisibility(View.GONE);
            }
            else if ((result[position][5] != null) && (result[position][5].equals("1"))) {
                holder.imPreparing.setVisibility(View.VISIBLE);
                holder.imWaiting.setVisibility(View.GONE);
                holder.imCollecting.setVisibility(View.GONE);
                holder.imExpired.setVisibility(View.GONE);
                holder.imPickup.setVisibility(View.GONE);
                holder.ImDeclined.setVisibility(View.GONE);
                holder.ImReady.setVisibility(View.GONE);
            }
            else if ((result[position][5] != null) && (result[position][5].equals("2"))) {
                System.out.println("=== i am two");
                holder.imPickup.setVisibility(View.VISIBLE);
                holder.imWaiting.setVisibility(View.GONE);
                holder.imPreparing.setVisibility(View.GONE);
                holder.imCollecting.setVisibility(View.GONE);
                holder.imExpired.setVisibility(View.GONE);
                holder.ImDeclined.setVisibility(View.GONE);
                holder.ImReady.setVisibility(View.GONE);
            }
            else if ((result[position][5] != null) && (result[position][5].equals("3"))) {
                holder.imCollecting.setVisibility(View.VISIBLE);
                holder.imPreparing.setVisibility(View.GONE);
                holder.imWaiting.setVisibility(View.GONE);
                holder.imExpired.setVisibility(View.GONE);
                holder.imPickup.setVisibility(View.GONE);
                holder.ImDeclined.setVisibility(View.GONE);
                holder.ImReady.setVisibility(View.GONE);
            }
            else if ((result[position][5] != null) && (result[position][5].equals("4"))) {
                holder.ImDeclined.setVisibility(View.VISIBLE);
                holder.imExpired.setVisibility(View.GONE);
                holder.imPreparing.setVisibility(View.GONE);
                holder.imWaiting.setVisibility(View.GONE);
                holder.imCollecting.setVisibility(View.GONE);
                holder.imPickup.setVisibility(View.GONE);
                holder.ImReady.setVisibility(View.GONE);
            }
            else if ((result[position][5] != null) && (result[position][5].equals("5"))) {
                holder.imExpired.setVisibility(View.VISIBLE);
                holder.imPreparing.setVisibility(View.GONE);
                holder.imWaiting.setVisibility(View.GONE);
                holder.imCollecting.setVisibility(View.GONE);
                holder.imPickup.setVisibility(View.GONE);
                holder.ImDeclined.setVisibility(View.GONE);
                holder.ImReady.setVisibility(View.GONE);
            }
            else if ((result[position][5] != null) && (result[position][5].equals("6"))) {
                holder.ImReady.setVisibility(View.VISIBLE);
                holder.imExpired.setVisibility(View.GONE);
                holder.imPreparing.setVisibility(View.GONE);
                holder.imWaiting.setVisibility(View.GONE);
                holder.imCollecting.setVisibility(View.GONE);
                holder.imPickup.setVisibility(View.GONE);
                holder.ImDeclined.setVisibility(View.GONE);
            }
            else {
                // A null status or any code outside "0" to "6" leaves all seven icons hidden.
                holder.imWaiting.setVisibility(View.GONE);
                holder.imPreparing.setVisibility(View.GONE);
                holder.imCollecting.setVisibility(View.GONE);
                holder.imExpired.setVisibility(View.GONE);
                holder.imPickup.setVisibility(View.GONE);
                holder.ImDeclined.setVisibility(View.GONE);
                holder.ImReady.setVisibility(View.GONE);
            }
        }
        // The URL is built from column 6 on every bind, collapsed rows included. For example, a
        // value of 12 gives .../merchant_image/12.png.
        String imageUrl = "https://orders.example/app/merchant_image/"+result[position][6]+".png";
         System.out.println("=== imageurl::: " + imageUrl);
        // Picasso loads asynchronously into the holder's ImageView, so the bind returns before the
        // image arrives.
        Picasso.with(context).load(imageUrl).into(holder.imRestaurant);
        return convertView;
    }
    /**
     * Caches the child views of one inflated item so that a recycled item can be rebound without
     * calling findViewById again.
     */
    public class viewHolder {
        TextView tvRestaurantName, tvDate, tvTime, tvOrderID,tvTotal, tvStatus, tvTime2;
        ImageView imRestaurant,imWaiting,imExpired,ImDeclined,imPreparing, imCollecting,ImReady,imPickup;
        RelativeLayout rlStatuslist;
    }
}
