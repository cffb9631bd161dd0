package pocket.com.bn.messages;

import java.util.HashMap;

import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskPost;

/**
 * Answers a coupon gift (command accept, decline or cancel): posted to "giftresult.php" under the
 * coupon URL.
 */
public class WebAsyncTaskGiftResult extends WebAsyncTaskPost {

    public WebAsyncTaskGiftResult(String url, HashMap<String, String> data, ResponseListener listener) {
        super(url, "giftresult.php", data, listener);
    }
}
