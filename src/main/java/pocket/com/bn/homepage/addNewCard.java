/*
 * Collects a payment card's number, expiry and CVV, looks up the issuing bank from the first six
 * digits, and shows a confirmation dialog whose Confirm hands everything to Bank3ds. When started
 * with a flag containing "webview1php", it instead asks the server about the order in Vpcorder; a
 * token reply is saved to card/ and signed/ files named by slot, then the payment list is
 * refetched into the "plist" file and the app returns to newFace. OkHttp callbacks run off the
 * main thread, so they store results in shared fields and post view work through runOnUiThread.
 * For example, slot, token and signed, set in tellmeWebcall, are read later by saveToFile, and
 * bankName and cardType, set in getBankWebcall, are read by openDialog and clickConfirm.
 */
package pocket.com.bn.homepage;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;

/**
 * Keeps the whole flow's state in instance fields, because values are produced in asynchronous
 * network callbacks and used later by click handlers and follow-up requests.
 */
public class addNewCard extends AppCompatActivity {

    private static final String[] listType={"Mastercard","Visa"};
    ProgressDialog pdialog;
    private Button btnBack=null;
    Button btnsave;
    EditText  etCardNo1,etCardNo2,etCardNo3,etCardNo4,etBankName,etCVV,etMonthExpiry,etYearExpiry;
    /**
     * isDefault starts at "1", so a new card is sent as default unless setDefault sees the switch
     * turned off.
     */
    String cardSigned,alreadyExecuted,bankName,cardType,cardNumber,cardNumber2,cardExpiry,cardExpiry2,cardMonth,cardYear,
            mySigned1,mySigned2,mySigned3,signed,oType,level,cNo1,cNo2,cNo3,cNo4,myCVV,isDefault="1",slot,
            status,Vpcorder,jawapanWebBank,securityString,statusSwitch,
            token,thisBal,cardToken,cardBank,
    addCardServerReturn,walletURL,weblink,error,url;
    LinearLayout lyBankName,lyloading,lysetDefault;
    ImageView imBankName,btnscan;
    String flag;
    static final int REQUEST_CODE_SCAN_CARD = 1;
    security mysecurity;
    alert myAlert;
    generalFunction myGeneralFunction;
    File cardsignedfilename,cardFolder,cardSignedFolder,rootFolder,pocketFolder;
    String cardSlot;
    String myRoot,myServerResponse,myResponseText;
    dataClass myDataClass;
    androidFile myPlist,myAndroidFile;
    androidFile myAndroidfile;
    /**
     * Parallel arrays filled by setInput, one index per "<br>"-separated row of the stored card
     * list.
     */
    public String[] cardNo,walletBal,myBankName,myCardType,mySlot,shortbank,myDefault;
    Switch btnSwitchDefault;
    profileClass myProfile;
    Boolean okTpDone=false;
    String myAllcard="";
    BroadcastReceiver myOldRadio ;
    TextView tvcardmsg;
    public String serverreturn;
    universe myUniverse;
    public String[] image;
    private static final String TAG="";

    //custom popup dialog layout
    private TextView tvBankName =null;
    private TextView tvCardNumber=null;

    private TextView tvExpirationDate=null;
    private TextView tvCardType=null;
    private Button btnConfirm=null;

