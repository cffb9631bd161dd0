/*
 * Runs the wallet home screen. It reads the stored card list from the "plist" file, parses it into
 * parallel arrays and the bendacard key table, and shows the cards in a swipeable pager with one
 * page dot per card. During creation it starts background HTTP calls: an update check, a home
 * banner check, push-token registration and a top-up status query. Their callbacks move to the UI
 * thread to show dialogs, a full-screen banner web view or the top-up shortcut.
 * Unread-notification and coupon counts are read from small files after short delays and shown as
 * red badges. The rootcontainer code marks the active top tab, and most exits finish this activity
 * and start another, forwarding alreadyExecuted so the optional update prompt is not shown again.
 */
package pocket.com.bn.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.nex3z.notificationbadge.NotificationBadge;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.deals.dealservices.dealserviceAct;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.RequestPermissionHandler;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.cards;
import pocket.com.bn.general_class.checkAda;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.globalVariable;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.instalment.instalment;
import pocket.com.bn.messages.messagesAct;
import pocket.com.bn.moreoptionAct;
import pocket.com.bn.newpayment.qrscan;
import pocket.com.bn.pocket.mypocketAct;
import pocket.com.bn.qr.myqrAct;
import pocket.com.bn.settingsAct;
import pocket.com.bn.tapau.restaurant.restaurant.restaurantList;
import pocket.com.bn.topups.Services;
import pocket.com.bn.topups.api.TopupsClient;
import pocket.com.bn.topups.api.requests.GetStatusRequest;
import pocket.com.bn.topups.api.responses.GetStatusResponse;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the pager adapter's button listener so that the adapter's add-card button lands in
 * onButtonClickListner once setCustomButtonListner(this) has run in onCreate.
 */
