/*
 * Lists top-up denominations as selectable cards and reports the chosen code through
 * TopUpActivity.TopupDenoInterface. The selection lives in row_index, which is the adapter
 * position of the last tapped card. A tap stores that position, rebinds every row through
 * notifyDataSetChanged and passes the denomination code to the listener. Each bind then paints the
 * selected card with the green outline and all others grey, so at most one card is highlighted.
 * Items whose hidden flag is 1 are drawn in light grey and get no click listener in that bind.
 */
package pocket.com.bn.topups.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.topups.TopUpActivity;
import pocket.com.bn.topups.api.objects.DenosObject;
import pocket.com.bn.topups.ui.SquareCardView;

public class DenoAdapter extends RecyclerView.Adapter<DenoAdapter.SingleItemRowHolder> {
    /**
     * Adapter position of the selected card. It stays -1 until the first tap, so every card starts
     * grey.
     */
    int row_index=-1;
    private List<DenosObject> denoList;
    private Context mContext;
    private TopUpActivity.TopupDenoInterface tpInterface;

    public DenoAdapter(Context context, List<DenosObject> denoList, TopUpActivity.TopupDenoInterface tpInterface) {
        this.mContext = context;
        this.denoList = denoList;
        this.tpInterface = tpInterface;
        System.out.println("=== mydenoobject length "+denoList.size());

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_deno_adapter, null);

        SingleItemRowHolder mh = new SingleItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int position) {

        final DenosObject myDenosObject = denoList.get(position);

        System.out.println("=== mydenoobject "+myDenosObject.getDeno_code());

        //denomination
        if(myDenosObject.getDenomination().length()>1) {
            holder.tvServiceDeno.setText(myDenosObject.getDenomination());
            holder.tvServiceDeno.setVisibility(View.VISIBLE);
        }
        else{
            holder.tvServiceDeno.setVisibility(View.GONE);
            holder.tvServiceDeno.setVisibility(View.GONE);
        }

        //bnd
        if(myDenosObject.getBnd_value().length()>1) {
            holder.tvServiceDenoBND.setText(myDenosObject.getBnd_value());
            holder.tvServiceDenoBND.setVisibility(View.VISIBLE);
        }
        else{
            holder.tvServiceDenoBND.setVisibility(View.GONE);
        }

        // Grey text is set here explicitly. The else branch must restore the colours saved in the
        // holder, or a recycled view would keep the grey.
        if(myDenosObject.getHidden()==1){
            holder.tvServiceDeno.setTextColor(mContext.getResources().getColor(R.color.colorGray_eaeaea));
            holder.tvServiceDenoBND.setTextColor(mContext.getResources().getColor(R.color.colorGray_eaeaea));
            holder.lyServiceDeno.setClickable(false);
        }else{
            holder.tvServiceDeno.setTextColor(holder.denoTextColor);
            holder.tvServiceDenoBND.setTextColor(holder.bndTextColor);
            holder.lyServiceDeno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time rather than using the bound position,
                    // so the stored index stays correct if rows have moved since binding.
                    row_index=holder.getAdapterPosition();

                    System.out.println("=== row index "+row_index);

                    notifyDataSetChanged();

                    //call listener interface
                    tpInterface.onDenoSelected(myDenosObject.getDeno_code());

                    // Paints the tapped card at once. The rebind queued by notifyDataSetChanged
                    // then paints it green again from row_index.
                    holder.clDeno.setBackgroundResource(R.drawable.rounded_edittext_linegreen);
                }
            });
        }

        if(row_index!=position){
            holder.clDeno.setBackgroundResource(R.drawable.rounded_edittext_linegrey);
        }
        else
        {
            holder.clDeno.setBackgroundResource(R.drawable.rounded_edittext_linegreen);
        }
    }

    @Override
    public int getItemCount() {
        return (null != denoList ? denoList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected SquareCardView clDeno;
        protected LinearLayout lyServiceDeno;
        protected TextView tvServiceDeno, tvServiceDenoBND;
        protected int denoTextColor, bndTextColor;

        public SingleItemRowHolder(View view) {
            super(view);

            this.clDeno = (SquareCardView)view.findViewById(R.id.clDeno);
            this.tvServiceDeno = view.findViewById(R.id.tvServiceDeno);
            this.lyServiceDeno = (LinearLayout) view.findViewById(R.id.lyServiceDeno);
            this.tvServiceDenoBND = view.findViewById(R.id.tvServiceDenoBND);
            // Colours are read from the freshly inflated layout before any bind can change them.
            // They are the defaults restored for selectable items.
            this.denoTextColor = this.tvServiceDeno.getCurrentTextColor();
            this.bndTextColor = this.tvServiceDenoBND.getCurrentTextColor();

        }
    }

}
