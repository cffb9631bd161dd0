package pocket.com.bn.payment.VoucherPayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import pocket.com.bn.R;
import pocket.com.bn.deals.Available_V1.Api.CouponClient;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.cards;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskMerchantCardPay;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.payment.VoucherPayment.Api.Request.GetVoucherPaymentRequest;
import pocket.com.bn.payment.VoucherPayment.Api.Response.GetVoucherPaymentResponse;
import pocket.com.bn.payment.enterPayAmount;
import pocket.com.bn.payment.splitConfirmpay;
import pocket.com.bn.payment.successPayment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfirmPay_V1 extends AppCompatActivity {

    /**
     * Views bound in onCreate. totalDiscount ends up showing the amount still to pay after the
     * chosen voucher, not the size of the discount, as worked out in voucherWebcall and the row
     * click handler.
     */
    TextView merchantName, paymentmethod, totalDiscount, totalAmount;
    ListView myListview;
    Button paynow;
    /**
     * Face value of the selected voucher as text. It is parsed into doubleValue before the
     * displayed total is computed.
     */
    String value = "";
    /**
     * Cursor into reply that the preselect loop, the row click handler and the list-building loop
     * all overwrite, so after any of them it holds the last voucher read.
     */
    GetVoucherPaymentResponse myGetVoucherPaymentResponse;
    /**
     * Reference and type of the selected voucher. refVoucher is sent as vno or discvno, and
     * typeVoucher ("cash" or "discount") chooses both the posting method and the fingerprint
     * extras. Both stay null until a voucher has been read, and with a null type no payment branch
     * is taken.
     */
    String refVoucher, typeVoucher, desc;
    ArrayAdapter adapter;
    /**
     * Full voucher array from the server. Its indexes match the adapter rows, which is why a
     * tapped position can index straight into it.
     */
    GetVoucherPaymentResponse[] reply;
    profileClass myProfile;
    /**
     * Payment inputs from the launching intent plus values loaded from files. mySigned and
     * bacaSlot are reloaded from the per-slot files before each card post or fingerprint hand-off,
     * walletURL and switchUrl come from the "switch" file, and bal comes from the readServer
     * reply.
     */
    String myMerchantName, myAmount, myTerminal, mySigned, myMid, signed, bal, ref, walletURL, switchUrl, securityString;
    Context mContext;
    alert myAlert;
    /**
     * Working numbers for the shown total. doubleAmount is the entered amount and doubleValue the
     * voucher value. afterDiscountAmt holds the cash result or the percentage cut, and
     * totalFinalDiscount holds what remains after a percentage cut.
     */
    Double doubleAmount, doubleValue, afterDiscountAmt, totalFinalDiscount;
    cards myCards;
    splitConfirmpay splitConfirmpay;
    dataClass myDataClass;
    security mySecurity;
    LinearLayout lyloading;


    /**
     * stagingFlag is read from the intent (0 when absent). pos records the last tapped list row.
     */
    int stagingFlag, pos;
    /**
     * mySelectedSlot decides the route: "0" goes through readServer, and any other value goes
     * through the card posts, which read files named after the slot. flag names the entry point
     * and picks the source sent with a cash voucher.
     */
    String myType, bankname, flag, bankmask, bacaSlot, mySelectedSlot, issueddate, thisBal;
    androidFile myAndroidfile;

    generalFunction myGeneralFunction;

    /**
     * Fields parsed from a successful reply and forwarded to successPayment. jawapanServer keeps
     * the raw readServer reply so the UI-thread runnable can read it later.
     */
    String myNotice, myDate, myTime, myConnected, myAccepted, myRefe,
            myMname, jawapanServer, myTname, myOffset, myAmountSplit;

    String[] myRefArray;

    String[] myValueArray;
    String[] myTypeArray;
    String[] myIssueddateArray;
    String[] myDescArray;
    String[] cardBankNameArray;
    String[] cardMaskArray;
    String[] cardSlotArray;
    String[] myAmountArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, and also before toolbar() runs at
        // the end.
        setContentView(R.layout.activity_confirm_pay_v1);

        merchantName = findViewById(R.id.merchantName);
        paymentmethod = findViewById(R.id.paymentmethod);
        totalAmount = findViewById(R.id.totalAmount);
        totalDiscount = findViewById(R.id.totalDiscount);
        myListview = findViewById(R.id.myListview);
        paynow = findViewById(R.id.paynow);
        lyloading = findViewById(R.id.lyloading);

        mContext = this;



        // profileClass supplies myPhone and myPin for every request this screen makes. A failed
        // construction is only logged.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // getExtras() is used without a null check, so this screen has to be started with a
        // bundle. Each getString returns null for a missing key, and getInt returns 0.
        Bundle mybundle = getIntent().getExtras();
        flag = mybundle.getString("flag");
        myMerchantName = mybundle.getString("merchantname");
        myAmount = mybundle.getString("getuseramount");
        mySigned = mybundle.getString("signed");
        myTerminal = mybundle.getString("terminalno");
        myMid = mybundle.getString("midno");
        System.out.println("=== mid no " + myMid);
        bankname = mybundle.getString("bank");
        bankmask = mybundle.getString("mask");
        bacaSlot = mybundle.getString("token");
        mySelectedSlot = mybundle.getString("slot");
        myType = mybundle.getString("type");
        stagingFlag = mybundle.getInt("stagingFlag");

        System.out.println("=== confirmpay bacaSlot " + bacaSlot);
        System.out.println("=== confirmpay mySelectedSlot " + mySelectedSlot);
        System.out.println("=== confirmpay myTerminal " + myTerminal);
        System.out.println("=== confirmpay myMerchantName " + myMerchantName);
        System.out.println("=== confirmpay myType " + myType);
        System.out.println("=== confirmpay flag " + flag);
        System.out.println("=== confirmpay stagingFlag " + stagingFlag);


        // The payment method reads as the bank name followed by the mask in brackets; a bank "ABC"
        // with mask "**12" shows "ABC (**12)".
        merchantName.setText(myMerchantName);
        totalAmount.setText(myAmount);
        paymentmethod.setText(bankname+" "+"("+bankmask+")");

        System.out.println("=== bank name "+bankname);
        System.out.println("=== bank name "+bankmask);


        // Helpers created once and shared by the later calls. mySecurity produces the ticket
        // strings used by readServer and both posts, and myDataClass turns each ticket into the
        // ticket and auth fields.
        myCards = new cards(this);
        splitConfirmpay = new splitConfirmpay();


        myAlert = new alert(this);
        // A failed security construction is only logged, and mySecurity is used without a check
        // right below.
        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        myGeneralFunction = new generalFunction();
        myAndroidfile = new androidFile();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myDataClass = new dataClass();

        //check balance
        mySecurity.checkBal();
        // checkBal() runs first, then the stored "bal" file is read into thisBal. A read failure
        // is logged and leaves thisBal null.
        myAndroidfile.setPath("bal");
        try {
            thisBal = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }



        // The voucher request is asynchronous, so onCreate returns before the list is filled; the
        // list and totals appear once the Retrofit callback fires.
        voucherWebcall();

        // Sets up the toolbar after the content view exists, because it looks up R.id.toolbar.
        toolbar();
    }

    /**
     * Fetches the vouchers usable for this payment and fills the single-choice list. It preselects
     * the first row and computes the amount left to pay, then installs a click handler that
     * recomputes the total for any tapped row.
     */
    public void voucherWebcall() {

        System.out.println("=== available v1 myProfile.myPhone " + myProfile.myPhone);


        // retrofit connection between app and switch
        Retrofit myRetrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // calling interface of CouponClient
        CouponClient myInterface = myRetrofit.create(CouponClient.class);


        // The request carries phone, mid, terminal, selected slot and type. enqueue runs it off
        // the main thread. Retrofit on Android delivers onResponse and onFailure on the main
        // thread, which is why the list and labels are changed directly in the callback.
        Call<GetVoucherPaymentResponse[]> coupon = myInterface.getVoucherPaymentServices(new GetVoucherPaymentRequest(myProfile.myPhone, myMid, myTerminal, mySelectedSlot, myType));

        // enqueue method to add all request on the queue
        coupon.enqueue(new Callback<GetVoucherPaymentResponse[]>() {
            @Override
            public void onResponse(Call<GetVoucherPaymentResponse[]> call, Response<GetVoucherPaymentResponse[]> response) {

                System.out.println("=== response getvoucher " + response);

                // Only HTTP 200 fills the list. Codes 210, 220 and any other code all hide the
                // loading panel and show the same server-communication alert.
                if (response.code() == 200) {

                    // hide the loading panel
                    lyloading.setVisibility(View.GONE);

                    // body() is the parsed array. Its order decides the row positions and which
                    // voucher gets preselected.
                    reply = response.body();

                    System.out.println("=== reply voucherpayment " + String.valueOf(Arrays.asList(reply)));
                    System.out.println("=== reply length " + reply.length);

                    ArrayList<GetVoucherPaymentResponse> arraylist = new ArrayList<>();

                    //fill the list with one entry per voucher description
                    for (int i = 0; i < reply.length; i++) {
                        // Each row object is built from the description alone, and ArrayAdapter
                        // renders a row through its toString, so the row text is whatever that
                        // method returns for a description-only object. desc ends up holding the
                        // last voucher's description.
                        myGetVoucherPaymentResponse = reply[i];
                        arraylist.add(new GetVoucherPaymentResponse(myGetVoucherPaymentResponse.getDesc()));
                        desc = myGetVoucherPaymentResponse.getDesc();
                    }

                    System.out.println("=== arraylist confirm " + arraylist);
                    System.out.println("=== myGetVoucherPaymentResponse confirm " + myGetVoucherPaymentResponse);

                    //set list view type
                    myListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                    // simple_list_item_single_choice gives each row a radio-style check, and
                    // CHOICE_MODE_SINGLE keeps only one of them checked at a time.
                    adapter = new ArrayAdapter(ConfirmPay_V1.this, android.R.layout.simple_list_item_single_choice, arraylist);

                    myListview.setAdapter(adapter);

                    // Read right after a fresh adapter is set, when nothing is checked yet, so the
                    // value is -1 (INVALID_POSITION) and control enters the preselect block.
                    int rbid = myListview.getCheckedItemPosition();

                    System.out.println("=== rbid " + rbid);


                    if (rbid == -1) {
                        // The first row is checked so that a voucher is chosen without a tap.
                        // setItemChecked does not call the click listener, so the total for that
                        // row is worked out in this block instead.
                        myListview.setItemChecked(0, true);

                        ArrayList<String> arraylist1 = new ArrayList<>();
                        // Every pass reads reply[0], so when the loop ends value, refVoucher,
                        // typeVoucher and issueddate hold the first voucher's data whatever the
                        // list length. With an empty reply the loop does not run and these fields
                        // stay unset.
                        for (int i = 0; i < arraylist.size(); i++) {
                            myGetVoucherPaymentResponse = reply[0];   // the row just checked
                            arraylist1.add(myGetVoucherPaymentResponse.getValue());
                            value = myGetVoucherPaymentResponse.getValue();
                            refVoucher = myGetVoucherPaymentResponse.getRef();
                            typeVoucher = myGetVoucherPaymentResponse.getType();
                            issueddate = myGetVoucherPaymentResponse.getIssueddate();

                            System.out.println("=== value " + value);
                            System.out.println("=== ref first " + refVoucher);
                            System.out.println("=== typeVoucher first " + typeVoucher);

                            System.out.println("=== arraylist confirm first" + arraylist1);


                            // myAmount must parse as a number. value is parsed only when present;
                            // otherwise doubleValue keeps its earlier content.
                            doubleAmount = Double.parseDouble(myAmount);
                            if (value != null) {
                                doubleValue = Double.parseDouble(value);
                            }
                            System.out.println("=== doubleValue " + String.valueOf(doubleValue));
                            // A cash voucher is subtracted from the amount, and the difference is
                            // the total shown.
                            if (typeVoucher != null && typeVoucher.equals("cash")) {
                                System.out.println("=== sini cash ");
                                afterDiscountAmt = doubleAmount - doubleValue;
                                System.out.println("=== afterDiscountAmt " + String.valueOf(afterDiscountAmt));
                                // The sign test runs on the two-decimal text, so anything that
                                // rounds to a negative string, including -0.001 shown as "-0.00",
                                // is clamped to "0.00". Example: an amount of 5.00 with an 8.00
                                // cash voucher gives -3.00 and shows 0.00, while 20.00 with 7.50
                                // gives 12.50.
                                if(String.valueOf(String.format("%.2f", afterDiscountAmt)).contains("-")){
                                    totalDiscount.setText("0.00");

                                }else{
                                    //computetotal discount = 16.60-5.00
                                    totalDiscount.setText(String.valueOf(String.format("%.2f", afterDiscountAmt)));


                                }

                            } else if (typeVoucher != null && typeVoucher.equals("discount")) {
                                // A discount voucher holds a percentage. afterDiscountAmt is the
                                // cut and totalFinalDiscount is what is left to pay. Example:
                                // 50.00 at 10 gives a cut of 5.00 and a shown total of 45.00.
                                System.out.println("=== sini discount ");

                                afterDiscountAmt = doubleAmount / 100 * doubleValue;
                                totalFinalDiscount = doubleAmount - afterDiscountAmt;

                                System.out.println("=== discount totalfinaldiscount " + String.valueOf(totalFinalDiscount));
                                // 16.60/100 * 3 = 0.498 ---> afterDiscountAmt
                                //totaldiscount = totalamount - afterDiscountAmt

                                System.out.println("=== discount afterDiscountAmt afterdisc " + String.valueOf(afterDiscountAmt));
                                System.out.println("=== discount doubleAmount afterdisc " + String.valueOf(doubleAmount));
                                System.out.println("=== discount doubleValue afterdisc " + String.valueOf(doubleValue));

                                // afterdiscount is one percent of the amount and is only logged;
                                // the shown figure comes from totalFinalDiscount.
                                Double afterdiscount = doubleAmount / 100;
                                System.out.println("=== discount afterdivide " + String.valueOf(afterdiscount));

                                // Same two-decimal sign test as the cash branch. A percentage
                                // above 100 leaves a negative remainder, which is shown as 0.00.
                                if(String.valueOf(String.format("%.2f", totalFinalDiscount)).contains("-")){
                                    totalDiscount.setText("0.00");
                                }else {
                                    totalDiscount.setText(String.valueOf(String.format("%.2f", totalFinalDiscount)));
                                }
                                System.out.println("=== discount totalDiscount dis" + totalDiscount);


                            }
                        }
                    }

                    System.out.println("=== rbid " + rbid);


                    // A tap re-reads the selection from reply at the tapped position and redoes
                    // the total, so the selected voucher fields always follow the last tap rather
                    // than the preselected first row.
                    myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                            System.out.println("=== pos " + position);

                            pos = position;

                            System.out.println("=== pos confirmpay "+pos);

                            // use the voucher that was tapped
                            myGetVoucherPaymentResponse = reply[position];

                            ArrayList<String> arraylist1 = new ArrayList<>();
                            // The pass count is the description's length, but every pass assigns
                            // the same voucher, so the result equals a single pass. An empty
                            // description skips the update and leaves the previous voucher and
                            // total in place.
                            for (int i = 0; i < myGetVoucherPaymentResponse.getDesc().length(); i++) {
                                arraylist1.add(myGetVoucherPaymentResponse.getValue());
                                value = myGetVoucherPaymentResponse.getValue();
                                refVoucher = myGetVoucherPaymentResponse.getRef();
                                typeVoucher = myGetVoucherPaymentResponse.getType();
                                issueddate = myGetVoucherPaymentResponse.getIssueddate();


                                System.out.println("=== value " + value);
                                System.out.println("=== ref second " + refVoucher);

                                System.out.println("=== arraylist confirm second" + arraylist1);


                                doubleAmount = Double.parseDouble(myAmount);
                                // Unlike the preselect block, value is parsed here without a null
                                // check, so a tapped voucher has to carry a value.
                                doubleValue = Double.parseDouble(value);
                                System.out.println("=== doubleValue " + String.valueOf(doubleValue));
                                // Same cash rule as in the preselect block: amount minus voucher
                                // value, clamped to 0.00 when negative.
                                if (typeVoucher != null && typeVoucher.equals("cash")) {
                                    afterDiscountAmt = doubleAmount - doubleValue;
                                    System.out.println("=== afterDiscountAmt " + String.valueOf(afterDiscountAmt));
                                   if(String.valueOf(String.format("%.2f", afterDiscountAmt)).contains("-")){
                                        totalDiscount.setText("0.00");

                                    }else {
                                        //computeTotalDiscount = 16.60-5.00
                                        totalDiscount.setText(String.valueOf(String.format("%.2f", afterDiscountAmt)));
                                    }

                                } else if (typeVoucher != null && typeVoucher.equals("discount")) {
                                    // 16.60/100 * 3 = 0.498
                                    //totaldiscount = totalamount - afterDiscountAmt

                                    afterDiscountAmt = doubleAmount / 100 * doubleValue;

                                    System.out.println("=== discount afterdisc " + String.valueOf(afterDiscountAmt));
                                    totalFinalDiscount = doubleAmount - afterDiscountAmt;
                                    System.out.println("=== discount totalfinaldiscount " + String.valueOf(totalFinalDiscount));


                                    if(String.valueOf(String.format("%.2f", totalFinalDiscount)).contains("-")){
                                        totalDiscount.setText("0.00");
                                    }else {
                                        totalDiscount.setText(String.valueOf(String.format("%.2f", totalFinalDiscount)));
                                    }


                                }
                            }

                        }
                    });

                } else if (response.code() == 210) {
                    lyloading.setVisibility(View.GONE);
                    // 210 and 220 currently get the same server-communication alert as the
                    // fallback branch, so they can be told apart only in the logs.
                    myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
                } else if (response.code() == 220) {
                    lyloading.setVisibility(View.GONE);
                    myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
                } else {
                    lyloading.setVisibility(View.GONE);
                    myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
                }

            }

            @Override
            public void onFailure(Call<GetVoucherPaymentResponse[]> call, Throwable t) {
                // Transport problems such as no connection, a timeout or a body Gson cannot parse
                // arrive here and get the internet alert instead of the server-communication one.
                String tString = t.toString();
                System.out.println("=== tstring voucher " + tString);
                lyloading.setVisibility(View.GONE);
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);


            }

        });
    }

    /**
     * Starts the payment: it shows the loading panel, then runs the security check, and every
     * later step hangs off that check's reply. It takes a View, the shape a layout click handler
     * needs.
     */
    public void paynow(View v) {

       runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Posting is harmless when already on the UI thread, because runOnUiThread then
                // runs the block at once.
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        checkPaymentSecurityWebcall();

    }

    /**
     * Asks the server which confirmation the user needs before paying, sending the profile phone
     * and stored pin as query parameters, and passes the reply text to
     * checkPaymentSecurityFinisher.
     */
    public void checkPaymentSecurityWebcall() {
        String link = "https://appserver.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        // A new OkHttpClient is built for each call. FirebasePerfOkHttpClient.enqueue wraps the
        // normal OkHttp enqueue so that Firebase Performance Monitoring records the request.
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall phone = " + myProfile.myPhone);

        Request request = new Request.Builder().url(link).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                // OkHttp callbacks run on a background thread, so the panel change is posted to
                // the UI thread. myerroralert does its own posting.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // responseText turns the response into a string. The finisher then runs on this
                // same background thread, which is why its UI steps are wrapped in runOnUiThread.
                String myResult = myGeneralFunction.responseText(response);
                checkPaymentSecurityFinisher(myResult);

            }
        });
    }

    /**
     * Routes on the security-check reply using the first tag that matches, tested in the order
     * <ok>, <biometric>, <pin>, <closed>; a reply with none of them gets the server-communication
     * alert. mySelectedSlot must be non-null for the <ok> and <biometric> branches.
     */
    public void checkPaymentSecurityFinisher(final String result) {
        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + result);
        if (result.contains("<ok>")) {

            // Slot "0" settles through readServer. Any other slot posts to the transaction gateway
            // for the selected card, using the voucher type and flag to pick the post.
            if (mySelectedSlot.equals("0")) {
                readServer();
                System.out.println("=== sini read1");


            } else {
                System.out.println("=== sini ia checkpay ");
                //cash
                if ("cash".equals(typeVoucher)) {
                    System.out.println("=== sini ia checkpay " + typeVoucher);
                    System.out.println("=== sini ia flag " + flag);

                    // For a cash voucher, flag picks the source field: "proceedpaymentbill" sends
                    // "biller", and "payunbill", "frommerchantselection" or "payfix" send
                    // "static". A flag outside these matches neither branch, and nothing is
                    // posted.
                    if (flag.equals("proceedpaymentbill")) {

                     merchantcardpayPost("biller");

                    } else if (flag.equals("payunbill")|| flag.equals("frommerchantselection") || flag.equals("payfix")){

                            merchantcardpayPost("static");


                    }

               //discount
                } else if ("discount".equals(typeVoucher)) {
                     // A discount voucher always goes through merchantcarddiscountPost, which
                     // sends "static" as its source whatever flag holds.
                     merchantcarddiscountPost();

               }

                System.out.println("=== sini post");

            }

        } else if (result.contains("<biometric>")) {
            //preparation for fingerprint act class
            System.out.println("=== flag enterpayamt  " + flag);


            // Biometric path: this screen closes and fingerprintAct receives what it needs to
            // complete the payment. Calling finish() first keeps this screen out of the back
            // stack, so Back from the fingerprint screen does not return here.
            if (mySelectedSlot.equals("0")) {

                // flag is overwritten with "paymentwalletvoucher" before it is sent, so the entry
                // flag is not passed on for slot "0".
                flag = "paymentwalletvoucher";

                finish();
                startActivity(new Intent(ConfirmPay_V1.this, fingerprintAct.class)
                        .putExtra("flag", flag)
                        .putExtra("signed", mySigned)
                        .putExtra("vno", refVoucher)
                        .putExtra("merchantname", myMerchantName)
                        .putExtra("terminalno",myTerminal)
                        .putExtra("type",myType)
                        .putExtra("midno", myMid)
                        .putExtra("getuseramount",myAmount));
                System.out.println("=== sign nya " + mySigned);
                System.out.println("=== myAmount nya " + myAmount);
                System.out.println("=== ref nya " + ref);
                overridePendingTransition(0, 0);


            } else {
                  //cash
                if ("cash".equals(typeVoucher)) {
                    //biller or static
                    System.out.println("=== flag for cash " +flag);
                    if(flag.equals("proceedpaymentbill")){

                        // The signature and card token are re-read from the slot files rather than
                        // taken from the intent, so fingerprintAct gets the stored values for
                        // mySelectedSlot. A failed read is logged and the earlier value is sent.
                        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
                        try {
                            mySigned = myAndroidfile.read();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        myAndroidfile.setPath("card/card_" + mySelectedSlot);
                        try {
                            bacaSlot = myAndroidfile.read();
                            System.out.println("===bacaslot" + bacaSlot);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        finish();
                        // The card extras add cardslot and cardtoken to the slot-"0" set. The cash
                        // voucher reference travels as vno, and flag is passed unchanged.
                        startActivity(new Intent(ConfirmPay_V1.this, fingerprintAct.class)
                                .putExtra("flag", flag)
                                .putExtra("signed", mySigned)
                                .putExtra("vno", refVoucher)
                                .putExtra("merchantname", myMerchantName)
                                .putExtra("terminalno",myTerminal)
                                .putExtra("type",myType)
                                .putExtra("midno", myMid)
                                .putExtra("getuseramount",myAmount)
                                .putExtra("cardslot", mySelectedSlot)
                                .putExtra("cardtoken", bacaSlot));
                        System.out.println("=== paymentcardvoucher signed nya " + mySigned);
                        System.out.println("=== paymentcardvoucher myAmount nya " + myAmount);
                        System.out.println("=== paymentcardvoucher ref nya " + refVoucher);
                        System.out.println("=== paymentcardvoucher flag nya " + flag);
                        overridePendingTransition(0, 0);


                    }else if(flag.equals("payunbill")|| flag.equals("frommerchantselection")||flag.equals("payfix")) {

                        // The static-source flags read the same files and launch fingerprintAct
                        // with the same extras as the bill case; only the flag value differs.
                        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
                        try {
                            mySigned = myAndroidfile.read();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        myAndroidfile.setPath("card/card_" + mySelectedSlot);
                        try {
                            bacaSlot = myAndroidfile.read();
                            System.out.println("===bacaslot" + bacaSlot);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        finish();
                        startActivity(new Intent(ConfirmPay_V1.this, fingerprintAct.class)
                                .putExtra("flag", flag)
                                .putExtra("signed", mySigned)
                                .putExtra("vno", refVoucher)
                                .putExtra("merchantname", myMerchantName)
                                .putExtra("terminalno",myTerminal)
                                .putExtra("type",myType)
                                .putExtra("midno", myMid)
                                 .putExtra("getuseramount",myAmount)
                                .putExtra("cardslot", mySelectedSlot)
                                .putExtra("cardtoken", bacaSlot));
                        System.out.println("=== paymentcardvoucher signed nya " + mySigned);
                        System.out.println("=== paymentcardvoucher myAmount nya " + myAmount);
                        System.out.println("=== paymentcardvoucher ref nya " + refVoucher);
                        System.out.println("=== paymentcardvoucher flag nya " + flag);

                        overridePendingTransition(0, 0);
                    }


                    //discount
                }else if("discount".equals(typeVoucher)){


                    // Discount vouchers use their own flag and different extra keys: the reference
                    // goes as discvno, the voucher type as typecoupon, and the amount under
                    // "amount" instead of "getuseramount".
                    flag = "paymentcarddiscvoucher";


                    // Same per-slot reload as the cash branches; the path is set just before each
                    // read.
                    myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
                    try {
                        mySigned = myAndroidfile.read();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    myAndroidfile.setPath("card/card_" + mySelectedSlot);
                    try {
                        bacaSlot = myAndroidfile.read();
                        System.out.println("===bacaslot" + bacaSlot);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                        finish();
                        startActivity(new Intent(ConfirmPay_V1.this, fingerprintAct.class)
                                .putExtra("flag", flag)
                                .putExtra("signed", mySigned)
                                .putExtra("discvno", refVoucher)
                                .putExtra("merchantname", myMerchantName)
                                .putExtra("terminalno",myTerminal)
                                .putExtra("type",myType)
                                .putExtra("midno", myMid)
                                .putExtra("typecoupon", typeVoucher)
                                .putExtra("amount", myAmount)
                                .putExtra("cardslot", mySelectedSlot)
                                .putExtra("cardtoken", bacaSlot));
                        System.out.println("=== paymentcardvoucher signed nya " + mySigned);
                        System.out.println("=== paymentcardvoucher myAmount nya " + myAmount);
                        System.out.println("=== paymentcardvoucher ref nya " + refVoucher);
                        System.out.println("=== paymentcardvoucher flag nya " + flag);
                        System.out.println("=== paymentcardvoucher refVoucher nya " + refVoucher);

                        overridePendingTransition(0, 0);
                    }

                }

        } else if (result.contains("<pin>")) {
            System.out.println("=== here pin");

            // PIN path: showing the dialog, opening the keyboard and changing the action bar are
            // all UI work, so the whole block is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // alertsecurityauth() is called before myalertsecurityauth is shown and before
                    // pinview1 is used.
                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();



                    // SHOW_FORCED opens the soft keyboard at once, so the pin can be typed without
                    // first tapping the field.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

                    // Up navigation is switched off while the PIN dialog is open.
                    // confirmSecurePinFinisher switches it back on after an <error> or an
                    // unrecognised reply.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setHomeButtonEnabled(false);
                    }

                    // When the pin view reports entered data, the loading panel is shown and the
                    // pin value goes to confirmsecurepinWebCall. The listener stays attached, so a
                    // retry after a wrong pin takes the same path.
                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(pinview pinview, boolean fromUser) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lyloading.setVisibility(View.VISIBLE);
                                }
                            });

                            confirmsecurepinWebCall(pinview.getValue());

                        }
                    });
                }
            });

        } else if (result.contains("<closed>")) {

            // <closed> and the fallback both hide the loading panel, because no further request
            // follows, and each then shows its own alert.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });

            myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });

            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);

        }
    }

    /**
     * Checks the pin typed into the security dialog: it hides the keyboard, sends the phone and
     * entered value as a GET, and hands the reply text to confirmSecurePinFinisher.
     */
    public void confirmsecurepinWebCall(String confirm) {
        hideSoftKeyboard(ConfirmPay_V1.this);
        String link = "https://appserver.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone + "&confirm=" + confirm;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact) phone = " + myProfile.myPhone);

        Request request = new Request.Builder().url(link).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // On a network failure the PIN dialog is dismissed before the internet alert
                // appears, so the alert is not shown over it.
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());

            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String myResult = myGeneralFunction.responseText(response);
                confirmSecurePinFinisher(myResult);
            }

        });
    }

    /**
     * Routes on the pin-confirmation reply. <ok> closes the PIN dialog and then follows the same
     * slot, voucher-type and flag routing as the <ok> branch of checkPaymentSecurityFinisher, so
     * the two need to be changed together.
     */
    public void confirmSecurePinFinisher(final String result) {
        System.out.println("=== confirmsecurepinFinisher (settingsact): " + result);
        if (result.contains("<ok>")) {

            myAlert.myalertsecurityauth.dismiss();

            if (mySelectedSlot.equals("0")) {
                readServer();
                System.out.println("=== sini read1");


            } else {
                System.out.println("=== sini 2 ia flag " + flag);
                //cash
                if ("cash".equals(typeVoucher)) {
                    System.out.println("=== sini ia checkpay " + typeVoucher);
                    System.out.println("=== sini ia flag " + flag);

                    // Same flag-to-source mapping as in checkPaymentSecurityFinisher: the bill
                    // flag sends "biller", and the three other known flags send "static".
                    if (flag.equals("proceedpaymentbill")) {
                        merchantcardpayPost("biller");

                    }else if (flag.equals("payunbill")|| flag.equals("frommerchantselection") || flag.equals("payfix")){
                                merchantcardpayPost("static");


                    }


                    //discount
                } else if ("discount".equals(typeVoucher)) {
                    System.out.println("=== here merchantdiscount");

                    merchantcarddiscountPost();
                }

            }
        }else if (result.contains("<error>")) {

            // A wrong pin shows a plain dialog and restores Up navigation. The PIN dialog is not
            // dismissed here, so the user can enter the pin again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder myBuilder = new AlertDialog.Builder(ConfirmPay_V1.this);
                    myBuilder.setTitle("Error");
                    myBuilder.setMessage("Your pin is incorrect");
                    myBuilder.setPositiveButton("OK", null);
                    myBuilder.show();

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                    }
                }
            });

        } else {
            // Any other reply gets the server-communication alert. Up navigation is restored so
            // the user can still leave the screen.
            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Settles a slot-"0" payment on the switch server. It builds a GET from the stored base URL
     * and parses the reply on the UI thread. On success it saves any returned balance and opens
     * successPayment after two seconds; otherwise it plays a failure sound and shows an alert.
     */
    public void readServer() {

        OkHttpClient client = new OkHttpClient();

        myAndroidfile.setPath("switch");

        try {
            // switchUrl is used as a prefix with "layarterus.php" appended directly, so the stored
            // value has to end where a script name can follow.
            switchUrl = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The merchant name is URL-encoded because it may contain spaces or symbols; "A & B"
        // becomes "A+%26+B". If encoding throws, the raw name is used.
        String encodedMerchant = myMerchantName;
        try {
            encodedMerchant = URLEncoder.encode(myMerchantName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // generateTicket() output is appended straight after the phone value, with no separator
        // added here. Amount, mid and terminal go in without encoding.
        String link = switchUrl + "layarterus.php?merchant=" + encodedMerchant + "&mid=" + myMid + "&terminal=" + myTerminal + "&amount=" + myAmount + "&phone=" + myProfile.myPhone.toString() + mySecurity.generateTicket();

        System.out.println("=== full url enter payamount = " + link);

        Request request = new Request.Builder().url(link).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                System.out.println("=== fail connection");


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {

                myGeneralFunction = new generalFunction();

                // The raw reply is kept in a field because the UI runnable below reads it after
                // this method has returned.
                jawapanServer = myGeneralFunction.responseText(response);

                System.out.println("=== jawapan server: " + jawapanServer);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only a reply containing accepted<eq>1 counts as success. cancelled<eq>1
                        // and <closed> are tested after it, so a reply holding both the accepted
                        // and cancelled tags is treated as accepted.
                        if (jawapanServer.contains("accepted<eq>1")) {

                            // Fields are parsed only when the reply contains "bal"; otherwise the
                            // extras sent to successPayment keep whatever those fields held
                            // before. Example: "accepted<eq>1<and>bal<eq>12.50<and>ref<eq>R1"
                            // splits on <and> into three pairs and then on <eq>, giving myAccepted
                            // "1", bal "12.50" and myRefe "R1". Keys not listed are ignored.
                            if (jawapanServer.contains("bal")) {
                                System.out.println("=== bal in enterpayamount: ");
                                String[] mysplit = jawapanServer.split("<and>");
                                for (String containfull : mysplit) {
                                    String[] splitmain = containfull.split("<eq>");

                                    if (splitmain[0].equals("bal")) {
                                        bal = splitmain[1];
                                        System.out.println("=== bal enterpayAmount: " + bal);
                                    } else if (splitmain[0].equals("connected")) {
                                        myConnected = splitmain[1];
                                    } else if (splitmain[0].equals("accepted")) {
                                        myAccepted = splitmain[1];
                                    } else if (splitmain[0].equals("ref")) {
                                        myRefe = splitmain[1];
                                    } else if (splitmain[0].equals("amount")) {
                                        myAmountSplit = splitmain[1];
                                    } else if (splitmain[0].equals("date")) {
                                        myDate = splitmain[1];
                                    } else if (splitmain[0].equals("time")) {
                                        myTime = splitmain[1];
                                    } else if (splitmain[0].equals("mname")) {
                                        myMname = splitmain[1];
                                    } else if (splitmain[0].equals("tname")) {
                                        myTname = splitmain[1];
                                    }else if (splitmain[0].equals("offset")) {
                                        myOffset = splitmain[1];
                                    }
                                }
                                // The new balance is written to the "bal" file, the same file
                                // onCreate reads after checkBal.
                                myAndroidfile.setPath("bal");
                                myAndroidfile.save(bal);

                            }

                            // This code is already on the UI thread, so runOnUiThread runs the
                            // block at once. new Handler() binds to this thread's looper, and the
                            // launch runs two seconds later on it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                        // Create a Handler
                                        Handler handler = new Handler();
                                    // open the success page after 2 seconds
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // finish() before startActivity keeps this screen out
                                            // of the back stack. flag, the balance and the parsed
                                            // fields go to successPayment, with the amount taken
                                            // from the reply under "amount".
                                            finish();
                                            startActivity(new Intent(ConfirmPay_V1.this, successPayment.class)
                                                    .putExtra("flag", flag)
                                                    .putExtra("bal", bal)
                                                    .putExtra("connected", myConnected)
                                                    .putExtra("accepted", myAccepted)
                                                    .putExtra("ref", myRefe)
                                                    .putExtra("date", myDate)
                                                    .putExtra("time", myTime)
                                                    .putExtra("mname", myMname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("amount",myAmountSplit)
                                                    .putExtra("merchant", myMerchantName));
                                            overridePendingTransition(0, 0);
                                        }
                                    }, 2000);

                                }
                            });

                        }else if (jawapanServer.contains("cancelled<eq>1")) {



                              // Each failure branch plays the unsuccessful sound. releaseWhenDone
                              // frees the player once playback ends, so the local reference can be
                              // dropped.
                              MediaPlayer myMediap = MediaPlayer.create(ConfirmPay_V1.this, R.raw.unsuccessful);
                              releaseWhenDone(myMediap);
                              myMediap.start();

                            // A cancelled reply here gets the fixed transaction-failed text;
                            // unlike the card posts, it reads no notice from the reply.
                            myerroralert(R.string.errortittle_prob, R.string.error_transactionfailed,R.drawable.notgood);


                        } else if (jawapanServer.contains("<closed>")) {
                            MediaPlayer myMediap = MediaPlayer.create(ConfirmPay_V1.this, R.raw.unsuccessful);
                            releaseWhenDone(myMediap);
                            myMediap.start();
                            myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
                        } else {
                            MediaPlayer myMediap = MediaPlayer.create(ConfirmPay_V1.this, R.raw.unsuccessful);
                            releaseWhenDone(myMediap);
                            myMediap.start();
                            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
                        }



                    }
                });


            }
        });


    }

    /**
     * Posts a cash-voucher payment for a card slot to the transaction gateway as a voucher_sales
     * command; src is "biller" or "static", chosen by the caller from flag. The reply is tested
     * for accepted<eq>1, cancelled<eq>1 and <closed>, in that order.
     */
    public void merchantcardpayPost(final String src) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });



        // A fresh androidFile is repointed with setPath before each read, so each read depends on
        // the path set just before it.
        myAndroidfile = new androidFile();

        myAndroidfile.setPath("switch");
        //read the file
        try {
            walletURL = myAndroidfile.read();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The token and signature come from the per-slot files every time, replacing any values
        // from the intent. A failed read is logged, and the older value is sent.
        myAndroidfile.setPath("card/card_"+mySelectedSlot);
        try {
            bacaSlot = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);

            try {
                mySigned = myAndroidfile.read();
                System.out.println("=== confirmpay signed " + mySigned);
            } catch (IOException e) {
                e.printStackTrace();
            }

        System.out.println("=== weblink" + "https://txgateway.example/wallet/");

        // setSecurityInput takes the fresh ticket and must run before myTicket and myAuth are read
        // below, since those two fields go into the request.
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        HashMap<String, String> nameValuePairs = new HashMap<>();

        nameValuePairs.put("command", "voucher_sales");
        nameValuePairs.put("vno", refVoucher);
        nameValuePairs.put("source", src);
        nameValuePairs.put("mid", myMid);
        nameValuePairs.put("terminal", myTerminal);
        nameValuePairs.put("amount", myAmount);
        // The phone number is sent as the decimal text of its intValue.
        nameValuePairs.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        nameValuePairs.put("ticket", myDataClass.myTicket);
        nameValuePairs.put("auth", myDataClass.myAuth);
        nameValuePairs.put("signed", mySigned);
        nameValuePairs.put("slot",mySelectedSlot);
        nameValuePairs.put("token",bacaSlot);


        System.out.println("=== phone confirmpay " + myProfile.myPhone);
        System.out.println("=== hashmap confirmpay " + nameValuePairs);
        System.out.println("=== hashmap source confirmpay " + src);
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);
        System.out.println("=== vno" + refVoucher);


        // WebAsyncTaskMerchantCardPay posts the map to the gateway and reports to the listener
        // through onResponse or onError; execute() starts it.
        new WebAsyncTaskMerchantCardPay("https://txgateway.example/wallet/", nameValuePairs, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                hideSoftKeyboard(ConfirmPay_V1.this);
                final String getReturn = response.getResult();
                hideSoftKeyboard(ConfirmPay_V1.this);
                System.out.println("=== merchantcardpay confirmpay post return: " + getReturn);

                // The loading panel is hidden for every reply before the result is examined.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });



                if (getReturn.contains("accepted<eq>1")) {
                    //success

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success parsing follows readServer's key list without the balance
                            // key and with offset added, which is passed to successPayment as
                            // "offset". flag goes on unchanged.
                            String[] mysplit = getReturn.split("<and>");
                            for (String containfull : mysplit) {
                                String[] splitmain = containfull.split("<eq>");

                                if (splitmain[0].equals("connected")) {
                                    myConnected = splitmain[1];
                                } else if (splitmain[0].equals("accepted")) {
                                    myAccepted = splitmain[1];
                                } else if (splitmain[0].equals("ref")) {
                                    myRefe = splitmain[1];
                                    System.out.println("=== myrefe " + myRefe);
                                } else if (splitmain[0].equals("amount")) {
                                    myAmountSplit = splitmain[1];
                                } else if (splitmain[0].equals("date")) {
                                    myDate = splitmain[1];
                                } else if (splitmain[0].equals("time")) {
                                    myTime = splitmain[1];
                                } else if (splitmain[0].equals("mname")) {
                                    myMname = splitmain[1];
                                } else if (splitmain[0].equals("tname")) {
                                    myTname = splitmain[1];
                                }else if (splitmain[0].equals("offset")) {
                                    myOffset = splitmain[1];
                                    System.out.println("=== offset "+myOffset);
                                }
                            }

                            // Create a Handler
                            Handler handler = new Handler();
                            // open the success page after 2 seconds
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    finish();
                                    startActivity(new Intent(ConfirmPay_V1.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("tname", myTname)
                                            .putExtra("offset", myOffset)
                                            .putExtra("merchant", myMerchantName));
                                    System.out.println("=== apa amountnya " + myAmount);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);
                        }
                    });



                }
                else if (getReturn.contains("cancelled<eq>1")) {
                    System.out.println("=== cancelled payment");

                    // The notice is parsed in one runnable and shown in a later one. Both go
                    // through runOnUiThread in this order, so myNotice is set before the dialog
                    // reads it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] mysplit = getReturn.split("<and>");
                            for (String containfull : mysplit) {
                                String[] splitmain = containfull.split("<eq>");

                                if (splitmain[0].equals("notice")) {

                                    myNotice = splitmain[1];
                                    System.out.println("=== mynotice "+ myNotice);
                                }
                            }
                        }
                    });

                    // The notice dialog appears only when the reply contains "notice". A cancelled
                    // reply without one just hides the keyboard and shows no message.
                    if (!getReturn.contains("notice") || getReturn.equals("") || getReturn == null) {

                    } else {
                        System.out.println("=== here notice");


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.alerterrorplaceholder();
                                myAlert.myalerterrorplaceholder.show();


                                // The title is fixed and the message is the server's notice text;
                                // the image is the same one used for a failed transaction.
                                myAlert.tveptittle.setText(R.string.payment_title);
                                myAlert.tvepmessage.setText(myNotice);
                                System.out.println("=== myAlert.tvepmessage "+ myNotice);
                                myAlert.imepimage.setImageResource(R.drawable.notgood);

                            }
                        });

                    }

                    hideSoftKeyboard(ConfirmPay_V1.this);

                } else if (getReturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
                } else {
                    myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(final String myerror) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + myerror);

                // A transport error hides the loading panel and shows the internet alert, both on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }
        }).execute();
    }

    /**
     * Posts a discount-voucher payment as a discountvoucher_sales command. It reads the same slot
     * files and builds the ticket the same way as merchantcardpayPost, but also sends the pin and
     * merchant name, sends the reference as discvno, and always uses source "static".
     */
    public void merchantcarddiscountPost() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        myAndroidfile = new androidFile();

        myAndroidfile.setPath("switch");
        //read the file
        try {
            walletURL = myAndroidfile.read();

        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidfile.setPath("card/card_"+mySelectedSlot);
        try {
            bacaSlot = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);

        try {
            mySigned = myAndroidfile.read();
            System.out.println("=== confirmpay signed " + mySigned);
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("=== weblink discount " + "https://txgateway.example/wallet/");

        // As in the cash post, the ticket is handed to myDataClass before its ticket and auth
        // fields are read into the map.
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        HashMap<String, String> nameValuePairs = new HashMap<>();

        nameValuePairs.put("command", "discountvoucher_sales");
        nameValuePairs.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        // The pin is sent as the decimal text of myProfile.myPin's intValue.
        nameValuePairs.put("pin",Integer.toString(myProfile.myPin.intValue()));
        nameValuePairs.put("ticket", myDataClass.myTicket);
        nameValuePairs.put("auth", myDataClass.myAuth);
        nameValuePairs.put("merchantname",myMerchantName);
        nameValuePairs.put("discvno", refVoucher);
        nameValuePairs.put("amount", myAmount);
        nameValuePairs.put("signed", mySigned);
        nameValuePairs.put("slot",mySelectedSlot);
        nameValuePairs.put("token",bacaSlot);
        nameValuePairs.put("mid", myMid);
        nameValuePairs.put("terminal", myTerminal);
        nameValuePairs.put("source", "static");

        // log the request without the pin
        HashMap<String, String> loggedPairs = new HashMap<>(nameValuePairs);
        // Removing the key from a copy leaves the map that is actually sent unchanged.
        loggedPairs.remove("pin");
        System.out.println("=== hashmap confirmpay discount " + loggedPairs);



        new WebAsyncTaskMerchantCardPay("https://txgateway.example/wallet/", nameValuePairs, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                hideSoftKeyboard(ConfirmPay_V1.this);
                final String getReturn = response.getResult();
                hideSoftKeyboard(ConfirmPay_V1.this);
                System.out.println("=== merchantcarddiscountPost confirmpay post return: " + getReturn);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });



                // Reply handling matches merchantcardpayPost: success is parsed and forwarded
                // after two seconds, a cancellation may show the server notice, and <closed> or
                // anything else gets an alert.
                if (getReturn.contains("accepted<eq>1")) {
                    //success

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] mysplit = getReturn.split("<and>");
                            for (String containfull : mysplit) {
                                String[] splitmain = containfull.split("<eq>");

                                if (splitmain[0].equals("connected")) {
                                    myConnected = splitmain[1];
                                } else if (splitmain[0].equals("accepted")) {
                                    myAccepted = splitmain[1];
                                } else if (splitmain[0].equals("ref")) {
                                    myRefe = splitmain[1];
                                    System.out.println("=== myrefe " + myRefe);
                                } else if (splitmain[0].equals("amount")) {
                                    myAmountSplit = splitmain[1];
                                } else if (splitmain[0].equals("date")) {
                                    myDate = splitmain[1];
                                } else if (splitmain[0].equals("time")) {
                                    myTime = splitmain[1];
                                } else if (splitmain[0].equals("mname")) {
                                    myMname = splitmain[1];
                                } else if (splitmain[0].equals("tname")) {
                                    myTname = splitmain[1];
                                }else if (splitmain[0].equals("offset")) {
                                    myOffset = splitmain[1];
                                    System.out.println("=== offset "+myOffset);
                                }
                            }

                            // Create a Handler
                            Handler handler = new Handler();
                            // open the success page after 2 seconds
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // On success flag becomes "fromnormalscan" before
                                    // successPayment starts, whereas the cash post passes the
                                    // entry flag.
                                    flag = "fromnormalscan";

                                    finish();
                                    startActivity(new Intent(ConfirmPay_V1.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("tname", myTname)
                                            .putExtra("offset", myOffset)
                                            .putExtra("merchant", myMerchantName));
                                    System.out.println("=== apa amountnya " + myAmount);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);
                        }
                    });


                }
                else if (getReturn.contains("cancelled<eq>1")) {
                    System.out.println("=== cancelled payment");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] mysplit = getReturn.split("<and>");
                            for (String containfull : mysplit) {
                                String[] splitmain = containfull.split("<eq>");

                                if (splitmain[0].equals("notice")) {

                                    myNotice = splitmain[1];
                                    System.out.println("=== mynotice "+ myNotice);
                                }
                            }
                        }
                    });

                    // Same rule as the cash post: the notice dialog appears only when the reply
                    // contains "notice".
                    if (!getReturn.contains("notice") || getReturn.equals("") || getReturn == null) {

                    } else {
                        System.out.println("=== here notice");


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.alerterrorplaceholder();
                                myAlert.myalerterrorplaceholder.show();


                                myAlert.tveptittle.setText(R.string.payment_title);
                                myAlert.tvepmessage.setText(myNotice);
                                System.out.println("=== myAlert.tvepmessage "+ myNotice);
                                myAlert.imepimage.setImageResource(R.drawable.notgood);

                            }
                        });

                    }

                    hideSoftKeyboard(ConfirmPay_V1.this);

                } else if (getReturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
                } else {
                    myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(final String myerror) {
                System.out.println("=== merchantcarddiscountPost error on selectpaymentmethod page: " + myerror);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }
        }).execute();
    }


    //error alert method
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
        // Shows the shared error dialog with a title, message and image, each given as a resource
        // id. It posts itself to the UI thread, so callers on any thread can use it.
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

    private void releaseWhenDone(MediaPlayer mp) {
        // The player is released only after playback completes; callers set this listener before
        // starting playback.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
    }

    public void hideSoftKeyboard(Activity activity) {
        // Acts only when a view has focus, because hiding the keyboard needs that view's window
        // token.
        if(activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * OK on the error dialog dismisses it, closes this screen and opens newFace.
     */
    public void clickOk(View v) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(ConfirmPay_V1.this, newFace.class));
        overridePendingTransition(0, 0);
    }


    public void toolbar() {
        // Makes R.id.toolbar the action bar with white title text, hides the title and shows the
        // Up arrow.
        Toolbar mytoolbarSU = findViewById(R.id.toolbar);
        mytoolbarSU.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ((AppCompatActivity) this).setSupportActionBar(mytoolbarSU);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The back-arrow drawable is tinted with textColor using SRC_ATOP, which keeps the arrow's
        // shape and replaces its colour.
        Drawable sign = getResources().getDrawable(R.drawable.back);
        sign.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(sign);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // Up returns to enterPayAmount with the entry flag, the merchant name under both
                // "merchant" and "brand", and the amount, mid, terminal and type. These keys
                // differ from the ones this screen reads from its own intent. This screen is
                // finished first.
                finish();
                Intent myIntent = new Intent(this, enterPayAmount.class);
                myIntent.putExtra("flag",flag);
                myIntent.putExtra("merchant", myMerchantName);
                myIntent.putExtra("brand", myMerchantName);
                myIntent.putExtra("amount", myAmount);
                myIntent.putExtra("mid", myMid);
                myIntent.putExtra("terminal", myTerminal);
                myIntent.putExtra("type", myType);
                System.out.println("=== mytype confirmpay back "+ myType);
                System.out.println("=== flag confirmpay back "+ flag);
                System.out.println("=== myMerchantName confirmpay back "+ myMerchantName);
                startActivity(myIntent);
                overridePendingTransition(0, 0);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back button on the PIN dialog: it hides the loading panel, dismisses the dialog and returns
     * to newFace, closing this screen.
     */
    public void clickBack(View v)
    {

        lyloading.setVisibility(View.GONE);
        myAlert.myalertsecurityauth.dismiss();

        finish();
        startActivity(new Intent(ConfirmPay_V1.this, newFace.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Dismisses the insufficient-balance dialog and stays on this screen.
     */
    public void clickbalok(View v) {
        myAlert.myalertinsufficientbalance.dismiss();

    }

    /**
     * The body is empty and super is not called, so the hardware Back button does nothing. The
     * screen is left only through Up or the dialog buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
