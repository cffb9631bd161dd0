package pocket.com.bn.tapau.restaurant;

import java.util.HashMap;

import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskPost;

/**
 * Card payment of a tapau order, held until the restaurant accepts it: posted to the wallet
 * command script "x.php" (command cardpay_hold).
 */
public class WebAsyncTaskTapauPaypost extends WebAsyncTaskPost {

    public WebAsyncTaskTapauPaypost(String url, HashMap<String, String> data, ResponseListener listener) {
        super(url, "x.php", data, listener);
    }
}
