/*
 * Lets the user pay a merchant or a deal: it takes an amount, lets the user pick a payment source
 * (wallet or a stored card), then routes to checkout, fingerprint or PIN confirmation. onCreate
 * reads the intent extras and the stored signed and card files, starts an async request for the
 * payment limits (pmin/pmax), and fills the source spinner from the stored card list. The spinner
 * listener keeps mySelectedSlot current, where "0" means wallet. paynow checks the amount against
 * the wallet balance and the limits, then calls the security-check endpoint, whose reply tag picks
 * the next screen. A PIN reply opens a PIN dialog whose entry is confirmed by a second call.
 */
package pocket.com.bn.deals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.checkout.checkoutAct;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.general_class.EditTextAlwaysLast;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.cards;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.addNewCard;
import pocket.com.bn.homepage.newFace;

/**
 * Network callbacks run on OkHttp threads, so UI work from them goes through runOnUiThread; the
 * finisher methods write the shared fields flag and bacaSlot that the next intent reads.
 */
public class dealspayment extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Amount field; after moveedittext it always holds digits, the locale decimal separator and
     * exactly two decimals.
     */
    EditTextAlwaysLast inputAmount;
    TextView merchName;
    androidFile myAndroidfile;
    androidFile myPlist;
    ImageView imageM;
    ImageView paynow;
    LinearLayout lyloading, paymentUI;
    String[] cardMaskArray, cardBankNameArray, cardSlotArray;
    /**
     * myAmount is the typed amount with ',' replaced by '.' so Float.parseFloat accepts it;
     * mySelectedSlot is the slot of the spinner choice ("0" is the wallet); myAllcard is the plist
     * text, or the literal "null" when that file is absent.
     */
    String myAmount, myAmountBiller, myMID, myRef, myBrand, myTerminal, myAllcard, mySelectedSlot, billerAmount;

    //gereral
    cards myCards;
    alert myAlert;
    security mySecurity;
    generalFunction myGeneralFunction;
    profileClass myProfile;
    dataClass myDataClass;

    /**
     * These arrays are filled in parallel by setInput, one entry per "<br>"-separated card record,
     * so index i describes the same record in every array.
     */
    public String[] slot;
    public String[] cardNo;
    public String[] cardType;
    public String[] bankName;
    String bal;
    public String[] walletBal;
    public String[] shortbank, pocket, image;
    public String[] myDefault;

    /**
     * flag starts as the intent's "flag" extra and is overwritten with "dealwallet", "dealcard" or
     * "deal" just before the next screen is opened; bacaSlot holds the contents of the chosen card
     * file, sent on as "cardtoken".
     */
    String flag, bacaSlot, dealsAmount, jawapanServer;

    //security check
    String signed;
    /**
     * Each mySigned field holds the contents of its signed file, or the literal "null" if that
     * file does not exist.
     */
    String jawapanWebBank, mySigned1, mySigned2, mySigned3;
    /**
     * regex accepts a well-formed amount; regexPaste catches amounts with leading zeros so the
     * watcher rewrites them.
     */
    Pattern regex, regexPaste;

    Float amountfloat, amountbalancefloat, pMaxFloat, pMinFloat;
    /**
     * pmin and pmax stay null until global.php answers; paynow refuses to continue while either is
     * null.
     */
    String pmin, pmax,thisBal;

    String mysec,mysec1,mysec2,mysec3,mysec4;

    Spinner bankSpinner;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * list holds the spinner labels and listSlot the matching slot values; a spinner position
     * indexes both.
     */
    ArrayList<String> list;
    List<String> spinnerArray;
    List<String> listSlot;

    ProgressDialog pdialog;
    String shop;
    String walletURL,switchUrl,securityString;

    String balAmount;

    String mName;


    /**
     * Back does nothing; this screen is left only through the toolbar home arrow, clickOk or a
     * forward navigation, and each of these calls finish().
     */
    @Override
    public void onBackPressed() {
        return;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch hides the keyboard before normal dispatch; the null check covers a window
        // with no focused view.
        if (getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
        return super.dispatchTouchEvent(ev);
    }

/////////////////////////////////////////////////////////////////////////////////////////


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealspayment);

        //calling sign
        panggilSigned();

        toolbar();

        //global inisiate widget
        merchName = (TextView) findViewById(R.id.merchName);
        inputAmount = (EditTextAlwaysLast) findViewById(R.id.inputAmount);
        imageM = (ImageView) findViewById(R.id.imageM);
        paynow = (ImageView) findViewById(R.id.paynow);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);


        // Pay stays grey and disabled until setInput finds at least one usable payment source.
        paynow.setBackgroundResource(R.drawable.payboardgray);
        paynow.setEnabled(false);

        //transfer data
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, and "flag" must be non-null because it is compared with
        // equals below.
        flag = bundle.getString("flag");
        System.out.println("=== flagpay "+flag);

        myBrand = bundle.getString("brand");
        myMID = bundle.getString("mid");
        myTerminal = bundle.getString("terminal");

        merchName.setText(myBrand);
        inputAmount.requestFocus();

        String imageUrlEnterAmount = "https://paygate.example/pocket/merchant_image/" + myBrand + ".png";

        System.out.println("=== imageUrlEnterAmount: " + imageUrlEnterAmount);

        Picasso.with(this).load(imageUrlEnterAmount).into(imageM);

        // For a deal, the amount comes from the "total" extra and the field is made read-only by
        // removing its key listener; the deals drawable shows until Picasso replaces it with the
        // remote image.
        if (flag.equals("dealcard")) {

            dealsAmount = bundle.getString("total");
            myBrand = bundle.getString("brand");

            inputAmount.setText(dealsAmount);
            inputAmount.setKeyListener(null);

            merchName.setText("Deals");
            imageM.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.newdealsicon));

            String imgdeals = "https://paygate.example/pocket/merchant_image/deals.png";
            System.out.println("=== imageUrlEnterAmount: " + imgdeals);
            Picasso.with(this).load(imgdeals).into(imageM);

        }

        //class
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

        //requesting data
        paymentMaxMinWebCall();

        // paynow later parses mySecurity.amount as the wallet balance.
        mySecurity.checkBal();

        myPlist = new androidFile();

        // The plist file holds the card list passed to setInput; when it is missing, the string
        // "null" is passed, which splits into a single record.
        myPlist.setPath("plist");
        if (myPlist.exists()){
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

        // ADJUST_SAME with FLAG_REMOVE_SOUND_AND_VIBRATE leaves the volume unchanged, and the
        // volume keys then control the music stream.
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        //format the amount as it is typed
        moveedittext();
    }

    public void moveedittext() {

// Set up the regex depending on the device locale
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(getResources().getConfiguration().locale);
        final char decsym = dfs.getDecimalSeparator();

        // Matches 1 to 7 integer digits, the separator and exactly two decimals, e.g. "125.50".
        regex = Pattern.compile("^(\\d{1,7}[" + decsym + "]\\d{2}){1}$");
        // Matches values with leading zeros such as "00.05", which regex alone would accept.
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decsym + "]\\d{2})$");

        // An empty field starts at zero with two decimals.
        if (inputAmount.getText().toString().equals("")) {
            inputAmount.setText("0" + decsym + "00");
        }