    private View popupInputDialogView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_card);

        toolbar();
        panggilSigned();

        myDataClass = new dataClass();
        myAlert = new alert(this);
        myAndroidFile = new androidFile();

        etCardNo1 = (EditText) findViewById(R.id.tvCardNo1);
        etCardNo2 = (EditText) findViewById(R.id.tvCardNo2);
        etCardNo3 = (EditText) findViewById(R.id.tvCardNo3);
        etCardNo4 = (EditText) findViewById(R.id.tvCardNo4);
        etBankName = (EditText) findViewById(R.id.etBankName);
        etCVV = (EditText) findViewById(R.id.etCVV);
        lysetDefault = (LinearLayout) findViewById(R.id.lysetDefault);
        etMonthExpiry = (EditText) findViewById(R.id.etMonthExpiry);
        etYearExpiry = (EditText) findViewById(R.id.etYearExpiry);
        imBankName = (ImageView) findViewById(R.id.imBankName);
        lyBankName = (LinearLayout) findViewById(R.id.lyBankName);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        btnSwitchDefault = (Switch) findViewById(R.id.btnSwitchDefault);
        btnsave = (Button) findViewById(R.id.btnsave);
        btnscan = (ImageView)findViewById(R.id.btnscan);
        tvcardmsg = (TextView) findViewById(R.id.tvcardmsg);
        // setJustificationMode exists only from API 26 (O), hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            tvcardmsg.setJustificationMode(android.text.Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        // The "already" extra is kept so paymentlist can pass it on to newFace under the key "1".
        final Bundle extras = getIntent().getExtras();
        if(extras !=null){
            alreadyExecuted=extras.getString("already");
            System.out.println("=== alreadyex available oncreate "+alreadyExecuted);
        }

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            mysecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        myGeneralFunction = new generalFunction();


        flag = getIntent().getStringExtra("flag");
        Vpcorder = getIntent().getStringExtra("vpc_OrderInfo");
        System.out.println("=== Vpcorder webview1 " + Vpcorder);
        System.out.println("=== flag webview1 " + flag);

        System.out.println("=== here addnewcard");
        // This runs after myProfile and mysecurity are built, because tellmeWebcall uses both.
        // Since onCreate is already on the UI thread, runOnUiThread runs the block at once. The
        // network reply's UI work is queued, so it runs after onCreate has set cardFolder and
        // cardSignedFolder, which saveToFile needs.
        if (flag != null && flag.contains("webview1php")) {
            Vpcorder = getIntent().getStringExtra("vpc_OrderInfo");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.VISIBLE);
                    tellmeWebcall();
                }
            });
        }

        //get plist file; and check if exist
        myUniverse = new universe();
        myRoot = String.valueOf(myUniverse.getMypath());
        rootFolder = new File(myRoot);

        myPlist = new androidFile();
        myPlist.setPath("plist");

        // With no plist file, myAllcard becomes the literal text "null", which setInput then
        // treats as a single row.
        if (myPlist.exists()) {
            try {
                String readfile = myPlist.read();
                myAllcard = readfile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            myAllcard = "null";
        }
        System.out.println("=== myAllcard addnewcard" + myAllcard);

        setInput(myAllcard);

        //create /card folder inside rootfolder
        cardFolder = new File(rootFolder.getAbsolutePath() + "/card");
        // mkdir creates only the last path level, so this relies on rootFolder already existing;
        // the same holds for the signed folder below.
        if (!cardFolder.exists()) {
            cardFolder.mkdir();
        }
        System.out.println("cardFolder= " + cardFolder);

        //create /signed folder inside rootfolder
        cardSignedFolder = new File(rootFolder.getAbsolutePath() + "/signed");
        if (!cardSignedFolder.exists()) {
            cardSignedFolder.mkdir();
        }
        System.out.println("cardSignedFolder= " + cardSignedFolder);

        //monitor change in edittext & responds to the changes
        etCardNo1.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                String value = etCardNo1.getText().toString().trim();
                if (value.length() >= 4) {
                    etCardNo2.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        etCardNo2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String value = etCardNo2.getText().toString().trim();
                if (value.length() >= 4) {
                    etCardNo3.requestFocus();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etCardNo3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String value = etCardNo3.getText().toString().trim();

                if (value.length() >= 4) {
                    etCardNo4.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etCardNo4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String value = etCardNo4.getText().toString().trim();

                if(value.length() >= 4){
                    etMonthExpiry.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etMonthExpiry.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String value = etMonthExpiry.getText().toString().trim();
                if(value.length() >= 2){
                    etYearExpiry.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etYearExpiry.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String value = etYearExpiry.getText().toString().trim();
                if(value.length() >= 2){
                    etCVV.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Stores a fresh ticket in myDataClass, shows the loading overlay and sends a GET with the
     * profile phone and Vpcorder. It then branches on the reply text. A reply containing
     * "<and>token<eq>" is checked first, so a reply carrying both a token and an error counts as
     * success. "<and>error<eq>" shows the server's message, and anything else, or a non-2xx
     * status, shows the generic server-communication alert.
     */
    public void tellmeWebcall() {
        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        OkHttpClient client = new OkHttpClient();
        final String url = "https://wallet-service.example/wallet/tellme3d.php?phone=" + myProfile.myPhone + "&vpc_OrderInfo=" + Vpcorder;
        System.out.println("=== tellme full url  = " + url);
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);

        // FirebasePerfOkHttpClient.enqueue runs the call asynchronously and delivers the callback
        // on an OkHttp worker thread, so every view change below is wrapped in runOnUiThread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== failure tellmewebcall");
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });

                    System.out.println("===Response comeback");
                    myServerResponse = myGeneralFunction.responseText(response);
                    System.out.println("=== Response myServerResponse received");

                    if (myServerResponse.contains("<and>token<eq>")) {
                        System.out.println("===Response myServerResponse received");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                                // slot, token and signed are written here and read by saveToFile
                                // right after, on the same UI-thread runnable.
                                myDataClass.setInput(myServerResponse);
                                slot = myDataClass.findKey("slot");
                                token = myDataClass.findKey("token");
                                signed = myDataClass.findKey("signed");
                                System.out.println("=== Server returns:  card data");
                                System.out.println("=== slot " + slot);
                                System.out.println("=== token received");
                                System.out.println("=== signed received");
                                saveToFile();
                            }
                        });
                    } else if (myServerResponse.contains("<and>error<eq>")) {
                        System.out.println("==== this is error");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });
                        // Splits the reply into "<and>" pairs and each pair on "<eq>", keeping the
                        // value of the last "error" key. Example:
                        // "status<eq>0<and>error<eq>Expired" gives crot ["status<eq>0",
                        // "error<eq>Expired"] and error "Expired".
                        String[] crot = myServerResponse.split("<and>");
                        for (String c : crot) {
                            String[] pnrot = c.split("<eq>");
                            if (pnrot[0].equals("error")) {
                                error = pnrot[1];
                                System.out.println("=== error: " + error);
                            }
                        }
                        // Called from the worker thread; myalertinvalidcard posts its own UI work.
                        myalertinvalidcard(R.string.errortittle_invalidcard, error, R.drawable.invalidcard);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });
                        myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                    }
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
        });
        System.out.println("===here is response text ");
    }

    /**
     * Re-reads the three signed files first, so a signed_<slot> file written by saveToFile just
     * before is included. It sends phone, the three signed values joined by ";", pin, and the auth
     * and ticket that myDataClass holds after setSecurityInput receives the new ticket.
     */
    public void paymentlist() {
        panggilSigned();
        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        final String url = "https://billing-service.example/wallet/paymentlist.php?phone=" + myProfile.myPhone + "&signed=" + mySigned1 + ";" + mySigned2 + ";" + mySigned3 + "&pin=" + myProfile.myPin + "&auth=" + myDataClass.myAuth + "&ticket=" + myDataClass.myTicket;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== paymentWebcall");
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body becomes the new "plist" file, the card list that onCreate reads
                // on the next visit to this screen.
                serverreturn = myGeneralFunction.responseText(response);
                System.out.println("=== paymentlist serverreturn addnewcard " + serverreturn);
                myAndroidFile.setPath("plist");
                myAndroidFile.save(serverreturn);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myAlert.alertstatus();
                        // The status dialog is shown only if the activity is not already
                        // finishing, so the dialog does not attach to a closing window.
                        if (!isFinishing()) {
                            myAlert.myalertstatus.show();
                            myAlert.tvTittle.setText("Added");
                            myAlert.imStatus.setImageResource(R.drawable.goodhand);
                        }
                        // java.util.Timer runs the task on its own background thread after 800 ms,
                        // leaving time for the "Added" dialog to be seen. Cancelling inside run
                        // ends that timer thread after this single task.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                finish();
                                Intent intent = new Intent(addNewCard.this, newFace.class);
                                intent.putExtra("1", alreadyExecuted);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        }, 800L);
                    }
                });
            }
        });
    }
    /**
     * Hides the toolbar title and sets the back drawable as the up indicator. SRC_ATOP tints only
     * the drawable's opaque pixels with textColor.
     */
    public void toolbar(){
        Toolbar  toolbar =(Toolbar ) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * The up/home item leaves for newFace. NEW_TASK plus CLEAR_TASK empties the task first, so
     * newFace becomes its only activity. Any other item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Already on the UI thread here, so this runs immediately; it sets up the status alert
            // text and finishes this activity before newFace is started.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alertstatus();
                    myAlert.tvTittle.setText("Added");
                    myAlert.imStatus.setImageResource(R.drawable.successdark);
                    finish();
                }
            });
            Intent it = new Intent(this, newFace.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(it);
            overridePendingTransition(0,0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the "switch" file into walletURL and copies the form into fields. It stops at the
     * first empty field with a toast, otherwise sends the first six digits to the bank lookup and
     * opens the confirm dialog from the reply.
     */
    public void getBankWebcall() {

        myAndroidFile.setPath("switch");
        try {
            walletURL= myAndroidFile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        cNo1 = etCardNo1.getText().toString();
        cNo2 = etCardNo2.getText().toString();
        cNo3 = etCardNo3.getText().toString();
        cNo4 = etCardNo4.getText().toString();
        // Two expiry forms: cardExpiry2 for display and cardExpiry for Bank3ds. Example: month
        // "07", year "27" give "07/27" and "0727".
        cardExpiry2 = etMonthExpiry.getText().toString() +"/"+ etYearExpiry.getText().toString();
        cardExpiry = etMonthExpiry.getText().toString() + etYearExpiry.getText().toString();

        // These locals shadow the cardMonth and cardYear fields, which this method leaves
        // unchanged.
        String cardMonth = etMonthExpiry.getText().toString();
        String cardYear = etYearExpiry.getText().toString();
        // Display form for the dialog, groups separated by two spaces, for example "4111  1111
        // 1111  1111".
        cardNumber2 = cNo1+"  "+cNo2+"  "+cNo3+"  "+cNo4;

        myCVV = etCVV.getText().toString();
        System.out.println("=== cardNumber ending :"+cNo4);


        // matches("") is true only for an empty string, so text made only of spaces passes. The
        // checks run in order: the four groups, then month, year and CVV, and only the first
        // failure shows a toast.
        if(cNo1.matches("")){
            Toast.makeText(this, "Please enter your Card Number", Toast.LENGTH_SHORT).show();
            return;
        }
        if(cNo2.matches("")){
            Toast.makeText(this, "Please enter your Card Number", Toast.LENGTH_SHORT).show();
            return;
        }
        if(cNo3.matches("")){
            Toast.makeText(this, "Please enter your Card Number", Toast.LENGTH_SHORT).show();
            return;
        }
        if(cNo4.matches("")){
            Toast.makeText(this, "Please enter your Card Number", Toast.LENGTH_SHORT).show();
            return;
        }
        if(cardMonth.matches("")){
            Toast.makeText(this, "Please enter your card expiration month", Toast.LENGTH_SHORT).show();
            return;
        }
        if(cardYear.matches("")){
            Toast.makeText(this, "Please enter your card expiration year", Toast.LENGTH_SHORT).show();
            return;
        }

        if(myCVV.matches("")){
            Toast.makeText(this, "Please enter your CVV", Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: groups "4111","1111","1111","1111" give cardNumber "4111111111111111" and
        // sixdigit "411111". Math.min keeps substring from throwing when fewer than six digits
        // were typed.
        cardNumber = cNo1 + cNo2 + cNo3 + cNo4;
        // first six digits identify the issuing bank
        String sixdigit = cardNumber.substring(0, Math.min(6, cardNumber.length()));
        System.out.println("===sixdigit is"+sixdigit);
        OkHttpClient client = new OkHttpClient();
        final String url = "https://www.billing-service.example/mobile/getbank.php?binno=" + sixdigit;
        System.out.println("=== full url getbank = " + url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== getbank.php: "+e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myGeneralFunction = new generalFunction();
                myResponseText = myGeneralFunction.responseText(response);
                System.out.println("=== getbank.php response: " + myResponseText);

                // The reply is parsed on the UI thread because openDialog, called at the end,
                // builds and shows a dialog. bankName, cardType, oType and level stay in fields
                // for clickConfirm.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myDataClass.setInput(myResponseText);

                        bankName = myDataClass.findKey("bankname");
                        cardType= myDataClass.findKey("type");
                        oType = myDataClass.findKey("otype");
                        level = myDataClass.findKey("level");
                        openDialog();
                    }
                });

                System.out.println("===here is response text "+myResponseText);

            }
        });
    }

    /**
     * Splits the stored card list on "<br>" and sizes every array to the row count. An empty input
     * still yields one row, because split returns [""], and "null" yields one row too. myDefault
     * and image are not filled here.
     */
    public void setInput(String input){
        Integer rowNum=0;
        // A fresh dataClass replaces the one made in onCreate. Its mycardslot is tested before any
        // row is parsed, so the switch decision rests on the value dataClass starts with.
        myDataClass = new dataClass();
        String[] crot =input.split("<br>");
        Integer punya = crot.length;
        cardNo = new String[punya];
        walletBal = new String[punya];
        myBankName = new String[punya];
        myCardType= new String[punya];
        mySlot= new String[punya];
        shortbank= new String[punya];

        if(myDataClass.mycardslot.equals("new")){
            System.out.println("=== cardslot anc "+mySlot);
            System.out.println("=== cardslot anc "+myDataClass.mycardslot);
            isDefault = "1";
            lysetDefault.setVisibility(View.GONE);
            System.out.println("=== isdefault apa "+isDefault);
        }else{
            lysetDefault.setVisibility(View.VISIBLE);
        }

        // Each row is parsed by setCardInput and its fields are copied to the same index of every
        // array.
        for(String c:crot){
            myDataClass.setCardInput(c);
            cardNo[rowNum] = myDataClass.mycardmask;
            walletBal[rowNum] = myDataClass.myBal;
            myBankName[rowNum] = myDataClass.mycardbank;
            myCardType[rowNum]=myDataClass.mycardtype;
            mySlot[rowNum] = myDataClass.mycardslot;
            shortbank[rowNum] = myDataClass.myShortbank;
            System.out.println("=== paymentlist this is the input = "+input);
            rowNum++;
        }
    }

    /**
     * Maps the switch to "1" or "0"; clickConfirm sends this as the "default" extra.
     */
    public void setDefault(View v){
        if(btnSwitchDefault.isChecked()) {
            isDefault = "1";
        }else if(!btnSwitchDefault.isChecked()){
            isDefault = "0";
        }
        System.out.println("=== SetcardDefault "+isDefault);
    }

    /**
     * Starts the bank lookup and keeps the save button disabled for 10 seconds to block repeated
     * taps. CountDownTimer calls onTick right away and then each second, and onFinish re-enables
     * the button at 10000 ms.
     */
    public void saveCard(View v){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btnsave.setEnabled(false);
                    }
                    public void onFinish() {
                        btnsave.setEnabled(true);
                    }
                }.start();
            }
        });

        getBankWebcall();

    }

    /**
     * Builds and shows the add-card confirmation alert, then fills its four fields from values set
     * in getBankWebcall.
     */
    public void openDialog(){
        myAlert.alertaddcardconfirm();
        myAlert.myalertaddcardconfirm.show();

        myAlert.tvBankName.setText(bankName);
        myAlert.tvCardNumber.setText(cardNumber2);
        myAlert.tvExpirationDate.setText(cardExpiry2);
        myAlert.tvCardType.setText(cardType);
    }

    /**
     * Inflates custom_popup_confirm with no parent, so the root's layout parameters are not
     * applied, and fills the same four fields as openDialog.
     */
    private void initPopupViewControls(){

        LayoutInflater layoutInflater = LayoutInflater.from(addNewCard.this);
        popupInputDialogView=layoutInflater.inflate(R.layout.custom_popup_confirm,null);

        tvBankName = popupInputDialogView.findViewById(R.id.tvBankName);
        tvCardNumber = popupInputDialogView.findViewById(R.id.tvCardNumber);
        tvExpirationDate = popupInputDialogView.findViewById(R.id.tvExpirationDate);
        tvCardType = popupInputDialogView.findViewById(R.id.tvCardType);
        btnBack=popupInputDialogView.findViewById(R.id.Back);
        btnConfirm=popupInputDialogView.findViewById(R.id.Confirm);
        tvBankName.setText(bankName);
        tvCardNumber.setText(cardNumber2);
        tvExpirationDate.setText(cardExpiry2);
        tvCardType.setText(cardType);
    }

    /**
     * Finishes this screen and opens Bank3ds with the card details. phone and pin are turned into
     * strings with Integer.toString, and the three signed values are joined with ";". finish only
     * schedules closing, so startActivity after it still runs.
     */
    public void clickConfirm(View v){

        finish();
        myAlert.lyloading.setVisibility(View.VISIBLE);
        startActivity(new Intent(addNewCard.this, Bank3ds.class).putExtra("phone", Integer.toString(myProfile.myPhone)).putExtra("bank", bankName).putExtra("card",cardNumber).putExtra("expiry", cardExpiry).putExtra("type", cardType).putExtra("cvv", myCVV).putExtra("signed",mySigned1 + ";"+mySigned2+";"+mySigned3).putExtra("otype",oType).putExtra("level",level).putExtra("default",isDefault).putExtra("pin",Integer.toString(myProfile.myPin)));
        overridePendingTransition(0,0);
    }

    /**
     * Closes only the confirmation dialog, leaving the form filled for editing.
     */
    public void clickBack(View v){
        myAlert.myalertaddcardconfirm.cancel();
    }

    /**
     * Writes the token to card/card_<slot> and signed to signed/signed_<slot>, for example slot
     * "2" gives card/card_2. If either name would land outside its folder, it shows the server
     * error and writes nothing.
     */
    public void saveToFile() {

        if (!isInsideFolder(cardFolder, "card_" + slot) || !isInsideFolder(cardSignedFolder, "signed_" + slot)) {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
            return;
        }

        //save realpath
        myAndroidFile.setPath("card/card_" + slot);
        myAndroidFile.save(token);
        System.out.println("=== token saved");
        System.out.println("=== slot save  " + slot);

        //save ext path
        myAndroidFile.setPath("signed/signed_" + slot);
        myAndroidFile.save(signed);
        System.out.println("=== signed saved");

        // Handler() binds to the current thread's looper, the main thread here, so paymentlist
        // runs there one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                paymentlist();
            }
        }, 1000);
    }

    /**
     * Resolves both paths canonically and accepts the name only if its file sits directly in
     * folder. Example: "card_3" resolves to base/card_3 with parent base, so true. "card_3/x" has
     * parent base/card_3, so false. An IOException also gives false.
     */
    private boolean isInsideFolder(File folder, String name) {
        try {
            File base = folder.getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Can be called from OkHttp threads because it posts the work to the UI thread. mytittle and
     * mymessage are string resource ids, which setText(int) resolves.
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

    /**
     * Posts the "Added" status alert with the goodhand image to the UI thread.
     */
    public void mySuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertstatus();
                myAlert.myalertstatus.show();
                myAlert.tvTittle.setText("Added");
                myAlert.imStatus.setImageResource(R.drawable.goodhand);
            }
        });
    }

    /**
     * Unlike myerroralert, the message is a plain String taken from the server reply rather than a
     * resource id. It reuses the same title, message and image views of myAlert after
     * alertinvalidcard sets them up.
     */
    public void myalertinvalidcard(final int mytittle, final String mymessage, final int myimage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertinvalidcard();
                myAlert.myalertinvalidcard.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Closes the error alert and leaves for newFace without clearing the task.
     */
    public void clickOk(View v){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this,newFace.class));
        overridePendingTransition(0,0);
    }

    /**
     * Only dismisses the invalid-card alert, so the user stays on the form to correct it.
     */
    public void clickOkcard(View v){
        myAlert.myalertinvalidcard.dismiss();
    }

    // back key is ignored on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads the fixed files signed_1 to signed_3. A missing file leaves the literal "null", which
     * paymentlist and clickConfirm send as is. It also replaces myAndroidFile, so any path another
     * method set on it is dropped.
     */
    public void panggilSigned() {
        myAndroidFile = new androidFile();
        //panggil signed
        myAndroidFile.setPath("signed/signed_1");
        if (myAndroidFile.exists()) {
            try {
                String readfile = myAndroidFile.read();
                mySigned1 = readfile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned1 = "null";
        }

        myAndroidFile.setPath("signed/signed_2");
        if (myAndroidFile.exists()) {
            try {
                String readfile = myAndroidFile.read();
                mySigned2 = readfile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned2 = "null";
        }

        myAndroidFile.setPath("signed/signed_3");
        if (myAndroidFile.exists()) {
            try {
                String readfile = myAndroidFile.read();
                mySigned3 = readfile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned3 = "null";
        }
    }

    /**
     * On any touch, while some view has focus, hides the soft keyboard, then passes the event on
     * as usual so taps still reach their views.
     */
    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {

        if( getCurrentFocus() != null )
            ((InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE )).hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0);
        return super.dispatchTouchEvent( ev );
    }
}
