/*
 * Supplies the pages of a ViewPager that shows a user's cards and wallet as swipeable card images.
 * setData must be called with parallel arrays before the pager asks for a count, since getCount
 * returns slot.length and each page reads index position from every array. instantiateItem
 * inflates one card layout, reads the stored balance file and chooses rows to show from substrings
 * of the card-type text and then of the bank text. It loads the card image from imagecard with
 * Picasso. A host can register a customButtonListener, which pages whose type contains "new" call
 * when their image is tapped.
 */
package pocket.com.bn.homepage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import pocket.com.bn.R;
import pocket.com.bn.general_class.androidFile;

public class ViewPagerBalAdapter extends PagerAdapter {
    Context cont;
    LayoutInflater inflater;
    /**
     * Parallel arrays indexed by pager position; each must be at least as long as slot, which sets
     * the page count.
     */
    String slot[], mask[], cardtype[], bank[],expiry[],imagecard[],pocketamount[],pocketBalAmount[];
    String imageCard;
    /**
     * Reassigned for every page built; only the "Wallet" branch shows the balance it reads.
     */
    androidFile mybalancefile;
    String balAmount;

    customButtonListener customListner;
    Activity activity;


    /**
     * The adapter calls only onButtonClickListner, from the image tap on a "new" page;
     * onNothingSelected is not invoked here.
     */
    public interface customButtonListener {
        public void onButtonClickListner();
        public void onNothingSelected(AdapterView<?> parent);
    }

    /**
     * A null listener is allowed; the tap handler checks for null before calling it.
     */
    public void setCustomButtonListner(customButtonListener customButtonListner) {
        this.customListner = customButtonListner;
    }

    public ViewPagerBalAdapter(Context cont) {
        this.cont = cont;
        this.inflater = LayoutInflater.from(cont);
    }