public class newFace extends AppCompatActivity implements
        ViewPagerBalAdapter.customButtonListener {
    /**
     * Back presses are consumed and do nothing, so the user leaves this screen only through the
     * tabs, the shortcuts or the dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    universe myUniverse;
    alert myAlert;
    cards mycards;
    String myAllcard;
    security mySecurity;
    ViewPagerBalAdapter viewPagerAdapter;
    dataClass myDataClass;
    /**
     * cardNo through balAmount are parallel arrays with one slot per "<br>"-separated card record.
     * Index i in every array describes the same card, and they are handed together to the pager
     * adapter.
     */
    public String[] cardNo;
    public String[] slot;
    public String[] bankName;
    public String[] cardType;
    public String[] cardExpiry;
    public String[] image;
    public String[] shortbank;
    public String[] isDefault;
    public String[] balAmount;
    androidFile myPlist;
    public String[] pocket_2;
    FileSystem myFileSystem;
    androidFile myAndroidFile;
    androidFile myCartCountFile;
    ImageView imtopHome;
    ImageView imtopTransaction;
    ImageView imtopNotification;
    ImageView IMcoupon;
    ImageView imtopNotification1;
    ImageView imtopSettings;
    ImageView imOpenState;
    androidFile checkbal;
    TextView tvnoticount;
    TextView tvnoticountBig;
    TextView tvnumbercount;
    TextView tvnumbercountTemp;
    TextView tvnumbercountbigTemp;
    TextView toolbartittle;
    TextView tvnumbercountBig;
    LinearLayout lyCard;
    LinearLayout lytopHome;
    LinearLayout rootContainer, rootContainer1;
    FrameLayout frameredcoupon,frameredcoupontemp;
    ImageView IMredcoupon,IMredcoupontemp;
    LinearLayout lytopTransaction;
    LinearLayout lytopNotification;
    LinearLayout lytopSettings;
    LinearLayout lydefault;
    LinearLayout slider;
    LinearLayout lyloading;
    WebView mywebview;
    LinearLayout lywebview;
    /**
     * token is the card token read from the "card/card_<slot>" file for the card under the pager.
     * deleteMyCardWebcall sends it together with selectSlot.
     */
    String token, mySlot;
    LinearLayout myLinearLayout, discoverMerchant;
    ViewPager viewPager;
    Context mContext;
    String mySigned, waitCount, osName, myUpdate, myTitle, myContent, walletUrl, myUrl, fromServer, myCount = "";
    private RequestPermissionHandler mRequestPermissionHandler;
    private ImageView[] dots;
    Integer cardPageNo, dotscount;
    FrameLayout framereddotnoti;
    /**
     * flag becomes "discoverM" one second after a web view is opened. Both web view clients reload
     * their start URL only when flag has that value.
     */
    String flag = "", selectMask, selectCardtype, selectBank,myCouponCountStr="",myCouponCountStrTemp="";
    String carddefault, myToken, firebasetoken, myMethod, selectSlot;
    /**
     * rootcontainer is the code of the active top tab. onCreate sets "1" (home), and lookOut
     * changes it to "8" when unread notifications exist, which the home tab still treats as home.
     */
    String rootcontainer = "";
    androidFile myMigratedNew, myCountFile,myCouponCount;
    Runnable myTask, publicTask, publicTask1;
    Handler myHandler;
    Handler handler;
    BroadcastReceiver myOldRadio;
    NotificationBadge badgeTransfer;

    profileClass myProfileClass;
    globalVariable myGlobal;
    generalFunction myGeneralFunction;
    String balanceNya, versionName;
    /**
     * bendacard holds one row per card. Columns 0 to 7 hold slot, mask, cardtype, bank, shortbank,
     * default, img and bal as filled by cardList, and every other column stays null.
     */
    String[][] bendacard;
    String[] cardMaskArray, cardSlotArray, cardBankNameArray, pricearray, displayarray, durationarray, typearray;
    String selectExpiry, myRoot;
    File pocketFolder;
    Spinner dotSpinner;
    int countToInt,couponToInt;
    TextView tvTopUp;
    LinearLayout llTopupIcon;
    /**
     * alreadyExecuted is "1" once the normal update prompt has been shown or dismissed in this
     * chain of screens. It travels through intent extras so that the next screen does not prompt
     * again.
     */
    public String alreadyExecuted = "0";
    checkAda newCheckAda;
    /**
     * mystart and mystarting are one-shot guards for the delayed notification-badge read and the
     * coupon-badge read.
     */
    Boolean mystart, mystarting;

    {
        // The instance initializer runs before onCreate, so both guards are non-null when the
        // equals(false) checks call them.
        mystart = mystarting = false;
    }

    /**
     * Order matters here. Views are bound by holderdeclaration before any of them is touched, and
     * the profile object is built before getStatus, versionUpdate, homeweb and fireToken read its
     * phone, name and PIN.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase is initialized first because FirebaseInstanceId is asked for the push token
        // further down.
        FirebaseApp.initializeApp(this);
        mContext = this;
        setContentView(R.layout.activity_new_face);
        // ADJUST_SAME keeps the music stream at its current volume. FLAG_REMOVE_SOUND_AND_VIBRATE
        // asks the system not to play a feedback sound or vibrate for this adjustment.
        AudioManager amanager = (AudioManager) this
                .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        hideSoftKeyboard(newFace.this);
        holderdeclaration();
        lyCard.setVisibility(View.VISIBLE);
        lyloading.setVisibility(View.GONE);

        myUniverse = new universe();
        myAlert = new alert(this);
        Bundle extras = getIntent().getExtras();
        // Extras cases: with extra "1"="0" the field stays "0". With extras but no "1" key, as
        // when the home tab restarts this screen with "already", getString returns null and the
        // field becomes "1". With no extras at all, the field keeps its default "0".
        if (extras != null) {
            alreadyExecuted = extras.getString("1");
            System.out.println("=== alreadyex dlm available " + alreadyExecuted);
            if (alreadyExecuted == null) {
                alreadyExecuted = "1";
            }
        }
        System.out.println("=== alreadyex oncreate " + alreadyExecuted);
        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mySecurity.checkCredentials();
        discoverMerchant.setVisibility(View.VISIBLE);
        lywebview.setVisibility(View.GONE);
        try {
            myProfileClass = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }
        osName = Build.VERSION.RELEASE;
        // getStatus starts before llTopupIcon is bound on the next lines. Its Retrofit callback is
        // delivered on the main thread after onCreate has returned, so by then the field is set.
        getStatus();
        llTopupIcon = findViewById(R.id.llTopupIcon);
        llTopupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, Services.class));
            }
        });

        // Base folder from universe, wrapped in a File so FileSystem can work under it.
        myRoot = String.valueOf(myUniverse.getMypath());
        System.out.println("=== myroot newface " + myRoot);
        pocketFolder = new File(myRoot);
        try {
            myFileSystem = new FileSystem(pocketFolder, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        viewPagerAdapter = new ViewPagerBalAdapter(getApplicationContext());
        // Registers this activity so the adapter's button reaches onButtonClickListner.
        viewPagerAdapter.setCustomButtonListner(this);
        myGeneralFunction = new generalFunction();
        myDataClass = new dataClass();

        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mycards = new cards(this);
        myPlist = new androidFile();
        myPlist.setPath("plist");
        // A missing plist file yields the literal text "null". setInput then treats it as one
        // record with no keys, and cardList builds zero bendacard rows from it.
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
        System.out.println("=== myAllcard newface" + myAllcard);

        setInput(myAllcard);
        // The push token fetched here is sent to the server by fireToken in onStart.
        firebasetoken = FirebaseInstanceId.getInstance().getToken();

        myCartCountFile = new androidFile();
        myCartCountFile.setPath("cartcount");
        // Marks home as the active tab before the four icon methods below read rootcontainer to
        // pick their images.
        rootcontainer = "1";
        homeIcon();
        transactionIcon();
        notificationIcon();
        settingIcon();
        versionUpdate();
        // The notification badge is read 150 ms after creation. mystart keeps this block to one
        // run per instance, and badgeTemp schedules one more read about 2.2 s later, so a count
        // file written shortly after start still shows up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mystart.equals(false)) {
                    System.out.println("=== mystart "+mystart);
                    myCountFile = new androidFile();
                    myCountFile.setPath("count");
                    System.out.println("=== myCountFile "+myCountFile);
                    lookOut();
                    badgeTemp();
                    mystart = true;
                }
            }
        }, 150);

        // The coupon badge is read at once, and couponTemp reads it again 1.8 s later.
        if (mystarting.equals(false)) {
            System.out.println("=== mystarting ");
            myCouponCount = new androidFile();
            myCouponCount.setPath("coupon");
            System.out.println("=== mycouponcount "+myCouponCount);
            couponCount();
            couponTemp();
            mystarting = true;
        }

        // homeweb may open the full-screen banner. configureToolbar wires the merchant-list
        // toolbar back button.
        homeweb();
        configureToolbar();
    }

    /**
     * Runs on every return to this screen, not only after onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();

        lyloading.setVisibility(View.GONE);
        newCheckAda = new checkAda();
        newCheckAda.check();

        // The cart count file is removed each time the home screen becomes visible.
        if (myCartCountFile.exists()) {
            myCartCountFile.delete();
        }

        // This fresh androidFile is the one cardOnChange points at "card/card_<slot>" to read the
        // token of the visible card.
        myAndroidFile = new androidFile();
        fireToken();
        // supportInvalidateOptionsMenu already expects the UI thread. Posting it this way queues
        // the menu rebuild.
        runOnUiThread(new Runnable() {
            public void run() {
                supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Must run after setContentView. Any id missing from activity_new_face leaves its field null,
     * and the first later use of that field throws.
     */
    public void holderdeclaration() {
        lyCard = (LinearLayout) findViewById(R.id.lyCard);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        lydefault = (LinearLayout) findViewById(R.id.lydefault);
        lytopHome = (LinearLayout) findViewById(R.id.lytopHome);
        lytopTransaction = (LinearLayout) findViewById(R.id.lytopTransaction);
        lytopNotification = (LinearLayout) findViewById(R.id.lytopNotification);
        lytopSettings = (LinearLayout) findViewById(R.id.lytopSettings);
        imtopHome = (ImageView) findViewById(R.id.imtopHome);
        imtopTransaction = (ImageView) findViewById(R.id.imtopTransaction);
        imtopNotification = (ImageView) findViewById(R.id.imtopNotification);
        imtopNotification1 = (ImageView) findViewById(R.id.imtopNotification1);
        imtopSettings = (ImageView) findViewById(R.id.imtopSettings);
        tvnoticount = (TextView) findViewById(R.id.tvnoticount);
        tvnoticountBig = (TextView) findViewById(R.id.tvnoticountBig);
        framereddotnoti = (FrameLayout) findViewById(R.id.framereddotnoti);
        frameredcoupon = (FrameLayout) findViewById(R.id.frameredcoupon);
        frameredcoupontemp = (FrameLayout) findViewById(R.id.frameredcoupontemp);
        imDeleteCard = (ImageView) findViewById(R.id.imDeleteCard);
        imOpenState = (ImageView) findViewById(R.id.imOpenState);
        IMcoupon = (ImageView) findViewById(R.id.IMcoupon);
        IMredcoupon = (ImageView) findViewById(R.id.IMredcoupon);
        IMredcoupontemp = (ImageView) findViewById(R.id.IMredcoupontemp);
        tvnumbercount = (TextView) findViewById(R.id.tvnumbercount);
        tvnumbercountBig = (TextView) findViewById(R.id.tvnumbercountBig);
        lywebview = (LinearLayout) findViewById(R.id.lywebview);
        mywebview = (WebView) findViewById(R.id.webview);
        discoverMerchant = findViewById(R.id.discoverMerchant);
        toolbartittle = findViewById(R.id.toolbartittle);
        tvnumbercountbigTemp = findViewById(R.id.tvnumbercountBigtemp);
        tvnumbercountTemp = findViewById(R.id.tvnumbercounttemp);
        tvTopUp = findViewById(R.id.tvTopUp);
    }

    /**
     * Reads the coupon file a second time 1.8 s after the call, on the main thread through
     * Handler.
     */
    public void couponTemp() {
        System.out.println("=== panggil coupontemp");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                couponCount();
                System.out.println("=== panggile couponcount again ");
            }
        }, 1800);
    }

    /**
     * Reads the notification count file again 2.2 s after the call. When called from the 150 ms
     * task, that is about 2.35 s after creation.
     */
    public void badgeTemp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lookOut();
                System.out.println("=== panggile badge again ");
            }
        }, 2200);
    }

    /**
     * The home icon glows for "1" and "8". Every other code shows the plain icon.
     */
    public void homeIcon() {
        if (rootcontainer.equals("1")) {
            imtopHome.setImageResource(R.drawable.newwalletglow);
            System.out.println("=== rootcontainer home 1 " + rootcontainer);
        } else if (rootcontainer.equals("8")) {
            imtopHome.setImageResource(R.drawable.newwalletglow);
            System.out.println("=== rootcontainer home " + rootcontainer);
        } else {
            imtopHome.setImageResource(R.drawable.newwalleticon);
        }
        lytopHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping home while already on home does nothing. Otherwise the screen finishes
                // and restarts itself with the "already" extra, which onCreate does not read, so
                // the restarted instance sets alreadyExecuted to "1".
                if (rootcontainer.equals("1") || rootcontainer.equals("8")) {

                } else {
                    finish();
                    startActivity(new Intent(newFace.this, newFace.class).putExtra("already", alreadyExecuted));
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * Codes "2" and "9" mark transactions as active. Tapping the tab while it is active does
     * nothing, and otherwise the transLimited screen opens without animation.
     */
    public void transactionIcon() {
        if (rootcontainer.equals("2")) {
            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);
        } else if (rootcontainer.equals("9")) {
            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);
        } else {
            imtopTransaction.setImageResource(R.drawable.mytransaction);
        }
        lytopTransaction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rootcontainer.equals("2") || rootcontainer.equals("9")) {

                } else {
                    finish();
                    startActivity(new Intent(newFace.this, transLimited.class).putExtra("already", alreadyExecuted));
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * Codes "3" and "7" glow, "8", "9" and "10" show the red unread icon, and "1", "2" and "4"
     * show the plain icon. Any other code leaves the layout's image unchanged.
     */
    public void notificationIcon() {
        if (rootcontainer.equals("3")) {
            imtopNotification.setImageResource(R.drawable.newnotificationglow);
        } else if (rootcontainer.equals("8")) {
            imtopNotification.setImageResource(R.drawable.newnotificationred);
            System.out.println("=== rootcontainer newface" + rootcontainer);
        } else if (rootcontainer.equals("9")) {
            imtopNotification.setImageResource(R.drawable.newnotificationred);
            System.out.println("=== rootcontainer newface" + rootcontainer);
        } else if (rootcontainer.equals("10")) {
            imtopNotification.setImageResource(R.drawable.newnotificationred);
            System.out.println("=== rootcontainer newface" + rootcontainer);
        } else if (rootcontainer.equals("7")) {
            imtopNotification.setImageResource(R.drawable.newnotificationglow);
        } else if (rootcontainer.equals("1") || rootcontainer.equals("2") || rootcontainer.equals("4")) {
            imtopNotification.setImageResource(R.drawable.newnotificationicon);
            System.out.println("=== rootcontainer " + rootcontainer);
        }
        lytopNotification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only "3" and "7" count as already being on notifications. From "8", tapping the
                // bell still opens messagesAct.
                if (rootcontainer.equals("3") || rootcontainer.equals("7")) {

                } else {
                    finish();
                    startActivity(new Intent(newFace.this, messagesAct.class).putExtra("already", alreadyExecuted));
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * Codes "4" and "10" mark settings as active. Tapping the tab then does nothing, and otherwise
     * settingsAct opens.
     */
    public void settingIcon() {
        if (rootcontainer.equals("4")) {
            imtopSettings.setImageResource(R.drawable.newsettingglow);
        } else if (rootcontainer.equals("10")) {
            imtopSettings.setImageResource(R.drawable.newsettingglow);
        } else {
            imtopSettings.setImageResource(R.drawable.newsettingicon);
        }
        lytopSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rootcontainer.equals("4") || rootcontainer.equals("10")) {

                } else {
                    finish();
                    startActivity(new Intent(newFace.this, settingsAct.class).putExtra("already", alreadyExecuted));
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * Reads the unread-notification count from the "count" file and switches the bell to a
     * numbered red badge. myCountFile must have been set by the 150 ms task in onCreate before
     * this runs. The posted runnable runs at once when the caller is already on the main thread.
     */
    public void lookOut() {
        handler = new Handler();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myCountFile.exists()) {
                    System.out.println("=== countfile ada newface ");
                    try {
                        myCount = myCountFile.read();
                        System.out.println("=== mycount read newface: " + myCount);
                        // Text that does not parse leaves countToInt at its previous value, 0 on
                        // the first read, so no badge appears.
                        try {
                            countToInt = Integer.parseInt(myCount);
                        } catch (NumberFormatException nfe) {
                        }

                        // Worked cases: "5" gives the small badge showing 5, "42" gives the big
                        // badge showing 42, and "0", a negative number or "150" change nothing.
                        if (countToInt > 0 && countToInt <= 9) {
                            System.out.println("=== mycount newface = " + myCount);
                            System.out.println("=== counttoint newface 0 " + countToInt);
                            System.out.println("=== counttoint myCount newface 0 " + countToInt);
                            // "8" keeps the home tab treated as active, since homeIcon's click
                            // check accepts "8" as well as "1".
                            rootcontainer = "8";
                            imtopNotification.setVisibility(View.GONE);
                            tvnoticount.setVisibility(View.VISIBLE);
                            tvnoticountBig.setVisibility(View.GONE);
                            framereddotnoti.setVisibility(View.VISIBLE);
                            tvnoticount.setText(String.valueOf(countToInt));
                            System.out.println("=== rootcontainer newface = " + rootcontainer);
                        } else if (countToInt >= 10 && countToInt <= 99) {
                            System.out.println("=== counttoint newface 99 " + countToInt);
                            System.out.println("=== counttoint myCount newface 99 " + countToInt);
                            rootcontainer = "8";
                            imtopNotification.setVisibility(View.GONE);

                            framereddotnoti.setVisibility(View.VISIBLE);
                            tvnoticount.setVisibility(View.GONE);
                            tvnoticountBig.setVisibility(View.VISIBLE);
                            tvnoticountBig.setText(String.valueOf(countToInt));
                        } else {
                            System.out.println("=== mycount read again: " + myCount);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Coupon counterpart of lookOut. It reads the "coupon" file, and 1 to 9 shows the small badge
     * with the raw file text while 10 to 99 shows the big badge with the parsed number. Text that
     * does not parse, 0, or 100 and above leaves the coupon icon unchanged.
     */
    public void couponCount() {
        handler = new Handler();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myCouponCount.exists()) {
                    System.out.println("=== couponfile ada newface");
                    try {
                        myCouponCountStr = myCouponCount.read();
                        System.out.println("=== myCouponCount read: " + myCouponCountStr);
                        try {
                            couponToInt = Integer.parseInt(myCouponCountStr);
                        } catch (NumberFormatException nfe) {
                        }

                        if (couponToInt > 0 && couponToInt <= 9) {
                            System.out.println("=== myCouponCount newface = " + myCouponCountStr);
                            IMcoupon.setVisibility(View.GONE);
                            frameredcoupon.setVisibility(View.VISIBLE);
                            tvnumbercount.setVisibility(View.VISIBLE);
                            tvnumbercountBig.setVisibility(View.GONE);
                            tvnumbercount.setText(myCouponCountStr);

                            System.out.println("=== myCouponCount settext read: " + myCouponCountStr);

                        } else if (couponToInt >= 10 && couponToInt <= 99) {
                            IMcoupon.setVisibility(View.GONE);
                            frameredcoupon.setVisibility(View.VISIBLE);
                            tvnumbercount.setVisibility(View.GONE);
                            tvnumbercountBig.setVisibility(View.VISIBLE);
                            tvnumbercountBig.setText(String.valueOf(couponToInt));
                        } else {
                            System.out.println("=== myCount read nf else : " + myCouponCountStr);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds the pager and dot container. slider must be set here before buatDot adds the dots to
     * it.
     */
    public void viewPagerSet() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        slider = (LinearLayout) findViewById(R.id.SliderDots);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // performClick on each touch phase gives accessibility services a click event for
                // the pager.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    moved = false;
                    v.performClick();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moved = true;
                    v.performClick();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (!moved) {
                        v.performClick();
                    }
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles
                // swipes itself.
                return false;
            }
        });

    }

    /**
     * Hides the loader, fills one balance string per card from myDataClass.myBal, hands all
     * parallel arrays to the adapter and then builds the dots. It requires viewPagerSet to have
     * run so that viewPager and slider are bound.
     */
    public void viewPagerDisplay() {
        lyloading.setVisibility(View.GONE);

        String[] amount = new String[cardNo.length];
        System.out.println("=== amount array " + amount);
        for (int i = 0; i < cardNo.length; i++) {
            amount[i] = mySecurity.amount;
            amount[i] = myDataClass.myBal;
        }
        viewPagerAdapter.setData(slot, cardNo, cardType, bankName, cardExpiry, image, amount, balAmount);
        viewPager.setAdapter(viewPagerAdapter);

        buatDot();
    }

    /**
     * Builds one inactive dot per adapter page and lights the first. The page listener resets
     * every dot and lights the selected one. With 3 pages, selecting page 2 greys dots 0 to 2 and
     * then sets dots[2] active.
     */
    public void buatDot() {
        runOnUiThread(new Runnable() {
            public void run() {
                dotscount = viewPagerAdapter.getCount();
                System.out.println("=== dotscount: " + dotscount);
                dots = new ImageView[dotscount];
                for (int i = 0; i < dotscount; i++) {
                    dots[i] = new ImageView(newFace.this);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(8, 0, 8, 0);
                    slider.addView(dots[i], params);
                }

                // dots[0] assumes the adapter reports at least one page. A count of 0 would throw
                // ArrayIndexOutOfBoundsException here.
                dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        for (int i = 0; i < dotscount; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                        }
                        dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Keeps up to six pages on each side of the current one alive, so swiping back
                // does not rebuild those card views.
                viewPager.setOffscreenPageLimit(6);
            }
        });

    }

    /**
     * Splits the card list into records and sizes each parallel array to the record count.
     * Splitting without a limit drops trailing empty strings, so "A<br>B<br>" gives 2 records and
     * arrays of length 2.
     */
    public void setInput(String input){
        myDataClass = new dataClass();
        Integer i = 0;
        String[] message_array = input.split("<br>");


        cardNo = new String[message_array.length];
        bankName = new String[message_array.length];
        cardType = new String[message_array.length];
        slot = new String[message_array.length];
        image = new String[message_array.length];
        shortbank = new String[message_array.length];
        isDefault = new String[message_array.length];
        balAmount = new String[message_array.length];

        viewPagerSet();
        viewPagerDisplay();

        // cardList parses the same stored text into bendacard, which cardOnChange later indexes by
        // page position.
        cardList(myAllcard);
        for (String message : message_array) {
            // setCardInput parses one record into dataClass fields, and the next lines copy them
            // into slot i.
            myDataClass.setCardInput(message);

            cardNo[i] = myDataClass.mycardmask;
            bankName[i] = myDataClass.mycardbank;
            cardType[i] = myDataClass.mycardtype;
            slot[i] = myDataClass.mycardslot;
            image[i] = myDataClass.myImage;
            shortbank[i] = myDataClass.myShortbank;
            isDefault[i] = myDataClass.myDefault;
            balAmount[i] = myDataClass.myBal;
            System.out.println("=== paymentlist this is the input newfsve" + input);
            i++;
        }

    }


    /**
     * Adds a page listener that tracks the card under the pager. position 0 gives cardPageNo 1 and
     * reads bendacard row 0, so row index and page index line up.
     */
    public void cardOnChange() {
        System.out.println("=== ");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                cardPageNo = position + 1;
                System.out.println("=== paymentlist cardpageNo " + cardPageNo);
                System.out.println("=== bendacard length " + bendacard.length);
                // With zero bendacard rows, as when no plist exists, the lookup is skipped and the
                // select fields keep their old values.
                if (bendacard.length > 0) {
                    selectSlot = bendacard[cardPageNo - 1][0];
                    selectMask = bendacard[cardPageNo - 1][1];
                    selectCardtype = bendacard[cardPageNo - 1][2];
                    selectBank = bendacard[cardPageNo - 1][3];
                    System.out.println("=== coc paymentlist selectslot " + selectSlot);
                    System.out.println("=== coc paymentlist selectMask " + selectMask);
                    System.out.println("=== coc paymentlist selectCardtype " + selectCardtype);
                    System.out.println("=== coc paymentlist selectBank " + selectBank);

                    myMethod = "card";
                    System.out.println("=== paymentlist myMethod " + myMethod);

                    // A cardtype of "new" hides both the delete and open-state icons. Any other
                    // cardtype shows the delete icon.
                    if (selectCardtype.equals("new")) {
                        System.out.println("=== newcard " + selectCardtype);
                        imDeleteCard.setVisibility(View.INVISIBLE);
                        imOpenState.setVisibility(View.INVISIBLE);
                    } else {
                        selectSlot = bendacard[cardPageNo - 1][0];
                        selectMask = bendacard[cardPageNo - 1][1];
                        selectCardtype = bendacard[cardPageNo - 1][2];
                        selectBank = bendacard[cardPageNo - 1][3];
                        myMethod = "card";
                        imDeleteCard.setVisibility(View.VISIBLE);
                        imOpenState.setVisibility(View.INVISIBLE);
                    }
                }

                // For any card other than "new", the token is read from "card/card_<slot>". With
                // selectSlot still null, the path becomes "card/card_null".
                if (selectCardtype != null && selectCardtype.equals("new")) {
                    imDeleteCard.setVisibility(View.INVISIBLE);
                    imOpenState.setVisibility(View.INVISIBLE);
                } else {
                    String fileNo = selectSlot;
                    System.out.println("=== paymentlist fileno " + fileNo);
                    try {
                        myAndroidFile.setPath("card/card_" + fileNo);
                        token = myAndroidFile.read();
                        myAndroidFile.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }


    // Parses "<br>"-separated cards of "<and>"-separated "key<eq>value" pairs into bendacard.
    private void cardList(String input) {
        // The limit -1 keeps the trailing empty segment. The stored list ends with "<br>", so
        // "X<br>Y<br>" gives 3 segments, and the last one matches no key and writes nothing.
        String[] myArray = input.split("<br>", -1);
        // Rows equal segments minus one to drop that trailing empty segment, so 3 segments give 2
        // rows. Text without a trailing "<br>", such as "null", gives 0 rows.
        bendacard = new String[myArray.length - 1][100];
        for (int r = 0; r < myArray.length; r++) {
            String[] myarray = myArray[r].split("<and>", -1);
            if (myarray.length > 0) {
                for (String mine : myarray) {
                    // A recognised key must be followed by "<eq>". Otherwise myarray1[1] does not
                    // exist and ArrayIndexOutOfBoundsException is thrown.
                    String[] myarray1 = mine.split("<eq>", -1);
                    if (myarray1[0].equals("slot")) {
                        bendacard[r][0] = myarray1[1];
                        System.out.println("=== cardtype cardlist: " + bendacard[r][0]);
                    } else if (myarray1[0].equals("mask")) {
                        bendacard[r][1] = myarray1[1];
                        System.out.println("=== cardtype cardlist: " + bendacard[r][1]);
                    } else if (myarray1[0].equals("cardtype")) {
                        bendacard[r][2] = myarray1[1];
                        System.out.println("=== cardtype cardlist: " + bendacard[r][2]);
                    } else if (myarray1[0].equals("bank")) {
                        bendacard[r][3] = myarray1[1];
                        System.out.println("=== cardtype cardlist: " + bendacard[r][3]);
                    } else if (myarray1[0].equals("shortbank")) {
                        bendacard[r][4] = myarray1[1];
                        System.out.println("=== cardtype cardlist: " + bendacard[r][4]);
                    } else if (myarray1[0].equals("default")) {
                        bendacard[r][5] = myarray1[1];
                        System.out.println("=== cardtype cardlist: " + bendacard[r][5]);
                    } else if (myarray1[0].equals("img")) {
                        bendacard[r][6] = myarray1[1];
                        System.out.println("=== cardtype cardlist: " + bendacard[r][6]);
                    } else if (myarray1[0].equals("bal")) {
                        bendacard[r][7] = myarray1[1];
                        System.out.println("=== cardtype bal cardlist: " + bendacard[r][7]);
                    }
                    // cardOnChange is posted to the UI thread for every pair processed, including
                    // empty ones, so the page listener is attached after parsing.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            cardOnChange();
                        }
                    });
                }
            }
        }
    }

    ImageView imDeleteCard;

    /**
     * Sends phone, token, slot and PIN as query parameters. The reply is passed to
     * deleteMyCardFinisher on the OkHttp worker thread.
     */
    public void deleteMyCardWebcall(){
        String url = "https://wallet.example/wallet/deletemycard.php?phone=" + myProfileClass.myPhone + "&token=" + token + "&slot="+selectSlot+"&pin="+myProfileClass.myPin;
        OkHttpClient client =  new OkHttpClient();
        System.out.println("=== deletemycardwebcall (newface)");
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lyloading.setVisibility(View.GONE);
                System.out.println("=== call error deletemycardwebcall = " + e.getMessage());
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                fromServer = myGeneralFunction.responseText(response);
                deleteMyCardFinisher(fromServer);
            }
        });
    }

    /**
     * "<ok>" restarts this screen so the card list is reloaded from storage, "<closed>" shows the
     * service-unavailable alert, and any other reply shows the server-communication alert. "<ok>"
     * is checked first, so a reply holding both tags counts as success.
     */
    public void deleteMyCardFinisher(String incoming) {
        fromServer = incoming;
        System.out.println("=== deleteMyCardFinisher: " + fromServer);

        if (fromServer.contains("<ok>")) {
            finish();
            startActivity(new Intent(this, newFace.class));
            overridePendingTransition(0, 0);
        } else if (fromServer.contains("<closed>")){
            myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
        }else {
            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
        }
    }

    /**
     * Registers the push token with the phone and PIN. It runs on every onStart, and a failure
     * shows the no-internet alert.
     */
    public void fireToken() {
        String url = "https://wallet.example/app/setfiretoken.php?phone=" + myProfileClass.myPhone + "&token="+firebasetoken+"&pin=" + myProfileClass.myPin;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== fireToken (newface)");
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lyloading.setVisibility(View.GONE);
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its body and connection back to OkHttp. The
                // content is not needed.
                response.close();
            }
        });
    }

    /**
     * Callers are OkHttp and Retrofit threads, so the dialog work is posted to the UI thread.
     * alerterrorplaceholder must build the dialog before its title, message and image views are
     * set.
     */
    public void myerroralert(int mytittle,int mymessage,int myimage){
        runOnUiThread(new Runnable() {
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
     * Builds the delete-card confirmation dialog on the UI thread and shows it. The build call
     * must come before show.
     */
    public void myalertdeletecard(){
        runOnUiThread(new Runnable() {
            public void run() {
                myAlert.alertdeletecard();
                myAlert.myalertdeletecard.show();
            }
        });
    }


    /**
     * Opens the QR scanner under the extra key "1", the same key onCreate reads, so
     * alreadyExecuted survives the round trip.
     */
    public void clickScan(View view) {
        finish();
        Intent myIntent = new Intent(this, qrscan.class);
        myIntent.putExtra("1", alreadyExecuted);
        startActivity(myIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the user's own QR screen with alreadyExecuted under key "1", finishing this screen
     * without a transition animation.
     */
    public void myqrAct(View view) {
        finish();
        startActivity(new Intent(this, myqrAct.class).putExtra("1", alreadyExecuted));
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the more-options screen without forwarding alreadyExecuted, so the prompt state is not
     * carried there.
     */
    public void moreoptionAct(View view) {
        finish();
        startActivity(new Intent(this, moreoptionAct.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Does nothing when no view holds focus. Otherwise it hides the keyboard attached to the
     * focused view's window.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Restarts this screen with no extras, so the new instance starts with alreadyExecuted "0" and
     * may show the normal update prompt again.
     */
    public void clickWallet(View view) {
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }


    /**
     * Dismisses the error dialog and restarts this screen, which repeats every startup call. It
     * assumes myerroralert has already built the dialog.
     */
    public void clickOk(View view) {
        System.out.println("=== click ok here");
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(getApplicationContext(), newFace.class));
        overridePendingTransition(0, 0);
    }


    /**
     * Opens the collections screen, passing alreadyExecuted under "already", and finishes this
     * screen without animation.
     */
    public void clickcollections(View view) {
        finish();
        Intent myIntent = new Intent(this, availableAct.class);
        myIntent.putExtra("already", alreadyExecuted);
        startActivity(myIntent);
        overridePendingTransition(0, 0);
        System.out.println("=== alreadyex click available " + alreadyExecuted);
    }

    /**
     * Opens the deals screen with alreadyExecuted under "already". FLAG_ACTIVITY_NO_ANIMATION and
     * the zero transition both suppress the switch animation.
     */
    public void clickDeals(View view) {
        finish();
        Intent myIntent = new Intent(this, dealserviceAct.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        myIntent.putExtra("already", alreadyExecuted);
        startActivity(myIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the restaurant list, forwarding alreadyExecuted under "already", and finishes this
     * screen without animation.
     */
    public void clickTapau(View view) {
        finish();
        Intent myIntent = new Intent(this, restaurantList.class);
        myIntent.putExtra("already", alreadyExecuted);
        startActivity(myIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the instalment screen, forwarding alreadyExecuted under "already", and finishes this
     * screen without animation.
     */
    public void clickInstalment(View view) {
        finish();
        Intent myIntent = new Intent(this, instalment.class);
        myIntent.putExtra("already", alreadyExecuted);
        startActivity(myIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Called by ViewPagerBalAdapter when its add-card button is tapped. It replaces this screen
     * with addNewCard.
     */
    @Override
    public void onButtonClickListner() {
        System.out.println("=== onbuttonclick newcard newface ");
        finish();
        startActivity(new Intent(newFace.this, addNewCard.class));
        overridePendingTransition(0, 0);
    }


    /**
     * Loads the merchant list into the in-screen web view right away. The timer keeps the loader
     * visible for one second, then hides the title and loader, shows the web view and sets flag so
     * the client allows reloads of the start page.
     */
    public void discovermerchant(View view) {
        runOnUiThread(new Runnable() {
            public void run() {
                new CountDownTimer(1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        lyloading.setVisibility(View.VISIBLE);
                    }

                    public void onFinish() {
                        flag = "discoverM";
                        toolbartittle.setVisibility(View.GONE);
                        lywebview.setVisibility(View.VISIBLE);
                        lyloading.setVisibility(View.GONE);
                    }
                }.start();
            }
        });

        WebSettings myWebSetting = mywebview.getSettings();
        myWebSetting.setSupportMultipleWindows(false);
        mywebview.setWebViewClient(new MyWebViewClient());
        mywebview.setWebChromeClient(new WebChromeClient());
        myWebSetting.setJavaScriptEnabled(true);
        mywebview.addJavascriptInterface(new WebAppInterface(this), "Android");
        // The query carries the app version and "android " followed by the OS release.
        // MyWebViewClient compares against this exact string.
        String url = "https://wallet.example/app/merchant_list/merchant_list.php?version=3.47.03&os=android "+osName;
        mywebview.loadUrl(url);

        myWebSetting.setJavaScriptEnabled(true);
        myWebSetting.setDomStorageEnabled(true);
    }


    /**
     * Returning true from every branch means the web view never navigates on its own, so each
     * allowed URL is loaded explicitly.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String jsmine = "https://wallet.example/app/merchant_list/merchant_list.php?version=3.47.03&os=android "+osName;
            // The start page is reloaded only after discovermerchant's timer has set flag. Before
            // that, the request is swallowed.
            if (url.equals(jsmine)) {
                System.out.println("=== url webview"+url);
                System.out.println("===flag "+flag);
                if (flag.equals("discoverM")) {
                    System.out.println("clickhere1");
                    view.loadUrl(url);
                }
                return true;
            } else if (url.equals("https://wallet.example/app/merchant_list/backtonative.php")) {
                System.out.println("here1");
                finish();
                startActivity(new Intent(newFace.this, newFace.class));
                return true;
            } else {

                // tel: links go to the dialer, and every other URL stays inside this web view.
                if (url.startsWith("tel:")) {
                    makePhoneCall(url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        }
    }


    public class WebAppInterface {
        Context mContext;
        String data;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void sendData(String data) {
            // Stores the last string pushed from the page. Nothing in this class reads it back.
            this.data = data;
        }

        @JavascriptInterface
        public void androidAlert(String msg) {
        }

        /**
         * Lets the page open mypocketAct without finishing this screen.
         */
        @JavascriptInterface
        public void previousScreen(String msg) {
            startActivity(new Intent(mContext, mypocketAct.class));
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and needs no CALL_PHONE
     * permission, so both results of the check start the same intent.
     */
    public void makePhoneCall(String call) {

        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
            System.out.println("=== masuk sini");
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(call)));
        }else{
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(call)));
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Any touch hides the soft keyboard first, then the event continues to the views as normal.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sets the merchant-list toolbar title. The back arrow restarts this screen with
     * alreadyExecuted under key "1", so the prompt state is kept.
     */
    private void configureToolbar() {
        // Set up the toolbar
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar2title);
        toolbarTitle.setText("MERCHANT LIST");
        ImageView backbutton = (ImageView) findViewById(R.id.iv_back);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent openWallet = new Intent(newFace.this, newFace.class).putExtra("1",alreadyExecuted);
                startActivity(openWallet);
            }
        });
    }

    /**
     * Shows a single built-in Pocket entry in place of the stored cards. Its arrays are local and
     * shadow the fields. A record whose bank key is empty leaves its slot null, and the adapter is
     * replaced by a new one.
     */
    public void showPocket() {
        String str = "<and>slot<eq>0<and>mask<eq>Pocket<and>bank<eq>Pocket<and>cardtype<eq>Pocket<and><br>";
        String[] message_array = str.split("<br>");

        String[] cardNo = new String[message_array.length];
        String[] slot = new String[message_array.length];
        String[] bankName = new String[message_array.length];
        String[] cardType = new String[message_array.length];
        String[] cardExpiry = new String[message_array.length];
        String[] image = new String[message_array.length];

        viewPagerSet();

        dataClass myDataClass = new dataClass();
        // The literal yields one record after the split, so the loop runs once and fills index 0.
        for (int i = 0; i <= message_array.length - 1; i++) {
            myDataClass.setInput(message_array[i]);
            if (!myDataClass.findKey("bank").equals("")) {
                String mycardno = myDataClass.findKey("mask");
                String mycardtype = myDataClass.findKey("cardtype");
                String mybankname = myDataClass.findKey("bank");
                String mycardtok = myDataClass.findKey("slot");
                String myimg = myDataClass.findKey("img");
                cardNo[i] = "" + mycardno;
                cardType[i] = mycardtype;
                bankName[i] = mybankname;
                slot[i] = mycardtok;
                image[i] = myimg;
            }
        }


        // One balance entry to match the single record, taken from the security object's amount.
        String[] amount = new String[1];
        for (int i = 0; i < 1; i++) {
            amount[i] = mySecurity.amount;
            amount[i] = mySecurity.amount;
        }
        viewPagerAdapter = new ViewPagerBalAdapter(getApplicationContext());
        viewPagerAdapter.setData(slot, cardNo, cardType, bankName, cardExpiry, image, amount, balAmount);
        viewPager.setAdapter(viewPagerAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends name (URI-encoded), phone, app version and OS to the profile endpoint. "force" opens
     * the full update dialog every time, "normal" opens the dismissible one only while
     * alreadyExecuted is not "1", and any other reply does nothing. "force" is tested first.
     */
    public void versionUpdate() {
        OkHttpClient client = new OkHttpClient();
        String version = "3.47.03";
        String url = "https://wallet.example/app/profile2.php?profile=" + Uri.encode(myProfileClass.myName) + "&phone=" + myProfileClass.myPhone + "&version=" + version + "&os=android " + osName;

        System.out.println("=== url versionupdate "+url);
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                        System.out.println("=== failed here");
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                System.out.println("=== success here");
                final String myResponse = myGeneralFunction.responseText(response);
                System.out.println("=== myRes" + myResponse);

                // Replies are "<and>key<eq>value" pairs. The leading "<and>" yields an empty first
                // piece that matches no key.
                if (myResponse.contains("<and>update<eq>force")) {
                    System.out.println("=== masuk opendialogfull");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] response_array = myResponse.split("<and>");
                            for (String response : response_array) {
                                String[] response_array1 = response.split("<eq>");

                                if (response_array1[0].equals("update")) {
                                    myUpdate = response_array1[1];
                                    System.out.println("=== myUpdate " + myUpdate);
                                } else if (response_array1[0].equals("title")) {
                                    myTitle = response_array1[1];
                                    System.out.println("=== myTitle " + myTitle);
                                } else if (response_array1[0].equals("content")) {
                                    myContent = response_array1[1];
                                    System.out.println("=== myContent " + myContent);
                                }
                            }

                        }
                    });
                    // Called from the OkHttp thread, opendialogFull posts its runnable after the
                    // parsing runnable above. Posts run in order, so myTitle and myContent are set
                    // before the dialog reads them.
                    opendialogFull();
                } else if (myResponse.contains("<and>update<eq>normal")) {
                    System.out.println("=== masuk opendialog");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] response_array = myResponse.split("<and>");
                            for (String response : response_array) {
                                String[] response_array1 = response.split("<eq>");

                                if (response_array1[0].equals("update")) {
                                    myUpdate = response_array1[1];
                                    System.out.println("=== myUpdate " + myUpdate);
                                } else if (response_array1[0].equals("title")) {
                                    myTitle = response_array1[1];
                                    System.out.println("=== myTitle " + myTitle);
                                } else if (response_array1[0].equals("content")) {
                                    myContent = response_array1[1];
                                    System.out.println("=== myContent " + myContent);
                                }
                            }

                        }
                    });
                    // Marking "1" right after opendialog stops another normal prompt in this
                    // instance and in screens that receive the value.
                    if (alreadyExecuted.equals("1")) {

                    } else {
                        opendialog();
                        alreadyExecuted = "1";
                    }
                } else {
                    System.out.println("=== masuk starttia");
                }

            }
        });
    }

    /**
     * Builds the normal update dialog, skipping show when the activity is finishing, since showing
     * a dialog on a finishing activity fails. Title and content come from the fields versionUpdate
     * parsed.
     */
    public void opendialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                myAlert.alertnewversion();
                if (isFinishing()) {

                } else {
                    myAlert.myalertnewversion.show();
                    myAlert.tvUpdateTitle.setText(myTitle);
                    myAlert.messageupdate.setText(myContent);
                }
            }
        });
    }

    /**
     * Builds and shows the full update dialog with the parsed title and content. Unlike opendialog
     * it does not check isFinishing.
     */
    public void opendialogFull() {
        runOnUiThread(new Runnable() {
            public void run() {
                myAlert.alertnewversionFull();
                myAlert.myalertnewversionfull.show();
                myAlert.tvUpdateTitle.setText(myTitle);
                myAlert.messageupdate.setText(myContent);
            }
        });

    }

    /**
     * Dismissing with "remind later" marks the prompt as handled, so alreadyExecuted forwarded
     * from here stops it on the next screens.
     */
    public void remindLater(View v) {
        myAlert.myalertnewversion.dismiss();
        alreadyExecuted = "1";
        System.out.println("=== alreadyexecuted remindLater " + alreadyExecuted);
    }

    /**
     * Closes the full update dialog and opens the app's store page with ACTION_VIEW.
     */
    public void Okay(View v) {

        myAlert.myalertnewversionfull.dismiss();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.wallet")));

    }

    /**
     * Closes the normal update dialog and opens the same store page.
     */
    public void clickOkayNormal(View v) {
        myAlert.myalertnewversion.dismiss();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.wallet")));
    }

    /**
     * Asks the server whether a home banner should open. "open<eq>yes" extracts the url pair into
     * myUrl and shows the banner dialog, and "open<eq>no" or any other reply does nothing.
     */
    public void homeweb() {
        OkHttpClient client = new OkHttpClient();
        String url = "https://wallet.example/app/homeweb.php?phone=" + myProfileClass.myPhone + "&pin=" + myProfileClass.myPin;
        Request request = new Request.Builder().url(url).build();
        System.out.println("=== homewebcall");
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String serverReturn = myGeneralFunction.responseText(response);
                System.out.println("=== server homeweb "+serverReturn);
                if (serverReturn.contains("<and>open<eq>yes")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String[] response_array = serverReturn.split("<and>");
                            for (String response : response_array) {
                                String[] response_array1 = response.split("<eq>");
                                if (response_array1[0].equals("url")) {
                                    myUrl = response_array1[1];
                                    System.out.println("=== myUrl " + myUrl);
                                }
                            }
                        }
                    });
                    // The parsing runnable was posted first, so myUrl is set before myalertHome's
                    // runnable calls webviewbanner to load it.
                    myalertHome();
                } else if (serverReturn.contains("<and>open<eq>no")) {
                }
            }
        });
    }

    /**
     * Builds the banner dialog and stretches its window to full screen. It shows the dialog and
     * loads the page only when the activity is not finishing.
     */
    public void myalertHome() {
        runOnUiThread(new Runnable() {
            public void run() {
                myAlert.alerthomeWebview();
                myAlert.myalerthomeWebview.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                if (isFinishing()) {

                } else {
                    myAlert.myalerthomeWebview.show();
                    webviewbanner();
                }
            }
        });
    }

    /**
     * Configures the dialog's web view and loads myUrl. The timer shows the web container and sets
     * flag after one second.
     */
    public void webviewbanner() {

        runOnUiThread(new Runnable() {
            public void run() {
                new CountDownTimer(1000, 100) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        flag = "discoverM";
                        myAlert.lywebview.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
        });


        WebSettings myWebSetting = myAlert.myWebview.getSettings();

        myWebSetting.setSupportMultipleWindows(false);
        myWebSetting.setTextSize(WebSettings.TextSize.NORMAL);
        // Raises the minimum font size 8 points above the current minimum logical size, so a
        // minimum of 8 gives 16.
        int intFontSize = myWebSetting.getMinimumLogicalFontSize() + 8;
        myWebSetting.setMinimumFontSize((intFontSize));
        // Clearing the cache, including disk files, makes each banner load fetch the page again.
        myAlert.myWebview.clearCache(true);
        myAlert.myWebview.setWebViewClient(new MyWebViewClientbanner());
        myAlert.myWebview.setWebChromeClient(new WebChromeClient());

        myWebSetting.setJavaScriptEnabled(true);
        myAlert.myWebview.addJavascriptInterface(new newFace.WebAppInterfaceBanner(this), "Android");
        myAlert.myWebview.loadUrl(myUrl);

        myWebSetting.setJavaScriptEnabled(true);
        myWebSetting.setDomStorageEnabled(true);

    }

    /**
     * Reloads of the banner URL pass only after flag is set. Any URL containing "backtonative"
     * closes the dialog, and every other link opens inside the dialog's web view.
     */
    public class MyWebViewClientbanner extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals(myUrl)) {
                System.out.println("=== myUrl "+myUrl);
                if (flag.equals("discoverM")) {
                    System.out.println("=== clickhere1");
                    view.loadUrl(url);
                }
                return true;
            } else if (url.contains("backtonative")){
                System.out.println("=== url back web "+url);
                System.out.println("here1");
                lyloading.setVisibility(View.GONE);
                // Dismisses and cancels the banner dialog so the home screen underneath is usable
                // again.
                myAlert.myalerthomeWebview.dismiss();
                myAlert.cancel();
                return true;

            }   else {
                view.loadUrl(url);
                System.out.println("=== clickhere2"+url);
                return true;
            }
        }
    }

    /**
     * Banner counterpart of WebAppInterface, registered as "Android" on the dialog's web view. Its
     * methods run on a WebView background thread.
     */
    protected class WebAppInterfaceBanner {
        Context mContext;
        String data;

        public WebAppInterfaceBanner(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void sendData(String data) {
            // Stores the last string pushed from the banner page. Nothing in this class reads it
            // back.
            this.data = data;
        }

        @JavascriptInterface
        public void androidAlert(String msg) {

        }

        @JavascriptInterface
        public void previousScreen(String msg) {
            // Lets the banner page open mypocketAct without finishing this screen.
            startActivity(new Intent(mContext, mypocketAct.class));
        }
    }

    public void threeDot(View v) {
    }

    /**
     * Queries top-up status through Retrofit with Gson, using the base URL from resources, the
     * constant 1 and the phone as text. Only HTTP 200 is acted on, and other codes and failures
     * leave the shortcut as laid out.
     */
    public void getStatus() {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TopupsClient topupsClient = retrofit.create(TopupsClient.class);
        retrofit2.Call<GetStatusResponse> call = topupsClient.getStatusTopUp(new GetStatusRequest(
                mContext,
                1,
                String.valueOf(myProfileClass.myPhone)));

        call.enqueue(new retrofit2.Callback<GetStatusResponse>() {
            @Override
            public void onResponse(retrofit2.Call<GetStatusResponse> call, retrofit2.Response<GetStatusResponse> response) {

                System.out.println("=== response GetStatusResponse "+ response);
                GetStatusResponse serverResponse = response.body();
                if (response.code() != 200) {

                } else {
                    System.out.println("=== getstatus status "+serverResponse.getStatus());
                    System.out.println("=== getstatus name "+serverResponse.getName());
                    // Status 1 shows the top-up shortcut labelled with the returned name. Any
                    // other status hides it.
                    if (serverResponse.getStatus() == 1) {
                        llTopupIcon.setVisibility(View.VISIBLE);
                        tvTopUp.setText(serverResponse.getName());
                    } else {
                        llTopupIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GetStatusResponse> call, Throwable t) {
                System.out.println(t.toString());
            }
        });
    }

    /**
     * Forces font scale 1 and recomputes scaledDensity from density so that sp units ignore the
     * user's text-size setting.
     */
    public void adjustFontScale( Configuration configuration) {

        configuration.fontScale = (float) 1;

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);

        // With density 2.0 and a user scale of 1.3, sp would render at 2.6 pixels. After this
        // line, scaledDensity is 1 × 2.0 = 2.0.
        metrics.scaledDensity = configuration.fontScale * metrics.density;

        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }




}
