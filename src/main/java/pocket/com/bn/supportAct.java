/*
 * Hosts a WebView with JavaScript and DOM storage enabled, loads the support page and covers it
 * with a loading layout until a page finishes. MyWebViewClient routes every link: the back URL
 * closes to Settings, https links on SERVICE_URL's host load in place, and anything else goes to
 * an external ACTION_VIEW intent. The back key first walks the WebView's history, while the Up
 * arrow leaves at once. Every exit goes through backToSettings.
 */
package pocket.com.bn;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

/**
 * Support page opened from Settings: the service's support web page, shown like the FAQ. Pages of
 * the service host open in place; other links (a phone number, an e-mail address, another site)
 * go to the app that handles them. backtonative.php, or the Up arrow, returns to Settings.
 */
public class supportAct extends AppCompatActivity {

    static final String SERVICE_URL = "https://ewallet-service.example/app/support/";
    /**
     * This is compared as a whole, exact string, so a variant of it (for example, one with a query
     * string) is on the service host and loads in place like any other page.
     */
    static final String BACK_URL = "https://ewallet-service.example/app/faq/backtonative.php";

    LinearLayout lyloading;
    WebView mywebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        toolbar();

        lyloading = findViewById(R.id.lyloading);
        mywebview = findViewById(R.id.webview);

        WebSettings webSettings = mywebview.getSettings();
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mywebview.setWebViewClient(new MyWebViewClient());
        // The loading layout is only ever hidden again, by onPageFinished; later navigations do
        // not show it.
        lyloading.setVisibility(View.VISIBLE);
        // The query passes a fixed app version string and the platform's Android release.
        mywebview.loadUrl(SERVICE_URL + "app_support.php?version=" + "3.47.03" + "&os=android " + Build.VERSION.RELEASE);
    }

    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The Up arrow is tinted with textColor through SRC_ATOP.
        Drawable backArrow = getResources().getDrawable(R.drawable.back);
        backArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backToSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The back key leaves the screen only once the WebView has no earlier page.
        if (mywebview.canGoBack()) {
            mywebview.goBack();
        } else {
            backToSettings();
        }
    }

    private void backToSettings() {
        finish();
        // Settings is started anew rather than reached through the back stack, and
        // overridePendingTransition(0, 0) suppresses the switch animation.
        startActivity(new Intent(this, settingsAct.class));
        overridePendingTransition(0, 0);
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the WebView never loads a URL on its own; service
            // pages load only through view.loadUrl.
            if (url.equals(BACK_URL)) {
                backToSettings();
            } else if (isServiceUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    // If no installed app handles the link, the exception is printed and the
                    // current page stays.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            lyloading.setVisibility(View.GONE);
        }

        private boolean isServiceUrl(String url) {
            Uri target = Uri.parse(url);
            // Both the https scheme and the host must match, case-insensitively. An http link to
            // the same host goes to an external app. A URL without a host gives null, which
            // equalsIgnoreCase treats as no match.
            return "https".equalsIgnoreCase(target.getScheme())
                    && Uri.parse(SERVICE_URL).getHost().equalsIgnoreCase(target.getHost());
        }
    }
}
