/*
 * Confirms a merchant payment and lets the user apply one voucher before paying. onCreate reads
 * the payment details from the intent, registers a one-shot broadcast receiver and then requests
 * the voucher list. The HTTP callback rebroadcasts the body to that receiver, which fills a
 * single-choice list and shows the payable total for the selected voucher. Pressing pay runs a
 * server security check whose reply picks a path: the wallet debit when the slot is "0", a cash or
 * discount voucher card post otherwise, a fingerprint screen, or a PIN dialog that is confirmed
 * first. The fields typeVoucher, refVoucher, flag and mySelectedSlot carry the user's choice from
 * the list handlers to these later steps.
 */
package pocket.com.bn.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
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
import pocket.com.bn.messages.biller;

/**
 * Screen state lives in fields so the network callbacks, broadcast receiver and dialog listeners
 * can share it; the voucher arrays are rebuilt on each list load and read by index.
 */
public class confirmPay extends AppCompatActivity {
    alert myAlert;
    BroadcastReceiver myOldRadio;
    cards myCards;
    /**
     * A single parser instance is reused for every voucher line; its public fields hold the values
     * of the last line passed to setInput, so they must be copied out before the next line is
     * parsed.
     */
    splitConfirmpay splitConfirmpay;
    ListView myListview;
    ArrayAdapter adapter;
    /**
     * These arrays run in parallel, one slot per voucher line, so index n in each of them
     * describes list row n.
     */
    String[] myRefArray;
    String[] myDescArray;
    String[] myValueArray;
    String[] myAmountArray;
    String[] myTypeArray;
    String[] myIssueddateArray;
    String[] cardMaskArray;
    String[] cardBankNameArray;
    String[] cardSlotArray;
    String bankname;
    String bankmask;
    String myAmount;
    String flag;
    String myMerchantName;
    String myMid;
    String myTerminal;
    security mySecurity;
    String securityString;
    profileClass myProfile;
    TextView paymentmethod;
    TextView merchantName;
    TextView totalAmount;
    String myAmountSplit;
    String mySigned;
    String myType;
    String myAccepted;
    String myConnected;
    String myRefe;
    String myDate;
    String myTime;
    String myMname;
    String myTname;
    String myOffset;
    /**
     * Starts as the "token" extra, but every card path replaces it with the contents of the card
     * file for the selected slot before it is sent.
     */
    String bacaSlot;
    /**
     * The slot "0" selects the wallet debit through readServer; any other value selects a card
     * post that reads the signed and card files named after this slot.
     */
    String mySelectedSlot;
    String value;
    String thisBal;
    String bal;
    String ref;
    androidFile myAndroidfile;
    generalFunction myGeneralFunction;
    String refVoucher;
    String typeVoucher;
    /**
     * Index of the selected voucher row; it starts at 0, so the first row's values are applied
     * until the user taps another row.
     */
    int pos;
    Double doubleValue;
    Double doubleAmount;
    Button paynow;
    TextView totalDiscount;
    /**
     * Holds the amount after a cash voucher, or the discount taken off by a percentage voucher;
     * totalFinalDiscount then holds the amount left to pay.
     */
    Double afterDiscountAmt;
    Double totalFinalDiscount;
    String issueddate;
    /**
     * Loading overlay, shown while a payment request is in flight and hidden when a reply or error
     * comes back.
     */
    LinearLayout lyloading;
    String myNotice;
    /**
     * 0 selects the normal voucher list endpoint; any other value selects the staging one.
     */
    int stagingFlag;

    dataClass myDataClass;