// Set up the TextWatcher to format the amount entered in the EditText
        inputAmount.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Keeps only the digits and treats the last two as cents. Example: "0.00" plus a
                // typed 5 gives "0.005", digits "0005", zeros stripped down to three chars give
                // "005", and the separator goes before the last two, giving "0.05". Typing 2 then
                // gives "0.52"; deleting from "0.52" gives "0.5", which becomes "0.05".
                if (!s.toString().matches(regex.toString()) || s.toString().matches(regexPaste.toString())) {
                    String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, decsym);
                    // setText fires this watcher again; the rewritten value matches regex, so the
                    // second pass only moves the cursor.
                    inputAmount.setText(cashAmountBuilder.toString());
                }
                // Keeps the cursor at the end so typed digits always enter at the cents end.
                inputAmount.setSelection(inputAmount.getText().length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Needs a focused view; inputAmount took focus in onCreate.
        hideSoftKeyboard(dealspayment.this);


    }

    /**
     * Uses the layout toolbar as the action bar without a title and with a back arrow tinted to
     * textColor; onOptionsItemSelected handles taps on that arrow.
     */
    public void toolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

    }

    public void paynow(View view) {


        // Locks the button for 10 seconds against repeated taps; each tick keeps it disabled and
        // onFinish re-enables it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new CountDownTimer(10000, 1000) {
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


        myAmount = inputAmount.getText().toString().replace(',', '.');
        System.out.println("==== myamount:: " + myAmount);

        // matches("") is true only for an empty string.
        if (myAmount.matches("")) {
            Toast.makeText(this, "Please enter your amount", Toast.LENGTH_SHORT).show();
        } else {

            // The limits request has not answered yet, or it failed.
            if (pmin == null || pmax == null) {
                Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            amountfloat = Float.parseFloat(myAmount);
            pMinFloat = Float.parseFloat(pmin);
            pMaxFloat = Float.parseFloat(pmax);


            // Slot "0" is the wallet, so the amount is checked against the balance. Example:
            // balance 20.00 and amount 25.00 show the insufficient-balance alert and stop here.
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

            // The bounds are inclusive. Example: with pmin 1 and pmax 500, 0.50 is rejected and
            // 1.00 passes; the toast shows float text such as "1.0 and 500.0".
            if (amountfloat < pMinFloat || amountfloat > pMaxFloat) {
                lyloading.setVisibility(View.GONE);
                Toast.makeText(this, "Payment amount can only be within " + pMinFloat + " and " + pMaxFloat, Toast.LENGTH_LONG).show();
            } else {

                checkPaymentSecurityWebcall();

            }


        }


    }

    /**
     * Sends phone and PIN from profileClass as query parameters; the reply goes to
     * checkPaymentSecurityFinisher, and a network failure hides the loader and shows the internet
     * error dialog.
     */
    public void checkPaymentSecurityWebcall() {


        String url = "https://paygate.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // the pin is left out of the log
        System.out.println("=== checkPaymentSecurityWebcall = " + url.substring(0, url.lastIndexOf("&pin=")));

        Call call = client.newCall(request);
        // The Firebase Performance wrapper enqueues the call and records its network timing; both
        // callbacks run off the UI thread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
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

                checkPaymentSecurityFinisher(myGeneralFunction.responseText(response));

            }
        });

    }

    /**
     * Runs on the OkHttp thread. Tags are tested with contains in the order <ok>, <biometric>,
     * <pin>, <closed>, so the first tag present wins; a reply with no known tag shows the
     * server-communication error.
     */
    public void checkPaymentSecurityFinisher(String myString) {

        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + myString);

        if (myString.contains("<ok>")) {

            // Wallet payments go to checkout with the ticket and auth held in myDataClass; card
            // payments also read the stored file card/card_<slot> and send its contents as
            // "cardtoken".
            if (mySelectedSlot.equals("0")) {

                flag = "dealwallet";
                finish();
                startActivity(new Intent(this, checkoutAct.class).putExtra("flag", flag).putExtra("ticket",myDataClass.myTicket).putExtra("auth",myDataClass.myAuth));
                overridePendingTransition(0, 0);

            } else {

                flag = "dealcard";

                myAndroidfile.setPath("card/card_" + mySelectedSlot);
                try {
                    bacaSlot = myAndroidfile.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                finish();
                startActivity(new Intent(this, checkoutAct.class).putExtra("flag", flag).putExtra("cardslot", mySelectedSlot).putExtra("cardtoken", bacaSlot).putExtra("ticket",myDataClass.myTicket).putExtra("auth",myDataClass.myAuth));
                overridePendingTransition(0, 0);

            }

        } else if (myString.contains("<biometric>")) {

            if (mySelectedSlot.equals("0")) {

                flag = "dealwallet";
                finish();
                startActivity(new Intent(this, fingerprintAct.class).putExtra("flag", flag));
                overridePendingTransition(0, 0);
            } else {

                flag = "dealcard";

                myAndroidfile.setPath("card/card_" + mySelectedSlot);
                try {
                    bacaSlot = myAndroidfile.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                finish();
                startActivity(new Intent(this, fingerprintAct.class).putExtra("flag", flag).putExtra("cardslot", mySelectedSlot).putExtra("cardtoken", bacaSlot));
                overridePendingTransition(0, 0);

            }

        } else if (myString.contains("<pin>")) {

            // PIN path: shows the PIN dialog and forces the keyboard up; once the pinview reports
            // entered data, the PIN is sent for confirmation and the keyboard is hidden.
            flag = "deal";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(final pinview pinview, boolean fromUser) {
                            confirmsecurepinWebCall(pinview.getValue());
                            forceHide(dealspayment.this, myAlert.pinview1);
                        }
                    });

                }
            });

        } else if (myString.contains("<closed>")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    lyloading.setVisibility(View.GONE);

                }
            });

            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }

    }

    ////////////////////////////////////////////

    public void confirmsecurepinWebCall(String confirm) {

        // Sends the PIN typed into the dialog as "confirm"; the reply goes to
        // confirmSecurePinFinisher.
        String url = "https://paygate.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone + "&confirm=" + confirm;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // the entered pin is left out of the log
        System.out.println("=== confirmsecurepinwebcall (settingsact) = " + url.substring(0, url.lastIndexOf("&confirm=")));

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Closes the PIN dialog before the internet error dialog is shown.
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
     * <ok> closes the PIN dialog and opens checkout with the slot, plus the card file contents for
     * a card; this path sends no ticket or auth.
     */
    public void confirmSecurePinFinisher(String myString) {

        System.out.println("=== confirmsecurepinFinisher (settingsact): " + myString);

        if (myString.contains("<ok>")) {

            myAlert.myalertsecurityauth.dismiss();

            if (mySelectedSlot.equals("0")) {

                flag = "dealwallet";
                finish();
                startActivity(new Intent(this, checkoutAct.class)
                        .putExtra("flag", flag)
                        .putExtra("cardslot", mySelectedSlot));
                overridePendingTransition(0, 0);

            } else {

                flag = "dealcard";

                myAndroidfile.setPath("card/card_" + mySelectedSlot);
                try {
                    bacaSlot = myAndroidfile.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                finish();
                startActivity(new Intent(this, checkoutAct.class)
                        .putExtra("flag", flag)
                        .putExtra("cardslot", mySelectedSlot)
                        .putExtra("cardtoken", bacaSlot));
                overridePendingTransition(0, 0);
            }


        } else if (myString.contains("<error>")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder mybuilder = new AlertDialog.Builder(dealspayment.this);
                    mybuilder.setTitle("Error");
                    mybuilder.setMessage("Your pin is incorrect");
                    mybuilder.setPositiveButton("OK", null);
                    mybuilder.show();

                }
            });


        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }


    }

    /**
     * Reads signed/signed_1 to signed_3 in turn into mySigned1 to mySigned3. A missing file gives
     * the literal "null", and a read error leaves the field unchanged.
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

    // fills the payment source spinner from the stored card list
    public void setInput(String input) {

        myDataClass = new dataClass();
        Integer i = 0;

        String[] str = input.split("<br>");
        Integer size = str.length;

        cardNo = new String[size];
        walletBal = new String[size];
        bankName = new String[size];
        cardType = new String[size];
        slot = new String[size];
        shortbank = new String[size];

        for (String myinput : str) {

            myDataClass.setCardInput(myinput);

            cardNo[i] = myDataClass.mycardmask;
            walletBal[i] = myDataClass.myBal;
            bankName[i] = myDataClass.mycardbank;
            cardType[i] = myDataClass.mycardtype;
            slot[i] = myDataClass.mycardslot;
            shortbank[i] = myDataClass.myShortbank;


            System.out.println("=== paymentlist this is the input = " + input);


            spinnerArray = new ArrayList<String>();
            spinnerArray.add(slot[i]);

            list = new ArrayList<String>();
            listSlot = new ArrayList<String>();

            // "Wallet" anywhere in the input picks this branch. With "<empty>", only Wallet
            // entries are listed; without it, every entry except slot "new" is listed. Wallet
            // labels show the balance in place of the card mask, e.g. "Wallet (20.00)" with slot
            // "0".
            if (input.contains("Wallet")) {


                System.out.println("=== here a");

                //listing as new list
                for (int a = 0; a < slot.length; a++) {
                    System.out.println("=== here a again");

                    if (input.contains("<empty>") && shortbank[a] != null && !shortbank[a].isEmpty() && shortbank[a].equals("Wallet")) {

                        System.out.println("=== here a1");
                        System.out.println("=== here for wallet");
                        cardNo[a] = walletBal[a];
                        list.add(shortbank[a] + " (" + cardNo[a] + ")");
                        listSlot.add(slot[a]);

                    } else if (!input.contains("<empty>") && shortbank[a] != null && !shortbank[a].isEmpty() && !slot[a].equals("new")) {

                        if (shortbank[a].equals("Wallet")) {
                            cardNo[a] = walletBal[a];
                        }


                        System.out.println("=== here a2");
                        System.out.println("=== shortbank a2" + shortbank[a]);
                        list.add(shortbank[a] + " (" + cardNo[a] + ")");
                        listSlot.add(slot[a]);


                    }

                    // Runs for every slot in this branch, so a wallet list always enables Pay.
                    paynow.setEnabled(true);
                    paynow.setBackgroundResource(R.drawable.payboard);

                    System.out.println("=== shortbank a2 again " + shortbank[a]);
                    System.out.println("=== list " + list);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            lyloading.setVisibility(View.GONE);

                        }
                    });

                }

            } else {

                System.out.println("=== here b");

                for (int a = 0; a < slot.length; a++) {
                    System.out.println("=== cbn " + bankName.length);

                    // No wallet and "<empty>": the user is shown "Please add a card", and after 2
                    // seconds this screen closes and the add-card screen opens.
                    if (input.contains("<empty>")) {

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
                                        startActivity(new Intent(dealspayment.this, addNewCard.class));
                                        overridePendingTransition(0, 0);

                                    }
                                }, 2000);

                            }
                        });


                    } else if (slot[a] != null && !input.contains("<empty>") && !slot[a].equals("new")) {

                        System.out.println("=== here b2 slot[i]" + slot[a]);
                        System.out.println("=== here b2");
                        list.add(shortbank[a] + " (" + cardNo[a] + ")");
                        listSlot.add(slot[a]);
                        paynow.setEnabled(true);
                        paynow.setBackgroundResource(R.drawable.payboard);


                    }

                    System.out.println("=== list " + list);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            lyloading.setVisibility(View.GONE);

                        }
                    });
                }
            }

            spinnerAdapter = new ArrayAdapter<String>(dealspayment.this,
                    android.R.layout.simple_spinner_item, list);

            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            bankSpinner = (Spinner) findViewById(R.id.spinner);
            // Setting the adapter makes the Spinner report its first selection, which sets
            // mySelectedSlot to listSlot's first entry.
            bankSpinner.setAdapter(spinnerAdapter);
            bankSpinner.setOnItemSelectedListener(this);

            i++;
        }


    }


    /**
     * GET request with no parameters; the reply text goes through paymentMaxMinFinisher to
     * setInputLimit.
     */
    public void paymentMaxMinWebCall() {

        OkHttpClient client = new OkHttpClient();
        String urlglobal = "https://paygate.example/wallet/global.php";
        Request request_global = new Request.Builder()
                .url(urlglobal)
                .build();

        System.out.println("=== global.php (enterpayamount): " + urlglobal);

        Call call = client.newCall(request_global);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A failure leaves pmin and pmax null, so paynow keeps asking the user to try
                // again.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                paymentMaxMinFinisher(myGeneralFunction.responseText(response));

            }
        });
    }

    public void paymentMaxMinFinisher(String serverReturn) {

        System.out.println("=== serverreturn global.php: " + serverReturn);

        setInputLimit(serverReturn);

    }

    /**
     * Parses the global.php reply with dataClass and takes the "pmin" and "pmax" values as
     * strings; paynow parses them as floats.
     */
    public void setInputLimit(String input) {
        myDataClass.setInput(input);

        pmin = myDataClass.findKey("pmin");
        pmax = myDataClass.findKey("pmax");

        System.out.println("=== pmin: "+pmin);

        System.out.println("=== pmax: "+pmax);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.bluelink));
        ((TextView) parent.getChildAt(0)).setTextSize(13);
        // The position indexes listSlot, which was built in step with the spinner labels.
        mySelectedSlot = listSlot.get(position);
        System.out.println("=== my Selected slot" + mySelectedSlot);


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow closes this screen and opens newFace without animation.
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, newFace.class));
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs a focused view in the activity, because its window token is used to hide the keyboard.
     */
    public static void hideSoftKeyboard( Activity activity ) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE );
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0 );
    }

    /**
     * Can be called from any thread; it fills and shows the error dialog on the UI thread from
     * string and drawable resource ids.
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
     * Closing an error dialog always leaves this screen for newFace.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();

        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);

    }

    /**
     * Closes the PIN dialog only, so the user stays on this screen.
     */
    public void clickBack(View view) {
        myAlert.myalertsecurityauth.dismiss();
    }

    public void clickbalok(View view) {
        myAlert.myalertinsufficientbalance.dismiss();
    }


    /**
     * Focuses the pinview when no EditText holds focus, hides the keyboard using the pinview's
     * window token, then sets the window's soft input mode to always hidden so the keyboard stays
     * down.
     */
    public void forceHide(final Activity act, final pinview editpassword) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (act.getCurrentFocus() == null
                        || !(act.getCurrentFocus() instanceof EditText)) {
                    editpassword.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) act
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editpassword.getWindowToken(), 0);
                act.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

}
