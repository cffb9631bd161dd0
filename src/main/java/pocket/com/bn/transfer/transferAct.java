/*
 * Screen for sending money from the user's wallet to another phone number. On creation it fires
 * three asynchronous OkHttp requests, for transfer limits, current balance and transfer fee, and
 * each callback parses its reply into fields on this activity. When the transfer button is
 * pressed, toConfirmTransfer checks the phone field, locks the button for ten seconds and calls
 * requestTransferWebCall. That method checks the amount against the fetched balance, fee and
 * limits before sending the transfer, and requestTransferFinisher shows the outcome. Network
 * failures and unrecognised replies go through myerroralert, and picking a contact fills the phone
 * field.
 */
package pocket.com.bn.transfer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.cards;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.hashClass;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;

public class transferAct extends AppCompatActivity {

    cards mycards;
    dataClass mydataclass;
    generalFunction mygeneralfunction;
    hashClass myHashClass;
    androidFile    myAndroidFile;
    universe myuniverse;
    FileSystem myFileSystem;
    File pocketFolder;
    String myRoot;
    String getWalletLink;
    profileClass myProfile;
    alert myAlert;
    security mysecurity;

    /**
     * Phone number captured from the input field in toConfirmTransfer and sent as the tophone
     * parameter.
     */
    String tsPhoneStr;
    /**
     * Amount text as typed, read at request time and sent unchanged in the transfer URL.
     */
    String tsEnterAmountStr;
    /**
     * Balance string set only by setInput from the checkbal2 reply; it stays null until that reply
     * arrives with a "bal" key.
     */
    String tsBalanceStr;
    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    static final int PICK_CONTACT_REQUEST = 1;
    /**
     * Fee string set by transferFeeFinisher and parsed as a float only when a transfer is
     * requested.
     */
    String transferFee;

    /**
     * Limit strings and their parsed floats are filled by setInputLimit; the floats stay null
     * until the limits reply is parsed.
     */
    String tMin;
    String tMax;
    Float tminFloat;
    Float tmaxFloat;

    String transferCount;
    String status;
    Random random;
    /**
     * Holds the server tag matched by the last transfer reply.
     */
    String flag;

    TextView tvBalance;
    TextView tvTStittle;
    TextView tvTittle;
    TextView tvTransferFee;
    TextView tvPhoneName;
    TextView tvTSamount;
    ImageView imStatus;
    EditText etTSphone;
    EditText etTSEnterAmount;
    Button btntransfer;


    /**
     * Spinner created in requestTransferWebCall and dismissed by whichever transfer callback runs
     * first.
     */
    ProgressDialog pdialog;

    Boolean okTpDone = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        toolbar();
        holderdeclaration();
        // The helpers built here, including the base URL, profile and security object, are read by
        // the web calls below, so this must run before them.
        classdeclaration();

        etTSEnterAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String userInput= s.toString();
                if(userInput.contains(".")){
                    // if more than two digits follow the decimal point, drop the last entered character
                    if(userInput.substring(userInput.indexOf(".") + 1).length() > 2){
                        // Calling setText fires this watcher again, and the second pass stops.
                        // Example: typing "12.345" leaves "345" after the point, which is longer
                        // than 2, so the text becomes "12.34". On the next pass the fraction "34"
                        // has length 2, so nothing changes.
                        etTSEnterAmount.setText(userInput.substring(0, userInput.length()-1));
                        // setText moves the cursor to the start, so it is put back at the end so
                        // typing can continue.
                        etTSEnterAmount.setSelection(etTSEnterAmount.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The three requests run concurrently and finish in any order; requestTransferWebCall
        // refuses to proceed until the fields they fill are all set.
        transferLimitWebCall();
        checkBalWebCall();
        transferFeeWebCall();

    }



    /**
     * Hides the toolbar title and shows a tinted back arrow; its taps arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    public void toolbar () {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Binds the five views that the rest of the code reads or writes.
     */
    public void holderdeclaration() {
        etTSphone =                (EditText)               findViewById(R.id.etTSphone);
        etTSEnterAmount =          (EditText)               findViewById(R.id.etTSEnterAmount);
        tvBalance =                (TextView)              findViewById(R.id.tvBalance);
        tvPhoneName =              (TextView)              findViewById(R.id.tvPhoneName);
        btntransfer =              (Button)              findViewById(R.id.btntransfer);

    }

    /**
     * Creates the helper objects. If a constructor here throws, the exception is printed and that
     * field keeps its previous value.
     */
    public void classdeclaration() {
        mycards = new cards(getApplicationContext());
        mydataclass = new dataClass();

        try {
            mysecurity = new security(getApplicationContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mygeneralfunction = new generalFunction();
        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        myuniverse = new universe();
        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);

        try {
            myFileSystem = new FileSystem(pocketFolder, getApplicationContext());

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Base URL placed before every server call in this class except the limits request.
        getWalletLink = myFileSystem.getWalletLink();

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAlert = new alert(transferAct.this);
    }

    public void transferFeeWebCall() {

        // The user's own phone identifies the sender; no pin or ticket is sent with this request.
        String mylink = getWalletLink  + "x.php?command=transferfee&phone=" + myProfile.myPhone;
        OkHttpClient myokhttpCLient = new OkHttpClient();



        System.out.println ("=== transferFeeWebCall (transferSendAct) = " + mylink);



        FirebasePerfOkHttpClient.enqueue(myokhttpCLient.newCall(new Request.Builder().url(mylink).build()), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println ("=== call error x.php command=transferfee (transferact): " + e.getMessage()) ;
                // myerroralert posts to the UI thread itself, so it can be called from OkHttp's
                // callback thread.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
               String objData =  mygeneralfunction.responseText(response);
                transferFeeFinisher(objData);
            }
        });
    }

    /**
     * A reply containing "fee" is handed to dataClass and its "fee" value is stored. Otherwise, a
     * reply containing "<closed>" gets the service-unavailable alert and anything else gets the
     * server-communication alert.
     */
    public void transferFeeFinisher(String myResult) {

        System.out.println ("=== transferFeeFinisher (transferSendAct): " + myResult) ;

        if (myResult.contains("fee")) {
           mydataclass.setInput(myResult);
            transferFee  = mydataclass.findKey("fee");
            System.out.println("=== transferfee (transferact): " + transferFee);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        } else {

            if (myResult.contains("<closed>")) {
                myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
            }else{
                myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
            }


        }
    }

    /**
     * Checks run in this order, and the first failure stops the request: blank amount, prefetched
     * data missing, unparsable amount, amount plus fee above the balance, and amount outside the
     * limits. Only after all of them pass is the spinner shown and the transfer sent.
     */
    public void requestTransferWebCall() {

        tsEnterAmountStr = etTSEnterAmount.getText().toString();

        if (tsEnterAmountStr.trim().matches("")){
            Toast.makeText(transferAct.this, "Amount shoudnt be blank", Toast.LENGTH_SHORT).show();
        }else{



        // Any of these is null while its onCreate reply is still pending, or when that reply
        // lacked the key.
        if (tsBalanceStr == null || transferFee == null || tminFloat == null || tmaxFloat == null) {
            Toast.makeText(transferAct.this, "Transfer details are not available yet, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        Float tsEnterAmountFloat;
        try {
            tsEnterAmountFloat = Float.parseFloat(tsEnterAmountStr);
        } catch (NumberFormatException e) {
            Toast.makeText(transferAct.this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // Balance and fee come from server replies; a non-numeric value throws
        // NumberFormatException at these lines.
        Float tsBalanceFloat = Float.parseFloat(tsBalanceStr);
        Float tstransferFeeFloat = Float.parseFloat(transferFee);
        // Example: balance 50, fee 0.50, amount 49.80 gives 50.30, which is above 50, so the
        // insufficient-balance dialog appears. The limits below are compared against the amount
        // alone, without the fee.
        Float tsFullAmountFloat = tsEnterAmountFloat + tstransferFeeFloat ;

            System.out.println ("=== tsFullAmountFloat: " + tsFullAmountFloat);

            if (tsFullAmountFloat > tsBalanceFloat) {
             myAlert.alertinsufficientbalance();
             myAlert.myalertinsufficientbalance.show();

        }else{


        // Both bounds are inclusive. With tmin 10, an amount of 10 passes and 9.99 shows this
        // toast.
        if (tsEnterAmountFloat < tminFloat || tsEnterAmountFloat > tmaxFloat) {
            Toast.makeText(transferAct.this, "Transfer amount can only be within " + tminFloat + " and " + tmaxFloat, Toast.LENGTH_LONG).show();
        }else{

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The spinner blocks further input until onFailure or requestTransferFinisher
                    // dismisses it.
                    pdialog = new ProgressDialog(transferAct.this);
                    pdialog.setTitle("Loading");
                    pdialog.setMessage("Processing...");
                    pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pdialog.setCancelable(false); // bila tekan kt skrin lain takkan dsmiss
                    pdialog.show();
                }
            });


        // The recipient number is URL-encoded. The amount needs no encoding because it already
        // parsed as a float and the watcher caps it at two decimals.
        String mylink = getWalletLink  + "x.php?command=requesttransfer&phone=" + myProfile.myPhone
                + "&tophone=" + Uri.encode(tsPhoneStr)
                + "&amount=" + tsEnterAmountStr
                + mysecurity.generateTicket();


        OkHttpClient myokhttpCLient = new OkHttpClient();


        System.out.println("=== requestTransferWebCall (transferSendAct) = " + mylink);

        FirebasePerfOkHttpClient.enqueue(myokhttpCLient.newCall(new Request.Builder().url(mylink).build()), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println ("=== call error x.php command=requesttransfer (transferact): " + e.getMessage()) ;
                // The spinner is dismissed first so the error alert is not left behind it.
                pdialog.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String objData =  mygeneralfunction.responseText(response);
                requestTransferFinisher(objData);
            }
        });
    }}}
    }

    /**
     * Server tags are tested in the order <ok>, <notwallet>, <error>, and the first match wins. On
     * <ok> or <error> an alert stays up for 2 seconds, then the screen closes and the home screen
     * opens. On <notwallet> only a toast appears, so the user stays and can correct the number.
     */
    public void requestTransferFinisher(String myResult) {

        System.out.println("=== requestTransferFinisher (transferSendAct): " + myResult);
        pdialog.dismiss();

        if (myResult.contains("<ok>")) {
            flag = "<ok>";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.setTitle("Successful");
                    myAlert.setIcon(R.drawable.successdark);
                    myAlert.show();
                    // The Handler is created inside the UI-thread runnable, so the delayed block
                    // also runs on the main thread after 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myAlert.dismiss();
                            finish();
                            startActivity(new Intent(transferAct.this, newFace.class));
                            overridePendingTransition(0, 0);
                        }
                    }, 2000);
                }
            });
        } else if (myResult.contains("<notwallet>")) {
            // A reply with this tag but without <ok> lands here.
            System.out.println("=== masuk <no>");
            flag = "<notwallet>";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(transferAct.this, "Selected phone number is not registered as Pocket user", Toast.LENGTH_LONG).show();
                }
            });
        } else if (myResult.contains("<error>")) {
            flag = "<error>";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    myAlert.setTitle("Not Successful");
                    myAlert.setIcon(R.drawable.error);
                    myAlert.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myAlert.dismiss();
                            finish();
                            startActivity(new Intent(transferAct.this, newFace.class));
                            overridePendingTransition(0, 0);
                        }
                    }, 2000);
                }
            });
        } else {

            if (myResult.contains("<closed>")) {
                myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
            }else{
                myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
            }
        }
    }

    /**
     * Sends phone, pin and ticket from authenticationStr; the reply goes to checkBalFinisher on
     * OkHttp's callback thread.
     */
    public void checkBalWebCall() {

        String mylink = getWalletLink  + "checkbal2.php?" + authenticationStr();
        OkHttpClient myokhttpCLient = new OkHttpClient();


        // the query carries the pin, so only the endpoint is logged
        System.out.println("=== checkBalWebCall (transferSendAct) = " + getWalletLink + "checkbal2.php");

        FirebasePerfOkHttpClient.enqueue(myokhttpCLient.newCall(new Request.Builder().url(mylink).build()), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println ("=== call error chekbal2.php (transferact): " + e.getMessage()) ;
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String objData =  mygeneralfunction.responseText(response);
                checkBalFinisher(objData);
            }
        });
    }


    /**
     * A reply containing "bal" is tested first, so a reply that also contains "<notauthorize>" is
     * still treated as a balance. The TextView is updated through runOnUiThread because this runs
     * on a network thread.
     */
    public void checkBalFinisher (String myResult) {

        if (myResult.contains("bal")) {

            setInput(myResult);
            System.out.println ("=== tsBalanceStr at checkbalfinisher (transferSendAct) : " + tsBalanceStr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvBalance.setText(tsBalanceStr);

                }
            });
        } else {
            if (myResult.contains("<notauthorize>")) {
                // not authorized: no alert is shown
            } else {
                if (myResult.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                }else{
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
                }
            }
        }


    /**
     * Builds "phone=<phone>&pin=<pin>" from the stored profile, then appends the ticket string
     * directly.
     */
    public String authenticationStr () {

        String mystr = "phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin + mysecurity.generateTicket();
        return mystr;
    }



    /**
     * Example: "bal<eq>25.00<and>x<eq>y" splits into two segments, and the "bal" segment sets
     * tsBalanceStr to "25.00". If "bal" appears twice, the last value wins. Keys other than "bal"
     * are ignored.
     */
    public void  setInput(String myInput) {
        System.out.println ("=== checkbal setinput return (transferSendAct) : " + myInput);

        String [] mydata = myInput.split("<and>");

        for (String temp:mydata) {
            String [] mydata2 = temp.split("<eq>");
            if (mydata2[0].equals("bal")) {

                tsBalanceStr = mydata2[1];
                System.out.println ("=== tsBalanceStr setinput: " + tsBalanceStr);
            }


        }
    }


    /**
     * Uses a fixed URL rather than getWalletLink and sends no user parameters.
     */
    public void transferLimitWebCall() {

        String mylink = "https://payments.example/wallet/global.php";
        OkHttpClient myokhttpCLient = new OkHttpClient();



        System.out.println ("=== transferLimitWebCall (trnsferSendAct): " + mylink);

        FirebasePerfOkHttpClient.enqueue(myokhttpCLient.newCall(new Request.Builder().url(mylink).build()), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println ("=== call error limit.php (transferact): " + e.getMessage()) ;
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String objData =  mygeneralfunction.responseText(response);
                paymentMaxMinFinisher(objData);
            }
        });
    }

    /**
     * A reply without "tmin" is dropped silently. The limit floats then stay null, so every
     * transfer attempt shows the "not available yet" toast.
     */
    public void paymentMaxMinFinisher(String myResult) {

        if (myResult.contains("tmin")) {

            setInputLimit(myResult);

        }
    }

    /**
     * Example: "tmin<eq>1<and>tmax<eq>500" sets tminFloat to 1.0 and tmaxFloat to 500.0. Each key
     * is parsed independently, so a reply with only tmin leaves tmaxFloat null.
     */
    public void setInputLimit(String myInput) {

        System.out.println ("=== setInputLimit (transferSendAct): " + myInput);

        String [] mydata = myInput.split("<and>");

        for (String temp:mydata) {
            String [] mydata2 = temp.split("<eq>");

            if (mydata2[0].equals("tmin")) {

                tMin = mydata2[1];
                tminFloat = Float.parseFloat(tMin);
            }

            if (mydata2[0].equals("tmax")) {
                tMax = mydata2[1];
                tmaxFloat = Float.parseFloat(tMax);
            }

        }
    }


    /**
     * The empty override makes the system back button do nothing; the screen is left through the
     * toolbar arrow or an alert.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar2, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The back arrow closes this screen and opens the home screen with no transition animation;
     * other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(transferAct.this, newFace.class));
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }




    /**
     * A blank or whitespace-only phone stops here with a toast. Otherwise the button is locked for
     * ten seconds even if the amount checks later reject the request.
     */
    public void toConfirmTransfer(View view) {

        tsPhoneStr =  etTSphone.getText().toString();


        if (tsPhoneStr.trim().matches("")){
            Toast.makeText(transferAct.this, "Phone number shoudnt be blank", Toast.LENGTH_SHORT).show();
        }else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // onTick runs at start and then about once a second, keeping the button
                    // disabled. onFinish re-enables it after 10 seconds.
                    new CountDownTimer(10000, 1000) {

                        public void onTick(long millisUntilFinished) {
                            btntransfer.setEnabled(false);
                        }


                        public void onFinish() {
                            btntransfer.setEnabled(true);
                        }
                    }.start();
                }
            });
            requestTransferWebCall();


        }


    }

    public void clickPickcontact(View view) {
        // Picking from phone-number rows makes the returned URI point at a single number rather
        // than a whole contact.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        // Check which request we're responding to
        if (requestCode == PICK_CONTACT_REQUEST)
        {
            // Make sure the request was successful
            if (resultCode == RESULT_OK)
            {
                // Get the URI that points to the selected contact
                Uri contactUri = result.getData();
                // Query the selected contact; this runs on the UI thread
                Cursor cursor = getContentResolver()
                        .query(contactUri, null, null, null, null);

                try {
                // If the cursor is empty or null, the fields are left unchanged.
                if (cursor != null && cursor.moveToFirst()) {
                    String myName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String myNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    System.out.println ("=== select phone name from sim: " + myName);
                    System.out.println ("=== select phone number from sim: " + myNumber);


                    // The contact's name is shown in parentheses next to the number field.
                    tvPhoneName.setText("(" + myName + ")");

                    // strip the country code and spaces from the number
                    if (myNumber.contains("+673")) {
                        // Example: "+673 712 3456" becomes "7123456". Numbers without that prefix
                        // are copied as they are, spaces included.
                        String phoneSubs = myNumber.replace("+673","").replace(" ","");
                        etTSphone.setText(phoneSubs);
                        System.out.println ("=== phoneSubs: " + phoneSubs);
                    } else {

                        etTSphone.setText(myNumber);
                    }



                }
                } finally {
                    // Closing in finally releases the cursor even if a column lookup throws.
                    if (cursor != null) cursor.close();
                }
            }
        }
    }

    /**
     * Takes string and drawable resource ids. The dialog is built and shown first, then its views
     * are filled, all inside one UI-thread runnable.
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
     * Any error alert ends the transfer screen: dismissing it closes this activity and opens the
     * home screen.
     */
    public void clickOk (View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(transferAct.this, newFace.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Only closes the insufficient-balance dialog, leaving the user here to change the amount.
     */
    public void clickbalok (View view) {
        myAlert.myalertinsufficientbalance.dismiss();


    }




}
