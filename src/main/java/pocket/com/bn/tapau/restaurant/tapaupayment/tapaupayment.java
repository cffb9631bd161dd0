/*
 * Takes payment for an order whose total comes from the launching intent. It shows the merchant
 * and that fixed amount, fetches payment limits and the user's card list, and runs a chain of
 * server calls when the pay button is pressed. The pay path runs paynow, which checks the amount,
 * balance and limits, then checkPaymentSecurityWebcall and checkPaymentSecurityFinisher. From
 * there it hands off to another activity, asks for a PIN checked by confirmsecurepinWebCall, or
 * goes straight to queorderPost, which calls payPost once the order is held. Slot 0 stands for the
 * wallet, both in the rows built by prepareBankList and in every wallet-or-card branch. Fields
 * carry shared state (pmin/pmax, thisBal, mySelectedSlot, orderno), and OkHttp callbacks run off
 * the main thread, so their view and dialog work is posted with runOnUiThread.
 */
package pocket.com.bn.tapau.restaurant.tapaupayment;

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
import java.util.HashMap;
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
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskTapauOrderRequest;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.addNewCard;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.tapau.restaurant.WebAsyncTaskTapauPaypost;
import pocket.com.bn.tapau.restaurant.status.statusList;

/**
 * Implements OnItemSelectedListener so the card spinner built in prepareBankList reports the
 * chosen row to onItemSelected, which updates mySelectedSlot.
 */
