/*
 * Shows saved favourite accounts for a top-up service and lets the user pick, delete or add one. A
 * null list means no favourites. In that case getItemCount reports one row, and that row shows
 * only the add-account block with the header text. Otherwise each row shows an account number and
 * a description, and only the last row also shows the add button. Picking calls
 * TopupFavInterface.onFavSelected with the account number. Delete and add go through the optional
 * customButtonListener set by setCustomButtonListner, and are skipped when none is set.
 */
package pocket.com.bn.topups.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.topups.TopUpActivity;
import pocket.com.bn.topups.api.responses.GetFavResponse;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.SingleItemRowHolder> {

    Context context;
    /**
     * Header text shown on every row, including the single add-only row used when there is no
     * list.
     */
    String favHeaderStr;
    private List<GetFavResponse> itemList;
    alert myAlert;
    profileClass myProfile;


    //FavAdapter receiving context & list
    private TopUpActivity.TopupFavInterface topupFavInterface;
    public FavAdapter(Context context, List<GetFavResponse> itemList, String favHeaderStr, TopUpActivity.TopupFavInterface topupFavInterface) {
        this.context = context;
        this.itemList = itemList;
        this.topupFavInterface = topupFavInterface;
        this.favHeaderStr = favHeaderStr;
    }


    //****initialize delete buttons start
    FavAdapter.customButtonListener customListner;
    /**
     * onButtonClickListner reports a delete with the row position, the favourite id and the
     * service id. onButtonClickListner1 reports an add-account tap with the row position.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, Integer id, Integer service_id);
        public void onButtonClickListner1(int position);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
    //****initialize delete buttons end



    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fav_adapter, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(view);
        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int position) {


        // Only a null list reaches this branch. A non-null empty list yields zero rows, so no add
        // button appears at all.
        if(itemList == null){

            holder.addFavAccount.setVisibility(View.VISIBLE);
            holder.lyAllFav.setVisibility(View.GONE);
            holder.tvAddNewFavPhone.setText(favHeaderStr);

            holder.addFavAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("=== delete fav here");

                    if (customListner != null) {
                        customListner.onButtonClickListner1(holder.getAdapterPosition());
                    }


                }
            });
        }else{

            //show add account btn once rv is last item
            if(position==itemList.size()-1){
                holder.addFavAccount.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.addFavAccount.setVisibility(View.GONE);
            }


            final GetFavResponse singleItem = itemList.get(position);

            myAlert = new alert(context);
            // A failing profileClass constructor is only logged, and myProfile keeps whatever
            // value it had before this bind.
            try {
                myProfile = new profileClass();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //header
            holder.tvAddNewFavPhone.setText(favHeaderStr);

            //number
            holder.topUpItemNumber.setText(singleItem.getAcc_no());

            //the name
            holder.topUpItemDescription.setText(singleItem.getDescription());

            System.out.println("=== singleItem.id "+singleItem.getService_id());

            //press table to select number
            holder.lyFavDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    System.out.println("=== singleItem.getAcc_no() "+singleItem.getAcc_no());

                    // onFavSelected Interface Here, get data
                    //Then Pass data back to called class
                    topupFavInterface.onFavSelected(singleItem.getAcc_no());

                }
            });


            //****delete btn listener start
            holder.topupDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    System.out.println("=== delete fav here");

                    if (customListner != null) {
                        // The position is read at tap time, so it matches the row's current place
                        // in the adapter even after earlier removals.
                        customListner.onButtonClickListner(holder.getAdapterPosition(), singleItem.getId(), singleItem.getService_id());
                    }
                }
            });
            //****delete btn listener end



            //add account button
            holder.addFavAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("=== delete fav here");

                    if (customListner != null) {
                        customListner.onButtonClickListner1(holder.getAdapterPosition());
                    }


                }
            });
        }
    }


    @Override
    public int getItemCount() {

        // Returns 1 rather than 0 for a null list, so the add-account row can still be shown.
        return (null != itemList ? itemList.size() : 1);

    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        TextView topUpItemNumber;
        TextView topUpItemDescription;
        ImageView topupDelete;
        LinearLayout lyFavDetails, addFavAccount, lyAllFav;
        TextView tvAddNewFavPhone;

        public SingleItemRowHolder(View view) {
            super(view);

            this.topUpItemNumber = view.findViewById(R.id.topUpItemNumber);
            this.topUpItemDescription = view.findViewById(R.id.topUpItemDescription);
            this.topupDelete = view.findViewById(R.id.tvTopUpDelete);
            this.lyFavDetails = view.findViewById(R.id.lyFavDetails);
            this.addFavAccount = view.findViewById(R.id.addFavAccount);
            this.lyAllFav = view.findViewById(R.id.lyAllFav);
            this.tvAddNewFavPhone = view.findViewById(R.id.tvAddNewFavPhone);
        }
    }
}
