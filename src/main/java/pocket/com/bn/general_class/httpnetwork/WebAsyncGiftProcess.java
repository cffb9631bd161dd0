package pocket.com.bn.general_class.httpnetwork;

import java.util.HashMap;

/**
 * Gives a coupon to another phone: posted to "giftrequest.php" under the coupon URL. The reply
 * is "<ok>" or "<no>".
 */
public class WebAsyncGiftProcess extends WebAsyncTaskPost {

    public WebAsyncGiftProcess(String url, HashMap<String, String> data, ResponseListener listener) {
        super(url, "giftrequest.php", data, listener);
    }
}
