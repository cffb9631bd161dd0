/*
 * Runs the settings screen of the wallet app: a bottom tab bar, a menu whose entries open other
 * screens, an FAQ page shown in an embedded WebView, and a PIN check that opens transaction
 * authentication. onCreate looks up the views, marks the settings tab as current through
 * rootcontainer, and reads a stored unread count into a badge, once at once and again 1.8 seconds
 * later. onStart reads a stored eKYC status, which sets the red dot and picks which eKYC screen
 * eKyc opens. Almost every way off this screen calls finish() before startActivity, so settingsAct
 * does not stay on the back stack. The PIN flow runs in a set order: the dialog opens, the PIN is
 * entered, the server is called in the background, then confirmSecurePinFinisher acts on the reply
 * text.
 */
package pocket.com.bn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.ekyc.icSubmittedDetails;
import pocket.com.bn.ekyc.icverification;
import pocket.com.bn.general_class.LanguageActivity;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.checkAda;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.homepage.transLimited;
import pocket.com.bn.messages.messagesAct;
import pocket.com.bn.pocket.mypocketAct;
import pocket.com.bn.profile.profileAct;

public class settingsAct extends AppCompatActivity {

    //declaration webview
    LinearLayout lywebview;
    /**
     * Stays hidden inside lywebview until the clickFaq timer ends; shouldOverrideUrlLoading in
     * MyWebViewClient decides every link followed inside it.
     */
    WebView mywebview;
    String status;
    /**
     * Code for the current tab, read at click time by each tab listener: "4" means settings is
     * current, and lookOut changes it to "10" when there are unread notifications, which still
     * counts as settings for the settings tab.
     */
    String rootcontainer = "";
    LinearLayout lyloading;
    String osName;
    TextView toolbartittle;

    //declaration bottom navi
    LinearLayout lytopHome, lytopTransaction, lytopNotification,
            lytopSettings;
    ImageView imtopHome,imtopNotification,
            imtopSettings,imredot,imtopTransaction;
    LinearLayout myLinearLayout;
    FrameLayout framereddotnoti;
    /**
     * Set to "discoverM" only when the FAQ loading timer finishes; MyWebViewClient then lets the
     * FAQ address reload itself.
     */
    String flag;
    TextView tvversionname,tvnoticount,tvnoticountBig;

    alert myAlert;
    String mysec;
    String mysec1;
    String mysec2;
    String mysec3;
    String mysec4;

    private int REQUEST_CODE = 11;

    checkAda newCheckAda;


    generalFunction mygeneralfunction;

    profileClass myprofile ;
    /**
     * Stored eKYC status: 0 opens icverification, 1 opens icSubmittedDetails, and any other value
     * makes eKyc do nothing. It stays 0 if the ekyc file is missing.
     */
    int ekyctoInt;
    /**
     * Taken from the "already" extra and passed on to newFace under the key "1" when the home tab
     * is tapped.
     */
    String alreadyExecuted;
    /**
     * Shared by the PIN server call: shown when the request starts and dismissed in the failure
     * handler or the finisher.
     */
    ProgressDialog pdialog;
    Runnable publicTask;

    /**
     * Keeps EkycCount to one run per activity instance, because onStart runs again each time the
     * screen comes back to the front.
     */
    Boolean mystarting = false;
    String myCount="";
    androidFile myCountFile;
    String myEkycStr="";
    /**
     * Set after the first badge read so the count-file setup in onCreate runs only once for this
     * instance.
     */
    Boolean mystart =false;
    androidFile myEkycFile;

    ImageView imDotActive;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run before holderdeclaration and the PIN flow, which use myAlert and myprofile.
        classdeclaration();
        holderdeclaration();