    /**
     * Keeps the arrays by reference, so later changes to their elements show in pages built
     * afterwards.
     */
    public void setData(String slot[], String mask[],String cardtype[],String bank[],String expiry[],String imagecard[], String pocketamount[],String pocketBalAmount[])
    {
        this.slot = slot;
        this.mask = mask;
        this.cardtype = cardtype;
        this.bank = bank;
        this.expiry = expiry;
        this.imagecard = imagecard;
        this.pocketamount = pocketamount;
        this.pocketBalAmount = pocketBalAmount;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setData has not been called yet.
        return slot.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity test identifies
        // the page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false; the view is added to the container by hand at the end
        // of this method.
        View myImageLayout = inflater.inflate(R.layout.viewpager_item_bal, container, false);

        ImageView imageView = (ImageView) myImageLayout.findViewById(R.id.imageView);
        RelativeLayout rlCard = (RelativeLayout) myImageLayout.findViewById(R.id.rlCard);

        LinearLayout lyBankName = (LinearLayout) myImageLayout.findViewById(R.id.lyBankName);
        LinearLayout lyCardNo = (LinearLayout) myImageLayout.findViewById(R.id.lyCardNo);
        LinearLayout lyCardNo2 = (LinearLayout) myImageLayout.findViewById(R.id.lyCardNo2);
        LinearLayout lyAmountBal= (LinearLayout) myImageLayout.findViewById(R.id.lyAmountBal);
        LinearLayout lybanklogo = (LinearLayout) myImageLayout.findViewById(R.id.lybanklogo);
        LinearLayout lybanklogo2 = (LinearLayout) myImageLayout.findViewById(R.id.lybanklogo2);
        LinearLayout lyCardType= (LinearLayout) myImageLayout.findViewById(R.id.lyCardType);
        LinearLayout lytextAddcard = (LinearLayout) myImageLayout.findViewById(R.id.lytextAddcard);

        TextView tvAmountBal = (TextView) myImageLayout.findViewById(R.id.tvAmountBal);
        TextView tvCardNo = (TextView) myImageLayout.findViewById(R.id.tvCardNo);
        TextView tvCardNo2 = (TextView) myImageLayout.findViewById(R.id.tvCardNo2);
        TextView tvExpdate= (TextView) myImageLayout.findViewById(R.id.tvExpdate);
        TextView tvCardDes= (TextView) myImageLayout.findViewById(R.id.tvCardDes);
        TextView tvBankName = (TextView) myImageLayout.findViewById(R.id.tvBankName);

        ImageView imCardvp = (ImageView) myImageLayout.findViewById(R.id.imCardvp);
        ImageView banklogo = (ImageView) myImageLayout.findViewById(R.id.banklogo);
        ImageView banklogo2 = (ImageView) myImageLayout.findViewById(R.id.banklogo2);
        ImageView cardTypeLogo = (ImageView) myImageLayout.findViewById(R.id.cardTypeLogo);

        // The "bal" file is read again for every page; an IOException shows "-" in place of the
        // amount.
        mybalancefile = new androidFile();
        mybalancefile.setPath("bal");

        try {
            balAmount = mybalancefile.read();

        } catch (IOException e) {
            e.printStackTrace();
            balAmount = "-";
        }


        // A null type leaves the inflated layout with its default visibility and no image or text
        // set.
        if (cardtype[position] == null) {
            System.out.println("=== i am here at null");

        } else {
            System.out.println("=== amountarray adapter:" + pocketamount[position]);
            System.out.println("=== cardtypeset adapter: " + cardtype[position]);

            // Tests run in order and the first substring match wins, so a type containing both the
            // first network name and "Wallet" is drawn as a network card.
            if (cardtype[position].contains("Visa")) {
                lyBankName.setVisibility(View.GONE);
                tvBankName.setText(bank[position]);
                lyCardNo.setVisibility(View.VISIBLE);
                tvCardNo.setText(mask[position]);
                lyAmountBal.setVisibility(View.GONE);
                lyCardType.setVisibility(View.GONE);

                // All four bank branches load the image and set tvCardNo2; only the second bank
                // match also hides the first number row and second logo and shows lyCardNo2.
                if (bank[position].contains("BIBD")) {
                    imageCard = imagecard[position];
                    Picasso.with(cont).load(imageCard).into(imCardvp);
                    tvCardNo2.setText(mask[position]);
                } else if (bank[position].contains("Standard")) {
                    lyBankName.setVisibility(View.GONE);
                    lyCardNo.setVisibility(View.GONE);
                    lyCardNo2.setVisibility(View.VISIBLE);
                    lybanklogo2.setVisibility(View.GONE);
                    imageCard = imagecard[position];
                    Picasso.with(cont).load(imageCard).into(imCardvp);
                    tvCardNo2.setText(mask[position]);
                } else if (bank[position].contains("Baiduri")) {
                    imageCard = imagecard[position];
                    Picasso.with(cont).load(imageCard).into(imCardvp);
                    tvCardNo2.setText(mask[position]);
                } else {
                    imageCard = imagecard[position];
                    Picasso.with(cont).load(imageCard).into(imCardvp);
                    tvCardNo2.setText(mask[position]);
                }

                // Enables the drawing cache so a bitmap of the rendered card layout is kept after
                // it is drawn.
                rlCard.setDrawingCacheEnabled(true);

            } else if (cardtype[position].contains("Master")) {
                lyAmountBal.setVisibility(View.GONE);
                lyBankName.setVisibility(View.GONE);
                lyCardNo.setVisibility(View.VISIBLE);
                tvCardNo.setText(mask[position]);
                tvBankName.setText(bank[position]);

                lyCardType.setVisibility(View.GONE);

                if (bank[position].contains("BIBD")) {
                    imageCard = imagecard[position];
                    Picasso.with(cont).load(imageCard).into(imCardvp);
                    tvCardNo2.setText(mask[position]);
                } else if (bank[position].contains("Standard")) {
                    lyBankName.setVisibility(View.GONE);
                    lyCardNo.setVisibility(View.GONE);
                    lyCardNo2.setVisibility(View.VISIBLE);
                    lybanklogo2.setVisibility(View.GONE);
                    imageCard = imagecard[position];
                    Picasso.with(cont).load(imageCard).into(imCardvp);
                    tvCardNo2.setText(mask[position]);
                    tvCardNo2.setText(mask[position]);
                } else if (bank[position].contains("Baiduri")) {
                    imageCard = imagecard[position];
                    Picasso.with(cont).load(imageCard).into(imCardvp);
                    tvCardNo2.setText(mask[position]);
                } else {
                    imageCard = imagecard[position];
                    Picasso.with(cont).load(imageCard).into(imCardvp);
                    tvCardNo2.setText(mask[position]);
                }

                rlCard.setDrawingCacheEnabled(true);

            } else if (cardtype[position] != null && cardtype[position].contains("Wallet")) {
                System.out.println("=== masuk pocket");
                lyBankName.setVisibility(View.GONE);
                lyCardNo.setVisibility(View.GONE);
                lybanklogo.setVisibility(View.GONE);
                lyAmountBal.setVisibility(View.VISIBLE);
                imageCard = imagecard[position];
                Picasso.with(cont).load(imageCard).into(imCardvp);
                System.out.println("=== image wallet " + imageCard);
                tvAmountBal.setText(balAmount);
                System.out.println("=== amount balance (VewPagerBaladapter): " + pocketBalAmount[position]);

                rlCard.setDrawingCacheEnabled(true);

            } else {

                // The placeholder page is the only one that gets a tap handler. position is final,
                // so the handler reads slot[position] for this page when it is tapped.
                if (cardtype[position].contains("new")) {
                    //Printline
                    System.out.println("=== cardtype viewpager " + cardtype[position]);
                    imageCard = imagecard[position];
                    Picasso.with(cont).load(imageCard).into(imCardvp);
                    tvCardNo2.setText(mask[position]);

                    rlCard.setDrawingCacheEnabled(true);
                    imCardvp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("=== onclick for card");
                            if (customListner != null) {
                                System.out.println("=== customlistner " + customListner);
                                customListner.onButtonClickListner();
                                System.out.println("=== slotposition viewpager " +  slot[position]);
                                System.out.println("=== position viewpager " +  position);

                            }
                        }
                    });

                }   else if (cardtype[position].contains("Others")) {

                    lyAmountBal.setVisibility(View.GONE);
                    lyBankName.setVisibility(View.GONE);
                    lyCardNo.setVisibility(View.VISIBLE);
                    tvCardNo.setText(mask[position]);
                    tvBankName.setText(bank[position]);

                    if (bank[position].contains("BIBD")) {
                        imageCard = imagecard[position];
                        Picasso.with(cont).load(imageCard).into(imCardvp);
                        tvCardNo2.setText(mask[position]);
                    } else if (bank[position].contains("Standard")) {
                        imageCard = imagecard[position];
                        Picasso.with(cont).load(imageCard).into(imCardvp);
                        tvCardNo2.setText(mask[position]);
                    } else if (bank[position].contains("Baiduri")) {
                        imageCard = imagecard[position];
                        Picasso.with(cont).load(imageCard).into(imCardvp);
                        tvCardNo2.setText(mask[position]);
                    } else {
                        imageCard = imagecard[position];
                        Picasso.with(cont).load(imageCard).into(imCardvp);
                        tvCardNo2.setText(mask[position]);
                    }

                }

            }

        }

        // The page is added to the container and returned as the key that isViewFromObject
        // compares.
        container.addView(myImageLayout);
        return myImageLayout;
    }

    /**
     * Older overload that receives the pager as a plain View and casts it to ViewPager before
     * removing the page.
     */
    @Override
    public void destroyItem(View v, int position, Object obj) {
        ((ViewPager) v).removeView((View) obj);
    }

    /**
     * Removes the view instantiateItem added, using the object it returned as the key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);

    }
}
