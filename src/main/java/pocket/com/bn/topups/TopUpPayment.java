/*
 * Takes a payment amount and a funding source (the wallet, which is slot "0", or a stored card
 * slot) and submits the payment to the wallet backend. onCreate reads intent extras chosen by the
 * "flag" extra to fill merchant, amount and invoice fields, loads the stored card list into a
 * Spinner, and starts an asynchronous fetch of the min/max payment limits. The pay button checks
 * the amount, then asks checkPaymentSecurityWebcall which check applies: a direct post, a handoff
 * to fingerprintAct, or a PIN dialog whose result goes through confirmSecurePinFinisher. The route
 * is picked from mySelectedSlot, myType, myPaymentcode and flag, which are fields shared by every
 * method here. Each post reads that slot's "signed" and "card" files, sends a fresh ticket, parses
 * the "<and>"/"<eq>" reply and opens a result screen after a 2 second delay.
 */
package pocket.com.bn.topups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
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
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
import pocket.com.bn.payment.confirmPay;
import pocket.com.bn.payment.successPayment;

/**
 * Implements AdapterView.OnItemSelectedListener so the card Spinner can report the chosen funding
 * source back into mySelectedSlot, myCardName and myCardMask. Most state is kept in
 * package-private fields. These are filled in onCreate from the intent, changed by network
 * callbacks, and read by whichever post method the security check selects, so the order in which
 * those callbacks run decides which values get sent.
 */
