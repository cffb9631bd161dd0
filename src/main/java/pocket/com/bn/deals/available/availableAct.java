/*
 * Downloads the user's coupon collection for the stored phone and pin, splits the "<br>"-separated
 * reply into one array per field with myCollectionsSplitClass, and shows non-expired entries in a
 * ListView through collectionsAdapter. The parallel arrays are shared state: the three tab
 * handlers, goHistory and the list after a refresh all rebuild their rows from them, so they need
 * preparePurchasedList to have filled them first. Tapping a row either opens the gift-cancel
 * dialog for pending voucher gifts, or finishes this screen and starts voucherCouponActs or
 * couponsAct with every field as an extra. A promo code dialog checks the code on the server and,
 * on success, reloads the collection. Network callbacks arrive off the main thread, so every view
 * change they cause goes through runOnUiThread.
 */
package pocket.com.bn.deals.available;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.collections.collectionsAdapter;
import pocket.com.bn.deals.collections.myCollectionsSplitClass;
import pocket.com.bn.deals.history.historyAct;
import pocket.com.bn.deals.mycoupons.couponsAct;
import pocket.com.bn.deals.mycoupons.voucherCouponActs;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.messages.WebAsyncTaskGiftResult;

public class availableAct extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Table filled by collectionList: one row per "<br>" record and one column per field, columns
     * 0 to 22 in the same order as the couponCollection constructor arguments; the 100-wide rows
     * leave the upper columns unused.
     */
    String[][] benda;

    /**
     * Parallel arrays: index i in every array describes the same record, and each array is
     * recreated with the reply's record count on every successful load.
     */
    String[] productnameArray; String[] refArray; String[] receivedArray; String[] expiryArray;
    String[] imageurlArray; String[] locationArray; String[] merchantArray; String[] amountArray;
    String[] categoryArray; String[] shareableArray; String[] orderidArray; String[] msgArray;
    String[] startdateArray; String[] statusArray; String[] quantityArray; String[] promonoArray;
    String[] midArray;  String[] barcodeArray; String[] dealtypeArray;
    String[] giftMsgArray, giftDateArray, giftTimeArray, giftPhoneArray;

    /**
     * Copies of fields from the most recently parsed record, overwritten record by record while
     * parsing.
     */
    String forRef, forCategory, forStatus;
    /**
     * Set to "fromavailable" on up navigation and to "forHistoryArrayList" before it is sent to
     * historyAct as the "flag" extra.
     */
    String flag;
    /**
     * Read from the "already" extra at start and handed back to newFace under the extra key "1"
     * when this screen leaves for the home page.
     */
    String alreadyExecuted;
    String myRoot;
    /**
     * Raw reply of the promo code check, written on the network thread and read inside the
     * runnable posted to the UI thread.
     */
    String serverResponse;
    String myAmount, myExpirydate, myRef, myProductname, myReceiveddate, mymerchantName, mylocation, myshareable, myImgUrlvoucher, myMessage, myCategory, myGiftPhone;
    String code;
    /**
     * Last collection reply; goHistory uses it to decide whether there is data to filter.
     */
    String serverReturn;

    /**
     * couponArrayList backs the tab views, activeArrayList the first listing after a load,
     * historyArrayList the rows sent to historyAct; dealsArrayList is not assigned anywhere in
     * this class.
     */
    ArrayList<couponCollection> couponArrayList, activeArrayList, historyArrayList, dealsArrayList;

    collectionsAdapter myCollAdapter;

    File pocketFolder;

    ListView myAvailableListview;
    RelativeLayout rlPurchasedActivity;
    LinearLayout lyloading;
    LinearLayout lycontent;
    LinearLayout lyShowEntCode;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout lyforCashcoupon;
    Button btnEnterCode;
    LinearLayout lyforAll;
    TextView tvforAll;
    TextView tvforCashcoupon;
    TextView tvfordeals;
    LinearLayout lyforDeals;
    LinearLayout lyForAllCoupon;

    myCollectionsSplitClass myCollSplitClass;
    profileClass myProfile;
    alert myAlert;
    FileSystem myFileSystem;
    universe myUniverse;
    generalFunction mygeneralfunction;
    /**
     * Two separate generalFunction fields: mygeneralfunction is created once in classdeclaration
     * for the collection call, myGeneralFunction is created anew for each promo code reply.
     */
    generalFunction myGeneralFunction;

    /**
     * Order matters: views are looked up after setContentView, helpers such as myProfile exist
     * before the first webcall reads them, and goEnterCode and the refresh listener need the views
     * bound by holderdeclaration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available);

        toolbar();
        holderdeclaration();
        classdeclaration();
        // Extras are absent when the screen is started without any, as clickOk does, so
        // alreadyExecuted stays null in that case.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alreadyExecuted = extras.getString("already");
            System.out.println("=== alreadyex available oncreate " + alreadyExecuted);

        }
        // Only attaches the promo button's listener; nothing is sent until the user taps it.
        goEnterCode();
        // Asynchronous: returns at once, and the list is filled later from the OkHttp callback.
        productsPurchasedWebcall();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);
        // This activity implements OnRefreshListener, so a swipe lands in onRefresh below.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        System.out.println("=== ini coupon ");
    }

    /**
     * Replaces the action bar with the layout's Toolbar, hides its title and shows a tinted back
     * arrow whose press arrives in onOptionsItemSelected as android.R.id.home.
     */
    public void toolbar(){
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        // SRC_ATOP repaints the arrow in textColor while keeping the drawable's own transparency.
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    /**
     * Binds every view field this class uses; it must run after setContentView, or findViewById
     * returns null.
     */
    public void holderdeclaration(){
        myAvailableListview = findViewById(R.id.myList);
        rlPurchasedActivity = findViewById(R.id.rlPurchasedActivity);
        lyloading = findViewById(R.id.lyloading);
        lycontent = findViewById(R.id.lycontent);
        lyShowEntCode = findViewById(R.id.lyShowEntCode);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        lyforCashcoupon = findViewById(R.id.lyforCashcoupon);
        btnEnterCode = findViewById(R.id.btnEnterCode);
        lyforAll = findViewById(R.id.lyforAll);
        tvforAll = findViewById(R.id.tvforAll);
        tvforCashcoupon = findViewById(R.id.tvforCashcoupon);
        tvfordeals = findViewById(R.id.tvfordeals);
        lyforDeals = findViewById(R.id.lyforDeals);
        lyForAllCoupon = findViewById(R.id.lyForAllCoupon);
    }

    /**
     * Creates the helper objects; an IOException from profileClass or FileSystem is only printed,
     * and onCreate carries on with that field left unset.
     */
    public void classdeclaration(){
        myUniverse = new universe();
        myAlert = new alert(availableAct.this);
        mygeneralfunction = new generalFunction();
        myCollSplitClass = new myCollectionsSplitClass();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The root path from universe is turned into a string and then into the folder given to
        // FileSystem.
        myRoot = String.valueOf(myUniverse.getMypath());
        System.out.println("=== myroot newface " + myRoot);
        pocketFolder = new File(myRoot);

        try {
            myFileSystem = new FileSystem(pocketFolder, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET with the phone and pin as query parameters; FirebasePerfOkHttpClient.enqueue
     * runs it asynchronously and records it in Firebase Performance Monitoring, and both callbacks
     * run on an OkHttp worker thread.
     */
    public void productsPurchasedWebcall(){
        String mywebcall = "https://coupons.example/coupon/collection_temp.php"
                + "?phone=" + myProfile.myPhone
                + "&pin=" + myProfile.myPin;

        OkHttpClient productsDetailsWebcall = new OkHttpClient();
        System.out.println("=== productsDetailsWebcall phone=" + myProfile.myPhone);

        FirebasePerfOkHttpClient.enqueue(productsDetailsWebcall.newCall(new Request.Builder()
                .url(mywebcall).build()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        lycontent.setVisibility(View.GONE);
                    }
                });

                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text is parsed on this same worker thread, which is why
                // preparePurchasedList wraps its view changes in runOnUiThread.
                String respon = mygeneralfunction.responseText(response);

                preparePurchasedList(respon);
            }
        });
    }

    /**
     * Splits the reply into records, fills the parallel arrays, sets which tab buttons are visible
     * and builds the first list, posting all view updates to the UI thread.
     */
    public void preparePurchasedList(String serverReturn){
        System.out.println("=== prepareProductsDetailsList from: " + serverReturn);
        this.serverReturn = serverReturn;
        System.out.println("=== serverrtun for availble " + serverReturn);

        // A reply without any "<br>" counts as an empty collection and goes to the else branch;
        // String.split drops trailing empty pieces, so "A<br>B<br>" gives two records, not three.
        if (serverReturn.contains("<br>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.VISIBLE);
                    lyforAll.setVisibility(View.VISIBLE);
                }
            });

            String array[];
            array = serverReturn.split("<br>");

            int i = 0;

            // New arrays replace the previous load's data, so the tab handlers read only this
            // reply from now on.
            productnameArray = new String[array.length]; refArray = new String[array.length]; receivedArray = new String[array.length];
            expiryArray = new String[array.length]; imageurlArray = new String[array.length]; locationArray = new String[array.length];
            merchantArray = new String[array.length]; amountArray = new String[array.length]; categoryArray = new String[array.length];
            shareableArray = new String[array.length]; orderidArray = new String[array.length]; msgArray = new String[array.length];
            startdateArray = new String[array.length]; statusArray = new String[array.length]; quantityArray = new String[array.length];
            promonoArray = new String[array.length]; midArray = new String[array.length];  barcodeArray = new String[array.length];
            dealtypeArray = new String[array.length]; giftMsgArray = new String[array.length]; giftDateArray = new String[array.length];
            giftTimeArray = new String[array.length]; giftPhoneArray = new String[array.length];

            for (String thisStr : array) {
                // One split object is reused for every record, so each field must be copied out
                // before the next setInput call overwrites it.
                myCollSplitClass.setInput(thisStr);

                productnameArray[i] = myCollSplitClass.myproductname;
                refArray[i] = myCollSplitClass.myref;
                receivedArray[i] = myCollSplitClass.myreceiveddate;
                expiryArray[i] = myCollSplitClass.myexpirydate;
                imageurlArray[i] = myCollSplitClass.myimageurl;
                locationArray[i] = myCollSplitClass.mylocation;
                merchantArray[i] = myCollSplitClass.mymerchant;
                amountArray[i] = myCollSplitClass.myamount;
                categoryArray[i] = myCollSplitClass.mycategory;
                shareableArray[i] = myCollSplitClass.myshareable;
                orderidArray[i] = myCollSplitClass.myorderid;
                msgArray[i] = myCollSplitClass.mymsg;
                startdateArray[i] = myCollSplitClass.mystartdate;
                statusArray[i] = myCollSplitClass.mystatus;
                quantityArray[i] = myCollSplitClass.myquantity;
                promonoArray[i] = myCollSplitClass.mypromono;
                midArray[i] = myCollSplitClass.mymid;
                barcodeArray[i] = myCollSplitClass.mybarcode;
                dealtypeArray[i] = myCollSplitClass.mydealtype;
                giftMsgArray[i] = myCollSplitClass.myGiftMsg;
                giftDateArray[i] = myCollSplitClass.myGiftDate;
                giftTimeArray[i] = myCollSplitClass.myGiftTime;
                giftPhoneArray[i] = myCollSplitClass.myGiftPhone;

                System.out.println("=== thisStr this is the input = " + serverReturn);

                i++;

                // forStatus holds the current record's status and decides below whether the active
                // list is rebuilt in this pass.
                forCategory = myCollSplitClass.mycategory;
                forStatus = myCollSplitClass.mystatus;
                System.out.println("=== category aaray1 " + forCategory);
                System.out.println("=== statusayarr: " + myCollSplitClass.mystatus);

                // These three tests look at the whole reply text, not the current record:
                // "cashvoucher" alone shows the cash tab, "deals" alone shows the deals tab, both
                // show both, and neither leaves tab visibility unchanged.
                if (serverReturn.contains("cashvoucher") && !serverReturn.contains("deals")){
                    System.out.println("=== 1category cashvoucher");

                    // Scans all entries parsed so far; later slots are still null, and each match
                    // posts the same visibility change again with the same result.
                    for (int a =0; a < categoryArray.length; a++) {

                        // entries not yet parsed are still null
                        if (categoryArray[a] != null){
                            // For the cash tab to appear, an entry must not be expired and must be
                            // a cash or discount voucher, so a reply with only expired vouchers
                            // leaves the tab hidden.
                            if ((!statusArray[a].equals("expired")) && (categoryArray[a].equals("cashvoucher") || categoryArray[a].equals("discountvoucher"))){
                                System.out.println("=== 1category cashvoucher");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyForAllCoupon.setVisibility(View.VISIBLE);
                                        lyforCashcoupon.setVisibility(View.VISIBLE);
                                        lyforDeals.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                }
                // Deals-only reply: any parsed entry in category "deals" shows the deals tab and
                // hides the cash tab.
                if (!serverReturn.contains("cashvoucher") && serverReturn.contains("deals")){
                    System.out.println("=== 1category deals");

                    for (int a =0; a < categoryArray.length; a++) {

                        if (categoryArray[a] != null){
                            if (categoryArray[a].equals("deals")){
                                System.out.println("=== 1category deals");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyForAllCoupon.setVisibility(View.VISIBLE);
                                        lyforCashcoupon.setVisibility(View.GONE);
                                        lyforDeals.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }
                }
                // Both words in the reply: a parsed entry in either category shows both tabs.
                if (serverReturn.contains("cashvoucher") && serverReturn.contains("deals")){
                    System.out.println("=== 1category both");

                    for (int a =0; a < categoryArray.length; a++) {

                        if (categoryArray[a] != null){
                            if (categoryArray[a].equals("deals") || categoryArray[a].equals("cashvoucher")){
                                System.out.println("=== 1category both");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyForAllCoupon.setVisibility(View.VISIBLE);
                                        lyforCashcoupon.setVisibility(View.VISIBLE);
                                        lyforDeals.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }
                }

                // Runs inside the per-record loop, so the list is rebuilt after each record from
                // entries 0..i, and only when that record is available, giftPending or pending;
                // with statuses available, expired, available the adapter finally shows records 1
                // and 3.
                activeArrayList = new ArrayList<>();
                if (forStatus.equals("available") || forStatus.equals("giftPending") || forStatus.equals("pending")){
                    for (int a =0; a < statusArray.length; a++) {
                        System.out.println("=== frag activeArrayList " + forStatus);
                        if (statusArray[a] != null){
                            // Every non-expired entry is kept, whatever its category, so this
                            // first view matches neither the cash nor the deals tab exactly.
                            if (!statusArray[a].equals("expired")){
                                activeArrayList.add(new couponCollection(productnameArray[a], refArray[a], receivedArray[a], expiryArray[a], imageurlArray[a], locationArray[a], merchantArray[a], amountArray[a],
                                        categoryArray[a], shareableArray[a], orderidArray[a], msgArray[a], startdateArray[a], statusArray[a], quantityArray[a], promonoArray[a], midArray[a],
                                        barcodeArray[a], dealtypeArray[a], giftMsgArray[a], giftDateArray[a], giftTimeArray[a], giftPhoneArray[a]));
                                System.out.println("=== available new statusarray " + statusArray[a]);

                                System.out.println("=== available myAdapterCoupon " + activeArrayList);
                            }
                        }
                    }

                    // The adapter is created on the worker thread but attached to the ListView on
                    // the UI thread.
                    myCollAdapter = new collectionsAdapter(availableAct.this, activeArrayList);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myAvailableListview.setAdapter(myCollAdapter);
                        }
                    });
                    myCollAdapter.notifyDataSetChanged();
                }
            }

            // Registered after parsing; the listener reads rows from whichever adapter is attached
            // at click time, so it also serves the lists the tab handlers build.
            listClick();
        }
        else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.GONE);
                    lyforAll.setVisibility(View.GONE);
                }
            });

        }

    }

    /**
     * Parses the reply into benda: records split on "<br>", fields on "<and>", key and value on
     * "<eq>". For example "productname<eq>Tea<and>ref<eq>R1" gives benda[0][0] = "Tea" and
     * benda[0][1] = "R1".
     */
    private void collectionList(String serverReturn) {
        String array[];
        // The limit -1 keeps trailing empty strings, so "A<br>" yields two rows, the second one
        // empty.
        array = serverReturn.split("<br>", -1);
        benda = new String[array.length - 0][100];
        for (int i = 0; i < array.length; i++) {

            String byan[];
            byan = array[i].split("<and>", -1);
            if (byan.length > 0) {
                for (String s : byan) {
                    String beze[];
                    beze = s.split("<eq>", -1);

                    // Keys outside the listed names match no branch and are ignored; a repeated
                    // key overwrites the earlier value in the same column.
                    if (beze[0].equals("productname")){
                        benda[i][0] = beze[1];
                    }else if(beze[0].equals("ref")){
                        benda[i][1] = beze[1];
                    }else if(beze[0].equals("receiveddate")){
                        benda[i][2] = beze[1];
                    }else if(beze[0].equals("expirydate")){
                        benda[i][3] = beze[1];
                    }else if(beze[0].equals("imageurl")){
                        benda[i][4] = beze[1];
                    }else if(beze[0].equals("location")){
                        benda[i][5] = beze[1];
                    }else if(beze[0].equals("merchant")){
                        benda[i][6] = beze[1];
                    }else if(beze[0].equals("amount")){
                        benda[i][7] = beze[1];
                    }else if(beze[0].equals("category")){
                        benda[i][8] = beze[1];
                        System.out.println("=== benda8 " + benda[i][8]);
                    }else if(beze[0].equals("shareable")){
                        benda[i][9] = beze[1];
                    }else if(beze[0].equals("orderid")){
                        benda[i][10] = beze[1];
                        System.out.println("=== benda10 " + benda[i][10]);
                    }else if(beze[0].equals("msg")){
                        benda[i][11] = beze[1];
                        System.out.println("=== msg " + benda[i][11]);
                    }else if(beze[0].equals("startdate")){
                        benda[i][12] = beze[1];
                    }else if(beze[0].equals("status")){
                        benda[i][13] = beze[1];
                        System.out.println("=== benda13 " + benda[i][13]);
                    }else if(beze[0].equals("quantity")){
                        benda[i][14] = beze[1];
                    }else if(beze[0].equals("promono")){
                        benda[i][15] = beze[1];
                    }else if(beze[0].equals("mid")){
                        benda[i][16] = beze[1];
                    }else if(beze[0].equals("barcode")){
                        benda[i][17] = beze[1];
                    }else if(beze[0].equals("dealtype")){
                        benda[i][18] = beze[1];
                    }else if(beze[0].equals("giftMsg")){
                        benda[i][19] = beze[1];
                        System.out.println("=== giftmsg available " + benda[i][19]);
                    }else if(beze[0].equals("giftdate")){
                        benda[i][20] = beze[1];
                        System.out.println("=== giftdate available " + benda[i][20]);
                    }else if(beze[0].equals("gifttime")){
                        benda[i][21] = beze[1];
                        System.out.println("=== gifttime available " + benda[i][21]);
                    }else if(beze[0].equals("giftPhone")){
                        benda[i][22] = beze[1];
                        System.out.println("=== giftPhone available " + benda[i][22]);
                    }

                    // Called once per field; each call replaces the list's click listener with an
                    // identical one.
                    listClick();
                }
            }

            // After the loop these hold the last record's ref and category.
            forRef = benda[i][1];
            forCategory = benda[i][8];
            System.out.println("=== forref and forCategory " + forRef + forCategory);
        }
    }

    /**
     * setOnItemClickListener replaces any earlier listener, so repeated calls leave one handler.
     * Each tap reads every field of the tapped couponCollection and routes on its category and
     * status.
     */
    private void listClick() {
        myAvailableListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The casts rely on the attached collectionsAdapter returning couponCollection
                // objects from getItemAtPosition.
                String pass1 =  ((couponCollection) parent.getItemAtPosition(position)).getMycategory();
                System.out.println("=== bendai8 " + pass1);
                final String clickProductNameModal = ((couponCollection) parent.getItemAtPosition(position)).getMyproductname();
                final String clickRefModal = ((couponCollection) parent.getItemAtPosition(position)).getMyref();
                String clickreceivedModal = ((couponCollection) parent.getItemAtPosition(position)).getMyreceiveddate();
                String clickexpiryModal = ((couponCollection) parent.getItemAtPosition(position)).getMyexpirydate();
                String clickimageurlModal = ((couponCollection) parent.getItemAtPosition(position)).getMyimageurl();
                String clickLocationModal = ((couponCollection) parent.getItemAtPosition(position)).getMylocation();
                String clickmerchantModal = ((couponCollection) parent.getItemAtPosition(position)).getMymerchant();
                String clickamountModal = ((couponCollection) parent.getItemAtPosition(position)).getMyamount();
                String clickCategoryModal = ((couponCollection) parent.getItemAtPosition(position)).getMycategory();
                String clickshareableModal = ((couponCollection) parent.getItemAtPosition(position)).getMyshareable();
                String clickorderidModal = ((couponCollection) parent.getItemAtPosition(position)).getMyorderid();
                String clickmsgModal = ((couponCollection) parent.getItemAtPosition(position)).getMymsg();
                String clickstartdateModal = ((couponCollection) parent.getItemAtPosition(position)).getMystartdate();
                String clickstatusModal = ((couponCollection) parent.getItemAtPosition(position)).getMystatus();
                String clickquantityModal = ((couponCollection) parent.getItemAtPosition(position)).getMyquantity();
                String clickpromonoModal = ((couponCollection) parent.getItemAtPosition(position)).getMypromono();
                String clickmidModal = ((couponCollection) parent.getItemAtPosition(position)).getMymid();
                String clickbarcodeModal = ((couponCollection) parent.getItemAtPosition(position)).getMybarcode();
                String clickdealtypeModal = ((couponCollection) parent.getItemAtPosition(position)).getMydealtype();

                // Values captured by the nested anonymous listeners must be final or effectively
                // final, so they are not reassigned after this point.
                final String clickGiftMsgModal = ((couponCollection) parent.getItemAtPosition(position)).getMyGiftMsg();
                String clickGiftDateModal = ((couponCollection) parent.getItemAtPosition(position)).getMyGiftDate();
                String clickGiftTIme = ((couponCollection) parent.getItemAtPosition(position)).getMyGiftTIme();
                final String clickGiftPhoneModal = ((couponCollection) parent.getItemAtPosition(position)).getMyGiftPhone();

                System.out.println("=== clickgiftmsg for msg " + ((couponCollection) parent.getItemAtPosition(position)).getMyGiftMsg());
                System.out.println("=== clickgiftmsg for [pun] " + ((couponCollection) parent.getItemAtPosition(position)).getMyGiftPhone());


                // Cash and discount vouchers take the voucher branch; rows in any other category
                // open couponsAct in the else branch.
                if (clickCategoryModal != null && clickCategoryModal.equals("cashvoucher") || clickCategoryModal.equals("discountvoucher")) {
                    // A gift still waiting for its receiver opens a dialog with the gift's date,
                    // time, phone and message instead of leaving the screen.
                    if (clickstatusModal.equals("giftPending")){
                        myAlert.alertgiftrequestCancel();
                        myAlert.myalertgiftrequestCancel.show();

                        myAlert.giftDate.setText(clickGiftDateModal);
                        myAlert.giftTime.setText(clickGiftTIme);
                        myAlert.tvPhoneGift.setText(clickGiftPhoneModal);
                        myAlert.tvMessage.setText(clickGiftMsgModal);
                        System.out.println("=== clickgiftmsg " + clickGiftMsgModal);

                        // Cancelling swaps the gift dialog for a confirmation dialog; the Yes
                        // handler is set again on each tap and replaces the previous one.
                        myAlert.tvCancelGift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myAlert.myalertgiftrequestCancel.dismiss();
                                        myAlert.alertcancelgiftPending();
                                        myAlert.myalertcancelgiftPending.show();
                                    }
                                });

                                myAlert.btnYesCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Form fields for the cancel request; the phone is stored
                                        // as a number in profileClass and converted to text here.
                                        HashMap postData = new HashMap();
                                        postData.put("command", "cancel");
                                        postData.put("ref", clickRefModal);
                                        postData.put("category", clickCategoryModal);
                                        postData.put("phone", Integer.toString(myProfile.myPhone));
                                        postData.put("receiver", clickGiftPhoneModal);
                                        postData.put("msg", clickGiftMsgModal);
                                        System.out.println("=== hashmap giftresult " + postData);

                                        // Posts the form and reports back through
                                        // ResponseListener: onResponse with the server text, or
                                        // onError, which shows the internet error.
                                        WebAsyncTaskGiftResult task = new WebAsyncTaskGiftResult("https://coupons.example/coupon/", postData, new ResponseListener() {
                                            @Override
                                            public void onResponse(httpResponse httpResponse) {
                                                String serverreturn = httpResponse.getResult();
                                                System.out.println("=== giftresult serverreturn " + serverreturn);
                                                // Only the exact reply "<ok>" counts as success: the
                                                // screen closes and the home page opens with
                                                // alreadyExecuted passed back.
                                                if (serverreturn.equals("<ok>")){
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            lyloading.setVisibility(View.VISIBLE);
                                                            myAlert.myalertcancelgiftPending.dismiss();
                                                            finish();
                                                            Intent intent = new Intent(availableAct.this, newFace.class);
                                                            intent.putExtra("1", alreadyExecuted);
                                                            startActivity(intent);
                                                            overridePendingTransition(0, 0);
                                                        }
                                                    });

                                                }
                                                else if (serverreturn.startsWith("<no>")){
                                                    myAlert.myalertcancelgiftPending.dismiss();
                                                    // replace removes every "<no>" in the text, not just
                                                    // the leading one.
                                                    String error = serverreturn.replace("<no>", "");

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            myAlert.alerterrorplaceholder();
                                                            myAlert.myalerterrorplaceholder.show();
                                                            myAlert.imepimage.setImageResource(R.drawable.onefinger);
                                                            myAlert.tveptittle.setText(R.string.errortittle_prob);
                                                            myAlert.tvepmessage.setText(error);
                                                        }
                                                    });

                                                    System.out.println("=== error " + serverreturn);
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {
                                                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                                            }
                                        });
                                        task.execute();
                                    }
                                });
                            }
                        });
                    }
                    else {
                        // Any voucher not in giftPending closes this screen and opens
                        // voucherCouponActs with all 23 fields, under extra keys that match the
                        // server field names.
                        finish();
                        Intent intent = new Intent(availableAct.this, voucherCouponActs.class);
                        intent.putExtra("productname", clickProductNameModal);
                        intent.putExtra("ref", clickRefModal);
                        intent.putExtra("receiveddate", clickreceivedModal);
                        intent.putExtra("expirydate", clickexpiryModal);
                        intent.putExtra("imageurl", clickimageurlModal);
                        intent.putExtra("location", clickLocationModal);
                        intent.putExtra("merchant", clickmerchantModal);
                        intent.putExtra("amount", clickamountModal);
                        intent.putExtra("category", clickCategoryModal);
                        intent.putExtra("shareable", clickshareableModal);
                        intent.putExtra("orderid", clickorderidModal);
                        intent.putExtra("msg", clickmsgModal);
                        intent.putExtra("startdate", clickstartdateModal);
                        intent.putExtra("status", clickstatusModal);
                        intent.putExtra("quantity", clickquantityModal);
                        intent.putExtra("promono", clickpromonoModal);
                        intent.putExtra("mid", clickmidModal);
                        intent.putExtra("barcode", clickbarcodeModal);
                        intent.putExtra("dealtype", clickdealtypeModal);
                        intent.putExtra("giftMsg", clickGiftMsgModal);
                        intent.putExtra("giftdate", clickGiftDateModal);
                        intent.putExtra("gifttime", clickGiftTIme);
                        intent.putExtra("giftPhone", clickGiftPhoneModal);
                        startActivity(intent);
                        // Zero animation resources turn off the transition, so the screen switch
                        // is instant.
                        overridePendingTransition(0, 0);
                        System.out.println("=== benda[i][8] " + clickCategoryModal);
                    }
                } else {
                    // Deals and other categories pass the same 23 extras to couponsAct.
                    String giftPhone = clickGiftPhoneModal;
                    String giftMsg = clickGiftMsgModal;
                    System.out.println("=== click here for deals " + clickCategoryModal);
                    finish();
                    Intent intent = new Intent(availableAct.this, couponsAct.class);
                    intent.putExtra("productname", clickProductNameModal);
                    intent.putExtra("ref", clickRefModal);
                    intent.putExtra("receiveddate", clickreceivedModal);
                    intent.putExtra("expirydate", clickexpiryModal);
                    intent.putExtra("imageurl", clickimageurlModal);
                    intent.putExtra("location", clickLocationModal);
                    intent.putExtra("merchant", clickmerchantModal);
                    intent.putExtra("amount", clickamountModal);
                    intent.putExtra("category", clickCategoryModal);
                    intent.putExtra("shareable", clickshareableModal);
                    intent.putExtra("orderid", clickorderidModal);
                    intent.putExtra("msg", clickmsgModal);
                    intent.putExtra("startdate", clickstartdateModal);
                    intent.putExtra("status", clickstatusModal);
                    intent.putExtra("quantity", clickquantityModal);
                    intent.putExtra("promono", clickpromonoModal);
                    intent.putExtra("mid", clickmidModal);
                    intent.putExtra("barcode", clickbarcodeModal);
                    intent.putExtra("dealtype", clickdealtypeModal);
                    intent.putExtra("giftMsg", giftMsg);
                    intent.putExtra("giftdate", clickGiftDateModal);
                    intent.putExtra("gifttime", clickGiftTIme);
                    intent.putExtra("giftPhone", giftPhone);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * The toolbar arrow does not pop the back stack: it finishes this screen and starts newFace
     * again with the "1" extra.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                flag = "fromavailable";
                finish();
                startActivity(new Intent(availableAct.this, newFace.class).putExtra("1", alreadyExecuted));
                overridePendingTransition(0, 0);
                System.out.println("=== alreadyex backfrm " + alreadyExecuted);
                System.out.println("=== alreadyex flag backfrm " + flag);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty override, so the system back button does nothing on this screen; the toolbar arrow is
     * the usual way out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Public with one View parameter, the form Android needs for an android:onClick layout
     * attribute; it closes the cancel confirmation dialog.
     */
    public void clickNevermindCancel(View view){
        myAlert.myalertcancelgiftPending.dismiss();
    }

    /**
     * Takes resource ids for title, message and image and posts to the UI thread, so it can be
     * called from network threads. The dialog is built and shown first, then its views are filled.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();

                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Closes the gift details dialog without sending anything.
     */
    public void clickCloseCancel(View view){
        myAlert.myalertgiftrequestCancel.dismiss();
    }

    /**
     * Dismisses the error and restarts this screen, which reloads the collection; the new instance
     * gets no "already" extra.
     */
    public void clickOk(View view){
        myAlert.myalerterrorplaceholder.dismiss();

        finish();
        startActivity(new Intent(availableAct.this, availableAct.class));
        overridePendingTransition(0, 0);
    }

    /**
     * If a reply has arrived, packs every redeemed or expired row into an ArrayList sent to
     * historyAct under "history" together with the flag; otherwise historyAct opens with no
     * extras.
     */
    public void goHistory(View view){

        System.out.println("=== click here history " + serverReturn);

        if (serverReturn != null && !serverReturn.isEmpty() && !serverReturn.equals("")) {
            System.out.println("=== sini if notempty");
            flag = "forHistoryArrayList";

            // finish only schedules the close, so the rest of the method still runs and starts
            // historyAct.
            finish();
            Intent intent = new Intent(availableAct.this, historyAct.class);

            historyArrayList = new ArrayList<>();
            // statusArray is null when the only reply so far had no "<br>" records, because the
            // arrays are created only for replies that do.
            if (statusArray != null){
                for (int a =0; a < statusArray.length; a++) {
                    System.out.println("=== frag historyArrayList " + statusArray);
                    if (statusArray[a] != null && (statusArray[a].equals("redeemed") || statusArray[a].equals("expired"))){
                        historyArrayList.add(new couponCollection(productnameArray[a], refArray[a], receivedArray[a], expiryArray[a], imageurlArray[a], locationArray[a], merchantArray[a], amountArray[a],
                                categoryArray[a], shareableArray[a], orderidArray[a], msgArray[a], startdateArray[a], statusArray[a], quantityArray[a], promonoArray[a], midArray[a],
                                barcodeArray[a], dealtypeArray[a], giftMsgArray[a], giftDateArray[a], giftTimeArray[a], giftPhoneArray[a]));
                        System.out.println("=== frag hist statusarray " + statusArray[a]);

                        System.out.println("=== hist statusarray " + historyArrayList);
                    }
                }
            }
            Bundle bundle = new Bundle();
            // putSerializable works here because ArrayList is Serializable; its couponCollection
            // elements must be serializable too when the bundle is written out.
            bundle.putSerializable("history", historyArrayList);
            intent.putExtras(bundle);
            intent.putExtra("flag",flag);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        else {
            System.out.println("=== sini if empty");
            finish();
            startActivity(new Intent(availableAct.this, historyAct.class));
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Waits 500 ms on a Handler bound to the UI thread, stops the spinner and reloads; the list
     * changes only when the new reply arrives.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stop the refresh animation and reload
                mSwipeRefreshLayout.setRefreshing(false);
                productsPurchasedWebcall();
            }
        }, 500);
    }

    /**
     * The button opens the redeem dialog; Submit stores the typed text in the code field, which
     * codeCheckWebcall reads, so the field must be set before that call.
     */
    public void goEnterCode(){
        btnEnterCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myAlert.alertRedeemGift();
                        myAlert.myalertredeemgift.show();

                        myAlert.btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                code = myAlert.etEnterCode.getText().toString();
                                // An empty code shows an error and relabels the dialog button "Try
                                // Again" instead of sending a request.
                                if (code.isEmpty()){
                                    myerroralert(R.string.error_emptycode, R.string.error_noentercode, R.drawable.error);
                                    myAlert.tvTitleBtn.setText("Try Again");
                                }
                                else {
                                    System.out.println("=== here code Code " + code);
                                    codeCheckWebcall();
                                    myAlert.myalertredeemgift.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Uri.encode escapes the promo code so spaces or "&" cannot break the query; "AB 12&x" becomes
     * "AB%2012%26x". The numeric phone and the pin are added as they are.
     */
    public void codeCheckWebcall(){
        String promocodewebcalll = "https://coupons.example/deals/promocode/validate.php"
                + "?phone=" + myProfile.myPhone
                + "&promocode=" + Uri.encode(code)
                + "&pin=" + myProfile.myPin;

        OkHttpClient promocodeOK = new OkHttpClient();
        System.out.println("=== here codeCheckWebcall = " + code);

        FirebasePerfOkHttpClient.enqueue(promocodeOK.newCall(new Request.Builder()
                .url(promocodewebcalll).build()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread, and the branch below runs on the UI
                // thread because it touches views.
                myGeneralFunction = new generalFunction();
                serverResponse = myGeneralFunction.responseText(response);
                System.out.println("=== here code webcall " + serverResponse);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // contains matches "<yes>" anywhere in the reply; success shows the
                        // spinner, reloads the collection and shows the status dialog.
                        if (serverResponse.contains("<yes>")) {
                            System.out.println("=== here yes code " + serverResponse);
                            lyloading.setVisibility(View.VISIBLE);

                            System.out.println("=== here dismiss enter code YES ");
                            productsPurchasedWebcall();

                            // Already on the UI thread here, so runOnUiThread runs this block at
                            // once, before the timer is scheduled.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAlert.myalertredeemgift.dismiss();
                                    myAlert.alertstatus();
                                    myAlert.myalertstatus.show();

                                    myAlert.tvTittle.setText("Yaay!");
                                    myAlert.imStatus.setImageResource(R.drawable.okhand);
                                }
                            });

                            // The Timer runs its task once on its own thread after 5000 ms to
                            // close the status dialog, then cancels itself so the thread ends.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    myAlert.myalertstatus.dismiss();
                                    myAlert.cancel();
                                    timer.cancel();
                                }
                            }, 5000);
                        }
                        else if (serverResponse.contains("<no>")) {
                            System.out.println("=== here no code " + serverResponse);

                            myerroralert(R.string.invalid_code, R.string.error_invalidMessage, R.drawable.onefinger);
                            myAlert.tvTitleBtn.setText("Try Again");

                            myAlert.myalertredeemgift.dismiss();

                            System.out.println("=== here dismiss enter code NO ");
                        }
                        else {
                            System.out.println("=== Do nothing here ");
                        }
                    }
                });
            }
        });
    }

    /**
     * Tab handler: the chosen tab's text turns black and the others gray, then the list is rebuilt
     * from the parallel arrays with rows that are available, giftPending or pending. It needs a
     * load to have filled statusArray first.
     */
    public void clickAllCoupon(View view){
        tvforAll.setTextColor(Color.BLACK);
        tvfordeals.setTextColor(Color.GRAY);
        tvforCashcoupon.setTextColor(Color.GRAY);
        couponArrayList = new ArrayList<>();

        for (int a =0; a < statusArray.length; a++) {
            System.out.println("=== forcash couponArrayList " + categoryArray);
            if (statusArray[a] != null && statusArray[a].equals("available") || statusArray[a].equals("giftPending") || statusArray[a].equals("pending")){
                couponArrayList.add(new couponCollection(productnameArray[a], refArray[a], receivedArray[a], expiryArray[a], imageurlArray[a], locationArray[a], merchantArray[a], amountArray[a],
                        categoryArray[a], shareableArray[a], orderidArray[a], msgArray[a], startdateArray[a], statusArray[a], quantityArray[a], promonoArray[a], midArray[a],
                        barcodeArray[a], dealtypeArray[a], giftMsgArray[a], giftDateArray[a], giftTimeArray[a], giftPhoneArray[a]));
            }
        }

        myCollAdapter = new collectionsAdapter(availableAct.this, couponArrayList);
        myAvailableListview.setAdapter(myCollAdapter);

        myCollAdapter.notifyDataSetChanged();
    }

    /**
     * Cash tab: keeps non-expired cash and discount vouchers, the same rule that decides whether
     * this tab is shown after a load.
     */
    public void clickcashvoucher(View view){
        tvforCashcoupon.setTextColor(Color.BLACK);
        tvfordeals.setTextColor(Color.GRAY);
        tvforAll.setTextColor(Color.GRAY);
        couponArrayList = new ArrayList<>();

        for (int a =0; a < categoryArray.length; a++) {
            if (categoryArray[a] != null && (!statusArray[a].equals("expired")) && (categoryArray[a].equals("cashvoucher") || categoryArray[a].equals("discountvoucher"))){
                couponArrayList.add(new couponCollection(productnameArray[a], refArray[a], receivedArray[a], expiryArray[a], imageurlArray[a], locationArray[a], merchantArray[a], amountArray[a],
                        categoryArray[a], shareableArray[a], orderidArray[a], msgArray[a], startdateArray[a], statusArray[a], quantityArray[a], promonoArray[a], midArray[a],
                        barcodeArray[a], dealtypeArray[a], giftMsgArray[a], giftDateArray[a], giftTimeArray[a], giftPhoneArray[a]));
            }
        }

        myCollAdapter = new collectionsAdapter(availableAct.this, couponArrayList);
        myAvailableListview.setAdapter(myCollAdapter);

        myCollAdapter.notifyDataSetChanged();
    }

    /**
     * Deals tab: keeps deals that are available or pending; giftPending deals are left out here
     * but do appear under the all tab.
     */
    public void clickForDeals(View view){
        tvfordeals.setTextColor(Color.BLACK);
        tvforCashcoupon.setTextColor(Color.GRAY);
        tvforAll.setTextColor(Color.GRAY);
        couponArrayList = new ArrayList<>();

        for (int a =0; a < categoryArray.length; a++) {
            if (categoryArray[a] != null && categoryArray[a].equals("deals") && statusArray[a] != null && (statusArray[a].equals("available") || statusArray[a].equals("pending"))){
                couponArrayList.add(new couponCollection(productnameArray[a], refArray[a], receivedArray[a], expiryArray[a], imageurlArray[a], locationArray[a], merchantArray[a], amountArray[a],
                        categoryArray[a], shareableArray[a], orderidArray[a], msgArray[a], startdateArray[a], statusArray[a], quantityArray[a], promonoArray[a], midArray[a],
                        barcodeArray[a], dealtypeArray[a], giftMsgArray[a], giftDateArray[a], giftTimeArray[a], giftPhoneArray[a]));
                System.out.println("=== deals couponarray " + couponArrayList);
            }
        }

        // The new adapter shows its data once attached, so no notifyDataSetChanged call is needed
        // here.
        myCollAdapter = new collectionsAdapter(availableAct.this, couponArrayList);
        myAvailableListview.setAdapter(myCollAdapter);
    }

}
