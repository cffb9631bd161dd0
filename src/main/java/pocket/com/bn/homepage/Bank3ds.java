/*
 * Collects card details from the launching intent, loads three stored signature values and posts
 * them, with the profile's phone and PIN, as a form body to a remote add-card page shown in a
 * WebView. onCreate reads the extras and builds helper objects. It then calls panggilSigned before
 * addcard3ds, because the post body joins the three values panggilSigned loads. MyWebViewClient
 * shows and hides one shared progress dialog as pages load and inspects each navigation. A
 * redirect to the first checkout result page finishes this activity and opens addNewCard with the
 * order info taken from the URL; the second result page opens addNewCard with no extras.
 * WebAppInterface is exposed to page scripts under the name "Android".
 */
package pocket.com.bn.homepage;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pocket.com.bn.R;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.pocket.mypocketAct;

public class Bank3ds extends AppCompatActivity {
    WebView myWebview;
    ProgressDialog mProgressDialog;

    profileClass myProfile;
    LinearLayout lywebview;
    LinearLayout lyloading;
    androidFile myAndroidFile;
    generalFunction myGeneralFunction;
    security mysecurity;
    dataClass myDataclass;
    /**
     * Set to "discover3ds" by the one-second timer in addcard3ds and read in
     * shouldOverrideUrlLoading; the first checkout result branch overwrites it with "webview1php"
     * before passing it to addNewCard.
     */
    String flag;

    String weblink;
    String postData;
    String securityString;

    /**
     * Hold the contents of signed/signed_1 to signed_3, or the literal text "null" when a file is
     * absent; addcard3ds joins them with semicolons into the signed form field.
     */
    String mySigned1, mySigned2, mySigned3;

    /**
     * Order info cut from the first checkout result URL by removing its fixed prefix and query
     * key.
     */
    String Vpcorder;
    String bankName, cardNumber, cardExpiry, cardType,myCVV, oType,level,myDefault;

