/*
 * Sends every link the page follows back into the same WebView through loadUrl and returns false;
 * page-start events are received and do nothing.
 */
package pocket.com.bn.pocket;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class myWebViewClient extends WebViewClient {



    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
    }
}
