/*
 * Shows membership cards from parallel string arrays, where index i of every array describes card
 * i and the length of mmidset gives the row count. setData swaps in all seven arrays at once and
 * refreshes the list. Each filled row shows a Base64-decoded merchant image plus a QR code and a
 * CODE_128 barcode drawn from the card number. Taps on the front area or the details area are
 * passed, with the row's values, to whichever callback the caller registered.
 */
package pocket.com.bn.membership.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import pocket.com.bn.R;

public class membershipcardAdapter extends BaseAdapter {

    Context cont;
    LayoutInflater layInf;
    String[] midset;
    String[] mmidset;
    String[] mmerchantset;
    String[] mcardno;
    String[] mexpirydate;
    String[] mmerchantimage;
    String[] mcreatestamp;
    /**
     * Keeps the view for a position when that row is first inflated; positions 0 to 9999 fit.
     */
    View[] viewArray = new View[10000];
    /**
     * One holder shared by all rows; getView reassigns it on each call, so it refers only to the
     * row being bound.
     */
    ViewHolder holder;

    public membershipcardAdapter(Context context) {

        this.cont = context;
        // One-element arrays of nulls give a single row before setData runs, and that row's
        // content is hidden because its mmidset entry is null.
        midset = new String[1];
        mmidset = new String[1];
        mmerchantset = new String[1];
        mcardno = new String[1];
        mexpirydate = new String[1];
        mmerchantimage = new String[1];
        mcreatestamp = new String[1];
        layInf = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        // The other arrays are read at the same positions, so each must be at least as long as
        // mmidset.
        return mmidset.length;
    }

    @Override
    public Object getItem(int position) {

        return mmidset[position];
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    lyfrontListener frontListener;

    /**
     * Only one listener is kept; a later call replaces it, and null turns the front callback off.
     */
    public void setLyFrontListener(lyfrontListener rl) {
        this.frontListener = rl;
    }

    /**
     * Receives the tapped row's index and its values; the two callback interfaces differ only in
     * which area was tapped.
     */
    public interface lyfrontListener {
        void onFrontClick(int position,String mid,String mmid,String merchantname,String cardno,String merchantimage);
    }

    lycarddetailsListener carddetailsListener;

    public void setLyCardDetailsListener(lycarddetailsListener rl) {
        this.carddetailsListener = rl;
    }

    public interface lycarddetailsListener {
        void onCardDetailsClick(int position,String mid,String mmid,String merchantname,String cardno,String merchantimage);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            holder = new ViewHolder();
            view = layInf.inflate(R.layout.activity_membershipcard_adapter, null);
            holder.immembcardfront = (ImageView) view.findViewById(R.id.immembcardfront);
            holder.imclickback = (ImageView) view.findViewById(R.id.imclickback);
            holder.imclickfront = (ImageView) view.findViewById(R.id.imclickfront);
            holder.imcardqr = (ImageView) view.findViewById(R.id.imcardqr);
            holder.imbarcode = (ImageView) view.findViewById(R.id.imbarcode);
            holder.rlcontents = (RelativeLayout) view.findViewById(R.id.rlcontents);
            holder.lyfront = (LinearLayout) view.findViewById(R.id.lyfront);
            holder.lyback = (LinearLayout) view.findViewById(R.id.lyback);
            holder.lyclickcarddetails = (LinearLayout) view.findViewById(R.id.lyclickcarddetails);
            viewArray[position] = view;
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }


        // A null card id marks an empty slot: the content area is hidden and no images or
        // listeners are set for it.
        if (mmidset[position] == null) {

            holder.rlcontents.setVisibility(View.GONE);

        } else {
            holder.rlcontents.setVisibility(View.VISIBLE);

            holder.immembcardfront.setImageBitmap(StringToBitMap(mmerchantimage[position]));
            System.out.println("=== mmerchantset: " + mmerchantset[position]);

            // The listener reads the arrays when the tap happens, so after setData it passes the
            // new values at this index.
            holder.lyfront.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (frontListener != null) {

                        frontListener.onFrontClick(position, midset[position], mmidset[position], mmerchantset[position], mcardno[position],mmerchantimage[position]);
                    }
                }
            });

            holder.lyclickcarddetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (carddetailsListener != null) {

                        carddetailsListener.onCardDetailsClick(position, midset[position], mmidset[position], mmerchantset[position], mcardno[position],mmerchantimage[position]);
                    }
                }
            });


            //(int Width, int Height)

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                // The QR code is drawn at 600 by 600 pixels and the barcode below at 900 by 150,
                // both from the same card number. If encoding fails, the exception is printed and
                // the image view keeps whatever it showed before.
                BitMatrix bitMatrix = multiFormatWriter.encode(mcardno[position], BarcodeFormat.QR_CODE, 600, 600);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                holder.imcardqr.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            MultiFormatWriter multiFormatWriter1 = new MultiFormatWriter();
            try {
                BitMatrix bitMatrix = multiFormatWriter1.encode(mcardno[position], BarcodeFormat.CODE_128, 900, 150);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                holder.imbarcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

        }
        return view;
    }

    public class ViewHolder {

        RelativeLayout rlcontents;
        LinearLayout lyfront;
        LinearLayout lyback;
        ImageView immembcardfront;
        ImageView imclickback;
        ImageView imclickfront;
        ImageView imcardqr;
        ImageView imbarcode;
        LinearLayout lyclickcarddetails;
    }

    /**
     * Any exception while decoding, such as text that is not valid Base64, returns null.
     * BitmapFactory also yields null for bytes that are not an image, so the card image is cleared
     * in both cases.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * The arrays are stored as given, not copied, and notifyDataSetChanged makes the list ask for
     * its rows again.
     */
    public void setData(String[] midset, String[] mmidset, String[] mmerchantset, String[] mcardno, String[] mexpirydate, String[] mmerchantimage, String[] mcreatestamp) {

        this.midset = midset;
        this.mmidset = mmidset;
        this.mmerchantset = mmerchantset;
        this.mcardno = mcardno;
        this.mexpirydate = mexpirydate;
        this.mmerchantimage = mmerchantimage;
        this.mcreatestamp = mcreatestamp;
        notifyDataSetChanged();
    }


}