    BroadcastReceiver myOldRadio;
    String encodedQueryString;
    public String serverreturn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank3ds);

        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        lywebview = (LinearLayout) findViewById(R.id.lywebview);


        myWebview = (WebView) findViewById(R.id.webview);


        // If construction throws, the error is only printed and myProfile stays null, yet
        // addcard3ds reads myPhone and myPin from it while building the post body.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidFile = new androidFile();

        myWebview = new WebView(this);
        // Shown at once; MyWebViewClient dismisses it on each page finish and each intercepted
        // navigation, and shows it again when a new page starts.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();


        // All eight keys are expected, since addcard3ds URL-encodes each value and
        // URLEncoder.encode throws NullPointerException on a null string.
        Bundle extras = getIntent().getExtras();
        bankName = extras.getString("bank");
        cardNumber = extras.getString("card");
        cardExpiry = extras.getString("expiry");
        cardType = extras.getString("type");
        myCVV = extras.getString("cvv");
        oType = extras.getString("otype");
        level = extras.getString("level");
        myDefault = extras.getString("default");
        System.out.println("=== cardexpiry 3ds " + cardExpiry);
        System.out.println("=== myDefault 3ds " + myDefault);

        try {
            mysecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        myGeneralFunction = new generalFunction();
        myDataclass = new dataClass();

        myWebview.setWebViewClient(new MyWebViewClient());

        // Order matters: the signed form field in addcard3ds is built from the three values this
        // call sets.
        panggilSigned();
        addcard3ds();

    }

    /**
     * One androidFile object is reused, with only its path changed between reads. A missing file
     * gives the literal text "null". A read that throws leaves the field as it was, which is null
     * on the first call.
     */
    public void panggilSigned() {
        myAndroidFile = new androidFile();
        myAndroidFile.setPath("signed/signed_1");
        if (myAndroidFile.exists()) {
            try {
                mySigned1 = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned1 = "null";
        }

        myAndroidFile.setPath("signed/signed_2");
        if (myAndroidFile.exists()) {
            try {
                mySigned2 = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned2 = "null";
        }

        myAndroidFile.setPath("signed/signed_3");
        if (myAndroidFile.exists()) {
            try {
                mySigned3 = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned3 = "null";
        }
    }


    /**
     * Starts a one-second UI timer that swaps the loading layout for the WebView layout and sets
     * flag, then builds the form body and posts it immediately without waiting for the timer.
     */
    public void addcard3ds(){


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The timer ticks about every 100 ms, re-showing the loading layout each time, and
                // onFinish runs about one second after start.
                CountDownTimer waitTimer = new CountDownTimer(1000, 100) {

                    public void onTick(long millisUntilFinished) {

                        lyloading.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onFinish() {
                        flag = "discover3ds";
                        System.out.println("=== flag 3ds");
                        lywebview.setVisibility(View.VISIBLE);
                        lyloading.setVisibility(View.GONE);


                    }
                }.start();
            }
        });

        // The link ends with '?', but postUrl sends postData as the request body rather than
        // appending it to the link.
        weblink = "https://ewallet.example/wallet/addmy3ds.php?";
        try {
            // Each value is encoded on its own, so an '&' or '=' inside a value cannot split a
            // field. The three signed values are joined with ';' before encoding, so "a;b;null" is
            // sent as "a%3Bb%3Bnull".
            postData = "phone=" + URLEncoder.encode(String.valueOf(myProfile.myPhone), "UTF-8").toString()
                    + "&bank=" + URLEncoder.encode(bankName, "UTF-8").toString()
                    + "&card=" + URLEncoder.encode(cardNumber, "UTF-8").toString()
                    + "&expiry=" + URLEncoder.encode(cardExpiry, "UTF-8").toString()
                    + "&type=" + URLEncoder.encode(cardType, "UTF-8").toString()
                    + "&cvv=" + URLEncoder.encode(myCVV, "UTF-8").toString()
                    + "&signed=" + URLEncoder.encode(mySigned1 + ";" + mySigned2 + ";" + mySigned3, "UTF-8").toString()
                    + "&otype=" + URLEncoder.encode(oType, "UTF-8").toString()
                    + "&level=" + URLEncoder.encode(level, "UTF-8").toString()
                    + "&default=" + URLEncoder.encode(myDefault, "UTF-8").toString()
                    + "&pin=" + URLEncoder.encode(String.valueOf(myProfile.myPin), "UTF-8").toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Printline
        System.out.println("=== weblink here " + weblink);
        try {
            encodedQueryString = URLEncoder.encode(postData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        myWebview = new WebView(this);
        WebSettings webSettings = myWebview.getSettings();

        webSettings.setSupportMultipleWindows(false);
        myWebview.setWebViewClient(new MyWebViewClient());
        myWebview.setWebChromeClient(new WebChromeClient());
        // JavaScript and the "Android" bridge are set up before postUrl, so scripts on the first
        // loaded page can already call WebAppInterface.
        webSettings.setJavaScriptEnabled(true);
        myWebview.addJavascriptInterface(new WebAppInterface(this), "Android");
        // postUrl sends a POST with these bytes as its body; getBytes uses the platform charset,
        // but after URL encoding every character is ASCII.
        myWebview.postUrl(weblink, postData.getBytes());
        // Replaces the activity_bank3ds layout, including lyloading and lywebview, with this
        // WebView as the whole screen.
        setContentView(myWebview);

        myWebview.getSettings().setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


    }

    /**
     * Ties the shared progress dialog to page loads and routes checkout result pages back to
     * addNewCard.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new navigation inside the WebView shows the dialog again, even after an earlier
            // page dismissed it.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Dismissed before any branch is chosen, so a redirect that closes this activity
            // leaves no dialog open.
            mProgressDialog.dismiss();
            System.out.println("=== url 2nd " + url);

            if (url.equals(weblink + postData.getBytes())) {
                System.out.println("===flag " + flag);
                if (flag.equals("discover3ds")) {
                    System.out.println("=== clickhere1");
                    view.loadUrl(url);

                }
                return true;
            } else if (url.contains("https://checkout.example/pocket/1.php")) {

                // Removing the prefix leaves only the value, so a redirect whose query is
                // vpc_OrderInfo=AB12 yields "AB12"; any later query parameters would stay attached
                // to it.
                Vpcorder = url.replace("https://checkout.example/pocket/1.php?vpc_OrderInfo=", "").trim();
                System.out.println("here1");
                System.out.println("=== url1php " + url);
                // finish only schedules teardown, so the intent below is still started and flag is
                // still set before it is put in the extras.
                Bank3ds.this.finish();
                flag = "webview1php";
                Intent iWebview1php = new Intent(Bank3ds.this, addNewCard.class);
                iWebview1php.putExtra("flag", flag);
                iWebview1php.putExtra("vpc_OrderInfo", Vpcorder);
                startActivity(iWebview1php);
                // Passing 0 for both animations makes the switch to addNewCard appear with no
                // transition.
                overridePendingTransition(0, 0);
                //Printline
                System.out.println("=== orderinfo " + Vpcorder);
                System.out.println("=== webview1php " + flag);
                return true;
            } else if (url.equals("https://checkout.example/pocket/2.php")) {
                System.out.println("here1");
                Bank3ds.this.finish();
                startActivity(new Intent(Bank3ds.this, addNewCard.class));
                return true;

            }
            // Every other URL is loaded in the same WebView and true is returned, so navigation
            // never goes to an outside browser.
            view.loadUrl(url);
            //Printline
            System.out.println("=== sini url " + url);
            return true;
        }
    }

    public class WebAppInterface {
        Context mContext;
        String data;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void androidAlert(String data) {
        }

        @JavascriptInterface
        public void previousScreen(String previousScreen) {
            // Opens mypocketAct on top without finishing this activity.
            startActivity(new Intent(mContext, mypocketAct.class));
        }

        @JavascriptInterface
        public void sendData(String data) {
            // Keeps only the latest string sent by the page; each call overwrites the previous
            // one.
            this.data = data;
        }
    }

}