public class TopUpPayment extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    alert myAlert;
    /**
     * Read only by hidebackbutton. FALSE hides the action bar's up arrow and anything else shows
     * it. Nothing in this class assigns it after this initialiser.
     */
    Boolean backbutton = true;
    androidFile myPlist;
    /**
     * Holds the raw text of the "plist" file: one entry per card slot, separated by "<br>". If the
     * file does not exist it holds the literal string "null", which setInput then parses as a
     * single entry.
     */
    String myAllcard;
    /**
     * Filled by setInput, one element per "<br>" entry. For the wallet entry this holds the wallet
     * balance instead of a card mask, so it serves as the label text in the Spinner.
     */
    public String[] cardNo;
    public String[] walletBal;
    public String[] bankName;
    public String[] cardType;
    public String[] cardExpiry;
    public String[] image;
    /**
     * Slot identifiers parsed from each entry. "0" means the wallet and "new" marks an entry that
     * is left out of the Spinner. The chosen value becomes mySelectedSlot and is used to build the
     * file names signed/signed_<slot> and card/card_<slot>.
     */
    public String[] slot;
    public String[] myDefault;
    public String[] pocket;
    String[] cardBankNameArray;
    String[] cardMaskArray;
    String myMonthly;
    String myFeeset;
    String myDepositSet;
    dataClass myDataClass;
    /**
     * Short bank label for each entry, compared against "Wallet" in setInput and shown in the
     * Spinner as "<shortbank> (<cardNo>)".
     */
    public String[] shortbank;
    String[] cardSlotArray;
    /**
     * Set to "1" when the voucher switch is checked and "0" when it is not. The same check decides
     * which pay button is visible: paynow1 when checked, paynow otherwise.
     */
    String isDefault = "";
    String sramount;
    /**
     * Slot string of the current Spinner choice. It stays null until the Spinner reports a
     * selection. Every pay and post path compares it with "0" to choose between the wallet flow
     * (readServer) and the card flows.
     */
    String mySelectedSlot;
    /**
     * Limit strings taken from the global settings reply by setInputLimit. They stay null until
     * that asynchronous call returns, which is why both pay handlers check them for null and
     * request them again.
     */
    String pmin;
    String pmax;
    Float amountfloat;
    Float pMinFloat;
    Float pMaxFloat;

    String signed;
    security mySecurity;
    generalFunction myGeneralFunction;
    String serverResponse;
    String securityString;

    String myBrand;
    String myName;
    String myTerminal;
    String myMID;
    String myRef;
    String myRefe;
    String myAmount;
    String myAmountBiller;
    String myAmountSplit;
    String myRemark;
    String myNotice;
    String myDate;
    String myTime;
    String myMname;
    String myTname;
    /**
     * Card token read from the file card/card_<slot> just before each card post or fingerprint
     * handoff, and sent as "token" or "cardtoken".
     */
    String bacaSlot;
    Integer myTerminalInt;
    String myPaymentcode;
    String myAccepted;
    String myConnected;
    String myType;
    String myCardMask;
    String myCardName;
    String myInvoice;
    String myServiceCode;
    String balAmount;
    String bal;
    /**
     * Instalment token set that arrives with the "proceedpaymentbill" flag. It is forwarded
     * unchanged in the instalment post and in the fingerprint handoff.
     */
    String myTokenSet;

    String commandgiven;
    String myInvtime;
    String myInvdate;

    String mySigned1;
    String mySigned2;
    String mySigned3;

    profileClass myProfile;
    androidFile myAndroidfile;
    String switchUrl;
    String walletURL;
    String jawapanServer;
    Double myAmountDouble;
    String myMerchantId;
    /**
     * Never assigned in this class, so it keeps the int default 0. voucherCheckWebcall uses the
     * live voucher endpoint when it is 0, and paynow1 adds it as an extra only when it is
     * non-zero.
     */
    int stagingFlag;
    ImageView iv_back;

    String myOrderRef;
    Spinner bankSpinner;
    ArrayAdapter<String> spinnerAdapter;
    String flag;
    TextView merchName;
    /**
     * The amount field. moveedittext keeps its text in the form digits, separator, two decimals.
     * Flows with a fixed amount remove its key listener or touch focus so only the preset value
     * can be paid.
     */
    EditTextAlwaysLast inputAmount;
    ImageView imageM;
    ImageView paynow;
    Button paynow1;
    /**
     * Loading overlay shown while a request is in flight and hidden by each callback. Network
     * callbacks change it through runOnUiThread because they may not run on the main thread.
     */
    LinearLayout lyloading;
    List<String> spinnerArray;
    Float amountbalancefloat;
    cards myCards;
    String jawapanWebBank;
    billerSplitClass myBillerSplitClass;
    String mysec, mysec1, mysec2, mysec3, mysec4;
    Switch couponCB;
    LinearLayout paymentUI, lyvoucher;
    /**
     * Built in moveedittext from the locale's decimal separator. regex accepts a well-formed
     * amount, and regexPaste catches well-formed amounts that still carry leading zeros.
     */
    Pattern regex, regexPaste;

    ProgressDialog pdialog;
    /**
     * The Spinner labels. listSlotIndex runs in parallel with it: entry n holds the index into
     * slot, shortbank and cardNo for Spinner position n, because entries marked "new" (and cards
     * when only the wallet is shown) are skipped.
     */
    ArrayList<String> list;
    ArrayList<Integer> listSlotIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topuppayment);

        // panggilSigned assigns a fresh androidFile to myAndroidfile and reads the signed files
        // for slots 1 to 3 before the rest of the setup runs.
        panggilSigned();

        myNotice = "";
        merchName = (TextView) findViewById(R.id.merchName);
        inputAmount = (EditTextAlwaysLast) findViewById(R.id.inputAmount);
        imageM = (ImageView) findViewById(R.id.imageM);
        paynow = (ImageView) findViewById(R.id.paynow);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);

        couponCB = (Switch) findViewById(R.id.couponCB);
        paynow1 = (Button) findViewById(R.id.paynow1);
        lyvoucher = (LinearLayout) findViewById(R.id.lyvoucher);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myAlert = new alert(this);
        // The pay button starts grey and disabled. setInput enables it only when it finds a usable
        // wallet or card entry.
        paynow.setBackgroundResource(R.drawable.payboardgray);
        paynow.setEnabled(false);
        Bundle extras = getIntent().getExtras();
        // Besides the "flag" routing key, every flow passes its amount and merchant id in extras.
        // These first reads are overwritten by the flag-specific branches below when those supply
        // the same values under their own keys.
        flag = extras.getString("flag");
        myAmount = extras.getString("amount");
        myMID = extras.getString("midno");
        System.out.println("=== flagpay "+flag);


        myOrderRef = extras.getString("order_ref");
        // "amount" is read here both as a String and as a double. Bundle returns null or 0.0 for
        // whichever read does not match the stored type, so only one of myAmount and
        // myAmountDouble holds the value.
        myAmountDouble = extras.getDouble("amount");
        myMerchantId = extras.getString("merchant_id");
        myTerminalInt = extras.getInt("terminal_id");
        myServiceCode = extras.getString("service_code");

        System.out.println("=== topuppayment myamountdouble "+myAmountDouble);
        System.out.println("=== topuppayment myOrderRef "+myOrderRef);
        System.out.println("=== topuppayment myMerchantId "+myMerchantId);
        System.out.println("=== topuppayment myTerminalInt "+myTerminalInt);
        System.out.println("=== topuppayment myMID "+myMID);



        // Top-up route. Because a fixed double amount comes in, it is shown formatted to two
        // decimals with a US locale (12.5 becomes "12.50"), and the key listener is removed so it
        // cannot be edited. myMID is copied from the merchant id because readServer sends myMID.
        if (flag.equals("topup")) {
            myOrderRef = extras.getString("order_ref");
            myAmountDouble = extras.getDouble("amount");
            myMerchantId = extras.getString("merchant_id");
            myMID = myMerchantId;   // the wallet payment (readServer) sends myMID
            myTerminalInt = extras.getInt("terminal_id");
            myServiceCode = extras.getString("service_code");

            inputAmount.setText(String.format(Locale.US, "%.2f", myAmountDouble));
            System.out.println("=== mymerchantid topup "+myMerchantId);
            inputAmount.setKeyListener(null);
            merchName.setText("Top Up "+myServiceCode);

            // Pads the terminal number to three digits, so terminal_id 7 becomes "007". getInt
            // returns 0 when the extra is absent, which gives "000".
            myTerminal = String.format("%03d", myTerminalInt);
            imageM.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_topup));
        }

        // Merchant picked from a list. The user types the amount, and myPaymentcode "notdabill"
        // later sends a card payment to merchantcardpayPost.
        if (flag.equals("frommerchantselection")) {
            myBrand = extras.getString("brand");
            myName = extras.getString("name");
            myMID = extras.getString("mid");
            myTerminal = extras.getString("terminal");
            myPaymentcode = "notdabill";
            System.out.println("=== frommerchantselection myPaymentcode "+myPaymentcode);
            merchName.setText(myBrand);
            // The merchant logo URL is built by appending the brand name unencoded, followed by
            // ".png". Picasso loads it into imageM in the background.
            String imageUrlEnterAmount = "https://walletapi.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println(" === imageUrlEnterAmount: " + imageUrlEnterAmount);
            Picasso.with(this).load(imageUrlEnterAmount).into(imageM);
        }

        // Coming back from the confirmation screen. The amount stays editable, and no
        // myPaymentcode is set in this branch.
        if (flag.equals("fromconfirmPay")) {
            myBrand = extras.getString("brand");
            myAmount = extras.getString("amount");
            myTerminal = extras.getString("terminal");
            myMID = extras.getString("mid");
            myType = extras.getString("type");
            merchName.setText(myBrand);

            inputAmount.requestFocus();

            String imageUrlEnterAmount = "https://walletapi.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println("=== imageUrlEnterAmount payfix: " + imageUrlEnterAmount);
            System.out.println("=== myType fromconfirmPay " + myType);

            Picasso.with(this).load(imageUrlEnterAmount).into(imageM);
        }

        // Open-amount merchant payment. Like the merchant-selection route, it is marked
        // "notdabill", and focus goes to the amount field so the user can type at once.
        if (flag.equals("payunbill")) {
            myBrand = extras.getString("brand");
            myMID = extras.getString("mid");
            myTerminal = extras.getString("terminal");
            myPaymentcode = "notdabill";
            System.out.println("=== pauunbill MID apa: "+myMID);
            System.out.println("=== pauunbill myPaymentcode apa: "+myPaymentcode);
            merchName.setText(myBrand);
            inputAmount.requestFocus();
            String imageUrlEnterAmount = "https://walletapi.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println("=== imageUrlEnterAmount: " + imageUrlEnterAmount);
            Picasso.with(this).load(imageUrlEnterAmount).into(imageM);
        }

        // Fixed-amount merchant payment. The passed amount is shown and its key listener removed,
        // so the field cannot change it.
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
            String imageUrlEnterAmount = "https://walletapi.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println("=== imageUrlEnterAmount payfix: " + imageUrlEnterAmount);
            Picasso.with(this).load(imageUrlEnterAmount).into(imageM);
        }

        // Invoice payment. The invoice number, date and time are kept for merchantDabillPost, and
        // myPaymentcode "dabill" selects that post, or the "paymentcarddabill" fingerprint
        // handoff.
        if (flag.equals("paybill")) {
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
            System.out.println("=== paybill merchanme " + myBrand);
            System.out.println("=== paybill flag " + flag);
            System.out.println("=== paybill myType " + myType);
            System.out.println("=== paybill here dabill");
            String imageUrlEnterAmount = "https://walletapi.example/pocket/merchant_image/" + myBrand + ".png";
            System.out.println("=== imageUrlEnterAmount payfix: " + imageUrlEnterAmount);
            Picasso.with(this).load(imageUrlEnterAmount).into(imageM);
        }

        // Biller or instalment payment. myType decides which amount is shown and, later, which
        // post is used. This route sets no myPaymentcode, so routing relies on myType containing
        // "biller" or "instalment".
        if (flag.equals("proceedpaymentbill")) {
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

            System.out.println("=== biller amt "+myAmount);
            System.out.println("=== instal myDepositSet "+myDepositSet);
            System.out.println("=== biller myFeeset "+myFeeset);
            System.out.println("=== instal myMonthly "+myMonthly);
            System.out.println("=== instal myTokenSet "+myTokenSet);

            merchName.setText(myBrand);
            // A biller amount is fixed. Turning off focus in touch mode stops the user from
            // editing it while the preset text is still shown.
            if (myType != null && myType.equals("biller")) {
                inputAmount.setFocusableInTouchMode(false);
                inputAmount.setText(myAmount);
                System.out.println("=== proceed biller "+myAmount);
            } else if (myType != null && myType.equals("instalment")) {
                // When the instalment token set is missing, the server-communication error alert
                // is shown, but setup continues.
                if (myTokenSet == null || myTokenSet.isEmpty()) {
                    System.out.println("=== mytokenset "+myTokenSet);
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }

                // Instalments need a "depositSet" extra because it is compared directly. A deposit
                // of "0.00" means the fee is charged, so with deposit "0.00" and fee "25.00" the
                // field shows 25.00. Otherwise the deposit is shown. checkPaymentSecurityFinisher
                // and confirmSecurePinFinisher repeat this rule to choose the posted key.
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

            String imageUrlEnterAmount = "https://walletapi.example/pocket/merchant_image/" + myBrand + ".png";
            Picasso.with(this).load(imageUrlEnterAmount).into(imageM);
            System.out.println("=== proceedpaymentbill brand " + myBrand);
            System.out.println("=== proceedpaymentbill ref " + myRef);
            System.out.println("=== proceedpaymentbill terminal " + myTerminal);
            System.out.println("=== proceedpaymentbill MID " + myMID);
            System.out.println("=== proceedpaymentbill Date " + myDate);
            System.out.println("=== proceedpaymentbill Time " + myTime);
            System.out.println("=== proceedpaymentbill Remark " + myRemark);
            System.out.println("=== proceedpaymentbill Type " + myType);
            System.out.println("=== proceedpaymentbill depositSet " + myDepositSet);
            System.out.println("=== proceedpaymentbill feeSet " + myFeeset);
            System.out.println("=== proceedpaymentbill amount from biller " + myAmount);
        }

        myCards = new cards(this);
        myAlert = new alert(this);
        // If a constructor throws, the exception is only printed and the field stays null. The
        // field is still used later by the post and check methods.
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
        // Starts the asynchronous limit fetch. pmin and pmax are filled later on an OkHttp
        // callback, so an early tap on pay reaches the null check in paynow.
        paymentMaxMinWebCall();

        myBillerSplitClass = new billerSplitClass();

        // The stored card list lives in the "plist" file. A read failure leaves myAllcard null,
        // while a missing file gives the string "null".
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

        // Sets the starting button choice from the voucher switch. onItemSelected and
        // voucherCheckWebcall can change it again once a slot is selected.
        if (couponCB.isChecked()) {
            //set the default card selected
            isDefault = "1";
            System.out.println("=== isdefault " + isDefault);
            paynow1.setVisibility(View.VISIBLE);
            paynow.setVisibility(View.GONE);
        } else {
            isDefault = "0";
            System.out.println("=== isdefault0 " + isDefault);
            paynow1.setVisibility(View.GONE);
            paynow.setVisibility(View.VISIBLE);
        }

        // ADJUST_SAME with FLAG_REMOVE_SOUND_AND_VIBRATE leaves the volume unchanged.
        // setVolumeControlStream makes the hardware volume keys on this screen adjust the music
        // stream, which the MediaPlayer sounds here play on by default.
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        moveedittext();
    }

    /**
     * Makes the amount field behave like a cash register: digits fill from the right into a fixed
     * two-decimal amount. The patterns use the device locale's decimal separator, so the same code
     * works where the separator is "," as well as ".".
     */
    public void moveedittext() {

        inputAmount.setTransformationMethod(SingleLineTransformationMethod.getInstance());

        // The separator is taken from the configuration locale, so it is "." in most English
        // locales and "," in many European ones.
        final char separator = new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator(); //e.g "."
        // Matches one to seven digits, the separator, then exactly two digits. "1234.50" matches;
        // "5.0" and "12345678.00" do not.
        regex = Pattern.compile("^(\\d{1,7}[" + separator + "]\\d{2}){1}$");
        // Matches amounts that start with one or more zeros followed by at least one more digit
        // before the separator, for example "0012.50". Text such as this is normalised even though
        // it also matches regex.
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + separator + "]\\d{2})$");
        // An empty field starts at zero with two decimals, so the first typed digit becomes the
        // hundredths digit.
        if (inputAmount.getText().toString().equals("")) {
            inputAmount.setText("0" + separator + "00");
        }

        // keeps the typed digits formatted as an amount with two decimals
        inputAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reformats whenever the text is not a clean amount. Trace from "0.00": typing 5
                // gives "0.005", which fails regex; the digits "0005" are stripped of leading
                // zeros down to three characters, "005", and the separator is inserted before the
                // last two, giving "0.05". Typing 0 twice more gives "0.50" and then "5.00". A
                // backspace on "5.00" gives "5.0", whose digits "50" are padded to "050", giving
                // "0.50".
                if (!s.toString().matches(regex.toString()) || s.toString().matches(regexPaste.toString())) {
                    String userInput = s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);
                    // Leading zeros are stripped only while more than three digits remain, so
                    // "0005" stops at "005" and there is always a digit before the separator.
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, separator);
                    // setText fires this watcher again. The new text matches regex and does not
                    // match regexPaste, so the second call only moves the cursor and the recursion
                    // ends.
                    inputAmount.setText(cashAmountBuilder.toString());
                }
                // Keeps the cursor at the end so new digits always enter at the right-hand side.
                inputAmount.setSelection(inputAmount.getText().length());
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler for the voucher switch. When checked,
     * isDefault becomes "1" and paynow1 (the route to confirmPay) is shown in place of paynow;
     * when unchecked, the reverse.
     */
    public void setVoucher (View view) {
        if (couponCB.isChecked()) {
            //set the default card selected
            isDefault = "1";
            paynow1.setVisibility(View.VISIBLE);
            paynow.setVisibility(View.GONE);
        } else {
            isDefault = "0";
            paynow1.setVisibility(View.GONE);
            paynow.setVisibility(View.VISIBLE);
        }
        System.out.println("=== SetcardDefault " + isDefault);
    }

    /**
     * Main pay handler. It shows the loading overlay, blocks the button for ten seconds, then
     * checks in order: the field is not empty, limits have arrived, the wallet balance is enough
     * when slot "0" is chosen, and the amount is within the limits. Only then does it ask the
     * server which security check applies.
     */
    public void paynow(View view) {
        // Called from a click, which already runs on the main thread, so each runOnUiThread runs
        // its Runnable at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ten-second CountDownTimer that keeps paynow disabled on every one-second tick
                // and enables it when it finishes, so repeated taps during a request are refused
                // for that period.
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

        myAmount = inputAmount.getText().toString();
        System.out.println("==== myamount:: " + myAmount);
        if (myAmount.matches("")) {
            Toast.makeText(TopUpPayment.this, "Please enter your amount", Toast.LENGTH_SHORT).show();
            return;
        }

        // The text is parsed with Float.parseFloat, so "12.50" becomes 12.5f.
        amountfloat = Float.parseFloat(myAmount);
        // Limits still missing means the global settings request has not returned or failed. The
        // user is asked to retry, and the request is sent again so the next tap can continue.
        if (pmin == null || pmax == null) {
            lyloading.setVisibility(View.GONE);
            Toast.makeText(TopUpPayment.this, "Please try again", Toast.LENGTH_SHORT).show();
            paymentMaxMinWebCall();
            return;
        }
        pMinFloat = Float.parseFloat(pmin);
        pMaxFloat = Float.parseFloat(pmax);

        // Wallet payments are checked against the cached balance in the "bal" file, which
        // readServer updates. For example, with a balance of "20.00" and an amount of 25.00, the
        // insufficient-balance alert is shown.
        if (mySelectedSlot.equals("0")) {
            amountbalancefloat = 0f;
            myAndroidfile.setPath("bal");
            try {
                // If the file cannot be read, the balance stays 0f, so any positive amount is
                // reported as insufficient.
                amountbalancefloat = Float.valueOf(myAndroidfile.read());
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("=== amountbalancefloat = " + amountbalancefloat);
            if (amountfloat > amountbalancefloat) {
                myAlert.alertinsufficientbalance();
                myAlert.myalertinsufficientbalance.show();
                return;
            }
        }
        pMinFloat = Float.parseFloat(pmin);
        pMaxFloat = Float.parseFloat(pmax);
        // Both limits are inclusive. With pmin 1 and pmax 1000, 0.50 and 1000.01 are rejected
        // while 1.00 and 1000.00 pass.
        if (amountfloat < pMinFloat || amountfloat > pMaxFloat) {
            lyloading.setVisibility(View.GONE);
            Toast.makeText(TopUpPayment.this, "Payment amount can only be within " + pMinFloat + " and " + pMaxFloat, Toast.LENGTH_LONG).show();
            return;
        }
        checkPaymentSecurityWebcall();

    }

    /**
     * Voucher pay handler. For a card slot it validates the amount the same way paynow does, then
     * closes this screen and passes the payment details, the slot's signed value and the card
     * label to confirmPay. When the wallet slot "0" is selected, nothing after the file read runs.
     */
    public void paynow1(View view) {

        // The signed value for the chosen slot is read first; on an IOException it keeps its
        // previous value.
        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (!mySelectedSlot.equals("0")){
            myAmount = inputAmount.getText().toString();
            System.out.println("==== myamount:: " + myAmount);
            if (myAmount.matches("")) {
                Toast.makeText(TopUpPayment.this, "Please enter your amount", Toast.LENGTH_SHORT).show();
                return;
            }

            amountfloat = Float.parseFloat(myAmount);
            if (pmin == null || pmax == null) {
                Toast.makeText(TopUpPayment.this, "Please try again", Toast.LENGTH_SHORT).show();
                paymentMaxMinWebCall();
                return;
            }
            pMinFloat = Float.parseFloat(pmin);
            pMaxFloat = Float.parseFloat(pmax);

            if (mySelectedSlot.equals("0")) {
                amountbalancefloat = Float.valueOf(myAmount);
                System.out.println("=== amountbalancefloat = " + amountbalancefloat);
                if (amountfloat > amountbalancefloat) {
                    myAlert.alertinsufficientbalance();
                    myAlert.myalertinsufficientbalance.show();
                    return;
                }
            }
            pMinFloat = Float.parseFloat(pmin);
            pMaxFloat = Float.parseFloat(pmax);
            if (amountfloat < pMinFloat || amountfloat > pMaxFloat) {
                lyloading.setVisibility(View.GONE);
                Toast.makeText(TopUpPayment.this, "Payment amount can only be within " + pMinFloat + " and " + pMaxFloat, Toast.LENGTH_LONG).show();
                return;
            }
            // finish is called before the confirmation screen starts, so this screen is not left
            // on the back stack.
            finish();
            Intent i = new Intent(TopUpPayment.this, confirmPay.class);
            // confirmPay gets the original flag and type, so it can send its own flow back here
            // with "fromconfirmPay" and the same merchant values. bacaSlot is sent as the token;
            // this path only sets it if an earlier route has already read it.
            i.putExtra("flag", flag)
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
            System.out.println("=== mytype epa " + myType);
            if (stagingFlag != 0) {
                i.putExtra("stagingFlag", stagingFlag);
                System.out.println("=== bring to other activity" + stagingFlag);
            }

            System.out.println("=== epa bankname " + myDataClass.mycardbank);
            System.out.println("=== epa  additional bankname " + myCardName);
            System.out.println("=== epa bankmask " + myDataClass.mycardmask);
            System.out.println("=== epa additional bankmask " + myCardMask);
            System.out.println("=== epa bacaSlot " + bacaSlot);
            System.out.println("=== epa mySelectedSlot " + mySelectedSlot);
            System.out.println("=== epa signed " + signed);
            System.out.println("=== epa type " + myType);
            System.out.println("=== epa flag " + flag);
            startActivity(i);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Shows the soft keyboard only when the view actually gets focus.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Asks the backend which check this payment needs, sending the stored phone and PIN as query
     * values. The reply goes to checkPaymentSecurityFinisher. Network failure hides the loading
     * overlay and shows the internet error.
     */
    public void checkPaymentSecurityWebcall() {

        String baseURL = "https://walletapi.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone
                + "&pin=" + myProfile.myPin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall phone = " + myProfile.myPhone);

        Request myWebRequest = new Request.Builder()
                .url(baseURL)
                .build();
        Call myWebcall = client.newCall(myWebRequest);
        // The Firebase Performance wrapper enqueues the call on OkHttp's background threads. The
        // callbacks therefore wrap view changes in runOnUiThread, and myerroralert posts to the
        // main thread itself.
        FirebasePerfOkHttpClient.enqueue(myWebcall, new Callback() {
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
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                // The finisher runs on the OkHttp callback thread. Any UI work in it has to go
                // through runOnUiThread or a method that does so.
                checkPaymentSecurityFinisher(myGeneralFunction.responseText(response));
            }
        });
    }

    /**
     * Routes on the first tag found, in this order: "<ok>" posts at once, "<biometric>" hands off
     * to fingerprintAct, "<pin>" opens the PIN dialog, "<closed>" shows the maintenance alert, and
     * anything else shows the communication error. confirmSecurePinFinisher repeats the "<ok>"
     * routing after a correct PIN.
     */
    public void checkPaymentSecurityFinisher(String response) {

        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + response);
        if (response.contains("<ok>")) {
            System.out.println("=== server Return my Type " + myType);
            // Slot "0" is the wallet, and readServer charges the wallet without using a card
            // token.
            if (mySelectedSlot.equals("0")) {
                //readserver
                readServer();
                System.out.println("=== sini read");

            } else {
                // Card routes are checked in this order: myType containing "biller", then
                // "instalment", then myPaymentcode, then the "topup" flag. voucherCheckWebcall can
                // replace myType with its type string (for example "scan"), which matches neither
                // of the first two and leaves the decision to myPaymentcode.
                if (myType != null && myType.contains("biller")) {
                    //biller post
                    billerPost("cardpay_billed");
                    System.out.println("=== here biller post ");

                } else if (myType != null && myType.contains("instalment")) {
                    //instalment

                    if(myDepositSet.equals("0.00")){
                        merchantcardInstalpayPost("downpay", myFeeset);
                        System.out.println("=== feeset post "+ myFeeset);
                    }else{
                        merchantcardInstalpayPost("amount", myDepositSet);
                        System.out.println("=== amount post epa" + myDepositSet);
                    }
                    System.out.println("=== here instalment pin");

                } else if (myPaymentcode != null && myPaymentcode.equals("notdabill")) {
                    merchantcardpayPost();
                    System.out.println("=== paymentcode 1 " + myPaymentcode);
                } else if (myPaymentcode != null && myPaymentcode.equals("dabill")) {
                    merchantDabillPost();
                    System.out.println("=== paymentcode 2 " + myPaymentcode);
                } else if (flag.equals("topup")) {
                    topUppayPost();
                }
            }
        } else if (response.contains("<biometric>")) {
            myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
            try {
                signed = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("=== flag enterpayamt  " + flag);
            if (mySelectedSlot.equals("0")) {
                // Wallet approval passes the plain merchant fields. The card token is not read for
                // this route.
                flag = "paymentwallet";
                finish();
                Intent i = new Intent(this, fingerprintAct.class);
                i.putExtra("flag", flag)
                        .putExtra("signed", signed)
                        .putExtra("merchantname", myBrand)
                        .putExtra("terminalno", myTerminal)
                        .putExtra("type", myType)
                        .putExtra("midno", myMID)
                        .putExtra("getuseramount", myAmount);
                System.out.println("=== sign nya " + signed);
                startActivity(i);
                overridePendingTransition(0, 0);
            } else {
                System.out.println("=== ep type bio here " + myType);
                if (myType != null && myType.contains("biller")) {

                    // The biller handoff uses the invoice key names "invtime", "invdate",
                    // "tagname" and "tagval", the same as the biller posts. myRemark travels as
                    // "tagval" and myRef as "ref".
                    flag = "biller";
                    myAndroidfile.setPath("card/card_" + mySelectedSlot);
                    try {
                        bacaSlot = myAndroidfile.read();
                        System.out.println("===bacaslot" + bacaSlot);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    finish();
                    Intent i = new Intent(this, fingerprintAct.class);
                    i.putExtra("flag", flag)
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
                    startActivity(i);
                    overridePendingTransition(0, 0);

                } else if (myType != null && myType.contains("instalment")) {

                    System.out.println("=== here instalment bio");

                    // The instalment handoff sends both the deposit ("amount") and the fee
                    // ("downpay") with the token set and charge. myTime is also sent as "initmin",
                    // the same value merchantcardInstalpayPost uses.
                    flag = "instalment";
                    myAndroidfile.setPath("card/card_" + mySelectedSlot);
                    try {
                        bacaSlot = myAndroidfile.read();
                        System.out.println("===bacaslot" + bacaSlot);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    finish();
                    Intent i = new Intent(this, fingerprintAct.class);
                    i.putExtra("flag", flag)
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
                    System.out.println("=== charge bio inst "+ myMonthly);
                    System.out.println("=== charge merchant inst "+ myBrand);
                    System.out.println("=== initmin bio inst "+ myTime);
                    System.out.println("=== amount bio inst "+ myBillerSplitClass.myUpfront);
                    System.out.println("=== feeSet bio inst "+ myFeeset);
                    System.out.println("=== depo bio inst "+ myDepositSet);
                    System.out.println("=== mid" + myMID);
                    startActivity(i);
                    overridePendingTransition(0, 0);

                } else if (myPaymentcode != null && myPaymentcode.equals("dabill")) {
                    // Invoice handoff. It sends the invoice number, date and time from the
                    // "paybill" extras rather than the biller fields.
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
                    Intent i = new Intent(this, fingerprintAct.class);
                    i.putExtra("flag", flag)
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
                    startActivity(i);
                    overridePendingTransition(0, 0);

                } else if (myPaymentcode != null && myPaymentcode.equals("notdabill")) {
                    // Open or fixed merchant handoff. It sends only the merchant fields, the
                    // amount and the card slot and token.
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
                    Intent i = new Intent(this, fingerprintAct.class);
                    i.putExtra("flag", flag)
                            .putExtra("signed", signed)
                            .putExtra("merchantname", myBrand)
                            .putExtra("terminalno", myTerminal)
                            .putExtra("type", myType)
                            .putExtra("midno", myMID)
                            .putExtra("getuseramount", myAmount)
                            .putExtra("cardslot", mySelectedSlot)
                            .putExtra("cardtoken", bacaSlot);
                    System.out.println("=== signed nya " + signed);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                } else if (flag.equals("topup")) {
                        flag = "paymentcardtopup";
                        System.out.println("=== paymentcardtopup flag");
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

                        Intent i = new Intent(this, fingerprintAct.class);
                        i.putExtra("flag", flag)
                                .putExtra("signed", signed)
                                .putExtra("terminalno", myTerminal)
                                .putExtra("orderRef", myOrderRef)
                                .putExtra("merchant", myMerchantId)
                                .putExtra("amount", myAmount)
                                .putExtra("cardslot", mySelectedSlot)
                                .putExtra("cardtoken", bacaSlot);
                        System.out.println("=== signed nya " + signed);
                        System.out.println("=== paymentcardtopup flag nya " + flag);
                        System.out.println("=== paymentcardtopup myMerchantId nya " + myMerchantId);
                        System.out.println("=== paymentcardtopup myOrderRef nya " + myOrderRef);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }
            }
        } else if (response.contains("<pin>")) {

            System.out.println("=== here pin");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();

                    // The keyboard is forced open after 500 ms so the dialog's PIN view is showing
                    // before input is requested.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    }, 500);

                    // The up arrow is turned off while the PIN dialog is open.
                    // confirmSecurePinFinisher turns it back on after a wrong PIN or an unknown
                    // reply.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setHomeButtonEnabled(false);
                    }

                    // Fires once the PIN view is full. The loading overlay is shown and the value
                    // is sent for checking; the dialog stays open until the reply arrives.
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


        } else if (response.contains("<closed>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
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
     * Sets the action bar's up arrow and home button from backbutton. Nothing happens when the
     * activity has no support action bar.
     */
    public void hidebackbutton() {
        if (Boolean.FALSE.equals(backbutton)) {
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
     * Sends the entered PIN with the stored phone as query values, and passes the reply text to
     * confirmSecurePinFinisher. On failure it dismisses the PIN dialog and shows the internet
     * error.
     */
    public void confirmsecurepinWebCall(String pin) {

        final String baseURL = "https://walletapi.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone + "&confirm=" + pin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact) phone = " + myProfile.myPhone);

        Request myWebRequest = new Request.Builder()
                .url(baseURL)
                .build();
        Call myWebcall = client.newCall(myWebRequest);
        FirebasePerfOkHttpClient.enqueue(myWebcall, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                confirmSecurePinFinisher(myGeneralFunction.responseText(response));
            }
        });
    }

    /**
     * Handles the PIN check result. "<ok>" closes the dialog and uses the same routes as
     * checkPaymentSecurityFinisher, except that billers go to merchantcardpayPost2. "<error>"
     * shows an incorrect-PIN dialog and leaves the PIN dialog open for another try. Any other
     * reply shows the communication error.
     */
    public void confirmSecurePinFinisher(String response) {

        System.out.println("=== confirmsecurepinFinisher (settingsact): " + response);
        if (response.contains("<ok>")) {
            myAlert.myalertsecurityauth.dismiss();
            if (mySelectedSlot.equals("0")) {
                //readServer
                readServer();
                System.out.println("=== sini read1");

            } else {
                // After a PIN, billers use merchantcardpayPost2, which opens successPayment. The
                // "<ok>" path of the first check uses billerPost, which opens newFace instead.
                if (myType != null && myType.contains("biller")) {
                    merchantcardpayPost2();
                    System.out.println("=== here biller pin ");

                } else if (myType != null && myType.contains("instalment")) {

                    if(myDepositSet.equals("0.00")){
                        merchantcardInstalpayPost("downpay", myFeeset);
                        System.out.println("=== feeset post "+ myFeeset);
                    }else{
                        merchantcardInstalpayPost("amount", myDepositSet);
                        System.out.println("=== amount post epa second" + myDepositSet);
                    }

                    System.out.println("=== here instalment pin");

                } else if (myPaymentcode != null && myPaymentcode.equals("notdabill")) {
                    merchantcardpayPost();
                    System.out.println("=== paymentcode again 1 " + myPaymentcode);
                } else if (myPaymentcode != null && myPaymentcode.equals("dabill")) {
                    merchantDabillPost();
                    System.out.println("=== paymentcode again 2 " + myPaymentcode);
                } else if (flag.equals("topup")) {
                    topUppayPost();
                }
                System.out.println("=== sini post1");
            }

        } else if (response.contains("<error>")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TopUpPayment.this);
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
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    /**
     * Posts a biller card payment (command "cardpay_billed", source "biller") after PIN approval.
     * It reads the slot's signed value and card token, builds a fresh ticket, and sends the form
     * through WebAsyncTaskMerchantCardPay. The parsed reply then either opens successPayment or
     * shows the server's notice or an error alert.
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

        //generate Command Ticket
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", "cardpay_billed");
        hashMap.put("source", "biller");
        hashMap.put("tagname", "invno");
        hashMap.put("phone", Integer.toString(myProfile.myPhone));
        hashMap.put("mid", myMID);
        hashMap.put("terminal", myTerminal);
        hashMap.put("merchant", myBrand);
        // For billers, the reference from the bill is sent as the invoice number, and the remark
        // is sent as "tagval" under the tag name "invno".
        hashMap.put("invno", myRef);
        hashMap.put("amount", myAmount);
        hashMap.put("invtime", myTime);
        hashMap.put("invdate", myDate);
        hashMap.put("tagval", myRemark);
        hashMap.put("token", bacaSlot);
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("signed", signed);

        System.out.println("=== tagval" + myRemark);
        System.out.println("=== phone1:" + Integer.toString(myProfile.myPhone) + "=== invtime " + myTime + "=== invdate " + myDate + "=== merchant " + myBrand + "=== terminal:" + myTerminal + "=== mid:" + myMID + "=== amount: " + myAmount + "=== slot: " + mySelectedSlot);
        System.out.println("=== hashmap enterpayamount cardpay_billed srmyRef == " + myRef);
        System.out.println("=== hashmap enterpayamount biller " + hashMap.keySet());

        new WebAsyncTaskMerchantCardPay("https://gateway.example/wallet/", hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== merchantcardpay2 return on biller act: " + getReturn);

                System.out.println("=== masuk merchant biller. dari fingerprint");
                // Success needs "connected" and "accepted" both equal to 1, in that order, right
                // after an "<and>". For a reply such as
                // "...<and>connected<eq>1<and>accepted<eq>1<and>ref<eq>R7<and>amount<eq>5.00",
                // splitting on "<and>" and then "<eq>" gives pairs such as ["ref", "R7"]. Keys
                // that are not matched below are ignored.
                if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                System.out.println("=== pairs " + jawapan);
                                System.out.println("=== values " + b);

                                if (b[0].equals("connected")) {
                                    myConnected = b[1];
                                } else if (b[0].equals("accepted")) {
                                    myAccepted = b[1];
                                } else if (b[0].equals("ref")) {
                                    myRefe = b[1];
                                } else if (b[0].equals("amount")) {
                                    myAmountSplit = b[1];
                                } else if (b[0].equals("date")) {
                                    myDate = b[1];
                                } else if (b[0].equals("time")) {
                                    myTime = b[1];
                                } else if (b[0].equals("mname")) {
                                    myMname = b[1];
                                } else if (b[0].equals("tname")) {
                                    myTname = b[1];
                                }
                            }
                            // The success screen opens after 2 seconds. It receives the server's
                            // ref, amount, date, time and merchant and terminal names, which
                            // replace myDate and myTime.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flag = "fromnormalscan";

                                    finish();
                                    Intent i = new Intent(TopUpPayment.this, successPayment.class);
                                    i.putExtra("flag", flag)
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
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);

                        }
                    });

                } else if (getReturn.contains("<and>connected<eq>1<and>cancelled<eq>1")) {
                    System.out.println("=== cancelled payment sini");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                if (b[0].equals("notice")) {
                                    myNotice = b[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });
                    if (getReturn.contains("notice")) {
                        if (!getReturn.equals("")) {
                            if (getReturn != null) {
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
                        }
                    }
                    hideSoftKeyboard(TopUpPayment.this);
                    playUnsuccessfulSound();
                } else if (getReturn == null) {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                } else if (getReturn.contains("<closed>")) {
                    // "<closed>" means the service is under maintenance; "<error>" is shown as a
                    // card error with the invalid-card image.
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                } else if (getReturn.contains("<error>")) {
                    myerroralert(R.string.errortittle_prob, R.string.error_carderror, R.drawable.invalidcard);
                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String errorMessage) {
                System.out.println("=== merchantcardpost error (biller): " + errorMessage);
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
        }).execute();
    }

    /**
     * Plays the failure sound and releases the MediaPlayer in its completion listener, so each
     * call creates and frees its own player.
     */
    private void playUnsuccessfulSound() {
        MediaPlayer player = MediaPlayer.create(TopUpPayment.this, R.raw.unsuccessful);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Posts an instalment card payment (command "card_install"). pos is the form key for the
     * charged value: "downpay" with the fee when the deposit is "0.00", otherwise "amount" with
     * the deposit. It adds the token set, the charge, and myTime as "initmin".
     */
    public void merchantcardInstalpayPost(final String pos, final String getuseramount) {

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

        //generate Command Ticket
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", "card_install");
        hashMap.put("source", "instalment");
        hashMap.put("tagname", "invno");
        hashMap.put("phone", Integer.toString(myProfile.myPhone));
        hashMap.put("mid", myMID);
        hashMap.put("terminal", myTerminal);
        hashMap.put("merchant", myBrand);
        hashMap.put("invno", myRef);
        // The key is chosen by the caller, so only one of "amount" and "downpay" is in the form.
        // For example, deposit "0.00" with fee "25.00" sends downpay=25.00.
        hashMap.put(pos, getuseramount);
        hashMap.put("invtime", myTime);
        hashMap.put("invdate", myDate);
        hashMap.put("token", bacaSlot);
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("signed", signed);
        hashMap.put("tokenset", myTokenSet);
        hashMap.put("charge", myMonthly);
        hashMap.put("initmin", myTime);

        System.out.println("=== hashmap instalment pin" + hashMap);

        new WebAsyncTaskMerchantCardPay("https://gateway.example/wallet/", hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== merchantcardpay2 return on install act: " + getReturn);

                // Success is parsed the same way as in merchantcardpayPost2. The success screen
                // also gets the deposit and fee so it can show both.
                if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                System.out.println("=== pairs " + jawapan);
                                System.out.println("=== values " + b);

                                if (b[0].equals("connected")) {
                                    myConnected = b[1];
                                } else if (b[0].equals("accepted")) {
                                    myAccepted = b[1];
                                } else if (b[0].equals("ref")) {
                                    myRefe = b[1];
                                } else if (b[0].equals("amount")) {
                                    myAmountSplit = b[1];
                                } else if (b[0].equals("date")) {
                                    myDate = b[1];
                                } else if (b[0].equals("time")) {
                                    myTime = b[1];
                                } else if (b[0].equals("mname")) {
                                    myMname = b[1];
                                } else if (b[0].equals("tname")) {
                                    myTname = b[1];
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flag = "fromnormalscan";

                                    finish();
                                    Intent i = new Intent(TopUpPayment.this, successPayment.class);
                                    i.putExtra("flag", flag)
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
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);

                        }
                    });

                } else if (getReturn.contains("<and>cancelled<eq>1")) {

                    System.out.println("=== cancel instal "+getReturn);
                    System.out.println("=== cancelled payment sini");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                if (b[0].equals("notice")) {
                                    myNotice = b[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });
                    if (getReturn.contains("notice")) {
                        if (!getReturn.equals("")) {
                            if (getReturn != null) {
                                System.out.println("=== notice instal "+getReturn);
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
                        }
                    }
                    hideSoftKeyboard(TopUpPayment.this);
                    playUnsuccessfulSound();
                } else if (getReturn == null) {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                } else if (getReturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                } else if (getReturn.contains("<error>")) {
                    myerroralert(R.string.errortittle_prob, R.string.error_carderror, R.drawable.invalidcard);
                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }

            }

            @Override
            public void onError(String errorMessage) {
                System.out.println("=== merchantcardpost error (biller): " + errorMessage);
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
        }).execute();
    }

    /**
     * Pays from the wallet with a GET request built on the base URL stored in the "switch" file.
     * On acceptance it stores the returned balance in the "bal" file and opens successPayment
     * after 2 seconds. Cancellation, maintenance and other replies each play the failure sound and
     * show their own alert.
     */
    public void readServer() {
        final OkHttpClient client = new OkHttpClient();
        myAndroidfile.setPath("switch");
        try {
            switchUrl = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the brand is URL-encoded. MID, terminal, amount and phone are appended as they are,
        // and the generated ticket is appended directly after the phone value.
        String baseURL = switchUrl + "layarterus.php?merchant=" + Uri.encode(myBrand) + "&mid=" + myMID + "&terminal=" + myTerminal + "&amount=" + myAmount + "&phone=" + myProfile.myPhone.toString() + mySecurity.generateTicket();
        System.out.println("=== full url enter payamount = " + baseURL);

        Request myWebRequest = new Request.Builder()
                .url(baseURL)
                .build();
        Call myWebcall = client.newCall(myWebRequest);

        FirebasePerfOkHttpClient.enqueue(myWebcall, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
            public void onResponse(Call call, Response response) throws IOException {
                myGeneralFunction = new generalFunction();
                jawapanServer = myGeneralFunction.responseText(response);
                System.out.println("=== jawapan server: " + jawapanServer);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jawapanServer.contains("accepted<eq>1")) {
                            // The reply is parsed only when it contains "bal". Without a balance,
                            // the success screen still opens but receives whatever values the
                            // fields hold from earlier.
                            if (jawapanServer.contains("bal")) {
                                System.out.println("=== bal in enterpayamount: ");
                                String[] jawapan = jawapanServer.split("<and>");
                                for (String a : jawapan) {
                                    String[] b = a.split("<eq>");

                                    if (b[0].equals("bal")) {
                                        bal = b[1];
                                        System.out.println("=== bal enterpayAmount: " + bal);
                                    } else if (b[0].equals("connected")) {
                                        myConnected = b[1];
                                    } else if (b[0].equals("accepted")) {
                                        myAccepted = b[1];
                                    } else if (b[0].equals("ref")) {
                                        myRefe = b[1];
                                    } else if (b[0].equals("amount")) {
                                        myAmountSplit = b[1];
                                    } else if (b[0].equals("date")) {
                                        myDate = b[1];
                                    } else if (b[0].equals("time")) {
                                        myTime = b[1];
                                    } else if (b[0].equals("mname")) {
                                        myMname = b[1];
                                    } else if (b[0].equals("tname")) {
                                        myTname = b[1];
                                    }
                                }

                                // Saving the new balance keeps the insufficient-balance check in
                                // paynow in step with the server after each wallet payment.
                                myAndroidfile.setPath("bal");
                                myAndroidfile.save(bal);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            flag = "fromnormalscan";
                                            finish();
                                            Intent i = new Intent(TopUpPayment.this, successPayment.class);
                                            i.putExtra("flag", flag)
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
                                            startActivity(i);
                                            overridePendingTransition(0, 0);
                                        }
                                    }, 2000);

                                }
                            });
                        } else if (jawapanServer.contains("cancelled<eq>1")) {
                            playUnsuccessfulSound();
                            myerroralert(R.string.errortittle_prob, R.string.error_transactionfailed, R.drawable.failed);
                        } else if (jawapanServer.contains("<closed>")) {
                            playUnsuccessfulSound();
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                        } else {
                            playUnsuccessfulSound();
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }
                });
            }
        });
    }


    /**
     * Pays a top-up order by card (command "cardpay_nobill", source "topup"). It identifies the
     * order by orderRef and sends myMerchantId as both merchant and mid, with the stored PIN.
     * Acceptance opens successPayment with flag "fromtopup" after 2 seconds.
     */
    public void topUppayPost() {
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
        System.out.println("=== weblink" + "https://gateway.example/wallet/");

        //generate Command Ticket
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", "cardpay_nobill");
        hashMap.put("source","topup");
        hashMap.put("phone", Integer.toString(myProfile.myPhone));
        hashMap.put("merchant", myMerchantId);
        hashMap.put("terminal", myTerminal);
        hashMap.put("mid", myMerchantId);
        hashMap.put("orderRef", myOrderRef);
        hashMap.put("amount", myAmount);
        hashMap.put("signed", signed);
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("token", bacaSlot);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("pin", Integer.toString(myProfile.myPin));
        System.out.println("=== hashmap topupPayment cardpay_nobill " + hashMap.keySet());
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);

        new WebAsyncTaskMerchantCardPay("https://gateway.example/wallet/", hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== merchantcardpay post return: " + getReturn);
                // Success here only needs "accepted<eq>1" somewhere in the reply. The biller post
                // needs "connected" before it.
                if (getReturn.contains("accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                if (b[0].equals("connected")) {
                                    myConnected = b[1];
                                } else if (b[0].equals("accepted")) {
                                    myAccepted = b[1];
                                } else if (b[0].equals("ref")) {
                                    myRefe = b[1];
                                } else if (b[0].equals("amount")) {
                                    myAmountSplit = b[1];
                                } else if (b[0].equals("date")) {
                                    myDate = b[1];
                                } else if (b[0].equals("time")) {
                                    myTime = b[1];
                                } else if (b[0].equals("mname")) {
                                    myMname = b[1];
                                } else if (b[0].equals("tname")) {
                                    myTname = b[1];
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flag = "fromtopup";
                                    finish();
                                    Intent i = new Intent(TopUpPayment.this, successPayment.class);
                                    i.putExtra("flag", flag)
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
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);

                        }
                    });

                } else if (getReturn.contains("cancelled<eq>1")) {
                    System.out.println("=== cancelled payment ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                if (b[0].equals("notice")) {
                                    myNotice = b[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });
                    if (getReturn.contains("notice")) {
                        if (!getReturn.equals("")) {
                            if (getReturn != null) {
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
                        }
                    }
                    hideSoftKeyboard(TopUpPayment.this);

                } else if (getReturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            // Errors from the task hide the loading overlay and show the internet alert in one
            // Runnable on the main thread.
            @Override
            public void onError(final String errorMessage) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + errorMessage);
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
     * Pays an open or fixed-amount merchant by card (command "cardpay_nobill", source "static").
     * It sends the brand, MID, terminal, amount, slot token and stored PIN, then handles the reply
     * the same way topUppayPost does, but with flag "fromnormalscan" on success.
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
        System.out.println("=== weblink" + "https://gateway.example/wallet/");

        //generate Command Ticket
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", "cardpay_nobill");
        hashMap.put("phone", Integer.toString(myProfile.myPhone));
        hashMap.put("merchant", myBrand);
        hashMap.put("terminal", myTerminal);
        hashMap.put("mid", myMID);
        hashMap.put("amount", myAmount);
        hashMap.put("signed", signed);
        hashMap.put("source","static");
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("token", bacaSlot);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("pin", Integer.toString(myProfile.myPin));
        System.out.println("=== hashmap enterpayamount cardpay_nobill " + hashMap.keySet());
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);
        System.out.println("=== cardpay_nobill ");

        new WebAsyncTaskMerchantCardPay("https://gateway.example/wallet/", hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== merchantcardpay post return: " + getReturn);

                if (getReturn.contains("accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                if (b[0].equals("connected")) {
                                    myConnected = b[1];
                                } else if (b[0].equals("accepted")) {
                                    myAccepted = b[1];
                                } else if (b[0].equals("ref")) {
                                    myRefe = b[1];
                                } else if (b[0].equals("amount")) {
                                    myAmountSplit = b[1];
                                } else if (b[0].equals("date")) {
                                    myDate = b[1];
                                } else if (b[0].equals("time")) {
                                    myTime = b[1];
                                } else if (b[0].equals("mname")) {
                                    myMname = b[1];
                                } else if (b[0].equals("tname")) {
                                    myTname = b[1];
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flag = "fromnormalscan";
                                    finish();
                                    Intent i = new Intent(TopUpPayment.this, successPayment.class);
                                    i.putExtra("flag", flag)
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
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);

                        }
                    });

                } else if (getReturn.contains("cancelled<eq>1")) {
                    System.out.println("=== cancelled payment ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                if (b[0].equals("notice")) {
                                    myNotice = b[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });
                    if (getReturn.contains("notice")) {
                        if (!getReturn.equals("")) {
                            if (getReturn != null) {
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
                        }
                    }
                    hideSoftKeyboard(TopUpPayment.this);

                } else if (getReturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(final String errorMessage) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + errorMessage);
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
     * Pays a merchant invoice by card (command "cardpay_billed", source "static"). It sends the
     * invoice number, date and time from the "paybill" extras and uses WebAsyncTaskBillerCardPay
     * rather than the merchant task. The loading overlay is not shown here before the request.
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
        System.out.println("=== weblink" + "https://gateway.example/wallet/");

        //generate Command Ticket
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", "cardpay_billed");
        hashMap.put("source","static");
        hashMap.put("phone", Integer.toString(myProfile.myPhone));
        hashMap.put("mid", myMID);
        System.out.println("=== mid nya" + myMID);
        hashMap.put("terminal", myTerminal);
        hashMap.put("merchant", myBrand);
        hashMap.put("invno", myInvoice);
        hashMap.put("amount", myAmount);
        hashMap.put("invtime", myInvtime);
        hashMap.put("invdate", myInvdate);
        hashMap.put("token", bacaSlot);
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("signed", signed);

        System.out.println("=== hashMap merchantDabillPost " + hashMap);
        System.out.println("=== amount nya" + myAmount);
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);

        new WebAsyncTaskBillerCardPay("https://gateway.example/wallet/", hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== TaskBillerCArdPost post return: " + getReturn);

                if (getReturn.contains("accepted<eq>1")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                if (b[0].equals("connected")) {
                                    myConnected = b[1];
                                } else if (b[0].equals("accepted")) {
                                    myAccepted = b[1];
                                } else if (b[0].equals("ref")) {
                                    myRefe = b[1];
                                } else if (b[0].equals("amount")) {
                                    myAmountSplit = b[1];
                                } else if (b[0].equals("date")) {
                                    myDate = b[1];
                                } else if (b[0].equals("time")) {
                                    myTime = b[1];
                                } else if (b[0].equals("mname")) {
                                    myMname = b[1];
                                } else if (b[0].equals("tname")) {
                                    myTname = b[1];
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The keyboard is hidden just before leaving for the success
                                    // screen, so it does not stay open over it.
                                    hideSoftKeyboard(TopUpPayment.this);
                                    flag = "fromnormalscan";
                                    finish();
                                    Intent i = new Intent(TopUpPayment.this, successPayment.class);
                                    i.putExtra("flag", flag)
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
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);

                        }
                    });

                } else if (getReturn.contains("cancelled<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                if (b[0].equals("notice")) {
                                    myNotice = b[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });
                    if (getReturn.contains("notice")) {
                        if (!getReturn.equals("")) {
                            if (getReturn != null) {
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
                        }
                    }
                    hideSoftKeyboard(TopUpPayment.this);
                } else if (getReturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(final String errorMessage) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + errorMessage);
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
     * Reads the signed values for slots 1 to 3 into mySigned1 to mySigned3. A missing file gives
     * the literal "null", and a read error leaves that field unchanged. Because it assigns a new
     * androidFile to myAndroidfile, it can run before the rest of onCreate's setup.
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
        } else {
            mySigned1 = "null";
        }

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
     * Parses the stored card list into the parallel arrays and fills the Spinner.
     * dataClass.setCardInput parses each "<br>" entry, and its fields are copied to index i. Then
     * list and listSlotIndex are rebuilt over every slot. Later slots are still null on early
     * passes and are skipped by the null and empty checks, so the adapter set on the final pass
     * lists every usable entry.
     */
    public void setInput(String input) {
        myDataClass = new dataClass();
        Integer i = 0;
        // each "<br>" separated entry describes one card slot
        String[] jawapan = input.split("<br>");
        cardNo = new String[jawapan.length];
        walletBal = new String[jawapan.length];
        bankName = new String[jawapan.length];
        cardType = new String[jawapan.length];
        slot = new String[jawapan.length];
        shortbank = new String[jawapan.length];

        for (String a : jawapan) {
            myDataClass.setCardInput(a);
            cardNo[i] = myDataClass.mycardmask;
            walletBal[i] = myDataClass.myBal;
            bankName[i] = myDataClass.mycardbank;
            cardType[i] = myDataClass.mycardtype;
            slot[i] = myDataClass.mycardslot;
            shortbank[i] = myDataClass.myShortbank;


            System.out.println("=== paymentlist this is the input = " + input);

            spinnerArray =  new ArrayList<String>();
            spinnerArray.add(slot[i]);
            list = new ArrayList<String>();
            listSlotIndex = new ArrayList<>();

            // The wallet branch runs when "Wallet" appears anywhere in the list text. With
            // "<empty>" also present, only the wallet entry is listed, with its balance as the
            // label; for example shortbank "Wallet" and balance "12.00" give "Wallet (12.00)".
            // Without "<empty>", every entry not marked "new" is listed, and the wallet's label
            // also shows its balance.
            if(input.contains("Wallet")){
                System.out.println("=== here a");

                for(int x = 0; x < slot.length; x ++) {
                    System.out.println("=== here a again");

                    if(input.contains("<empty>") && shortbank[x] != null && !shortbank[x].isEmpty() && shortbank[x].equals("Wallet")){
                        System.out.println("=== here a1");
                        System.out.println("=== here for wallet");
                        cardNo[x] = walletBal[x];
                        System.out.println("=== walletbal "+walletBal[x]);
                        System.out.println("=== walletbal card "+cardNo[x]);
                        list.add(shortbank[x] + " ("+cardNo[x]+")");
                        listSlotIndex.add(x);
                        System.out.println("=== shortbank a1 "+shortbank[x]);

                    } else if(!input.contains("<empty>") && shortbank[x] != null && !shortbank[x].isEmpty() && !slot[x].equals("new")){
                        if(shortbank[x].equals("Wallet")){
                            cardNo[x] = walletBal[x];
                        }
                        System.out.println("=== here a2");
                        System.out.println("=== shortbank a2"+shortbank[x]);
                        list.add(shortbank[x] + " ("+cardNo[x]+")");
                        listSlotIndex.add(x);
                    }

                    // In the wallet branch, the pay button is enabled on every inner pass, whether
                    // or not that slot was listed.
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
            }else {
                System.out.println("=== here b");
                for(int x = 0; x < slot.length; x ++) {
                    System.out.println("=== cbn " + bankName.length);
                    // With no wallet and an "<empty>" marker, there is nothing to pay with. A
                    // status alert asks for a card, then after 2 seconds this screen closes and
                    // addNewCard opens.
                    if (input.contains("<empty>")) {
                        System.out.println("=== here b1");
                        System.out.println("=== here empty");
                        // no card stored yet: ask the user to add one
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
                                        Intent i = new Intent(TopUpPayment.this, addNewCard.class);
                                        startActivity(i);
                                        overridePendingTransition(0, 0);
                                    }
                                }, 2000);
                            }
                        });
                    } else if (slot[x] != null && !input.contains("<empty>") && !slot[x].equals("new")) {
                        System.out.println("=== here b2 slot[i]"+slot[x]);

                        System.out.println("=== here b2");

                        list.add(shortbank[x] + " ("+cardNo[x]+")");
                        listSlotIndex.add(x);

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

                // Setting the adapter with this activity as listener makes the Spinner report
                // position 0 once it is laid out. That first callback is what sets mySelectedSlot
                // before the user taps pay.
                spinnerAdapter = new ArrayAdapter<String>
                        (TopUpPayment.this, android.R.layout.simple_spinner_item, list);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bankSpinner = (Spinner) findViewById(R.id.spinner);
                bankSpinner.setAdapter(spinnerAdapter);
                bankSpinner.setOnItemSelectedListener(this);

            i = i + 1;
        }
    }

    /**
     * Asks whether a voucher can be used for this merchant, slot and payment type. When staging is
     * off the live endpoint is used, otherwise the staging one. "<yesvoucher>" saves the type into
     * myType, which changes the later routing, and shows the voucher section. "<novoucher>" hides
     * it and shows the plain pay button. Any other reply changes nothing.
     */
    public void voucherCheckWebcall(final String typevoucher) {
        String baseURL = "";

        if(stagingFlag == 0){
            baseURL = "https://walletapi.example/wallet/vouchercheck4.php?phone=" + myProfile.myPhone + "&mid=" + myMID + "&slot=" + mySelectedSlot +
                    "&terminal=" + myTerminal + "&type=" + typevoucher;
            System.out.println("=== staging live");
        }else{
            baseURL = "https://walletapi.example/wallet/vouchercheckstaging.php?phone=" + myProfile.myPhone + "&mid=" + myMID + "&slot=" + mySelectedSlot +
                    "&terminal=" + myTerminal + "&type=" + typevoucher;
            System.out.println("=== staging notlive");
        }
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== vouchercheck = " + baseURL);

        Request myWebRequest = new Request.Builder()
                .url(baseURL)
                .build();
        Call myWebcall = client.newCall(myWebRequest);
        FirebasePerfOkHttpClient.enqueue(myWebcall, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myGeneralFunction = new generalFunction();
                serverResponse = myGeneralFunction.responseText(response);
                System.out.println("=== vouchercheck webcall here " + serverResponse);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serverResponse.contains("<yesvoucher>")) {
                            // Assigning myType here matters: for a merchant slot the type becomes
                            // "scan", so checkPaymentSecurityFinisher then routes by
                            // myPaymentcode.
                            myType = typevoucher;
                            System.out.println("=== mytype voucher " + myType);
                            System.out.println("=== here yes voucher " + serverResponse);
                            lyvoucher.setVisibility(View.VISIBLE);
                            paynow1.setVisibility(View.VISIBLE);
                            paynow.setVisibility(View.GONE);
                            System.out.println("=== nextbtn ");

                            // With a voucher available, the switch decides the button: checked
                            // shows paynow1 (to confirmPay) and unchecked shows paynow, the same
                            // as setVoucher.
                            if (couponCB.isChecked()) {
                                isDefault = "1";
                                System.out.println("=== isdefault01 " + isDefault);
                                paynow1.setVisibility(View.VISIBLE);
                                paynow.setVisibility(View.GONE);
                                System.out.println("=== nextbtnyelow");
                            } else {
                                isDefault = "0";
                                System.out.println("=== isdefault0 " + isDefault);
                                paynow1.setVisibility(View.GONE);
                                paynow.setVisibility(View.VISIBLE);
                                System.out.println("=== paybtnyelow");
                            }
                        } else if (serverResponse.contains("<novoucher>")) {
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
     * Posts a biller card payment with the given command and source "biller". It uses the bill's
     * reference, remark, date and time. On acceptance it beeps, shows a "Successful" status, and
     * after 2 seconds goes to newFace rather than successPayment. The command is also kept in the
     * commandgiven field.
     */
    public void billerPost(final String commandgiven) {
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

        System.out.println("=== weblink" + "https://gateway.example/wallet/");

        //generate Command Ticket
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("command", commandgiven);
        hashMap.put("source", "biller");
        hashMap.put("tagname", "invno");
        hashMap.put("phone", Integer.toString(myProfile.myPhone));
        hashMap.put("mid", myMID);
        System.out.println("=== mid nya" + myMID);
        hashMap.put("terminal", myTerminal);
        hashMap.put("merchant", myBrand);
        hashMap.put("invno", myRef);
        hashMap.put("tagval",myRemark);
        hashMap.put("amount", myAmount);
        hashMap.put("invtime", myTime);
        hashMap.put("invdate", myDate);

        System.out.println("=== BEP amount nya" + myAmount);
        hashMap.put("token", bacaSlot);
        hashMap.put("slot", mySelectedSlot);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("signed", signed);
        System.out.println("=== hashmap enterpayamount " + hashMap);
        System.out.println("=== hashmap enterpayamount srmyRef" + myRef);
        System.out.println("=== myticket2" + myDataClass.myTicket);
        System.out.println("=== myAuth2" + myDataClass.myAuth);

        new WebAsyncTaskBillerCardPay("https://gateway.example/wallet/", hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String getReturn = response.getResult();
                System.out.println("=== TaskBillerCArdPost post return: " + getReturn);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading overlay is hidden as soon as any reply arrives, before the
                        // reply is inspected.
                        lyloading.setVisibility(View.GONE);
                    }
                });

                if (getReturn.contains("accepted<eq>1")) {
                    MediaPlayer beepPlayer = MediaPlayer.create(TopUpPayment.this, R.raw.beep);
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
                                    Intent i = new Intent(TopUpPayment.this, newFace.class);
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                }
                            }, 2000);
                        }
                    });

                } else if (getReturn.contains("cancelled<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] jawapan = getReturn.split("<and>");
                            for (String a : jawapan) {
                                String[] b = a.split("<eq>");
                                if (b[0].equals("notice")) {
                                    myNotice = b[1];
                                    System.out.println("=== mynotice " + myNotice);
                                }
                            }
                        }
                    });
                    if (getReturn.contains("notice")) {
                        if (!getReturn.equals("")) {
                            if (getReturn != null) {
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
                        }
                    }
                    hideSoftKeyboard(TopUpPayment.this);
                } else if (getReturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(final String errorMessage) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + errorMessage);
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
     * Fetches the global settings that hold the payment limits. The reply text is passed on the
     * OkHttp callback thread to paymentMaxMinFinisher, which stores pmin and pmax.
     */
    public void paymentMaxMinWebCall() {
        final OkHttpClient client = new OkHttpClient();
        System.out.println("=== global.php (enterpayamount): " + "https://walletapi.example/wallet/global.php");
        Request myWebRequest = new Request.Builder()
                .url("https://walletapi.example/wallet/global.php")
                .build();
        Call myWebcall = client.newCall(myWebRequest);
        FirebasePerfOkHttpClient.enqueue(myWebcall, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                paymentMaxMinFinisher(myGeneralFunction.responseText(response));
            }
        });
    }

    public void paymentMaxMinFinisher(String serverreturn) {
        System.out.println("=== serverreturn global.php: " + serverreturn);

        setInputLimit(serverreturn);
    }

    /**
     * Gives the whole settings reply to myDataClass and reads the "pmin" and "pmax" values by key.
     * paynow and paynow1 parse these strings as floats for the range check.
     */
    public void setInputLimit(String input) {
        myDataClass.setInput(input);
        pmin = myDataClass.findKey("pmin");
        pmax = myDataClass.findKey("pmax");
        System.out.println("=== pmin: " + pmin);
        System.out.println("=== pmax: " + pmax);
    }

    /**
     * Runs when the Spinner reports a choice, including the first position set automatically after
     * the adapter is attached. The Spinner position is mapped through listSlotIndex to the slot
     * arrays, so skipped entries do not shift the selection. The voucher section is then shown or
     * hidden, and the voucher check is started for the current route.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.bluelink));
        ((TextView) parent.getChildAt(0)).setTextSize(13);
        // For example, if the list holds the wallet at slot index 0 and a card at slot index 2
        // (index 1 being "new"), position 1 maps to slot index 2.
        int slotIndex = listSlotIndex.get(position);
        mySelectedSlot = slot[slotIndex];
        myCardName = shortbank[slotIndex];
        myCardMask = cardNo[slotIndex];
        System.out.println("=== my Selected slot" + mySelectedSlot);
        // The wallet slot "0" and the placeholder "null" cannot use vouchers, so the voucher
        // section is hidden and the plain pay button shown.
        if (mySelectedSlot.equals("0") || mySelectedSlot.equals("null")) {
            System.out.println("=== my Selected slot again" + mySelectedSlot);
            lyvoucher.setVisibility(View.GONE);
            paynow1.setVisibility(View.GONE);
            paynow.setVisibility(View.VISIBLE);
        } else {
            lyvoucher.setVisibility(View.VISIBLE);
        }

        System.out.println("=== flag onitemselected " + flag);
        // Bill routes check vouchers under their own type, "instalment" or "biller". Top-ups never
        // use vouchers, so the voucher section is hidden and isDefault reset to "0". Every other
        // route checks with type "scan".
        if (flag.equals("proceedpaymentbill")) {
            if (myType != null && myType.equals("instalment")) {
                voucherCheckWebcall("instalment");

            } else if (myType != null && myType.equals("biller")) {
                voucherCheckWebcall("biller");
            }
        } else if (flag.equals("topup") || flag.equals("proceedpaymentbill")) {

            if (flag.equals("topup")) {
                System.out.println("=== flag here else " + flag);
                lyvoucher.setVisibility(View.GONE);
                isDefault = "0";
                paynow1.setVisibility(View.GONE);
                paynow.setVisibility(View.VISIBLE);
            }
        } else {
            voucherCheckWebcall("scan");
        }
    }


    /**
     * Required by the listener interface. No selection state is cleared, so mySelectedSlot keeps
     * its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Hides the keyboard only when this activity has a focused view whose window token can be
     * used.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Posts to the main thread so any network callback can call it. It fills the shared error
     * placeholder alert with the given title, message and image resource ids.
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
     * The hardware back button is ignored. The screen is left through iv_back, clickOk, clickBack
     * or the payment flows.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Returns to newFace and closes this screen without the transition animation.
     */
    public void clickOk(View view) {
        finish();
        Intent i = new Intent(TopUpPayment.this, newFace.class);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    /**
     * Closes the security dialog and restarts this screen for the same flow.
     * putExtras(getIntent()) copies every original extra afterwards, so where a key was passed in,
     * the original value (for example "amount") replaces the one set just above.
     */
    public void clickBack(View view) {
        lyloading.setVisibility(View.GONE);
        myAlert.myalertsecurityauth.dismiss();
        finish();
        Intent i = new Intent(TopUpPayment.this, TopUpPayment.class);
        i.putExtra("flag", flag);
        i.putExtra("brand", myBrand);
        i.putExtra("amount", myAmount);
        i.putExtra("mid", myMID);
        i.putExtra("terminal", myTerminal);
        i.putExtra("type", myType);
        i.putExtras(getIntent());
        System.out.println("===  dismiss mytype confirmpay back " + myType);
        System.out.println("===  dismiss flag confirmpay back " + flag);
        System.out.println("===  dismiss myMerchantName confirmpay back " + myBrand);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    /**
     * Dismisses the insufficient-balance alert and hides the loading overlay so the user can
     * change the amount or the source.
     */
    public void clickbalok(View view) {
        lyloading.setVisibility(View.GONE);
        myAlert.myalertinsufficientbalance.dismiss();
    }

    /**
     * Gives the PIN view focus when no EditText has it, hides the keyboard for its window, and
     * sets the window so the keyboard stays hidden afterwards.
     */
    public void forceHide(final Activity activity, final pinview editText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.getCurrentFocus() == null || !(activity.getCurrentFocus() instanceof EditText)) {
                    editText.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    /**
     * Every touch anywhere on the screen first hides the keyboard of the focused view, then is
     * dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    public void depoConfirm (View view){

    }

}
