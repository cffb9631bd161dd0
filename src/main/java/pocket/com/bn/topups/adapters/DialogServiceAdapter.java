/*
 * Fills the brand dialog's grid with the services of one brand, each cell showing a logo and a
 * name. Tapping a cell opens TopUpActivity for that service. The click handler copies the
 * service's fields into intent extras under fixed keys, including its code, account-number rules,
 * favourite labels and denominations, with "flag" set to "topup". The receiving activity must
 * therefore read the same keys. Rows are created by ServicesInnerAdapter when a brand tile is
 * tapped, and this adapter keeps no selection state.
 */
package pocket.com.bn.topups.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.topups.TopUpActivity;
import pocket.com.bn.topups.api.objects.ServicesObject;

public class DialogServiceAdapter extends RecyclerView.Adapter<DialogServiceAdapter.SingleItemRowHolder> {

    private List<ServicesObject> itemList;
    private Context mContext;
    /**
     * Set to "topup" on each tap, just before it is put into the intent.
     */
    String flag;

    alert myAlert;

    public DialogServiceAdapter(Context context, List<ServicesObject> itemList) {
        this.mContext = context;
        this.itemList = itemList;

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_dialog_service, null);

        SingleItemRowHolder mh = new SingleItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        final ServicesObject myServicesObject = itemList.get(i);

        myAlert = new alert(mContext);



        System.out.println("=== myServicesObject.getService_code() "+myServicesObject.getService_code());

        // URLUtil.isValidUrl returns false for null, empty or unprefixed strings, and those cases
        // load the bundled placeholder instead of making a network request.
        if(URLUtil.isValidUrl(myServicesObject.getService_logo())) {

            // Both branches resize to 300 by 150 and centre-crop, so remote logos and the
            // placeholder fill the cell the same way. The placeholder also shows while the remote
            // image loads.
            Picasso.with(mContext).load(myServicesObject.getService_logo()).placeholder(R.drawable.placeholder_empty).resize(300, 150).centerCrop().into(holder.ivServiceLogo);

        }
        else
        {
            Picasso.with(mContext).load(R.drawable.placeholder_empty).resize(300, 150).centerCrop().into(holder.ivServiceLogo);
        }

        // Names of two characters or fewer are hidden. length() requires a non-null name.
        if(myServicesObject.getService_name().length()>2) {
            holder.tvServiceName.setText(myServicesObject.getService_name());
            holder.tvServiceName.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tvServiceName.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the one from the view's previous item,
        // so a recycled cell always opens the service it now shows.
        holder.clServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //open top-up screen with the selected service
                flag = "topup";
                Intent intent = new Intent(mContext, TopUpActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("service_logo", myServicesObject.getService_logo());
                intent.putExtra("service_name", myServicesObject.getService_name());
                intent.putExtra("service_id", myServicesObject.getService_id());
                intent.putExtra("service_code", myServicesObject.getService_code());
                intent.putExtra("favourite_header", myServicesObject.getFavourite_header());
                intent.putExtra("favourite_field", myServicesObject.getFavourite_field());
                intent.putExtra("favourite_error", myServicesObject.getFavourite_error());
                intent.putExtra("acc_no_required", myServicesObject.getAcc_no_required());
                intent.putExtra("deno_type_id", myServicesObject.getDeno_type_id());
                intent.putExtra("custom_date", myServicesObject.getCustom_date());
                intent.putExtra("acc_no_length", myServicesObject.getAcc_no_length());
                intent.putExtra("acc_no_prefix", myServicesObject.getAcc_no_prefix());
                intent.putExtra("acc_no_prefix_check", myServicesObject.getAcc_no_prefix_check());
                intent.putExtra("is_alphanumeric", myServicesObject.getIs_alphanumeric());
                // getDenos is passed as a single extra, so its type has to be one that
                // Intent.putExtra accepts.
                intent.putExtra("deno", myServicesObject.getDenos());

                System.out.println("=== deno "+myServicesObject.getDenos());
                System.out.println("=== acc required "+myServicesObject.getAcc_no_required());
                System.out.println("=== getIs_alphanumeric "+myServicesObject.getIs_alphanumeric());
                System.out.println("=== acc length required "+myServicesObject.getAcc_no_length());

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);

            }
        });



    }

    @Override
    public int getItemCount() {
        return (null != itemList ? itemList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvServiceName;
        protected ConstraintLayout clServices;
        protected ImageView ivServiceLogo;

        public SingleItemRowHolder(View view) {
            super(view);

            this.clServices = view.findViewById(R.id.clServices);
            this.ivServiceLogo = (ImageView) view.findViewById(R.id.ivServiceLogo);
            this.tvServiceName = (TextView) view.findViewById(R.id.tvServiceName);
        }
    }
}