        // getExtras() returns null when the starting Intent carried no extras, so alreadyExecuted
        // then stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alreadyExecuted = extras.getString("already");
            System.out.println ("=== alreadyex available oncreate " + alreadyExecuted);
        }

        //create a progress bar
        pdialog=new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Please wait ...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);

        if (mystart.equals(false)){
            //count file
            myCountFile = new androidFile();
            // lookOut needs this file object, so it is set up before the first read.
            myCountFile.setPath("count");
            lookOut();
            // Second read 1.8 seconds later, so the badge shows a count that was saved after the
            // first read.
            badgeTemp();
            mystart = true;
        }


        // The label is a fixed string and is not read from the package info.
        tvversionname.setText("Ver "+"3.47.03");
        configureToolbar();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A new checkAda is made and checked on every start, before the eKYC status is read.
        newCheckAda = new checkAda();
        newCheckAda.check();

        //EKYC CHECK
        if (mystarting.equals(false)){
            System.out.println ("=== ekyc mystarting ");
            myEkycFile = new androidFile();
            myEkycFile.setPath("ekyc");
            System.out.println ("=== ekyc myEkycFile " + myEkycFile);

            EkycCount();
            mystarting = true;
        }
    }


    //reads the notification count again after a short delay
    public void badgeTemp() {
        // Posts to the Looper of the calling thread; onCreate calls this on the UI thread, so
        // lookOut runs there after 1800 ms.
        Handler mHandler = new Handler();
       mHandler.postDelayed(new Runnable () {
           @Override
           public void run() {
               lookOut();
               System.out.println("=== panggile couponcount again ");
           }
       },1800);
    }


    /**
     * An empty body means the system back key does nothing here; users leave through the tabs, the
     * menu entries or the FAQ back button.
     */
    @Override
    public void onBackPressed(){
        // DO NOTHING
    }

    public void toolbar(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        // getSupportActionBar only returns a bar after setSupportActionBar, so the checks below
        // must come after this call.
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            // Hide toolbar title
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            //Back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        //Customize home icon
        Drawable backArrow = getResources().getDrawable(R.drawable.back);
        // SRC_ATOP tints the arrow's own pixels with textColor and keeps its shape.
        backArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }


    public void holderdeclaration(){
        lytopSettings = (LinearLayout)findViewById(R.id.lytopSettings);
        imtopSettings = (ImageView)findViewById(R.id.imtopSettings);
        tvversionname = findViewById(R.id.tvversionname);
        lywebview = findViewById(R.id.lywebview);
        mywebview = findViewById(R.id.webview);
        lyloading = findViewById(R.id.lyloading);
        toolbartittle = (TextView)findViewById(R.id.toolbartittle);
        lytopHome = findViewById(R.id.lytopHome);
        lytopTransaction = findViewById(R.id.lytopTransaction);
        lytopNotification = findViewById(R.id.lytopNotification);
        lytopSettings = findViewById(R.id.lytopSettings);

        //bottom
        imtopHome = findViewById(R.id.imtopHome);
        imtopTransaction = findViewById(R.id.imtopTransaction);
        imtopNotification = findViewById(R.id.imtopNotification);
        imtopSettings = findViewById(R.id.imtopSettings);

        tvnoticount = findViewById(R.id.tvnoticount);
        tvnoticountBig = findViewById(R.id.tvnoticountBig);
        framereddotnoti = findViewById(R.id.framereddotnoti);
        imDotActive = findViewById(R.id.imDotActive);

        // Set before the four icon methods run, so the settings tab glows and its own tap does
        // nothing.
        rootcontainer ="4";
        osName = Build.VERSION.RELEASE;
        // The icon images are chosen only here; when lookOut later sets "10", the tab images are
        // not chosen again, and only the notification badge views change.
        homeIcon();

        transactionIcon();
        notificationIcon();
        settingIcon();
    }

    public void classdeclaration(){
        myAlert = new alert(this);
        try {
            // If the profile constructor throws IOException, myprofile stays null and the stack
            // trace is printed.
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }


        mygeneralfunction = new generalFunction();
    }

    public void homeIcon() {
        // "1" and "8" are both the home codes, so either one makes the wallet icon glow.
        if (rootcontainer.equals("1")) {
            imtopHome.setImageResource(R.drawable.newwalletglow);
        } else if (rootcontainer.equals("8")) {

            imtopHome.setImageResource(R.drawable.newwalletglow);

        } else {
            imtopHome.setImageResource(R.drawable.newwalleticon);

        }


        lytopHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the tab of the current page does nothing; any other code closes this
                // screen and opens newFace without animation.
                if (rootcontainer.equals("1")) {

                } else if (rootcontainer.equals("8")) {

                } else {
                    finish();
                    Intent intent1 = new Intent(settingsAct.this, newFace.class);
                    intent1.putExtra("1", alreadyExecuted);
                    startActivity(intent1);
                    overridePendingTransition(0, 0);
                }
            }
        });
    }


    public void transactionIcon(){
        // "2" and "9" are both transaction codes and get the glowing icon.
        if (rootcontainer.equals("2")) {
            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);
        }  else if (rootcontainer.equals("9")) {

            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);

        } else {
            imtopTransaction.setImageResource(R.drawable.mytransaction);

        }

        lytopTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rootcontainer.equals("2")) {

                } else if (rootcontainer.equals("9")) {

                } else {
                    finish();
                    Intent intent = new Intent(settingsAct.this, transLimited.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
    }


    public void notificationIcon(){
        // "3" and "7" glow, "8" to "10" get the red icon, and "1", "2" or "4" get the plain icon.
        // For the starting value "4" that is the plain icon.
        if (rootcontainer.equals("3") || rootcontainer.equals("7")) {
            imtopNotification.setImageResource(R.drawable.newnotificationglow);
        } else if (rootcontainer.equals("8") || rootcontainer.equals("9") || rootcontainer.equals("10")) {
            imtopNotification.setImageResource(R.drawable.newnotificationred);
            System.out.println("=== noti click reddot");

        } else if (rootcontainer.equals("1") || rootcontainer.equals("2") || rootcontainer.equals("4")) {
            imtopNotification.setImageResource(R.drawable.newnotificationicon);

        }

        lytopNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only "3" and "7" keep the user here; with "10" from a pending count, a tap still
                // opens messagesAct.
                if (rootcontainer.equals("3")) {

                } else if (rootcontainer.equals("7")) {

                } else {
                    finish();
                    Intent intent = new Intent(settingsAct.this, messagesAct.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
    }


    public void settingIcon(){
        // "4" and "10" both mean settings is current, so after lookOut changes the code to "10",
        // tapping settings still does nothing.
        if (rootcontainer.equals("4")) {
            imtopSettings.setImageResource(R.drawable.newsettingglow);
        }  else if (rootcontainer.equals("10")) {

            imtopSettings.setImageResource(R.drawable.newsettingglow);

        } else {
            imtopSettings.setImageResource(R.drawable.newsettingicon);

        }

        lytopSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rootcontainer.equals("4")) {

                } else if (rootcontainer.equals("10")) {

                } else {
                    finish();
                    // This branch only restarts the same screen, and it is reached only when
                    // rootcontainer is neither "4" nor "10".
                    Intent intent = new Intent(settingsAct.this, settingsAct.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    public void clickProfile(View view) {
        finish();
        Intent intent = new Intent(settingsAct.this,profileAct.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    //ekyc
    public void eKyc(View view) {
        System.out.println ("=== ekyctoint view " + ekyctoInt);

        // The choice follows the value EkycCount read in onStart; for example a stored "1" opens
        // the submitted-details screen.
        if (ekyctoInt == 0) {
            finish();

            Intent intent1 = new Intent(settingsAct.this, icverification.class);
            startActivity(intent1);
            overridePendingTransition(0, 0);

        } else if(ekyctoInt == 1){
            finish();

            Intent intent = new Intent(settingsAct.this, icSubmittedDetails.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }


    public void clickCardManagement(View view) {
        finish();
        Intent intent = new Intent(settingsAct.this, cardManagement.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void clickChangesecuritypin(View view) {
        finish();
        Intent intent = new Intent(settingsAct.this, changesecuritypinAct.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void clickFaq(View view) {

        //showing loading
        runOnUiThread(new Runnable() {
            public void run() {
                // Runs for 1000 ms with a tick every 100 ms, so the loading view is shown on each
                // tick while the page starts loading below.
                CountDownTimer Counter = new CountDownTimer(1000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        lyloading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        // The web view becomes visible only here, after the timer, and the flag is
                        // set at that same moment for MyWebViewClient.
                        flag = "discoverM";
                        toolbartittle.setVisibility(View.GONE);
                        lywebview.setVisibility(View.VISIBLE);
                        lyloading.setVisibility(View.GONE);
                    }
                }.start();
            }
        });

        WebSettings webSettings = mywebview.getSettings();
        webSettings.setSupportMultipleWindows(false);
        // Link handling must be set before loadUrl so that the first navigations already go
        // through MyWebViewClient.
        mywebview.setWebViewClient(new MyWebViewClient());
        mywebview.setWebChromeClient(new WebChromeClient());
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach WebAppInterface under the name "Android", which is possible only
        // because JavaScript is switched on just above.
        mywebview.addJavascriptInterface(new WebAppInterface(this), "Android");
        // The version label and the OS release are sent in the query; the exact same string is
        // compared again in shouldOverrideUrlLoading.
        mywebview.loadUrl("https://ewallet-service.example/app/faq/app_faqs.php?version=" + "3.47.03" + "&os=android " + osName);
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.getSettings().setDomStorageEnabled(true);

    }

    public void clickChangeLanguage(View view) {
        finish();
        Intent intent = new Intent(settingsAct.this, LanguageActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }


    //shows the unread notification badge from the stored count
    public void lookOut() {
        Handler mHandler = new Handler();
        // Work is moved to the UI thread because the badge views are changed; when the caller is
        // already on the UI thread, it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myCountFile.exists()) {
                    System.out.println ("=== countfile ada setting");
                    try {
                        myCount = myCountFile.read();
                        System.out.println("=== mycount read: " + myCount);

                        // The stored text must be a plain integer; for example "7" becomes 7.
                        int counttoint = Integer.parseInt(myCount.toString());

                        // A count from 1 to 9 uses the small badge; for example 7 hides the bell
                        // and shows "7" in tvnoticount.
                        if (counttoint <= 9 && counttoint > 0){
                            System.out.println ("=== mycount newface = " + myCount);
                            System.out.println ("=== counttoint newface 0 " + counttoint);
                            //noti ADA
                            System.out.println ("=== counttoint myCount newface 0 " + counttoint);

                            rootcontainer = "10";

                            imtopNotification.setVisibility(View.GONE);
                            tvnoticount.setVisibility(View.VISIBLE);
                            tvnoticountBig.setVisibility(View.GONE);
                            framereddotnoti.setVisibility(View.VISIBLE);
                            tvnoticount.setText(String.valueOf(counttoint));
                            System.out.println ("=== rootcontainer newface = " + rootcontainer);
                        }
                        else if(counttoint<=99 && counttoint>=10) {
                            System.out.println ("=== counttoint newface 99 " + counttoint);
                            System.out.println ("=== counttoint myCount newface 99 " + counttoint);

                            rootcontainer = "10";

                            imtopNotification.setVisibility(View.GONE);
                            framereddotnoti.setVisibility(View.VISIBLE);
                            tvnoticount.setVisibility(View.GONE);
                            tvnoticountBig.setVisibility(View.VISIBLE);
                            tvnoticountBig.setText(String.valueOf(counttoint));
                        }else{
                            System.out.println("=== myCouponCount read set else: " + myCount);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }
        });

    }


    public void clickTransactionauthentication(View view) {
        // Called from a click on the UI thread, runOnUiThread runs this at once, so the dialog and
        // pinview1 exist before the listener is attached below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertsecurityauth();
                myAlert.myalertsecurityauth.show();
            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up so the PIN can be typed at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(pinview pinview, boolean fromUser) {
                // The PIN is kept in mysec because confirmSecurePinFinisher passes it on to
                // authenticationAct after the server accepts it.
                mysec = pinview.getValue();
                confirmsecurepinWebCall(pinview.getValue());
            }
        });

    }


    public void clickSupport(View view) {
        finish();
        Intent intent = new Intent(settingsAct.this, supportAct.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void confirmsecurepinWebCall(String pin){
        pdialog.show();
        // The phone and the PIN are sent as query parameters of a GET request.
        String url = "https://ewallet-service.example/wallet/confirmsecurepin.php?"
                +"phone="+myprofile.myPhone
                +"&confirm="+pin;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact) = "
                +"https://ewallet-service.example/wallet/confirmsecurepin.php?phone="+myprofile.myPhone);

        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        // enqueue runs the call in the background, so both callbacks run off the UI thread; the
        // failure handler switches back before it touches dialogs.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        // Both the spinner and the PIN dialog are closed before the internet error
                        // placeholder is shown.
                        myAlert.myalertsecurityauth.dismiss();
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                        System.out.println("=== call error confirmsecurepin.php (settingsact) = "+e.getMessage());}
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The reply body is turned into text by generalFunction and then checked for
                // markers.
                confirmSecurePinFinisher(mygeneralfunction.responseText(response));
            }});
    }

    public void confirmSecurePinFinisher(String response) {

        System.out.println("=== confirmsecurepinFinisher (settingsact): "+response);
        pdialog.dismiss();
        // "<ok>" is checked first, so a reply that contains both markers counts as accepted.
        if (response.contains ("<ok>")) {
            forceHide(settingsAct.this,myAlert.pinview1);

            finish();
            Intent intent = new Intent(settingsAct.this, authenticationAct.class);
            // The PIN is passed as the "pin" extra.
            intent.putExtra("pin", mysec);
            overridePendingTransition(0, 0);
            startActivity(intent);


        } else if (response.contains ("<error>")) {
        // A wrong PIN shows a plain dialog, and the PIN dialog is left open so the user can try
        // again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(settingsAct.this);
                alert.setTitle("Error");
                alert.setMessage("Your pin is incorrect");
                alert.setPositiveButton("OK", null);
                alert.show();
                pdialog.dismiss();
            }
        });
    }
        else{
            // A reply with neither marker is shown as a server communication error.
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);}
    }

    public void myerroralert(int mytittle, int mymessage, int myimage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The placeholder dialog is built and shown first, and its title, message and
                // image are filled after that, all on the UI thread.
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });

    }

    /**
     * Closes the error placeholder and returns to newFace, dropping the settings screen.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        Intent intent = new Intent(settingsAct.this, newFace.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void clickBack(View view) {
        // Closes the PIN dialog and hides the keyboard that clickTransactionauthentication forced
        // open.
        myAlert.myalertsecurityauth.dismiss();
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    public void forceHide(final Activity activity, final pinview editText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Focus moves to the pinview only when the focused view is not an EditText.
                if (activity.getCurrentFocus() != null && activity.getCurrentFocus() instanceof EditText) {

                } else {
                    editText.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // ALWAYS_HIDDEN keeps the keyboard from coming back when the next window gains
                // focus.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    public void hideKeyboard(){
    }

    public class WebAppInterface {
        String data;
        Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void androidAlert(final String str){

        }

        @JavascriptInterface
        public void previousScreen(final String str){ //opens the pocket screen

            // Opens the pocket screen without finishing this one, unlike the other ways off this
            // screen.
            startActivity(new Intent(mContext, mypocketAct.class));
        }


        @JavascriptInterface
        public void sendData(String value) {
            // Keeps the last value the page sent; nothing in this activity reads it.
            this.data = value;
        }
    }

    //webview
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The FAQ address itself is reloaded only after the loading timer has set the flag.
            // Either way true is returned, so the WebView never follows it on its own.
            if (url.equals("https://ewallet-service.example/app/faq/app_faqs.php?version=" + "3.47.03" + "&os=android " + osName)) {
                System.out.println("===flag " + flag);
                if(flag.equals("discoverM")) {
                    System.out.println("=== clickhere1");
                    view.loadUrl(url);
                }
                return true;
            }

            else if(url.equals("https://ewallet-service.example/app/faq/backtonative.php")){
                System.out.println("here1");

                finish();
                Intent intent = new Intent (settingsAct.this,settingsAct.class);
                startActivity(intent);
                return true;
            }
            else if (isServiceUrl(url)) {
                view.loadUrl(url);
                System.out.println ("=== clickhere2"+url);
                return true;
            }
            else{
                try {
                    // All other links go to an outside app through ACTION_VIEW; if no app can
                    // handle them, the stack trace is printed and the link is dropped.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        private boolean isServiceUrl(String url) {
            // The allowed host is taken from the back-to-native address, so all service pages
            // share that one host.
            String serviceHost = Uri.parse("https://ewallet-service.example/app/faq/backtonative.php").getHost();
            Uri target = Uri.parse(url);
            return "https".equalsIgnoreCase(target.getScheme())
                    && serviceHost != null
                    && serviceHost.equalsIgnoreCase(target.getHost());
        }
    }

    public void EkycCount() {

        // With no ekyc file, ekyctoInt stays 0 and imDotActive keeps its layout visibility.
        if (myEkycFile.exists()) {
            System.out.println ("=== ekyc count in settings");
            try {
                myEkycStr = myEkycFile.read();
                System.out.println("=== myEkyc read: " + myEkycStr);

                // For example a stored "0" shows the red dot, and eKyc then opens icverification.
                ekyctoInt = Integer.parseInt(myEkycStr.toString());

                    if (ekyctoInt == 0){
                    imDotActive.setVisibility(View.VISIBLE);
                        System.out.println ("=== ekyc zero " + ekyctoInt);

                    } else {
                        imDotActive.setVisibility(View.GONE);
                        System.out.println ("=== ekyc else " + ekyctoInt);

                    }

            } catch (IOException e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Sets up the second toolbar, used with the FAQ view, which has the title "FAQ".
     */
    private void configureToolbar() {
        TextView tv_toolbar2title = (TextView) findViewById(R.id.tv_toolbar2title);
        tv_toolbar2title.setText("FAQ");
        ImageView backbutton = findViewById(R.id.iv_back);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back restarts settingsAct. The new instance runs onCreate again, so the open FAQ
                // view is not carried over.
                finish();
                Intent i = new Intent(settingsAct.this, settingsAct.class);
                startActivity(i);
            }
        });
    }

}