    String switchUrl;
    /**
     * Kept as a field because the reply is read later inside a Runnable posted to the UI thread.
     */
    String jawapanServer;
    String walletURL;
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);

        merchantName = (TextView) findViewById(R.id.merchantName);
        paymentmethod = (TextView) findViewById(R.id.paymentmethod);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        totalDiscount = (TextView) findViewById(R.id.totalDiscount);
        myListview = (ListView) findViewById(R.id.myListview);
        paynow = (Button) findViewById(R.id.paynow);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each extra below comes from the screen that started this one; a missing String extra
        // reads as null and would surface later in string concatenations or equals calls.
        Bundle extras = getIntent().getExtras();

        flag = extras.getString("flag");
        myMerchantName = extras.getString("merchantname");
        myAmount = extras.getString("getuseramount");

        mySigned = extras.getString("signed");
        myTerminal = extras.getString("terminalno");
        myMid = extras.getString("midno");
        System.out.println("=== mid no " + myMid);

        bankname = extras.getString("bank");
        bankmask = extras.getString("mask");
        bacaSlot = extras.getString("token");
        mySelectedSlot = extras.getString("slot");
        myType = extras.getString("type");
        // getInt returns 0 when the extra is absent, so a launch without it uses the normal
        // voucher list.
        stagingFlag = extras.getInt("stagingFlag");

        System.out.println("=== confirmpay bacaSlot " + bacaSlot);
        System.out.println("=== confirmpay mySelectedSlot " + mySelectedSlot);
        System.out.println("=== confirmpay myType " + myType);
        System.out.println("=== confirmpay flag " + flag);
        System.out.println("=== confirmpay stagingFlag " + stagingFlag);

        merchantName.setText(myMerchantName);
        totalAmount.setText(myAmount);
        // Shows the card as "bank (mask)", for example "Bank A (1234)".
        paymentmethod.setText(bankname + " (" + bankmask + ")");

        System.out.println("=== bank name " + bankname);
        System.out.println("=== bank name " + bankmask);

        myCards = new cards(this);
        splitConfirmpay = new splitConfirmpay();
        myAlert = new alert(this);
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

        //check balance
        myDataClass = new dataClass();
        mySecurity.checkBal();

        // Reads the cached balance file into thisBal; a read failure is only logged, leaving
        // thisBal null.
        myAndroidfile.setPath("bal");
        try {
            thisBal = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The receiver must be registered before voucherWebcall runs, because the voucher reply
        // arrives as a broadcast and would be missed if nobody were listening yet.
        buatRadio();
        voucherWebcall();
        toolbar();
    }

    /**
     * Requests the vouchers valid for this phone, merchant, terminal, slot and type. The reply is
     * not handled here; it is forwarded by broadcast to the receiver set up in buatRadio.
     */
    public void voucherWebcall() {
        String voucherwebcall;
        // The staging flag only changes which endpoint is called; the query parameters are the
        // same for both.
        if(stagingFlag == 0){
            voucherwebcall = "https://payments.example/wallet/voucherlist4.php?phone=" + myProfile.myPhone + "&mid=" + myMid + "&slot=" + mySelectedSlot + "&terminal=" + myTerminal + "&type=" + myType;
        }else{
            voucherwebcall = "https://payments.example/wallet/voucherliststaging.php?phone=" + myProfile.myPhone + "&mid=" + myMid + "&slot=" + mySelectedSlot + "&terminal=" + myTerminal + "&type=" + myType;
        }
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== voucherWebcall: " + voucherwebcall);
        Request request = new Request.Builder()
                .url(voucherwebcall)
                .build();

        //Fire webcall
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the list stays empty and no voucher is chosen, so typeVoucher stays
                // null and the card paths later skip both voucher branches.
                System.out.println("=== call error voucherlist.php (voucherWebcall): " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("=== here ");
                String responcestring = null;
                System.out.println("=== cart webcall response: " + response);
                responcestring = myGeneralFunction.responseText(response);
                // The body is handed on by broadcast so the list can be built in the receiver,
                // which Android runs on the main thread.
                panggilRadio(responcestring);
            }
        });
    }
    /**
     * Sends the text under the extra key "z"; setPackage limits delivery to this app, where only
     * the receiver in buatRadio listens for it.
     */
    public void panggilRadio(String value) {
        System.out.println("=== calling radio: " + value);
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("z", value));
    }
    /**
     * Creates and registers a receiver that handles the voucher reply once and then unregisters
     * itself.
     */
    public void buatRadio() {

        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //get value here
                System.out.println("=== radio wakeup ");
                Bundle extra = new Bundle();
                // A broadcast without the "z" extra would throw here, since getString would return
                // null before toString is called.
                String values = intent.getExtras().getString("z").toString();

                //re-enable touch on the window
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                //check if list have data ke not
                if(values.contains("<br>")){
                    prepareListState(values);
                }
                // The receiver removes itself after the first reply and clears the field, so
                // onDestroy does not try to unregister it a second time.
                unregisterReceiver(myOldRadio);
                myOldRadio = null;
            }
        };

        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        ContextCompat.registerReceiver(this, myOldRadio, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Turns the "<br>"-separated voucher text into the parallel arrays and the on-screen list,
     * then shows the total for the voucher at pos. For example, "a<br>b<br>" splits into two
     * lines, because String.split drops trailing empty strings.
     */
    public void prepareListState(String content){
        System.out.println("=== Preparing list from confirmpay.php: " + content);
        Integer arraycount = 0;
        String[] linesConfirmpay = content.split("<br>");
        Integer myLength = linesConfirmpay.length;
        System.out.println("=== myLength: " + myLength);
        // Arrays are sized to the number of lines, so each line gets the same index in every
        // array.
        myRefArray = new String[myLength]; // create array length with this length
        myValueArray = new String[myLength];
        myDescArray = new String[myLength];
        myAmountArray = new String[myLength];
        myTypeArray = new String[myLength];
        myIssueddateArray = new String[myLength];

        for(String aLinesConfirmpay : linesConfirmpay){
            // setInput parses one line into the parser's fields, which are copied into the arrays
            // at the current index before the next line overwrites them.
            splitConfirmpay.setInput(aLinesConfirmpay);
            myRefArray[arraycount] = splitConfirmpay.myRef;
            myValueArray[arraycount] = splitConfirmpay.myValue;
            myDescArray[arraycount] = splitConfirmpay.myDesc;
            myTypeArray[arraycount] = splitConfirmpay.myType;
            myIssueddateArray[arraycount] = splitConfirmpay.myIssuedDate;
            arraycount++;

            System.out.println("=== confirmpay myRef " + splitConfirmpay.myRef);
            System.out.println("=== confirmpay myDesc " + splitConfirmpay.myDesc);
            System.out.println("=== paynow splitConfirmpay.myRef " + splitConfirmpay.myRef);

            //put list into list view and adapter
            ArrayList<String> namelist = new ArrayList<>();

            // Each pass of the outer loop rebuilds the adapter from the descriptions filled in so
            // far; the final pass leaves every row in the list.
            for (int i = 0; i < linesConfirmpay.length; ++i) {
                namelist.add(myDescArray[i]);
                System.out.println("=== arraylist confirm " + namelist);
            }

            // Single-choice mode makes the list show one checked row and lets
            // getCheckedItemPosition report it.
            myListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, namelist);
            myListview.setAdapter(adapter);
            // A freshly set adapter has no checked row, so this returns -1 and the block below
            // checks row 0 and applies the voucher at pos.
            int rb = myListview.getCheckedItemPosition();
            System.out.println("=== rbid " + rb);
            if(rb == -1){
                myListview.setItemChecked(0, true);
                ArrayList<String> namelist2 = new ArrayList<>();

                for (int i = 0; i < myDescArray.length; ++i) {
                    namelist2.add(myValueArray[pos]);
                    value = myValueArray[pos];
                    refVoucher = myRefArray[pos];
                    typeVoucher = myTypeArray[pos];
                    issueddate = myIssueddateArray[pos];

                    System.out.println("=== value " + value);
                    System.out.println("=== ref first " + refVoucher);
                    System.out.println("=== typeVoucher first " + typeVoucher);
                    System.out.println("=== arraylist confirm first" + namelist2);

                    // Both the payment amount and the voucher value must parse as plain decimals;
                    // text such as "1,000.00" throws NumberFormatException and stops the list
                    // setup.
                    doubleAmount = Double.parseDouble(myAmount);
                    doubleValue = Double.parseDouble(value);
                    System.out.println("=== doubleValue " + doubleValue);

                    // A cash voucher is subtracted from the amount: amount 50.00 with value 10
                    // gives 40.00, while value 60 gives -10.00, which is shown as 0.00.
                    if (typeVoucher.equals("cash")) {
                        System.out.println("=== sini cash ");
                        afterDiscountAmt = doubleAmount - doubleValue;
                        System.out.println("=== afterDiscountAmt " + afterDiscountAmt);
                        // The check looks for a minus sign in the formatted text, so a tiny
                        // negative such as -0.004, formatted as "-0.00", is also shown as 0.00.
                        if(String.valueOf(String.format("%.2f", afterDiscountAmt)).contains("-")){
                            totalDiscount.setText("0.00");
                        }else{
                            totalDiscount.setText(String.valueOf(String.format("%.2f", afterDiscountAmt)));
                        }
                    } else if (typeVoucher.equals("discount")) {
                        System.out.println("=== sini discount ");
                        afterDiscountAmt = (doubleAmount / 100.00) * doubleValue;
                        totalFinalDiscount = doubleAmount - afterDiscountAmt;
                        System.out.println("=== discount totalfinaldiscount " + totalFinalDiscount);
                        System.out.println("=== discount afterDiscountAmt afterdisc " + afterDiscountAmt);
                        System.out.println("=== discount doubleAmount afterdisc " + doubleAmount);
                        System.out.println("=== discount doubleValue afterdisc " + doubleValue);
                        Double amtdiscDivide = doubleAmount / 100.00;
                        System.out.println("=== discount afterdivide " + amtdiscDivide);
                        if (String.valueOf(String.format("%.2f", totalFinalDiscount)).contains("-")) {
                            totalDiscount.setText("0.00");
                        } else {
                            totalDiscount.setText(String.valueOf(String.format("%.2f", totalFinalDiscount)));
                        }
                        System.out.println("=== discount totalDiscount dis" + totalDiscount);
                    }

                }
            }
            System.out.println("=== rbid " + rb);


            // Tapping a row stores its index in pos and recomputes the total with the same cash
            // and discount rules as above, so later payment steps use that row's ref, type and
            // issue date.
            myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    System.out.println("=== pos "+i);
                    pos = i;
                    System.out.println("=== pos confirmpay "+pos);
                    ArrayList<String> namelist2 = new ArrayList<>();
                    for (int a = 0; a < myDescArray.length; ++a) {
                        namelist2.add(myValueArray[pos]);
                        value = myValueArray[i];
                        refVoucher = myRefArray[pos];
                        typeVoucher = myTypeArray[pos];
                        issueddate = myIssueddateArray[pos];

                        System.out.println("=== value " + value);
                        System.out.println("=== ref second " + refVoucher);
                        System.out.println("=== arraylist confirm second" + namelist2);

                        doubleAmount = Double.parseDouble(myAmount);
                        doubleValue = Double.parseDouble(value);
                        System.out.println("=== doubleValue " + doubleValue);

                        if(typeVoucher.equals("cash")){
                            afterDiscountAmt = doubleAmount - doubleValue;
                            System.out.println("=== afterDiscountAmt " + afterDiscountAmt);
                            if(String.valueOf(String.format("%.2f", afterDiscountAmt)).contains("-")){
                                totalDiscount.setText("0.00");
                            }else{
                                totalDiscount.setText(String.valueOf(String.format("%.2f", afterDiscountAmt)));
                            }
                        }else if(typeVoucher.equals("discount")){
                            afterDiscountAmt = (doubleAmount / 100.00) * doubleValue;
                            System.out.println("=== discount afterdisc " + afterDiscountAmt);
                            totalFinalDiscount = doubleAmount - afterDiscountAmt;
                            System.out.println("=== discount totalfinaldiscount " + totalFinalDiscount);
                            if(String.valueOf(String.format("%.2f", totalFinalDiscount)).contains("-")){
                                totalDiscount.setText("0.00");
                            }else{
                                totalDiscount.setText(String.valueOf(String.format("%.2f", totalFinalDiscount)));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it shows the loading overlay and starts the
     * security check, which decides how the payment goes ahead.
     */
    public void paynow(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });
        checkPaymentSecurityWebcall();
    }

    /**
     * Asks the server which kind of check this payment needs, sending the profile's phone and PIN;
     * the reply goes to checkPaymentSecurityFinisher on the OkHttp thread.
     */
    public void checkPaymentSecurityWebcall() {
        String checkpaymentduration = "https://payments.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall");
        Request request = new Request.Builder()
                .url(checkpaymentduration)
                .build();
        //Fire webcall
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the overlay is hidden on the UI thread before the internet
                // error alert is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jawapan = myGeneralFunction.responseText(response);
                checkPaymentSecurityFinisher(jawapan);
            }
        });
    }

    /**
     * Routes on the first tag found in the reply, in this order: "<ok>", "<biometric>", "<pin>",
     * "<closed>", and anything else. It runs on a network thread, so view changes are posted with
     * runOnUiThread.
     */
    public void checkPaymentSecurityFinisher(final String jawapan) {
        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + jawapan);
        if (jawapan.contains("<ok>")) {
            // With "<ok>", slot "0" pays from the wallet at once; card slots post according to the
            // voucher type and the flag passed in by the calling screen.
            if(mySelectedSlot.equals("0")){
                readServer();
                System.out.println("=== sini read1");
            }else{
                System.out.println("=== sini ia checkpay ");
                // "cash".equals is used so that a null typeVoucher, meaning no voucher was loaded,
                // matches neither branch and nothing is posted.
                if ("cash".equals(typeVoucher)) {
                    System.out.println("=== sini ia checkpay " + typeVoucher);
                    System.out.println("=== sini ia flag " + flag);
                    // "proceedpaymentbill" posts with source "biller"; the three flags on the next
                    // branch post with source "static"; any other flag sends nothing.
                    if(flag.equals("proceedpaymentbill")){
                        merchantcardpayPost("biller");
                    }else if(flag.equals("payunbill") || flag.equals("frommerchantselection") || flag.equals("payfix")){
                        merchantcardpayPost("static");
                    }
                }else if("discount".equals(typeVoucher)){
                    merchantcarddiscountPost();
                }
                System.out.println("=== sini post");
            }
        }else if (jawapan.contains("<biometric>")) {
            System.out.println("=== flag enterpayamt  " + flag);
            // For a wallet payment the flag is replaced with "paymentwalletvoucher" before it is
            // handed to the fingerprint screen.
            if(mySelectedSlot.equals("0")){
                flag = "paymentwalletvoucher";
                finish();
                startActivity(new Intent(this, fingerprintAct.class)
                        .putExtra("flag", flag)
                        .putExtra("signed", mySigned)
                        .putExtra("vno", refVoucher)
                        .putExtra("merchantname", myMerchantName)
                        .putExtra("terminalno", myTerminal)
                        .putExtra("type", myType)
                        .putExtra("midno", myMid)
                        .putExtra("getuseramount", myAmount)
                );

                System.out.println("=== sign nya " + mySigned);
                System.out.println("=== myAmount nya " + myAmount);
                System.out.println("=== ref nya " + ref);

                overridePendingTransition(0, 0);

            }else{
                if("cash".equals(typeVoucher)){
                    System.out.println("=== flag for cash " + flag);
                    if(flag.equals("proceedpaymentbill")){
                        // Card paths reread the signed value and card token from the files for the
                        // selected slot, so the fingerprint screen gets the stored values rather
                        // than the ones from the intent.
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

                        // finish() is called before startActivity so this screen leaves the back
                        // stack; overridePendingTransition(0, 0) then turns off the switch
                        // animation.
                        finish();
                        startActivity(new Intent(this, fingerprintAct.class)
                                .putExtra("flag", flag)
                                .putExtra("signed", mySigned)
                                .putExtra("vno", refVoucher)
                                .putExtra("merchantname", myMerchantName)
                                .putExtra("terminalno", myTerminal)
                                .putExtra("type", myType)
                                .putExtra("midno", myMid)
                                .putExtra("getuseramount", myAmount)
                                .putExtra("cardslot", mySelectedSlot)
                                .putExtra("cardtoken", bacaSlot)
                        );

                        System.out.println("=== paymentcardvoucher signed nya " + mySigned);
                        System.out.println("=== paymentcardvoucher myAmount nya " + myAmount);
                        System.out.println("=== paymentcardvoucher ref nya " + refVoucher);
                        System.out.println("=== paymentcardvoucher flag nya " + flag);
                        overridePendingTransition(0, 0);
                    }else if (flag.equals("payunbill") || flag.equals("frommerchantselection") || flag.equals("payfix")){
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
                        startActivity(new Intent(this, fingerprintAct.class)
                                .putExtra("flag", flag)
                                .putExtra("signed", mySigned)
                                .putExtra("vno", refVoucher)
                                .putExtra("merchantname", myMerchantName)
                                .putExtra("terminalno", myTerminal)
                                .putExtra("type", myType)
                                .putExtra("midno", myMid)
                                .putExtra("getuseramount", myAmount)
                                .putExtra("cardslot", mySelectedSlot)
                                .putExtra("cardtoken", bacaSlot)
                        );

                        System.out.println("=== paymentcardvoucher signed nya " + mySigned);
                        System.out.println("=== paymentcardvoucher myAmount nya " + myAmount);
                        System.out.println("=== paymentcardvoucher ref nya " + refVoucher);
                        System.out.println("=== paymentcardvoucher flag nya " + flag);
                        overridePendingTransition(0, 0);
                    }
                }
                else if ("discount".equals(typeVoucher)) {
                    // The discount path sends its own flag and uses the keys "discvno" and
                    // "amount" instead of "vno" and "getuseramount", and also adds "typecoupon",
                    // so the fingerprint screen has to read those keys for this flag.
                    flag = "paymentcarddiscvoucher";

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
                    startActivity(new Intent(this, fingerprintAct.class)
                            .putExtra("flag", flag)
                            .putExtra("signed", mySigned)
                            .putExtra("discvno", refVoucher)
                            .putExtra("merchantname", myMerchantName)
                            .putExtra("terminalno", myTerminal)
                            .putExtra("type", myType)
                            .putExtra("midno", myMid)
                            .putExtra("typecoupon", typeVoucher)
                            .putExtra("amount", myAmount)
                            .putExtra("cardslot", mySelectedSlot)
                            .putExtra("cardtoken", bacaSlot)
                    );

                    System.out.println("=== paymentcardvoucher signed nya " + mySigned);
                    System.out.println("=== paymentcardvoucher myAmount nya " + myAmount);
                    System.out.println("=== paymentcardvoucher ref nya " + refVoucher);
                    System.out.println("=== paymentcardvoucher flag nya " + flag);
                    System.out.println("=== paymentcardvoucher refVoucher nya " + refVoucher);
                    overridePendingTransition(0, 0);
                }
            }
        } else if (jawapan.contains("<pin>")) {
            System.out.println("=== here pin");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The PIN dialog is built and shown on the UI thread together with the forced
                    // soft keyboard; the up button is hidden so the user cannot leave halfway
                    // through entry.
                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                    // hide toolbar icon kat top
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setHomeButtonEnabled(false);
                    }

                    // Once the PIN view is full, the overlay is shown and the entered value is
                    // sent to the server for confirmation.
                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(pinview pinview, boolean b) {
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
        } else if (jawapan.contains("<closed>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "<closed>" means the service is unavailable; the overlay is hidden before
                    // the maintenance alert is shown.
                    lyloading.setVisibility(View.GONE);
                }
            });
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }

    /**
     * Sends the PIN typed into the dialog for confirmation and passes the reply to
     * confirmSecurePinFinisher on the OkHttp thread.
     */
    public void confirmsecurepinWebCall(String pin) {
        hideSoftKeyboard(this);
        String confirmsecurepinurl = "https://payments.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone + "&confirm=" + pin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact)");
        Request request = new Request.Builder()
                .url(confirmsecurepinurl)
                .build();
        //Fire webcall
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the PIN dialog is closed and the internet error alert is
                // shown in its place.
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jawapan = myGeneralFunction.responseText(response);
                confirmSecurePinFinisher(jawapan);
            }
        });
    }

    /**
     * Handles the PIN confirmation. "<ok>" closes the dialog and follows the same wallet or card
     * routing as the "<ok>" branch of the security check; "<error>" reports a wrong PIN; any other
     * reply shows a server error and brings back the up button.
     */
    public void confirmSecurePinFinisher(final String jawapan) {
        System.out.println("=== confirmsecurepinFinisher (settingsact): " + jawapan);
        if (jawapan.contains("<ok>")) {
            myAlert.myalertsecurityauth.dismiss();
            if(mySelectedSlot.equals("0")){
                readServer();
                System.out.println("=== sini read1");
            }else{
                System.out.println("=== sini 2 ia flag " + flag);
                if ("cash".equals(typeVoucher)) {
                    System.out.println("=== sini ia checkpay " + typeVoucher);
                    System.out.println("=== sini ia flag " + flag);
                    if(flag.equals("proceedpaymentbill")){
                        merchantcardpayPost("biller");
                    }else if(flag.equals("payunbill") || flag.equals("frommerchantselection") || flag.equals("payfix")){
                        merchantcardpayPost("static");
                    }
                }else if("discount".equals(typeVoucher)){
                    System.out.println("=== here merchantdiscount");
                    merchantcarddiscountPost();
                }
            }
        }else if (jawapan.contains("<error>")) {
            // For a wrong PIN the PIN dialog is not dismissed here; only the overlay is hidden and
            // the up button restored after the error dialog is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(confirmPay.this);
                    builder.setTitle("Error");
                    builder.setMessage("Your pin is incorrect");
                    builder.setPositiveButton("OK", null);
                    builder.show();
                    lyloading.setVisibility(View.GONE);
                    // Enable toolbar icon kat top
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                    }
                }
            });
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
            // Enable toolbar icon kat top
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
     * Debits the wallet. The base URL is read from the "switch" file and joined with
     * "layarterus.php" and the payment query; the reply decides between the success screen and the
     * error alerts.
     */
    public void readServer() {
        //make the get call here
        OkHttpClient client = new OkHttpClient();

        myAndroidfile.setPath("switch");
        try {
            switchUrl = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The merchant name is URI-encoded because it can hold spaces or symbols; the string from
        // generateTicket is appended directly after the phone value with no separator added here.
        String fullurl = switchUrl + "layarterus" + ".php?merchant=" + Uri.encode(myMerchantName) + "&mid=" + myMid + "&terminal=" + myTerminal + "&amount=" + myAmount + "&phone=" + myProfile.myPhone.toString() + mySecurity.generateTicket();
        System.out.println("=== full url enter payamount = " + fullurl);
        Request request = new Request.Builder()
                .url(fullurl)
                .build();

        //Fire webcall
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== fail connection");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility((View.GONE));
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Handle the response on a non-main thread
                myGeneralFunction = new generalFunction();
                jawapanServer = myGeneralFunction.responseText(response);
                System.out.println("=== jawapan server: " + jawapanServer);

                // Switch back to the main thread to update UI and show alert dialog
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs "accepted<eq>1"; the reply is a list of key<eq>value pairs
                        // joined by "<and>", for example
                        // "accepted<eq>1<and>bal<eq>12.50<and>ref<eq>R1" sets myAccepted to "1",
                        // bal to "12.50" and myRefe to "R1".
                        if (jawapanServer.contains("accepted<eq>1")) {
                            if (jawapanServer.contains("bal")) {
                                System.out.println("=== bal in enterpayamount: ");

                                // Handle the success scenario
                                String[] jawapanarray = jawapanServer.split("<and>");
                                for (String anArray : jawapanarray) {
                                    // Every pair must contain "<eq>" followed by a value, or
                                    // reading index 1 throws ArrayIndexOutOfBoundsException; keys
                                    // not listed here are ignored.
                                    String[] jawapanarray2 = anArray.split("<eq>");
                                    if (jawapanarray2[0].equals("bal")) {
                                        bal = jawapanarray2[1];
                                        System.out.println("=== bal enterpayAmount: " + bal);
                                    } else if (jawapanarray2[0].equals("connected")) {
                                        myConnected = jawapanarray2[1];
                                    } else if (jawapanarray2[0].equals("accepted")) {
                                        myAccepted = jawapanarray2[1];
                                    } else if (jawapanarray2[0].equals("ref")) {
                                        myRefe = jawapanarray2[1];
                                    } else if (jawapanarray2[0].equals("amount")) {
                                        myAmountSplit = jawapanarray2[1];
                                    } else if (jawapanarray2[0].equals("date")) {
                                        myDate = jawapanarray2[1];
                                    } else if (jawapanarray2[0].equals("time")) {
                                        myTime = jawapanarray2[1];
                                    } else if (jawapanarray2[0].equals("mname")) {
                                        myMname = jawapanarray2[1];
                                    } else if (jawapanarray2[0].equals("tname")) {
                                        myTname = jawapanarray2[1];
                                    } else if (jawapanarray2[0].equals("offset")) {
                                        myOffset = jawapanarray2[1];
                                    }
                                }
                                // The new balance is written to the "bal" file so other screens
                                // read the updated value.
                                myAndroidfile.setPath("bal");
                                myAndroidfile.save(bal);
                            }

                            // Open the success page after a short delay
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final Handler handler = new Handler();
                                    // The success screen opens after 2000 ms; this wallet path
                                    // sends "bal" but no "offset" extra.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                            startActivity(new Intent(confirmPay.this, successPayment.class)
                                                    .putExtra("flag", flag)
                                                    .putExtra("bal", bal)
                                                    .putExtra("connected", myConnected)
                                                    .putExtra("accepted", myAccepted)
                                                    .putExtra("ref", myRefe)
                                                    .putExtra("date", myDate)
                                                    .putExtra("time", myTime)
                                                    .putExtra("mname", myMname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("amount", myAmountSplit)
                                                    .putExtra("merchant", myMerchantName)
                                            );
                                            overridePendingTransition(0, 0);
                                        }
                                    }, 2000);
                                }
                            });

                        } else if (jawapanServer.contains("cancelled<eq>1")) {
                            // Each failure plays the unsuccessful sound; releaseOnCompletion frees
                            // the player once playback ends, and the matching alert follows.
                            final MediaPlayer sfx = MediaPlayer.create(confirmPay.this, R.raw.unsuccessful);
                            releaseOnCompletion(sfx);
                            sfx.start();
                            myerroralert(R.string.errortittle_prob, R.string.error_transactionfailed, R.drawable.notgood);
                        } else if (jawapanServer.contains("<closed>")) {
                            final MediaPlayer sfx = MediaPlayer.create(confirmPay.this, R.raw.unsuccessful);
                            releaseOnCompletion(sfx);
                            sfx.start();
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                        } else {
                            final MediaPlayer sfx = MediaPlayer.create(confirmPay.this, R.raw.unsuccessful);
                            releaseOnCompletion(sfx);
                            sfx.start();
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }
                });
            }
        });
    }
    /**
     * Posts a cash voucher sale for the selected card slot. source is "biller" or "static" as
     * chosen by the caller. The slot's card token and signed value are reread from files, and a
     * fresh ticket and auth are built before the form is sent.
     */
    public void merchantcardpayPost(String source) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility((View.VISIBLE));
            }
        });

        myAndroidfile = new androidFile();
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

        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
        try {
            mySigned = myAndroidfile.read();
            System.out.println("=== confirmpay signed " + mySigned);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //WebAsyncTask here
        System.out.println("=== weblink" + "https://billing.example/wallet/");
        // setSecurityInput has to run before the ticket and auth fields are read below, because it
        // is what fills myDataClass.myTicket and myDataClass.myAuth.
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        HashMap<String, String> thisHashMap = new HashMap<>();
        thisHashMap.put("command", "voucher_sales");
        thisHashMap.put("vno", refVoucher);
        thisHashMap.put("source", source);
        thisHashMap.put("mid", myMid);
        thisHashMap.put("terminal", myTerminal);
        thisHashMap.put("amount", myAmount);
        thisHashMap.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        thisHashMap.put("ticket", myDataClass.myTicket);
        thisHashMap.put("auth", myDataClass.myAuth);
        thisHashMap.put("signed", mySigned);
        thisHashMap.put("slot", mySelectedSlot);
        thisHashMap.put("token", bacaSlot);

        System.out.println("=== phone confirmpay " + myProfile.myPhone);
        System.out.println("=== hashmap confirmpay " + thisHashMap);
        System.out.println("=== hashmap source confirmpay " + source);
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);
        System.out.println("=== vno" + refVoucher);

        // The listener may be called off the UI thread, so every view change inside it is posted
        // with runOnUiThread.
        WebAsyncTaskMerchantCardPay thisWebAsyncTask = new WebAsyncTaskMerchantCardPay("https://billing.example/wallet/", thisHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse result) {
                hideSoftKeyboard(confirmPay.this);
                final String getReturn = result.getResult();
                hideSoftKeyboard(confirmPay.this);
                System.out.println("=== merchantcardpay confirmpay post return: " + getReturn);

                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility((View.GONE));
                    }
                });

                // The same key<eq>value parsing as in readServer is used; this card path also
                // forwards "offset" but does not send a balance.
                if (getReturn.contains("accepted<eq>1")) {
                    // show success page here
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String[] jawapanarray = getReturn.split("<and>");
                            for (String anJawapanarray : jawapanarray) {
                                String[] jawapanarray2 = anJawapanarray.split("<eq>");
                                if (jawapanarray2[0].equals("connected")) {
                                    myConnected = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("accepted")) {
                                    myAccepted = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("ref")) {
                                    myRefe = jawapanarray2[1];
                                    System.out.println("=== myrefe " + myRefe);
                                } else if (jawapanarray2[0].equals("amount")) {
                                    myAmountSplit = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("date")) {
                                    myDate = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("time")) {
                                    myTime = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("mname")) {
                                    myMname = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("tname")) {
                                    myTname = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("offset")) {
                                    myOffset = jawapanarray2[1];
                                    System.out.println("=== offset " + myOffset);
                                }
                            }

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    startActivity(new Intent(confirmPay.this, successPayment.class)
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
                } else if (getReturn.contains("cancelled<eq>1")) {
                    // failed page here
                    System.out.println("=== cancelled payment");

                    // The notice is parsed in a posted Runnable, and the dialog is posted
                    // afterwards; both run on the UI queue in that order, so myNotice is set
                    // before the dialog reads it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapanarray = getReturn.split("<and>");
                            for (String anJawapanarray : jawapanarray) {
                                String[] jawapanarray2 = anJawapanarray.split("<eq>");
                                if (jawapanarray2[0].equals("notice")) {
                                    myNotice = jawapanarray2[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });

                    //if server give notice, show this notice
                    if (getReturn.contains("notice") && !getReturn.equals("") && getReturn != null) {
                        System.out.println("=== here notice");
                        runOnUiThread(new Runnable() {
                            @Override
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

                    hideSoftKeyboard(confirmPay.this);

                } else if (getReturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);

                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            // onError covers a request that did not complete; the overlay is hidden and the
            // internet error alert shown on the UI thread.
            @Override
            public void onError(String result) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }
        });
        thisWebAsyncTask.execute();
    }
    //end of merchantcardpay

    public void merchantcarddiscountPost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility((View.VISIBLE));
            }
        });

        myAndroidfile = new androidFile();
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

        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
        try {
            mySigned = myAndroidfile.read();
            System.out.println("=== confirmpay signed " + mySigned);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //WebAsyncTask here
        System.out.println("=== weblink discount " + "https://billing.example/wallet/");
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        HashMap<String, String> thisHashMap = new HashMap<>();
        thisHashMap.put("command", "discountvoucher_sales");
        thisHashMap.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        thisHashMap.put("pin", Integer.toString(myProfile.myPin.intValue()));
        thisHashMap.put("ticket", myDataClass.myTicket);
        thisHashMap.put("auth", myDataClass.myAuth);
        thisHashMap.put("merchantname", myMerchantName);
        thisHashMap.put("discvno", refVoucher);
        thisHashMap.put("amount", myAmount);
        thisHashMap.put("signed", mySigned);
        thisHashMap.put("slot", mySelectedSlot);
        thisHashMap.put("token", bacaSlot);
        thisHashMap.put("mid", myMid);
        thisHashMap.put("terminal", myTerminal);
        thisHashMap.put("source", "static");

        System.out.println("=== hashmap confirmpay discount " + thisHashMap.keySet());

        WebAsyncTaskMerchantCardPay thisWebAsyncTask = new WebAsyncTaskMerchantCardPay("https://billing.example/wallet/", thisHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse result) {
                hideSoftKeyboard(confirmPay.this);
                final String getReturn = result.getResult();
                hideSoftKeyboard(confirmPay.this);
                System.out.println("=== merchantcarddiscountPost confirmpay post return: " + getReturn);

                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility((View.GONE));
                    }
                });

                if (getReturn.contains("accepted<eq>1")) {
                    // show success page here
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String[] jawapanarray = getReturn.split("<and>");
                            for (String anJawapanarray : jawapanarray) {
                                String[] jawapanarray2 = anJawapanarray.split("<eq>");
                                if (jawapanarray2[0].equals("connected")) {
                                    myConnected = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("accepted")) {
                                    myAccepted = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("ref")) {
                                    myRefe = jawapanarray2[1];
                                    System.out.println("=== myrefe " + myRefe);
                                } else if (jawapanarray2[0].equals("amount")) {
                                    myAmountSplit = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("date")) {
                                    myDate = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("time")) {
                                    myTime = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("mname")) {
                                    myMname = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("tname")) {
                                    myTname = jawapanarray2[1];
                                } else if (jawapanarray2[0].equals("offset")) {
                                    myOffset = jawapanarray2[1];
                                    System.out.println("=== offset " + myOffset);
                                }
                            }

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the flag is replaced with "fromnormalscan" before
                                    // the success screen opens, so that screen sees this value
                                    // rather than the flag passed in.
                                    flag = "fromnormalscan";
                                    finish();
                                    startActivity(new Intent(confirmPay.this, successPayment.class)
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
                } else if (getReturn.contains("cancelled<eq>1")) {
                    // failed page here
                    System.out.println("=== cancelled payment");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapanarray = getReturn.split("<and>");
                            for (String anJawapanarray : jawapanarray) {
                                String[] jawapanarray2 = anJawapanarray.split("<eq>");
                                if (jawapanarray2[0].equals("notice")) {
                                    myNotice = jawapanarray2[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });

                    //if server give notice, show this notice
                    if (getReturn.contains("notice") && !getReturn.equals("") && getReturn != null) {
                        System.out.println("=== here notice");
                        runOnUiThread(new Runnable() {
                            @Override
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

                    hideSoftKeyboard(confirmPay.this);

                } else if (getReturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);

                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String result) {
                System.out.println("=== merchantcarddiscountPost error on selectpaymentmethod page: " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }

                });
            }
        });
        thisWebAsyncTask.execute();
    }

    /**
     * Shows the shared error placeholder with the given title, message and image resources; it
     * posts to the UI thread, so network callbacks can call it directly. Its OK button runs
     * clickOk.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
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
     * Hides the keyboard only when a view has focus, since a window token is needed to hide it.
     */
    public void hideSoftKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Closes the error alert and ends the flow on the home screen, so each error shown through
     * myerroralert leaves this screen.
     */
    public void clickOk(View view){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Sets up the toolbar as the action bar with a white title, the title text hidden, and a back
     * arrow tinted with the app's text colour.
     */
    public void toolbar() {
        //toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        //can change back the toolbar title's color here
        mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(mToolbar);

        // All of this is for the up - enabled toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //can change back the up - enabled toolbar's icon's color here
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        // getSupportActionBar is not null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * The up arrow goes back to the screen that fits the flag: the biller screen for
     * "proceedpaymentbill", otherwise the amount entry screen, with the merchant, amount and
     * terminal details passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent intent = new Intent(confirmPay.this, flag.equals("proceedpaymentbill") ? biller.class : enterPayAmount.class);
                intent.putExtra("flag", flag);
                intent.putExtra("merchant", myMerchantName);
                intent.putExtra("brand", myMerchantName);
                intent.putExtra("amount", myAmount);
                intent.putExtra("mid", myMid);
                intent.putExtra("terminal", myTerminal);
                intent.putExtra("type", myType);
                System.out.println("=== mytype confirmpay back " + myType);
                System.out.println("=== flag confirmpay back " + flag);
                System.out.println("=== myMerchantName confirmpay back " + myMerchantName);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the PIN dialog: hides the overlay, closes the dialog and returns to the home screen.
     */
    public void clickBack(View view){
        lyloading.setVisibility(View.GONE);
        myAlert.myalertsecurityauth.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Closes the insufficient balance alert and leaves the user on this screen.
     */
    public void clickbalok(View view){
        myAlert.myalertinsufficientbalance.dismiss();
    }

    /**
     * The system back button does nothing here; the toolbar up arrow and the dialog buttons are
     * the ways out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // The receiver is still registered only if the voucher reply never arrived, since
        // buatRadio clears the field after handling it.
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            myOldRadio = null;
        }
        super.onDestroy();
    }

    /**
     * Frees the player once the sound has finished, so each MediaPlayer created for an error sound
     * is released after it plays.
     */
    private void releaseOnCompletion(MediaPlayer sfx) {
        sfx.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }
}
