/*
 * Builds the top-up home list with one row per service category, each holding a header and a
 * nested grid of that category's brands. Every bind creates a new ServicesInnerAdapter over the
 * row's brand array and a three-column GridLayoutManager. The nested grid therefore always
 * reflects the current item, even when the row view is recycled.
 */
package pocket.com.bn.topups.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.topups.api.responses.GetServicesResponse;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.SingleItemRowHolder> {
    private List<GetServicesResponse> itemsList;
    private Context mContext;
    /**
     * Holds only the adapter created by the latest bind. Each row keeps its own adapter through
     * setAdapter.
     */
    private ServicesInnerAdapter innerAdapter;


    public ServicesAdapter(Context context, List<GetServicesResponse> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_topup_services, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ServicesAdapter.SingleItemRowHolder holder, int i) {

        final GetServicesResponse singleItem = itemsList.get(i);
        //category header
        holder.tvServiceHeader.setText(singleItem.getCategory());

        // Categories of two characters or fewer hide the header. The text set just above stays in
        // the view but is invisible.
        if (singleItem.getCategory().length() > 2) {
            holder.tvServiceHeader.setText(singleItem.getCategory());
            holder.tvServiceHeader.setVisibility(View.VISIBLE);
            System.out.println("=== singleitem cat " + singleItem.getCategory());
        }else{
            holder.tvServiceHeader.setVisibility(View.GONE);
        }


        //inner adapter to recyclerview all the brands, the brands can only be clicked and containes all services.
        innerAdapter = new ServicesInnerAdapter(mContext, Arrays.asList(singleItem.getBrands()));
        holder.rvServices.setLayoutManager(new GridLayoutManager(mContext, 3));
        holder.rvServices.setAdapter(innerAdapter);

    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected RecyclerView rvServices;
        protected TextView tvServiceHeader;

        public SingleItemRowHolder(View view) {
            super(view);
            this.tvServiceHeader = (TextView) view.findViewById(R.id.tvServiceHeader);
            this.rvServices = (RecyclerView) view.findViewById(R.id.rvManage);
        }
    }
}
