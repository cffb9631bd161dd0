/*
 * Runs the renewal of one membership card: it loads the card picture and the renewal options for
 * the membership named in the starting intent, loads the user's payment cards, and lets the user
 * pick an option and a card. The chosen price, duration and card slot are kept in fields that
 * later requests read, so the selection steps must happen before confirming. Confirming asks the
 * server which check applies; the reply may post the renewal at once, hand off to fingerprintAct,
 * or ask for a PIN that is verified before posting. A successful reply is parsed into member
 * fields, the card image is downloaded and stored with them through databasehelpermembership, and
 * a status dialog returns to membershipcardAct after three seconds. Replies arrive on worker
 * threads, so view changes are wrapped in runOnUiThread.
 */
package pocket.com.bn.membership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.MenuItem;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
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
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskRenewship;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.membership.databasehelpermembership;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.addNewCard;
import pocket.com.bn.homepage.newFace;

/**
 * The click handlers near the end each take a single View, the signature Android needs for
 * android:onClick handlers; none of them is called from code in this class.
 */
public class renewmembershipAct extends AppCompatActivity {

    LinearLayout lyloading;
    ImageView imcard, imbarcode;
    Button btnrenew;
    generalFunction mygeneralfunction;
    security mySecurity;
    alert myAlert;
    dataClass myDataClass;
    profileClass myProfile;
    /**
     * State shared between callbacks: mymid and myid come from the intent; mydisplay, mytype,
     * myprice and myduration hold whatever setinput parsed last; bacaSlot holds the card token
     * read from file; the remaining my* values come from a successful renewal reply.
     */
    String flag, jawapanWebBank, mytype, mydisplay, myprice, myduration, bacaSlot,
            mycardno, myexpirydate, mymid, myid, mymidr, myidr, myref, myaccepted, myconnected, mymember, mymerchant;
    Spinner  renewspinner, bankSpinner;
    ArrayAdapter<String> spinnerAdapter, spinnerAdapter1;
    /**
     * getprice and getduration follow the renewal spinner and mySelectedSlot follows the payment
     * spinner; all three stay null until their selection listener fires.
     */
    String getprice,  getduration, mySelectedSlot;
    String imageurl;
    /**
     * Parallel arrays with one entry per renewal option line, so position i in the renewal spinner
     * addresses the same option in each array.
     */
    String[] typearray, displayarray, pricearray, durationarray;
    List<String> spinnerArray, spinnerArray1;
    ArrayList<String> list, list1;
    databasehelpermembership mydb;
    androidFile myAndroidfile;
    /**
     * Set to "ada" when the card list reply had rows and "empty" when it reported none; it stays
     * null before any reply, and mypaymentmethodalert fills its spinner only for "ada".
     */
    String listis;
    /**
     * Parallel arrays built by prepareBankList; position i of the payment spinner's list maps to
     * cardSlotArray[i].
     */
    String[] cardBankNameArray, cardSlotArray, cardMaskArray;
    /**
     * Contents of the files signed/signed_1 to signed_3, or the literal text "null" for a file
     * that does not exist; they are joined with ';' into the card list request.
     */
    String mySigned1, mySigned2, mySigned3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renewmembership);

        // Order matters: toolbar, then views, then helper objects, because midtypewebcall at the
        // end of onCreate needs lyloading, renewspinner and myProfile already set.
        toolbar();
        holderdeclaration();
        classdeclaration();

        // Precondition: the launching intent must carry extras; getExtras() returning null would
        // make the next line throw. Both "mid" and "id" are later sent with every renewal request.
        Bundle extras = getIntent().getExtras();
        mymid = extras.getString("mid");
        myid = extras.getString("id");

        System.out.println("=== mymid(renew act)" + mymid);

        // The card picture is addressed by mid alone, so a mid of 42 loads 42.png from the
        // card_image path; Picasso fetches it asynchronously into imcard.
        imageurl = "https://payapp.example/membership/card_image/" + mymid + ".png";
        Picasso.with(this).load(imageurl).into(imcard);

        // Renewal options are fetched once per creation, while the payment card list is fetched
        // from onStart.
        midtypewebcall();
    }

    public void toolbar(){

        Toolbar toolbar= findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tints the back arrow with textColor; SRC_ATOP keeps the arrow's shape and replaces only
        // its colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration(){

        lyloading = findViewById(R.id.lyloading);
        imcard = findViewById(R.id.imcard);
        btnrenew = findViewById(R.id.btnrenew);
        renewspinner = findViewById(R.id.spinner1);

    }

    public void classdeclaration() {

        mydb = new databasehelpermembership(this);
        myDataClass = new dataClass();
        myAlert = new alert(this);
        mygeneralfunction = new generalFunction();
        myAndroidfile = new androidFile();

        // The security and profileClass constructors declare checked exceptions; on failure only
        // the stack trace is printed and the field stays null, so later reads of mySecurity or
        // myProfile would throw.
        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        // onStart runs on first show and on every return to this screen, so the card list is
        // reloaded each time; panggilSigned must run first because bankListWebcall puts the
        // mySigned values into its URL.
        super.onStart();
        panggilSigned();
        bankListWebcall();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow returns to membershipcardAct with no transition; finish() comes first so
        // this screen leaves the back stack.
        if (id == android.R.id.home){

            finish();
            Intent intent = new Intent(renewmembershipAct.this, membershipcardAct.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void midtypewebcall() {

        // Shows the loader and blocks every touch on the window; both the failure path and
        // midtypefinisher clear the flag, so the screen is never left locked after a reply.
        lyloading.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        String url = "https://payapp.example/membership/midtype.php?phone=" + myProfile.myPhone+"&mid=" + mymid;
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== midtypewebcall = " + url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        // FirebasePerfOkHttpClient.enqueue runs the call asynchronously and records it for
        // Firebase Performance Monitoring; both callbacks run on an OkHttp worker thread, not the
        // UI thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lyloading.setVisibility(View.GONE);

                    }
                });

                // myerroralert posts to the UI thread itself, so it can be called directly from
                // this worker callback.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The reply text goes to midtypefinisher, which switches to the UI thread before
                // touching views.
                String serverreturn = mygeneralfunction.responseText(response);
                midtypefinisher(serverreturn);

            }
        });

    }

    public void midtypefinisher(final String serverreturn) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lyloading.setVisibility(View.GONE);

                System.out.println("=== editfinisher server return: " + serverreturn);

                // Only a reply containing the field separator is treated as an option list; any
                // other reply just hides the loader and leaves the renewal spinner empty.
                if (serverreturn.contains("<and>")) {
                    midtypelist(serverreturn);
                }

            }
        });
    }

    /**
     * Parses one option line made of key<eq>value pairs joined by <and>. For
     * "display<eq>Gold<and>price<eq>10<and>duration<eq>12" it sets mydisplay to "Gold", myprice to
     * "10" and myduration to "12", and leaves mytype as it was. Keys other than the four shown are
     * ignored, and a key missing from a line keeps the previous line's value because the results
     * live in fields.
     */
    public void setinput(String results) {

        String[] d = results.split("<and>");

        for (String cd : d) {
            // A piece without <eq> yields a one-element array; h[1] is read only after a key
            // matches, so a bare matching key such as "price" with no value would throw.
            String[] h = cd.split("<eq>");
            if (h[0].equals("display")) {
                mydisplay = h[1];
                System.out.println("=== mydisplay: " + mydisplay);
            }
            else if (h[0].equals("type")) {
                mytype = h[1];
                System.out.println("=== mytype: " + mytype);
            }

            else if (h[0].equals("price")) {
                myprice = h[1];
                System.out.println("=== myprice: " + myprice);
            }
            else if (h[0].equals("duration")) {
                myduration = h[1];
                System.out.println("=== myduration: " + myduration);
            }
        }

    }

    /**
     * Lines are separated by <br>; each is parsed by setinput and its four values are copied into
     * the parallel arrays at the same index. A reply of two lines gives c = 2 and two slots in
     * each array.
     */
    public void midtypelist(String midylist) {
        System.out.println("=== Preparing list from: " + midylist);
        Integer i = 0;

        String[] line = midylist.split("<br>");
        Integer c = line.length;
        System.out.println("=== myLength: " + c);
        displayarray = new String[c];
        typearray = new String[c];
        pricearray = new String[c];
        durationarray = new String[c];

        for (String k : line) {
            setinput(k);

            displayarray[i] = mydisplay;
            typearray[i] = mytype;
            pricearray[i] = myprice;
            durationarray[i] = myduration;

            spinnerArray1 = new ArrayList<>();
            spinnerArray1.add(displayarray[i]);
            System.out.println("=== spinnerarray renew: " + displayarray[i]);

            // The adapter is rebuilt from the whole displayarray on every pass, so on earlier
            // passes the later slots are still null; the adapter set on the final pass lists every
            // option in line order.
            list1 = new ArrayList<>();
            for (int b = 0; b < displayarray.length; b++) {
                list1.add(displayarray[b]);
            }

            spinnerAdapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list1);
            spinnerAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            renewspinner.setAdapter(spinnerAdapter1);
            // Caps the drop-down height through SpinnerHeight; if the reflection fails the default
            // height stays.
            SpinnerHeight(renewspinner);

            // Position i maps straight to pricearray and durationarray because list1 keeps line
            // order; getprice and getduration stay null until this listener fires.
            renewspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    getprice    = pricearray[i];
                    getduration = durationarray[i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            i = i + 1;
        }

    }

    /**
     * Asks the server which confirmation step the payment needs; reached from clickpconfirm after
     * the payment dialog closes.
     */
    public void checkPaymentSecurityWebcall() {

        lyloading.setVisibility(View.VISIBLE);

        String url = "https://payapp.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone
                + "&pin=" + myProfile.myPin;
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== checkPaymentSecurityWebcall");

        Request request = new Request.Builder()
                .url(url)
                .build();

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
            public void onResponse(Call call, Response response) throws IOException {

                String serverreturn = mygeneralfunction.responseText(response);
                // The finisher runs on this OkHttp thread, so its branches wrap view work in
                // runOnUiThread and renewshippost is started from here too.
                checkPaymentSecurityFinisher(serverreturn);

            }
        });
    }

    /**
     * Branches on the first marker found, in the order <ok>, <biometric>, <pin>, <closed>; a reply
     * containing none of them is shown as a server communication error.
     */
    public void checkPaymentSecurityFinisher(final String serverreturn) {

        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + serverreturn);

        if (serverreturn.contains("<ok>")){

            // The token for the chosen card is stored in a file named after its slot, so slot "2"
            // reads card/card_2; a read failure leaves bacaSlot at its previous value.
            myAndroidfile.setPath("card/card_"+mySelectedSlot);

            try {
                bacaSlot = myAndroidfile.read();
                System.out.println("=== bacaslot (renew) read");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The loader stays visible here; renewshippost shows it again and hides it once the
            // post answers.
            renewshippost();

        }

        else if (serverreturn.contains("<biometric>")){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });

            // The extras below carry the same mid, id, duration, card token, slot and price that
            // renewshippost would send, with flag naming this payment kind.
            flag = "paymentcardmembership";

            myAndroidfile.setPath("card/card_"+mySelectedSlot);

            try {
                bacaSlot = myAndroidfile.read();
                System.out.println("=== bacaslot (renew) read");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // finish() is called before starting fingerprintAct, so this screen does not remain
            // underneath it.
            finish();
            System.out.println("=== mmidmidmid: " + mymid);
            Intent intent = new Intent(renewmembershipAct.this, fingerprintAct.class)
                    .putExtra("flag",flag)
                    .putExtra("mid",mymid)
                    .putExtra("id",myid)
                    .putExtra("duration",getduration)
                    .putExtra("cardtoken", bacaSlot)
                    .putExtra("cardslot", mySelectedSlot)
                    .putExtra("getuseramount", getprice);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        else if (serverreturn.contains("<pin>")){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });

            flag = "paymentcardmembership";

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();
                    // Forces the soft keyboard open so the PIN can be typed straight away;
                    // forceHide closes it again once the PIN is complete.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // onDataEntered sends the full PIN to the server check;
                    // confirmSecurePinFinisher then decides whether the renewal is posted.
                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(pinview pinview, boolean fromUser) {

                            String realPin = pinview.getValue();
                            confirmsecurepinWebCall(realPin);
                            forceHide(renewmembershipAct.this, myAlert.pinview1);

                        }
                    });

                }
            });

        }

        else if (serverreturn.contains("<closed>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            // <closed> gets the maintenance image and text instead of the generic server error.
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        }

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
     * Verifies the typed PIN with the server for the user's phone; the outcome goes to
     * confirmSecurePinFinisher on the OkHttp thread.
     */
    public void confirmsecurepinWebCall(String realpin){

        String url = "https://payapp.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone
                + "&confirm=" + realpin;
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== confirmsecurepinwebcall (renewmembership.act)");

        Request request = new Request.Builder()
                .url(url)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (renewmembership.act)  = " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String serverreturn = mygeneralfunction.responseText(response);
                confirmSecurePinFinisher(serverreturn);

            }
        });

    }

    public void confirmSecurePinFinisher(final String serverreturn) {

        System.out.println("=== confirmsecurepinFinisher (renewmembership.act) : " + serverreturn);

        // On <ok> the PIN dialog closes and the same token read and post follow as in the <ok>
        // branch of checkPaymentSecurityFinisher.
        if (serverreturn.contains("<ok>")) {

            myAlert.myalertsecurityauth.dismiss();
            myAndroidfile.setPath("card/card_"+mySelectedSlot);
            try {
                bacaSlot = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
            renewshippost();

        } else if (serverreturn.contains("<error>")) {

            // A wrong PIN leaves the PIN dialog as it is, with a plain error box shown over it;
            // the loader is not touched here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(renewmembershipAct.this);
                    mBuilder.setTitle("Error");
                    mBuilder.setMessage("Your pin is incorrect");
                    mBuilder.setPositiveButton("OK", null);
                    mBuilder.show();

                }
            });

        } else {
            // Any reply with neither marker is reported as a server communication error.
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }

    }

    /**
     * Sends the renewal as a GET with the same fields renewshippost posts and hands the reply to
     * renewshipfinisher.
     */
    public void renewshipwebcall() {

        // generateTicket's output is appended directly after the price inside the amount value
        // rather than sent as a separate parameter.
        String url = "https://payapp.example/membership/renewship.php?phone=" + myProfile.myPhone
                +"&mid=" + mymid + "&id=" + myid
                + "&duration=" + getduration
                + "&token=" + bacaSlot
                + "&slot=" + mySelectedSlot
                + "&amount=" + getprice + mySecurity.generateTicket();
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== renewshipwebcall");

        Request request = new Request.Builder()
                .url(url)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String serverreturn = mygeneralfunction.responseText(response);
                renewshipfinisher(serverreturn);

            }
        });

    }

    /**
     * Checks the literal accepted<eq>1 before accepted<eq>0; success parses the member fields
     * first because BackTask writes them to the database once the image arrives.
     */
    public void renewshipfinisher(final String serverreturn) {

        System.out.println("=== renewshipfinisher server return: " + serverreturn);

        if (serverreturn.contains("accepted<eq>1")) {

            setinputnewmember(serverreturn);
            // Started after setinputnewmember so that myidr, mymidr and the other member values
            // are set when onPostExecute stores them.
            new BackTask().execute("https://payapp.example/membership/card_image/" + mymid + ".png");
            // The success dialog returns the user to membershipcardAct after three seconds.
            mydialogstatus("Successful", R.drawable.goodhand);

        } else if (serverreturn.contains("accepted<eq>0")) {

            mydialogstatus("Unsuccessful", R.drawable.error);

        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }

    }

    /**
     * Posts the renewal through WebAsyncTaskRenewship; the outcome handling matches
     * renewshipfinisher.
     */
    public void renewshippost() {

        // Called from OkHttp worker threads, so the loader is shown through the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);

            }
        });

        String url = "https://payapp.example/membership";
        // 1. Create a new Hashmap
        HashMap<String, String> postData = new HashMap<>();
        // 2. add post value
        postData.put("phone", Integer.toString(myProfile.myPhone));
        // mid and id are the values from the starting intent, not from any reply; duration and
        // amount come from the renewal spinner, token and slot from the payment card choice.
        postData.put("mid", mymid);
        postData.put("id", myid);
        postData.put("duration", getduration);
        postData.put("token", bacaSlot);
        postData.put("slot", mySelectedSlot);
        // Same amount value as renewshipwebcall: the price followed by generateTicket's output.
        postData.put("amount", getprice + mySecurity.generateTicket());

        // The listener hides the loader in both outcomes before branching on the result.
        WebAsyncTaskRenewship task = new WebAsyncTaskRenewship(url, postData, new ResponseListener() {
            @Override
            public void onResponse(httpResponse httpResponse) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);

                    }
                });

                // The result is compared against the same accepted markers as in
                // renewshipfinisher, with the same three outcomes.
                final String serverreturn = httpResponse.getResult();

                if (serverreturn.contains("accepted<eq>1")) {

                    setinputnewmember(serverreturn);
                    new BackTask().execute("https://payapp.example/membership/card_image/"+mymid+".png");

                    mydialogstatus("Successful", R.drawable.goodhand);

                } else if (serverreturn.contains("accepted<eq>0")) {

                    mydialogstatus("Unsuccessful", R.drawable.error);

                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);

                    }
                });

                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
        });
        // execute starts the request; this method returns before any reply arrives.
        task.execute();

    }

    /**
     * Parses the success reply in the same key<eq>value and <and> format as setinput. The reply's
     * id and mid go to myidr and mymidr, so the intent's myid and mymid keep their values;
     * "accepted<eq>1<and>id<eq>7<and>mid<eq>3" sets myaccepted "1", myidr "7" and mymidr "3".
     * Unknown keys are skipped.
     */
    public void setinputnewmember(String results) {

        String[] d = results.split("<and>");

        for (String cd : d) {
            String[] h = cd.split("<eq>");
            if (h[0].equals("connected")) {
                myconnected = h[1];
                System.out.println("=== myconnected: " + myconnected);
            }

            else if (h[0].equals("accepted")) {
                myaccepted = h[1];
                System.out.println("=== myaccepted: " + myaccepted);
            }

            else if (h[0].equals("ref")) {
                myref = h[1];
                System.out.println("=== myref: " + myref);
            }

            else if (h[0].equals("id")) {
                myidr = h[1];
                System.out.println("=== myid: " + myid);
            }

            else if (h[0].equals("member")) {
                mymember = h[1];
                System.out.println("=== mymember: " + mymember);
            }

            else if (h[0].equals("mid")) {
                mymidr = h[1];
                System.out.println("=== mymid: " + mymid);
            }

            else if (h[0].equals("merchant")) {
                mymerchant = h[1];
                System.out.println("=== mymerchant: " + mymerchant);
            }

            else if (h[0].equals("cardno")) {
                mycardno = h[1];
                System.out.println("=== mycardno: " + mycardno);
            }

            else if (h[0].equals("expirydate")) {
                myexpirydate = h[1];
                System.out.println("=== myexpirydate: " + myexpirydate);
            }

        }

    }

    /**
     * Encodes the bitmap as lossless PNG, where the quality value is ignored, and then as Base64
     * with DEFAULT flags, which wraps the output into lines; the result is the image string stored
     * in the membership table.
     */
    public String BitMapToString(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;

    }

    /**
     * Downloads the card image on a background thread and, in onPostExecute on the UI thread,
     * writes the renewed member record with that image to mydb.
     */
    private class BackTask extends AsyncTask<String, Void, Bitmap> {
        TextView tv;

        @Override
        protected Bitmap doInBackground(String... params) {

            URL url = null;
            try {
                url = new URL((String) params[0]);
                // The connection is wrapped by FirebasePerfUrlConnection so the download is
                // recorded for Firebase Performance Monitoring.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds false, decodeStream returns the full bitmap rather than
                // only its dimensions.
                options.inJustDecodeBounds = false;
                Bitmap bmp = null;
                bmp = BitmapFactory.decodeStream(input, null, options);
                input.close();
                return bmp;
            } catch (IOException e) {
                return null;
            }

        }

        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // The record is written even without an image, using "" as the image value.
            String encodedImage = result != null ? BitMapToString(result) : "";
            // Uses the ids parsed from the reply, myidr and mymidr, together with the member
            // fields filled by setinputnewmember.
            mydb.updatemembership(myidr, mymidr, mymerchant, mycardno, myexpirydate, encodedImage);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });

        }

    }

    /**
     * Shows the status dialog for three seconds, then leaves for membershipcardAct. The timer task
     * runs on the Timer's own thread and cancels the timer, so that thread ends after this single
     * run.
     */
    public void mydialogstatus(final String mystatusmsg, final int mystatusimage) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertstatus();
                myAlert.myalertstatus.show();
                myAlert.tvTittle.setText(mystatusmsg);
                myAlert.imStatus.setImageResource(mystatusimage);
            }
        });

        final Timer mytimer = new Timer();
        mytimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mytimer.cancel();
                myAlert.myalertstatus.dismiss();
                myAlert.cancel();

                finish();
                Intent intent = new Intent(getApplicationContext(), membershipcardAct.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 3000);

    }

    /**
     * Reads the three signed files into mySigned1 to mySigned3; a missing file yields the literal
     * "null" and a read error keeps the previous value. With only signed_1 present holding "s1",
     * bankListWebcall sends signed=s1;null;null.
     */
    public void panggilSigned() {

        //DECLARE LOCATION
        myAndroidfile = new androidFile();
        // Replaces the androidFile built in classdeclaration; later card token reads reuse this
        // instance through setPath.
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
     * Fetches the user's payment cards, sending the phone, the PIN and the joined signed values in
     * the query string.
     */
    public void bankListWebcall() {

        String url = "https://payapp.example/wallet/cardlist.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin + "&signed=" + mySigned1 + ";" + mySigned2 + ";" + mySigned3;
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== bankListWebcall");

        Request request = new Request.Builder()
                .url(url)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("call error = " + e.getMessage());

                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                jawapanWebBank = mygeneralfunction.responseText(response);
                System.out.println("=== Bank list webcall " + jawapanWebBank);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A reply containing <br> is a card list and <empty> means no card is
                        // registered; a reply with neither leaves listis unchanged, so the payment
                        // dialog later shows no entries.
                        if (jawapanWebBank.contains("<br>")) {

                            listis = "ada";
                            prepareBankList(jawapanWebBank);

                        } else if (jawapanWebBank.contains("<empty>")) {

                            listis = "empty";
                            // Already on the UI thread here, so this nested post simply runs the
                            // dialog code.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    myAlert.alertstatus();
                                    myAlert.myalertstatus.show();
                                    myAlert.tvTittle.setText("Please add a card");
                                    myAlert.imStatus.setImageResource(R.drawable.failed);
                                    final android.os.Handler handler = new android.os.Handler();
                                    // The Handler is bound to the UI thread's looper; after two
                                    // seconds the dialog closes, this screen finishes and
                                    // addNewCard opens.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            myAlert.myalertstatus.dismiss();
                                            finish();
                                            Intent goAdd = new Intent(renewmembershipAct.this, addNewCard.class);
                                            startActivity(goAdd);
                                            overridePendingTransition(0, 0);

                                        }
                                    }, 2000);

                                }
                            });
                        }

                    }
                });
            }
        });

    }

    /**
     * Splits the card list on <br> and lets myDataClass.setCardInput parse each row into bank,
     * slot and mask, stored at the same index in the three arrays.
     */
    public void prepareBankList(String btct) {

        System.out.println("=== prepareProductsDetailsList from: " + btct);
        Integer i = 0;

        String[] bl = btct.split("<br>");
        Integer iBilLoop = bl.length;

        cardBankNameArray = new String[iBilLoop];
        cardSlotArray = new String[iBilLoop];
        cardMaskArray = new String[iBilLoop];

        for (String cbt : bl) {
            myDataClass.setCardInput(cbt);
            cardBankNameArray[i] = myDataClass.mycardbank;
            cardSlotArray[i] = myDataClass.mycardslot;
            cardMaskArray[i] = myDataClass.mycardmask;

            spinnerArray = new ArrayList<>();
            spinnerArray.add(cardSlotArray[i]);
            System.out.println("=== cardBankNameArray: " + cardBankNameArray[i]);

            // list is rebuilt from the full arrays on each pass; after the last pass it holds one
            // "bank (mask)" entry per row, in row order, which mypaymentmethodalert shows.
            list = new ArrayList<>();
            for (int b = 0; b < cardBankNameArray.length; b++) {

                if (cardBankNameArray[b] != null && !cardBankNameArray[b].isEmpty()) {
                    // Rows whose bank name contains "Wallet" show mySecurity.amount instead of a
                    // mask, so a Wallet row with amount "25.00" becomes "Wallet (25.00)"; rows
                    // with a null or empty name keep their mask.
                    if (cardBankNameArray[b].contains("Wallet")) {

                        cardMaskArray[b] = mySecurity.amount;

                    }
                }

                list.add(cardBankNameArray[b] + " (" + cardMaskArray[b] + ")");
                System.out.println("=== list " + list);
            }

            i = i + 1;
        }

    }

    /**
     * Hides the soft keyboard using the pin view's window token, giving the pin view focus first
     * when focus is not on an EditText, then sets the window's soft input mode so the keyboard is
     * kept hidden when the window regains focus.
     */
    public static void forceHide(Activity activity, pinview editText) {
        if (activity.getCurrentFocus() == null
                || !(activity.getCurrentFocus() instanceof EditText)) {
            editText.requestFocus();
        }
        ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Precondition: a view in the activity must have focus, because its window token is what the
     * keyboard is hidden from.
     */
    public static void hideSoftKeyboard (Activity activity){
        InputMethodManager iMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        iMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Reads Spinner's private mPopup field by reflection and, when it is a ListPopupWindow as in
     * dropdown mode, sets its height to the my_dimen_renew dimension. Any lookup, access or cast
     * failure is caught and the default height stays.
     */
    private void SpinnerHeight(Spinner spinner){
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinner);

            popupWindow.setHeight((int) getResources().getDimension(R.dimen.my_dimen_renew));


        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    /**
     * Posts to the UI thread, so callers on OkHttp threads can use it directly; all three
     * arguments are resource ids for the title, message and image.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){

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

    public void mypaymentmethodalert(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                System.out.println("=== mypaymentmethodalert amount = " + getprice);

                // getprice must already hold a numeric string from the renewal spinner;
                // parseDouble throws on null or non-numeric text. A price of "10" is shown as
                // "10.00".
                Double getamount = Double.parseDouble(getprice);

                myAlert.alertpaymentmethod();
                myAlert.myalertpaymentmethod.show();
                myAlert.tvpamount.setText(String.format("%.2f", getamount));

                // The card spinner is filled only when the card list had rows; otherwise the
                // dialog shows with no choices and mySelectedSlot keeps its current value.
                if ("ada".equals(listis)) {
                    spinnerAdapter = new ArrayAdapter<>(renewmembershipAct.this, android.R.layout.simple_spinner_item, list);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    myAlert.pmspinner.setAdapter(spinnerAdapter);

                    myAlert.pmspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, long l) {

                            // Position i matches cardSlotArray because list keeps the rows in the
                            // same order.
                            mySelectedSlot = cardSlotArray[i];

                            // Recolours the shown selection; in the closed spinner, child 0 is the
                            // view displaying the selected item.
                            TextView tv = (TextView) adapterView.getChildAt(0);
                            tv.setTextColor(getResources().getColor(R.color.bluelink));

                            System.out.println("=== my Selected slot" + mySelectedSlot);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

            }
        });
    }

    /**
     * Closes the error dialog, finishes this screen and opens newFace with no transition.
     */
    public void clickOk(View v) {

        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        Intent intent = new Intent(renewmembershipAct.this,newFace.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void clickrenew(View v) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // CountDownTimer(1000, 1000) ticks once at start, disabling the button, and
                // finishes after one second, re-enabling it, so repeated taps in that second
                // cannot open the payment dialog again.
                new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {

                        btnrenew.setEnabled(false);

                    }

                    @Override
                    public void onFinish() {
                        btnrenew.setEnabled(true);
                    }

                }.start();
            }
        });

        mypaymentmethodalert();
    }

    /**
     * Cancels the PIN step: hides the loader and the PIN dialog without sending anything.
     */
    public void clickBack(View view){
        lyloading.setVisibility(View.GONE);
        myAlert.myalertsecurityauth.dismiss();
    }

    /**
     * Starts the payment check with the card chosen in the dialog; the check's branches later read
     * mySelectedSlot and getprice.
     */
    public void clickpconfirm(View v){

        myAlert.myalertpaymentmethod.dismiss();
        lyloading.setVisibility(View.VISIBLE);
        checkPaymentSecurityWebcall();

    }

    /**
     * Closes the payment dialog without any request; the chosen renewal option and card stay set.
     */
    public void clickpcancel(View v){

        lyloading.setVisibility(View.GONE);
        myAlert.myalertpaymentmethod.dismiss();
    }

}
