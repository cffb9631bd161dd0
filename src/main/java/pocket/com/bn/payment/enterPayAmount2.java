/*
 * Takes a payment amount for a merchant bill, lets the user choose the wallet or a stored card
 * from a spinner, and submits the payment. On start it reads stored card data into parallel
 * arrays, fetches the minimum and maximum limits asynchronously, and formats the amount field as
 * digits with two decimals. Paying validates the amount, then asks the server which check applies:
 * none, biometric (handing off to fingerprintAct) or a PIN dialog. Wallet payments then go out as
 * a GET request and card payments as a form post, and accepted replies are parsed and passed to
 * successPayment. OkHttp callbacks run off the main thread, so UI work from them is posted with
 * runOnUiThread.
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
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.addNewCard;
import pocket.com.bn.homepage.newFace;

/**
 * Serves as its own spinner listener, so each wallet or card choice lands in onItemSelected, which
 * sets the slot, bank name and mask that every pay path reads.
 */
public class enterPayAmount2 extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    EditTextAlwaysLast inputAmount;
    ImageView paynow, imageM;
    Button paynow1;
    TextView merchName;
    security mySecurity;
    alert myAlert;
    ProgressDialog pdialog;
    /**
     * Shared string state. Bill details come from the intent extras. Reply fields such as
     * myConnected, myAccepted, myRefe, myAmountSplit, myDate, myTime, myMname and myTname are
     * filled by readServer or merchantDabillPost and then forwarded to successPayment. bacaSlot
     * holds the card token read for the selected slot.
     */
    String securityString, myMID, myTerminal, myInvoice, myAmount, myTime, myDate, myCardMask, myCardName, myBrand, mysec, mysec1, mysec2, mysec3, mysec4, myAccepted, myRef, myAmountBiller,
            myAmountSplit, billerAmount, myConnected, myNotice, myInvdate, myInvtime, mName, myMname, myTname, thisBal, serverResponse, jawapanWebBank, myRefe, balAmount,
            jawapanServer, flag, shop, bal, bacaSlot, bankmask, bankname;
    /**
     * Parallel arrays filled by setInput, with one index per entry of the stored card list split
     * on "<br>". The same index in cardNo, walletBal, bankName, slot and shortbank describes the
     * same entry.
     */
    public String[] image, cardNo, walletBal, bankName, cardType, slot, shortbank, myDefault;
    Float amountfloat, amountbalancefloat, pMaxFloat, pMinFloat;
    LinearLayout paymentUI, lyloading, lyvoucher;
    List<String> spinnerArray;
    ArrayAdapter<String> spinnerAdapter;
    Spinner bankSpinner;
    String myAllcard;
    androidFile myPlist;
    String switchUrl, walletURL;
    /**
     * Built in moveedittext with the locale's decimal separator. regex accepts an already
     * formatted amount, and regexPaste catches one with leading zeros so that it gets rebuilt.
     */
    Pattern regex,regexPaste;
    generalFunction myGeneralFunction;
    profileClass myProfile;
    /**
     * Limits as text from the global reply. Both stay null until paymentMaxMinFinisher runs, and
     * the pay handlers refuse to continue while either is null.
     */
    String pmax, pmin;

    String [] cardBankNameArray, cardMaskArray, cardSlotArray;
    androidFile myAndroidfile;
    /**
     * mySelectedSlot is set from the spinner. The value "0" takes the wallet path (balance check,
     * readServer, wallet biometric flag). Any other value takes the card path, with the token and
     * signed value stored for that slot.
     */
    String mySelectedSlot,signed,commandgiven;
    String mySigned1,mySigned2,mySigned3;

    dataClass myDataClass;
    cards myCards;

    /**
     * Read by hidebackbutton: true shows the toolbar up arrow, false hides it.
     */
    Boolean backbutton = true;
    /**
     * Starts at "1". setVoucher sets "1" when the coupon switch is on and "0" when it is off.
     */
    String isDefault = "1";
    Switch couponCB;
    /**
     * Spinner labels, paired position by position with listSlot, which holds the index into the
     * parallel arrays that each label came from. Skipped entries make the two numberings differ,
     * so onItemSelected must go through listSlot.
     */
    ArrayList<String> list;
    ArrayList<Integer> listSlot;
    /**
     * Builds the screen in a fixed order: signed files and toolbar, then views, extras, helpers,
     * the async limit request, the card list and spinner, and last the amount formatter. The
     * intent must carry extras with a non-null "flag"; a missing bundle or flag makes the flag
     * comparison throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pay_amount2);
        panggilSigned();
        toolbar();

        myNotice = "";
        merchName = (TextView) findViewById(R.id.merchName);
        inputAmount = (EditTextAlwaysLast) findViewById(R.id.inputAmount);
        imageM = (ImageView) findViewById(R.id.imageM);
        paynow = (ImageView) findViewById(R.id.paynow);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        couponCB = findViewById(R.id.couponCB);
        paynow1 = findViewById(R.id.paynow1);
        lyvoucher  = findViewById(R.id.lyvoucher);

        // The loading overlay and a disabled, gray pay button stay up until setInput enables the
        // button and hides the overlay.
        lyloading.setVisibility(View.VISIBLE);
        paynow.setBackgroundResource(R.drawable.payboardgray);
        paynow.setEnabled(false);

        Bundle extras = getIntent().getExtras();
        flag = extras.getString("flag");
        myAmount = extras.getString("amount");

        System.out.println("=== flagpay " + flag);

        // For a bill, the amount, merchant, MID, terminal and invoice data come from the caller.
        // setKeyListener(null) leaves the amount visible but not editable. The merchant image is
        // fetched by Picasso from an address built from the merchant name.
        if(flag.equals("paybill")){
            myBrand = extras.getString("brand");
            myBrand = extras.getString("merchant");
            myAmount = extras.getString("amount");
            myMID = extras.getString("mid");
            myTerminal = extras.getString("terminal");
            myInvoice = extras.getString("invno");
            myInvtime = extras.getString("invtime");
            myInvdate = extras.getString("invdate");

            inputAmount.setText(myAmount);
            inputAmount.setKeyListener(null);
            inputAmount.requestFocus();
            merchName.setText(myBrand);
            System.out.println("=== merchanme " + myBrand);
            System.out.println("=== flag " + flag);
            System.out.println("=== here dabill");
            String imageUrlEnterAmount = "https://pocket.com.bn/pocket/merchant_image/" + myBrand + ".png";
            System.out.println("=== imageUrlEnterAmount payfix: " + imageUrlEnterAmount);
            Picasso.with(this).load(imageUrlEnterAmount).into(imageM);

        }
        myCards = new cards(this);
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
        myDataClass = new dataClass();
        // Starts the asynchronous limit request. Its reply handler uses myGeneralFunction and
        // myDataClass, so both are created above first. pmin and pmax stay null until the reply
        // arrives.
        paymentMaxMinWebCall();
        mySecurity.checkBal();

        myPlist = new androidFile();
        myPlist.setPath("plist");
        // The card list is read from the "plist" file. When that file is absent, the literal
        // string "null" is passed to setInput instead.
        if(myPlist.exists()){
            try {
                myAllcard = myPlist.read();
                System.out.println("=== im in allmycard");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else{
            myAllcard = "null";
        }

        System.out.println("=== myallcard enterpayamt " + myAllcard);

        setInput(myAllcard);

        // Leaves the music stream's volume unchanged (ADJUST_SAME) while suppressing sound and
        // vibration feedback. It also binds the hardware volume keys to the music stream for this
        // activity.
        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Installed after a bill amount has been placed in the field, so the empty-field zero
        // default in moveedittext does not replace it.
        moveedittext();

    }

    /**
     * Installs the amount formatter, which rebuilds any typed text from its digits as a number
     * with exactly two decimals. Example with "." as separator: "0.00" plus a typed 5 gives
     * "0.005", digits "0005", trimmed to "005", result "0.05". Two more 5s give "0.55" and then
     * "5.55". Backspace on "5.55" gives "5.5", digits "55", padded to "055", result "0.55".
     */
    public void moveedittext(){
        char separator = new DecimalFormatSymbols(this.getResources().getConfiguration().locale).getDecimalSeparator();

         // Allows at most seven whole digits and two decimals. regexPaste matches values that
         // start with zeros and still have another whole digit, such as "00.50" or "012.34"; these
         // are rebuilt as "0.50" and "12.34".
         regex = Pattern.compile("^(\\d{1,7}["+separator+"]\\d{2}){1}$");
         regexPaste = Pattern.compile("^([0]+\\d{1,6}["+separator+"]\\d{2})$");

        // An empty field starts as zero with two decimals in the locale's separator.
        if (inputAmount.getText().toString().equals("")){
            inputAmount.setText("0"+separator+"00");
        }

        // setText inside afterTextChanged fires this watcher again. The recursion stops because
        // the rebuilt text matches regex and not regexPaste, so the second call takes the empty
        // branch and only moves the cursor.
        inputAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.toString().matches(regex.toString()) && !s.toString().matches(regexPaste.toString())) {

                    // already a well-formed amount, nothing to reformat

                } else
                {
                    // Keep only the digits
                    String userInput = s.toString().replaceAll("[^\\d]", "");

                    // Initialize buffer
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Remove zeros from the beginning
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {

                        // Trims leading zeros only while more than three digits remain, so "0005"
                        // becomes "005" and one zero is kept before the separator.
                        cashAmountBuilder.deleteCharAt(0);
                    }

                    // Set zeros from the beginning if its length less than 3
                    while (cashAmountBuilder.length() < 3) {
                        // Pads short input to three digits, e.g. "5" becomes "005" and then
                        // "0.05".
                        cashAmountBuilder.insert(0, '0');

                    }

                    // Add decimal separator before last 2 symbols
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, separator);

                    // Update EditText
                    inputAmount.setText(cashAmountBuilder.toString());
                }

                // Keep cursor at end
                inputAmount.setSelection(inputAmount.getText().length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Handler for the coupon switch. When it is on, the paynow1 button is shown in place of the
     * paynow image; when it is off, the reverse. isDefault records the state as "1" or "0".
     */
    public void setVoucher(View view){
        if (couponCB.isChecked()) {
            isDefault = "1";
            paynow1.setVisibility(View.VISIBLE);
            paynow.setVisibility(View.GONE);
        } else {
            isDefault ="0";
            paynow1.setVisibility(View.GONE);
            paynow.setVisibility(View.VISIBLE);

        }
        System.out.println("=== SetcardDefault "+isDefault);
    }

    /**
     * Installs the layout's toolbar as the action bar with no title and an up arrow drawn from the
     * back drawable, tinted with the text colour. Presses on it are handled in
     * onOptionsItemSelected.
     */
    public void toolbar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    /**
     * Pay handler for the image button. It shows the loading overlay, keeps the button disabled
     * for ten seconds, validates the amount and, if valid, starts the security check. Checks run
     * in this order: empty amount, limits not loaded, wallet balance (slot "0" only), then the
     * inclusive pmin to pmax range.
     */
    public void paynow(View v){

        runOnUiThread(new Runnable() {
            public void run() {
                lyloading.setVisibility(View.VISIBLE);

            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                // Ten-second timer ticking each second. Every tick keeps the button disabled, and
                // onFinish enables it again.
                new CountDownTimer(10000, 1000) { // adjust the milli seconds here


                    public void onTick(long millisUntilFinished) {
                        paynow.setBackgroundResource(R.drawable.payboard);

                        paynow.setEnabled(false);

                    }

                    public void onFinish() {

                        paynow.setBackgroundResource(R.drawable.payboard);
                        paynow.setEnabled(true);
                    }
                }.start();
            }
        });
        // The field uses the locale separator, which may be a comma, while Float.parseFloat needs
        // a dot, so "12,50" becomes "12.50".
        myAmount = inputAmount.getText().toString().replace(',', '.');
        System.out.println("==== myamount:: " + myAmount);

        if (myAmount.matches("")) {
            Toast.makeText(this, "Please enter your amount", Toast.LENGTH_SHORT).show();
            return;
        }

        amountfloat = Float.parseFloat(myAmount);

        // pmin and pmax arrive asynchronously from the limit request started in onCreate. A tap
        // before that reply, or after the request failed, stops here.
        if (pmin == null || pmax == null) {
            lyloading.setVisibility(View.GONE);
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        pMinFloat = Float.parseFloat(pmin);
        pMaxFloat = Float.parseFloat(pmax);

        // Only the wallet (slot "0") is checked against the balance in mySecurity.amount; card
        // payments skip this check. Example: 20.00 against a balance of 15.00 shows the
        // insufficient-balance dialog, which clickbalok dismisses while also hiding the overlay.
        if (mySelectedSlot.equals("0")) {
            amountbalancefloat = Float.parseFloat(mySecurity.amount);

            System.out.println("=== amountbalancefloat = " + amountbalancefloat);

            if (amountfloat > amountbalancefloat) {

                myAlert.alertinsufficientbalance();
                myAlert.myalertinsufficientbalance.show();
                return;

            }
        }

        pMinFloat = Float.parseFloat(pmin);
        pMaxFloat = Float.parseFloat(pmax);

        // Both bounds are inclusive. With pmin 1 and pmax 500, the amounts 1.00 and 500.00 pass,
        // while 0.50 or 500.01 show the range toast.
        if (amountfloat < pMinFloat || amountfloat > pMaxFloat) {
            lyloading.setVisibility(View.GONE);
            Toast.makeText(this, "Payment amount can only be within " + pMinFloat + " and " + pMaxFloat, Toast.LENGTH_LONG).show();

        } else {

            checkPaymentSecurityWebcall();
        }
    }


    /**
     * Card hand-off. It reads the signed value for the selected slot. For any slot other than "0"
     * it validates the amount as paynow does, then closes this screen and opens confirmPay with
     * the bill, slot, bacaSlot, bank name and mask. For slot "0", nothing follows the read.
     */
    public void paynow1(View v) {

        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
        try {

            signed = myAndroidfile.read();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!(mySelectedSlot.equals("0"))) {

            myAmount = inputAmount.getText().toString().replace(',', '.');
            System.out.println("==== myamount:: " + myAmount);

            if (myAmount.matches("")) {
                Toast.makeText(this, "Please enter your amount", Toast.LENGTH_SHORT).show();
                return;
            }

            amountfloat = Float.parseFloat(myAmount);
            if (pmin == null || pmax == null) {
                Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            pMinFloat = Float.parseFloat(pmin);
            pMaxFloat = Float.parseFloat(pmax);

            if (mySelectedSlot.equals("0")) {
                amountbalancefloat = Float.parseFloat(mySecurity.amount);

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
                Toast.makeText(this, "Payment amount can only be within " + pMinFloat + " and " + pMaxFloat, Toast.LENGTH_LONG).show();

            } else {

                // finish() runs before startActivity so this screen does not stay on the back
                // stack. overridePendingTransition(0, 0) removes the switch animation.
                finish();
                Intent myIntent = new Intent(this, confirmPay.class);
                myIntent.putExtra("flag", flag)
                        .putExtra("signed", signed)
                        .putExtra("merchantname", myBrand)
                        .putExtra("terminalno", myTerminal)
                        .putExtra("midno", myMID)
                        .putExtra("getuseramount", myAmount)
                        .putExtra("slot",mySelectedSlot)
                        .putExtra("token",bacaSlot)
                        .putExtra("bank",myCardName)
                        .putExtra("mask",myCardMask);
                        System.out.println("=== bankname "+myDataClass.mycardbank);
                        System.out.println("===  additional bankname "+myCardName);
                        System.out.println("=== bankmask "+myDataClass.mycardmask);
                        System.out.println("=== additional bankmask "+myCardMask);
                        System.out.println("=== bacaSlot "+bacaSlot);
                        System.out.println("=== mySelectedSlot "+mySelectedSlot);
                        System.out.println("=== signed "+signed);
                startActivity(myIntent);
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Shows the keyboard for the given view, but only when that view accepts focus.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Asks the server which check this payment needs, sending the profile's phone and PIN as query
     * parameters. The reply is handled on OkHttp's background thread. A network failure hides the
     * overlay and shows the internet error.
     */
    public void checkPaymentSecurityWebcall() {

        String url = "https://pocket.com.bn/wallet/checkpaymentsecurity.php?"
                + "phone=" + myProfile.myPhone
                + "&pin=" + myProfile.myPin;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall");
        Request request = new Request.Builder().url(url).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);

                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                checkPaymentSecurityFinisher(myGeneralFunction.responseText(response));

            }
        });
    }


    /**
     * Chooses the next step from the first tag found, checked in this order. "<ok>" pays straight
     * away. "<biometric>" hands the payment to fingerprintAct. "<pin>" opens the PIN dialog.
     * "<closed>" shows the maintenance error, and anything else the communication error. For a
     * direct payment, slot "0" goes through readServer and any card slot through
     * merchantDabillPost with "cardpay_billed".
     */
    public void checkPaymentSecurityFinisher(String response) {

        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + response);
        if (response.contains("<ok>")) {

            if (mySelectedSlot.equals("0")) {
                readServer();
                System.out.println("=== sini read");
            }else{
                merchantDabillPost("cardpay_billed");
                System.out.println("=== or here");
                System.out.println("=== sini post");
            }

        }else if(response.contains("<biometric>")){

            System.out.println("=== flag enterpayamt  "+flag);
            // The wallet hand-off sets flag to "paymentwalletdabill" and forwards the bill fields,
            // the amount and the signed value as extras before this screen closes.
            if (mySelectedSlot.equals("0")) {

                flag = "paymentwalletdabill";
                finish();
                Intent scanQR = new Intent(this, fingerprintAct.class).putExtra("flag", flag)
                        .putExtra("signed", signed)
                        .putExtra("merchantname", myBrand)
                        .putExtra("terminalno", myTerminal)
                        .putExtra("midno", myMID)
                        .putExtra("invdate", myInvdate)
                        .putExtra("invtime", myInvtime)
                        .putExtra("invno", myInvoice)
                        .putExtra("getuseramount", myAmount);
                System.out.println("=== sign nya "+signed);
                startActivity(scanQR);
                overridePendingTransition(0, 0);

            }else{

                // The card hand-off first reads the slot's signed value and card token from
                // "signed/signed_<slot>" and "card/card_<slot>". Both then go into the extras
                // along with the slot itself.
                flag = "paymentcarddabill";
                myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
                try {
                    signed = myAndroidfile.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                myAndroidfile.setPath("card/card_" + mySelectedSlot);        // token of the selected slot
                try {
                    bacaSlot = myAndroidfile.read();
                    System.out.println("===bacaslot"+bacaSlot);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                finish();
                Intent scanqr = new Intent(this, fingerprintAct.class).putExtra("flag", flag)
                        .putExtra("signed", signed)
                        .putExtra("merchantname", myBrand)
                        .putExtra("terminalno", myTerminal)
                        .putExtra("midno", myMID)
                        .putExtra("invdate", myInvdate)
                        .putExtra("invtime", myInvtime)
                        .putExtra("invno", myInvoice)
                        .putExtra("getuseramount", myAmount)
                        .putExtra("cardslot",mySelectedSlot)
                        .putExtra("cardtoken",bacaSlot);
                System.out.println("=== signed nya "+signed);
                startActivity(scanqr);
                overridePendingTransition(0, 0);
        }}else if(response.contains("<pin>")){

            System.out.println("=== here pin");
            // The PIN path resets flag to "payment", and merchantDabillPost later passes that flag
            // on to successPayment.
            flag = "payment";

            // The dialog is built on the UI thread because this finisher runs on a network thread.
            // The keyboard is forced open for PIN entry, and the up arrow is disabled while the
            // dialog is up. Once the pinview reports data entered, the listener shows the overlay
            // and sends the value to confirmsecurepinWebCall.
            runOnUiThread(new Runnable() {
                public void run() {

                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();

                    android.view.inputmethod.InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setHomeButtonEnabled(false);
                    }

                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(pinview pinview, boolean fromUser) {
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    lyloading.setVisibility(View.VISIBLE);
                                }
                            });

                            confirmsecurepinWebCall(pinview.getValue());
                        }
                    });
                }
            });
        }else if(response.contains("<closed>")){

            runOnUiThread(new Runnable() {
                public void run() {
                    lyloading.setVisibility(View.GONE);

                }
            });
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);

        }else {

            runOnUiThread(new Runnable() {
                public void run() {
                    lyloading.setVisibility(View.GONE);

                }
            });
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);

        }
    }

    /**
     * Applies backbutton to the action bar: false hides and disables the up arrow, true shows and
     * enables it.
     */
    public void hidebackbutton() {

        // hide back button
        if (!backbutton) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
            }
            // show back button
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    /**
     * Hides the keyboard, then sends the entered PIN with the profile phone for confirmation. On
     * failure the PIN dialog is dismissed and the internet error shown. A reply goes to
     * confirmSecurePinFinisher on the network thread.
     */
    public void confirmsecurepinWebCall(String pinQuery) {

        hideSoftKeyboard(enterPayAmount2.this);

        String url = "https://pocket.com.bn/wallet/confirmsecurepin.php?"
                + "phone=" + myProfile.myPhone
                + "&confirm=" + pinQuery;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact)");
        Request request = new Request.Builder().url(url).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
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
     * Handles the PIN check. "<ok>" dismisses the PIN dialog and pays by the same slot rule as the
     * security check's "<ok>" case. "<error>" shows "Your pin is incorrect" without dismissing the
     * PIN dialog and re-enables the up arrow. Anything else shows the communication error and
     * re-enables the up arrow.
     */
    public void confirmSecurePinFinisher(String s) {
        System.out.println("=== confirmsecurepinFinisher (settingsact): " + s);

        hideSoftKeyboard(enterPayAmount2.this);
        if (s.contains("<ok>")) {

            myAlert.myalertsecurityauth.dismiss();
            if (mySelectedSlot.equals("0")) {
                readServer();
                System.out.println("=== sini read1");
            }else{
                merchantDabillPost("cardpay_billed");
                System.out.println("=== sini post1");
            }

        } else if (s.contains("<error>")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(enterPayAmount2.this);
                    alert.setTitle("Error");
                    alert.setMessage("Your pin is incorrect");
                    alert.setPositiveButton("OK",null);
                    alert.show();

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                    }
                }
            });

        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
            runOnUiThread(new Runnable() {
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
     * Wallet payment request. The base address is the text in the "switch" file, with the endpoint
     * and query appended. Only the merchant name is URL-encoded with Uri.encode; the other values
     * go in as they are, and the text from generateTicket follows the phone number. An accepted
     * reply leads to successPayment after two seconds; a failed call only hides the overlay.
     */
    public void readServer() {
        OkHttpClient client = new OkHttpClient();

        myAndroidfile.setPath("switch");
        try {
            switchUrl = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String urlWs = switchUrl + "layarterus.php?merchant=" + Uri.encode(myBrand) + "&mid=" + myMID + "&terminal=" + myTerminal + "&amount=" + myAmount + "&phone=" + myProfile.myPhone.toString()
                + mySecurity.generateTicket();

        System.out.println("=== full url enter payamount = " + urlWs);

        Request serverRequest = new Request.Builder().url(urlWs).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(serverRequest), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== fail connection");
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);

                    }
                });

            }

            @Override
            public void onResponse(Call call, okhttp3.Response myResponse) throws IOException {

                myGeneralFunction = new generalFunction();
                jawapanServer = myGeneralFunction.responseText(myResponse);
                System.out.println("=== jawapan server: " + jawapanServer);

                // Reply tags are checked in order: "accepted<eq>1", "cancelled<eq>1", "<closed>",
                // then anything else. Each case other than acceptance plays the unsuccessful sound
                // and shows a matching error.
                runOnUiThread(new Runnable() {
                    public void run() {

                        if (jawapanServer.contains("accepted<eq>1")) {
                            // The reply is a list of key<eq>value pairs joined by <and>, parsed
                            // only when the reply contains "bal". Example:
                            // "accepted<eq>1<and>bal<eq>12.50<and>ref<eq>R1" splits into three
                            // pairs, giving myAccepted "1", bal "12.50" and myRefe "R1". Keys not
                            // named here are ignored.
                            if (jawapanServer.contains("bal")) {
                                System.out.println("=== bal in enterPayAmount2: ");
                                String[] sep = jawapanServer.split("<and>");
                                for (String output : sep) {
                                    String[] yawapan = output.split("<eq>");

                                    if (yawapan[0].equals("bal")) {
                                        bal = yawapan[1];
                                        System.out.println("=== bal enterPayAmount2: " + bal);
                                    } else if (yawapan[0].equals("connected")) {
                                        myConnected = yawapan[1];
                                    } else if (yawapan[0].equals("accepted")) {
                                        myAccepted = yawapan[1];
                                    } else if (yawapan[0].equals("ref")) {
                                        myRefe = yawapan[1];
                                    } else if (yawapan[0].equals("amount")) {
                                        myAmountSplit = yawapan[1];
                                    } else if (yawapan[0].equals("date")) {
                                        myDate = yawapan[1];
                                    } else if (yawapan[0].equals("time")) {
                                        myTime = yawapan[1];
                                    } else if (yawapan[0].equals("mname")) {
                                        myMname = yawapan[1];
                                    } else if (yawapan[0].equals("tname")) {
                                        myTname = yawapan[1];
                                    }
                                }
                                // Writes the new balance to the "bal" file, so the value is kept
                                // beyond this activity.
                                myAndroidfile.setPath("bal");
                                myAndroidfile.save(bal);

                            }
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    // After two seconds this screen closes and successPayment
                                    // opens with flag "fromnormalscan", the parsed fields and the
                                    // merchant name.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {

                                            flag = "fromnormalscan";
                                            finish();
                                            startActivity(new Intent(enterPayAmount2.this, successPayment.class).putExtra("flag", flag)
                                                    .putExtra("bal", bal)
                                                    .putExtra("connected", myConnected)
                                                    .putExtra("accepted", myAccepted)
                                                    .putExtra("ref", myRefe)
                                                    .putExtra("date", myDate)
                                                    .putExtra("time", myTime)
                                                    .putExtra("mname", myMname)
                                                    .putExtra("tname", myTname)
                                                    .putExtra("amount", myAmountSplit)
                                                    .putExtra("merchant", myBrand));

                                            overridePendingTransition(0, 0);
                                        }
                                    }, 2000);
                                }
                            });

                        } else if (jawapanServer.contains("cancelled<eq>1")) {

                            playSound(R.raw.unsuccessful);
                            myerroralert(R.string.errortittle_prob, R.string.error_transactionfailed, R.drawable.failed);

                        } else if (jawapanServer.contains("<closed>")) {

                            playSound(R.raw.unsuccessful);
                            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);

                        }else {
                            playSound(R.raw.unsuccessful);
                            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                        }
                    }
                });
            }
        });

    }

    /**
     * Plays a raw sound resource once. The completion listener releases the player, so each call
     * frees its own MediaPlayer.
     */
    private void playSound(int res) {
        MediaPlayer player = MediaPlayer.create(enterPayAmount2.this, res);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Card payment. It reads the selected slot's token from "card/card_<slot>", builds a form of
     * the bill, amount, phone, slot, token and security fields, and posts it through
     * WebAsyncTaskBillerCardPay. The command argument is kept in commandgiven and sent as
     * "command". Replies are matched in order: accepted, cancelled, "<closed>", anything else.
     */
    public void merchantDabillPost(String command) {
        System.out.println("=== merchantdabill");

        myAndroidfile.setPath("switch");
        try {
            walletURL = myAndroidfile.read();

        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidfile.setPath("card/card_" + mySelectedSlot);        // token of the selected slot
        try {
            bacaSlot = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        commandgiven = command;
        String weblink = "https://www.mybillpayment.com/wallet/";

        System.out.println("=== weblink" + weblink);

        // A fresh ticket is generated and passed to myDataClass.setSecurityInput before the form
        // reads myTicket and myAuth from myDataClass.
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> map;
        map = new HashMap<>();

        map.put("command", commandgiven);
        map.put("source", "static");
        map.put("phone", Integer.toString(myProfile.myPhone));
        map.put("mid", myMID);
        System.out.println("=== mid nya" + myMID);
        map.put("terminal",myTerminal);
        map.put("merchant", myBrand);
        map.put("invno", myInvoice);
        map.put("amount", myAmount);
        map.put("invtime", myInvtime);
        map.put("invdate", myInvdate);
        map.put("token", bacaSlot);
        map.put("slot", mySelectedSlot);
        map.put("ticket",myDataClass.myTicket);
        map.put("auth",myDataClass.myAuth);

        System.out.println("=== amount nya"+myAmount);

        new WebAsyncTaskBillerCardPay(weblink, map, new ResponseListener() {
            public void onResponse(final httpResponse Response) {


                final String getReturn = Response.getResult();
                System.out.println("=== TaskBillerCArdPost post return: " + getReturn);

                // The overlay is hidden for every reply, before its tag is examined.
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                // On acceptance the beep plays and the key<eq>value pairs are parsed as in
                // readServer. After two seconds the keyboard is hidden, this screen closes and
                // successPayment opens with the current flag: the caller's flag, or "payment"
                // after a PIN check.
                if (getReturn.contains("accepted<eq>1")) {
                    playSound(R.raw.beep);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String[] sep = getReturn.split("<and>");

                            for (String output : sep) {
                                String[] yawapan = output.split("<eq>");

                                if (yawapan[0].equals("connected")) {
                                    myConnected = yawapan[1];

                                } else if (yawapan[0].equals("accepted")) {
                                    myAccepted = yawapan[1];

                                } else if (yawapan[0].equals("ref")) {
                                    myRefe = yawapan[1];

                                } else if (yawapan[0].equals("amount")) {
                                    myAmountSplit = yawapan[1];

                                } else if (yawapan[0].equals("date")) {
                                    myDate = yawapan[1];

                                } else if (yawapan[0].equals("time")) {
                                    myTime = yawapan[1];

                                } else if (yawapan[0].equals("mname")) {
                                    myMname = yawapan[1];

                                } else if (yawapan[0].equals("tname")) {
                                    myTname = yawapan[1];

                                }
                            }

                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    hideSoftKeyboard(enterPayAmount2.this);
                                    finish();
                                    startActivity(new Intent(enterPayAmount2.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("tname", myTname)
                                            .putExtra("merchant", myBrand)
                                    );
                                    System.out.println("=== apa amountnya " + myAmount);
                                    overridePendingTransition(0, 0);

                                }
                            }, 2000);
                        }
                    });

                } else if (getReturn.contains("cancelled<eq>1")) {

                    // The notice parse is posted first and the notice dialog second, so both run
                    // on the UI thread in that order and myNotice is set before the dialog reads
                    // it. Example: "cancelled<eq>1<and>notice<eq>Card declined" shows "Card
                    // declined" under the payment title.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String[] sep = getReturn.split("<and>");

                            for (String output : sep) {
                                String[] yawapan = output.split("<eq>");

                                if (yawapan[0].equals("notice")) {
                                    myNotice = yawapan[1];
                                    System.out.println("=== mynotice "+ myNotice);

                                }
                            }
                        }
                    });
                     if (getReturn.contains("notice") && !getReturn.equals("") && getReturn != null) {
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

                    hideSoftKeyboard(enterPayAmount2.this);

                }else if (getReturn.contains("<closed>")) {

                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                }
                else {

                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            // A transport failure hides the overlay and shows the internet error on the UI thread.
            @Override
            public void onError(String error) {

                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + error);
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

                    }
                });

            }
        }).execute();
    }

    /**
     * Reads the signed files for slots 1 to 3 into mySigned1 to mySigned3, using the literal
     * "null" for any file that does not exist. It also creates myAndroidfile, which onCreate later
     * replaces with a new instance.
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
     * Turns the stored card list into the parallel arrays and the spinner. Entries are split on
     * "<br>", and myDataClass.setCardInput parses each one into mask, balance, bank, type, slot
     * and short bank name at index myTest. The labels, listSlot and adapter are rebuilt on every
     * pass, so only the final pass, after every entry is parsed, decides what the spinner shows.
     */
    public void setInput(String myinput) {

        myDataClass = new dataClass();
        String[] sep = myinput.split("<br>");
        Integer myTest = 0;
        Integer myNo = sep.length;
        cardNo = new String[myNo];
        walletBal = new String[myNo];
        bankName = new String[myNo];
        cardType = new String[myNo];
        slot = new String[myNo];
        shortbank = new String[myNo];


        for (String output : sep) {

            myDataClass.setCardInput(output);
            cardNo[myTest] = myDataClass.mycardmask;
            walletBal[myTest] = myDataClass.myBal;
            bankName[myTest] = myDataClass.mycardbank;
            cardType[myTest] = myDataClass.mycardtype;
            slot[myTest] = myDataClass.mycardslot;
            shortbank[myTest] = myDataClass.myShortbank;

            System.out.println("=== paymentlist this is the input = " + myinput);
            spinnerArray = new ArrayList<String>();
            spinnerArray.add(slot[myTest]);
             list = new ArrayList<String>();
             listSlot = new ArrayList<Integer>();
            // When the list contains "Wallet", every entry except the last is labelled "shortbank
            // (detail)". The detail is the balance rather than the mask when the list contains
            // "<empty>" or the entry's short bank name is "Wallet". Example: short bank "Wallet"
            // with balance "12.50" gives "Wallet (12.50)". Each iteration enables the pay button
            // and hides the overlay.
            if (myinput.contains("Wallet")) {

                System.out.println("=== here a");
                for (int i = 0; i < slot.length - 1; i++) {
                    System.out.println("=== here a again");

                    if (myinput.contains("<empty>")) {
                        System.out.println("=== here a1");
                        System.out.println("=== here for wallet");
                        cardNo[i] = walletBal[i];
                    }
                    else if (!myinput.contains("<empty>") && shortbank[i] != null  && !shortbank[i].isEmpty()){
                        if (shortbank[i].equals("Wallet")){
                            cardNo[i] = walletBal[i];}

                        System.out.println("=== here a2");
                        System.out.println("=== shortbank a2" + shortbank[i]);

                    }
                        list.add(shortbank[i] + " (" + cardNo[i] + ")");
                        listSlot.add(i);
                        System.out.println("=== shortbank a2 again " +  shortbank[i]);

                    paynow.setEnabled(true);
                    paynow.setBackgroundResource(R.drawable.payboard);

                    System.out.println("=== list " + list);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            lyloading.setVisibility(View.GONE);


                        }
                    });
                }
            } else{
                // With no wallet entry, an "<empty>" list shows "Please add a card" and after two
                // seconds opens addNewCard. Otherwise each entry whose slot is neither null nor
                // "new" is listed and enables the pay button. The overlay is hidden on every
                // iteration.
                System.out.println("=== here b");
                for (int i = 0; i < slot.length; i++) {

                    System.out.println("=== cbn "+bankName.length);

                    if (myinput.contains("<empty>")) {
                        System.out.println("=== here b1");
                        System.out.println("=== here empty");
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
                                        startActivity(new Intent(enterPayAmount2.this, addNewCard.class));

                                        overridePendingTransition(0, 0);
                                    }
                                }, 2000);
                            }
                        });

                    }
                    else if (slot[i] != null && !myinput.contains("<empty>") && !slot[i].equals("new")) {
                        System.out.println("=== here b2 slot[i]" + slot[i]);
                        System.out.println("=== here b2");
                                list.add(shortbank[i] + " (" + cardNo[i] + ")");
                                listSlot.add(i);
                        paynow.setEnabled(true);
                        paynow.setBackgroundResource(R.drawable.payboard);

                    }
                    System.out.println("=== list " + list);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            lyloading.setVisibility(View.GONE);

                        }
                    });
                }
            }

            // Adapter position i shows list.get(i), and onItemSelected maps it back through
            // listSlot.get(i). Example: entries 0, 1 and 2, where entry 1's slot is "new", give
            // labels for 0 and 2 and listSlot [0, 2].
            spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            bankSpinner = (Spinner) findViewById(R.id.spinner);
            bankSpinner.setAdapter(spinnerAdapter);
            bankSpinner.setOnItemSelectedListener(this);

            // myTest is the index the next entry is parsed into, so it advances once at the end of
            // each pass.
            myTest++;

        }

    }

    /**
     * Requests the global settings reply with no parameters. On success the text goes to
     * paymentMaxMinFinisher; on failure the internet error dialog appears. Both callbacks run on
     * OkHttp's background thread.
     */
    public void paymentMaxMinWebCall() {

        String url = "https://pocket.com.bn/wallet/global.php";
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== global.php (enterPayAmount2): " + url);
        Request request = new Request.Builder().url(url).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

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

    public void paymentMaxMinFinisher(String response) {
        System.out.println("=== serverreturn global.php: " + response);
        setInputLimit(response);
    }

    /**
     * Loads the reply into myDataClass and reads its "pmin" and "pmax" keys, the bounds that
     * paynow and paynow1 enforce. If findKey yields null, the pay handlers keep answering "Please
     * try again".
     */
    public void setInputLimit(String myInput) {

        myDataClass.setInput(myInput);
        pmin = myDataClass.findKey("pmin");
        pmax = myDataClass.findKey("pmax");

        System.out.println("=== pmin: " + pmin);
        System.out.println("=== pmax: " + pmax);
    }
    /**
     * Styles the visible spinner item (link colour, 13sp text). It then stores the chosen entry's
     * slot, bank name and mask by mapping the spinner position through listSlot. The spinner
     * reports an initial selection once an adapter with items is set, and mySelectedSlot gets its
     * first value here.
     */
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        ((TextView) parentView.getChildAt(0)).setTextColor(getResources().getColor(R.color.bluelink));
        ((TextView) parentView.getChildAt(0)).setTextSize(13);
        mySelectedSlot = slot[listSlot.get(position)];
        myCardName = bankName[listSlot.get(position)];
        myCardMask = cardNo[listSlot.get(position)];

        System.out.println("=== my Selected slot" + mySelectedSlot);
    }

    public void onNothingSelected(AdapterView<?> parentView) {
    }
    /**
     * The toolbar up arrow closes this screen and opens newFace. The hardware back key does
     * nothing on this screen, and the up arrow is disabled while the PIN dialog is showing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle presses on the action bar items
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(enterPayAmount2.this, newFace.class));
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    public void onBackPressed() {
        // the hardware back button is ignored on this screen
        return;
    }

    /**
     * getCurrentFocus is checked for null first, because the window token is read from the focused
     * view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // a bill's amount is read-only, so no view may have focus
        if (activity.getCurrentFocus() != null)
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Shows the shared error dialog with the given title, message and image resources. It posts
     * itself to the UI thread, so network callbacks can call it directly.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {

        enterPayAmount2.this.runOnUiThread(new Runnable() {
            public void run() {
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();

                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
         }

    public void depoConfirm(View v) {

    }

    /**
     * Dismisses the error dialog, closes this screen and opens newFace.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(enterPayAmount2.this, newFace.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Hides the overlay and dismisses the PIN security dialog.
     */
    public void clickBack(View view) {
        lyloading.setVisibility(View.GONE);
        myAlert.myalertsecurityauth.dismiss();
    }

    /**
     * Dismisses the insufficient-balance dialog and hides the overlay that paynow showed.
     */
    public void clickbalok(View view) {
        myAlert.myalertinsufficientbalance.dismiss();
        lyloading.setVisibility(View.GONE);
    }
    /**
     * When nothing, or something other than an EditText, holds focus, moves focus to the given
     * pinview. It then hides the keyboard using the pinview's window token and sets the window to
     * keep the keyboard hidden from then on.
     */
    public void forceHide(final Activity activity, final pinview editText) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (activity.getCurrentFocus() == null || !(activity.getCurrentFocus() instanceof EditText)) {
                    editText.requestFocus();
                }

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }
    /**
     * Every touch anywhere on the screen first hides the focused view's keyboard and is then
     * dispatched as usual, so taps still reach their views.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }


}
