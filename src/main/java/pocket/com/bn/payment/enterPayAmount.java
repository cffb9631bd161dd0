/*
 * Lets a user enter or confirm an amount for a merchant, invoice, biller or instalment payment,
 * choose the wallet or a stored card from a spinner, and pay it. onCreate fills the fields from
 * the intent's flag, setInput builds the spinner from the stored card text, and onItemSelected
 * sets mySelectedSlot and asks the voucher endpoint which pay button to show. paynow checks the
 * amount against pmin/pmax (and the wallet balance), then calls checkPaymentSecurityWebcall, whose
 * reply routes to readServer, a card post method, fingerprintAct or a PIN dialog. Network
 * callbacks write the shared String fields, and view changes go through runOnUiThread.
 */
package pocket.com.bn.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.general_class.EditTextAlwaysLast;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.cards;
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
import pocket.com.bn.messages.adapter.billerSplitClass;
import pocket.com.bn.messages.biller;
import pocket.com.bn.newpayment.qrscan;

/**
 * Single-screen payment activity that is also the spinner's listener, so card choices arrive
 * through onItemSelected. That callback must have run before paynow or paynow1, because both read
 * mySelectedSlot.
 */
public class enterPayAmount extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    ImageView imageM, paynow;
    Button paynow1;
    TextView merchName;
    /**
     * Merchant, invoice and reply values shared across methods. Intent extras fill some of them in
     * onCreate, and the reply parsers overwrite myConnected, myAccepted, myDate, myTime, myMname
     * and others before passing them to the next screen.
     */
    String myMname, myConnected, myAccepted, myBrand, myAmount, myName, myMID, myTerminal, signed, flag, invtime, myPaymentcode, bal, securityString, myTime, myInvoice, myInvdate, myInvtime, myRef;
    String mySigned1, mySigned2, mySigned3, myAllcard, switchUrl, myMonthly, myRemark, myDepositSet, myFeeset, myDate, myType, myCardName, myCardMask;
    /**
     * myRefe and myTname hold the ref and tname parsed from a successful reply. They are kept
     * apart from myRef, which is the reference that came in with the intent and is sent as invno.
     */
    String myTokenSet, myNotice, myAmountBiller, myRefe, myTname, serverResponse, walletURL;
    /**
     * Parsed copies of the amount, the limits and the stored wallet balance, used for the
     * comparisons in paynow and paynow1.
     */
    Float amountfloat, pMinFloat, pMaxFloat, amountbalancefloat;
    /**
     * mySelectedSlot is the slot string of the spinner choice, where "0" means the wallet.
     * bacaSlot holds the text read from card/card_<slot> and is sent as the card token. pmin and
     * pmax stay null until the limits reply has been parsed.
     */
    String pmin, pmax, mysec1, mysec2, mysec3, mysec4, mysec, commandgiven, mySelectedSlot, bacaSlot, jawapanWebBank, jawapanServer;
    String balAmount, mName, sramount, srmyRef;
    /**
     * The amount field. moveedittext attaches a watcher that keeps its text in a fixed two-decimal
     * form.
     */
    EditTextAlwaysLast inputAmount;

    androidFile myPlist, myAndroidfile;
    profileClass myProfile;
    security mySecurity;
    alert myAlert;
    generalFunction myGeneralFunction;
    dataClass myDataClass;
    cards myCards;
    ProgressDialog pdialog;
    billerSplitClass myBillerSplitClass;

    Spinner bankSpinner;
    List<String> spinnerArray;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * Spinner labels, each built as shortbank + " (" + mask or balance + ")". listSlotIndex runs
     * in parallel: the label at spinner position p belongs to array index listSlotIndex.get(p).
     * setInput skips some entries, so spinner positions and card indexes can differ.
     */
    ArrayList<String> list;
    ArrayList<Integer> listSlotIndex;
    LinearLayout paymentUI, lyvoucher, lyloading;
    Switch couponCB;
    /**
     * Per-card arrays sized and filled by setInput, indexed by the card's position in the stored
     * card text. cardNo holds the masked number, or the balance for a wallet entry.
     */
    public String[] cardNo, walletBal, image, bankName, cardExpiry, cardType, myDefault, slot, shortbank, pocket;

    /**
     * Built in moveedittext around the locale's decimal separator. regex describes a well-formed
     * amount, and regexPaste describes one that carries leading zeros.
     */
    Pattern regex;
    Pattern regexPaste;

    /**
     * Read by hidebackbutton: true shows the toolbar up arrow and false hides it.
     */
    Boolean backbutton = true;

    String[] cardSlotArray, cardBankNameArray, cardMaskArray;
    /**
     * Mirrors couponCB. "1" means the switch is on and paynow1 (go to confirmPay) is shown; "0"
     * means it is off and paynow (pay from this screen) is shown.
     */
    String myAmountSplit, isDefault = "", invdate;

    /**
     * 0 selects the live voucher-check endpoint. Any other value selects the staging endpoint and
     * is forwarded to confirmPay by paynow1.
     */
    int stagingFlag = 0;


    /**
     * Order matters here. panggilSigned also creates the first myAndroidfile, and the pay button
     * starts gray and disabled until setInput finds a payable entry. moveedittext runs last, so
     * the amounts set by the flag branches are not reformatted by its watcher. The launching
     * intent must carry a "flag" extra, because each branch calls flag.equals on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pay_amount);

        panggilSigned();
        toolbar();

        myNotice = "";
        merchName = findViewById(R.id.merchName);
        inputAmount = findViewById(R.id.inputAmount);
        imageM = findViewById(R.id.imageM);
        paynow = findViewById(R.id.paynow);
        lyloading = findViewById(R.id.lyloading);
        couponCB = findViewById(R.id.couponCB);
        paynow1 = findViewById(R.id.paynow1);
        lyvoucher = findViewById(R.id.lyvoucher);
        // The loading overlay stays up until setInput hides it after building the card list.
        lyloading.setVisibility(View.VISIBLE);
        myAlert = new alert(enterPayAmount.this);
        paynow.setBackgroundResource(R.drawable.payboardgray);
        paynow.setEnabled(false);

        Bundle extras = getIntent().getExtras();
        // These extras are read before the branches. Several branches then overwrite myAmount and
        // myMID from their own keys, such as "mid" instead of "midno".
        flag = extras.getString("flag");
        myAmount = extras.getString("amount");
        myMID = extras.getString("midno");



        System.out.println("=== flagpay "+flag);

        // The flag branches are separate ifs, but the flags are distinct strings, so at most one
        // of them runs.
        if (flag.equals("frommerchantselection")) {
            myBrand = extras.getString("brand");
            myName = extras.getString("name");
            myMID = extras.getString("mid");
            myTerminal = extras.getString("terminal");
            // myPaymentcode picks the card post later on: "notdabill" leads to merchantcardpayPost
            // and "dabill" to merchantDabillPost. This applies only when myType does not first
            // name a biller or an instalment.
            myPaymentcode = "notdabill";
            System.out.println("=== frommerchantselection myPaymentcode " + myPaymentcode);

            merchName.setText(myBrand);

            //Image Merchant
            String imageUrl = "https://ewallet.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println(" === imageUrlEnterAmount: " + imageUrl);
            // Picasso loads the logo named after the brand, with a .png suffix, in the background
            // and sets it on imageM when it arrives. onCreate does not wait for it.
            Picasso.with(this).load(imageUrl).into(imageM);
        }

        // Return from confirmPay. Brand, amount, terminal, mid and type are restored, but the
        // amount is not put into the field and myPaymentcode stays null in this branch.
        if (flag.equals("fromconfirmPay"))
        {
            myBrand = extras.getString("brand");
            myAmount = extras.getString("amount");
            myTerminal = extras.getString("terminal");
            myMID = extras.getString("mid");
            myType = extras.getString("type");
            merchName.setText(myBrand);

            inputAmount.requestFocus();

            //Image Merchant
            String imageUrl = "https://ewallet.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println("=== imageUrlEnterAmount payfix: " + imageUrl);
            System.out.println("=== myType fromconfirmPay " +myType);
            Picasso.with(this).load(imageUrl).into(imageM);
        }
        // Open-amount merchant payment. The field stays editable, and "notdabill" routes a card
        // payment to merchantcardpayPost.
        if (flag.equals("payunbill"))
        {
            myBrand = extras.getString("brand");
            myMID = extras.getString("mid");
            myTerminal = extras.getString("terminal");

            myPaymentcode = "notdabill";
            System.out.println("=== pauunbill MID apa: " +myMID);
            System.out.println("=== pauunbill myPaymentcode apa: " +myPaymentcode);

            merchName.setText(myBrand);
            inputAmount.requestFocus();

            //Image Merchant
            String imageUrl = "https://ewallet.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println("=== imageUrlEnterAmount: " + imageUrl);
            Picasso.with(this).load(imageUrl).into(imageM);
        }

        // Fixed-amount payment. setKeyListener(null) stops keyboard input while keeping the amount
        // shown in the field.
        if (flag.equals("payfix")) {

            myBrand = extras.getString("brand");
            myAmount = extras.getString("amount");
            myMID = extras.getString("mid");
            myTerminal = extras.getString("terminal");
            myType = extras.getString("type");

            myPaymentcode = "notdabill";

            inputAmount.setText(myAmount);
            inputAmount.setKeyListener(null);
            inputAmount.requestFocus();

            merchName.setText(myBrand);
            System.out.println("=== merchanme " + myBrand);

            //Image Merchant
            String imageUrl = "https://ewallet.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println("=== imageUrlEnterAmount payfix: " + imageUrl);
            Picasso.with(this).load(imageUrl).into(imageM);

        }
        // Works like payfix, but also carries the invoice number, date and time that
        // merchantDabillPost sends. "dabill" routes the card payment there.
        if (flag.equals("paybill"))
            {

            myBrand = extras.getString("brand");
            myAmount = extras.getString("amount");
            myMID = extras.getString("mid");
            myTerminal = extras.getString("terminal");
            myInvoice = extras.getString("invno");
            myInvtime = extras.getString("invtime");
            myInvdate = extras.getString("invdate");
            myType = extras.getString("type");


            myPaymentcode = "dabill";



            inputAmount.setText(myAmount);
            inputAmount.setKeyListener(null);
            inputAmount.requestFocus();

            merchName.setText(myBrand);

            System.out.println("=== paybill dabill myPaymentcode "+myPaymentcode);
            System.out.println("=== paybill merchanme "+myBrand);
            System.out.println("=== paybill flag "+flag);
            System.out.println("=== paybill myType "+myType);

            System.out.println("=== paybill here dabill");

            //Image Merchant
            String imageUrl = "https://ewallet.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println("=== imageUrlEnterAmount payfix: " + imageUrl);
            Picasso.with(this).load(imageUrl).into(imageM);

        }

        // Biller or instalment payment, whose extras use different keys ("merchant", "termnl",
        // "midno"). myPaymentcode stays null here, so later routing depends on myType containing
        // "biller" or "instalment".
        if (flag.equals("proceedpaymentbill"))
        {

            myBrand = extras.getString("merchant");
            myRef = extras.getString("ref");
            myTerminal = extras.getString("termnl");
            myMID = extras.getString("midno");
            myDate = extras.getString("date");
            myTime = extras.getString("time");
            myRemark = extras.getString("remarks");
            myType = extras.getString("type");
            myDepositSet = extras.getString("depositSet");
            myFeeset = extras.getString("feeSet");
            myAmount = extras.getString("amount");
            myTokenSet = extras.getString("tokenset");
            myMonthly = extras.getString("charge");

            System.out.println("=== biller amt " +myAmount);
            System.out.println("=== instal myDepositSet " +myDepositSet);
            System.out.println("=== biller myFeeset "+myFeeset);
            System.out.println("=== instal myMonthly "+myMonthly);
            System.out.println("=== instal myTokenSet "+myTokenSet);

            merchName.setText(myBrand);

            // For a biller, the field is locked to the billed amount by turning off touch focus.
            if (myType != null && myType.equals("biller")) {
                inputAmount.setFocusableInTouchMode(false);
                inputAmount.setText(myAmount);
                System.out.println("=== proceed biller "+myAmount);

            } else if (myType != null && myType.equals("instalment")){

                // A missing tokenset shows the server-communication error, but the method still
                // carries on and sets the amount below.
                if (myTokenSet == null || myTokenSet.isEmpty()){
                    System.out.println("=== mytokenset "+myTokenSet);
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);

                }

                // A deposit of exactly "0.00" means the fee is shown instead. This is a string
                // compare, so "0" would not match. checkPaymentSecurityFinisher repeats the test
                // to send the value under "downpay" or "amount". Example: depositSet "0.00" and
                // feeSet "50.00" show 50.00, and later post downpay=50.00.
                if (myDepositSet.equals("0.00")) {
                    inputAmount.setFocusableInTouchMode(false);
                    inputAmount.setText(myFeeset);
                    System.out.println("=== proceed instalment my feeset "+myFeeset);
                } else {
                    inputAmount.setFocusableInTouchMode(false);
                    inputAmount.setText(myDepositSet);
                    System.out.println("=== proceed instalment my deposit "+myDepositSet);
                }
            }

            String imageUrl = "https://ewallet.example/pocket/merchant_image/" + myBrand + ".png";
            Picasso.with(this).load(imageUrl).into(imageM);

            System.out.println("=== proceedpaymentbill brand "+myBrand);
            System.out.println("=== proceedpaymentbill ref "+myRef);
            System.out.println("=== proceedpaymentbill terminal "+myTerminal);
            System.out.println("=== proceedpaymentbill MID "+myMID);
            System.out.println("=== proceedpaymentbill Date "+myDate);
            System.out.println("=== proceedpaymentbill Time "+myTime);
            System.out.println("=== proceedpaymentbill Remark "+myRemark);
            System.out.println("=== proceedpaymentbill Type "+myType);
            System.out.println("=== proceedpaymentbill depositSet "+myDepositSet);
            System.out.println("=== proceedpaymentbill feeSet "+myFeeset);
            System.out.println("=== proceedpaymentbill amount from biller "+myAmount);
        }

        // Helpers are built after the flag branches. The myerroralert call in the instalment
        // branch relies on the myAlert created earlier in onCreate.
        myCards = new cards(enterPayAmount.this);
        myAlert = new alert(enterPayAmount.this);
        // If the security constructor throws, the exception is only printed and mySecurity stays
        // null.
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
        // Limits load in the background. pmin and pmax stay null until setInputLimit runs, and
        // paynow and paynow1 check for that before parsing.
        paymentMaxMinWebCall();

        myBillerSplitClass = new billerSplitClass();

        // Stored card list. When the plist file is missing, the literal text "null" is passed on,
        // and setInput treats it as a single entry.
        myPlist = new androidFile();
        myPlist.setPath("plist");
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
        System.out.println("=== myallcard enterpayamt " + myAllcard);

        setInput(myAllcard);

        // The initial button follows the switch's layout state. setVoucher repeats this choice
        // each time the switch is tapped.
        if (!couponCB.isChecked()){
            isDefault = "0";
            System.out.println("=== isdefault0 "+isDefault);
            paynow1.setVisibility(View.GONE);
            paynow.setVisibility(View.VISIBLE);
        } else {
            isDefault = "1";
            System.out.println("=== isdefault "+isDefault);
            paynow1.setVisibility(View.VISIBLE);
            paynow.setVisibility(View.GONE);

        }

        //system volume
        final AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // ADJUST_SAME with FLAG_REMOVE_SOUND_AND_VIBRATE leaves the level unchanged.
        // setVolumeControlStream makes the hardware volume keys adjust the music stream while this
        // screen is shown.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Called last so the amounts already placed in the field are not reformatted.
        moveedittext();


    }
    /**
     * Treats the field as a cents register: digits shift in from the right and the separator stays
     * two places from the end. Example with "." as separator: typing 5 after "0.00" gives "0.005",
     * which fails regex. Its digits "0005" lose leading zeros down to "005" and show as "0.05".
     * Typing 6 then gives "0.56", typing 7 gives "5.67", and deleting the 7 gives "5.6", which is
     * padded to "056" and shown as "0.56".
     */
    public void moveedittext(){
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(getResources().getConfiguration().locale);
        char decimalSeparator = decimalFormatSymbols.getDecimalSeparator();
        // Matches one to seven integer digits, the locale separator, then exactly two decimals.
        // The separator sits inside a character class, so "." matches only itself.
        regex = Pattern.compile("^(\\d{1,7}["+decimalSeparator+"]\\d{2}){1}$");
        // Matches amounts with leading zeros before the integer digits, such as "012.50". Those
        // pass regex too, so this second test is what gets them normalised.
        regexPaste = Pattern.compile("^([0]+\\d{1,6}["+decimalSeparator+"]\\d{2})$");
        // An empty field starts at zero in the locale's format, for example "0.00" or "0,00".
        if(inputAmount.getText().toString().equals("")){
            inputAmount.setText("0"+decimalSeparator+"00");
        }
        inputAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable et) {

                // Reformat the digits as a fixed two-decimal amount
                if(!et.toString().matches(regex.toString()) || et.toString().matches(regexPaste.toString())){

                    // Every non-digit, including the separator, is stripped, so the builder holds
                    // the raw cents.
                    String s = et.toString().replaceAll("[^\\d]","");
                    StringBuilder cashAmountBuilder = new StringBuilder(s);

                    // Leading zeros are removed while more than three digits remain, which keeps
                    // one integer digit plus two decimals. Example: "00123" becomes "123".
                    while(cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0)=='0'){
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    // Pads to three digits so the separator can go two places from the end.
                    // Example: "5" becomes "005", shown as "0.05".
                    while(cashAmountBuilder.length() < 3){
                        cashAmountBuilder.insert(0,'0');

                    }

                    cashAmountBuilder.insert(cashAmountBuilder.length()-2, decimalSeparator);
                    // setText fires this watcher again. The new text matches regex and not
                    // regexPaste, so the second pass changes nothing and the recursion stops
                    // there.
                    inputAmount.setText(cashAmountBuilder.toString());

                }
                // The cursor is kept at the end, so each new digit is appended on the right, as
                // the shift-in scheme expects.
                inputAmount.setSelection((inputAmount.getText().length()));


            }
        });

    }

    /**
     * Takes a View so the layout can name it as a click handler. It reads couponCB's current
     * state: on shows paynow1, which goes to confirmPay, and off shows paynow, which pays from
     * this screen.
     */
    public void setVoucher(View view) {

        if (couponCB.isChecked())
        {
            isDefault = "1";
            paynow1.setVisibility(View.VISIBLE);
            paynow.setVisibility(View.GONE);
        }
        else
        {
            isDefault = "0";
            paynow1.setVisibility(View.GONE);
            paynow.setVisibility(View.VISIBLE);
        }

        System.out.println("=== SetcardDefault "+isDefault);

    }

    /**
     * The app bar hides its title and shows a back arrow tinted with textColor. Presses on the
     * arrow are handled in onOptionsItemSelected.
     */
    public void toolbar () {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable backbutton = getResources().getDrawable(R.drawable.back);
        backbutton.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backbutton);
    }
    /**
     * Click handler for the direct pay button. It shows the overlay, holds off repeated taps for
     * ten seconds, normalises and checks the amount, and calls checkPaymentSecurityWebcall when
     * every check passes.
     */
    public void paynow(View view){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The timer disables the button on each tick and enables it again after ten
                // seconds, whatever happens to the request.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        paynow.setBackgroundResource(R.drawable.payboard);
                        paynow.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        paynow.setBackgroundResource(R.drawable.payboard);
                        paynow.setEnabled(true);

                    }
                }.start();
            }
        });


        // The locale separator is turned into '.' so Float.parseFloat can read the text. Example:
        // "12,50" becomes "12.50".
        myAmount = inputAmount.getText().toString().replace(new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator(), '.');
        System.out.println("==== myamount:: " +myAmount);

        // matches("") is true only for an empty string. The formatter normally keeps at least
        // "0.00", so this catches a field cleared in other ways.
        if (myAmount.matches(""))
        {
            Toast.makeText(this, "Please enter your amount", Toast.LENGTH_SHORT).show();
        }

        else {

            // Limits are not loaded yet, so the overlay is hidden, the limits are requested again,
            // and the user has to tap once more.
            if (pmin == null || pmax == null) {
                lyloading.setVisibility(View.GONE);
                paymentMaxMinWebCall();
                Toast.makeText(this, "Unable to load payment limits, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            amountfloat = Float.parseFloat(myAmount);
            pMinFloat = Float.parseFloat(pmin);
            pMaxFloat = Float.parseFloat(pmax);

            // Slot "0" is the wallet. Its balance comes from the "bal" file, which readServer also
            // writes. If the read fails, the balance stays 0, so any amount above zero is refused.
            if(mySelectedSlot.equals("0")){
                amountbalancefloat = 0f;
                myAndroidfile.setPath("bal");
                try {
                    amountbalancefloat = Float.valueOf(myAndroidfile.read());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                System.out.println("=== amountbalancefloat = "+amountbalancefloat);

                    // Example: a balance of 20.00 and an amount of 25.00 open the
                    // insufficient-balance alert, and the overlay stays until clickbalok closes
                    // it. An amount of 15.00 with limits 1 to 500 goes on to the security check.
                    if (amountfloat > amountbalancefloat) {
                        //amount more than balance
                        myAlert.alertinsufficientbalance();
                        myAlert.myalertinsufficientbalance.show();
                    } else {
                        // amount less than balance
                        pMinFloat = Float.parseFloat(pmin);
                        pMaxFloat = Float.parseFloat(pmax);

                        // Both limits are inclusive: an amount equal to pmin or pmax passes.
                        if (amountfloat < pMinFloat || amountfloat > pMaxFloat) {
                            //amount outside min and max
                            lyloading.setVisibility(View.GONE);
                            Toast.makeText(this, "Payment amount can only be within " + pMinFloat + " and " + pMaxFloat, Toast.LENGTH_LONG).show();
                        } else {
                            checkPaymentSecurityWebcall();
                        }
                    }


                } else {

                // Card slots skip the balance check and go straight to the limit check.
                pMinFloat = Float.parseFloat(pmin);
                pMaxFloat = Float.parseFloat(pmax);

                if (amountfloat < pMinFloat || amountfloat > pMaxFloat) {
                    lyloading.setVisibility(View.GONE);
                    Toast.makeText(this, "Payment amount can only be within " + pMinFloat + " and " + pMaxFloat, Toast.LENGTH_LONG).show();
                }
                else {

                    checkPaymentSecurityWebcall();
                }
            }


        }

    }

    /**
     * Voucher path for cards. Instead of paying here, it validates the amount, hands everything to
     * confirmPay and finishes this screen. It does nothing while the wallet slot "0" is selected.
     * The slot's signature is read first so that signed can be forwarded.
     */
    public void paynow1(View view){

        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);

        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(!mySelectedSlot.equals("0")){
            myAmount = inputAmount.getText().toString().replace(new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator(), '.');
            System.out.println("==== myamount:: " +myAmount);

            if (myAmount.matches(""))
            {
                Toast.makeText(this, "Please enter your amount", Toast.LENGTH_SHORT).show();
            }

            else {

                if (pmin == null || pmax == null) {
                    paymentMaxMinWebCall();
                    Toast.makeText(this, "Unable to load payment limits, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                amountfloat = Float.parseFloat(myAmount);
                pMinFloat = Float.parseFloat(pmin);
                pMaxFloat = Float.parseFloat(pmax);

                if(mySelectedSlot.equals("0")){
                    amountbalancefloat = Float.valueOf(myAmount);

                    System.out.println("=== amountbalancefloat = "+amountbalancefloat);

                    if (amountfloat > amountbalancefloat) {
                        //amount more than balance
                        myAlert.alertinsufficientbalance();
                        myAlert.myalertinsufficientbalance.show();
                        return;
                    }
                }

                pMinFloat = Float.parseFloat(pmin);
                pMaxFloat = Float.parseFloat(pmax);

                if (amountfloat < pMinFloat || amountfloat > pMaxFloat) {
                    lyloading.setVisibility(View.GONE);
                    Toast.makeText(this, "Payment amount can only be within " + pMinFloat + " and " + pMaxFloat, Toast.LENGTH_LONG).show();
                }
                else {
                    // finish runs before startActivity, so this screen leaves the back stack. The
                    // extras carry the amount in '.' form, plus the slot, bank short name and mask
                    // chosen in onItemSelected.
                    finish();
                    Intent intent = new Intent(enterPayAmount.this, confirmPay.class);
                    intent.putExtra("flag", flag)
                            .putExtra("signed", signed)
                            .putExtra("merchantname", myBrand)
                            .putExtra("terminalno", myTerminal)
                            .putExtra("midno", myMID)
                            .putExtra("getuseramount", myAmount)
                            .putExtra("slot", mySelectedSlot)
                            .putExtra("token", bacaSlot)
                            .putExtra("bank", myCardName)
                            .putExtra("mask", myCardMask)
                            .putExtra("type", myType);
                    System.out.println("=== mytype epa "+myType);
                    // stagingFlag is sent only when it is nonzero, so confirmPay sees this extra
                    // only in staging mode.
                    if(stagingFlag!=0)
                    {
                        intent.putExtra("stagingFlag",stagingFlag);
                        System.out.println("=== bring to other activity"+stagingFlag);
                    }

                    System.out.println("=== epa bankname "+myDataClass.mycardbank);
                    System.out.println("=== epa  additional bankname "+myCardName);
                    System.out.println("=== epa bankmask "+myDataClass.mycardmask);
                    System.out.println("=== epa additional bankmask "+myCardMask);
                    System.out.println("=== epa bacaSlot "+bacaSlot);
                    System.out.println("=== epa mySelectedSlot "+mySelectedSlot);
                    System.out.println("=== epa signed "+signed);
                    System.out.println("=== epa type "+myType);
                    System.out.println("=== epa flag "+flag);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }


            }

        }

    }

    /**
     * Shows the keyboard only when the view actually takes focus, since showSoftInput works on a
     * focused view.
     */
    public void showSoftKeyboard(View view) {
        if(view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    /**
     * Asks the server which check this payment needs, sending the profile phone and PIN as query
     * parameters. The reply goes to checkPaymentSecurityFinisher on OkHttp's callback thread.
     * FirebasePerfOkHttpClient enqueues the call so it is traced. On a network failure the overlay
     * is hidden and the internet error is shown.
     */
    public void checkPaymentSecurityWebcall(){

        String serverlink = "https://ewallet.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall phone = " + myProfile.myPhone);
        Request request = new Request.Builder().url(serverlink).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String jawaban = myGeneralFunction.responseText(response);
                checkPaymentSecurityFinisher(jawaban);
            }

        });

    }

    /**
     * Routes on the tag found in the reply, checked in order. <ok> pays at once, <biometric> hands
     * off to fingerprintAct, <pin> opens the PIN dialog, <closed> reports maintenance, and
     * anything else shows a communication error. This runs off the main thread, so view changes go
     * through runOnUiThread.
     */
    public void checkPaymentSecurityFinisher(String serverReturn) {

        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + serverReturn);

        if (serverReturn.contains("<ok>")) {
            System.out.println("=== server Return my Type " + myType);
            // Within <ok>, the wallet slot takes priority over every type. Card payments are
            // picked by myType first and by myPaymentcode second. If none matches, no request is
            // sent and the overlay stays up.
            if (mySelectedSlot.equals("0")) {
                readServer();
                System.out.println("=== sini read");
            }
            else if (myType != null && myType.contains("biller")) {
                billerPost("cardpay_billed");
                System.out.println("=== here biller post ");
            }
            else if (myType != null && myType.contains("instalment")) {
                // Same deposit test as in onCreate: "0.00" sends the fee under "downpay", and
                // otherwise the deposit goes under "amount".
                if (myDepositSet.equals("0.00")){
                    merchantcardInstalpayPost("downpay",myFeeset);
                    System.out.println("=== feeset post "+myFeeset);
                } else {
                    merchantcardInstalpayPost("amount",myDepositSet);
                    System.out.println("=== amount post epa" +myDepositSet);
                }
                System.out.println("=== here instalment pin");
            }
            else if (myPaymentcode != null && myPaymentcode.equals("notdabill")) {
                merchantcardpayPost();
                System.out.println("=== paymentcode 1 "+myPaymentcode);
            }
            else if (myPaymentcode != null && myPaymentcode.equals("dabill")) {
                merchantDabillPost();
                System.out.println("=== paymentcode 2 "+myPaymentcode);
            }

        } else if (serverReturn.contains("<biometric>")) {

            // The selected slot's signature is read once for all biometric branches. Each branch
            // then sets its own flag, so fingerprintAct receives a value naming the payment kind.
            myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
            try {
                signed = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }

            System.out.println("=== flag enterpayamt  " + flag);
            // Wallet payment: the flag is "paymentwallet" and no card token is sent.
            if (mySelectedSlot.equals("0")) {
                flag = "paymentwallet";
                finish();
                Intent intent = new Intent(enterPayAmount.this, fingerprintAct.class);
                intent.putExtra("flag", flag)
                        .putExtra("signed", signed)
                        .putExtra("merchantname", myBrand)
                        .putExtra("terminalno", myTerminal)
                        .putExtra("type", myType)
                        .putExtra("midno", myMID)
                        .putExtra("getuseramount", myAmount);
                System.out.println("=== sign nya " + signed);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
            else  if (myType != null && myType.contains("biller"))
            {
                // Biller payment. The slot's card token is read, and the invoice fields are mapped
                // the same way billerPost maps them: myRef as ref, myRemark as tagval, and myTime
                // and myDate as invtime and invdate.
                flag = "biller";

                myAndroidfile.setPath("card/card_" + mySelectedSlot);

                try {
                    bacaSlot = myAndroidfile.read();
                    System.out.println("===bacaslot" + bacaSlot);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                finish();

                Intent intent = new Intent(enterPayAmount.this, fingerprintAct.class);
                intent.putExtra("flag", flag)
                        .putExtra("merchant", myBrand)
                        .putExtra("terminal", myTerminal)
                        .putExtra("midno", myMID)
                        .putExtra("invtime", myTime)
                        .putExtra("invdate", myDate)
                        .putExtra("tagval", myRemark)
                        .putExtra("tagname", "invno")
                        .putExtra("signed", signed)
                        .putExtra("getuseramount", myAmount)
                        .putExtra("cardslot", mySelectedSlot)
                        .putExtra("ref", myRef)
                        .putExtra("cardtoken", bacaSlot);
                        System.out.println("=== mid" + myMID);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
            else  if (myType != null && myType.contains("instalment"))
            {
                System.out.println("=== here instalment bio");
                // Instalment payment. Both the deposit and the fee are sent, and initmin carries
                // myTime, just as merchantcardInstalpayPost sends it.
                flag = "instalment";

                myAndroidfile.setPath("card/card_" + mySelectedSlot);

                try {
                    bacaSlot = myAndroidfile.read();
                    System.out.println("===bacaslot" + bacaSlot);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                finish();

                Intent intent = new Intent(enterPayAmount.this, fingerprintAct.class);
                intent.putExtra("flag", flag)
                        .putExtra("merchant", myBrand)
                        .putExtra("terminal", myTerminal)
                        .putExtra("midno", myMID)
                        .putExtra("invtime", myTime)
                        .putExtra("invdate", myDate)
                        .putExtra("tagval", myRemark)
                        .putExtra("tagname", "invno")
                        .putExtra("signed", signed)
                        .putExtra("amount", myDepositSet)
                        .putExtra("downpay", myFeeset)
                        .putExtra("cardslot", mySelectedSlot)
                        .putExtra("ref", myRef)
                        .putExtra("initmin", myTime)
                        .putExtra("charge", myMonthly)
                        .putExtra("tokenset", myTokenSet)
                        .putExtra("cardtoken", bacaSlot);
                        System.out.println("=== charge bio inst " +myMonthly);
                        System.out.println("=== charge merchant inst " +myBrand);
                        System.out.println("=== initmin bio inst " +myTime);
                        System.out.println("=== amount bio inst " +myBillerSplitClass.myUpfront);
                        System.out.println("=== feeSet bio inst " +myFeeset);
                        System.out.println("=== depo bio inst " +myDepositSet);
                        System.out.println("=== mid" + myMID);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
            else if (myPaymentcode != null && myPaymentcode.equals("dabill")) {

                // Invoice payment from the paybill flow. The invoice number, date and time are the
                // ones read from that intent.
                flag = "paymentcarddabill";
                System.out.println("=== dabill flag");

                myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
                try {
                    signed = myAndroidfile.read();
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
                Intent intent = new Intent(enterPayAmount.this, fingerprintAct.class);
                intent.putExtra("flag", flag)
                        .putExtra("signed", signed)
                        .putExtra("merchantname", myBrand)
                        .putExtra("terminalno", myTerminal)
                        .putExtra("type", myType)
                        .putExtra("midno", myMID)
                        .putExtra("invdate", myInvdate)
                        .putExtra("invtime", myInvtime)
                        .putExtra("invno", myInvoice)
                        .putExtra("getuseramount", myAmount)
                        .putExtra("cardslot", mySelectedSlot)
                        .putExtra("cardtoken", bacaSlot);
                System.out.println("=== signed nya " + signed);
                System.out.println("=== dabill flag nya " + flag);

                startActivity(intent);
                overridePendingTransition(0, 0);

            }

            else if (myPaymentcode != null && myPaymentcode.equals("notdabill")) {
                // Open or fixed merchant payment. Only the basic merchant fields, the amount, the
                // slot and the token are sent.
                flag = "paymentcard";

                myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
                try {
                    signed = myAndroidfile.read();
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

                Intent intent = new Intent(this, fingerprintAct.class);
                intent.putExtra("flag", flag)
                        .putExtra("signed", signed)
                        .putExtra("merchantname", myBrand)
                        .putExtra("terminalno", myTerminal)
                        .putExtra("type", myType)
                        .putExtra("midno", myMID)
                        .putExtra("getuseramount", myAmount)
                        .putExtra("cardslot", mySelectedSlot)
                        .putExtra("cardtoken", bacaSlot);
                System.out.println("=== signed nya " + signed);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }

        } else if (serverReturn.contains("<pin>")) {

            // PIN branch. The keyboard is forced up 500 ms after the dialog is shown, and up
            // navigation is turned off while the dialog is open. Each completed PIN entry shows
            // the overlay and sends the value to confirmsecurepinWebCall. confirmSecurePinFinisher
            // turns up navigation back on when the PIN is wrong.
            System.out.println("=== here pin");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                        }
                    }, 500);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setHomeButtonEnabled(false);
                    }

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

            } else if (serverReturn.contains("<closed>")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
                myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);}

            else {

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
     * Shows or hides the toolbar up arrow according to backbutton. Both branches check for a null
     * action bar first.
     */
    public void hidebackbutton() {


        if (!backbutton) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }


    /**
     * Sends the phone and the PIN typed into the dialog as query parameters, and passes the reply
     * to confirmSecurePinFinisher. On a network failure the PIN dialog is dismissed and the
     * internet error is shown.
     */
    public void confirmsecurepinWebCall(String confirmpin) {
        String serverlink = "https://ewallet.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone + "&confirm=" + confirmpin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact) phone = " + myProfile.myPhone);
        Request request = new Request.Builder().url(serverlink).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String jawaban = myGeneralFunction.responseText(response);
                confirmSecurePinFinisher(jawaban);
            }

        });

    }

    /**
     * Second step of the PIN path. <ok> dismisses the dialog and runs the same dispatch as the
     * <ok> branch of checkPaymentSecurityFinisher, except that a biller payment uses
     * merchantcardpayPost2 instead of billerPost. <error> shows an incorrect-PIN dialog and brings
     * back up navigation. Any other reply shows the communication error.
     */
    public void confirmSecurePinFinisher(String serverReturn) {

        System.out.println("=== confirmsecurepinFinisher (settingsact): " + serverReturn);

        if (serverReturn.contains("<ok>")) {


            myAlert.myalertsecurityauth.dismiss();

            if (mySelectedSlot.equals("0")) {
                readServer();
                System.out.println("=== sini read1");
            }
            else {
                if (myType != null && myType.contains("biller")) {
                    merchantcardpayPost2();
                    System.out.println("=== here biller pin ");
                }
                else if (myType != null && myType.contains("instalment")) {
                    if (myDepositSet.equals("0.00")){
                        merchantcardInstalpayPost("downpay",myFeeset);
                        System.out.println("=== feeset post "+myFeeset);
                    } else {
                        merchantcardInstalpayPost("amount",myDepositSet);
                        System.out.println("=== amount post epa second" +myDepositSet);
                    }
                    System.out.println("=== here instalment pin");
                }
                else if (myPaymentcode != null && myPaymentcode.equals("notdabill")) {
                    merchantcardpayPost();
                    System.out.println("=== paymentcode again 1 "+myPaymentcode);
                }
                else if (myPaymentcode != null && myPaymentcode.equals("dabill")) {
                    merchantDabillPost();
                    System.out.println("=== paymentcode again 2 "+myPaymentcode);
                }

                System.out.println("=== sini post1");
            }

        } else if (serverReturn.contains("<error>")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(enterPayAmount.this);
                    builder.setTitle("Error");
                    builder.setMessage("Your pin is incorrect");
                    builder.setPositiveButton("OK", null);
                    builder.show();

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                    }
                }
            });

        } else {

            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);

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
     * Biller card payment made after a correct PIN. It reads the slot's signature, the switch file
     * and the card token, builds a form with the fixed command "cardpay_billed" and source
     * "biller", and posts it through WebAsyncTaskMerchantCardPay. A success opens successPayment
     * two seconds later, and a cancellation shows the server's notice.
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
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        String weblink = "https://checkout-gateway.example/wallet/";
        // The ticket is generated and stored first, because the form reads myDataClass.myTicket
        // and myAuth right after this call.
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> server = new HashMap<>();
        server.put("command", "cardpay_billed");
        server.put("source", "biller");
        server.put("tagname", "invno");
        // The phone is sent as the decimal text of its int value.
        server.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        server.put("mid", myMID);
        server.put("terminal", myTerminal);
        server.put("merchant", myBrand);
        // myRef, the reference from the biller intent, is sent as the invoice number.
        server.put("invno", myRef);
        server.put("amount", myAmount);
        server.put("invtime", myTime);
        server.put("invdate", myDate);
        server.put("tagval", myRemark);
        server.put("token", bacaSlot);
        server.put("slot", mySelectedSlot);
        server.put("ticket", myDataClass.myTicket);
        server.put("auth", myDataClass.myAuth);
        server.put("signed", signed);

        System.out.println("=== tagval"+myRemark);
        System.out.println("=== phone1:" + Integer.toString(myProfile.myPhone.intValue()) +"=== invtime " +myTime +"=== invdate " +myDate +"=== merchant " +myBrand + "=== terminal:" +myTerminal+ "=== mid:" + myMID +"=== token: " + bacaSlot + "=== amount: " +myAmount+"=== slot: "+mySelectedSlot);

        System.out.println("=== myticket1" + myDataClass.myTicket);
        System.out.println("=== signed pin" +signed);
        System.out.println("=== myAuth1 == " +myDataClass.myAuth);
        System.out.println("=== hashmap enterpayamount cardpay_billed srmyRef == " +myRef);
        System.out.println("=== hashmap enterpayamount biller " +server);

        WebAsyncTaskMerchantCardPay task = new WebAsyncTaskMerchantCardPay(weblink, server,
                new ResponseListener() {

                    @Override
                    public void onResponse(httpResponse response) {

                        String getReturn = response.getResult();

                        System.out.println("=== merchantcardpay2 return on biller act: " + getReturn);
                        System.out.println("=== masuk merchant biller. dari fingerprint");


                        // Success needs this exact run of pairs, connected and then accepted, both
                        // 1, with nothing between them. A reply with the pairs in another order
                        // falls through to the later branches.
                        if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] bigarray;
                                    // Splits the reply into pairs on "<and>", then each pair into
                                    // key and value on "<eq>". Example:
                                    // "<and>ref<eq>R7<and>amount<eq>12.00" sets myRefe to "R7" and
                                    // myAmountSplit to "12.00". Index 1 is read only after a known
                                    // key matches, so pieces without "<eq>" are passed over.
                                    bigarray = getReturn.split("<and>");

                                    for (String string : bigarray) {
                                        String[] barisBawah;
                                        barisBawah = string.split("<eq>");

                                        System.out.println("=== pairs " + bigarray);
                                        System.out.println("=== values " + barisBawah);

                                        if (barisBawah[0].equals("connected")) {
                                            myConnected = barisBawah[1];
                                        } else if (barisBawah[0].equals("accepted")) {
                                            myAccepted = barisBawah[1];
                                        } else if (barisBawah[0].equals("ref")) {
                                            myRefe = barisBawah[1];
                                        } else if (barisBawah[0].equals("amount")) {
                                            myAmountSplit = barisBawah[1];
                                        } else if (barisBawah[0].equals("date")) {
                                            myDate = barisBawah[1];
                                        } else if (barisBawah[0].equals("time")) {
                                            myTime = barisBawah[1];
                                        } else if (barisBawah[0].equals("mname")) {
                                            myMname = barisBawah[1];
                                        } else if (barisBawah[0].equals("tname")) {
                                            myTname = barisBawah[1];
                                        }

                                    }


                                    // Two seconds after parsing, flag is set to "fromnormalscan"
                                    // and successPayment opens with the parsed values plus the
                                    // biller remark and the brand.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {


                                            flag = "fromnormalscan";

                                            finish();
                                            Intent intent = new Intent(enterPayAmount.this, successPayment.class);
                                            intent.putExtra("flag", flag)
                                                    .putExtra("connected", myConnected)
                                                    .putExtra("accepted", myAccepted)
                                                    .putExtra("ref", myRefe)
                                                    .putExtra("date", myDate)
                                                    .putExtra("tagval", myRemark)
                                                    .putExtra("amount", myAmountSplit)
                                                    .putExtra("time", myTime)
                                                    .putExtra("mname", myMname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("merchant", myBrand);
                                            System.out.println("=== apa amountnya " + myAmountSplit);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);

                                        }
                                    }, 2000);

                                }
                            });


                        }
                        else if (getReturn.contains("<and>connected<eq>1<and>cancelled<eq>1")) {

                            System.out.println("=== cancelled payment sini");
                            // The notice is parsed in one posted runnable and shown in a later
                            // one. Both go to the main thread in order, so myNotice is set before
                            // the dialog reads it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] bigarray;
                                    bigarray = getReturn.split("<and>");

                                    for (String string : bigarray) {
                                        String[] barisBawah;
                                        barisBawah = string.split("<eq>");

                                        if (barisBawah[0].equals("notice")) {
                                            myNotice = barisBawah[1];
                                            System.out.println("=== mynotice " + myNotice);

                                        }
                                    }
                                }
                            });

                            // The notice dialog appears only when the reply carries a notice, but
                            // the failure sound plays in either case.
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

                            hideSoftKeyboard(enterPayAmount.this);
                            playUnsuccessful();
                        }

                        else if (getReturn == null) {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }

                        else if (getReturn.contains("<closed>")) {
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                        }

                        else if (getReturn.contains("<error>")) {
                            // An <error> reply is shown as a card problem, with the invalid-card
                            // image.
                            myerroralert(R.string.errortittle_prob, R.string.error_carderror, R.drawable.invalidcard);
                        }


                        else {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }

                    // A transport failure shows the internet error.
                    @Override
                    public void onError(String error) {
                        System.out.println("=== merchantcardpost error (biller): " + error);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);


                    }
                });

        task.execute();

    }

    /**
     * Instalment card payment. install names the key that carries amountSet: "downpay" for the fee
     * when no deposit is set, or "amount" for the deposit. The form also sends tokenset, charge
     * and initmin, the last holding myTime. Results are handled as in merchantcardpayPost2, except
     * that a cancellation matches "<and>cancelled<eq>1" without connected, and successPayment also
     * receives the deposit and fee.
     */
    public void merchantcardInstalpayPost(String install, String amountSet) {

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
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        String weblink = "https://checkout-gateway.example/wallet/";
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> server = new HashMap<>();

        server.put("command", "card_install");
        server.put("source", "instalment");
        server.put("tagname", "invno");
        server.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        server.put("mid", myMID);
        server.put("terminal", myTerminal);
        server.put("merchant", myBrand);
        server.put("invno", myRef);
        // Example: install "downpay" with amountSet "50.00" adds downpay=50.00, and the form has
        // no amount key.
        server.put(install, amountSet);
        server.put("invtime", myTime);
        server.put("invdate", myDate);
        server.put("token", bacaSlot);
        server.put("slot", mySelectedSlot);
        server.put("ticket", myDataClass.myTicket);
        server.put("auth", myDataClass.myAuth);
        server.put("signed", signed);
        server.put("tokenset", myTokenSet);
        server.put("charge", myMonthly);
        server.put("initmin", myTime);


        System.out.println("=== hashmap instalment pin" + server);

        WebAsyncTaskMerchantCardPay task = new WebAsyncTaskMerchantCardPay(weblink, server,
                new ResponseListener() {

                    @Override
                    public void onResponse(httpResponse response) {

                        String getReturn = response.getResult();

                        System.out.println("=== merchantcardpay2 return on install act: " + getReturn);


                        if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] bigarray;
                                    bigarray = getReturn.split("<and>");

                                    for (String string : bigarray) {
                                        String[] barisBawah;
                                        barisBawah = string.split("<eq>");

                                        System.out.println("=== pairs " + bigarray);
                                        System.out.println("=== values " + barisBawah);

                                        if (barisBawah[0].equals("connected")) {
                                            myConnected = barisBawah[1];
                                        } else if (barisBawah[0].equals("accepted")) {
                                            myAccepted = barisBawah[1];
                                        } else if (barisBawah[0].equals("ref")) {
                                            myRefe = barisBawah[1];
                                        } else if (barisBawah[0].equals("amount")) {
                                            myAmountSplit = barisBawah[1];
                                        } else if (barisBawah[0].equals("date")) {
                                            myDate = barisBawah[1];
                                        } else if (barisBawah[0].equals("time")) {
                                            myTime = barisBawah[1];
                                        } else if (barisBawah[0].equals("mname")) {
                                            myMname = barisBawah[1];
                                        } else if (barisBawah[0].equals("tname")) {
                                            myTname = barisBawah[1];
                                        }

                                    }


                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {


                                            flag = "fromnormalscan";

                                            finish();
                                            Intent intent = new Intent(enterPayAmount.this, successPayment.class);
                                            intent.putExtra("flag", flag)
                                                    .putExtra("connected", myConnected)
                                                    .putExtra("accepted", myAccepted)
                                                    .putExtra("ref", myRefe)
                                                    .putExtra("date", myDate)
                                                    .putExtra("tagval", myRemark)
                                                    .putExtra("amount", myAmountSplit)
                                                    .putExtra("time", myTime)
                                                    .putExtra("mname", myMname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("deposit", myDepositSet)
                                                    .putExtra("fee", myFeeset)
                                                    .putExtra("merchant", myBrand);
                                            System.out.println("=== apa amountnya " + myAmountSplit);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);

                                        }
                                    }, 2000);

                                }
                            });

                        }
                        else if (getReturn.contains("<and>cancelled<eq>1")) {

                            System.out.println("=== cancel instal "+getReturn);
                            System.out.println("=== cancelled payment sini");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] bigarray;
                                    bigarray = getReturn.split("<and>");

                                    for (String string : bigarray) {
                                        String[] barisBawah;
                                        barisBawah = string.split("<eq>");

                                        if (barisBawah[0].equals("notice")) {
                                            myNotice = barisBawah[1];
                                            System.out.println("=== mynotice " + myNotice);

                                        }
                                    }
                                }
                            });

                            if (getReturn.contains("notice") && !getReturn.equals("") && getReturn != null) {
                                System.out.println("=== notice instal " +getReturn);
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

                            hideSoftKeyboard(enterPayAmount.this);
                            playUnsuccessful();
                        }

                        else if (getReturn == null) {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }

                        else if (getReturn.contains("<closed>")) {
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                        }

                        else if (getReturn.contains("<error>")) {
                            myerroralert(R.string.errortittle_prob, R.string.error_carderror, R.drawable.invalidcard);
                        }


                        else {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        System.out.println("=== merchantcardpost error (biller): " + error);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);


                    }
                });

        task.execute();

    }

    /**
     * Wallet payment for slot "0", sent as a GET on the base address stored in the "switch" file.
     * Only the merchant name is URI-encoded. The other values and the generateTicket output are
     * appended unchanged, with the ticket placed directly after the phone.
     */
    public void readServer() {


        OkHttpClient client = new OkHttpClient();
        myAndroidfile.setPath("switch");
        try {
            switchUrl = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String fullURL = switchUrl + "layarterus.php?merchant=" + Uri.encode(myBrand) + "&mid=" + myMID + "&terminal=" + myTerminal + "&amount=" + myAmount + "&phone=" + myProfile.myPhone.toString() + mySecurity.generateTicket();
        System.out.println("=== full url enter payamount = " + fullURL);

        Request request = new Request.Builder().url(fullURL).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("=== fail connection");
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {


                myGeneralFunction = new generalFunction();
                // The reply is kept in jawapanServer and examined on the main thread.
                jawapanServer = myGeneralFunction.responseText(response);


                System.out.println("=== jawapan server: " + jawapanServer);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (jawapanServer.contains("accepted<eq>1")) {

                            // When the payment is accepted and the reply has a "bal" key, the
                            // pairs are parsed and the new balance is saved to the "bal" file,
                            // which paynow reads for the next balance check. Without "bal" no pair
                            // is parsed, so successPayment receives whatever the fields held
                            // before.
                            if (jawapanServer.contains("bal")) {

                                System.out.println("=== bal in enterpayamount: ");

                                String[] bigarray;
                                bigarray = jawapanServer.split("<and>");

                                for (String string : bigarray) {
                                    String[] barisBawah;
                                    barisBawah = string.split("<eq>");

                                    if (barisBawah[0].equals("bal")) {
                                        bal = barisBawah[1];
                                        System.out.println("=== bal enterpayAmount: " + bal);

                                    } else if (barisBawah[0].equals("connected")) {
                                        myConnected = barisBawah[1];
                                    } else if (barisBawah[0].equals("accepted")) {
                                        myAccepted = barisBawah[1];
                                    } else if (barisBawah[0].equals("ref")) {
                                        myRefe = barisBawah[1];
                                    } else if (barisBawah[0].equals("amount")) {
                                        myAmountSplit = barisBawah[1];
                                    } else if (barisBawah[0].equals("date")) {
                                        myDate = barisBawah[1];
                                    } else if (barisBawah[0].equals("time")) {
                                        myTime = barisBawah[1];
                                    } else if (barisBawah[0].equals("mname")) {
                                        myMname = barisBawah[1];
                                    } else if (barisBawah[0].equals("tname")) {
                                        myTname = barisBawah[1];
                                    }
                                }

                                myAndroidfile.setPath("bal");
                                myAndroidfile.save(bal);
                            }

                            // successPayment receives the new balance along with the parsed
                            // fields.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {


                                            flag = "fromnormalscan";

                                            finish();
                                            Intent intent = new Intent(enterPayAmount.this, successPayment.class);
                                            intent.putExtra("flag", flag)
                                                    .putExtra("bal", bal)
                                                    .putExtra("connected", myConnected)
                                                    .putExtra("accepted", myAccepted)
                                                    .putExtra("ref", myRefe)
                                                    .putExtra("date", myDate)
                                                    .putExtra("time", myTime)
                                                    .putExtra("mname", myMname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("amount", myAmountSplit)
                                                    .putExtra("merchant", myBrand);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);
                                        }
                                    }, 2000);

                                }
                            });
                        } else if (jawapanServer.contains("cancelled<eq>1")) {
                            // Cancelled, closed and unknown replies all play the failure sound
                            // before their alert.
                            playUnsuccessful();
                            myerroralert(R.string.errortittle_prob, R.string.error_transactionfailed, R.drawable.failed);
                        } else if (jawapanServer.contains("<closed>")) {

                            playUnsuccessful();
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);

                        }  else {
                            playUnsuccessful();
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }
                });

            }

        });

    }

    /**
     * Card payment for open or fixed merchant amounts ("notdabill"), with command
     * "cardpay_nobill", source "static" and the stored PIN. Success is any reply containing
     * "accepted<eq>1", a looser test than the biller one. The overlay is hidden only on a
     * transport error; after a success it stays until the screen finishes.
     */
    public void merchantcardpayPost() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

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
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }


        String weblink = "https://checkout-gateway.example/wallet/";
        System.out.println("=== weblink" +weblink);
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> server = new HashMap<>();
        server.put("command", "cardpay_nobill");
        server.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        server.put("merchant", myBrand);
        server.put("terminal", myTerminal);
        server.put("mid", myMID);
        server.put("amount", myAmount);
        server.put("signed", signed);
        server.put("source", "static");
        server.put("slot", mySelectedSlot);
        server.put("token", bacaSlot);
        server.put("ticket", myDataClass.myTicket);
        server.put("auth", myDataClass.myAuth);

        System.out.println("=== hashmap enterpayamount cardpay_nobill " +server);
        // The PIN is added after the form is printed, so the log line above does not show it.
        server.put("pin", Integer.toString(myProfile.myPin.intValue()));
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);
        System.out.println("=== cardpay_nobill " );

        WebAsyncTaskMerchantCardPay task = new WebAsyncTaskMerchantCardPay(weblink, server,
                new ResponseListener() {

                    @Override
                    public void onResponse(httpResponse response) {

                        String getReturn = response.getResult();

                        System.out.println("=== merchantcardpay post return: " + getReturn);

                        if (getReturn.contains("accepted<eq>1")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] bigarray;
                                    bigarray = getReturn.split("<and>");

                                    for (String string : bigarray) {
                                        String[] barisBawah;
                                        barisBawah = string.split("<eq>");

                                        if (barisBawah[0].equals("connected")) {
                                            myConnected = barisBawah[1];
                                        } else if (barisBawah[0].equals("accepted")) {
                                            myAccepted = barisBawah[1];
                                        } else if (barisBawah[0].equals("ref")) {
                                            myRefe = barisBawah[1];
                                        } else if (barisBawah[0].equals("amount")) {
                                            myAmountSplit = barisBawah[1];
                                        } else if (barisBawah[0].equals("date")) {
                                            myDate = barisBawah[1];
                                        } else if (barisBawah[0].equals("time")) {
                                            myTime = barisBawah[1];
                                        } else if (barisBawah[0].equals("mname")) {
                                            myMname = barisBawah[1];
                                        } else if (barisBawah[0].equals("tname")) {
                                            myTname = barisBawah[1];
                                        }

                                    }


                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {


                                            flag = "fromnormalscan";

                                            finish();
                                            Intent intent = new Intent(enterPayAmount.this, successPayment.class);
                                            intent.putExtra("flag", flag)
                                                    .putExtra("connected", myConnected)
                                                    .putExtra("accepted", myAccepted)
                                                    .putExtra("ref", myRefe)
                                                    .putExtra("date", myDate)
                                                    .putExtra("amount", myAmountSplit)
                                                    .putExtra("time", myTime)
                                                    .putExtra("mname", myMname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("merchant", myBrand);
                                            System.out.println("=== apa amountnya " + myAmount);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);

                                        }
                                    }, 2000);

                                }
                            });


                        }

                        else if (getReturn.contains("cancelled<eq>1")) {

                            System.out.println("=== cancelled payment ");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] bigarray;
                                    bigarray = getReturn.split("<and>");

                                    for (String string : bigarray) {
                                        String[] barisBawah;
                                        barisBawah = string.split("<eq>");

                                        if (barisBawah[0].equals("notice")) {
                                            myNotice = barisBawah[1];
                                            System.out.println("=== mynotice " + myNotice);

                                        }
                                    }
                                }
                            });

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

                            hideSoftKeyboard(enterPayAmount.this);
                        }

                        else if (getReturn.contains("<closed>")) {
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                        }

                        else {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + error);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

                            }
                        });
                    }
                });

        task.execute();
    }

    /**
     * Invoice card payment for the paybill flow, posted through WebAsyncTaskBillerCardPay. The
     * form has the same shape as billerPost's, but with source "static", no tagname or tagval, and
     * the invoice number, date and time from the paybill intent. It does not turn on the overlay
     * itself; paynow or the PIN entry has already done so.
     */
    public void merchantDabillPost() {

        System.out.println("=== merchantdabill");

        myAndroidfile.setPath("switch");
        try {
            walletURL = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }



        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);

        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidfile.setPath("card/card_" + mySelectedSlot);

        try {
            bacaSlot = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String weblink = "https://checkout-gateway.example/wallet/";
        System.out.println("=== weblink" +weblink);
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> server = new HashMap<>();
        server.put("command", "cardpay_billed");
        server.put("source", "static");
        server.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        server.put("mid", myMID);
        System.out.println("=== mid nya" +myMID);
        server.put("terminal", myTerminal);
        server.put("merchant", myBrand);
        server.put("invno", myInvoice);
        server.put("amount", myAmount);
        server.put("invtime", myInvtime);
        server.put("invdate", myInvdate);
        server.put("token", bacaSlot);
        server.put("slot", mySelectedSlot);
        server.put("ticket", myDataClass.myTicket);
        server.put("auth", myDataClass.myAuth);
        server.put("signed", signed);

        System.out.println("=== hashMap merchantDabillPost "+server);
        System.out.println("=== amount nya" +myAmount);
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);

        WebAsyncTaskBillerCardPay task = new WebAsyncTaskBillerCardPay(weblink, server,
                new ResponseListener() {

                    @Override
                    public void onResponse(httpResponse response) {

                        String getReturn = response.getResult();

                        System.out.println("=== TaskBillerCArdPost post return: " + getReturn);

                        // Any reply containing "accepted<eq>1" counts as success here, whatever
                        // the connected value.
                        if (getReturn.contains("accepted<eq>1")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] bigarray;
                                    bigarray = getReturn.split("<and>");

                                    for (String string : bigarray) {
                                        String[] barisBawah;
                                        barisBawah = string.split("<eq>");

                                        if (barisBawah[0].equals("connected")) {
                                            myConnected = barisBawah[1];
                                        } else if (barisBawah[0].equals("accepted")) {
                                            myAccepted = barisBawah[1];
                                        } else if (barisBawah[0].equals("ref")) {
                                            myRefe = barisBawah[1];
                                        } else if (barisBawah[0].equals("amount")) {
                                            myAmountSplit = barisBawah[1];
                                        } else if (barisBawah[0].equals("date")) {
                                            myDate = barisBawah[1];
                                        } else if (barisBawah[0].equals("time")) {
                                            myTime = barisBawah[1];
                                        } else if (barisBawah[0].equals("mname")) {
                                            myMname = barisBawah[1];
                                        } else if (barisBawah[0].equals("tname")) {
                                            myTname = barisBawah[1];
                                        }

                                    }


                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The keyboard is hidden before the screen leaves for
                                            // successPayment.
                                            hideSoftKeyboard(enterPayAmount.this);
                                            flag = "fromnormalscan";
                                            finish();
                                            Intent intent = new Intent(enterPayAmount.this, successPayment.class);
                                            intent.putExtra("flag", flag)
                                                    .putExtra("connected", myConnected)
                                                    .putExtra("accepted", myAccepted)
                                                    .putExtra("ref", myRefe)
                                                    .putExtra("date", myDate)
                                                    .putExtra("amount", myAmountSplit)
                                                    .putExtra("time", myTime)
                                                    .putExtra("mname", myMname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("merchant", myBrand);
                                            System.out.println("=== apa amountnya " + myAmount);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);

                                        }
                                    }, 2000);

                                }
                            });


                        } else if (getReturn.contains("cancelled<eq>1")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] bigarray;
                                    bigarray = getReturn.split("<and>");

                                    for (String string : bigarray) {
                                        String[] barisBawah;
                                        barisBawah = string.split("<eq>");

                                        if (barisBawah[0].equals("notice")) {
                                            myNotice = barisBawah[1];
                                            System.out.println("=== mynotice " + myNotice);

                                        }
                                    }
                                }
                            });

                            if (getReturn.contains("notice") && !getReturn.equals("") && getReturn != null) {
                                System.out.println("=== here notice");
                                runOnUiThread(new Runnable() {
                                    @Override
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

                            hideSoftKeyboard(enterPayAmount.this);
                        }

                        else if (getReturn.contains("<closed>")) {
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                        }

                        else {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + error);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

                            }
                        });
                    }
                });

        task.execute();
    }

    /**
     * Loads the signatures stored for slots 1 to 3 into mySigned1 to mySigned3, using the text
     * "null" when a file is absent. It also creates the androidFile that onCreate later replaces.
     */
    public void panggilSigned() {

        // panggil signature signed1
        myAndroidfile = new androidFile();
        myAndroidfile.setPath("signed/signed_1");


        if (myAndroidfile.exists()) {

            try {
                mySigned1 = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            mySigned1 = "null";
        }


        // panggil signature signed2
        myAndroidfile.setPath("signed/signed_2");

        if (myAndroidfile.exists()) {

            try {
                mySigned2 = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            mySigned2 = "null";
        }

        // panggil signature signed3
        myAndroidfile.setPath("signed/signed_3");

        if (myAndroidfile.exists()) {

            try {
                mySigned3 = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            mySigned3 = "null";
        }

    }

    /**
     * Builds the spinner from the stored card text, whose entries are separated by "<br>". For
     * each entry it parses one card into the arrays, rebuilds list and listSlotIndex from scratch
     * over every array position, skipping those not yet filled, and installs a new adapter. Only
     * the last pass's list remains. When the text contains "Wallet", the wallet shows its balance;
     * "<empty>" with no wallet sends the user to addNewCard.
     */
    public void setInput(String allmycard){


        // myDataClass is replaced here, so setInputLimit and the post methods use whichever
        // instance the field holds when they run.
        myDataClass = new dataClass();
        Integer slotNum = 0;
        String allmycard2[];

        allmycard2 = allmycard.split("<br>");
        // Text with no "<br>" still gives one entry, such as the text "null" when no plist exists.
        Integer countCard = allmycard2.length;

        cardNo = new String[countCard];
        walletBal = new String [countCard];
        bankName = new String [countCard];
        cardType = new String [countCard];
        slot = new String [countCard];
        shortbank = new String[countCard];


        for (String loopCard : allmycard2) {

            // setCardInput parses one entry, and its fields are copied into the arrays at position
            // slotNum.
            myDataClass.setCardInput(loopCard);

            cardNo[slotNum] = myDataClass.mycardmask;
            walletBal[slotNum] = myDataClass.myBal;
            bankName[slotNum] = myDataClass.mycardbank;
            cardType[slotNum] = myDataClass.mycardtype;
            slot[slotNum] = myDataClass.mycardslot;
            shortbank[slotNum] = myDataClass.myShortbank;

            System.out.println("=== paymentlist this is the input = "+allmycard);


            spinnerArray = new ArrayList<>();
            spinnerArray.add(slot[slotNum]);

            list = new ArrayList<>();
            listSlotIndex = new ArrayList<>();

            // Example: the wallet is the first entry and one card follows, with no "<empty>". Pass
            // one lists only the wallet; pass two lists both, with the wallet label showing its
            // balance instead of a mask.
            if (allmycard.contains("Wallet")) {
                System.out.println("=== here a");
                for (int i = 0; i < slot.length; i++) {
                    System.out.println("=== here a again");
                    // With "<empty>" present, only wallet entries are listed, so a user with no
                    // cards can still pay from the wallet.
                    if (allmycard.contains("<empty>") && shortbank[i] != null && !shortbank[i].isEmpty() && shortbank[i].equals("Wallet")) {
                        System.out.println("=== here a1");
                        System.out.println("=== here for wallet");
                        cardNo[i] = walletBal[i];
                        System.out.println("=== walletbal "+walletBal[i]);
                        System.out.println("=== walletbal card "+cardNo[i]);
                        list.add(shortbank[i] + " (" + cardNo[i] + ")");
                        listSlotIndex.add(i);

                        System.out.println("=== shortbank a1 "+shortbank[i]);

                    }
                    else if (!allmycard.contains("<empty>")) {
                        // Without "<empty>", every filled entry except slot "new" is listed, and
                        // wallet entries swap their mask for the balance.
                        if (shortbank[i] != null && !shortbank[i].isEmpty() && !slot[i].equals("new")) {
                            if(shortbank[i].equals("Wallet")){

                                cardNo[i] = walletBal[i];

                            }
                            System.out.println("=== here a2");
                            System.out.println("=== shortbank a2"+shortbank[i]);
                            list.add(shortbank[i] + " (" + cardNo[i] + ")");
                            listSlotIndex.add(i);

                        }
                    }

                    // In the wallet case the pay button is enabled on every loop turn, whether or
                    // not that entry was listed.
                    paynow.setEnabled(true);
                    paynow.setBackgroundResource(R.drawable.payboard);

                    System.out.println("=== list "+list);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });

                }
            } else {
                System.out.println("=== here b");
                for (int i = 0; i < slot.length; i++) {
                    System.out.println("=== cbn "+bankName.length);


                    // untuk halaman kosong



                if (allmycard.contains("<empty>")) {
                    // No cards and no wallet: a "Please add a card" status is shown, and after two
                    // seconds this screen closes and addNewCard opens.
                    System.out.println("=== here b1");
                    System.out.println("=== here empty");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myAlert.alertstatus();
                            myAlert.myalertstatus.show();
                            myAlert.tvTittle.setText("Please add a card");
                            myAlert.imStatus.setImageResource(R.drawable.failed);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    myAlert.myalertstatus.dismiss();
                                    finish();

                                    Intent intent = new Intent(enterPayAmount.this, addNewCard.class);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);

                                }
                            }, 2000);

                        }
                    });

                }


                // untuk paparkan list kad

                else if (slot[i] != null && !allmycard.contains("<empty>") && !slot[i].equals("new")) {
                    // Card entries other than "new" are listed and enable the pay button. Entries
                    // with a null slot, which are not parsed yet, are skipped.
                    System.out.println("=== here b2 slot[i]"+slot[i]);
                    System.out.println("=== here b2");
                    list.add(shortbank[i] + " (" + cardNo[i] + ")");
                    listSlotIndex.add(i);

                    paynow.setEnabled(true);
                    paynow.setBackgroundResource(R.drawable.payboard);
                }


                System.out.println("=== list "+list);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

            }
        }


            spinnerAdapter = new ArrayAdapter<>
                    (this, android.R.layout.simple_spinner_item, list);

            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            bankSpinner = (Spinner) findViewById(R.id.spinner);

            bankSpinner.setAdapter(spinnerAdapter);
            // Setting a new adapter makes the spinner report its first item, which calls
            // onItemSelected and sets mySelectedSlot. With an empty list no selection is reported
            // and mySelectedSlot stays unset.
            bankSpinner.setOnItemSelectedListener(this);

            // slotNum advances after each entry and gives the array index for the next one.
            slotNum++;


        }

    }

    /**
     * Asks whether a voucher applies to this merchant, slot and payment type, using the live
     * endpoint when stagingFlag is 0 and the staging one otherwise. <yesvoucher> stores
     * typevoucher in myType, shows the voucher row and picks the button from couponCB. <novoucher>
     * hides the row and shows paynow. Any other reply leaves the screen unchanged.
     */
    public void voucherCheckWebcall(String typevoucher) {

        String fullURL;
        if(stagingFlag == 0) {
            fullURL = "https://ewallet.example/wallet/vouchercheck4.php?phone=" + myProfile.myPhone +
                     "&mid=" + myMID + "&slot=" + mySelectedSlot + "&terminal=" + myTerminal + "&type=" + typevoucher;
            System.out.println("=== staging live");
        }
        else{
            fullURL = "https://ewallet.example/wallet/vouchercheckstaging.php?phone=" + myProfile.myPhone +
                     "&mid=" + myMID + "&slot=" + mySelectedSlot + "&terminal=" + myTerminal + "&type=" + typevoucher;
            System.out.println("=== staging notlive");
        }
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== vouchercheck = "+fullURL);
        Request request = new Request.Builder().url(fullURL).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("call error = "+e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                myGeneralFunction = new generalFunction();
                serverResponse = myGeneralFunction.responseText(response);

                System.out.println("=== vouchercheck webcall here "+serverResponse);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // server side return: yesvoucher or novoucher



                            if (serverResponse.contains("<yesvoucher>")) {
                            //voucher here
                                myType = typevoucher;
                                // myType has just been replaced by typevoucher, and
                                // checkPaymentSecurityFinisher routes by it. After a "scan" check
                                // the type holds "scan", so card routing falls through to
                                // myPaymentcode.
                                System.out.println("=== mytype voucher "+myType);
                                System.out.println("=== here yes voucher " + serverResponse);
                                lyvoucher.setVisibility(View.VISIBLE);
                                paynow1.setVisibility(View.VISIBLE);
                                paynow.setVisibility(View.GONE);
                                System.out.println("=== nextbtn ");
                                // paynow1 is shown just above and then immediately reconciled with
                                // the switch here, so the final button follows couponCB.
                                if (!couponCB.isChecked()){
                                    isDefault = "0";
                                    System.out.println("=== isdefault0 "+isDefault);
                                    paynow1.setVisibility(View.GONE);
                                    paynow.setVisibility(View.VISIBLE);
                                    System.out.println("=== paybtnyelow");

                                } else {
                                    isDefault = "1";
                                    System.out.println("=== isdefault01 "+isDefault);
                                    paynow1.setVisibility(View.VISIBLE);
                                    paynow.setVisibility(View.GONE);
                                    System.out.println("=== nextbtnyelow");

                                }

                        } else if (serverResponse.contains("<novoucher>")) {
                            //no voucher here

                            System.out.println("=== here hide voucher " + serverResponse);

                            lyvoucher.setVisibility(View.GONE);
                            paynow1.setVisibility(View.GONE);
                            paynow.setVisibility(View.VISIBLE);

                            System.out.println("=== paybtn ");

                        }

                    }
                });

            }
        });

    }

    /**
     * Biller card payment after the security check returns <ok>. The command comes from the caller
     * and is kept in the commandgiven field. The form matches merchantcardpayPost2's but is sent
     * through WebAsyncTaskBillerCardPay. The overlay is hidden on any reply. On acceptance a beep
     * plays and a "Successful" status shows for two seconds before newFace opens, instead of
     * successPayment.
     */
    public void billerPost(String commandgiven) {

        runOnUiThread(new Runnable() {
            @Override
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
        String weblink = "https://checkout-gateway.example/wallet/";
        System.out.println("=== weblink" +weblink);
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> server = new HashMap<>();
        server.put("command", commandgiven);
        server.put("source", "biller");
        server.put("tagname", "invno");
        server.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        server.put("mid", myMID);
        System.out.println("=== mid nya" +myMID);
        server.put("terminal", myTerminal);
        server.put("merchant", myBrand);
        server.put("invno", myRef);
        server.put("tagval", myRemark);
        server.put("amount", myAmount);
        server.put("invtime", myTime);
        server.put("invdate", myDate);
        System.out.println("=== BEP amount nya" +myAmount);
        server.put("token", bacaSlot);
        server.put("slot", mySelectedSlot);
        server.put("ticket", myDataClass.myTicket);
        server.put("auth", myDataClass.myAuth);
        server.put("signed", signed);

        System.out.println("=== hashmap enterpayamount " +server);
        System.out.println("=== hashmap enterpayamount srmyRef" +myRef);
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);

        WebAsyncTaskBillerCardPay task = new WebAsyncTaskBillerCardPay(weblink, server,
                new ResponseListener() {

                    @Override
                    public void onResponse(httpResponse response) {

                        String getReturn = response.getResult();

                        System.out.println("=== TaskBillerCArdPost post return: " + getReturn);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });

                        if (getReturn.contains("accepted<eq>1")) {

                            MediaPlayer beepPlayer = MediaPlayer.create(enterPayAmount.this, R.raw.beep);
                            // The player releases itself when the beep finishes.
                            beepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            beepPlayer.start();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAlert.alertstatus();
                                    myAlert.myalertstatus.show();
                                    myAlert.tvTittle.setText("Successful");
                                    myAlert.imStatus.setImageResource(R.drawable.goodhand);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            myAlert.myalertstatus.dismiss();
                                            finish();

                                            Intent intent = new Intent(enterPayAmount.this, newFace.class);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);

                                        }
                                    }, 2000);

                                }
                            });



                        } else if (getReturn.contains("cancelled<eq>1")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] bigarray;
                                    bigarray = getReturn.split("<and>");

                                    for (String string : bigarray) {
                                        String[] barisBawah;
                                        barisBawah = string.split("<eq>");

                                        if (barisBawah[0].equals("notice")) {
                                            myNotice = barisBawah[1];
                                            System.out.println("=== mynotice " + myNotice);

                                        }
                                    }
                                }
                            });

                            if (getReturn.contains("notice") && !getReturn.equals("") && getReturn != null) {
                                System.out.println("=== here notice");
                                runOnUiThread(new Runnable() {
                                    @Override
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

                            hideSoftKeyboard(enterPayAmount.this);
                        } else if (getReturn.contains("<closed>")) {

                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);

                        } else {
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + error);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

                            }
                        });
                    }
                });

        task.execute();
}

    /**
     * Fetches the global settings and passes the reply to paymentMaxMinFinisher. It is called from
     * onCreate, and again from paynow and paynow1 when the limits are still missing.
     */
    public void paymentMaxMinWebCall() {

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== global.php (enterpayamount): " + "https://ewallet.example/wallet/global.php");
        Request request = new Request.Builder().url("https://ewallet.example/wallet/global.php").build();


        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // myGeneralFunction must exist before the reply arrives; onCreate creates it
                // before the first call.
                paymentMaxMinFinisher(myGeneralFunction.responseText(response));
            }
        });

    }

    public void paymentMaxMinFinisher(String output) {

        //jawapan server return

        System.out.println("=== serverreturn global.php: " +output);

        setInputLimit(output);
    }

    /**
     * Reads pmin and pmax from the reply by key. If findKey yields null for either key, paynow and
     * paynow1 treat the limits as not loaded and request them again.
     */
    public void setInputLimit(String myReturn) {
        myDataClass.setInput(myReturn);
        pmin = myDataClass.findKey("pmin");
        pmax = myDataClass.findKey("pmax");
        System.out.println("=== pmin: " +pmin);
        System.out.println("=== pmax: " +pmax);
    }

    /**
     * Styles the shown label, maps the spinner position through listSlotIndex to the card arrays,
     * and records the slot, bank short name and mask. The wallet slot "0" and the text "null" hide
     * the voucher row and force the direct pay button. It then runs a voucher check typed
     * "instalment" or "biller" for proceedpaymentbill, or "scan" for any other flag.
     */
    @Override
    public void onItemSelected(AdapterView<?> p1, View view, int position, long row) {

        ((TextView) p1.getChildAt(0)).setTextColor(getResources().getColor(R.color.bluelink));
        ((TextView) p1.getChildAt(0)).setTextSize(13);

        // Example: list ["Wallet (25.00)", "Bank (mask)"] with listSlotIndex [0, 2] means position
        // 1 reads slot[2], because entry 1 was skipped.
        int slotIndex = listSlotIndex.get(position);
        mySelectedSlot = slot[slotIndex];
        myCardName = shortbank[slotIndex];
        myCardMask = cardNo[slotIndex];

        System.out.println("=== my Selected slot" + mySelectedSlot);

        if (!mySelectedSlot.equals("0") && !mySelectedSlot.equals("null")){

           lyvoucher.setVisibility(View.VISIBLE);


        }
        else {
            System.out.println("=== my Selected slot again" + mySelectedSlot);

            lyvoucher.setVisibility(View.GONE);
            paynow1.setVisibility(View.GONE);
            paynow.setVisibility(View.VISIBLE);
        }

        System.out.println("=== flag onitemselected "+flag);

        // proceedpaymentbill with a type other than instalment or biller runs no voucher check.
        if (flag.equals("proceedpaymentbill"))
        {
            if (myType != null && myType.equals("instalment")){
                voucherCheckWebcall("instalment");
            } else if (myType != null && myType.equals("biller")){
                voucherCheckWebcall("biller");
            }
        }
        else {
            System.out.println("=== flag here else "+flag);
            voucherCheckWebcall("scan");
        }




        }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Toolbar up arrow. The scanner flows (payunbill, payfix, paybill, frommerchantselection,
     * payment) return to qrscan. Any other flag, such as proceedpaymentbill or fromconfirmPay,
     * goes to biller. This screen finishes first in both cases.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:


                if (flag.equals("payunbill") || flag.equals("payfix") || flag.equals("paybill") || flag.equals("frommerchantselection") || flag.equals("payment")) {
                    finish();
                    Intent intent2 = new Intent(enterPayAmount.this, qrscan.class);
                    startActivity(intent2);
                    overridePendingTransition(0, 0);

                }

                else {
                    finish();
                    Intent intent = new Intent(enterPayAmount.this, biller.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }


                return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * The system back press is swallowed, so the toolbar arrow and the dialog buttons are the ways
     * out of this screen.
     */
    @Override
    public void onBackPressed () {
    }





    /**
     * Hides the keyboard for the given activity, but only while a view holds focus, since the
     * window token comes from the focused view.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        // Only hide when a view has focus
        if (getCurrentFocus() != null) {

            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }



    /**
     * Plays the failure sound; the player is released when playback completes.
     */
    private void playUnsuccessful() {
        MediaPlayer player = MediaPlayer.create(enterPayAmount.this, R.raw.unsuccessful);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Shows the shared error dialog with title, message and image resource ids. It posts to the
     * main thread, so network callbacks can call it directly.
     */
    public void myerroralert (final int mytittle, final int mymessage, final int myimage){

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
     * Takes a View so the layout can use it as a click handler. It closes this screen and opens
     * newFace.
     */
    public void clickOk (View view) {
        finish();
        Intent intent = new Intent(enterPayAmount.this, newFace.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Restarts this screen. The new intent copies every original extra, then overrides flag,
     * brand, amount, mid, terminal and type with the current values. Keys that the flag branches
     * read under other names, such as "merchant" for proceedpaymentbill, keep their original
     * values. The amount is in '.' form if paynow has run.
     */
    public void clickBack (View view) {
        lyloading.setVisibility(View.GONE);
        myAlert.myalertsecurityauth.dismiss();
        finish();
        Intent intent = new Intent(enterPayAmount.this, enterPayAmount.class);
        intent.putExtras(getIntent());
        intent.putExtra("flag",flag)
        .putExtra("brand", myBrand)
        .putExtra("amount", myAmount)
        .putExtra("mid", myMID)
        .putExtra("terminal", myTerminal)
        .putExtra("type", myType);
        System.out.println("===  dismiss mytype confirmpay back "+myType);
        System.out.println("===  dismiss flag confirmpay back "+flag);
        System.out.println("===  dismiss myMerchantName confirmpay back "+myBrand);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Closes the insufficient-balance alert and the overlay that paynow left up.
     */
    public void clickbalok (View view) {

        lyloading.setVisibility(View.GONE);
        myAlert.myalertinsufficientbalance.dismiss();
    }



    /**
     * If no EditText has focus, focus moves to the pin view so its window token can be used to
     * hide the keyboard. The window is then set to keep the keyboard hidden.
     */
    public void forceHide(final Activity activity, final pinview view){
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if ( activity.getCurrentFocus() == null || !(activity.getCurrentFocus() instanceof EditText)) {
                    view.requestFocus();
                }
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService( Activity.INPUT_METHOD_SERVICE );
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

    }

    /**
     * Every touch hides the keyboard before normal dispatch, so tapping outside the field closes
     * it.
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev){

        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Click handler with an empty body, so tapping its view has no effect.
     */
    public void depoConfirm (View view){

      }

    }
