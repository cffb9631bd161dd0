/*
 * Shows a list of deals fetched from a web service, with category tabs, pull-to-refresh and a cart
 * icon. A deal request blocks touches on the window and runs on OkHttp through Firebase
 * Performance. The response text comes back through a package-restricted broadcast, and the
 * receiver made by buatRadio clears the touch block. It then fills the adapter (prepareDealList)
 * and the click table benda (dealsList), shows the no-deals view, or shows an error dialog.
 * onStart asks which categories exist (catExist, then catvis, then show) and, two seconds later,
 * whether the cart has items; that answer is saved to a local file that cartCount reads to pick
 * the cart icon. Each category handler calls buatRadio before dealsFilterWebcall, so a receiver is
 * in place when the response arrives.
 */
package pocket.com.bn.deals.dealservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.deals.mycart.mycartAct;
import pocket.com.bn.deals.productdetails.productdetailsAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;

/**
 * Implements OnRefreshListener so the swipe gesture calls onRefresh on this activity.
 */
public class dealserviceAct extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Click table built by dealsList: one row per deal record and 12 columns in the order promono,
     * productname, price, discountprice, percent, before, boughtby, merchant, status, after,
     * redeemqty, imgurl; listClick reads column 8 for the status and columns 0 and 6 for the next
     * screen.
     */
    String[][] benda;
    String jawapanServer;
    ListView myDealListview;
    dealserviceAdapter myDealAdapter;
    dealServiceSplitClass[] masterSplit;
    dealServiceSplitClass myDealSplitClass;

    alert myAlert;
    profileClass myProfile;
    androidFile myAndroidFile;
    generalFunction myGeneralFunction, mygeneralfunction;
    /**
     * Static, so the last cart value ("1" or "0") lives on across instances in the same process
     * and is passed on to the home and details screens.
     */
    static String count;
    /**
     * alreadyExecuted comes from the "already" extra and is handed back to the home screen; the
     * four category fields hold the values parsed by catvis, and filter holds the query part that
     * onRefresh reuses.
     */
    String alreadyExecuted, foods,products,health,vehicle,flag,filter;


    /**
     * Parallel arrays filled by prepareDealList, index i holding a field of the i-th record,
     * handed together to the adapter.
     */
    String[] merchantNameArray,productNameArray,productPriceArray,statusArray,productDiscountPriceArray,productPercentArray,productBeforeArray,productBoughtByArray,afterArray,imgUrlArray,redeemqtyArray;
    String[] productPromoNoArray;

    RelativeLayout rlDealsServices;
    LayerDrawable icon;
    LinearLayout lyContent, lyLoading, lylistview, lynodeals;

    /**
     * The single live receiver; buatRadio unregisters it before replacing it, and the up arrow and
     * cart button unregister it before leaving.
     */
    BroadcastReceiver myOldRadio;
    LinearLayout lyproducts,lyfoods,lyhealth,lyvehicle;
    View linear_main1, linear_main2, linear_main3, linear_main4, linear_main5;
    ImageView immycart;
    /**
     * Sent as the test query value with the deal and category requests.
     */
    String testNum = "0";
    SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealservice);
        toolbar();
        holderdeclaration();
        classdeclaration();
        // The loading view stays up until the receiver or a failure handler hides it.
        lyLoading.setVisibility(View.VISIBLE);
        // The receiver is registered before the request is sent, so the broadcast carrying the
        // response has a listener.
        buatRadio();
        // An empty filter asks for all categories; the filter field itself is not set here.
        dealsFilterWebcall("");
        Bundle bundlez = getIntent().getExtras();
        if (bundlez != null) {
            alreadyExecuted = bundlez.getString("already");
            System.out.println("=== alreadyex available oncreate " + alreadyExecuted);
        }
        // The adapter starts empty; prepareDealList fills it when the response arrives.
        myDealListview.setAdapter(myDealAdapter);
        // Touching the background hides the soft keyboard; returning false leaves the touch
        // unconsumed for other handlers.
        rlDealsServices.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v); return false;
            }
        });
        // Color for animation
        mSwipeRefreshLayout.setColorSchemeResources( R.color.darkGrey);
        // Listener use to interact with SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Hides the title text and shows an up arrow tinted with textColor; pressing it reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    public void toolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        //noinspection ConstantConditions
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration(){
        myDealListview = (ListView) findViewById(R.id.myList);
        rlDealsServices = (RelativeLayout) findViewById(R.id.rlDealsServices);
        lyContent = (LinearLayout) findViewById(R.id.lyContent);
        lyLoading = (LinearLayout) findViewById(R.id.lyLoading);
        lyproducts =  (LinearLayout) findViewById(R.id.lyproducts);
        lyfoods =  (LinearLayout) findViewById(R.id.lyfoods);
        lyhealth =  (LinearLayout) findViewById(R.id.lyhealth);
        lyvehicle =  (LinearLayout) findViewById(R.id.lyvehicle);

        immycart = (ImageView)findViewById(R.id.immycart);
        linear_main1 = findViewById(R.id.linear_main1);
        linear_main2 = findViewById(R.id.linear_main2);
        linear_main3 = findViewById(R.id.linear_main3);
        linear_main4 = findViewById(R.id.linear_main4);
        linear_main5 = findViewById(R.id.linear_main5);
        lynodeals = findViewById(R.id.lynodeals);
        lylistview = findViewById(R.id.lylistview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);


    }



    public void classdeclaration(){
        myAlert = new alert(this);
        mygeneralfunction = new generalFunction();
        masterSplit = new dealServiceSplitClass[100000];
        try {
            // If the constructor throws, the stack trace is printed and setup continues with
            // myProfile unset.
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidFile = new androidFile();
        myDealSplitClass = new dealServiceSplitClass();
        myDealAdapter = new dealserviceAdapter(this);


    }


    /**
     * Hardware back does nothing; leaving goes through the toolbar up arrow or the screen's
     * buttons.
     */
    @Override
    public void onBackPressed() { }

    /**
     * HIDE_NOT_ALWAYS keeps the keyboard open when the user opened it explicitly.
     */
    protected void hideKeyboard(View view){
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            //Back button pressed
            unregisterReceiver(myOldRadio);
            finish();
            // The home screen gets the cart value under "count" and the "already" value under the
            // key "1".
            Intent intent=new Intent(dealserviceAct.this, newFace.class);
            intent.putExtra("count", count);
            intent.putExtra("1", alreadyExecuted);
            startActivity(intent);
            overridePendingTransition(0,0);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Puts count on the badge layer of icon, reusing a BadgeDrawable already on that layer or
     * creating one; mutate gives the drawable its own state so the change does not reach other
     * users of the same resource.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        BadgeDrawable badge;

        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);

        if (reuse != null && reuse instanceof BadgeDrawable)
            badge = (BadgeDrawable) reuse;
        else
            badge = new BadgeDrawable(context);

        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Points the file helper at the cartcount file before cartCount or cartqtyFinisher read or
        // write it.
        myAndroidFile.setPath("cartcount");

        // The category request runs asynchronously; its result toggles the category tabs through
        // catvis.
        catExist();
        // Resets the cart icon; it turns red only if the cart check below finds items.
        immycart.setBackgroundResource(R.drawable.icon_cart);
        // The Handler is bound to the main thread here, so the cart request goes out two seconds
        // after onStart, and again each time onStart runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                cartqtyWebcall();
            }
        }, 2000);


    }

    /**
     * Reads the saved cart value only if the file exists: "1" shows the red cart icon, and "0" or
     * any other text shows the plain one. It changes a view, so it must run on the UI thread.
     */
    public  void cartCount() {

        if(myAndroidFile.exists() ){

            System.out.println("=== file : "+myAndroidFile.toString());

            try {
                count=myAndroidFile.read();

                if(count.equals("1")){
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


    /**
     * Splits the response on "<br>" into records and sizes every array to the record count; the
     * default split drops trailing empty pieces, so "a<br>b<br>" gives 2 records. Each record goes
     * through the shared myDealSplitClass, whose fields are copied out before the next setInput
     * overwrites them, and the arrays then replace the adapter data.
     */
    public void prepareDealList(String jawapanServer2) {
        System.out.println("=== Preparing list from: "+jawapanServer2);

        String[] apejawapan1 = jawapanServer2.split("<br>");
        Integer panjangtable = apejawapan1.length;
        Integer zz = 0;

        productPromoNoArray= new String[panjangtable];

        productNameArray= new String[panjangtable];
        productPriceArray= new String[panjangtable];
        productDiscountPriceArray= new String[panjangtable];

        productPercentArray= new String[panjangtable];
        productBeforeArray= new String[panjangtable];
        productBoughtByArray= new String[panjangtable];

        merchantNameArray= new String[panjangtable];
        statusArray= new String[panjangtable];
        afterArray= new String[panjangtable];
        redeemqtyArray= new String[panjangtable];
        imgUrlArray= new String[panjangtable];

        for (String s : apejawapan1) {

            myDealSplitClass.setInput(s);

            productPromoNoArray[zz] = myDealSplitClass.myproductpromono;

            productNameArray[zz] = myDealSplitClass.myproductname;
            productPriceArray[zz] = myDealSplitClass.myproductprice;
            productDiscountPriceArray[zz] = myDealSplitClass.myproductdiscountprice;
            productPercentArray[zz] = myDealSplitClass.myproductpercent;
            productBeforeArray[zz] = myDealSplitClass.myproductbefore;
            productBoughtByArray[zz] = myDealSplitClass.myproductboughtby;
            merchantNameArray[zz]= myDealSplitClass.mymerchant;
            statusArray[zz]= myDealSplitClass.mystatus;
            afterArray[zz]= myDealSplitClass.myafter;
            redeemqtyArray[zz]= myDealSplitClass.myRedeemqty;
            imgUrlArray[zz]= myDealSplitClass.myImgUrl;

            zz++;
        }

       // notifyDataSetChanged redraws the list from the new arrays; this runs on the main thread
       // because the receiver calls it.
       myDealAdapter.setData(productNameArray,productBeforeArray,productPriceArray,productDiscountPriceArray,productPercentArray,productPromoNoArray,productBoughtByArray,merchantNameArray,statusArray,afterArray,redeemqtyArray,imgUrlArray);

       myDealAdapter.notifyDataSetChanged();

    }


    /**
     * Moves the response text from the OkHttp callback thread to the receiver through a broadcast
     * with the main action and the text under extra "z"; setPackage limits delivery to this app's
     * package.
     */
    public void panggilRadio(String jawapan2) {
        System.out.println("=== calling radio: "+jawapan2);

        Intent destroy = new Intent("android.intent.action.MAIN").putExtra("z", jawapan2);
        destroy.setPackage(getPackageName());
        sendBroadcast(destroy);

    }

    /**
     * Unregisters any earlier receiver before making a new one, so a single receiver reacts to
     * each broadcast.
     */
    public void buatRadio() {
        if (myOldRadio != null) unregisterReceiver(myOldRadio);

        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle getBundle = new Bundle();
                String beread;
                getBundle = intent.getExtras();
                // Reads the response text from extra "z", set by panggilRadio.
                beread = getBundle.getString("z").toString();

                // Lifts the touch block set by dealsFilterWebcall, whatever the response holds.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                System.out.println("=== beread " + beread);
                // Any "<br>" means at least one record: the list is shown and both parsers read
                // the same text in the same order, so adapter row i and benda row i describe the
                // same deal.
                if (beread.contains("<br>")) {
                    lyContent.setVisibility(View.VISIBLE);
                    lyLoading.setVisibility(View.GONE);
                    lynodeals.setVisibility(View.GONE);
                    lylistview.setVisibility(View.VISIBLE);
                    prepareDealList(beread);
                    dealsList(beread);
                } else if (beread.contains("<blank>")){
                    lynodeals.setVisibility(View.VISIBLE);
                    lyContent.setVisibility(View.VISIBLE);
                    lylistview.setVisibility(View.GONE);
                    lyLoading.setVisibility(View.GONE);
                } else  {
                    lyContent.setVisibility(View.VISIBLE);
                    lyLoading.setVisibility(View.GONE);
                    lynodeals.setVisibility(View.GONE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    });
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver; the action
        // matches the one panggilRadio sends.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MAIN");
        ContextCompat.registerReceiver(this, myOldRadio, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Builds benda from the same text with limit -1, so trailing empty pieces are kept and rows
     * are one fewer than pieces: "a<br>b<br>" gives pieces a, b and an empty tail, and 2 rows. The
     * tail piece matches no key, so nothing is written for it.
     */
    private void dealsList(String jawapan2) {

        final String item = jawapan2;
        System.out.println("=== items" + item);
        String[] parts = item.split("<br>",-1);
        benda = new String[parts.length - 1][12];
        System.out.println("=== benda" + benda);
        for(int i=0; i<parts.length; i++) {
            // Each record is key<eq>value pairs joined by "<and>"; unknown keys are skipped and a
            // missing key leaves its cell null.
            String[] subParts =parts[i].split("<and>",-1);


            if (subParts.length > 0) {
                for (String subPart : subParts) {
                    String[] subPart2 =subPart.split("<eq>",-1);

                    if (subPart2[0].equals("promono")) {
                        benda[i][0] = subPart2[1];
                        System.out.println("=== promono: "+ benda[i][0]);

                    } else if (subPart2[0].equals("productname")) {
                        benda[i][1] = subPart2[1];

                    } else if (subPart2[0].equals("price")) {
                        benda[i][2] = subPart2[1];

                    }else if (subPart2[0].equals("discountprice")) {
                        benda[i][3] = subPart2[1];

                    }else if (subPart2[0].equals("percent")) {
                        benda[i][4] = subPart2[1];

                    }else if (subPart2[0].equals("before")) {
                        benda[i][5] = subPart2[1];

                    }else if (subPart2[0].equals("boughtby")) {
                        benda[i][6] = subPart2[1];

                    }else if (subPart2[0].equals("merchant")) {
                        benda[i][7] = subPart2[1];

                    }else if (subPart2[0].equals("status")) {
                        benda[i][8] = subPart2[1];

                    }else if (subPart2[0].equals("after")) {
                        benda[i][9] = subPart2[1];

                    }else if (subPart2[0].equals("redeemqty")) {
                        benda[i][10] = subPart2[1];

                    }else if (subPart2[0].equals("imgurl")) {
                        benda[i][11] = subPart2[1];

                    }
                    // Sets the click listener again for every pair; only the last one stays, and
                    // it reads benda when a row is clicked, not when it is set.
                    listClick();

                }

            }
        }
    }


    private void listClick() {
        myDealListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
                // Rows whose status is "soldout" or "waiting" do nothing on click; others open the
                // product details with the promo number, the boughtby value, the flag "fromdeal"
                // and the cart value.
                if ((!benda[position][8].equals("soldout"))&(!benda[position][8].equals("waiting"))) {
                    flag = "fromdeal";
                    finish();
                    Intent intent2 = new Intent(dealserviceAct.this, productdetailsAct.class);
                    intent2.putExtra("promono", benda[position][0]);
                    intent2.putExtra("boughtby", benda[position][6]);
                    intent2.putExtra("flag", flag);
                    intent2.putExtra("count", count);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    System.out.println("=== boughtbyselect: " + benda[position][6]);
                    startActivity(intent2);
                    overridePendingTransition(0, 0);
                }
            }
        });
    }


    /**
     * Asks the server whether the cart has items for the profile's phone and pin; the answer goes
     * to cartqtyFinisher on the OkHttp thread, and a network failure shows the internet error
     * dialog.
     */
    public void cartqtyWebcall() {

        String finalurlgetprofile = "https://shop.example/deals/cartqty.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        OkHttpClient clientgetProfile = new OkHttpClient();
        System.out.println("=== cartqtyWebcall");

        Request requestgetProfile = new Request.Builder().url(finalurlgetprofile).build();
        Call callgetProfile = clientgetProfile.newCall(requestgetProfile);
        FirebasePerfOkHttpClient.enqueue(callgetProfile, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("call error = "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                cartqtyFinisher(mygeneralfunction.responseText(response));

            }
        });
    }

    /**
     * "<cart>" saves "1" and updates the icon on the UI thread by re-reading the file; "<empty>"
     * saves "0" without touching the icon, which keeps the plain icon set in onStart; any other
     * text changes nothing.
     */
    public void cartqtyFinisher(String jawapanServer3){

        System.out.println("=== cartqtyfinisher (mycartact): "+jawapanServer3);
        if (jawapanServer3.contains("<cart>")){
            count = "1";

            myAndroidFile.save("1");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cartCount();
                }
            });

        } else if (jawapanServer3.contains("<empty>")){
            count = "0";
            myAndroidFile.save("0");

        }

    }


    /**
     * An empty filter asks for every category. The receiver is registered again before the
     * request, and a fresh empty adapter clears the list while the loading view shows;
     * linear_main1 to linear_main5 work as one-of-five markers, with only the chosen one visible.
     */
    public void clickAllServices(View view) {
        filter = "";
        buatRadio();
        dealsFilterWebcall(filter);
        myDealAdapter = new dealserviceAdapter(this);
        myDealListview.setAdapter(myDealAdapter);
        lyContent.setVisibility(View.VISIBLE);
        lyLoading.setVisibility(View.VISIBLE);
        linear_main1.setVisibility(View.VISIBLE);
        linear_main2.setVisibility(View.GONE);
        linear_main3.setVisibility(View.GONE);
        linear_main4.setVisibility(View.GONE);
        linear_main5.setVisibility(View.GONE);



    }

    /**
     * Same sequence with filter "cat=1" and marker linear_main2; it also sets the refresh colour
     * and listener again.
     */
    public void clickGoodServices(View view) {
        filter = "cat=1";
        buatRadio();
        dealsFilterWebcall(filter);
        myDealAdapter = new dealserviceAdapter(this);
        myDealListview.setAdapter(myDealAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);

        // Listener use to interact with SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this);
        linear_main1.setVisibility(View.GONE);
        linear_main2.setVisibility(View.VISIBLE);
        linear_main3.setVisibility(View.GONE);
        linear_main4.setVisibility(View.GONE);
        linear_main5.setVisibility(View.GONE);
        lyContent.setVisibility(View.VISIBLE);
        lyLoading.setVisibility(View.VISIBLE);

    }

    /**
     * Same sequence with filter "cat=2" and marker linear_main3.
     */
    public void clickFoodBevarage(View view) {
        filter = "cat=2";
        buatRadio();
        dealsFilterWebcall(filter);
        myDealAdapter = new dealserviceAdapter(this);
        myDealListview.setAdapter(myDealAdapter);
        linear_main1.setVisibility(View.GONE);
        linear_main3.setVisibility(View.VISIBLE);
        linear_main2.setVisibility(View.GONE);
        linear_main4.setVisibility(View.GONE);
        linear_main5.setVisibility(View.GONE);
        lyContent.setVisibility(View.VISIBLE);
        lyLoading.setVisibility(View.VISIBLE);

    }

    /**
     * Same sequence with filter "cat=3" and marker linear_main4.
     */
    public void clickHealth(View view) {
        filter = "cat=3";
        buatRadio();
        dealsFilterWebcall(filter);
        myDealAdapter = new dealserviceAdapter(this);
        myDealListview.setAdapter(myDealAdapter);
        linear_main1.setVisibility(View.GONE);
        linear_main4.setVisibility(View.VISIBLE);
        linear_main2.setVisibility(View.GONE);
        linear_main3.setVisibility(View.GONE);
        linear_main5.setVisibility(View.GONE);
        lyContent.setVisibility(View.VISIBLE);
        lyLoading.setVisibility(View.VISIBLE);

    }

    /**
     * Same sequence with filter "cat=4" and marker linear_main5.
     */
    public void clickVehicle(View view) {
        filter = "cat=4";
        buatRadio();
        dealsFilterWebcall(filter);
        myDealAdapter = new dealserviceAdapter(this);
        myDealListview.setAdapter(myDealAdapter);
        linear_main1.setVisibility(View.GONE);
        linear_main5.setVisibility(View.VISIBLE);
        linear_main2.setVisibility(View.GONE);
        linear_main3.setVisibility(View.GONE);
        linear_main4.setVisibility(View.GONE);
        lyContent.setVisibility(View.VISIBLE);
        lyLoading.setVisibility(View.VISIBLE);

    }



    /**
     * The filter parameter goes right after the "?" of the query: "cat=2" gives "?cat=2&pin=...",
     * and an empty filter gives "?&pin=...". The pin, phone, a fixed app version string, the OS
     * release and testNum follow.
     */
    public void dealsFilterWebcall(String filter) {

        // Block touches until the deal list response has been handled
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        String finalurlgetprofile = "https://shop.example/deals/catfolder2_cdn.php?" + filter + "&pin=" + myProfile.myPin + "&phone=" + myProfile.myPhone + "&version=3.47.03&os=android "+Build.VERSION.RELEASE+"&test=" + testNum;
        OkHttpClient clientgetProfile = new OkHttpClient();
        System.out.println("=== dealsFilterURL = " + filter);

        Request requestgetProfile = new Request.Builder().url(finalurlgetprofile).build();
        Call callgetProfile = clientgetProfile.newCall(requestgetProfile);
        // Firebase Performance wraps the enqueue to record the call; the callbacks run on an
        // OkHttp background thread.
        FirebasePerfOkHttpClient.enqueue(callgetProfile, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the touch block and loading view are cleared on the UI thread, then
                // the internet error dialog appears.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lyContent.setVisibility(View.VISIBLE);
                        lyLoading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response is forwarded as text; the receiver decides from its content
                // what to show.
                panggilRadio(mygeneralfunction.responseText(response));
            }
        });
    }


    /**
     * Asks which categories have deals and passes the response to catvis. Its failure path also
     * clears the touch block and loading view, the same way the deal request does.
     */
    public void catExist() {

        String finalurlgetprofile = "https://shop.example/deals/catexist2.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin + "&test=" + testNum;
        OkHttpClient clientgetProfile = new OkHttpClient();
        System.out.println("=== catExist");

        Request requestgetProfile = new Request.Builder().url(finalurlgetprofile).build();
        Call callgetProfile = clientgetProfile.newCall(requestgetProfile);
        FirebasePerfOkHttpClient.enqueue(callgetProfile, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lyContent.setVisibility(View.VISIBLE);
                        lyLoading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                catvis(mygeneralfunction.responseText(response));
            }
        });
    }




    /**
     * Can be called from a background thread because it posts to the UI thread. A dialog is built
     * and shown only when none is showing, so a deal failure and a cart failure close together
     * give one dialog; its title, message and image are set after show.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((myAlert.myalerterrorplaceholder == null) || !myAlert.myalerterrorplaceholder.isShowing()) {
                    myAlert.alerterrorplaceholder();
                    myAlert.myalerterrorplaceholder.show();

                    myAlert.tveptittle.setText(mytittle);
                    myAlert.tvepmessage.setText(mymessage);
                    myAlert.imepimage.setImageResource(myimage);
                }
            }
        });
    }




    /**
     * Closing the error dialog also leaves this screen for the home screen.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0,0);

    }

    /**
     * Finishes and opens availableAct with no transition animation.
     */
    public void clickcollections(View view) {
        finish();
        startActivity(new Intent(this, availableAct.class));
        overridePendingTransition(0,0);
    }

    /**
     * Unregisters the receiver and opens the cart as the only activity in a new task, clearing the
     * existing back stack.
     */
    public void clickmycart(View view) {
        unregisterReceiver(myOldRadio);
        finish();
        Intent intent = new Intent(this, mycartAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0,0);
    }


    /**
     * Parses key<eq>value pairs joined by "<and>", keeping only pieces that split into exactly two
     * parts: for "product<eq>1<and>food<eq>0<and>x", products becomes "1", foods becomes "0" and x
     * is ignored. Keys not present keep their earlier values, then show applies them.
     */
    public void catvis(String jawapanServer4) {
        String jawapan2[] = jawapanServer4.split("<and>");

        System.out.println("here is catava response" + jawapanServer4);


        for (String aJawapan2 : jawapan2) {
            String jawapan3[] = aJawapan2.split("<eq>");

            if (jawapan3.length == 2) {

                if (jawapan3[0].equals("product")) {
                    products = jawapan3[1];

                    System.out.println("===products:" + products);
                } else if (jawapan3[0].equals("food")) {

                    foods = jawapan3[1];
                    System.out.println("===food:" + foods);
                } else if (jawapan3[0].equals("health")) {

                    health = jawapan3[1];

                    System.out.println("===health:" + health);
                } else if (jawapan3[0].equals("vehicle")) {

                    vehicle = jawapan3[1];

                    System.out.println("===vehicle:" + vehicle);
                }
            }
        }
        show();
    }

    /**
     * Only the value "1" makes a tab visible, and nothing here hides a tab; the views change on
     * the UI thread because catvis runs on the OkHttp thread.
     */
    public void show(){
        System.out.println("======================");

        System.out.println("==================Product" +products );
        System.out.println("==================health" + health);
        System.out.println("==================Food" +foods );
        System.out.println("==================vehicle" + vehicle);

        if (products != null && products.equals("1")){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyproducts.setVisibility(View.VISIBLE);

                }
            });
        }

        if (foods != null && foods.equals("1")){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyfoods.setVisibility(View.VISIBLE);
                }
            });
        }

        if (health != null && health.equals("1")){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyhealth.setVisibility(View.VISIBLE);
                }
            });
        }

        if (vehicle != null && vehicle.equals("1")){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyvehicle.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * After 500 ms the spinner stops and the deals are requested again with the filter field last
     * set by a category handler; the receiver already registered handles the reply, and touches
     * stay blocked until it does.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mSwipeRefreshLayout.setRefreshing(false);
                dealsFilterWebcall(filter);
            }
        }, 500);

    }
    }
