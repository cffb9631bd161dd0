/*
 * Shows the user's pending bills, instalment offers and gift requests, and lets each one be paid,
 * cancelled, accepted or declined. onCreate binds the list adapter and registers a receiver that
 * only this app can reach. onStart loads the stored card list and builds the spinner labels, then
 * 300 ms later fetches the pending records; that reply is rebroadcast so the receiver parses it on
 * the main thread. Row callbacks copy the chosen record's fields into activity fields, which later
 * requests read. The payment path first asks which check is needed, then posts at once, opens the
 * fingerprint screen, or asks for a PIN before posting.
 */
package pocket.com.bn.messages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.mycoupons.voucherCouponActs;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskBillerCardPay;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskMerchantCardPay;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.addNewCard;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.instalment.instalmentDetails;
import pocket.com.bn.membership.membershipcardAct;
import pocket.com.bn.messages.adapter.billerAdapter;
import pocket.com.bn.messages.adapter.billerSplitClass;
import pocket.com.bn.payment.enterPayAmount;
import pocket.com.bn.payment.successPayment;

/**
 * Each list row's buttons call back into the three onButtonClickListner methods with that row's
 * fields, so the selected record lives in this activity's fields rather than in the adapter.
 */
public class biller extends AppCompatActivity implements billerAdapter.customButtonListener {
    String ViewWeb;
    Context cont;
    TextView tvtittletoolbar, toolbartittle;
    LinearLayout lyloading, lycontent;
    Button paybiller;
    ImageView imbrand;
    ListView myListview;
    /**
     * Filled by statementList with one row per record and 21 columns fixed by key, for example mid
     * at 0, amount at 4, tokenset at 15 and name at 20.
     */
    String[][] result;
    /**
     * Parallel arrays built by prepareList, one entry per <br>-separated record and all of the
     * same length; index i in every array describes the same pending record, and the whole set is
     * handed to the adapter together.
     */
    String[] midArray1, dateArray1, timeArray1, merchantArray1, refArray1, amountArray1, terminalArray1,
            remarkArray1, typeArray1, productArray1, planArray1, monthlyArray1, durationArray1, upfrontArray1,
            startArray1, startsendArray1, tokensetArray1, descArray1, feeArray1, depositArray1, senderArray1, categoryArray1, nameArray1;
    alert myAlert;
    String[] typearray, pricearray, durationarray, expirydateArray, cardnoArray,
            merchantArray, midArray, timestampArray, displayarray;
    /**
     * Selected-record fields written by the row callbacks and read later by the cancel and payment
     * requests; merchantName is used only in the biller cancel query, while the payment posts send
     * srMerchant.
     */
    String merchantName, srMid, srmyRef, srterminal, srMerchant, invdate, invtime, amount, remarks, srdateBiller, srtimeBiller,
            srmessage;
    /**
     * alreadyExecuted comes from the launching intent's "already" extra and is passed on as extra
     * "1" when a cancel or gift result returns to newFace; myNotice holds the notice text parsed
     * from a cancelled payment reply.
     */
    String alreadyExecuted, myNotice;
    profileClass myprofile;
    androidFile myAndroidfile, myPlist;
    FileSystem myFileSystem;
    billerSplitClass myBillerSplitClass;
    billerAdapter myBillerAdapter;
    generalFunction mygeneralfunction;
    dataClass myDataClass;
    security mySecurity;
    /**
     * jawapanWebBank is the card-list reply and thisbal is the "bal" file text. listis is "ada"
     * once a selectable card label has been built and "empty" when the data is marked <empty>, and
     * alertPayment branches on it. signed, bacaSlot and walletURL are read again from files before
     * each post.
     */
    String jawapanWebBank, listis, thisbal, typeset, flag, signed, walletURL, commandgiven, securityString,
            bacaSlot, amtforbiller, tokenSet, monthlyCharge, feeSet, depositSet, senderPhone, category, myMname, myTname,
            myConnected, myAccepted, myRefe, myDate, myAmount, myTime, amountSet, forWallet;
    String[] cardBankNameArray, cardMaskArray, cardSlotArray, merchantimageArray;
    String myProductName, myRef, myReceivedDate, myExpirDate, myImageUrl, myLocation, myMerchant, myStatus, myCategory,
            myShareable;
    /**
     * Parallel card arrays from setInput, indexed by record; slot[] turns a spinner position into
     * the card slot number used in file names such as card/card_<slot>.
     */
    public String image[], bankName[], slot[], shortbank[], cardType[], cardNo[], pocket_2[];
    /**
     * mySelectedSlot is set only by the spinner listener in alertPayment and picks the per-slot
     * signed and card files; the value "0" makes confirmSecurePinFinisher skip posting.
     * myAmountSplit holds the amount returned by a successful post.
     */
    String mySelectedSlot, myAmountSplit;
    List<String> spinnerArray;
    public String myDefault[];
    ArrayAdapter<String> spinnerAdapter;
    ArrayList<String> arrayList;
    /**
     * Spinner labels of the form "short name (masked number)"; they are recreated on every record
     * pass in setInput and prepareBankList, so only the list from the last pass is kept.
     */
    ArrayList<String> list;
    ArrayList<String> list1;
    ArrayAdapter<String> spinnerAdapter1;
    /**
     * Receiver for the pending-records reply; buatRadio creates and registers it and onDestroy
     * unregisters it.
     */
    BroadcastReceiver myOldRadio;
    public String walletBal[];
    /**
     * mySigned1 to mySigned3 hold the files signed/signed_1 to signed/signed_3, or the literal
     * "null" when a file is missing, and are joined with ";" into the signed query parameter;
     * sramount is the amount posted for a biller payment.
     */
    String mySigned1, mySigned2, mySigned3, sramount;
    /**
     * Text of the plist card file, or the literal string "null" when the file is absent; setInput
     * parses it on each onStart.
     */
    String myAllcard;
    /**
     * Set when setInput leaves a Wallet entry out of the labels, so spinner positions sit one
     * below the matching slot[] indices and the spinner listener adds one back.
     */
    Boolean walletExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biller);
        toolbar();
        classdeclaration();
        // holderDeclaration must run before lyloading and myListview are used just below, or those
        // fields would still be null.
        holderDeclaration();
        // The loading layer stays up until the receiver gets a reply containing <br>; a reply
        // without records leaves it visible.
        lyloading.setVisibility(View.VISIBLE);
        mygeneralfunction = new generalFunction();
        myBillerSplitClass = new billerSplitClass();
        // The adapter gets this activity as its button listener before it is attached, so rows
        // built from the first data set already report clicks here.
        myBillerAdapter = new billerAdapter(biller.this);
        myBillerAdapter.setCustomButtonListner(biller.this);
        myListview.setAdapter(myBillerAdapter);
        myListview.setEnabled(true);
        // The "already" extra is optional; without extras alreadyExecuted stays null, and null is
        // what gets forwarded as extra "1" later.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alreadyExecuted = extras.getString("already");
            System.out.println("=== alreadyex available oncreate " + alreadyExecuted);
        }
        // The gift detail fields start as empty strings, so clickViewGift forwards empty rather
        // than null extras when the gift reply lacks a key.
        myNotice = "";
        myProductName = "";
        myRef = "";
        myReceivedDate = "";
        myExpirDate = "";
        myImageUrl = "";
        myLocation = "";
        myMerchant = "";
        myAmount = "";
        myStatus = "";
        myCategory = "";
        myShareable = "";
        // Registered here, before onStart schedules billerRequest, so the receiver exists by the
        // time the reply is rebroadcast.
        buatRadio();
    }

    /**
     * Creates the helper objects and loads the stored card list into myAllcard; onStart passes
     * that text to setInput, so this must run during onCreate.
     */
    public void classdeclaration() {
        myDataClass = new dataClass();
        myAndroidfile = new androidFile();
        // Every payment post calls mySecurity.generateTicket(); if this constructor throws, the
        // exception is only printed.
        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mygeneralfunction = new generalFunction();
        myAlert = new alert(this);
        // profileClass supplies myPhone and myPin for every query string and form map; an
        // IOException here is only printed.
        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myPlist = new androidFile();
        myPlist.setPath("plist");
        // A missing plist gives the literal "null", which setInput then parses as a single record;
        // a read error leaves myAllcard null.
        if (myPlist.exists()) {
            try {
                myAllcard = myPlist.read();
                System.out.println("=== im in allmycard");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            myAllcard = "null";
        }
        System.out.println("=== myallcard biller " + myAllcard);
    }


    @Override
    protected void onStart() {
        // This runs on every return to the screen, so the signed values and card labels are
        // reloaded and setInput schedules a fresh billerRequest each time, which refreshes the
        // pending list.
        super.onStart();
        panggilSigned();
        setInput(myAllcard);
    }

    /**
     * Reads the three signed files through one shared androidFile whose path is reset before each
     * exists/read pair. A missing file yields "null", while a read error keeps the previous value,
     * which is null on the first call.
     */
    public void panggilSigned() {
        myAndroidfile = new androidFile();
        myAndroidfile.setPath("signed/signed_1");
        if (myAndroidfile.exists()) {
            try {
                mySigned1 = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            mySigned1 = "null";
        myAndroidfile.setPath("signed/signed_2");
        if (myAndroidfile.exists()) {
            try {
                mySigned2 = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            mySigned2 = "null";
        myAndroidfile.setPath("signed/signed_3");
        if (myAndroidfile.exists()) {
            try {
                mySigned3 = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            mySigned3 = "null";
    }


    /**
     * Hides the default title in favour of the layout's own title views and tints the back arrow;
     * setSupportActionBar must come first so that getSupportActionBar returns this toolbar.
     */
    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * The up arrow closes this screen and opens messagesAct without animation; it is the only way
     * out, because onBackPressed does nothing.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent backadain = new Intent(this, messagesAct.class);
                startActivity(backadain);
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void holderDeclaration() {
        tvtittletoolbar = findViewById(R.id.tvToolbarTitle);
        lyloading = findViewById(R.id.lyloading);
        paybiller = findViewById(R.id.paybiller);
        imbrand = findViewById(R.id.imbrand);
        myListview = findViewById(R.id.mylistview);
        lycontent = findViewById(R.id.lycontent);
        toolbartittle = findViewById(R.id.toolbartittle);
    }

    /**
     * Fetches the pending records with phone and pin in the query. OkHttp delivers the reply on a
     * worker thread, so it is rebroadcast instead of being applied to views here. A failure is
     * only logged, and the loading layer stays visible.
     */
    public void billerRequest() {
        OkHttpClient client1 = new OkHttpClient();
        String thisURL = "https://app-server.example/biller/pendingaction5.php?phone=" + myprofile.myPhone + "&pin=" + myprofile.myPin;
        // The pin is masked in the log by replacing its exact query fragment with asterisks.
        System.out.println("=== fullUrl: " + thisURL.replace("&pin=" + myprofile.myPin, "&pin=***"));
        Request request = new Request.Builder()
                .url(thisURL)
                .build();
        FirebasePerfOkHttpClient.enqueue(client1.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== 0");
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                System.out.println("=== enter here biller " + response);
                // responseText consumes the body once; the broadcast then carries the full text to
                // onReceive, which runs on the main thread.
                panggilRadio(responseText(response));
            }
        });
    }

    /**
     * Set to true once responseText starts reading a body.
     */
    boolean okTpDone = false;

    /**
     * Reads the body line by line and joins the lines with no separator, so "a\nb" becomes "ab";
     * record boundaries therefore have to come from the <br> markers, not from line breaks.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder output = null;
        output = new StringBuilder();
        okTpDone = true;
        Reader response_r = response.body().charStream();
        BufferedReader reader = new BufferedReader(response_r);
        String line = reader.readLine();
        while (line != null) {
            output.append(line);
            line = reader.readLine();
        }
        System.out.println("responseText = " + output.toString());
        return output.toString();
    }

    /**
     * Hands the reply to myOldRadio: the action matches the receiver's filter, and setPackage
     * limits delivery to receivers in this app, so the "z" extra stays inside it.
     */
    public void panggilRadio(String jawapanweb) {
        System.out.println("=== calling radio: " + jawapanweb);
        Intent i = new Intent("android.intent.action.MAIN").putExtra("z", jawapanweb);
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle bundle = new Bundle();
                // getExtras must be non-null and hold "z"; intents sent by panggilRadio always
                // carry it.
                String myhistory = intent.getExtras().getString("z").toString();
                System.out.println("=== beread history " + myhistory);
                if (myhistory.contains("<br>")) {
                    statementList(myhistory);
                    prepareList(myhistory);
                    lyloading.setVisibility(View.GONE);
                } else {
                    if (myhistory.contains("<blank>")) {

                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MAIN");
        // RECEIVER_NOT_EXPORTED blocks broadcasts from other apps, which matches the
        // package-scoped broadcast sent in panggilRadio.
        ContextCompat.registerReceiver(this, myOldRadio, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Splits the reply into records and lets the single billerSplitClass parse each one. Each
     * record's fields go into the index-aligned arrays, then all the arrays are handed to the
     * adapter and the list is refreshed.
     */
    public void prepareList(String fromserver) {
        System.out.println("=== Preparing list from history: " + fromserver);
        Integer i = 0;
        // split without a limit drops trailing empty strings, so "A<br>B<br>" gives two records
        // and no blank row.
        String[] arrbb = fromserver.split("<br>");//split record
        Integer arrCount = arrbb.length;
        midArray1 = new String[arrCount];
        dateArray1 = new String[arrCount];
        timeArray1 = new String[arrCount];
        merchantArray1 = new String[arrCount];
        refArray1 = new String[arrCount];
        amountArray1 = new String[arrCount];
        terminalArray1 = new String[arrCount];
        remarkArray1 = new String[arrCount];
        typeArray1 = new String[arrCount];
        productArray1 = new String[arrCount];
        planArray1 = new String[arrCount];
        monthlyArray1 = new String[arrCount];
        durationArray1 = new String[arrCount];
        upfrontArray1 = new String[arrCount];
        startArray1 = new String[arrCount];
        startsendArray1 = new String[arrCount];
        tokensetArray1 = new String[arrCount];
        descArray1 = new String[arrCount];
        feeArray1 = new String[arrCount];
        depositArray1 = new String[arrCount];
        senderArray1 = new String[arrCount];
        categoryArray1 = new String[arrCount];
        nameArray1 = new String[arrCount];
        System.out.println("=== dateArray " + dateArray1);
        System.out.println("=== startArray1 " + startArray1);
        for (String keyValue : arrbb) {
            // The parser object is reused, so each field has to be copied into the arrays before
            // the next record overwrites it.
            myBillerSplitClass.setInput(keyValue);
            midArray1[i] = myBillerSplitClass.myMid;
            terminalArray1[i] = myBillerSplitClass.myTerminal;
            merchantArray1[i] = myBillerSplitClass.myMerchant;
            refArray1[i] = myBillerSplitClass.myRef;
            amountArray1[i] = myBillerSplitClass.myAmount;
            dateArray1[i] = myBillerSplitClass.myDate;
            timeArray1[i] = myBillerSplitClass.myTime;
            remarkArray1[i] = myBillerSplitClass.myRemark;
            typeArray1[i] = myBillerSplitClass.myType;
            productArray1[i] = myBillerSplitClass.myProduct;
            planArray1[i] = myBillerSplitClass.myPlan;
            monthlyArray1[i] = myBillerSplitClass.myMonthly;
            durationArray1[i] = myBillerSplitClass.myDuration;
            upfrontArray1[i] = myBillerSplitClass.myUpfront;
            startArray1[i] = myBillerSplitClass.myStart;
            startsendArray1[i] = myBillerSplitClass.myStartsend;
            tokensetArray1[i] = myBillerSplitClass.myTokenset;
            descArray1[i] = myBillerSplitClass.myDesc;
            feeArray1[i] = myBillerSplitClass.myFee;
            depositArray1[i] = myBillerSplitClass.myDeposit;
            senderArray1[i] = myBillerSplitClass.mySender;
            categoryArray1[i] = myBillerSplitClass.myCategory;
            nameArray1[i] = myBillerSplitClass.myName;
            System.out.println("=== myBillerSplitClass.myTime " + myBillerSplitClass.myTime);
            System.out.println("=== myBillerSplitClass.myDesc " + myBillerSplitClass.myDesc);
            System.out.println("=== timeArray1 " + timeArray1);

            System.out.println("=== myBillerSplitClass.myStart " + myBillerSplitClass.myStart);
            System.out.println("=== myBillerSplitClass.myUpfront " + myBillerSplitClass.myUpfront);
            System.out.println("=== myBillerSplitClass.myMonthly " + myBillerSplitClass.myMonthly);
            System.out.println("=== myBillerSplitClass.mySender " + myBillerSplitClass.mySender);

            i++;
        }
        // The arguments must follow billerAdapter.setData's parameter order; every argument is a
        // String[], so swapping two would still compile.
        myBillerAdapter.setData(midArray1, terminalArray1, merchantArray1, refArray1, amountArray1, dateArray1,
                timeArray1, remarkArray1, typeArray1, productArray1, planArray1, monthlyArray1, durationArray1,
                upfrontArray1, startArray1, startsendArray1, tokensetArray1, descArray1, feeArray1, depositArray1, senderArray1, categoryArray1, nameArray1);
        System.out.println("=== adapternya" + myBillerAdapter);
        // notifyDataSetChanged makes the ListView rebuild its rows from the new arrays; this
        // happens on the main thread because onReceive is the caller.
        myBillerAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the same reply into result, mapping each known key to a fixed column; keys with no
     * column, such as sender or startsend, are ignored.
     */
    private void statementList(String fromserver) {

        // Limit -1 keeps the trailing empty segment. Example: "mid<eq>7<and>amount<eq>5.00<br>"
        // gives two segments, so result gets one row, and row 0 receives "7" in column 0 and
        // "5.00" in column 4. The empty last segment matches no key, so its index is never
        // written. The row count assumes the reply ends with <br>.
        String[] arrBiller = fromserver.split("<br>", -1);
        result = new String[arrBiller.length - 1][21];
        System.out.println("=== beeArr " + arrBiller);
        System.out.println("=== dariserver " + fromserver);
        for (int i = 0; i < arrBiller.length; i++) {
            String[] arraydiller = arrBiller[i].split("<and>", -1);
            if (arraydiller.length > 0) {
                for (String keyValue : arraydiller) {
                    // With limit -1, a field with an empty value such as "remark<eq>" becomes
                    // ["remark", ""] and stores an empty string; a field whose key matches must
                    // contain <eq> so that index 1 exists.
                    String[] aString = keyValue.split("<eq>", -1);
                    if (aString[0].equals("mid")) {
                        result[i][0] = aString[1];
                        System.out.println("=== mid " + result[i][0]);
                    } else if (aString[0].equals("terminal")) {
                        result[i][1] = aString[1];
                        System.out.println("=== terminal " + result[i][1]);
                    } else if (aString[0].equals("merchant")) {
                        result[i][2] = aString[1];
                        System.out.println("=== merchant " + result[i][2]);
                    } else if (aString[0].equals("ref")) {
                        result[i][3] = aString[1];
                        System.out.println("=== ref " + result[i][3]);
                    } else if (aString[0].equals("amount")) {
                        result[i][4] = aString[1];
                        System.out.println("=== status " + result[i][4]);
                    } else if (aString[0].equals("date")) {
                        result[i][5] = aString[1];
                        System.out.println("=== date " + result[i][5]);
                    } else if (aString[0].equals("time")) {
                        result[i][6] = aString[1];
                        System.out.println("=== time statementlist" + result[i][6]);
                    } else if (aString[0].equals("remark")) {
                        result[i][7] = aString[1];
                        System.out.println("=== remark bill" + result[i][7]);
                    } else if (aString[0].equals("type")) {
                        result[i][8] = aString[1];
                        System.out.println("=== myType " + result[i][8]);
                    } else if (aString[0].equals("product")) {
                        result[i][9] = aString[1];
                        System.out.println("=== myProduct " + result[i][9]);
                    } else if (aString[0].equals("plan")) {
                        result[i][10] = aString[1];
                        System.out.println("=== plan " + result[i][10]);
                    } else if (aString[0].equals("monthly")) {
                        result[i][11] = aString[1];
                        System.out.println("=== myMonthly " + result[i][11]);
                    } else if (aString[0].equals("duration")) {
                        result[i][12] = aString[1];
                        System.out.println("=== myDuration " + result[i][12]);
                    } else if (aString[0].equals("upfront")) {
                        result[i][13] = aString[1];
                        System.out.println("=== myUpfront " + result[i][13]);
                    } else if (aString[0].equals("start")) {
                        result[i][14] = aString[1];
                        System.out.println("=== myStart " + result[i][14]);
                    } else if (aString[0].equals("tokenset")) {
                        result[i][15] = aString[1];
                        System.out.println("=== myTokenset " + result[i][15]);
                    } else if (aString[0].equals("desc")) {
                        result[i][16] = aString[1];
                        System.out.println("=== myDesc " + result[i][16]);
                    } else if (aString[0].equals("fee")) {
                        result[i][17] = aString[1];
                        System.out.println("=== fee " + result[i][17]);
                    } else if (aString[0].equals("deposit")) {
                        result[i][18] = aString[1];
                        System.out.println("=== deposit " + result[i][18]);
                    } else if (aString[0].equals("category")) {
                        result[i][19] = aString[1];
                        System.out.println("=== category " + result[i][19]);
                    } else if (aString[0].equals("name")) {
                        result[i][20] = aString[1];
                        System.out.println("=== name " + result[i][20]);
                    }
                }
            }
        }

    }


    /**
     * Fetches the card list with phone, pin and the three signed values. It reads the "bal" file
     * before sending, so the callback can show the stored balance on Wallet entries.
     */
    public void bankListWebcall() {
        String strBankList = "https://app-server.example/wallet/cardlist.php?" + "phone="
                + myprofile.myPhone + "&pin=" + myprofile.myPin + "&signed=" + mySigned1 + ";" + mySigned2 + ";"
                + mySigned3;
        OkHttpClient httpClient = new OkHttpClient();
        System.out.println("=== bankListWebcall URL = " + strBankList.replace("&pin=" + myprofile.myPin, "&pin=***"));
        Request request = new Request.Builder()
                .url(strBankList)
                .build();
        // The shared androidFile is pointed at "bal"; every later read on it sets its own path
        // first.
        myAndroidfile.setPath("bal");
        try {
            thisbal = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error thisbal becomes "", so the callback takes the branch without <nw>
            // and builds the list directly.
            thisbal = "";
        }
        System.out.println("=== thisbal again " + thisbal);
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp thread; only the list building and the alerts
                // move to the main thread.
                jawapanWebBank = mygeneralfunction.responseText(response);
                System.out.println("=== Bank list webcall " + jawapanWebBank);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("=== siinii");
                        // When the balance text carries <nw>, the reply is checked first. Records
                        // (<br>) build the list. An <empty> reply shows "Please add a card" and,
                        // after 2000 ms, replaces this screen with addNewCard. Any other reply
                        // does nothing. Without <nw>, the reply is always parsed.
                        if (thisbal.contains("<nw>")) {
                            System.out.println("=== this bal " + thisbal);
                            if (jawapanWebBank.contains("<br>")) {
                                listis = "ada";
                                System.out.println("=== jwpan " + jawapanWebBank);
                                prepareBankList(jawapanWebBank);
                            } else if (jawapanWebBank.contains("<empty>")) {
                                listis = "empty";
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        myAlert.alertstatus();
                                        myAlert.myalertstatus.show();
                                        myAlert.tvTittle.setText("Please add a card");
                                        myAlert.imStatus.setImageResource(R.drawable.failed);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                myAlert.myalertstatus.dismiss();
                                                finish();
                                                Intent backtohome = new Intent(biller.this, addNewCard.class);
                                                startActivity(backtohome);
                                                overridePendingTransition(0, 0);
                                            }
                                        }, 2000);
                                    }
                                });
                            }
                        } else {
                            System.out.println("=== siini");
                            listis = "ada";
                            System.out.println("=== jw" + jawapanWebBank);
                            prepareBankList(jawapanWebBank);

                        }
                    }
                });
            }
        });
    }

    /**
     * Builds bank labels from the card-list reply. The label list is rebuilt over the whole arrays
     * on every record pass, so earlier passes see entries not yet filled; the final pass sees
     * every entry, and its list is the one kept.
     */
    public void prepareBankList(String fromserver) {
        System.out.println("=== prepareProductsDetailsList from: " + fromserver);
        Integer i = 0;
        String[] arrbb = fromserver.split("<br>");
        Integer arrCount = arrbb.length;
        cardBankNameArray = new String[arrCount];
        cardSlotArray = new String[arrCount];
        cardMaskArray = new String[arrCount];

        for (String keyValue : arrbb) {
            myDataClass.setCardInput(keyValue);
            cardBankNameArray[i] = myDataClass.mycardbank;
            cardSlotArray[i] = myDataClass.mycardslot;
            cardMaskArray[i] = myDataClass.mycardmask;
            // After each pass spinnerArray holds only the current record's slot.
            spinnerArray = new ArrayList<String>();
            spinnerArray.add(cardSlotArray[i]);
            System.out.println("=== cardBankNameArray: " + cardBankNameArray[i]);
            list = new ArrayList<>();
            System.out.println("=== here a");
            // When the reply mentions both Wallet and <empty>, the loop stops one entry short and
            // the last record gets no label; otherwise every record does. In both loops a Wallet
            // entry shows the stored balance instead of a mask, so Wallet with thisbal "12.50"
            // becomes "Wallet (12.50)".
            if (fromserver.contains("Wallet") && fromserver.contains("<empty>")) {
                for (int a = 0; a < cardBankNameArray.length - 1; a++) {
                    if (cardBankNameArray[a] != null && !cardBankNameArray[a].isEmpty()) {
                        if (cardBankNameArray[a].contains("Wallet")) {
                            cardMaskArray[a] = thisbal;
                            System.out.println("=== cardmask1 " + cardMaskArray[a]);
                        }
                    }
                    list.add((cardBankNameArray[a] + " (" + cardMaskArray[a] + ")"));
                    System.out.println("=== wallet" + mySecurity.amount);
                    System.out.println("=== list " + list);
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            } else {
                System.out.println("=== here b");
                for (int b = 0; b < cardBankNameArray.length; b++) {
                    System.out.println("=== cbn " + cardBankNameArray.length);
                    if (cardBankNameArray[b] != null && !cardBankNameArray[b].isEmpty()) {
                        if (cardBankNameArray[b].contains("Wallet")) {
                            cardMaskArray[b] = thisbal;
                            System.out.println("=== cardmask " + cardMaskArray[b]);
                        }
                    }
                    list.add((cardBankNameArray[b] + " (" + cardMaskArray[b] + ")"));
                    System.out.println("=== wallet" + mySecurity.amount);
                    System.out.println("=== list " + list);
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
            i++;
        }
    }


    /**
     * Parses the stored card list into the parallel arrays and the spinner labels, then starts
     * billerRequest 300 ms later.
     */
    public void setInput(String fromserver) {
        // Replaces myDataClass; the payment posts later call setSecurityInput on this same object.
        myDataClass = new dataClass();
        Integer i = 0;
        String[] arrList = fromserver.split("<br>");
        Integer arrCount = arrList.length;
        cardNo = new String[arrCount];
        bankName = new String[arrCount];
        slot = new String[arrCount];
        shortbank = new String[arrCount];
        image = new String[arrCount];

        for (String keyValue : arrList) {
            myDataClass.setCardInput(keyValue);
            cardNo[i] = myDataClass.mycardmask;
            bankName[i] = myDataClass.mycardbank;
            slot[i] = myDataClass.mycardslot;
            shortbank[i] = myDataClass.myShortbank;
            image[i] = myDataClass.myImage;

            System.out.println("=== paymentlist this is the input = " + fromserver);
            spinnerArray = new ArrayList<String>();
            spinnerArray.add(slot[i]);
            list = new ArrayList<>();
            // When the text contains no "new", each entry that is neither new nor Wallet gets a
            // "short (mask)" label and sets listis to "ada", provided the text contains no
            // <empty>.
            if (!fromserver.contains("new")) {
                System.out.println("=== here b");
                for (int a = 0; a < bankName.length; a++) {
                    if (bankName[a] != null && bankName[a].equals("new") && !bankName[a].equals("Wallet")
                            && fromserver.contains("<empty>")) {
                        System.out.println("=== here b1");
                        listis = "empty";
                    } else if (bankName[a] != null && !bankName[a].equals("new") && !bankName[a].equals("Wallet")
                            && !fromserver.contains("<empty>")) {
                        System.out.println("=== here b2 slot[i]" + slot[a]);
                        System.out.println("=== here b2");
                        listis = "ada";
                        list.add((shortbank[a] + " (" + cardNo[a] + ")"));
                    }
                    System.out.println("=== list " + list);
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            } else {
                // When the text contains "new", the loop skips the final record. Any <empty> marks
                // listis "empty". Otherwise Wallet entries set walletExist and get no label, and
                // the rest are labelled. Example: short names [Wallet, Bank A, new] give the list
                // ["Bank A (mask)"] with walletExist true.
                System.out.println("=== here a");
                for (int a = 0; a < bankName.length - 1; a++) {
                    System.out.println("=== here a again");
                    if (fromserver.contains("<empty>")) {
                        System.out.println("=== here a1");
                        listis = "empty";
                    } else {
                        if (!fromserver.contains("<empty>")) {
                            if (shortbank[a] != null && !shortbank[a].isEmpty()) {
                                if (shortbank[a].equals("Wallet")) {
                                    walletExist = true;
                                } else {
                                    list.add((shortbank[a] + " (" + cardNo[a] + ")"));
                                }
                                System.out.println("=== here a2");
                                System.out.println("=== shortbank a2" + shortbank[a]);
                                listis = "ada";
                            }
                        }
                    }
                    System.out.println("=== shortbank a2 again " + shortbank[a]);
                    System.out.println("=== list " + list);
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
            i++;
        }
        // Posted to the current thread's looper, which is the main thread when onStart is the
        // caller; since onStart calls this every time, each return to the screen sends one new
        // pending-records request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                billerRequest();
            }
        }, 300);
    }


    /**
     * Posts a biller card payment for the selected record. It reads the slot's signed value and
     * card token from files, builds a fresh ticket and auth pair, sends the form map, and turns
     * the reply into a success, notice or error alert.
     */
    public void billerPost(String commandgiven) {
        runOnUiThread(new Runnable() {
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        // These reads depend on mySelectedSlot: slot "2" reads signed/signed_2 and card/card_2. A
        // read error is only printed, and whatever value the field held before is sent.
        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAndroidfile.setPath("switch");
        try {
            walletURL = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAndroidfile.setPath("card/card_" + mySelectedSlot);
        try {
            bacaSlot = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.commandgiven = commandgiven;
        String thisWebLink = "https://checkout-gateway.example/wallet/";
        System.out.println("=== weblink" + thisWebLink);
        // setSecurityInput splits the generateTicket output into myTicket and myAuth, which are
        // read from myDataClass below; each post gets a new ticket.
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        // These entries become the fields of the WebAsyncTaskBillerCardPay request; amount comes
        // from sramount and tagval from the row's remarks.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", commandgiven);
        hashMap.put("source", "biller");
        hashMap.put("tagname", "invno");
        hashMap.put("phone", Integer.toString(myprofile.myPhone));
        hashMap.put("mid", srMid);
        System.out.println("=== mid nya" + srMid);
        hashMap.put("terminal", srterminal);
        hashMap.put("merchant", srMerchant);
        hashMap.put("invno", srmyRef);
        hashMap.put("tagval", remarks);
        hashMap.put("amount", sramount);
        hashMap.put("invtime", invtime);
        hashMap.put("invdate", invdate);
        System.out.println("=== amount nya" + sramount);
        hashMap.put("token", bacaSlot);
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("signed", signed);
        System.out.println("=== hashMap blr " + hashMap);
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);
        WebAsyncTaskBillerCardPay asyncPost = new WebAsyncTaskBillerCardPay(thisWebLink, hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== TaskBillerCArdPost post return: " + getReturn);
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                // accepted<eq>1 anywhere in the reply counts as success: a beep plays and releases
                // itself when finished, a success alert shows, and after 2000 ms newFace replaces
                // this screen.
                if (getReturn.contains("accepted<eq>1")) {
                    final MediaPlayer myPlayer = MediaPlayer.create(biller.this, R.raw.beep);
                    myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    myPlayer.start();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            myAlert.alertstatus();
                            myAlert.myalertstatus.show();
                            myAlert.tvTittle.setText("Successful");
                            myAlert.imStatus.setImageResource(R.drawable.goodhand);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    myAlert.myalertstatus.dismiss();
                                    finish();
                                    Intent ii = new Intent(biller.this, newFace.class);
                                    startActivity(ii);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);
                        }
                    });
                } else {
                    // For a cancelled reply, the notice-parsing runnable is queued before the
                    // alert runnable, so on the main thread myNotice is set before the alert reads
                    // it.
                    if (getReturn.contains("cancelled<eq>1")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String[] aresult = getReturn.split("<and>");
                                for (String keyValueresult : aresult) {
                                    String[] aString = keyValueresult.split("<eq>");
                                    if (aString[0].equals("notice")) {
                                        myNotice = aString[1];
                                        System.out.println("=== mynotice " + myNotice);
                                    }
                                }
                            }
                        });
                        // The notice alert appears only when the reply mentions notice; otherwise
                        // a cancellation just hides the keyboard.
                        if ((getReturn.contains("notice") && !getReturn.equals(""))) {
                            System.out.println("=== here notice");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    myAlert.alerterrorplaceholder();
                                    myAlert.myalerterrorplaceholder.show();
                                    myAlert.tveptittle.setText(R.string.payment_title);
                                    myAlert.tvepmessage.setText(myNotice);
                                    System.out.println("=== myNotiv");
                                    myAlert.imepimage.setImageResource(R.drawable.notgood);
                                }
                            });
                        }
                        hideSoftKeyboard(biller.this);
                    } else {
                        // Any other reply: <closed> means the service is unavailable, and
                        // everything else gives a communication error.
                        if (getReturn.contains("<closed>")) {
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                        } else {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }
                }
            }

            @Override
            public void onError(final String error) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + error);
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }
        });
        asyncPost.execute();
    }

    /**
     * Same flow as billerPost for an instalment record. Here source is instalment, and the map
     * also carries deposit, fee, tokenset, charge and initmin; amount and deposit both take
     * depositSet, and initmin repeats invtime.
     */
    public void instalPost(String commandgiven) {
        runOnUiThread(new Runnable() {
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAndroidfile.setPath("switch");
        try {
            walletURL = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAndroidfile.setPath("card/card_" + mySelectedSlot);
        try {
            bacaSlot = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.commandgiven = commandgiven;

        String thisWebLink = "https://checkout-gateway.example/wallet/";
        System.out.println("=== weblink" + thisWebLink);
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", commandgiven);
        hashMap.put("source", "instalment");
        hashMap.put("tagname", "invno");
        hashMap.put("phone", Integer.toString(myprofile.myPhone));
        hashMap.put("mid", srMid);
        System.out.println("=== mid nya" + srMid);
        hashMap.put("terminal", srterminal);
        hashMap.put("merchant", srMerchant);
        hashMap.put("invno", srmyRef);
        hashMap.put("tagval", remarks);
        hashMap.put("amount", depositSet);
        hashMap.put("invtime", invtime);
        hashMap.put("invdate", invdate);
        hashMap.put("token", bacaSlot);
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("deposit", depositSet);
        hashMap.put("fee", feeSet);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("signed", signed);
        hashMap.put("tokenset", tokenSet);
        hashMap.put("charge", monthlyCharge);
        hashMap.put("initmin", invtime);
        System.out.println("=== hashMap blr " + hashMap);
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);
        System.out.println("=== amt mydeposit" + myBillerSplitClass.myDeposit);
        WebAsyncTaskBillerCardPay asyncPost = new WebAsyncTaskBillerCardPay(thisWebLink, hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== TaskBillerCArdPost post return: " + getReturn);
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                if (getReturn.contains("accepted<eq>1")) {
                    final MediaPlayer myPlayer = MediaPlayer.create(biller.this, R.raw.beep);
                    myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    myPlayer.start();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            myAlert.alertstatus();
                            myAlert.myalertstatus.show();
                            myAlert.tvTittle.setText("Successful");
                            myAlert.imStatus.setImageResource(R.drawable.goodhand);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    myAlert.myalertstatus.dismiss();
                                    finish();
                                    Intent ii = new Intent(biller.this, newFace.class);
                                    startActivity(ii);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);
                        }
                    });
                } else {
                    if (getReturn.contains("cancelled<eq>1")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String[] aresult = getReturn.split("<and>");
                                for (String keyValueresult : aresult) {
                                    String[] aString = keyValueresult.split("<eq>");
                                    if (aString[0].equals("notice")) {
                                        myNotice = aString[1];
                                        System.out.println("=== mynotice " + myNotice);
                                    }
                                }
                            }
                        });
                        if ((getReturn.contains("notice") && !getReturn.equals(""))) {
                            System.out.println("=== here notice");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    myAlert.alerterrorplaceholder();
                                    myAlert.myalerterrorplaceholder.show();
                                    myAlert.tveptittle.setText(R.string.payment_title);
                                    myAlert.tvepmessage.setText(myNotice);
                                    System.out.println("=== myNotiv");
                                    myAlert.imepimage.setImageResource(R.drawable.notgood);
                                }
                            });
                        }
                        hideSoftKeyboard(biller.this);
                    } else {
                        if (getReturn.contains("<closed>")) {
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                        } else {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }
                }
            }

            @Override
            public void onError(final String error) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + error);
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }
        });
        asyncPost.execute();
    }


    /**
     * Takes resource ids for the title, message and image and applies them on the main thread, so
     * callbacks running on worker threads can call it directly.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
        runOnUiThread(new Runnable() {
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
     * Opens the cancel confirmation; gift requests get their own wording, and other types keep the
     * dialog's default text. A row callback must have set typeset before this runs.
     */
    public void myCancelAlert() {
        if (typeset.contains("gift")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    myAlert.billerCancel();
                    myAlert.myBillerCancel.show();
                    myAlert.tvepmessage.setText("You are about to cancel this gift request. This process cannot be undone.");
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    myAlert.billerCancel();
                    myAlert.myBillerCancel.show();
                }
            });
        }
    }


    //listener billerAdapter
    @Override
    public void onButtonClickListner(int position, String amtforbiller, String invtime, String srMerchant, String srmyRef,
                                     String invdate, String srterminal, String srMid, String remarks, String typeset,
                                     String plan, String monthlyCharge, String duration, String upfront, String start,
                                     String tokenSet, String desc, String depositSet, String feeSet, String senderPhone,
                                     String category, String name) {
        // Primary row button. The row's fields are stored first. A gift row is then accepted at
        // once through giftRequestWebcall. Any other row closes this screen and opens
        // enterPayAmount with the fields as extras, using flag proceedpaymentbill and the keys
        // termnl and midno for terminal and mid.
        this.srMerchant = srMerchant;
        this.srmyRef = srmyRef;
        this.srterminal = srterminal;
        this.srMid = srMid;
        this.invdate = invdate;
        this.invtime = invtime;
        this.remarks = remarks;
        this.typeset = typeset;
        this.depositSet = depositSet;
        this.feeSet = feeSet;
        this.amtforbiller = amtforbiller;
        this.tokenSet = tokenSet;
        this.monthlyCharge = monthlyCharge;
        this.category = category;
        this.senderPhone = senderPhone;
        System.out.println("=== tagval " + this.remarks);
        System.out.println("=== amtforbiller value confirm " + this.amtforbiller);
        System.out.println("=== typeset value confirm " + this.typeset);
        System.out.println("=== depositSet value confirm " + this.depositSet);
        System.out.println("=== feeSet value confirm " + this.feeSet);
        System.out.println("=== monthlyCharge value confirm " + this.monthlyCharge);
        System.out.println("=== category value confirm " + this.category);
        // contains, not equals, is used, so any type text that includes gift takes the accept
        // path.
        if (this.typeset.contains("gift")) {
            giftRequestWebcall("accept");
        } else {
            flag = "proceedpaymentbill";
            // This screen is finished first, so leaving enterPayAmount does not come back here.
            finish();
            Intent backtoenterpayamount = new Intent(biller.this, enterPayAmount.class);
            backtoenterpayamount.putExtra("flag", flag);
            backtoenterpayamount.putExtra("merchant", this.srMerchant);
            backtoenterpayamount.putExtra("ref", this.srmyRef);
            backtoenterpayamount.putExtra("termnl", this.srterminal);
            backtoenterpayamount.putExtra("midno", this.srMid);
            backtoenterpayamount.putExtra("date", this.invdate);
            backtoenterpayamount.putExtra("time", this.invtime);
            backtoenterpayamount.putExtra("amount", this.amtforbiller);
            backtoenterpayamount.putExtra("remarks", remarks);
            backtoenterpayamount.putExtra("type", typeset);
            backtoenterpayamount.putExtra("tokenset", this.tokenSet);
            backtoenterpayamount.putExtra("depositSet", this.depositSet);
            backtoenterpayamount.putExtra("charge", this.monthlyCharge);
            backtoenterpayamount.putExtra("feeSet", feeSet);
            startActivity(backtoenterpayamount);
            System.out.println("=== tagval " + this.remarks);
            System.out.println("=== typeset value confirm " + this.typeset);
            System.out.println("=== depositSet value confirm " + this.depositSet);
            System.out.println("=== feeSet value confirm " + this.feeSet);
            System.out.println("===  biller sramount value confirm " + this.amtforbiller);
            System.out.println("===  biller tokenSet value confirm " + this.tokenSet);
        }

    }

    @Override
    public void onButtonClickListner2(int position, String myAmount, String invtime, String srMerchant, String srmyRef, String invdate, String srterminal, String srMid, String remarks, String amount, String senderBName, String myMonthly, String myDuration, String myUpfront, String myStart, String myDesc, String depositSet, String feeSet, String senderPhone, String category, String amountSplit) {
        // Instalment details button. It stores the identifying fields, then writes monthly,
        // amount, upfront, duration and desc into the shared myBillerSplitClass, and opens
        // instalmentDetails with flag instalmentbiller. The extras here use the keys terminal and
        // mid, unlike the pay path.
        this.srMerchant = srMerchant;
        this.srmyRef = srmyRef;
        this.srterminal = srterminal;
        this.srMid = srMid;
        this.invdate = invdate;
        this.invtime = invtime;
        this.remarks = remarks;

        // prepareList has already copied the parsed values into the arrays, so overwriting these
        // fields does not change what the rows show.
        myBillerSplitClass.myMonthly = myMonthly;
        myBillerSplitClass.myAmount = myAmount;
        myBillerSplitClass.myUpfront = myUpfront;
        myBillerSplitClass.myDuration = myDuration;
        myBillerSplitClass.myDesc = myDesc;
        this.depositSet = depositSet;
        this.feeSet = feeSet;
        this.category = category;
        this.senderPhone = senderPhone;
        System.out.println("=== tagval " + this.remarks);
        System.out.println("=== upfrontAdapter " + myBillerSplitClass.myUpfront);

        System.out.println("=== tagval " + this.remarks);

        flag = "instalmentbiller";
        finish();
        Intent backtoenterpayamount = new Intent(biller.this, instalmentDetails.class);
        backtoenterpayamount.putExtra("flag", flag);
        backtoenterpayamount.putExtra("ref", this.srmyRef);
        backtoenterpayamount.putExtra("merchant", this.srMerchant);
        backtoenterpayamount.putExtra("terminal", this.srterminal);
        backtoenterpayamount.putExtra("mid", this.srMid);
        backtoenterpayamount.putExtra("date", this.invdate);
        backtoenterpayamount.putExtra("time", this.invtime);
        backtoenterpayamount.putExtra("duration", myBillerSplitClass.myDuration);
        backtoenterpayamount.putExtra("upfront", myBillerSplitClass.myUpfront);
        backtoenterpayamount.putExtra("monthly", myBillerSplitClass.myMonthly);
        backtoenterpayamount.putExtra("amount", myBillerSplitClass.myAmount);
        backtoenterpayamount.putExtra("desc", myBillerSplitClass.myDesc);
        backtoenterpayamount.putExtra("deposit", this.depositSet);
        backtoenterpayamount.putExtra("fee", this.feeSet);

        startActivity(backtoenterpayamount);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onButtonClickListner1(int position, String sramount, String time, String merchantName, String srmyRef, String date, String srterminal, String srMid, String remarks,
                                      String typeset, String plan, String monthly, String duration, String upfront, String start, String desc, String deposit, String fee,
                                      String senderPhone, String category, String name) {

        // Cancel button. It stores what the cancel requests need, including merchantName and
        // sramount for the biller cancel query, then opens the confirmation dialog;
        // billerAlertConfirm performs the actual cancel.
        this.merchantName = merchantName;
        this.srmyRef = srmyRef;
        this.srterminal = srterminal;
        this.srMid = srMid;
        this.sramount = sramount;
        this.remarks = remarks;
        this.typeset = typeset;
        this.category = category;
        this.senderPhone = senderPhone;
        System.out.println("=== remark value " + this.remarks);
        System.out.println("=== typeset value " + this.typeset);
        myCancelAlert();
    }

    /**
     * Opens the payment-method dialog with an amount and a card spinner. Biller rows show the
     * amount. Instalment rows show the deposit, or the fee when the deposit is "0.00" (deposit
     * "0.00" with fee "15.00" shows "15.00"). With no selectable cards it shows "Please add a
     * card", then moves to addNewCard after 2000 ms.
     */
    public void alertPayment(final String amount, String temp, String category, String depositSet, String feeSet,
                             final String upfront, final String deposit, final String fee) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Stored for the later biller post, which sends sramount as amount.
                biller.this.sramount = amount;
                myBillerSplitClass.myUpfront = upfront;
                myAlert.alertpaymentmethod();
                myAlert.myalertpaymentmethod.show();
                myAlert.paymentsigned.setText("BND");
                myAlert.paymentnya.setText("Payment Method");
                myAlert.tvpdetails.setText(temp);
                if (typeset.contains("biller")) {
                    myAlert.tvpamount.setText(amount);
                } else if (typeset.contains("instalment")) {
                    // The comparison is on the exact text "0.00", so a deposit written "0" or
                    // "0.0" would be shown instead of the fee.
                    if (deposit.equals("0.00")) {
                        myAlert.tvpamount.setText(fee);
                    } else {
                        myAlert.tvpamount.setText(deposit);
                    }
                    System.out.println("=== amt myUpfront inst " + upfront);
                }
                System.out.println("=== sr amount " + amount);
                // setInput or bankListWebcall must have set listis before this runs; "ada" means
                // list holds labels.
                if (listis.equals("ada")) {
                    System.out.println("=== listis " + listis);
                    spinnerAdapter = new ArrayAdapter<String>(biller.this, android.R.layout.simple_spinner_item, list);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    myAlert.pmspinner.setAdapter(spinnerAdapter);
                    myAlert.pmspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // Maps the chosen label back to a card slot. Example: data [Wallet, Bank
                        // A, new] gives the list ["Bank A (mask)"], so position 0 becomes 1 and
                        // mySelectedSlot = slot[1]. The shift matches slot[] only when the skipped
                        // Wallet record comes before the listed cards.
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            System.out.println("=== position slotnya " + position);
                            // the wallet entry is left out of the list, so shift past its slot
                            if (walletExist) {
                                position++;
                            }
                            mySelectedSlot = slot[position];
                            System.out.println("=== bankname pos " + bankName[position]);
                            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.bluelink));
                            System.out.println("=== my Selected slot" + mySelectedSlot);
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            myAlert.alertstatus();
                            myAlert.myalertstatus.show();
                            myAlert.tvTittle.setText("Please add a card");
                            myAlert.imStatus.setImageResource(R.drawable.failed);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    myAlert.myalertstatus.dismiss();
                                    finish();
                                    Intent backtohome = new Intent(biller.this, addNewCard.class);
                                    startActivity(backtohome);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);
                        }
                    });
                }
            }
        });
    }

    /**
     * Disables the pay button for about one second to absorb repeated taps: with a total of 1000
     * ms and an interval of 1000 ms, onTick runs once at the start and onFinish enables the button
     * again.
     */
    public void paybiller1() {
        runOnUiThread(new Runnable() {
            public void run() {
                CountDownTimer CntDwnTimer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        paybiller.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        paybiller.setEnabled(true);
                    }
                }.start();
            }
        });
    }


    /**
     * Confirm handler of the cancel dialog; it takes a View, the signature used by
     * android:onClick. Biller rows call the invoice cancel service with pin, merchantName, ref and
     * amount. Instalment rows call the instalment cancel service. Gift rows are declined through
     * giftRequestWebcall.
     */
    public void billerAlertConfirm(View v) {
        if (typeset.contains("biller")) {
            myAlert.myBillerCancel.dismiss();
            lyloading.setVisibility(View.VISIBLE);
            String showlist = "https://app-server.example/biller/invoicecancel.php?phone=" + myprofile.myPhone
                    + "&mid=" + srMid + "&terminal=" + srterminal + "&merchant=" + merchantName + "&pin="
                    + myprofile.myPin + "&ref=" + srmyRef + "&amount=" + sramount;
            System.out.println("=== confirmsecure :" + showlist.replace("&pin=" + myprofile.myPin, "&pin=***"));
            OkHttpClient httpClient = new OkHttpClient();
            System.out.println("=== invoice details (biller) = " + showlist.replace("&pin=" + myprofile.myPin, "&pin=***"));
            Request request = new Request.Builder()
                    .url(showlist)
                    .build();
            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // On failure the internet error shows while the loading layer stays visible.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                            System.out.println("=== call error invoiceDeetails.php (billeract) = " + e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    System.out.println("=== server response cancel" + response);
                    String serverreturn = mygeneralfunction.responseText(response);
                    System.out.println("=== server return cancel " + serverreturn);
                    // The match is case-sensitive, so only an upper-case <OK> or an empty body
                    // counts as done; the screen then closes and newFace opens with extra "1". Any
                    // other body just dismisses the dialog and leaves loading shown.
                    if (serverreturn.contains("<OK>") || serverreturn.isEmpty()) {
                        System.out.println("=== server return cancel biller " + serverreturn);
                        myAlert.myBillerCancel.dismiss();
                        finish();
                        Intent ii = new Intent(biller.this, newFace.class);
                        ii.putExtra("1", alreadyExecuted);
                        startActivity(ii);
                        overridePendingTransition(0, 0);
                    } else {
                        myAlert.myBillerCancel.dismiss();
                    }
                }
            });
        } else if (typeset.contains("instalment")) {
            myAlert.myBillerCancel.dismiss();
            lyloading.setVisibility(View.VISIBLE);
            // The instalment cancel query sends phone, mid, terminal and ref only, with no pin,
            // unlike the biller cancel.
            String showlist = "https://app-server.example/instalment/instalmentcancel.php?phone=" + myprofile.myPhone
                    + "&mid=" + srMid + "&terminal=" + srterminal + "&ref=" + srmyRef;
            System.out.println("=== declineinstalment :" + showlist);
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(showlist)
                    .build();
            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                            System.out.println("=== call error invoiceDeetails.php (billeract) = " + e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    System.out.println("=== server response cancel" + response);
                    String serverreturn = mygeneralfunction.responseText(response);
                    System.out.println("=== server return cancel" + serverreturn);
                    if (serverreturn.contains("<OK>") || serverreturn.isEmpty()) {
                        myAlert.myBillerCancel.dismiss();
                        finish();
                        Intent ii = new Intent(biller.this, newFace.class);
                        ii.putExtra("1", alreadyExecuted);
                        startActivity(ii);
                        overridePendingTransition(0, 0);
                    } else {
                        myAlert.myBillerCancel.dismiss();
                    }
                }
            });
        } else if (typeset.contains("gift")) {
            // Gift declines go through giftRequestWebcall, whose result dialog leads back to
            // newFace.
            myAlert.myBillerCancel.dismiss();
            lyloading.setVisibility(View.VISIBLE);
            giftRequestWebcall("decline");
        }
    }

    public void billerAlertCancel(View v) {
        myAlert.myBillerCancel.dismiss();
    }

    /**
     * Closing an error restarts this activity from scratch, so onCreate and onStart reload the
     * cards and the pending records.
     */
    public void clickOk(View v) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        Intent backtobiller = new Intent(biller.this, biller.class);
        startActivity(backtobiller);
        overridePendingTransition(0, 0);
    }

    /**
     * Starts the security check, then runs a 10 s countdown: each one-second tick dismisses the
     * method dialog and shows loading, and only when the countdown ends is the confirm button
     * enabled again.
     */
    public void clickpconfirm(View v) {
        checkPaymentSecurityWebcall();
        System.out.println("=== clickpconfirm");
        runOnUiThread(new Runnable() {
            public void run() {
                CountDownTimer CntDwnTimer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long l) {
                        myAlert.myalertpaymentmethod.dismiss();
                        lyloading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        myAlert.confirm.setEnabled(true);
                    }
                }.start();
            }
        });
    }

    /**
     * Asks which check this payment needs, sending phone, pin and the three signed values; the
     * reply goes to checkPaymentSecurityFinisher on the OkHttp thread.
     */
    public void checkPaymentSecurityWebcall() {
        // clickpconfirm is the caller, so this visibility change runs on the main thread.
        lyloading.setVisibility(View.VISIBLE);
        String thisServerString = "https://app-server.example/wallet/checkpaymentsecurity.php?" + "phone="
                + myprofile.myPhone + "&pin=" + myprofile.myPin + "&signed=" + mySigned1 + ";" + mySigned2 + ";"
                + mySigned3;
        OkHttpClient httpClient = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall = " + thisServerString.replace("&pin=" + myprofile.myPin, "&pin=***"));
        Request request = new Request.Builder()
                .url(thisServerString)
                .build();
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        System.out.println("=== fail ka");
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String serverReturn = mygeneralfunction.responseText(response);
                checkPaymentSecurityFinisher(serverReturn);
            }
        });
    }

    /**
     * The order of the checks matters: <ok> is tested first, then <biometric>, <pin> and <closed>.
     * <ok> posts at once, choosing billerPost or instalPost by typeset. <biometric> hands the
     * payment to fingerprintAct, and <pin> opens the PIN dialog. Anything else ends in an error
     * alert with loading hidden. UI work is posted because this runs on the OkHttp thread.
     */
    public void checkPaymentSecurityFinisher(final String serverreturn) {

        System.out.println("=== checkPaymentSecurityFinisher (BillerAct): " + serverreturn);
        System.out.println("=== serverreturn apa " + serverreturn);
        if (serverreturn.contains("<ok>")) {
            System.out.println("=== server nya ok ka " + serverreturn);
            if (typeset.contains("biller")) {
                billerPost("cardpay_billed");
                System.out.println("=== here biller post");
            } else if (typeset.contains("instalment")) {
                instalPost("card_install");
                System.out.println("=== here biller instalment");
            }
        } else if (serverreturn.contains("<biometric>")) {
            // Both biometric paths read the slot's signed value and card token before this screen
            // finishes, because fingerprintAct receives both as extras.
            myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
            try {
                signed = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("=== typeset bio here " + typeset);
            if (typeset.contains("biller")) {
                flag = "biller";
                myAndroidfile.setPath("card/card_" + mySelectedSlot);
                try {
                    bacaSlot = myAndroidfile.read();
                    System.out.println("===bacaslot" + bacaSlot);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
                Intent fingerprintscreen = new Intent(biller.this, fingerprintAct.class);
                fingerprintscreen.putExtra("flag", flag);
                fingerprintscreen.putExtra("merchant", srMerchant);
                fingerprintscreen.putExtra("terminal", srterminal);
                fingerprintscreen.putExtra("midno", srMid);
                fingerprintscreen.putExtra("invtime", invtime);
                fingerprintscreen.putExtra("invdate", invdate);
                fingerprintscreen.putExtra("tagval", remarks);
                fingerprintscreen.putExtra("tagname", "invno");
                fingerprintscreen.putExtra("signed", signed);
                // The biller path sends its amount under getuseramount; the instalment path below
                // sends the deposit as amount and the fee as downpay.
                fingerprintscreen.putExtra("getuseramount", sramount);
                fingerprintscreen.putExtra("cardslot", mySelectedSlot);
                fingerprintscreen.putExtra("ref", srmyRef);
                fingerprintscreen.putExtra("cardtoken", bacaSlot);
                System.out.println("=== mid" + srMid);
                startActivity(fingerprintscreen);
                overridePendingTransition(0, 0);
            } else if (typeset.contains("instalment")) {
                System.out.println("=== here instalment bio");
                flag = "instalment";
                myAndroidfile.setPath("card/card_" + mySelectedSlot);
                try {
                    bacaSlot = myAndroidfile.read();
                    System.out.println("===bacaslot" + bacaSlot);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
                Intent fingerprint = new Intent(biller.this, fingerprintAct.class);
                fingerprint.putExtra("flag", flag);
                fingerprint.putExtra("merchant", srMerchant);
                fingerprint.putExtra("terminal", srterminal);
                fingerprint.putExtra("midno", srMid);
                fingerprint.putExtra("invtime", invtime);
                fingerprint.putExtra("invdate", invdate);
                fingerprint.putExtra("tagval", remarks);
                fingerprint.putExtra("tagname", "invno");
                fingerprint.putExtra("signed", signed);
                fingerprint.putExtra("amount", depositSet);
                fingerprint.putExtra("downpay", feeSet);
                fingerprint.putExtra("cardslot", mySelectedSlot);
                fingerprint.putExtra("ref", srmyRef);
                fingerprint.putExtra("initmin", invtime);
                fingerprint.putExtra("charge", monthlyCharge);
                fingerprint.putExtra("tokenset", tokenSet);
                fingerprint.putExtra("cardtoken", bacaSlot);
                System.out.println("=== charge bio inst " + myBillerSplitClass.myMonthly);
                System.out.println("=== initmin bio inst " + myBillerSplitClass.myTime);
                System.out.println("=== amount bio inst " + myBillerSplitClass.myUpfront);
                System.out.println("=== feeSet bio inst " + feeSet);
                System.out.println("=== depo bio inst " + myBillerSplitClass.myDeposit);
                System.out.println("=== mid" + srMid);
                startActivity(fingerprint);
                overridePendingTransition(0, 0);
            }
        } else if (serverreturn.contains("<pin>")) {
            System.out.println("=== here biller pin");
            runOnUiThread(new Runnable() {
                public void run() {
                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Forces the keyboard open for the PIN boxes.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


                    // When the pin view reports entered data, the value goes to
                    // confirmsecurepinWebCall, so each reported entry makes one server check.
                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(pinview pinview, boolean fromUser) {
                            confirmsecurepinWebCall(pinview.getValue());
                        }
                    });
                }
            });

        } else if (serverreturn.contains("<closed>")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }


    /**
     * Hides the keyboard using the focused view's window token; with no focused view it falls back
     * to a new View, so there is still a view to take a token from.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View f = activity.getCurrentFocus();
        if (null == f) f = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(
                f.getWindowToken(), 0);
    }

    /**
     * Checks the entered PIN with the server under the confirm parameter, and masks it in the log.
     * A failure closes the PIN dialog and shows the internet error.
     */
    public void confirmsecurepinWebCall(String tologinSecondVar) {

        final String thisServerString = "https://app-server.example/wallet/confirmsecurepin.php?phone=" + myprofile.myPhone +
                "&confirm=" + tologinSecondVar;
        OkHttpClient httpClient = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact) = " + thisServerString.replace("&confirm=" + tologinSecondVar, "&confirm=***"));

        Request request = new Request.Builder()
                .url(thisServerString)
                .build();
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String serverReturn = mygeneralfunction.responseText(response);
                confirmSecurePinFinisher(serverReturn);
            }
        });
    }

    /**
     * On <ok> the PIN dialog closes and, unless the slot is "0", the biller or instalment post
     * runs. Instalments send the fee as downpay when the deposit is "0.00" (deposit "0.00" with
     * fee "15.00" posts downpay=15.00); otherwise they send the deposit as amount. <error> shows
     * an incorrect-PIN message; anything else gives a communication error.
     */
    public void confirmSecurePinFinisher(final String serverreturn) {

        System.out.println("=== confirmsecurepinFinisher (settingsact): " + serverreturn);
        if (serverreturn.contains("<ok>")) {
            myAlert.myalertsecurityauth.dismiss();

            // Slot "0" skips the post entirely; the dialog closes and nothing more happens here.
            if (!mySelectedSlot.equals("0")) {
                if (typeset.contains("biller")) {
                    merchantcardpayPost2();
                    System.out.println("=== here biller pin");

                } else if (typeset.contains("instalment")) {

                    if (depositSet.equals("0.00")) {
                        merchantcardInstalpayPost("downpay", feeSet);
                        System.out.println("=== feeset post " + feeSet);
                    } else {
                        merchantcardInstalpayPost("amount", depositSet);
                        System.out.println("=== amount post " + myBillerSplitClass.myDeposit);
                    }
                    System.out.println("=== here instalment pin");

                }
            }
        } else {
            if (serverreturn.contains("<error>")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A plain dialog with an OK button that only dismisses it; this branch
                        // does not close the PIN dialog.
                        AlertDialog.Builder abc = new AlertDialog.Builder(biller.this);
                        abc.setTitle("Error");
                        abc.setMessage("Your pin is incorrect");
                        abc.setPositiveButton("OK", null);
                        abc.show();
                    }
                });
            } else {
                myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
            }
        }
    }

    /**
     * PIN-confirmed biller payment sent through WebAsyncTaskMerchantCardPay with the same fields
     * as billerPost and command cardpay_billed. On success the reply's fields are parsed, and
     * successPayment opens 2000 ms later with flag fromnormalscan.
     */
    public void merchantcardpayPost2() {
        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAndroidfile.setPath("switch");
        try {
            walletURL = myAndroidfile.read();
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
        runOnUiThread(new Runnable() {
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", "cardpay_billed");
        hashMap.put("source", "biller");
        hashMap.put("tagname", "invno");
        hashMap.put("phone", Integer.toString(myprofile.myPhone));
        hashMap.put("mid", srMid);
        hashMap.put("terminal", srterminal);
        hashMap.put("merchant", srMerchant);
        hashMap.put("invno", srmyRef);
        hashMap.put("amount", sramount);
        hashMap.put("invtime", invtime);
        hashMap.put("invdate", invdate);
        hashMap.put("tagval", remarks);
        hashMap.put("token", bacaSlot);
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("signed", signed);
        System.out.println("=== tagval" + remarks);
        System.out.println("=== phone1:" + Integer.toString(myprofile.myPhone) + "=== invtime " + invtime +
                "=== invdate " + invdate + "=== merchant " + srMerchant + "=== terminal:" + srterminal + "=== mid:" +
                srMid + "=== token: " + bacaSlot + "=== amount: " + amount +
                "=== slot: " + mySelectedSlot);
        System.out.println("=== myticket1" + myDataClass.myTicket);
        System.out.println("=== signed pin" + signed);
        System.out.println("=== myAuth1 == " + myDataClass.myAuth);
        System.out.println("=== hashmap biller " + hashMap);
        WebAsyncTaskMerchantCardPay asyncPost = new WebAsyncTaskMerchantCardPay("https://checkout-gateway.example/wallet/", hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== merchantcardpay2 return on biller act: " + getReturn);
                System.out.println("=== masuk merchant biller. dari fingerprint");
                // The whole substring must appear in this order:
                // "x<and>connected<eq>1<and>accepted<eq>1<and>ref<eq>R1" matches, while accepted
                // placed before connected does not.
                if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Only the known keys are kept, and their values become
                            // successPayment's extras; each matched key needs a non-empty value
                            // after <eq>.
                            String[] aresult = getReturn.split("<and>");
                            for (String keyValueresult : aresult) {
                                String[] aString = keyValueresult.split("<eq>");
                                System.out.println("=== pairs " + aresult);
                                System.out.println("=== values " + aString);
                                if (aString[0].equals("connected")) {
                                    myConnected = aString[1];
                                } else if (aString[0].equals("accepted")) {
                                    myAccepted = aString[1];
                                } else if (aString[0].equals("ref")) {
                                    myRefe = aString[1];
                                } else if (aString[0].equals("amount")) {
                                    myAmountSplit = aString[1];
                                } else if (aString[0].equals("date")) {
                                    myDate = aString[1];
                                } else if (aString[0].equals("time")) {
                                    myTime = aString[1];
                                } else if (aString[0].equals("mname")) {
                                    myMname = aString[1];
                                } else if (aString[0].equals("tname")) {
                                    myTname = aString[1];
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flag = "fromnormalscan";
                                    finish();
                                    Intent paymentsuccess = new Intent(biller.this, successPayment.class);
                                    paymentsuccess.putExtra("flag", flag);
                                    paymentsuccess.putExtra("connected", myConnected);
                                    paymentsuccess.putExtra("accepted", myAccepted);
                                    paymentsuccess.putExtra("ref", myRefe);
                                    paymentsuccess.putExtra("date", myDate);
                                    paymentsuccess.putExtra("tagval", remarks);
                                    paymentsuccess.putExtra("amount", myAmountSplit);
                                    paymentsuccess.putExtra("time", myTime);
                                    paymentsuccess.putExtra("mname", myMname);
                                    paymentsuccess.putExtra("tname", myTname);
                                    paymentsuccess.putExtra("merchant", srMerchant);
                                    System.out.println("=== apa amountnya " + myAmountSplit);
                                    startActivity(paymentsuccess);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);
                        }
                    });
                } else if (getReturn.contains("<and>connected<eq>1<and>cancelled<eq>1")) {
                    // A cancelled reply shows the parsed notice, hides the keyboard and plays the
                    // unsuccessful sound, which releases itself when finished.
                    System.out.println("=== cancelled payment sini");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String[] aresult = getReturn.split("<and>");
                            for (String keyValueresult : aresult) {
                                String[] aString = keyValueresult.split("<eq>");
                                if (aString[0].equals("notice")) {
                                    myNotice = aString[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });
                    if ((getReturn.contains("notice") && !getReturn.equals(""))) {
                        System.out.println("=== here notice");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                myAlert.alerterrorplaceholder();
                                myAlert.myalerterrorplaceholder.show();
                                myAlert.tveptittle.setText(R.string.payment_title);
                                myAlert.tvepmessage.setText(myNotice);
                                System.out.println("=== myAlert.tvepmessage " + myNotice);
                                myAlert.imepimage.setImageResource(R.drawable.notgood);
                            }
                        });
                    }
                    hideSoftKeyboard(biller.this);
                    final MediaPlayer myPlayer = MediaPlayer.create(biller.this, R.raw.unsuccessful);
                    myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    myPlayer.start();
                } else if (getReturn == null) {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                } else {
                    // Remaining replies: <closed> gives service unavailable, <error> gives the
                    // card error image, and anything else a communication error.
                    if (getReturn.contains("<closed>")) {
                        myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                    } else {
                        if (getReturn.contains("<error>")) {
                            myerroralert(R.string.errortittle_prob, R.string.error_carderror, R.drawable.invalidcard);
                        } else {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }
                }
            }

            @Override
            public void onError(final String error) {
                System.out.println("=== merchantcardpost error (biller): " + error);
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
        });
        asyncPost.execute();
    }


    /**
     * PIN-confirmed instalment payment. amountFee names the field that carries amount: "amount"
     * for a deposit or "downpay" for a fee, as chosen by confirmSecurePinFinisher. Unlike the
     * biller version, the cancel branch matches <and>cancelled<eq>1 without requiring connected.
     */
    public void merchantcardInstalpayPost(String amountFee, String amount) {
        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAndroidfile.setPath("switch");
        try {
            walletURL = myAndroidfile.read();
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
        runOnUiThread(new Runnable() {
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", "card_install");
        hashMap.put("source", "instalment");
        hashMap.put("tagname", "invno");
        hashMap.put("phone", Integer.toString(myprofile.myPhone));
        hashMap.put("mid", srMid);
        hashMap.put("terminal", srterminal);
        hashMap.put("merchant", srMerchant);
        hashMap.put("invno", srmyRef);
        // Dynamic key: ("downpay", "15.00") puts downpay=15.00 into the map and adds no amount
        // field.
        hashMap.put(amountFee, amount);
        hashMap.put("invtime", invtime);
        hashMap.put("invdate", invdate);
        hashMap.put("token", bacaSlot);
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("signed", signed);
        hashMap.put("tokenset", tokenSet);
        hashMap.put("charge", monthlyCharge);
        hashMap.put("initmin", invtime);
        System.out.println("=== hashmap instalment pin " + hashMap);
        WebAsyncTaskMerchantCardPay asyncPost = new WebAsyncTaskMerchantCardPay("https://checkout-gateway.example/wallet/", hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== merchantcardpay2 return on install act: " + getReturn);
                System.out.println("=== masuk merchant install. dari fingerprint");
                if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String[] aresult = getReturn.split("<and>");
                            for (String keyValueresult : aresult) {
                                String[] aString = keyValueresult.split("<eq>");
                                System.out.println("=== pairs " + aresult);
                                System.out.println("=== values " + aString);
                                if (aString[0].equals("connected")) {
                                    myConnected = aString[1];
                                } else if (aString[0].equals("accepted")) {
                                    myAccepted = aString[1];
                                } else if (aString[0].equals("ref")) {
                                    myRefe = aString[1];
                                } else if (aString[0].equals("amount")) {
                                    myAmountSplit = aString[1];
                                } else if (aString[0].equals("date")) {
                                    myDate = aString[1];
                                } else if (aString[0].equals("time")) {
                                    myTime = aString[1];
                                } else if (aString[0].equals("mname")) {
                                    myMname = aString[1];
                                } else if (aString[0].equals("tname")) {
                                    myTname = aString[1];
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flag = "fromnormalscan";
                                    finish();
                                    Intent paymentsuccess = new Intent(biller.this, successPayment.class);
                                    paymentsuccess.putExtra("flag", flag);
                                    paymentsuccess.putExtra("connected", myConnected);
                                    paymentsuccess.putExtra("accepted", myAccepted);
                                    paymentsuccess.putExtra("ref", myRefe);
                                    paymentsuccess.putExtra("date", myDate);
                                    paymentsuccess.putExtra("tagval", remarks);
                                    paymentsuccess.putExtra("amount", myAmountSplit);
                                    paymentsuccess.putExtra("time", myTime);
                                    paymentsuccess.putExtra("mname", myMname);
                                    paymentsuccess.putExtra("tname", myTname);
                                    paymentsuccess.putExtra("tname", myTname);
                                    paymentsuccess.putExtra("tname", myTname);
                                    // The success extras also carry the selected record's deposit
                                    // and fee.
                                    paymentsuccess.putExtra("deposit", depositSet);
                                    paymentsuccess.putExtra("fee", feeSet);
                                    paymentsuccess.putExtra("merchant", srMerchant);
                                    System.out.println("=== apa amountnya " + myAmountSplit);
                                    startActivity(paymentsuccess);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);
                        }
                    });
                } else if (getReturn.contains("<and>cancelled<eq>1")) {
                    System.out.println("=== cancel instal " + getReturn);
                    System.out.println("=== cancelled payment sini");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String[] aresult = getReturn.split("<and>");
                            for (String keyValueresult : aresult) {
                                String[] aString = keyValueresult.split("<eq>");
                                if (aString[0].equals("notice")) {
                                    myNotice = aString[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });
                    if ((getReturn.contains("notice") && !getReturn.equals(""))) {
                        System.out.println("=== notice instal " + getReturn);
                        System.out.println("=== here notice");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                myAlert.alerterrorplaceholder();
                                myAlert.myalerterrorplaceholder.show();
                                myAlert.tveptittle.setText(R.string.payment_title);
                                myAlert.tvepmessage.setText(myNotice);
                                System.out.println("=== myAlert.tvepmessage " + myNotice);
                                myAlert.imepimage.setImageResource(R.drawable.notgood);
                            }
                        });
                    }
                    hideSoftKeyboard(biller.this);
                    final MediaPlayer myPlayer = MediaPlayer.create(biller.this, R.raw.unsuccessful);
                    myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    myPlayer.start();
                } else if (getReturn == null) {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                } else {
                    if (getReturn.contains("<closed>")) {
                        myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                    } else {
                        if (getReturn.contains("<error>")) {
                            myerroralert(R.string.errortittle_prob, R.string.error_carderror, R.drawable.invalidcard);
                        } else {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }
                }
            }

            @Override
            public void onError(final String error) {
                System.out.println("=== merchantcardpost error (biller): " + error);
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
        });
        asyncPost.execute();
    }

    /**
     * Shows a status message, then after 3000 ms, on a Timer thread, closes this screen and opens
     * the next one. That is membershipcardAct in a fresh task when flag is paymentcardmembership
     * or addnewmembership, and newFace otherwise. flag must be non-null.
     */
    public void mydialogstatus(final String mystatusmsg, final int mystatusimage) {
        if (flag.equals("paymentcardmembership")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText(mystatusmsg);
                    myAlert.imStatus.setImageResource(mystatusimage);
                }
            });
            Timer timer = new Timer();
            TimerTask oneSecondTimerTask = new TimerTask() {
                public void run() {
                    // Cancelling the Timer inside its own task ends its background thread once
                    // this run finishes.
                    timer.cancel();
                    myAlert.myalertstatus.dismiss();
                    myAlert.cancel();
                    finish();
                    Intent i = new Intent(getApplicationContext(), membershipcardAct.class);
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so back
                    // from the membership screen does not return into this flow.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(0, 0);

                }
            };
            timer.schedule(oneSecondTimerTask, 3000);

        } else if (flag.equals("addnewmembership")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText(mystatusmsg);
                    myAlert.imStatus.setImageResource(mystatusimage);
                }
            });
            Timer timer = new Timer();
            TimerTask oneSecondTimerTask = new TimerTask() {
                public void run() {
                    timer.cancel();
                    myAlert.myalertstatus.dismiss();
                    myAlert.cancel();
                    finish();
                    Intent i = new Intent(getApplicationContext(), membershipcardAct.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(0, 0);

                }
            };
            timer.schedule(oneSecondTimerTask, 3000);

        } else {

            runOnUiThread(new Runnable() {
                public void run() {
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText(mystatusmsg);
                    myAlert.imStatus.setImageResource(mystatusimage);
                }
            });
            Timer timer = new Timer();
            TimerTask oneSecondTimerTask = new TimerTask() {
                public void run() {
                    timer.cancel();
                    myAlert.myalertstatus.dismiss();
                    myAlert.cancel();
                    finish();
                    Intent i = new Intent(getApplicationContext(), newFace.class);
                    startActivity(i);
                    overridePendingTransition(0, 0);

                }
            };
            timer.schedule(oneSecondTimerTask, 3000);
        }
    }

    public void clickpcancel(View v) {
        myAlert.myalertpaymentmethod.dismiss();
    }

    /**
     * Sends accept or decline for the selected gift with ref, category, the user's phone, the
     * sender's phone and remarks as msg. On <ok> the gift details are parsed on the main thread,
     * and the accept or decline dialog matching the command opens. A reply starting with <no>
     * shows the decline dialog titled Gift Error with the remaining text; other replies show
     * nothing.
     */
    public void giftRequestWebcall(String command) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", command);
        hashMap.put("ref", srmyRef);
        hashMap.put("category", category);
        hashMap.put("phone", Integer.toString(myprofile.myPhone));
        hashMap.put("sender", senderPhone);
        hashMap.put("msg", remarks);
        System.out.println("=== hashmap giftresult " + hashMap);
        WebAsyncTaskGiftResult asyncPost = new WebAsyncTaskGiftResult("https://app-server.example/coupon/", hashMap, new ResponseListener() {
            @Override
            public void onResponse(final httpResponse response) {
                final String serverReturn = response.getResult();
                System.out.println("=== giftresult serverreturn biller " + serverReturn);
                if (serverReturn.contains("<ok>")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The parsed values stay in fields for clickViewGift, which passes
                            // them on to voucherCouponActs.
                            String[] result = serverReturn.split("<and>");
                            for (String keyValue : result) {
                                String[] aString = keyValue.split("<eq>");
                                if (aString[0].equals("productname")) {
                                    myProductName = aString[1];
                                    System.out.println("=== myProductName giftresult " + myProductName);
                                } else if (aString[0].equals("ref")) {
                                    myRef = aString[1];
                                    System.out.println("=== ref giftresult " + myRef);
                                } else if (aString[0].equals("receiveddate")) {
                                    myReceivedDate = aString[1];
                                } else if (aString[0].equals("expirydate")) {
                                    myExpirDate = aString[1];
                                    System.out.println("=== myExpirDate giftresult " + myExpirDate);
                                } else if (aString[0].equals("imageurl")) {
                                    myImageUrl = aString[1];
                                } else if (aString[0].equals("location")) {
                                    myLocation = aString[1];
                                } else if (aString[0].equals("merchant")) {
                                    myMerchant = aString[1];
                                } else if (aString[0].equals("amount")) {
                                    myAmount = aString[1];
                                    System.out.println("=== myAmount giftresult " + myAmount);
                                } else if (aString[0].equals("status")) {
                                    myStatus = aString[1];
                                } else if (aString[0].equals("category")) {
                                    myCategory = aString[1];
                                } else if (aString[0].equals("shareable")) {
                                    myShareable = aString[1];
                                }
                            }
                        }
                    });
                    if (command.equals("accept")) {
                        System.out.println("=== command1 for " + command);
                        myAlert.alertgiftrequestAccept();
                        myAlert.myalertgiftrequestAccept.show();
                    } else if (command.equals("decline")) {
                        System.out.println("=== command2 for " + command);
                        myAlert.alertgiftrequestDecline();
                        myAlert.myalertgiftrequestDecline.show();
                    }
                } else {
                    if (serverReturn.startsWith("<no>")) {
                        System.out.println("=== serverreturn for no " + serverReturn);
                        // Every <no> marker is removed, so "<no>Already claimed" is shown as
                        // "Already claimed".
                        final String error = serverReturn.replace("<no>", "");
                        System.out.println("=== serverreturn error for no " + error);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                myAlert.alertgiftrequestDecline();
                                myAlert.myalertgiftrequestDecline.show();
                                myAlert.tveptittle.setText("Gift Error");
                                myAlert.tvepmessage.setText(error);
                            }
                        });
                        System.out.println("=== error " + serverReturn);
                    }
                }
            }

            @Override
            public void onError(String error) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
        });
        asyncPost.execute();
    }

    /**
     * Both close handlers leave for newFace with alreadyExecuted as extra "1", the same way the
     * cancel paths do.
     */
    public void clickCloseDecline(View v) {
        myAlert.myalertgiftrequestDecline.dismiss();
        finish();
        Intent ii = new Intent(biller.this, newFace.class);
        ii.putExtra("1", alreadyExecuted);
        startActivity(ii);
        overridePendingTransition(0, 0);
    }

    public void clickCloseAccept(View v) {
        myAlert.myalertgiftrequestAccept.dismiss();
        finish();
        Intent ii = new Intent(biller.this, newFace.class);
        ii.putExtra("1", alreadyExecuted);
        startActivity(ii);
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the accepted gift's details from the fields parsed in giftRequestWebcall; any key the
     * reply lacked is sent as the empty string set in onCreate.
     */
    public void clickViewGift(View v) {
        myAlert.myalertgiftrequestAccept.dismiss();
        finish();
        Intent detailgift = new Intent(biller.this, voucherCouponActs.class);
        detailgift.putExtra("productname", myProductName);
        detailgift.putExtra("ref", myRef);
        detailgift.putExtra("receiveddate", myReceivedDate);
        detailgift.putExtra("expirydate", myExpirDate);
        detailgift.putExtra("imageurl", myImageUrl);
        detailgift.putExtra("location", myLocation);
        detailgift.putExtra("merchant", myMerchant);
        detailgift.putExtra("amount", myAmount);
        detailgift.putExtra("status", myStatus);
        detailgift.putExtra("category", myCategory);
        detailgift.putExtra("shareable", myShareable);
        startActivity(detailgift);
        overridePendingTransition(0, 0);
    }

    /**
     * Hides the keyboard for a pin view: the view takes focus unless an EditText already has it,
     * its window token is used to close the keyboard, and the window's soft input state is set to
     * always hidden.
     */
    public static void forceHide(Activity activity, pinview view) {
        // Workaround to force hide Keyboard from activity
        if (activity.getCurrentFocus() == null || !(activity.getCurrentFocus() instanceof EditText)) {
            view.requestFocus();
        }
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on this activity's window first hides the keyboard if some view has focus;
        // it is then dispatched as usual, so the touch still reaches its target.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back button of the PIN dialog: it closes the dialog and the loading layer without sending
     * anything.
     */
    public void clickBack(View v) {
        lyloading.setVisibility(View.GONE);
        myAlert.myalertsecurityauth.dismiss();

    }


    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in buatRadio; clearing the field prevents a second call
        // from unregistering it again.
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            myOldRadio = null;
        }
        super.onDestroy();
    }
}
