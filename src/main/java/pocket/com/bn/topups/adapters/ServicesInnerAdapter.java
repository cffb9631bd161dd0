/*
 * Draws the brand tiles inside a category row and, on a tap, opens a dialog listing that brand's
 * services. The dialog comes from the alert helper. alertTopUpServices is called first, then the
 * dialog is shown and its title is set to the brand name. Finally its list is given a
 * DialogServiceAdapter in a two-column grid. Taps inside that dialog lead on to TopUpActivity
 * through DialogServiceAdapter.
 */
package pocket.com.bn.topups.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.topups.api.objects.BrandsObject;

public class ServicesInnerAdapter extends RecyclerView.Adapter<ServicesInnerAdapter.SingleItemRowHolder> {

    private List<BrandsObject> itemsList;
    private Context mContext;
    alert myAlert;
    /**
     * Replaced on every tap, so it only keeps the adapter of the dialog opened last.
     */
    private DialogServiceAdapter myDialogServiceAdapter;


    public ServicesInnerAdapter(Context context, List<BrandsObject> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_topup_services_inner, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ServicesInnerAdapter.SingleItemRowHolder holder, int i) {

        final BrandsObject singleItem = itemsList.get(i);

        // Stored in a field shared by all tiles. The click listeners read this field at tap time,
        // not at bind time.
        myAlert = new alert(mContext);

        System.out.println("=== brandlogo " + singleItem.getBrand_logo());

        //image
        if (URLUtil.isValidUrl(singleItem.getBrand_logo())) {
            Picasso.with(mContext).load(singleItem.getBrand_logo()).placeholder(R.drawable.placeholder_empty).resize(330, 150).centerCrop().into(holder.ivService);
        } else {
            Picasso.with(mContext).load(R.drawable.placeholder_empty).resize(330, 150).centerCrop().into(holder.ivService);
        }

        //brand name
        if (singleItem.getBrand_name().length() > 2) {
            holder.tvBrandName.setText(singleItem.getBrand_name());
            holder.tvBrandName.setVisibility(View.VISIBLE);
            System.out.println("=== getbrand name " + singleItem.getBrand_name());

        } else {
            holder.tvBrandName.setVisibility(View.GONE);
        }


        //open dialog brand
        holder.clInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //to prevent click for 100ms only
                new CountDownTimer(100, 100) {

                    public void onTick(long millisUntilFinished) {
                        holder.clInner.setEnabled(false);
                    }

                    public void onFinish() {
                        holder.clInner.setEnabled(true);
                    }

                }.start();

                // Called before the dialog and its title and list views are touched; they are
                // shown and filled only after this call.
                myAlert.alertTopUpServices();
                myAlert.myalertTopUpServices.show();

                myAlert.tvTittleService.setText(singleItem.getBrand_name());

                //for dialog services
                myDialogServiceAdapter = new DialogServiceAdapter(mContext, Arrays.asList(singleItem.getServices()));
                myAlert.rvServices.setLayoutManager(new GridLayoutManager(mContext, 2));
                myAlert.rvServices.setAdapter(myDialogServiceAdapter);

            }
        });


    }


    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected ImageView ivService;
        protected TextView tvBrandName;
        protected ConstraintLayout clInner;

        public SingleItemRowHolder(View view) {
            super(view);
            this.ivService = (ImageView) view.findViewById(R.id.ivService);
            this.tvBrandName = (TextView) view.findViewById(R.id.tvBrandName);
            this.clInner = view.findViewById(R.id.clInner);
        }
    }
}
