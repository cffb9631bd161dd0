/*
 * Runs a wallet-to-bank withdrawal screen. On creation it starts three asynchronous OkHttp
 * requests, for the bank list, the current balance, and the holder name and withdrawal fee. Each
 * reply is a tagged text that is split on "<br>", "<and>" and "<eq>"; the bank list reply is
 * relayed by broadcast to a receiver that fills the bank spinner. clickNext checks the amount plus
 * fee against the balance and checks the account number, then shows a confirmation dialog.
 * Confirming asks the server which check to run, which leads to the withdrawal request, a
 * fingerprint screen, or a PIN dialog that is verified before moving to a status screen. Network
 * callbacks run off the main thread, so view changes are posted with runOnUiThread and errors go
 * through one shared alert dialog.
 */
package pocket.com.bn;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.fingerprint.fingerprintstatusAct;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.myCardSplitClass;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.kyc.setkycAct;

/**
 * The activity is its own spinner listener, so onItemSelected can read the chosen bank's name and
 * short code from the parallel arrays built in prepareBankList.
 */
public class withdrawalAct extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    universe myuniverse;
    TextView tvTittle, tvWname, tvBalance, tvWFee, tvDWaccno, tvDWbankname, tvDWcharge, tvDWamount;
    EditText etWaccno, etWAmount;
    Dialog myDialog, myDialog1;
    security mysecurity;
    alert myAlert;
    File pocketFolder;
    myCardSplitClass sSplitClass, sSplitClass1;
    profileClass myProfile;
    /**
     * These values are shared between network callbacks and click handlers. myWfee and
     * myAmountBalance stay null until their replies are parsed, and clickNext checks for that
     * before doing arithmetic. myBankShortName, myBankAccNo and myWithAmount carry the chosen
     * withdrawal through the security check to the final request.
     */
    String myRoot, getWalletLink, myBankAccNo, myWname, myWfee, mysec, mysec1, mysec2, mysec3, mysec4, myBankName, myBankShortName, status, myAmountBalance, myWithAmount, flag;
    FileSystem myFileSystem;
    ArrayAdapter<String> spinnerAdapter;
    Spinner bankSpinner;
    List<String> spinnerArray;
    /**
     * Parallel arrays indexed by spinner position: entry i of each holds the display name and
     * short code taken from the same bank line of the reply.
     */
    String[] cardBankNameArray, cardShortArray;
    androidFile myAndroidFile;
    ArrayList<String> list;
    /**
     * Filled by bankList, with the "bank" value in column 0 and the "short" value in column 1 of
     * each row.
     */
    String[][] benda;
    /**
     * Held in a field so unregisterRadio can unregister it and then null it.
     */
    BroadcastReceiver myOldRadio;
    Handler myHandler;
    Runnable publictask;
    String myWalletUrl;
    generalFunction mygeneralfunction;
    /**
     * Parsed numeric copies of the fee, balance and amount, compared only inside clickNext.
     */
    Float myBankAccNoFloat, myFeeFloat, myBalanceFloat, myWithdrawalFloat, myTotalcheckFloat;
    ImageView imStatus;
    LinearLayout lyContent, lyloading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);

        // customdialog must run before holderdeclaration, because the confirmation dialog's text
        // views are looked up inside myDialog, which would otherwise still be null.
        toolbar();
        customdialog();
        holderdeclaration();
        // classdeclaration creates the profile, security helper, wallet link and response helper
        // that the requests below read, so it has to come before them.
        classdeclaration();

        // keep at most two decimal places in the amount
        etWAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String textValue = charSequence.toString();
                if (textValue.contains(".")) {
                    // Counts the characters after the first point. For "12.345" that is three, so
                    // the last character is dropped, giving "12.34".
                    if (textValue.substring(textValue.indexOf(".") + 1).length() > 2) {
                        // setText fires this watcher again. The second pass finds only two
                        // decimals and leaves the text alone, so the trimming stops.
                        etWAmount.setText(textValue.substring(0, textValue.length() - 1));
                        // setText puts the cursor back at the start, so it is moved to the end to
                        // let typing continue naturally.
                        etWAmount.setSelection(etWAmount.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The receiver is registered before the bank list request is sent, because that request's
        // reply reaches the screen only through this receiver.
        buatRadio();
        // The three requests run in parallel and can finish in any order. clickNext refuses to
        // continue while the fee or balance is still unset.
        bankListWebcall();
        checkBalWebCall();
        withdrawadataWebCall();

    }

    public void toolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tints the back arrow with the text colour. SRC_ATOP keeps the arrow's shape and replaces
        // only its colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration() {
        etWaccno = (EditText) findViewById(R.id.etWaccno);
        etWAmount = (EditText) findViewById(R.id.etWAmount);
        tvWname = (TextView) findViewById(R.id.tvWname);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvWFee = (TextView) findViewById(R.id.tvWFee);
        tvDWaccno = (TextView) myDialog.findViewById(R.id.tvDWaccno); // textview custompopup
        tvDWcharge = (TextView) myDialog.findViewById(R.id.tvDWcharge);
        tvDWbankname = (TextView) myDialog.findViewById(R.id.tvDWbankname);
        tvDWamount = (TextView) myDialog.findViewById(R.id.tvDWamount);

        // lyContent and lyloading are toggled as a pair: the loading view is shown while the
        // withdrawal request runs, and content returns when a reply or failure arrives.
        lyContent = (LinearLayout) findViewById(R.id.lyContent);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);


    }

    public void classdeclaration() {

        // Each helper constructor's checked exception is only logged, leaving that field null.
        try {
            mysecurity = new security(getApplicationContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        myAlert = new alert(this);
        sSplitClass = new myCardSplitClass();
        sSplitClass1 = new myCardSplitClass();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myuniverse = new universe();
        // The folder path from universe backs the FileSystem that supplies the wallet link used by
        // checkBalWebCall.
        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);
        try {
            myFileSystem = new FileSystem(pocketFolder, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        myHandler = new Handler();
        // The wallet link is a base URL prefix; checkBalWebCall appends the script name directly
        // to it.
        getWalletLink = myFileSystem.getWalletLink();
        mygeneralfunction=new generalFunction();
        myWalletUrl = mygeneralfunction.readwalleturl();
    }


    public void customdialog() {

        // Both dialogs are built once and reused. myDialog is the withdrawal confirmation and
        // myDialog1 is the result popup that withdrawFinisher fills in.
        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);//klau tekan luar dalog x de close dialog
        myDialog.setContentView(R.layout.custompopup_witdrawal);

        myDialog1 = new Dialog(this);
        myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog1.setCancelable(false);//klau tekan luar dalog x de close dialog
        myDialog1.setContentView(R.layout.custompopup_payment);

    }


    public void buatRadio() {

        // Receives the bank list reply relayed by panggilRadio. onReceive runs on the main thread,
        // so it can change views and build the spinner adapter without runOnUiThread.
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent mIntent) {
                System.out.println("=== radio wakeup ");

                Bundle a = new Bundle();
                // The reply text travels in the "g" extra that panggilRadio sets.
                String z = mIntent.getExtras().getString("g").toString();

                // Any reply, whether usable or not, swaps the loading view for the content.
                lyloading.setVisibility(View.GONE);
                lyContent.setVisibility(View.VISIBLE);

                // A reply holding "<br>" separators is treated as a bank list. "<closed>" selects
                // the maintenance alert, and anything else the communication error alert.
                if (z.contains("<br>")) {

                    prepareBankList(z);
                    bankList(z);

                } else if (z.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }
        };
        // Listens for ACTION_MAIN. The receiver is not exported and panggilRadio limits its intent
        // to this package, so broadcasts from other apps are not delivered here.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        ContextCompat.registerReceiver(this, myOldRadio, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }



    public void bankListWebcall() {

        String url = "https://ewallet.example/kyc/banklist.php";
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== bankListWebcall = " + url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        // FirebasePerfOkHttpClient.enqueue runs the call asynchronously with performance tracing.
        // Both callbacks run on an OkHttp worker thread, not the main thread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // myerroralert posts its work to the UI thread itself, so it can be called
                // directly from this worker-thread callback.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed bank list request still reveals the content behind the error
                        // alert.
                        lyloading.setVisibility(View.GONE);
                        lyContent.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {

                // The reply text is not parsed on this worker thread; it is handed to the main
                // thread by broadcast.
                final String myResponse = mygeneralfunction.responseText(response);

                panggilRadio(myResponse);

            }
        });
    }

    /**
     * Wraps the reply in an ACTION_MAIN intent under the "g" extra and limits delivery to this
     * app's package. This carries the text from the OkHttp thread to the receiver in buatRadio.
     */
    public void panggilRadio(String x) {
        System.out.println("=== calling radio: " + x);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(getPackageName());
        sendBroadcast(intent.putExtra("g", x));
    }


    /**
     * Splits the reply on "<br>" into bank lines. myCardSplitClass extracts each line's name and
     * short code into cardBankNameArray and cardShortArray at the same index, and the names are
     * bound to the spinner, so spinner position i maps to entry i of both arrays.
     */
    public void prepareBankList(final String input) {
        System.out.println("=== prepareProductsDetailsList from: " + input);
        final String[] mystring = input.split("<br>");
        Integer bilmula = 0;
        Integer length = mystring.length;
        cardBankNameArray = new String[length];
        cardShortArray = new String[length];

        for (String s : mystring) {

            sSplitClass.setInputBankList(s);
            cardBankNameArray[bilmula] = sSplitClass.mycardlistbank;
            cardShortArray[bilmula] = sSplitClass.mycardshortbank;
            spinnerArray = new ArrayList<String>();
            spinnerArray.add(cardBankNameArray[bilmula]);

            System.out.println("=== cardBankNameArray: " + sSplitClass.mycardlistbank);

            // The list and adapter are rebuilt on every pass from the whole array. Only the
            // adapter from the last pass, built after every entry is filled, stays on the spinner.
            list = new ArrayList<String>();
            for (int i = 0; i < cardBankNameArray.length; i++) {
                list.add(cardBankNameArray[i]);

            }
            spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            bankSpinner = (Spinner) findViewById(R.id.spinner);
            bankSpinner.setAdapter(spinnerAdapter);
            // The spinner reports its initial selection through onItemSelected, so the first bank
            // is chosen without any user action.
            bankSpinner.setOnItemSelectedListener(this);

            bilmula++;
        }


    }

    /**
     * Parses the same reply into benda. Each "<br>" line is split into "<and>" pairs, and each
     * pair is split on "<eq>" into key and value. For example, "bank<eq>Alpha<and>short<eq>ALP"
     * fills a row with "Alpha" and "ALP". The limit of -1 keeps trailing empty pieces instead of
     * dropping them.
     */
    private void bankList(String y) {

        String[] separatedBankName = y.split("<br>", -1);
        benda = new String[separatedBankName.length - 1][100];
        for (int h = 0; h < separatedBankName.length; h++) {
            String[] words = separatedBankName[h].split("<and>", -1);
            if (words.length > 0) {
                for (String word : words) {
                    String[] wordnew = word.split("<eq>", -1);
                    if (wordnew[0].equals("bank")) {
                        benda[h][0] = wordnew[1];
                    } else if (wordnew[0].equals("short")) {
                        benda[h][1] = wordnew[1];
                    }
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // i is the spinner position, which matches the array index used when the spinner was
        // filled.
        myBankName = cardBankNameArray[i];
        myBankShortName = cardShortArray[i];

        System.out.println("=== myBankShortName (withdrawalAct): " + myBankShortName);


        System.out.println("=== myBankName select (withdrawalAct): " + myBankName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation returns to moreoptionAct and unregisters the receiver. unregisterRadio
            // nulls the field, so onDestroy later skips it.
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, moreoptionAct.class));
                overridePendingTransition(0, 0);
                unregisterRadio();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void withdrawadataWebCall() {

        String url;
        // The holder name and fee are requested with only the profile phone number.
        url = "https://ewallet.example/kyc/withdrawdata.php?phone=" + myProfile.myPhone;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== withdrawadataWebCall (withdrawalAct) = " + url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("=== call error withdraw.php (withdrawalact) = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {

                final String myResponse = mygeneralfunction.responseText(response);

                withdrawadataFinisher(myResponse);

            }
        });
    }

    /**
     * Runs on the OkHttp thread: parsing happens here and only the setText calls are posted to the
     * UI thread. A reply is accepted when it contains "<and>name", which means a name pair follows
     * some other pair.
     */
    public void withdrawadataFinisher(String input) {
        System.out.println("=== withdrawadataFinisher (withdrawalAct): " + input);

        if (input.contains("<and>name")) {
            setInput(input);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvWname.setText(myWname);
                    // The label gets a "$ " prefix, while myWfee keeps the bare number that
                    // clickNext passes to Float.parseFloat.
                    tvWFee.setText("$ " + myWfee);
                }
            });


        } else if (input.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }

    }

    /**
     * Keeps the values of the "name" and "withdrawfee" pairs and ignores other keys. For example,
     * "id<eq>1<and>name<eq>Holder<and>withdrawfee<eq>1.50" sets myWname to "Holder" and myWfee to
     * "1.50". A repeated key keeps its last value.
     */
    public void setInput(String yy) {

        System.out.println("===  withdrawadata (setinput): " + yy);
        String[] separatedWithdraw = yy.split("<and>");
        for (String word : separatedWithdraw) {
            String[] output = word.split("<eq>");
            if (output[0].equals("name")) {
                myWname = output[1];
                System.out.println("=== myWname: " + myWname);

            } else if (output[0].equals("withdrawfee")) {
                myWfee = output[1];
                System.out.println("=== myWfee: " + myWfee);
            }
        }
    }


    /**
     * Sends the withdrawal with the bank short code, account number and two-decimal amount chosen
     * earlier. Before sending, it closes the confirmation dialog and switches to the loading view.
     */
    public void withdrawWebCall(String bank, String bankaccno, String amount) {

        myDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
                lyContent.setVisibility(View.GONE);

            }
        });

        // The text from generateTicket is appended right after the phone value, with no separator
        // added here.
        String url = "https://billing.example/wallet/x.php?command=withdraw&bank=" + bank + "&accno=" + bankaccno + "&amount=" + amount + "&phone=" + myProfile.myPhone + mysecurity.generateTicket();

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== transferFeeWebCall (transferSendAct) = " + url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("=== call error x.php (withdrawalact) = " + e.getMessage());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        lyContent.setVisibility(View.VISIBLE);
                    }
                });

                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String myResponse = mygeneralfunction.responseText(response);

                withdrawFinisher(myResponse);

            }
        });

    }

    /**
     * Fills and shows the result popup. "<and>connected<eq>1" means success and "<error>" means a
     * refused withdrawal. In both cases the popup closes after 3000 ms and newFace opens.
     * "<closed>" and anything else fall back to the shared error alert.
     */
    public void withdrawFinisher(final String input) {
        System.out.println("=== withdrawFinisher (withdrawalAct): " + input);

        // The popup's views are looked up on each call because myDialog1 is reused.
        tvTittle = (TextView) myDialog1.findViewById(R.id.tvTittle);
        imStatus = (ImageView) myDialog1.findViewById(R.id.imStatus);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading view is cleared before the reply is inspected, so every branch below
                // returns to the content view.
                lyloading.setVisibility(View.GONE);
                lyContent.setVisibility(View.VISIBLE);
            }
        });

        if (input.contains("<and>connected<eq>1")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myDialog1.show();  // ni utk popup
                    tvTittle.setText("Successful");
                    imStatus.setImageResource(R.drawable.successdark);

                    // java.util.Timer runs its task on its own background thread. t.cancel()
                    // inside the task ends that thread after the single run.
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       t.cancel();
                                       myDialog1.cancel();
                                       finish();
                                       Intent i = new Intent(withdrawalAct.this, newFace.class);
                                       startActivity(i);
                                       overridePendingTransition(0, 0);
                                   }
                               },
                            3000);
                }
            });
        } else if (input.contains("<error>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myDialog1.show();  // ni utk popup
                    tvTittle.setText("Unable to proceed with withdrawal");
                    imStatus.setImageResource(R.drawable.error);
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       t.cancel();
                                       myDialog1.cancel();
                                       finish();
                                       Intent i = new Intent(withdrawalAct.this, newFace.class);
                                       startActivity(i);
                                       overridePendingTransition(0, 0);
                                   }
                               },
                            3000);
                }
            });
        } else if (input.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }


    public void checkPaymentSecurityWebcall() {

        // Asks the server which confirmation this payment needs, and checkPaymentSecurityFinisher
        // branches on the reply. The log line prints baseUrl, so the pin part is not logged.
        String baseUrl = "https://ewallet.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone;
        String url = baseUrl + "&pin=" + myProfile.myPin;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall = " + baseUrl);

        Request request = new Request.Builder().url(url).build();

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {

                final String myResponse = mygeneralfunction.responseText(response);

                checkPaymentSecurityFinisher(myResponse);

            }
        });
    }

    /**
     * Branches in this order: "<ok>" sends the withdrawal at once. "<biometric>" passes bank,
     * account and amount to fingerprintAct as extras and closes this screen. "<pin>" opens the PIN
     * dialog. "<closed>" or anything else shows an error alert. A reply holding several tags takes
     * the first matching branch.
     */
    public void checkPaymentSecurityFinisher(final String input) {

        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + input);
        if (input.contains("<ok>")) {

            withdrawWebCall(myBankShortName, myBankAccNo, myWithAmount);

        } else if (input.contains("<biometric>")) {
            flag = "withdrawal";
            myDialog.dismiss();
            finish();
            Intent i = new Intent(this, fingerprintAct.class)
                    .putExtra("flag", flag)
                    .putExtra("bankname", myBankShortName)
                    .putExtra("accno", myBankAccNo)
                    .putExtra("amount", myWithAmount);
            startActivity(i);
            overridePendingTransition(0, 0);
        } else if (input.contains("<pin>")) {
            flag = "withdrawal";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    myDialog.dismiss();
                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the keyboard for the PIN field and keeps it up until it is
                    // hidden explicitly.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

                    // When the pin view reports its digits entered, the value is sent for
                    // verification. A wrong PIN leaves this dialog open, so each new entry is
                    // checked again.
                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(final pinview pinview, boolean fromUser) {

                            confirmsecurepinWebCall(pinview.getValue());
                        }
                    });
                }
            });


        } else if (input.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);

        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
        // Runs after every branch. unregisterRadio does nothing if the receiver is already gone.
        unregisterRadio();

    }


    public void confirmsecurepinWebCall(String pin) {


        // Verifies the entered PIN for the profile phone. Only baseUrl is logged, so the confirm
        // value stays out of the log.
        String baseUrl = "https://ewallet.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone;
        String url = baseUrl + "&confirm=" + pin;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact) = " + baseUrl);

        Request request = new Request.Builder()
                .url(url)
                .build();


        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                // The PIN dialog is closed before the connection error alert appears.
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {

                final String myResponse = mygeneralfunction.responseText(response);

                confirmSecurePinFinisher(myResponse);//panggil method
            }
        });


    }

    public void confirmSecurePinFinisher(final String input) {

        System.out.println("=== confirmsecurepinFinisher (settingsact): " + input);

        // On "<ok>", the withdrawal details are saved under "flag", "bankname", "accno" and
        // "amount" so fingerprintstatusAct can read them instead of taking them from extras.
        if (input.contains("<ok>")) {

            SharedPreferences c = getSharedPreferences("", MODE_PRIVATE);
            SharedPreferences.Editor editor = c.edit();

                flag = "withdrawal";
                editor.putString("flag", flag);
                editor.putString("bankname", myBankShortName);
                editor.putString("accno", myBankAccNo);
                editor.putString("amount", myWithAmount);

            // commit writes synchronously, so the values are stored before this screen finishes
            // and the next one starts.
            editor.commit();


            finish();
            Intent i = new Intent(this, fingerprintstatusAct.class);
            i.putExtra("pin", mysec);

            overridePendingTransition(0, 0);
            startActivity(i);

        } else if (input.contains("<error>")) {

            // This callback runs on the OkHttp thread, and AlertDialog must be built and shown on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(withdrawalAct.this);
                    builder.setTitle("Error");
                    builder.setMessage("Your pin is incorrect");
                    builder.setPositiveButton("OK", null);
                    AlertDialog dialog = builder.show();
                }
            });

        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }



    public void checkBalWebCall() {

        // The balance request carries phone, pin and ticket from authenticationStr. The log line
        // prints only the script URL without that query.
        String url = getWalletLink + "checkbal2.php?" + authenticationStr();

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkBal url (withdrawalAct) = " + getWalletLink + "checkbal2.php");

        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("=== call error checkbal2.php (withdrawalact) = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {

                String myResponse = mygeneralfunction.responseText(response);

                // checkBalFinisher does its own UI posting, so it is called straight from this
                // worker thread.
                checkBalFinisher(myResponse);

                publictask = new Runnable() {
                    public void run() {
                    }
                };
                myHandler.postDelayed(publictask, 1000);

            }
        });

    }

    /**
     * Any reply that contains the text "bal" is treated as a balance. Because that test comes
     * first, it wins over "<closed>" and "<rerouted>".
     */
    public void checkBalFinisher(final String input) {
        System.out.println("=== checkBalFinisher: " + input);


        if (input.contains("bal")) {

            System.out.println("=== showamountbalance: " + myAmountBalance);
            setInputBal(input);


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The balance is shown exactly as the server sent it.
                    tvBalance.setText(myAmountBalance);               //======= setText function kena letak dalam runOnUiThread

                }
            });
        } else if (input.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else if (input.contains("<rerouted>")) {

            System.out.println("=== masuk <rerouted>");

            publictask = new Runnable() {
                public void run() {
                }
            };
            myHandler.postDelayed(publictask, 2000);

        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }

    }

    /**
     * Keeps the value of the "bal" pair from "<and>"-separated key<eq>value text. For example,
     * "bal<eq>25.00" sets myAmountBalance to "25.00", which is displayed and later parsed in
     * clickNext.
     */
    public void setInputBal(final String inputx) {

        String[] separatedBal = inputx.split("<and>");
        for (String word : separatedBal) {
            String[] output = word.split("<eq>");
            if (output[0].equals("bal")) {
                myAmountBalance = output[1];
                System.out.println("=== myBal: " + myAmountBalance);

            }
        }

    }


    /**
     * Builds the query for the balance request: profile phone and pin, followed directly by the
     * ticket text.
     */
    public String authenticationStr() {
        System.out.println("=== auth str: phone=" + myProfile.myPhone);
        return "phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin + mysecurity.generateTicket();
    }

    /**
     * Checks run in this order: blank amount, fee or balance not yet loaded, amount plus fee over
     * the balance, blank account number, then account length. The first failing check shows a
     * toast and stops. For example, fee 1.50, amount 20 and balance 21.00 give a total of 21.50,
     * which is more than 21.00, so "Not enough balance" is shown.
     */
    public void clickNext(View view) {

        myBankAccNo = etWaccno.getText().toString();
        myWithAmount = etWAmount.getText().toString();

        // After trim, matches("") is true only for an empty string, so an amount of spaces only is
        // rejected here.
        if (myWithAmount.trim().matches("")) {
            Toast.makeText(this, "Amount shoudnt be blank", Toast.LENGTH_SHORT).show();
            return;
        }

        // Fee and balance come from separate requests that may still be running; parsing a null
        // would fail, so the user is asked to wait.
        if (myWfee == null || myAmountBalance == null) {
            Toast.makeText(this, "Please wait, details are still loading", Toast.LENGTH_SHORT).show();
            return;
        }

        myFeeFloat = Float.parseFloat(myWfee);
        myBalanceFloat = Float.parseFloat(myAmountBalance);
        myWithdrawalFloat = Float.parseFloat(myWithAmount);
        myTotalcheckFloat = myFeeFloat + myWithdrawalFloat;

        System.out.println("=== myTotalcheckFloat (withdrawalAct): " + myTotalcheckFloat);



        if (myTotalcheckFloat > myBalanceFloat) {
            Toast.makeText(this, "Not enough balance", Toast.LENGTH_SHORT).show();

        } else if (myBankAccNo.trim().matches("")) {
            Toast.makeText(this, "Account Number shoudnt be blank", Toast.LENGTH_SHORT).show();

        } else {

            myBankAccNoFloat = Float.parseFloat(myBankAccNo);

            // account number must be 12 to 14 characters long
            if (myBankAccNo.length() >= 12 && myBankAccNo.length() <= 14) {

                // Formats the amount to two decimals with Locale.US, so the separator is always a
                // point in the request. For example, "20" becomes "20.00" and "7.5" becomes
                // "7.50".
                myWithAmount = (String.format(Locale.US, "%.2f", Double.parseDouble(myWithAmount)));

                // The dialog texts are filled right after show, from the values validated above.
                myDialog.show();
                tvDWaccno.setText(myBankAccNo);
                tvDWbankname.setText(myBankName);
                tvDWcharge.setText(myWfee);
                tvDWamount.setText(myWithAmount);
            } else {
                Toast.makeText(this, "Invalid bank account number", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * A static helper any activity can call. SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard
     * hidden when the window next gains focus, not just for this call.
     */
    public static void forceHide(Activity activity, pinview pinview1) {
        if (activity.getCurrentFocus() == null || !(activity.getCurrentFocus() instanceof EditText)) {
            // no text field has focus, so give it to the pin view before hiding the keyboard
            pinview1.requestFocus();
        }
        ((InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pinview1.getWindowToken(), 0);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Cancel button of the confirmation dialog. The texts are cleared here, and the next clickNext
     * fills them again.
     */
    public void dCancel(View view) {
        myDialog.cancel();
        tvDWaccno.setText("");
        tvDWbankname.setText("");
        tvDWcharge.setText("");
        tvDWamount.setText("");

    }


    /**
     * Takes string and drawable resource ids and posts all dialog work to the UI thread, so any
     * network callback can call it from its worker thread. alerterrorplaceholder is called before
     * the dialog and its views are used.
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
     * Button of the error dialog: every error ends this screen and returns to newFace.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        Intent i = new Intent(this, newFace.class);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    /**
     * Confirm button of myDialog. Nothing is withdrawn until the security check reply picks the
     * next step.
     */
    public void dConfirm(View view) {

       checkPaymentSecurityWebcall();
    }

    /**
     * Leaves this screen for setkycAct and finishes it, so back does not return here.
     */
    public void clickRedirectKYC(View view) {

        finish();
        Intent i = new Intent(this, setkycAct.class);
        startActivity(i);
        overridePendingTransition(0, 0);

    }

    /**
     * Closes the security PIN dialog.
     */
    public void clickBack(View view) {
        myAlert.myalertsecurityauth.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, while the activity context is still valid.
        unregisterRadio();
        super.onDestroy();
    }

    /**
     * Synchronized and null-checked, so the receiver is unregistered at most once. That holds
     * whichever runs first: onDestroy, Up navigation, or checkPaymentSecurityFinisher on an OkHttp
     * thread. Unregistering a receiver a second time throws IllegalArgumentException.
     */
    private synchronized void unregisterRadio() {
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            myOldRadio = null;
        }
    }
}
