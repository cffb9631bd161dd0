/*
 * Loads the user's purchased coupons from a web endpoint and shows them in a list that refreshes
 * on swipe. A tap opens a voucher or coupon detail screen. The reply is rows separated by "<br>".
 * preparePurchasedList reads each row through myCollectionsSplitClass into parallel arrays that
 * feed the adapter. collectionList then parses the same reply again into the benda table, keyed by
 * "<and>"-separated "key<eq>value" pairs; the click listener reads that table. A second flow takes
 * a promo code from a dialog, checks it with codeCheckWebcall and, on a "<yes>" reply, reloads the
 * list and shows a short-lived status dialog. Network callbacks run off the main thread, so every
 * view change inside them goes through runOnUiThread.
 */
package pocket.com.bn.deals.couponSection;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.deals.available.couponCollection;
import pocket.com.bn.deals.collections.myCollectionsSplitClass;
import pocket.com.bn.deals.history.historyAct;
import pocket.com.bn.deals.mycoupons.couponsAct;
import pocket.com.bn.deals.mycoupons.voucherCouponActs;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.universe;

public class AvailableFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    generalFunction mygeneralfunction;
    alert myAlert;
    LinearLayout lyloading, lycontent,lyforDealsOnly, lyforAll, lyAllandDeals, lyAllandCashcoupon;
    TextView tvforAll, tvforCashcoupon, tvfordeals, tvfordealsOnly, tvForAllDeals;;
    SwipeRefreshLayout mSwipeRefreshLayout;
    universe myuniverse;
    profileClass myProfile;
    RelativeLayout rlPurchasedActivity;
    /**
     * serverResponse holds the last promo-check reply so the UI Runnable can read it; code holds
     * the text from the redeem dialog and is set just before codeCheckWebcall reads it.
     */
    String serverResponse, code;
    public String hint;
    ListView myAvailableListview;
    AdapterCoupon myAdapterCoupon;
    generalFunction myGeneralFunction;
    myCollectionsSplitClass myCollSplitClass;
    /**
     * Parallel arrays: index n in each holds the same field of the nth "<br>" row, and all are
     * sized to the row count of the last parse.
     */
    String[] productnameArray, refArray, receivedArray, expiryArray, imageurlArray, locationArray, merchantArray, amountArray;
    /**
     * One row per "<br>" segment of the reply; columns 0 to 18 hold fields by key, and the click
     * listener reads a row by list position.
     */
    String[][] benda;
    String[] categoryArray, shareableArray, orderidArray, msgArray, startdateArray, statusArray, quantityArray;
    String[] promonoArray, midArray, barcodeArray, dealtypeArray, giftMsgArray, giftDateArray, giftTimeArray, giftPhoneArray;
    Button btnEnterCode;
    ArrayList<couponCollection> couponArrayList, historyArrayList, dealsArrayList, activeArrayList;
    HistoryFragment myHistoryFragment;
    String forCategory;
    /**
     * Static, so it is shared by every instance; the parse loop overwrites it with each row's
     * status, leaving the last row's value.
     */
    static String forStatus;
    BroadcastReceiver myOldRadio;
    FileSystem myFileSystem;
    String myRoot;
    File pocketFolder;
    String flag;

    public AvailableFragment() { }

    /**
     * Neither parameter is read; the bundle carries only the static forStatus, which is null until
     * some instance has parsed a reply.
     */
    public static AvailableFragment newInstance(String package_id, String name) {
        AvailableFragment fragment = new AvailableFragment();
        Bundle args = new Bundle();
        {
            args.putString("status", forStatus);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view lookups must come before goEnterCode and productsPurchasedWebcall, since the
        // listener and the network callbacks use these fields.
        View view = inflater.inflate(R.layout.fragment_available, container, false);
        myAvailableListview = view.findViewById(R.id.myList);
        rlPurchasedActivity = view.findViewById(R.id.rlPurchasedActivity);
        lyloading = view.findViewById(R.id.lyloading);
        lycontent = view.findViewById(R.id.lycontent);
        lyShowEntCode = view.findViewById(R.id.lyShowEntCode);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        btnEnterCode = view.findViewById(R.id.btnEnterCode);
        lyforAll = view.findViewById(R.id.lyforAll);
        tvforAll = view.findViewById(R.id.tvforAll);
        tvforCashcoupon = view.findViewById(R.id.tvforCashcoupon);
        tvfordeals = view.findViewById(R.id.tvfordeals);

        myAlert = new alert(getActivity());
        mygeneralfunction = new generalFunction();
        myCollSplitClass = new myCollectionsSplitClass();
        try {
            // Both webcalls build their URLs from myPhone and myPin on this profile.
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myuniverse = new universe();

        // The FileSystem is built over the folder path that universe reports.
        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);

        try {
            myFileSystem = new FileSystem(pocketFolder, getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }

        myHistoryFragment = new HistoryFragment();

        //Cek Available DB from network
        goEnterCode();
        // goEnterCode only attaches a click listener, so the list load starts at once while the
        // view is being returned.
        productsPurchasedWebcall();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);
        // A pull gesture calls onRefresh below, which reloads the list.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        System.out.println("=== frag ini coupon ");

        return view;
    }

    /**
     * Builds a GET with the profile's phone and pin and queues it through the Firebase performance
     * wrapper, so it runs asynchronously and is traced. Callbacks arrive on a background thread,
     * and preparePurchasedList runs there too.
     */
    public void productsPurchasedWebcall() {
        String myUrl = "https://shop.example/coupon/collection_temp.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;

        OkHttpClient client = new OkHttpClient();
        Call call;
        call = client.newCall(new Request.Builder().url(myUrl).build());
        // log without the query so phone and pin stay out of the log
        System.out.println("=== frag productsPurchasedWebcall " + myUrl.substring(0, myUrl.indexOf('?')));
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure both the loading and content panels are hidden,
                        // leaving only the error dialog.
                        lyloading.setVisibility(View.GONE);
                        lycontent.setVisibility(View.GONE);
                    }
                });
                // myerroralert posts its own work to the UI thread, so it can be called straight
                // from this background callback.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text is read here and passed on unchanged; a reply with no "<br>" takes
                // the empty branch in preparePurchasedList.
                String responseData = mygeneralfunction.responseText(response);
                preparePurchasedList(responseData);
            }
        });
    }

    /**
     * A reply with no "<br>" is treated as having no coupons, and both panels are hidden.
     * Otherwise the reply is split on "<br>". This split drops trailing empty pieces, so
     * "a<br>b<br>" gives two rows, and every array is sized to that count.
     */
    public void preparePurchasedList(String thisStr) {
        System.out.println("=== prepareProductsDetailsList from: "+thisStr);
        if (thisStr.contains("<br>")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.VISIBLE);
                }
            });
            // This split shapes the arrays and adapter; collectionList splits again with a limit
            // of -1, which keeps trailing empty rows, so benda can have more rows than these
            // arrays.
            String[] stringArr = thisStr.split("<br>");
            Integer myIndex = 0;
            productnameArray = new String[stringArr.length];
            refArray = new String[stringArr.length];
            receivedArray = new String[stringArr.length];
            expiryArray = new String[stringArr.length];
            imageurlArray = new String[stringArr.length];
            locationArray = new String[stringArr.length];
            merchantArray = new String[stringArr.length];
            amountArray = new String[stringArr.length];
            categoryArray = new String[stringArr.length];
            shareableArray = new String[stringArr.length];
            orderidArray = new String[stringArr.length];
            msgArray = new String[stringArr.length];
            startdateArray = new String[stringArr.length];
            statusArray = new String[stringArr.length];
            quantityArray = new String[stringArr.length];
            promonoArray = new String[stringArr.length];
            midArray = new String[stringArr.length];
            barcodeArray = new String[stringArr.length];
            dealtypeArray = new String[stringArr.length];
            giftMsgArray = new String[stringArr.length];
            giftDateArray = new String[stringArr.length];
            giftTimeArray = new String[stringArr.length];
            giftPhoneArray = new String[stringArr.length];

            for(String eachline : stringArr) {
                // setInput parses one row into the split class's fields, which are copied into
                // slot myIndex of every array before the next row overwrites them.
                myCollSplitClass.setInput(eachline);
                productnameArray[myIndex] = myCollSplitClass.myproductname;
                refArray[myIndex] = myCollSplitClass.myref;
                receivedArray[myIndex] = myCollSplitClass.myreceiveddate;
                expiryArray[myIndex] = myCollSplitClass.myexpirydate;
                imageurlArray[myIndex] = myCollSplitClass.myimageurl;
                locationArray[myIndex] = myCollSplitClass.mylocation;
                merchantArray[myIndex] = myCollSplitClass.mymerchant;
                amountArray[myIndex] = myCollSplitClass.myamount;
                categoryArray[myIndex] = myCollSplitClass.mycategory;
                shareableArray[myIndex] = myCollSplitClass.myshareable;

                orderidArray[myIndex] = myCollSplitClass.myorderid;
                msgArray[myIndex] = myCollSplitClass.mymsg;
                startdateArray[myIndex] = myCollSplitClass.mystartdate;
                statusArray[myIndex] = myCollSplitClass.mystatus;
                quantityArray[myIndex] = myCollSplitClass.myquantity;

                promonoArray[myIndex] = myCollSplitClass.mypromono;
                midArray[myIndex] = myCollSplitClass.mymid;
                barcodeArray[myIndex] = myCollSplitClass.mybarcode;
                dealtypeArray[myIndex] = myCollSplitClass.mydealtype;
                giftMsgArray[myIndex] = myCollSplitClass.myGiftMsg;

                giftDateArray[myIndex] = myCollSplitClass.myGiftDate;
                giftTimeArray[myIndex] = myCollSplitClass.myGiftTime;
                giftPhoneArray[myIndex] = myCollSplitClass.myGiftPhone;

                System.out.println("=== thisStr this is the input = " +  thisStr);
                System.out.println("=== statusayarr: " + myCollSplitClass.mystatus);

                // These hold the current row's values; after the loop they keep the last row's
                // category and status.
                forCategory = myCollSplitClass.mycategory;
                forStatus = myCollSplitClass.mystatus;

                // The list is rebuilt from scratch for each row. It is only filled when the
                // current row is available or giftPending, and it takes every slot filled so far,
                // because later slots are still null. Example with statuses available, used,
                // available: row 0 gives list [0], row 1 rebuilds nothing, and row 2 gives [0, 1,
                // 2].
                activeArrayList = new ArrayList<>();

                if(forStatus.equals("available")||forStatus.equals("giftPending")){
                    for(int i = 0; i < statusArray.length; i++){

                        System.out.println("=== frag activeArrayList "+forStatus);

                            // The check is only for null, so any filled row goes in whatever its
                            // status; null marks slots past myIndex that the loop has not reached.
                            if(statusArray[i] != null) {
                                activeArrayList.add(new couponCollection(productnameArray[i], refArray[i], receivedArray[i], expiryArray[i], imageurlArray[i], locationArray[i], merchantArray[i], amountArray[i], categoryArray[i], shareableArray[i], orderidArray[i], msgArray[i], startdateArray[i], statusArray[i], quantityArray[i], promonoArray[i], midArray[i], barcodeArray[i], dealtypeArray[i], giftMsgArray[i], giftDateArray[i], giftTimeArray[i], giftPhoneArray[i]));

                                System.out.println("=== frag new statusarray " + statusArray[i]);
                                System.out.println("=== frag myAdapterCoupon " + activeArrayList);
                        }
                    }
                    // A new adapter replaces the old one on each rebuild, so the list shows what
                    // the last available or giftPending row produced.
                    myAdapterCoupon = new AdapterCoupon(getActivity(), activeArrayList);
                    myAvailableListview.setAdapter(myAdapterCoupon);
                }
                myIndex = myIndex+1;
            }
            // benda is filled after the adapter is set, in the same row order, so list position n
            // maps to benda row n.
            collectionList(thisStr);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.GONE);
                }
            });
        }
    }

    private void collectionList(String thisStr){

        System.out.println("=== frag collectionlist "+thisStr);

        // The limit of -1 keeps trailing empty strings: "a<br>b<br>" gives three rows, the last
        // one empty. Each row reserves 100 slots, though only 0 to 18 are ever written.
        String[] rows = thisStr.split("<br>", -1);
        int rowCount = rows.length-0;
        benda = new String[rowCount][100];

        for(int i = 0; i < rows.length; i++){
            // The -1 limits keep empty values, so "msg<eq>" stores "" rather than leaving the slot
            // null. A key absent from a row leaves its slot null, and keys not listed below are
            // skipped.
            String[] columns = rows[i].split("<and>", -1);
            if(columns.length > 0){
                for(String values:columns) {
                    String[] details = values.split("<eq>", -1);

                    // Slot order is fixed by these keys and must match the indexes listClick
                    // reads: productname is 0, category 8, status 13 and dealtype 18.
                    if (details[0].equals("productname")) {
                        benda[i][0] = details[1];
                    } else if (details[0].equals("ref")) {
                        benda[i][1] = details[1];
                    } else if (details[0].equals("receiveddate")) {
                        benda[i][2] = details[1];
                    } else if (details[0].equals("expirydate")) {
                        benda[i][3] = details[1];
                    } else if (details[0].equals("imageurl")) {
                        benda[i][4] = details[1];
                    } else if(details[0].equals("location")){
                        benda[i][5] = details[1];
                    } else if(details[0].equals("merchant")){
                        benda[i][6] = details[1];
                    }  else if(details[0].equals("amount")){
                        benda[i][7] = details[1];
                    }  else if(details[0].equals("category")){
                        benda[i][8] = details[1];
                        System.out.println("=== benda8 "+benda[i][8]);
                    } else if(details[0].equals("shareable")){
                        benda[i][9] = details[1];
                    } else if(details[0].equals("orderid")){
                        benda[i][10] = details[1];
                        System.out.println("=== benda10 "+benda[i][10]);
                    } else if(details[0].equals("msg")){
                        benda[i][11] = details[1];
                    }  else if(details[0].equals("startdate")){
                        benda[i][12] = details[1];
                    } else if(details[0].equals("status")){
                        benda[i][13] = details[1];
                        System.out.println("=== benda13 "+benda[i][13]);
                    }  else if(details[0].equals("quantity")){
                        benda[i][14] = details[1];
                    } else if(details[0].equals("promono")){
                        benda[i][15] = details[1];
                    } else if(details[0].equals("mid")){
                        benda[i][16] = details[1];
                    }  else if(details[0].equals("barcode")){
                        benda[i][17] = details[1];
                    } else if(details[0].equals("dealtype")){
                        benda[i][18] = details[1];
                    }
                    // This runs once per pair, and each call swaps in an equivalent listener over
                    // the same benda table, so the last one set is the one clicks use.
                    listClick();
                }
            }
        }
    }


    /**
     * The tapped position indexes benda directly. Column 8, the category, picks the screen:
     * "cashvoucher" or "discountvoucher" opens voucherCouponActs, and anything else opens
     * couponsAct.
     */
    private void listClick() {

        myAvailableListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {

                if(benda[myItemInt][8].equals("cashvoucher") || benda[myItemInt][8].equals("discountvoucher")) {
                    System.out.println("=== frag click here for cashvoucher " + benda[myItemInt][8]);
                    // Columns 0 to 17 are sent as extras named after their keys, and dealtype in
                    // column 18 is not passed on.
                    Intent myIntent = new Intent(getActivity(), voucherCouponActs.class);
                    myIntent.putExtra("productname", benda[myItemInt][0]);
                    myIntent.putExtra("ref", benda[myItemInt][1]);
                    myIntent.putExtra("receiveddate", benda[myItemInt][2]);
                    myIntent.putExtra("expirydate", benda[myItemInt][3]);
                    myIntent.putExtra("imageurl", benda[myItemInt][4]);
                    myIntent.putExtra("location", benda[myItemInt][5]);
                    myIntent.putExtra("merchant", benda[myItemInt][6]);
                    myIntent.putExtra("amount", benda[myItemInt][7]);
                    myIntent.putExtra("category", benda[myItemInt][8]);
                    myIntent.putExtra("shareable", benda[myItemInt][9]);
                    myIntent.putExtra("orderid", benda[myItemInt][10]);
                    myIntent.putExtra("msg", benda[myItemInt][11]);
                    myIntent.putExtra("startdate", benda[myItemInt][12]);
                    myIntent.putExtra("status", benda[myItemInt][13]);
                    myIntent.putExtra("quantity", benda[myItemInt][14]);
                    myIntent.putExtra("promono", benda[myItemInt][15]);
                    myIntent.putExtra("mid", benda[myItemInt][16]);
                    myIntent.putExtra("barcode", benda[myItemInt][17]);
                    startActivity(myIntent);
                    System.out.println("=== benda[i][8] " + benda[myItemInt][8]);

                } else {
                    System.out.println("=== frag click here for deals " + benda[myItemInt][8]);
                    // Same extras as the voucher branch; only the target activity differs.
                    Intent myIntent = new Intent(getActivity(), couponsAct.class);
                    myIntent.putExtra("productname", benda[myItemInt][0]);
                    myIntent.putExtra("ref", benda[myItemInt][1]);
                    myIntent.putExtra("receiveddate", benda[myItemInt][2]);
                    myIntent.putExtra("expirydate", benda[myItemInt][3]);
                    myIntent.putExtra("imageurl", benda[myItemInt][4]);
                    myIntent.putExtra("location", benda[myItemInt][5]);
                    myIntent.putExtra("merchant", benda[myItemInt][6]);
                    myIntent.putExtra("amount", benda[myItemInt][7]);
                    myIntent.putExtra("category", benda[myItemInt][8]);
                    myIntent.putExtra("shareable", benda[myItemInt][9]);
                    myIntent.putExtra("orderid", benda[myItemInt][10]);
                    myIntent.putExtra("msg", benda[myItemInt][11]);
                    myIntent.putExtra("startdate", benda[myItemInt][12]);
                    myIntent.putExtra("status", benda[myItemInt][13]);
                    myIntent.putExtra("quantity", benda[myItemInt][14]);
                    myIntent.putExtra("promono", benda[myItemInt][15]);
                    myIntent.putExtra("mid", benda[myItemInt][16]);
                    myIntent.putExtra("barcode", benda[myItemInt][17]);
                    startActivity(myIntent);

                    System.out.println("=== benda[i][6] for deals " + benda[myItemInt][6]);
                }

            }
        });

    }

    /**
     * Takes string and drawable resource ids. alerterrorplaceholder has to run first, because the
     * title, message and image views set here belong to the dialog it builds.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
        getActivity().runOnUiThread(new Runnable() {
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
     * Closes the error dialog and opens availableAct.
     */
    public void clickOk(View v){
        myAlert.myalerterrorplaceholder.dismiss();
        startActivity(new Intent(getActivity(), availableAct.class));
    }

    /**
     * Looked up in onCreateView alongside the other panels.
     */
    LinearLayout lyShowEntCode;

    /**
     * Sends the whole statusArray from the last parse as one String array extra; it is null if no
     * reply has been parsed yet.
     */
    public void goHistory(View view) {
        System.out.println("=== click here history");
        Intent i = new Intent(getActivity(), historyAct.class);
        i.putExtra("status", statusArray);
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                productsPurchasedWebcall();
            }
        }, 500);
    }

    //Enter Code Part
    public void goEnterCode() {
        // A click on btnEnterCode opens the redeem dialog and wires its submit button each time
        // the dialog is shown.
        btnEnterCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myAlert.alertRedeemGift();
                        myAlert.myalertredeemgift.show();
                        myAlert.btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The entered text goes into the code field because
                                // codeCheckWebcall reads it from there rather than taking a
                                // parameter.
                                code = myAlert.etEnterCode.getText().toString();
                                if(code.isEmpty()){
                                    // An empty entry keeps the dialog open and relabels its button
                                    // "Try Again"; only a non-empty code is sent, and then the
                                    // dialog closes.
                                    myerroralert(R.string.error_emptycode, R.string.error_noentercode, R.drawable.error);
                                    myAlert.tvTitleBtn.setText("Try Again");
                                } else {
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
     * Sends the phone, the encoded code and the pin, and sorts the reply on the UI thread. A reply
     * containing "<yes>" reloads the list and shows a success dialog for five seconds. A reply
     * containing "<no>" shows the invalid-code alert, and any other reply is ignored.
     */
    public void codeCheckWebcall() {

        // the entered code is encoded so it cannot add parameters to the query
        String myUrl = "https://shop.example/deals/promocode/validate.php?phone=" + myProfile.myPhone + "&promocode=" + Uri.encode(code) + "&pin=" + myProfile.myPin;
        OkHttpClient client = new OkHttpClient();
        Call call;
        call = client.newCall(new Request.Builder().url(myUrl).build());
        // log without the query so phone and pin stay out of the log
        System.out.println("=== here codeCheckWebcall = " + myUrl.substring(0, myUrl.indexOf('?')));
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
                // A failed request shows the same internet error used by the list load, and the
                // redeem dialog has already been closed on submit.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                myGeneralFunction = new generalFunction();
                // Stored in a field because the Runnable below reads it after this callback
                // returns.
                serverResponse = myGeneralFunction.responseText(response);
                System.out.println("=== here code webcall " + serverResponse);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "<yes>" is checked first, so a reply containing both markers counts as
                        // accepted.
                        if(serverResponse.contains("<yes>")) {
                            System.out.println("=== here yes code " + serverResponse);
                            // The loading panel is shown again while productsPurchasedWebcall
                            // fetches the list with the newly added coupon.
                            lyloading.setVisibility(View.VISIBLE);
                            System.out.println("=== here dismiss enter code YES ");
                            productsPurchasedWebcall();

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAlert.myalertredeemgift.dismiss();
                                    myAlert.alertstatus();
                                    myAlert.myalertstatus.show();
                                    myAlert.tvTittle.setText("Yaay!");
                                    myAlert.imStatus.setImageResource(R.drawable.okhand);
                                }
                            });
                            // Each success creates its own Timer, whose task runs on that timer's
                            // thread and closes the status dialog before calling cancel on
                            // myAlert.
                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    myAlert.myalertstatus.dismiss(); // when the task active then close the dialog
                                    myAlert.cancel();
                                } // after 5 seccond (or 5000 miliseccond), the task will be active.
                            }, 5000);
                        } else if (serverResponse.contains("<no>")) {
                            System.out.println("=== here no code " + serverResponse);
                            // Shows the invalid-code error dialog, then relabels the redeem button
                            // "Try Again" and dismisses the redeem dialog.
                            myerroralert(R.string.invalid_code, R.string.error_invalidMessage, R.drawable.onefinger);
                            myAlert.tvTitleBtn.setText("Try Again");
                            myAlert.myalertredeemgift.dismiss();
                            System.out.println("=== here dismiss enter code NO ");
                        } else {
                            System.out.println("=== Do nothing here ");
                        }
                    }
                });
            }
        });
    }

}
