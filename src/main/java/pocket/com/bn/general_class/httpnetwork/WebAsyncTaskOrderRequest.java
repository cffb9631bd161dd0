package pocket.com.bn.general_class.httpnetwork;

import java.util.HashMap;

/**
 * Places the deals order paid by card: posted to "orderrequest_cdn.php" under the deals URL.
 */
public class WebAsyncTaskOrderRequest extends WebAsyncTaskPost {

    public WebAsyncTaskOrderRequest(String url, HashMap<String, String> data, ResponseListener listener) {
        super(url, "orderrequest_cdn.php", data, listener);
    }
}
