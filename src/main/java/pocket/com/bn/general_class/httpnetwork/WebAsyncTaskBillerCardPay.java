package pocket.com.bn.general_class.httpnetwork;

import java.util.HashMap;

/**
 * Card payment of a bill, posted to the wallet command script "x.php" (command cardpay_billed).
 */
public class WebAsyncTaskBillerCardPay extends WebAsyncTaskPost {

    public WebAsyncTaskBillerCardPay(String url, HashMap<String, String> data, ResponseListener listener) {
        super(url, "x.php", data, listener);
    }
}
