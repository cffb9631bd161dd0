/*
 * Shows one deal's details and lets the user add it to a cart. onCreate reads the launching
 * intent's extras and picks an "a" or "b" details request from the boughtby value. It sends the
 * request with OkHttp and rebroadcasts the response text inside the app, so that a receiver on the
 * main thread can split it into "<br>" records and fill the header views, the image pager and the
 * list adapter. The split-class object keeps the last parsed record, which the image popup reads
 * later. Cart actions call the cart endpoint and then the cart-quantity endpoint, which saves a
 * "1" or "0" file that cartCount reads to pick the cart icon.
 */
package pocket.com.bn.deals.productdetails;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.dealservices.dealserviceAct;
import pocket.com.bn.deals.mycart.mycartAct;
import pocket.com.bn.deals.mycoupons.couponsAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;

public class productdetailsAct extends AppCompatActivity {
    LinearLayout lyloading1,sliderDotspanel;
    FrameLayout rlcontent;
    Dialog myDialog,myDialog1,myDialog2;
    TextView tvPDname,confirmAddcart,tvPDExpDate,tvPDprice,tvPDpriceOff,tvPDdiscount,tvPDleftBought,tvPDsaves,tvPDdaysleft,tvQuantity, imDecrease,imIncrease,tvClose,tvMerchantname,tvTittle;
    ImageView fbMyCart,imProductImage, immycart, imStatus;
    generalFunction mygeneralfunction;
    productsDetailsSplitClass myProductsDetailsSplitClass;
    ListView myProductsDetailsListview;
    private LayoutInflater mInflater;
    androidFile myAndroidFile;
    /**
     * Parallel arrays with one slot per "<br>" record, index i holding record i. Each parse
     * reallocates them, and the adapter receives them all together in setData.
     */
    String[] productNameArray,productPriceArray,productDiscountPriceArray,productPercentArray,productCountArray,productBeforeArray,productSavesArray,productDaysLeftArray,productBoughtArray,productHighlightsArray,productFinePrintArray,productLocationArray,productTheDealArray,
    productDescriptionsArray,productConditionsArray,productPromoNoArray,countArray,merchantNameArray,redeemQtyArray,imageUrlArray1,imageUrlArray2,imageUrlArray3,images;
    String myPromo,myBoughtBy, myStatus,myProductname,myExpirydate,mymerchantName,myOrderid,myRef,myStartdate,count,flag,myproductcoupon,myproductpromono,myproductboughtby,fullImageUrl,imageUrl,baseStr;
    /**
     * Registered in buatRadio and set back to null by releaseRadio, so a null value means it is
     * already unregistered.
     */
    BroadcastReceiver myOldRadio;
    alert myAlert;
    productdetailsAdapter myProductsDetailsAdapter;
    profileClass myProfile;
    ViewPagerAdapter viewPagerAdapter;
    LinearLayout lyScrollView,lydateends,lyBought;
    LayerDrawable icon;
    ArrayList<String> listImage;
    /**
     * dotscount and dots are shared by the page listeners and the three pager builders.
     * onPageSelected indexes dots by page position, so dots must be rebuilt each time the pager's
     * adapter is replaced.
     */
    private int dotscount;
    private ImageView[] dots;
    ViewPager viewPager;
    Integer fromcoupon = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_productdetails);
        toolbar();
        holderdeclaration();
        classdeclaration();
        myalerttick();

        // The window ignores every touch from here until the receiver in buatRadio clears this
        // flag on the first details broadcast, so nothing can be tapped while the deal loads.
        // When no details request is sent, onCreate clears it straight away.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The launching intent must carry extras and a "flag" string; without them getExtras() or
        // flag.equals below throws NullPointerException.
        Bundle extras = getIntent().getExtras();
        myPromo = extras.getString("promono");
        myBoughtBy= extras.getString("boughtby");
        myStatus = extras.getString("status");
        myStartdate = extras.getString("startdate");
        myProductname = extras.getString("productname");
        myExpirydate = extras.getString("expirydate");
        mymerchantName = extras.getString("merchant");
        myRef = extras.getString("ref");

        flag = extras.getString("flag");

        System.out.println("=== product getboughtby: " +myBoughtBy);
        System.out.println("=== product myPromo: " +myPromo);
        System.out.println("=== product myRef: " +myRef);

        // "fromdeal" shows the cart button. "fromcollections" re-reads the extras, takes boughtby
        // from "dealtype" instead, adds the order id and hides the button. Any other flag leaves
        // the button as the layout sets it.
        if(flag.equals("fromdeal")){
            fbMyCart.setVisibility(View.VISIBLE);
        }else if(flag.equals("fromcollections")){

            myRef = extras.getString("ref");
            myBoughtBy = extras.getString("dealtype");
            myPromo = extras.getString("promono");
            myStatus = extras.getString("status");
            myStartdate = extras.getString("startdate");
            myProductname = extras.getString("productname");
            myExpirydate = extras.getString("expirydate");
            mymerchantName = extras.getString("merchant");
            myOrderid = extras.getString("orderid");

            fbMyCart.setVisibility(View.GONE);
        }

        // Stores whether a product coupon is set
        if(myproductcoupon != null && !myproductcoupon.isEmpty()) {
            SharedPreferences setAddCart = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor setCart = setAddCart.edit();
            setCart.putString("myproductcoupon", "2");
            setCart.apply();
        }
        else{
            SharedPreferences setAddCart = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor setCart = setAddCart.edit();
            setCart.putString("myproductcoupon", "1");
            setCart.apply();
        }

        // The receiver is registered before a request is sent, so a response broadcast cannot
        // arrive before something is listening for it.
        buatRadio();

        System.out.println("=== myboughtby productdetails: " + myBoughtBy);
        // "a" is tested before "b", so a value such as "ab" takes the A path. The stored
        // "boughtby" preference records which parse was chosen, and the same letter picks the
        // parser again in the receiver.
        if(myBoughtBy != null && myBoughtBy.contains("a")){
            System.out.println("===");
            SharedPreferences setAddCart = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor setCart = setAddCart.edit();
            setCart.putString("boughtby","a");
            setCart.apply();

            productsDetailsWebcall("a",myPromo);
        }else if(myBoughtBy != null && myBoughtBy.contains("b")){
            SharedPreferences setAddCart = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor setCart = setAddCart.edit();
            setCart.putString("boughtby","b");
            setCart.apply();

            productsDetailsWebcall("b",myPromo);
        }else{
            // No request is sent here, so no broadcast will clear the flag; it is cleared at once,
            // and the loading layout keeps whatever state the layout gives it.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        // The adapter is attached empty here and filled later by setData and notifyDataSetChanged
        // in the parse methods.
        myProductsDetailsListview.setAdapter(myProductsDetailsAdapter);

        // Attaches the dot-switching listener to the screen's pager before any pages exist; the
        // parse methods then supply the adapter and the dots.
        viewpager();
    }

    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The back drawable is tinted with textColor through SRC_ATOP and shown as the up
        // indicator, whose taps arrive in onOptionsItemSelected as android.R.id.home.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration() {
        myProductsDetailsListview = findViewById(R.id.myList);
        mInflater = LayoutInflater.from(this);
        tvPDname = findViewById(R.id.tvPDname);
        tvPDExpDate = findViewById(R.id.tvPDExpDate);
        tvPDprice = findViewById(R.id.tvPDprice);
        tvPDpriceOff = findViewById(R.id.tvPDpriceOff);
        tvPDdiscount = findViewById(R.id.tvPDdiscount);
        tvPDleftBought = findViewById(R.id.tvPDleftBought);
        tvPDsaves = findViewById(R.id.tvPDsaves);
        tvPDdaysleft = findViewById(R.id.tvPDdaysleft);
        tvMerchantname = findViewById(R.id.tvMerchantName);
        lyScrollView = findViewById(R.id.lyScrollView);
        lyloading1 = findViewById(R.id.lyloading1);
        fbMyCart = findViewById(R.id.fbMyCart);
        imProductImage = findViewById(R.id.imProductImage);
        immycart = findViewById(R.id.immycart);
        rlcontent = findViewById(R.id.rlcontent);

        // One dialog instance is reused: clickProductImage sets its content and shows it, and
        // cartFinisher dismisses it.
        myDialog = new Dialog(this);
        //setup no heading on alertdialog
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android needs window features requested before any content is set; the content is set
        // later, in clickProductImage.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        viewPager = findViewById(R.id.viewPager);
        sliderDotspanel = findViewById(R.id.SliderDots);
    }

    /**
     * If profileClass throws IOException, myProfile stays null, and every later URL built from
     * myProfile.myPin or myPhone then throws NullPointerException.
     */
    public void classdeclaration() {
        myAlert =new alert(this);
        mygeneralfunction = new generalFunction();
        myAndroidFile = new androidFile();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myProductsDetailsSplitClass = new productsDetailsSplitClass();
        myProductsDetailsAdapter = new productdetailsAdapter(this);
    }

    public void viewpager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset first and then only the selected one is marked. For example,
                // with 3 pages, selecting position 2 leaves dots 0 and 1 inactive and dot 2
                // active.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void buatRadio(){
        // The receiver is registered without a handler, so onReceive runs on the main thread,
        // which is why the response is routed here before any view is touched.
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle bd = new Bundle();
                // The broadcast must carry the "z" extra; panggilRadio sets it to the whole
                // response text.
                String newString = intent.getExtras().getString("z").toString();
                // The touch block is lifted on every broadcast, whether or not the response holds
                // usable records.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A response without any "<br>" separator hides both the content and the loader,
                // which leaves an empty screen rather than an error.
                if (newString.contains("<br>")) {
                    rlcontent.setVisibility(View.VISIBLE);
                    lyloading1.setVisibility(View.GONE);
                    // This runs only after onCreate sent a request, which happens only when
                    // myBoughtBy is non-null, so it can be read here without a check.
                    if(myBoughtBy.contains("a")){
                        prepareProductsDetailsListA(newString);
                    }else if(myBoughtBy.contains("b")){
                        prepareProductsDetailsListB(newString);
                    }
                }else{
                    rlcontent.setVisibility(View.GONE);
                    lyloading1.setVisibility(View.GONE);
                }
            }
        };
        // The action MAIN filter matches what panggilRadio sends. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching this receiver.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MAIN");
        ContextCompat.registerReceiver(this, myOldRadio, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Parses the A-format response. Each "<br>" record goes through setInputA, and its fields are
     * copied to index i of every array. Because String.split drops trailing empty strings,
     * "r1<br>r2<br>" yields 2 records, not 3.
     */
    public void prepareProductsDetailsListA(String from) {
        System.out.println("=== prepareProductsDetailsList from: " + from);
        Integer productsCount = 0;
        String[] projectsArray = from.split("<br>");
        Integer projectsArraycount = projectsArray.length;
        productPromoNoArray = new String[projectsArraycount];
        productNameArray = new String[projectsArraycount];
        productSavesArray = new String[projectsArraycount];
        productDaysLeftArray = new String[projectsArraycount];
        productBoughtArray = new String[projectsArraycount];
        productHighlightsArray= new String[projectsArraycount];
        productFinePrintArray= new String[projectsArraycount];
        productDescriptionsArray= new String[projectsArraycount];
        productConditionsArray= new String[projectsArraycount];
        productPriceArray= new String[projectsArraycount];
        productDiscountPriceArray= new String[projectsArraycount];
        productPercentArray= new String[projectsArraycount];
        productCountArray= new String[projectsArraycount];
        productBeforeArray= new String[projectsArraycount];
        productLocationArray= new String[projectsArraycount];
        merchantNameArray= new String[projectsArraycount];
        redeemQtyArray= new String[projectsArraycount];
        imageUrlArray1= new String[projectsArraycount];
        imageUrlArray2= new String[projectsArraycount];
        imageUrlArray3= new String[projectsArraycount];

        // The header views, the count arrays and the pager are rewritten inside this loop, so with
        // several records the screen ends up showing the last one.
        for (String productsDetails : projectsArray) {
            myProductsDetailsSplitClass.setInputA(productsDetails);

            productPromoNoArray[productsCount] = myProductsDetailsSplitClass.myproductpromono;
            productNameArray[productsCount] = myProductsDetailsSplitClass.myproductname;
            productSavesArray[productsCount] = myProductsDetailsSplitClass.myproductsaves;
            productDaysLeftArray[productsCount] = myProductsDetailsSplitClass.myproductdayleft;
            productBoughtArray[productsCount] = myProductsDetailsSplitClass.myproductbought;
            productHighlightsArray[productsCount] = myProductsDetailsSplitClass.myproducthighlights;
            productFinePrintArray[productsCount] = myProductsDetailsSplitClass.myproductfineprint;
            productDescriptionsArray[productsCount] = myProductsDetailsSplitClass.myproductdescription;
            productConditionsArray[productsCount] = myProductsDetailsSplitClass.myproductconditions;
            productPriceArray[productsCount] = myProductsDetailsSplitClass.myproductprice;
            productDiscountPriceArray[productsCount] = myProductsDetailsSplitClass.myproductdiscountprice;
            productPercentArray[productsCount] = myProductsDetailsSplitClass.myproductpercent;
            productCountArray[productsCount] = myProductsDetailsSplitClass.myproductcount;
            productBeforeArray[productsCount] = myProductsDetailsSplitClass.myproductbefore;
            productLocationArray[productsCount] = myProductsDetailsSplitClass.myproductlocation;
            merchantNameArray[productsCount] = myProductsDetailsSplitClass.mymerchantname;
            redeemQtyArray[productsCount] = myProductsDetailsSplitClass.myRedeemqty;
            imageUrlArray1[productsCount] = myProductsDetailsSplitClass.myImgurl1;
            imageUrlArray2[productsCount] = myProductsDetailsSplitClass.myImgurl2;
            imageUrlArray3[productsCount] = myProductsDetailsSplitClass.myImgurl3;

            // A non-numeric count is ignored here. countArray and images then keep the arrays from
            // an earlier record or parse, or become empty when there were none.
            try {
                // For example, a count of "3" gives countArray and images 3 slots each. A negative
                // count throws NegativeArraySizeException, which this catch does not handle.
                countArray = new String[Integer.parseInt(myProductsDetailsSplitClass.myproductcount)];
                images = new String[Integer.parseInt(myProductsDetailsSplitClass.myproductcount)];
            } catch (NumberFormatException e) {
                if (countArray == null) {
                    countArray = new String[0];
                    images = new String[0];
                }
            }

            System.out.println("=== productNameArray: " + myProductsDetailsSplitClass.myproductname);
            System.out.println("=== countArray: " + countArray);

            // Strikes through the original price so that it reads as the before-discount amount
            // next to tvPDpriceOff.
            tvPDprice.setPaintFlags(tvPDprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvPDname.setText(myProductsDetailsSplitClass.myproductname);
            tvPDExpDate.setText(myProductsDetailsSplitClass.myproductbefore);
            System.out.println("=== expdate " +myProductsDetailsSplitClass.myproductbefore);
            tvPDprice.setText(myProductsDetailsSplitClass.myproductprice);
            tvPDpriceOff.setText(myProductsDetailsSplitClass.myproductdiscountprice);
            tvPDdiscount.setText(myProductsDetailsSplitClass.myproductpercent + " off");
            tvPDsaves.setText("- " + myProductsDetailsSplitClass.myproductsaves);
            tvPDdaysleft.setText(myProductsDetailsSplitClass.myproductdayleft);
            tvPDleftBought.setText(myProductsDetailsSplitClass.myproductbought + " sold");
            tvMerchantname.setText(myProductsDetailsSplitClass.mymerchantname);

            String imageUrl = myProductsDetailsSplitClass.myImgurl1;
            System.out.println("=== imageUrl deals1: "+imageUrl);
            // Picasso loads the record's first image URL into the header image asynchronously.
            Picasso.with(this).load(imageUrl).into(imProductImage);

            listImage = new ArrayList<>();
            // Every slot of images gets the same first URL, so a count of 3 gives three pages of
            // one picture. The popup later replaces slots 0 to 2 with the three separate URLs.
            for (int i = 0;i < countArray.length;i++) {
                System.out.println("=== countArray.length:1 " + countArray.length);
                baseStr = imageUrl;
                images[i] = baseStr;
                System.out.println("=== baseStr:1 " +baseStr);
            }
            // Old dots are removed before new ones are added; otherwise each parse would append
            // another row of dots.
            sliderDotspanel.removeAllViews();

            // Replacing the adapter resets the pager, so the dot count is read back from the new
            // adapter instead of from countArray.
            viewPagerAdapter = new ViewPagerAdapter(this,images);
            viewPager.setAdapter(viewPagerAdapter);
            dotscount = viewPagerAdapter.getCount();
            // The dots follow the adapter's count. dots[0] below is marked only when there is a page.
            dots = new ImageView[dotscount];

            for (int i = 0; i < dotscount; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);

                sliderDotspanel.addView(dots[i], params);
            }

            if (dotscount > 0) {
                dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
            }
            productsCount++;
        }

        // productTheDealArray is passed as it stands: this A path never assigns it, so it is null
        // unless a B parse ran earlier.
        myProductsDetailsAdapter.setData(productNameArray,productHighlightsArray,productFinePrintArray,productTheDealArray,productConditionsArray,productPriceArray,productDiscountPriceArray,productPercentArray,productBeforeArray,productCountArray,productPromoNoArray,productDescriptionsArray,productSavesArray,productDaysLeftArray,productBoughtArray,productLocationArray,merchantNameArray,redeemQtyArray,imageUrlArray1,imageUrlArray2,imageUrlArray3);
        myProductsDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the B-format response like the A path, but through setInputB, and it also fills
     * productTheDealArray. It labels savings with "Saves " rather than "- " and appends "sold"
     * with no space.
     */
    public void prepareProductsDetailsListB(String from) {
        System.out.println("=== prepareProductsDetailsList from: " + from);
        Integer productsCount = 0;
        String[] projectsArray = from.split("<br>");
        Integer projectsArraycount = projectsArray.length;
        productPromoNoArray = new String[projectsArraycount];
        productNameArray = new String[projectsArraycount];
        productSavesArray = new String[projectsArraycount];
        productDaysLeftArray = new String[projectsArraycount];
        productBoughtArray = new String[projectsArraycount];
        productTheDealArray = new String[projectsArraycount];
        productHighlightsArray= new String[projectsArraycount];
        productFinePrintArray= new String[projectsArraycount];
        productDescriptionsArray= new String[projectsArraycount];
        productConditionsArray= new String[projectsArraycount];
        productPriceArray= new String[projectsArraycount];
        productDiscountPriceArray= new String[projectsArraycount];
        productPercentArray= new String[projectsArraycount];
        productCountArray= new String[projectsArraycount];
        productBeforeArray= new String[projectsArraycount];
        productLocationArray= new String[projectsArraycount];
        merchantNameArray= new String[projectsArraycount];
        redeemQtyArray= new String[projectsArraycount];
        imageUrlArray1= new String[projectsArraycount];
        imageUrlArray2= new String[projectsArraycount];
        imageUrlArray3= new String[projectsArraycount];

        // As on the A path, the loop rewrites the views for each record, so the screen shows the
        // last record's values.
        for (String productsDetails : projectsArray) {
            myProductsDetailsSplitClass.setInputB(productsDetails);

            productPromoNoArray[productsCount] = myProductsDetailsSplitClass.myproductpromono;
            productNameArray[productsCount] = myProductsDetailsSplitClass.myproductname;
            productSavesArray[productsCount] = myProductsDetailsSplitClass.myproductsaves;
            productDaysLeftArray[productsCount] = myProductsDetailsSplitClass.myproductdayleft;
            productBoughtArray[productsCount] = myProductsDetailsSplitClass.myproductbought;
            productTheDealArray[productsCount] = myProductsDetailsSplitClass.myproductthedeal;
            productHighlightsArray[productsCount] = myProductsDetailsSplitClass.myproducthighlights;
            productFinePrintArray[productsCount] = myProductsDetailsSplitClass.myproductfineprint;
            productDescriptionsArray[productsCount] = myProductsDetailsSplitClass.myproductdescription;
            productConditionsArray[productsCount] = myProductsDetailsSplitClass.myproductconditions;
            productPriceArray[productsCount] = myProductsDetailsSplitClass.myproductprice;
            productDiscountPriceArray[productsCount] = myProductsDetailsSplitClass.myproductdiscountprice;
            productPercentArray[productsCount] = myProductsDetailsSplitClass.myproductpercent;
            productCountArray[productsCount] = myProductsDetailsSplitClass.myproductcount;
            productBeforeArray[productsCount] = myProductsDetailsSplitClass.myproductbefore;
            productLocationArray[productsCount] = myProductsDetailsSplitClass.myproductlocation;
            merchantNameArray[productsCount] = myProductsDetailsSplitClass.mymerchantname;
            redeemQtyArray[productsCount] = myProductsDetailsSplitClass.myRedeemqty;
            imageUrlArray1[productsCount] = myProductsDetailsSplitClass.myImgurl1;
            imageUrlArray2[productsCount] = myProductsDetailsSplitClass.myImgurl2;
            imageUrlArray3[productsCount] = myProductsDetailsSplitClass.myImgurl3;

            // As on the A path, a non-numeric count is ignored, and a negative one throws
            // NegativeArraySizeException.
            try {
                countArray = new String[Integer.parseInt(myProductsDetailsSplitClass.myproductcount)];
                System.out.println("=== productNameArray: " + myProductsDetailsSplitClass.myproductname);
                images = new String[Integer.parseInt(myProductsDetailsSplitClass.myproductcount)];
            } catch (NumberFormatException e) {
                if (countArray == null) {
                    countArray = new String[0];
                    images = new String[0];
                }
            }

            tvPDprice.setPaintFlags(tvPDprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvPDname.setText(myProductsDetailsSplitClass.myproductname);
            tvPDExpDate.setText(myProductsDetailsSplitClass.myproductbefore);
            tvPDprice.setText(myProductsDetailsSplitClass.myproductprice);
            tvPDpriceOff.setText(myProductsDetailsSplitClass.myproductdiscountprice);
            tvPDdiscount.setText(myProductsDetailsSplitClass.myproductpercent + " off");
            tvMerchantname.setText(myProductsDetailsSplitClass.mymerchantname);
            // With savings of "5.00", this shows "Saves 5.00", where the A path would show "-
            // 5.00".
            tvPDsaves.setText("Saves " + myProductsDetailsSplitClass.myproductsaves);
            tvPDdaysleft.setText(myProductsDetailsSplitClass.myproductdayleft);
            tvPDleftBought.setText(myProductsDetailsSplitClass.myproductbought + "sold");

            String imageUrl = myProductsDetailsSplitClass.myImgurl1;

            // Each pager slot repeats the first image URL, as on the A path.
            for (int i = 0;i < countArray.length;i++) {
                System.out.println("=== countArray.length:2 " + countArray.length);
                baseStr = imageUrl;
                images[i] = baseStr;
                System.out.println("=== baseStr:2 " +baseStr);
            }
            // Clears the dots of any earlier parse before rebuilding them for the new adapter.
            sliderDotspanel.removeAllViews();

            viewPagerAdapter = new ViewPagerAdapter(this,images);
            viewPager.setAdapter(viewPagerAdapter);
            dotscount = viewPagerAdapter.getCount();
            dots = new ImageView[dotscount];

            for (int i = 0; i < dotscount; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);

                sliderDotspanel.addView(dots[i], params);
            }

            if (dotscount > 0) {
                dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
            }
            productsCount++;
        }

        myProductsDetailsAdapter.setData(productNameArray,productHighlightsArray,productFinePrintArray,productTheDealArray,productConditionsArray,productPriceArray,productDiscountPriceArray,productPercentArray,productBeforeArray,productCountArray,productPromoNoArray,productDescriptionsArray,productSavesArray,productDaysLeftArray,productBoughtArray,productLocationArray,merchantNameArray,redeemQtyArray,imageUrlArray1,imageUrlArray2,imageUrlArray3);
        myProductsDetailsAdapter.notifyDataSetChanged();
    }

    public void setView(String imageurl) {
        for (int i = 0; i < imageurl.length(); i++) {
            View view = null;
            // The row is inflated with attachToRoot false, so its layout params come from
            // lyScrollView while it is added explicitly by addView below.
            view = mInflater.inflate(R.layout.scrollview_horizontal, lyScrollView, false);
            ImageView soImage = (ImageView) view.findViewById(R.id.imProdImage);
            Picasso.with(this).load(imageurl).into(soImage);
            System.out.println("=== imageurl: " +imageurl);
            lyScrollView.addView(view);
        }
    }

    public void grabImageSet(Integer productCount){
        // Builds the full image url by appending a number, i.e. url2.png

        for(int x = 1; x < productCount;x++) {
            x++;
            fullImageUrl = imageUrl + x + ".png";
        }
    }

    public void productsDetailsWebcall(String getBoughtBy,String getPromoNo) {
        // Values are appended to the query as they are, so a null promo number becomes the text
        // "null". The URL also carries the profile's pin and phone and the device's OS release.
        String productsDetailsURL = "https://api.example/deals/promoa2cdn.php?promono="+getPromoNo+"&pin="+myProfile.myPin+"&phone="+myProfile.myPhone+"&version=3.47.03"+"&os=android "+ Build.VERSION.RELEASE;
        OkHttpClient productsDetailsClient = new OkHttpClient();
        System.out.println("=== dealsListURL promono = " + getPromoNo);
        Request request = new Request.Builder().url(productsDetailsURL).build();

        Call call =productsDetailsClient.newCall(request);
        // The Firebase Performance wrapper enqueues the call with tracing. OkHttp runs both
        // callbacks on a background thread, so any view work is posted back to the main thread.
        FirebasePerfOkHttpClient.enqueue(call,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loader is hidden through runOnUiThread because this callback is not
                        // on the main thread. myerroralert posts its own work in the same way.
                        lyloading1.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response text is not parsed here but broadcast, so parsing and view updates
                // happen in the receiver on the main thread.
                panggilRadio(mygeneralfunction.responseText(response));
            }
        });
    }

    public void panggilRadio(String from){
        System.out.println("=== calling radio: "+from);
        // setPackage makes this an explicit broadcast to this app, and the action matches the
        // filter set up in buatRadio.
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("z",from));
    }

    /**
     * Handles a tap on the product image by filling myDialog with the deal's name, prices,
     * merchant and an image pager. It uses the split-class object's last parsed record, so it
     * needs a completed parse first; otherwise countArray is null and the loop throws
     * NullPointerException.
     */
    public void clickProductImage(View v) {
        myDialog.setContentView(R.layout.custompopup_product);
        TextView tvClose =(TextView) myDialog.findViewById(R.id.tvClose);
        TextView tvPfeaturedDeals = (TextView) myDialog.findViewById(R.id.tvPfeaturedDeals);
        TextView tvPDprice = (TextView) myDialog.findViewById(R.id.tvPDprice);
        TextView tvPDpriceOff = (TextView) myDialog.findViewById(R.id.tvPDpriceOff);
        TextView tvPDdiscount =(TextView) myDialog.findViewById(R.id.tvPDdiscount);
        TextView tvMerchantName =(TextView) myDialog.findViewById(R.id.tvMerchantName);

        tvPfeaturedDeals.setText(myProductsDetailsSplitClass.myproductname);
        tvPDprice.setPaintFlags(tvPDprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvPDprice.setText(myProductsDetailsSplitClass.myproductprice);
        tvPDpriceOff.setText(myProductsDetailsSplitClass.myproductdiscountprice);
        tvPDdiscount.setText(myProductsDetailsSplitClass.myproductpercent+" off");
        tvMerchantName.setText(myProductsDetailsSplitClass.mymerchantname);

        // The viewPager and sliderDotspanel fields now point at the popup's views, so any later
        // parse builds its pages and dots into the popup rather than the screen.
        viewPager = (ViewPager) myDialog.findViewById(R.id.viewPager);
        sliderDotspanel = (LinearLayout) myDialog.findViewById(R.id.SliderDots);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Same dot reset as the screen's listener, but it works on the dots array as it
                // was last rebuilt, which after this method is the popup's set.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

                    System.out.println("=== dotscount "+dotscount);
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        listImage = new ArrayList<>();
        for (int i = 0;i < countArray.length;i++) {
            System.out.println("=== countArray.length:3 " + countArray.length);

            // Slot i takes the (i+1)th URL: slot 0 takes url1, slot 1 url2, slot 2 url3. Further
            // slots keep the first URL copied during the parse, so a count of 4 shows url1, url2,
            // url3 and then url1 again.
            Integer productsCount = i + 1;
            if (productsCount == 1) {
                baseStr = myProductsDetailsSplitClass.myImgurl1;
                images[i] = baseStr;
                System.out.println("=== sini 1 " + images[i]);
            } else if (productsCount == 2) {
                baseStr = myProductsDetailsSplitClass.myImgurl2;
                images[i] = baseStr;
                System.out.println("=== sini 2 " + images[i]);
            } else if (productsCount == 3) {
                baseStr = myProductsDetailsSplitClass.myImgurl3;
                images[i] = baseStr;
                System.out.println("=== sini 3 " + images[i]);
            }
            System.out.println("=== baseStr:3 " +baseStr);
        }

        // Rebuilding the adapter and the dots here replaces the shared dotscount and dots, which
        // the screen's listener also reads.
        viewPagerAdapter = new ViewPagerAdapter(this,images);
        viewPager.setAdapter(viewPagerAdapter);
        dotscount = viewPagerAdapter.getCount();
        dots = new ImageView[dotscount];

        for (int i = 0; i < dotscount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);

            sliderDotspanel.addView(dots[i], params);
        }

        // dots[0] is marked without checking the count, so a zero count throws
        // ArrayIndexOutOfBoundsException here.
        dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Bound to the cart button. The loader stays visible until cartFinisher hides it or the
     * failure callback does.
     */
    public void fbMyCart(View v){
        lyloading1.setVisibility(View.VISIBLE);
        cartWebcall();
    }

    public void confirmAddCart(View v) {
        // matches requires the whole text to equal "0", so "00" or an empty field passes this
        // check.
        if (tvQuantity.getText().toString().matches("0")) {
            Toast.makeText(this, "Quantity cannot be zero", Toast.LENGTH_SHORT).show();
        } else {
            // After this flag change, the up button no longer matches "fromdeal" or
            // "fromcollections", so it only releases the receiver and returns true.
            flag = "dialogcart";
            cartWebcall();
        }
    }

    public void cartWebcall() {
        // Asks the cart endpoint to add the current myPromo for this profile; the response goes to
        // cartFinisher on OkHttp's background thread.
        String cartWebcallURL = "https://api.example/deals/cart.php?command=add&promono=" + myPromo + "&phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        OkHttpClient cartWebcallClient = new OkHttpClient();
        System.out.println("=== cartURL promono = " + myPromo);
        Request cartWebcallRequest = new Request.Builder().url(cartWebcallURL).build();

        Call call =cartWebcallClient.newCall(cartWebcallRequest);
        FirebasePerfOkHttpClient.enqueue(call,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        lyloading1.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                cartFinisher(mygeneralfunction.responseText(response));
            }
        });
    }

    /**
     * Reads the cart response by its markers. Text containing "<ok>" refreshes the cart quantity
     * and shows a status popup that closes after 2000 ms. Text starting with "<no>" shows the rest
     * as an error; for example, "<no>Out of stock" shows "Out of stock". Anything else just closes
     * the product dialog.
     */
    public void cartFinisher(String from) {
        System.out.println("=== cart server return: "+from);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading1.setVisibility(View.GONE);
            }
        });
        // "<ok>" is tested first, with contains, so a reply holding both markers counts as a
        // success.
        if(from.contains("<ok>")){
            cartqtyWebcall();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText("Added to Cart");
                    myAlert.imStatus.setImageResource(R.drawable.okhand);
                    // The Handler is created inside the posted Runnable, so it binds to the main
                    // looper and the dismiss runs on the main thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myAlert.myalertstatus.dismiss();
                        }
                    }, 2000);
                }
            });
            myDialog.dismiss();
        }
        else if(from.startsWith("<no>")){
            String from2 =from.replace("<no>","");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alerterrorplaceholder();
                    myAlert.myalerterrorplaceholder.show();

                    myAlert.imepimage.setImageResource(R.drawable.onefinger);
                    myAlert.tveptittle.setText(R.string.errortittle_prob);
                    myAlert.tvepmessage.setText(from2);
                }
            });
            System.out.println("=== error "+from2);
            myDialog.dismiss();
        }
        else
        {
            myDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart, onStart and onResume all call cartCount, so returning from the stopped state
        // reads the count file three times.
        cartCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartCount();
    }

    public void cartqtyWebcall() {
        // Queries the cart quantity for the profile's phone and pin, then hands the reply to
        // cartqtyFinisher.
        String cartqtyURL = "https://api.example/deals/cartqty.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        OkHttpClient cartqtyClient = new OkHttpClient();
        System.out.println("=== cartqtyWebcall");
        Request productsDetailsRequest = new Request.Builder().url(cartqtyURL).build();

        Call call =cartqtyClient.newCall(productsDetailsRequest);
        FirebasePerfOkHttpClient.enqueue(call,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                cartqtyFinisher(mygeneralfunction.responseText(response));
            }
        });
    }

    public void cartqtyFinisher(String from) {
        System.out.println("=== cartqtyFinisher: "+from);
        // Selects the "cartcount" file that cartCount later reads. It is set before the posted
        // Runnable, which saves to whatever path is current when it runs.
        myAndroidFile.setPath("cartcount");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "<cart>" saves "1" and turns the icon red at once. "<empty>" saves "0" but
                // leaves the icon unchanged until the next cartCount. Other replies save nothing.
                if(from.contains("<cart>")){
                    count = 1 +"";
                    myAndroidFile.save(count);
                    immycart.setBackgroundResource(R.drawable.ic_mycartred);
                    System.out.println("=== mycartcount : "+count);
                }else if(from.contains("<empty>")) {
                    count = 0 +"";
                    myAndroidFile.save(count);
                    System.out.println("=== mycartcount : "+count);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The icon is reset first; cartCount then replaces it only when the count file exists and
        // can be read.
        immycart.setBackgroundResource(R.drawable.icon_cart);
        cartCount();
    }

    /**
     * Reads the saved cart flag and picks the icon: "1" gives the red cart, and any other content
     * gives the plain one. A missing file leaves the icon as it was, and a read failure is only
     * logged.
     */
    public void cartCount(){
        myAndroidFile.setPath("cartcount");

        if(myAndroidFile.exists()){
            System.out.println("=== file : " + myAndroidFile.toString());
            try {
                count = myAndroidFile.read();

                if(count.equals("1"))
                {
                    immycart.setBackgroundResource(R.drawable.ic_mycartred);
                }else if(count.equals("0")){
                    immycart.setBackgroundResource(R.drawable.ic_mycart);
                }else{
                    immycart.setBackgroundResource(R.drawable.ic_mycart);
                }

                System.out.println("=== mycartcount: " + count);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                // The receiver registered in onCreate is unregistered once on each way out.
                // releaseRadio skips it when already unregistered, as a second unregister throws.
                releaseRadio();

                // "fromdeal" returns to the deal service with the promo number in a new task.
                // "fromcollections" returns to the coupons screen with the extras it came with,
                // passing the deal type back under "dealstype". Both tests use contains, so any
                // flag holding either text matches.
                if(flag.contains("fromdeal")){
                    finish();
                    Intent gotocartAdd = new Intent(this, dealserviceAct.class);
                    gotocartAdd.putExtra("promono",myPromo);
                    gotocartAdd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(gotocartAdd);
                    overridePendingTransition(0, 0);
                    System.out.println("=== cart return ok");
                }else if(flag.contains("fromcollections")){
                    finish();
                    Intent gotocoupon = new Intent(this, couponsAct.class);
                    gotocoupon.putExtra("flag",flag);
                    gotocoupon.putExtra("ref",myRef);
                    gotocoupon.putExtra("dealstype",myBoughtBy);
                    gotocoupon.putExtra("promono",myPromo);
                    gotocoupon.putExtra("status",myStatus);
                    gotocoupon.putExtra("startdate",myStartdate);
                    gotocoupon.putExtra("productname",myProductname);
                    gotocoupon.putExtra("expirydate",myExpirydate);
                    gotocoupon.putExtra("orderid",myOrderid);
                    gotocoupon.putExtra("merchant",mymerchantName);
                    startActivity(gotocoupon);
                    overridePendingTransition(0, 0);
                    System.out.println("=== cart return ok "+myproductpromono);
                }
                // The home item is reported as handled even when neither flag matches, so the
                // activity then stays open.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the receiver before finishing, so the later onDestroy finds myOldRadio null and
     * does not unregister twice.
     */
    public void clickmycart(View v){
        if (flag.contains("dialogcart")){
            releaseRadio();
            finish();
            Intent gotocart = new Intent(this, mycartAct.class);
            startActivity(gotocart);
            overridePendingTransition(0, 0);
        }else{
            releaseRadio();
            finish();
            Intent gotocart = new Intent(this, mycartAct.class);
            startActivity(gotocart);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * An empty override means the system back button does nothing here; the screen is left only
     * through the up button, the cart button or the error OK button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Releases the receiver before calling super, so paths that finish without releasing, such
        // as clickOk, are still covered.
        releaseRadio();
        super.onDestroy();
    }

    private void releaseRadio() {
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            // Nulling the field is what makes the next call skip the unregister.
            myOldRadio = null;
        }
    }

    /**
     * Builds a title-less, non-cancelable status popup with a transparent window background and
     * keeps its title and status views in fields; the feature is requested before setContentView,
     * as Android requires.
     */
    public  void myalerttick(){
        myDialog1 = new Dialog(this);
        myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog1.setCancelable(false);
        myDialog1.setContentView(R.layout.custompopup_payment);

        tvTittle = (TextView) myDialog1.findViewById(R.id.tvTittle);
        imStatus = (ImageView) myDialog1.findViewById(R.id.imStatus);
    }

    /**
     * The arguments are resource ids for the title, the message and the image. Posting through
     * runOnUiThread lets OkHttp's background callbacks call this directly.
     */
    public void myerroralert(int mytittle,int mysecondtittle,int myimage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mysecondtittle);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Bound to the error popup's OK button. It closes the popup, finishes this screen and opens
     * the deal service, and the receiver is released by onDestroy.
     */
    public void clickOk(View v){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        Intent gotohome = new Intent(this, dealserviceAct.class);
        startActivity(gotohome);
        overridePendingTransition(0, 0);
    }
}