public class tapaupayment extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Built in moveedittext from the locale's decimal separator; regex is the accepted amount
     * shape of 1 to 7 digits, separator, 2 digits, and regexPaste catches leading zeros that still
     * fit a similar shape, such as 00.50.
     */
    Pattern regex;
    Pattern regexPaste;
    ImageView imageM, paynow;
    LinearLayout lyloading;
    TextView merchName;
    EditTextAlwaysLast inputAmount;

    /**
     * Order and merchant details copied from the launching intent in onCreate and forwarded to the
     * order, payment and fingerprint requests.
     */
    String myBrand, myMID, myPaytype, myAmount, myTerminal, myTime, mySelectedSlot,
    bacaSlot,myEatsSelection;

    alert myAlert;
    androidFile myAndroidfile;
    String walletURL;
    cards myCards;
    dataClass myDataClass;
    security mySecurity;
    generalFunction myGeneralFunction;
    profileClass myProfile;

    //paynow
    String flag, tapauAmount, signed, mySigned1, mySigned2, mySigned3,myOrderhold,myRef;
    /**
     * Raw card-list reply; bankListWebcall may put the wallet row in front of it before it is
     * parsed.
     */
    String jawapanWebBank;

    Spinner bankSpinner;
    /**
     * Parallel arrays filled by prepareBankList, one index per row; onItemSelected indexes
     * cardSlotArray with the spinner position, so all three must stay in the same order as the
     * spinner labels.
     */
    String[] cardBankNameArray;
    String[] cardSlotArray;
    String[] cardMaskArray;

    List<String> spinnerArray;
    ArrayAdapter<String> spinnerAdapter;
    Float amountbalancefloat, amountfloat, pMinFloat, pMaxFloat;
    /**
     * pmin and pmax stay null until the limits reply is parsed, which paynow checks before parsing
     * them; thisBal is the stored balance text, and whether it contains <nw> decides if a wallet
     * row is offered.
     */
    String pmin, pmax, jawapanServer, bal, balAmount, thisBal;
    ArrayList<String> list;

    String orderno;

    String switchUrl;

    String securityString;
    ProgressDialog pdialog;
    String myAmountBiller;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tapaupayment);
        // Reads the three signed files first, since bankListWebcall sends mySigned1 to mySigned3
        // in its query; this also creates myAndroidfile, which is replaced by a new instance
        // further down.
        panggilSigned();
        toolbar();

        merchName = (TextView) findViewById(R.id.merchName);
        inputAmount = (EditTextAlwaysLast) findViewById(R.id.inputAmount);
        imageM = (ImageView) findViewById(R.id.imageM);
        paynow = (ImageView) findViewById(R.id.paynow);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);

        // The pay button starts grey and disabled; only the card-list reply handled in
        // bankListWebcall enables it, so paying cannot start before a slot list exists.
        paynow.setBackgroundResource(R.drawable.payboardgray);
        paynow.setEnabled(false);

        // The keys read first apply to any flag; when flag is tapaucard the second block
        // overwrites them with that launch's keys, taking the name from restname and the amount
        // from total.
        Bundle extras = this.getIntent().getExtras();
        flag = extras.getString("flag");
        System.out.println("=== flagpay "+ flag);
            myBrand = extras.getString("brand");
            myMID = extras.getString("mid");
            myTerminal = extras.getString("terminal");
            myPaytype = extras.getString("paytype");
            myEatsSelection = extras.getString("type");
            myTime = extras.getString("time");

            System.out.println("=== myTime a " +myTime);
            merchName.setText(myBrand);

            inputAmount.requestFocus();
            String imageUrlEnterAmount = "https://apphost.example/app/merchant_image/" + myMID + ".png";
            System.out.println("=== imageUrlEnterAmount: " + imageUrlEnterAmount);

            Picasso.with(this).load(imageUrlEnterAmount).into(imageM);

        // Only this branch sets tapauAmount, mySelectedSlot and bacaSlot; for other flags the
        // amount text becomes empty and moveedittext turns it into zero.
        if (flag.equals("tapaucard")) {
            tapauAmount = extras.getString("total");
            myMID = extras.getString("mid");
            myPaytype = extras.getString("paytype");
            myTerminal = extras.getString("terminal");
            myBrand = extras.getString("restname");
            myTime = extras.getString("time");
            // cardslot selects the wallet (0) or a card slot; queorderPost and payPost still read
            // the slot's token and signed value from storage again.
            mySelectedSlot = extras.getString("cardslot");
            bacaSlot = extras.getString("cardtoken");
            myEatsSelection = extras.getString("type");
            System.out.println("=== eatsselection "+ myEatsSelection);
            System.out.println("=== myTime "+ myTime);
        }

        inputAmount.setText(tapauAmount);
        // Removing the key listener stops typing, so the amount stays the total passed in and
        // changes only through setText.
        inputAmount.setKeyListener(null);
        merchName.setText(myBrand);
        System.out.println("=== paytype tapaucard "+ myPaytype);
        System.out.println("=== terminal tapaucard "+ myTerminal);
        System.out.println("=== mid tapaucard "+ myMID);
        System.out.println("=== paytype tapaucard "+ myPaytype);


        String imageUrl = "https://apphost.example/app/merchant_image/" + myMID + ".png";
        System.out.println("=== imageUrlEnterAmount: " + imageUrl);

        Picasso.with(this).load(imageUrl).into(imageM);

        //create all the new object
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

        //execute paymaxminwebcall
        paymentMaxMinWebCall();

        // checkBal is called before the bal file is read into thisBal, and thisBal is set before
        // bankListWebcall, whose callback tests it; a failed read leaves it empty, which has no
        // <nw> marker, so the wallet row is added.
        mySecurity.checkBal();
        myAndroidfile.setPath("bal");

        try {
            thisBal = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
            thisBal = "";
        }

        //execute bankList
        bankListWebcall();

        // ADJUST_SAME with FLAG_REMOVE_SOUND_AND_VIBRATE leaves the music volume unchanged while
        // clearing any queued volume feedback, and setVolumeControlStream points the hardware
        // volume keys at that stream while this screen is shown.
        AudioManager manager = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The loading overlay stays until prepareBankList or one of the order callbacks hides it.
        lyloading.setVisibility(View.VISIBLE);

            moveedittext();
    }

    /**
     * Normalises the amount field to digits with exactly two decimals in the device locale and
     * keeps the cursor at the end; the watcher runs after every text change, including its own
     * setText.
     */
    public void moveedittext() {

        //preparing to move the edittext
        char separator = new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator();

        // The separator sits inside a character class, so a '.' separator is matched literally
        // rather than as any character.
        regex = Pattern.compile("^(\\d{1,7}[" + separator + "]\\d{2}){1}$");
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + separator + "]\\d{2})$");

        // An empty field becomes 0.00, or 0,00 where comma is the separator, before the watcher is
        // attached, so this setText does not run it.
        if(inputAmount.getText().toString().equals("")) {
            inputAmount.setText("0" + separator + "00");
        }
        // using TextWatcher to listen to text input
        inputAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites the text when it is not in the accepted shape or carries leading zeros;
                // the rewrite's setText runs this method again on the new text, so for 1.234 the
                // digits 1234 become 12.34, which matches regex and is left alone on that second
                // pass.
                if (!s.toString().matches(regex.toString()) || s.toString().matches(regexPaste.toString())) {

                    // Keeps only digits, so the separator's position is worked out again from
                    // scratch.
                    String userInput = s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Drops leading zeros while more than three digits remain, then pads back to
                    // three, giving at least one integer digit and two decimals: 00050 becomes 050
                    // and then 0.50, while 5 becomes 005 and then 0.05.
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }

                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }

                    // Inserting before the last two digits makes them the decimals: 12345 becomes
                    // 123.45.
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, separator);
                    inputAmount.setText(cashAmountBuilder.toString());

                }

                // Runs on every change, so the cursor is placed after the last character.
                inputAmount.setSelection(inputAmount.getText().length());
            }
        });
        // Closes the keyboard through the focused view's window token; inputAmount took focus
        // earlier in onCreate.
        tapaupayment.hideSoftKeyboard(tapaupayment.this);
    }


    /**
     * Installs the layout toolbar as the action bar with no title text and a tinted back arrow;
     * taps on the arrow reach onOptionsItemSelected as android.R.id.home.
     */
    public void toolbar() {
        //ini untuk icon atas olah TOOLBAR
        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Show the Up button in the action bar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Handles the pay button: locks it for ten seconds against repeat taps, then checks the amount
     * and, if it passes, starts the security check that leads to the payment.
     */
    public void paynow(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onTick fires once a second for 10 seconds and keeps the button disabled;
                // onFinish enables it again, so another tap is possible only after that window.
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
        // The field uses the locale separator, so a comma is replaced for Float.parseFloat: 12,50
        // becomes 12.50.
        myAmount = inputAmount.getText().toString().replace(',', '.');

        System.out.println("==== myamount:: "+myAmount);

        if (myAmount.matches("")) {
            Toast.makeText(this, "Please enter your amount", Toast.LENGTH_SHORT).show();
        } else {

            //set all the input to floating point
            if (pmin == null || pmax == null) {
                Toast.makeText(this, "Please wait while payment limits are loading", Toast.LENGTH_SHORT).show();
                return;
            }
            amountfloat = Float.parseFloat(myAmount);
            pMinFloat = Float.parseFloat(pmin);
            pMaxFloat = Float.parseFloat(pmax);

            // Slot 0 is the wallet row; only wallet payments are compared with the balance in
            // mySecurity.amount, while card payments skip this check.
            if(mySelectedSlot.equals("0")){
                amountbalancefloat = Float.parseFloat(mySecurity.amount);
                System.out.println("=== amountbalancefloat = "+amountbalancefloat);
                // An amount of 15.00 against a balance of 10.00 shows the insufficient-balance
                // dialog and stops here; clickbalok dismisses it.
                if(amountfloat>amountbalancefloat){
                    myAlert.alertinsufficientbalance();
                    myAlert.myalertinsufficientbalance.show();
                    return;
                }
            }

            pMinFloat = Float.parseFloat(pmin);
            pMaxFloat = Float.parseFloat(pmax);
            // Both limits are inclusive: with pmin 1 and pmax 500, amounts of 1.00 and 500.00 pass
            // while 0.50 shows the range message.
            if (amountfloat < pMinFloat || amountfloat > pMaxFloat) {
                Toast.makeText(this, "Payment amount can only be within " + pMinFloat + " and " + pMaxFloat,
                        Toast.LENGTH_LONG).show();
            } else {
                checkPaymentSecurityWebcall();
            }
        }
    }



    //execute checkPaymentSecurity
    public void checkPaymentSecurityWebcall() {
        // Asks the server which confirmation this payment needs, sending the phone and stored pin
        // as query parameters; the reply tag is read in checkPaymentSecurityFinisher, on OkHttp's
        // background thread.
        String weblink = "https://apphost.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall");
        Request request = new Request.Builder()
                .url(weblink)
                .build();


        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows the internet error dialog, whose clickOk handler leaves
                // for newFace.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                checkPaymentSecurityFinisher(myGeneralFunction.responseText(response));

            }
        });
    }

    //handle the security check result: wallet checkout, biometric, or pin entry
    public void checkPaymentSecurityFinisher(String serverReturn) {

        // Tags are tested in the order <ok>, <biometric>, <pin>, <closed>, so a reply holding
        // several takes the first matching branch, and any other reply is a communication error;
        // in the <ok> and <biometric> branches slot 0 hands the wallet payment to another
        // activity.
        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + serverReturn);

        if (serverReturn.contains("<ok>")) {
            // A card slot that gets <ok> needs no further check, so the order is posted at once.
            if(mySelectedSlot.equals("0")){
                flag = "tapauwallet";
                finish();
                // The wallet checkout receives the ticket and auth values held in myDataClass at
                // this moment.
                startActivity(new Intent(tapaupayment.this, checkoutAct.class)
                        .putExtra("flag", flag)
                        .putExtra("ticket", myDataClass.myTicket)
                        .putExtra("auth", myDataClass.myAuth));
                overridePendingTransition(0, 0);

            }else{
                queorderPost();
            }
        } else if (serverReturn.contains("<biometric>")) {
            //tick biometric register
            if(mySelectedSlot.equals("0")){
                flag = "tapauwallet";
                finish();
                startActivity(new Intent(tapaupayment.this, fingerprintAct.class)
                        .putExtra("flag", flag));
                overridePendingTransition(0, 0);
            }else{
                flag = "tapaucard";

                // The signed value and card token are read from files named after the slot, for
                // example signed/signed_2 and card/card_2, and passed to fingerprintAct with all
                // the order details.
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
                finish();
                startActivity(new Intent(tapaupayment.this, fingerprintAct.class)
                        .putExtra("flag", flag)
                        .putExtra("cardslot", mySelectedSlot)
                        .putExtra("cardtoken", bacaSlot)
                        .putExtra("amount", tapauAmount)
                        .putExtra("time", myTime)
                        .putExtra("mid", myMID)
                        .putExtra("terminal",myTerminal)
                        .putExtra("restname",myBrand)
                        .putExtra("paytype",myPaytype)
                        .putExtra("type",myEatsSelection)
                        .putExtra("signed",signed));
                System.out.println("=== terminal tapaupayment "+ myTerminal);
                System.out.println("=== restname tapaupayment "+ myBrand);
                System.out.println("=== amount tapaupayment "+ tapauAmount);
                System.out.println("=== myTime tapaupayment "+ myTime);
                System.out.println("=== myPaytype tapaupayment "+ myPaytype);
                System.out.println("=== flag tapaupayment "+ flag);
                System.out.println("=== myEatsSelection tapaupayment "+ myEatsSelection);
                overridePendingTransition(0, 0);
            }
        } else if (serverReturn.contains("<pin>")) {
            //enter pin
            flag = "tapaucard";
            //set paytype to 2 for tapau
            myPaytype = "2";

            // The PIN dialog and keyboard are opened on the UI thread because this finisher runs
            // in the OkHttp callback; when the pin view reports entered data, the value goes to
            // confirmsecurepinWebCall and the keyboard is hidden.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(pinview pinview, boolean fromUser) {
                            confirmsecurepinWebCall(pinview.getValue());
                            forceHide(tapaupayment.this, myAlert.pinview1);
                        }
                    });
                }
            });
        } else if (serverReturn.contains("<closed>")) {
            // <closed> shows the service-unavailable dialog instead of the generic communication
            // error.
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }

    //execute post to qorder to confirm the order number
    public void queorderPost() {

        // Reads the signed value and card token for the selected slot from storage before posting;
        // a failed read leaves the field's previous value in place.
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

        HashMap<String, String> hashMap = new HashMap<String,String>();
        // The phone is sent as the decimal text of myPhone's int value.
        hashMap.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        hashMap.put("cardslot",mySelectedSlot);
        hashMap.put("amount",tapauAmount);
        hashMap.put("paytype",myPaytype);
        hashMap.put("time",myTime);
        hashMap.put("cardtoken",bacaSlot);
        hashMap.put("signed",signed);
        hashMap.put("type",myEatsSelection);

        System.out.println("=== amount qorder "+ tapauAmount);
        System.out.println("=== paytype qorder "+ myPaytype);
        System.out.println("=== time qorder "+ myTime);
        System.out.println("=== mySelectedSlot qorder "+ mySelectedSlot);
        System.out.println("=== phone qorder "+ Integer.toString(myProfile.myPhone.intValue()));
        System.out.println("=== myEatsSelection qorder "+ myEatsSelection);

        // Only a reply containing <and>orderhold<eq>1 goes on to payPost; an error or any other
        // reply just hides the loading overlay and leaves the user on this screen.
        WebAsyncTaskTapauOrderRequest task = new WebAsyncTaskTapauOrderRequest("https://apphost.example/dapau", hashMap, new ResponseListener() {

            @Override
            public void onError(String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                System.out.println("=== myReturn for Tapau php post error: " + error);
            }

            @Override
            public void onResponse(httpResponse myResponse) {

                System.out.println("=== myReturn for Tapau php post: " + myResponse.getResult());
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                String getReturn;
                getReturn = myResponse.getResult();
                if(getReturn.contains("<and>orderhold<eq>1")){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The reply is key<eq>value pairs joined by <and>:
                            // <and>orderhold<eq>1<and>ref<eq>R7<and>orderno<eq>42 splits into an
                            // empty first piece, which matches no key, then orderhold 1, ref R7
                            // and orderno 42; value[1] is read only after a known key matched.
                            String[] part = getReturn.split("<and>");
                            for (String aPart : part) {
                                String[] value = aPart.split("<eq>");
                                //level 1 - check orderhold
                                if(value[0].equals("orderhold")){
                                    myOrderhold=value[1];
                                    System.out.println("=== orderhold: "+myOrderhold);
                                }
                                //level 2 - check myRef
                                else if(value[0].equals("ref")){
                                    myRef=value[1];
                                    System.out.println("=== myRef"+myRef);
                                }
                                else if(value[0].equals("orderno")){
                                    orderno=value[1];
                                    System.out.println("=== orderno"+orderno);
                                }
                            }
                        }
                    });
                    payPost();
                }
            }
        });
        task.execute();
    }


    //execute confirmSecureWebcall
    public void confirmsecurepinWebCall(String inputpin) {

        // Sends the phone and entered pin for checking; the reply goes to
        // confirmSecurePinFinisher, and a network failure closes the pin dialog before showing the
        // internet error.
        String weblink = "https://apphost.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone + "&confirm=" + inputpin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact)");
        Request request = new Request.Builder()
                .url(weblink)
                .build();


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

    //execute confirmSecurePinFinisher
    public void confirmSecurePinFinisher(String serverReturn) {

        // On <ok> the pin dialog closes and the flow splits by slot: the wallet goes to statusList
        // and a card posts the order through queorderPost; on <error> an incorrect-pin message
        // appears while the pin dialog stays open, and clickBack closes it.
        System.out.println("=== confirmsecurepinFinisher (settingsact): " + serverReturn);
        //finisher
        if (serverReturn.contains("<ok>")) {
            myAlert.myalertsecurityauth.dismiss();

            if(mySelectedSlot.equals("0")){
                flag = "tapauwallet";
                finish();
                startActivity(new Intent(tapaupayment.this, statusList.class)
                        .putExtra("flag", flag)
                        .putExtra("cardslot",mySelectedSlot));
                overridePendingTransition(0, 0);

            }else {
                System.out.println("=== enter pin ");
                queorderPost();

            }
        } else if (serverReturn.contains("<error>")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(tapaupayment.this);
                    builder.setTitle("Error");
                    builder.setMessage("Your pin is incorrect");
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
            });
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }


    public void payPost() {

        // Reads the signed, switch and card files again for the current slot, then posts the card
        // hold with the order number parsed in queorderPost, the merchant and order fields, and
        // the security values.
        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);
        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("=== pzypost called");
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

        String weblink = "https://switchhost.example/wallet/";

        System.out.println("=== weblink "+ weblink);

        // setInputLimit is not involved here: setSecurityInput gets the generated ticket before
        // the map is built, and the map then reads myTicket and myAuth from the same myDataClass.
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        //put post all the data to here
        HashMap<String, String> hashMap = new HashMap<String,String>();

        // command cardpay_hold and source eats are fixed for this screen; amount is the order
        // total tapauAmount, not the text shown in the amount field.
        hashMap.put("command", "cardpay_hold");
        hashMap.put("source","eats");
        hashMap.put("orderno", orderno);
        hashMap.put("phone", Integer.toString(myProfile.myPhone.intValue()));
        hashMap.put("mid",myMID);
        hashMap.put("terminal",myTerminal);
        hashMap.put("merchant",myBrand);
        hashMap.put("amount",tapauAmount);
        hashMap.put("token",bacaSlot);
        hashMap.put("slot",mySelectedSlot);
        hashMap.put("ticket",myDataClass.myTicket);
        hashMap.put("auth",myDataClass.myAuth);
        hashMap.put("signed",signed);

        System.out.println("=== terminal payment x "+ myTerminal);

        WebAsyncTaskTapauPaypost task = new WebAsyncTaskTapauPaypost(weblink, hashMap, new ResponseListener() {

            @Override
            public void onError(String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                System.out.println("=== myReturn for Tapau php post error: " + error);
            }

            @Override
            public void onResponse(httpResponse myResponse) {

                // The overlay is shown again while the reply is checked; only a reply containing
                // <and>connected<eq>1<and>hold<eq>1 hides it one second later and opens the
                // order-status dialog, so any other reply leaves the overlay showing.
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.VISIBLE);
                    }
                });
                System.out.println("=== myReturn for Tapau php payPost: " + myResponse.getResult());
                String getreturn;
                getreturn = myResponse.getResult();
                System.out.println("=== getreturn  payPost" + getreturn);
                if (getreturn.contains("<and>connected<eq>1<and>hold<eq>1")) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                            myAlert.alertOrderStatus();
                            myAlert.myalertOrderStatus.show();
                        }
                    }, 1000);
                }

            }
        });
        task.execute();
    }

    /**
     * Closes this screen and opens statusList, carrying whatever flag value the security step left
     * set.
     */
    public void clickokorder(View view) {
        finish();
        startActivity(new Intent(tapaupayment.this, statusList.class)
                .putExtra("flag", flag));
        overridePendingTransition(0, 0);

    }

    //to get data from signed
    public void panggilSigned() {

        // A missing file gives the text null, and a failed read leaves the field null, which
        // string concatenation in bankListWebcall also turns into null, so the server gets three
        // semicolon-separated values either way.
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

    //execute bankList
    public void bankListWebcall() {

        // Requests the user's card list, sending the phone, the three signed values joined by
        // semicolons and the pin; the reply is kept in jawapanWebBank and handled on the UI
        // thread.
        String weblink = "https://apphost.example/wallet/cardlist.php?phone=" + myProfile.myPhone + "&signed=" + mySigned1 + ";" + mySigned2 + ";" + mySigned3 + "&pin=" + myProfile.myPin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== bankListWebcall");
        Request request = new Request.Builder()
                .url(weblink)
                .build();


        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myGeneralFunction = new generalFunction();
                jawapanWebBank = myGeneralFunction.responseText(response);
                System.out.println("=== Bank list webcall " + jawapanWebBank);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                            // When thisBal contains <nw> no wallet row is offered: an <empty>
                            // reply shows a status message and two seconds later leaves for
                            // addNewCard, rows with <br> fill the spinner and enable paying, and a
                            // reply with neither leaves the pay button disabled.
                            if (thisBal.contains("<nw>")) {
                                if (jawapanWebBank.contains("<empty>")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        myAlert.alertstatus();
                                        myAlert.myalertstatus.show();
                                        myAlert.tvTittle.setText("Please add a card");
                                        myAlert.imStatus.setImageResource(R.drawable.failed);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                myAlert.myalertstatus.dismiss();
                                                finish();
                                                startActivity(new Intent(tapaupayment.this, addNewCard.class));
                                                overridePendingTransition(0, 0);
                                            }
                                        }, 2000);

                                        }
                                    });

                                } else if (jawapanWebBank.contains("<br>")) {
                                    prepareBankList(jawapanWebBank);
                                    paynow.setBackgroundResource(R.drawable.payboard);
                                    paynow.setEnabled(true);
                                }
                            } else {
                                // Without <nw>, a wallet row with slot 0 goes in front of the card
                                // rows, so the wallet is the first spinner entry and the card rows
                                // keep their own slot numbers.
                                jawapanWebBank = "<and>slot<eq>0<and>mask<eq>123<and>bank<eq>Wallet<and>cardtype<eq><and><br>"+jawapanWebBank;
                                System.out.println("=== iam here enter: "+ jawapanWebBank);
                                prepareBankList(jawapanWebBank);
                                paynow.setEnabled(true);
                                paynow.setBackgroundResource(R.drawable.payboard);
                            }

                    }
                });
            }
        });

    }

    /**
     * Splits the reply into rows at <br>, lets myDataClass.setCardInput parse each row into bank,
     * slot and mask, and stores them at the same index in the three arrays; String.split drops
     * trailing empty pieces, so a reply ending in <br> adds no blank row.
     */
    public void prepareBankList(String webReturn) {

        System.out.println("=== prepareProductsDetailsList from: " + webReturn);
        Integer uTapau = 0;
        String[] part1 = webReturn.split("<br>"); //split each card
        Integer u = part1.length;
        cardBankNameArray = new String[u];
        cardSlotArray = new String[u];
        cardMaskArray = new String[u];

        for (String aPart1 : part1) {

            //all the detail insert to cardlistInput
            myDataClass.setCardInput(aPart1);
            cardBankNameArray[uTapau] = myDataClass.mycardbank;
            cardSlotArray[uTapau] = myDataClass.mycardslot;
            cardMaskArray[uTapau] = myDataClass.mycardmask;
            spinnerArray =  new ArrayList<>();
            spinnerArray.add(cardSlotArray[uTapau]);

            System.out.println("=== cardBankNameArray: " + cardBankNameArray[uTapau]);

            // The label list and spinner adapter are rebuilt on each pass over the array slots, so
            // after the last row the spinner holds the full label list in reply order.
            list = new ArrayList<String>();
            // With a wallet row in front of an <empty> reply, this loop leaves out the last array
            // entry, so a two-piece reply lists only its first row, the wallet.
            if (!thisBal.contains("<nw>") && webReturn.contains("<empty>")) {

                for (int i = 0; i < cardBankNameArray.length - 1; i++) {
                    if(cardBankNameArray[i] == null || cardBankNameArray[i].isEmpty()) {
                    }
                    else{
                        // The wallet row's mask is replaced by the stored balance text, so it is
                        // labelled with thisBal in brackets.
                        if (cardBankNameArray[i].contains("Wallet")) {
                            cardMaskArray[i] = thisBal;

                        }
                    }

                    // Labels take the form bank (mask), so a row with bank X and mask 1234 shows
                    // as X (1234).
                    list.add(cardBankNameArray[i] + " (" + cardMaskArray[i] + ")");
                    System.out.println("=== wallet"+ mySecurity.amount);
                    System.out.println("=== list "+ list);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });

                }
            } else{

                for (int i = 0; i < cardBankNameArray.length; i++) {
                    if(cardBankNameArray[i] == null || cardBankNameArray[i].isEmpty()) {
                    }
                    else{
                        if (cardBankNameArray[i].contains("Wallet")) {
                            cardMaskArray[i] = thisBal;
                        }
                    }

                    list.add(cardBankNameArray[i] + " (" + cardMaskArray[i] + ")");
                    System.out.println("=== wallet"+ mySecurity.amount);
                    System.out.println("=== list "+ list);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });

                }
            }
            spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bankSpinner = (Spinner) findViewById(R.id.spinner);
            bankSpinner.setAdapter(spinnerAdapter);
            // The selection listener maps each spinner position back to cardSlotArray.
            bankSpinner.setOnItemSelectedListener(this);

            uTapau++;
        }
    }
    //execute paymaxmin
    public void paymentMaxMinWebCall() {

        // Fetches the global settings reply, which paymentMaxMinFinisher passes to setInputLimit;
        // a failure shows the internet error and leaves pmin and pmax null, so paynow keeps asking
        // the user to wait.
        String weblink = "https://apphost.example/wallet/global.php";
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== global.php (enterpayamount): " + weblink);

        Request request = new Request.Builder()
                .url(weblink)
                .build();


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

    public void paymentMaxMinFinisher(String serverReturn) {
        System.out.println("=== serverreturn global.php: " + serverReturn);
        setInputLimit(serverReturn);
    }

    /**
     * The reply is stored in myDataClass first and then looked up by key, so setInput has to come
     * before both findKey calls.
     */
    public void setInputLimit(String serverReturn) {

        //set everything to InputClass
        myDataClass.setInput(serverReturn);

        //takes the type as key and then we can find the value
        pmin = myDataClass.findKey("pmin");
        pmax = myDataClass.findKey("pmax");

        System.out.println("=== pmin: " + pmin);
        System.out.println("=== pmax: " + pmax);
    }

    /**
     * The spinner reports its initial selection after the adapter is set, so mySelectedSlot takes
     * the first row's slot without a tap; with the wallet row first, position 0 sets it to 0 and
     * sends paynow down the wallet branches.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.bluelink));
        ((TextView) parent.getChildAt(0)).setTextSize(13);
        mySelectedSlot = cardSlotArray[position];
        System.out.println("=== my Selected slot"+mySelectedSlot);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The toolbar back arrow finishes this screen and opens newFace; other items get the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            System.out.println("===click here ");
            finish();
            startActivity(new Intent(tapaupayment.this, newFace.class));
            System.out.println("=== total back" + tapauAmount);
            overridePendingTransition(0, 0);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the keyboard using the window token of the activity's focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
//disable the back button
    }

    //kila alert message error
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
     * Dismisses the error dialog and leaves for newFace, so every error shown this way ends the
     * payment attempt on this screen.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();

        finish();
        startActivity(new Intent(tapaupayment.this, newFace.class));
        overridePendingTransition(0, 0);

    }

    /**
     * Closes the PIN dialog without sending anything; the pay button becomes usable again after
     * its ten-second lock.
     */
    public void clickBack(View view) {

        myAlert.myalertsecurityauth.dismiss();

    }
    /**
     * Closes the insufficient-balance dialog that paynow opened.
     */
    public void clickbalok(View view) {

        myAlert.myalertinsufficientbalance.dismiss();

    }

    //force hide the keyboard
    public void forceHide(final Activity activity, final pinview pin) {
        // If nothing has focus or the focus is not an EditText, the pin view takes focus first so
        // its window token can be used; the soft input mode is then set to always hidden so the
        // keyboard stays closed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.getCurrentFocus() == null || !(activity.getCurrentFocus() instanceof EditText)) {
                    pin.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pin.getWindowToken(), 0);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    /**
     * Every touch on the screen hides the keyboard when a view has focus, then the event is
     * delivered as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
        return super.dispatchTouchEvent(event);
    }
}
