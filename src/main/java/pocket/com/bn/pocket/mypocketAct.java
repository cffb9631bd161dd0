/*
 * Bottom-tab screen that can swap its native layout for a merchant list shown in an embedded
 * WebView. onStart schedules a main-thread poll for the count file, once per instance. The tab
 * click handlers finish this screen and start the chosen one with no animation. discovermerchant
 * sets up the WebView and starts loading the merchant page at once, while a one-second timer shows
 * the loading layout, then swaps the layouts and sets flag to "discoverM". MyWebViewClient reads
 * flag to decide whether the merchant page may reload, restarts this screen for the back-to-native
 * page, sends tel: links to the dialer and sends other hosts to external apps, and WebAppInterface
 * exposes callbacks to the page's JavaScript.
 */
package pocket.com.bn.pocket;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.IOException;

import pocket.com.bn.R;
import pocket.com.bn.deals.dealservices.dealserviceAct;
import pocket.com.bn.general_class.TopBarClass;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.checkAda;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.messages.messagesAct;
import pocket.com.bn.settingsAct;

public class mypocketAct extends AppCompatActivity {

    LinearLayout pocketAct, discoverMerchant, pocketActori, lywebview, lyloading, rootContainer, rootContainer1;
    TextView toolbartittle;
    /**
     * Last text lookOut read from the count file; it stays empty until the file appears.
     */
    String myCount="";
    /**
     * Holds the polling Runnable so that run() can post the same Runnable again.
     */
    Runnable publicTask;
    WebView mywebview;
    /**
     * Holds "normal" from onCreate until the discovermerchant timer finishes, then "discoverM";
     * MyWebViewClient checks it before reloading the merchant list.
     */
    String flag;
    Boolean mystart=false;
    Toolbar toolbar;
    androidFile myCountFile;
    checkAda newCheckAda;
    TopBarClass topBarClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypocket);

        flag = "normal";

        pocketAct = (LinearLayout) findViewById(R.id.pocketAct);
        pocketActori = (LinearLayout) findViewById(R.id.pocketActori);
        lywebview = (LinearLayout) findViewById(R.id.lywebview);
        mywebview = (WebView) findViewById(R.id.webview);
        discoverMerchant = (LinearLayout) findViewById(R.id.discoverMerchant);
        toolbartittle = (TextView) findViewById(R.id.toolbartittle);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);


        // Default: Discover MERCHANT page
        discoverMerchant.setVisibility(View.VISIBLE);

        // WebView
        lywebview.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        newCheckAda = new checkAda();
        // This runs on every onStart, including each return from another screen, unlike the
        // guarded block below.
        newCheckAda.check();

        myCountFile = new androidFile();
        myCountFile.setPath("count");

        // onStart runs every time the screen comes back to the foreground, so mystart makes sure
        // the count-file poll is scheduled only once per activity instance.
        if(mystart.equals(false))
        {
            // The Runnable reads the myCountFile field on each poll, so if a later onStart
            // reassigns the field at the top of this method, the poll checks the newest instance.
            myCountFile = new androidFile();
            myCountFile.setPath("count");
            lookOut();
            mystart=true;
        }
    }

    /**
     * Each tab handler finishes this screen before starting its target and turns off the
     * transition, so tabs replace each other instead of stacking.
     */
    public void clickWallet(View view)
    {

        finish();
        Intent intent = new Intent(this, newFace.class);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

    /**
     * Restarting this class puts flag back to "normal" and shows the native layout again.
     */
    public void clickPocket(View view) {

        finish();
        Intent intent = new Intent(this, mypocketAct.class);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

    public void clickNotification(View view) {

        finish();
        Intent intent = new Intent(this, messagesAct.class);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

    public void clickSettings(View view) {

        finish();
        Intent intent = new Intent(this, settingsAct.class);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

    public void clickDeals(View view) {

        finish();
        Intent intent = new Intent(this, dealserviceAct.class);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

    // Polls every 500 ms until the count file exists, then reads it once
    public void lookOut()
    {

        // A Handler made without arguments binds to the calling thread's Looper; lookOut is called
        // from onStart, so every poll runs on the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(publicTask = new Runnable()
        {
            @Override
            public void run()
            {
                // Once the file exists the Runnable is not posted again, so polling ends after one
                // read; for example, a file that appears 1.2 s after onStart is found on the third
                // check, at about 1.5 s.
                if (myCountFile.exists())
                {
                    System.out.println("=== countfile ada newface");

                    try
                    {
                        myCount = myCountFile.read();
                        System.out.println("=== mycount read: "+myCount);
                        // A count that holds "1" anywhere, such as "1" or "10", only produces the
                        // extra log line.
                        if(myCount.contains("1"))
                        {
                            System.out.println("=== mycount newface = "+myCount);
                        }
                    }
                    catch (IOException e)
                    {
                        // A failed read is logged and not retried, because this branch never posts
                        // the task again.
                        e.printStackTrace();
                    }


                }
                else
                {
                    handler.postDelayed(publicTask, 500);
                }
            }

        }, 500);
    }

    /**
     * The method runs from the view's click, which is already on the UI thread, so runOnUiThread
     * starts the timer right away; the WebView setup below runs in the same call, so the page
     * begins loading while the loading layout is still showing.
     */
    public void discovermerchant(View view)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The timer runs 1000 ms with ticks every 100 ms; each tick keeps lyloading
                // visible, and onFinish switches the layouts.
                CountDownTimer myCountDownTimer = new CountDownTimer(1000, 100)
                {
                    @Override
                    public void onTick(long l)
                    {
                        lyloading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish()
                    {
                        // flag changes only here, one second after the click; until then
                        // MyWebViewClient drops navigations to the merchant list URL without
                        // loading them.
                        flag = "discoverM";
                        toolbartittle.setVisibility(View.GONE);
                        pocketAct.setVisibility(View.GONE);
                        lywebview.setVisibility(View.VISIBLE);
                        lyloading.setVisibility(View.GONE);
                    }
                }.start();
            }
        });

        WebSettings mywebview_Setting = mywebview.getSettings();
        mywebview_Setting.setSupportMultipleWindows(false);

        // This installs the inner MyWebViewClient, not the standalone myWebViewClient class, so
        // link handling follows the routing rules in that inner class.
        mywebview.setWebViewClient(new MyWebViewClient());
        mywebview.setWebChromeClient(new WebChromeClient());

        mywebview_Setting.setJavaScriptEnabled(true);
        // Pages loaded from now on can call this object's @JavascriptInterface methods through the
        // global name "Android".
        mywebview.addJavascriptInterface(new WebAppInterface(this), "Android");
        // Loading link
        mywebview.loadUrl("https://ewallet.example/wallet/merchant_list/merchant_list.php");

        mywebview_Setting.setJavaScriptEnabled(true);
        mywebview_Setting.setDomStorageEnabled(true);
    }

    /**
     * The URL is passed whole, so a "tel:" link from the WebView becomes the dialer's data URI. In
     * either branch ACTION_DIAL only opens the dialer with the number filled in, and the user
     * places the call.
     */
    public void makePhoneCall(String phoneNumber)
    {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            System.out.println("=== masuk sini");
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber)));
        } else
        {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
            startActivity(callIntent);
        }
    }

    // Disable Back button
    @Override
    public void onBackPressed()
    {}


    // JavaScript bridge exposed to the web page as "Android"
    public class WebAppInterface
    {
        String data;
        Context mContext;

        /** Instantiate the interface and set the context */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * The WebView calls bridge methods on a background thread, not on the UI thread;
         * androidAlert accepts the call and does nothing.
         */
        @JavascriptInterface
        public void androidAlert(String toast) {
        }

        /**
         * Starts another mypocketAct through the outer activity without finishing this one; the
         * data argument is not used.
         */
        @JavascriptInterface
        public void previousScreen(String data) {

            Intent myhome1 = new Intent(mContext, mypocketAct.class);
            startActivity(myhome1);
        }

        @JavascriptInterface
        public void sendData(String data)
        {
            // Keeps only the latest string from the page and replaces any earlier value.
            this.data = data;
        }
    }


    // WebView Client
    public class MyWebViewClient extends WebViewClient
    {

        /**
         * Every path returns true, so the WebView never loads a link by itself; each branch
         * decides whether to load the link explicitly, restart the screen, dial, or hand the link
         * to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if(url.equals("https://ewallet.example/wallet/merchant_list/merchant_list.php"))
            {
                System.out.println("===flag "+flag);
                // Before the discovermerchant timer finishes, flag is still "normal", so this
                // navigation is dropped.
                if(flag.equals("discoverM"))
                {
                    System.out.println("clickhere1");
                    view.loadUrl(url);
                }

                return true;

            }
            else if(url.equals("https://ewallet.example/wallet/merchant_list/backtonative.php"))
            {
                System.out.println("here1");
                // Finishing and relaunching this activity puts flag back to "normal" and restores
                // the native layout.
                finish();
                Intent myhome1 = new Intent(mypocketAct.this, mypocketAct.class);
                startActivity(myhome1);

                return true;
            }
            else if (url.startsWith("tel:"))
            {
                makePhoneCall(url);
                return true;
            }

            Uri uri = Uri.parse(url);
            // Only https links on the app's own host stay in the WebView; an http link to the same
            // host, or a link to any other host, goes to the else branch.
            if ("https".equalsIgnoreCase(uri.getScheme()) && "ewallet.example".equalsIgnoreCase(uri.getHost()))
            {
                view.loadUrl(url);
            }
            else
            {
                try
                {
                    // If no installed app handles the URI, the exception is logged and the tap has
                    // no visible effect.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

}
