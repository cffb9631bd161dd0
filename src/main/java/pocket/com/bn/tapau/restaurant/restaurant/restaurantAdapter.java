/*
 * Shows one row per record of a two-dimensional string array, mapping columns 0 to 5 onto id,
 * merchant id, terminal, name, description and order time. It also loads an image with Picasso,
 * using a file name built from column 1. Rows whose column 3 is null or empty are hidden, not
 * removed, so list positions still match array rows. The array sits in a static field, so building
 * a new adapter replaces the data every instance reads.
 */
package pocket.com.bn.tapau.restaurant.restaurant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pocket.com.bn.R;

public class restaurantAdapter extends BaseAdapter {
    private Context context;
    private static String[][] result;
    private LayoutInflater inflater;


    public restaurantAdapter(Context restaurantList, String[][] results) {
        this.context = restaurantList;
        result = results;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts every record, including rows that getView hides. restaurantList allocates one row
        // more than it fills, and that last all-null row is counted here.
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        return result[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parentView) {

        viewholder viewholder;
        // Layout lookups happen only on first inflation. Recycled views reuse the holder stored as
        // their tag.
        if(view==null){
            view = inflater.inflate(R.layout.activity_restaurant_adapter,null);

            viewholder = new viewholder();
            viewholder.lyRecord = view.findViewById(R.id.lyRecord);
            viewholder.tvID = view.findViewById(R.id.tvID);
            viewholder.tvMid = view.findViewById(R.id.tvMID);
            viewholder.tvTerminal = view.findViewById(R.id.tvTerminal);
            viewholder.tvRestaurantname = view.findViewById(R.id.tvRestaurantname);
            viewholder.tvTime = view.findViewById(R.id.tvTime);
            viewholder.image = view.findViewById(R.id.IMRest);
            viewholder.tvDescription = view.findViewById(R.id.tvDescription);

            view.setTag(viewholder);

        }
        else{
            viewholder = (viewholder) view.getTag();
        }
        // Rows without a menu name are hidden
        if(result[position][3]==null||result[position][3].equals("")){
            viewholder.lyRecord.setVisibility(View.GONE);
        }else {

            viewholder.lyRecord.setVisibility(View.VISIBLE);
            viewholder.tvID.setText(result[position][0]);
            viewholder.tvMid.setText(result[position][1]);
            viewholder.tvTerminal.setText(result[position][2]);
            viewholder.tvRestaurantname.setText(result[position][3]);
            viewholder.tvDescription.setText(result[position][4]);
            viewholder.tvTime.setText("Order time: " + result[position][5]);

        }

        // This sits outside the visibility branch, so it also runs for hidden rows. The file name
        // is column 1 plus ".png", and a null column 1 becomes the text "null" through string
        // concatenation.
        Picasso.with(context).load("https://shop.example/pocket/merchant_image/"+result[position][1]+".png").into(viewholder.image);


        return view;
    }

    public class viewholder{

        TextView tvID, tvMid, tvTerminal, tvRestaurantname, tvDescription, tvTime;
        LinearLayout lyRecord;
        ImageView image;
    }


}
